package app.tv.client.presentation.view.dialogs;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

import com.lordatro.jossstreamtv.R;

/**
 * Untitled dialog window the picker fragments show their list in.
 */
public class LoadingDialog extends AppCompatDialog {
    public LoadingDialog(Context context) {
        // AlertDialogDark gives the dark look; the dialog sets no title itself.
        super(context, R.style.AlertDialogDark);
    }
}
