package app.playback.state;

import android.view.View;

/**
 * Asks the listener to toggle the current channel's lock, passing -1 and null as the other two
 * arguments.
 */
public final class ResetClickListener implements View.OnClickListener {
    public final PlayerFragment owner;

    public ResetClickListener(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens until the control view exists, even if a listener is set.
        if (owner.controlView != null) {
            PlayerFragment.PlayerCallbacks listener = owner.listener;
            if (listener != null) {
                listener.onToggleChannelLock(owner.currentChannel, -1, null);
            }
        }
    }
}
