/*
 * Sets PlaybackControlsGlue.trackDialogShown back to false whenever the dialog this listens to is
 * dismissed, so the glue sees no track dialog open.
 */
package app.playback.state;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final PlaybackControlsGlue owner;

    public DialogDismissListener(PlaybackControlsGlue owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.owner.trackDialogShown = false;
    }
}
