package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.custom.VerticalLeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import app.db.model.Channel;

/**
 * Row callback for the playlist view. It holds the fragment and a Channel, stored under the name
 * adapter.
 */
public final class PlaylistRowListener implements VerticalLeanbackRecyclerView.VerticalRowCallback {
    public final PlaylistFragment fragment;
    public final Channel adapter;

    public PlaylistRowListener(PlaylistFragment fragment, Channel adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }
}
