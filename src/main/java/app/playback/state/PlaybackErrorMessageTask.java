/*
 * Runnable, run on the UI thread, that turns a playback IOException into text and shows it as the
 * player view's custom error message. It changes nothing when the fragment has no error message
 * provider or player view, or when the provider returns null for this error.
 */
package app.playback.state;

import app.startup.ErrorMessageProvider;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaybackFragment;

import java.io.IOException;

public final class PlaybackErrorMessageTask implements Runnable {
    public final PlaybackFragment fragment;
    public final IOException error;

    public PlaybackErrorMessageTask(PlaybackFragment fragment, IOException error) {
        this.fragment = fragment;
        this.error = error;
    }

    @Override
    public final void run() {
        ErrorMessageProvider errorMessageProvider = fragment.errorMessageProvider;
        if (errorMessageProvider != null) {
            if (fragment.playerView != null) {
                String errorMessage = errorMessageProvider.getErrorMessage(error);
                if (errorMessage != null) {
                    fragment.playerView.setCustomErrorMessage(errorMessage);
                }
            }
        }
    }
}
