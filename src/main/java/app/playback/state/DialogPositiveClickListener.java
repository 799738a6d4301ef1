/*
 * Handles a click on a TrackSelectionDialog's positive button view. It forwards the click to the
 * dialog's positiveListener as BUTTON_POSITIVE with the underlying Dialog, and only then dismisses
 * it.
 */
package app.playback.state;

import android.content.DialogInterface;
import android.view.View;

public final class DialogPositiveClickListener implements View.OnClickListener {
    public final TrackSelectionDialog dialog;

    public DialogPositiveClickListener(TrackSelectionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.positiveListener.onClick(dialog.getDialog(), DialogInterface.BUTTON_POSITIVE);
        dialog.dismiss();
    }
}
