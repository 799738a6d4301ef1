/*
 * Posted task that passes null to submitList on the PlaylistFragment's newChannelAdapter, and does
 * nothing when that adapter has not been created yet.
 */
package app.playback.state;

import app.ui.adapters.ChannelListAdapter;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

public final class ClearSelectionRunnable implements Runnable {
    public final PlaylistFragment fragment;

    @Override
    public final void run() {
        ChannelListAdapter adapter = fragment.newChannelAdapter;
        if (adapter != null) {
            adapter.submitList(null);
        }
    }

    public ClearSelectionRunnable(PlaylistFragment fragment) {
        this.fragment = fragment;
    }
}
