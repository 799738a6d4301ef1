/*
 * Dismiss listener that clears the owner's trackDialogShown flag whenever the dialog it is
 * attached to is dismissed.
 */
package app.playback.state;

import android.content.DialogInterface;

public final class TrackDialogDismissListener implements DialogInterface.OnDismissListener {
    public final PlayerFragment owner;

    @Override
    public final void onDismiss(final DialogInterface dialogInterface) {
        this.owner.trackDialogShown = false;
    }

    public TrackDialogDismissListener(final PlayerFragment owner) {
        this.owner = owner;
    }
}
