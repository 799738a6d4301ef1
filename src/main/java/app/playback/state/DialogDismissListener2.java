package app.playback.state;

import android.content.DialogInterface;

/**
 * Releases the player's lock when the dialog closes, so input is accepted again.
 */
public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final PlayerFragment owner;

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        this.owner.isLocked = false;
    }

    public DialogDismissListener2(final PlayerFragment owner) {
        this.owner = owner;
    }
}
