/*
 * Runnable that calls onRefresh on the playlist fragment's listener. The listener is read when the
 * task runs and is not null-checked, so it must be set by then.
 */
package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

public final class PlaylistRefreshTask implements Runnable {
    public final PlaylistFragment fragment;

    public PlaylistRefreshTask(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.listener.onRefresh();
    }
}
