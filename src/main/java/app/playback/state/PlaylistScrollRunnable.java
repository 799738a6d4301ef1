/*
 * Moves the playlist view's selection to the fragment's selectedPosition.
 */
package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

public final class PlaylistScrollRunnable implements Runnable {
    public final PlaylistFragment fragment;

    public PlaylistScrollRunnable(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The position is read when the runnable runs, not when it is created.
        fragment.playlistView.setSelectedPosition(fragment.selectedPosition, true, true);
    }
}
