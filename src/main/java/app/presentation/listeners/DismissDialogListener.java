package app.presentation.listeners;

import android.content.DialogInterface;

import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

/**
 * Stateless, so one shared instance serves every dialog.
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int initialState = StartupActivity.INITIAL_STATE;
        // Only closes the dialog; the state constant read above has no effect.
        dialogInterface.dismiss();
    }
}
