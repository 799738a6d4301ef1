package app.playback.state;

import app.startup.ErrorMessageProvider;

import java.io.IOException;

/**
 * Shows the error text on the player view, on the thread this is posted to.
 */
public final class ErrorMessageUpdater implements Runnable {
    public final IOException error;
    public final PlayerFragment owner;

    @Override
    public final void run() {
        PlayerFragment playerFragment = this.owner;
        IOException playerException = this.error;
        ErrorMessageProvider provider = playerFragment.errorMessageProvider;
        if (provider != null && playerFragment.playerView != null) {
            String message = provider.getErrorMessage(playerException);
            // A null message keeps whatever error text the view had.
            if (message != null) {
                playerFragment.playerView.setCustomErrorMessage(message);
            }
        }
    }

    public ErrorMessageUpdater(final PlayerFragment owner, final IOException error) {
        this.owner = owner;
        this.error = error;
    }
}
