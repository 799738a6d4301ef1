/*
 * Re-prepares the fragment's current channel without showing channel info; the player listener
 * posts it as a delayed retry.
 */
package app.playback.state;

public final class PrepareRunnable implements Runnable {
    public final PlayerFragment fragment;

    public PrepareRunnable(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.prepareChannel(fragment.currentChannel, false);
    }
}
