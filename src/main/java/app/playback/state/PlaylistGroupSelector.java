/*
 * Posted task that selects the given group in the playlist's group strip, passing false as the
 * second argument, and stores that index as both groupPosition and lastGroupPosition.
 */
package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

public final class PlaylistGroupSelector implements Runnable {
    public final PlaylistFragment fragment;
    public final int position;

    @Override
    public final void run() {
        fragment.groupsRecyclerView.setSelectedPosition(position, false);
        fragment.groupPosition = position;
        fragment.lastGroupPosition = position;
    }

    public PlaylistGroupSelector(PlaylistFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
}
