/*
 * Runnable that asks the owner's screen layout to take focus; the layout must be non-null when it
 * runs.
 */
package app.playback.state;

public final class FocusRequester implements Runnable {
    public final PlayerFragment owner;

    @Override
    public final void run() {
        this.owner.screenLayout.requestFocus();
    }

    public FocusRequester(final PlayerFragment owner) {
        this.owner = owner;
    }
}
