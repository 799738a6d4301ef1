/*
 * Moves focus onto the dialog's positive button when the dialog is shown; the dialog passed to
 * onShow is not used, only the one given to the constructor.
 */
package app.presentation.listeners;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import java.util.Objects;

public final class DialogFocusListener implements DialogInterface.OnShowListener {
	public final AlertDialog dialog;
	
	public final void onShow(DialogInterface dialogInterface) {
		Objects.requireNonNull(dialog);
		Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		positiveButton.setFocusable(true);
		// Focusability in touch mode lets requestFocus succeed even while the device is in touch
		// mode.
		positiveButton.setFocusableInTouchMode(true);
		positiveButton.requestFocus();
	}
	
	public DialogFocusListener(AlertDialog dialog) {
		this.dialog = dialog;
	}
}
