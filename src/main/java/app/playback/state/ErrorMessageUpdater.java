/*
 * Runnable that turns its stored IOException into a custom error message on the owner's player
 * view. It does nothing when the provider, the player view or the returned message is null.
 */
package app.playback.state;

import app.startup.ErrorMessageProvider;

import java.io.IOException;

public final class ErrorMessageUpdater implements Runnable {
    public final IOException error;
    public final PlayerFragment owner;

    @Override
    public final void run() {
        // The provider is read into a local once, so the null check and the call use the same
        // reference.
        ErrorMessageProvider provider = owner.errorMessageProvider;
        if (provider != null && owner.playerView != null) {
            String message = provider.getErrorMessage(error);
            if (message != null) {
                owner.playerView.setCustomErrorMessage(message);
            }
        }
    }

    public ErrorMessageUpdater(final PlayerFragment owner, final IOException error) {
        this.owner = owner;
        this.error = error;
    }
}
