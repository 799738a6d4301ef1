/*
 * Runnable that prepares the fragment's player again with currentMedia, read when run() executes
 * rather than when the task is created.
 */
package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaybackFragment;

public final class PlaybackSeekTask implements Runnable {
    public final PlaybackFragment fragment;

    public PlaybackSeekTask(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.preparePlayer(this.fragment.currentMedia);
    }
}
