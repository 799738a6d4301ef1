/*
 * Sends the code typed into a PassCodeView to the PassCodeDialog that listens to it, then redraws
 * the view.
 */
package app.settings;

import com.lordatro.jossstreamtv.ui.PassCodeView;

import app.playback.state.PassCodeDialog;

public final class PassCodeRefreshRunnable implements Runnable {
    public final PassCodeView view;

    public PassCodeRefreshRunnable(PassCodeView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        PassCodeView.PassCodeListener pinEnteredListener = view.pinCodeListener;
        String pinCode = String.valueOf(view.code);
        // The view's listener is expected to be a PassCodeDialog; any other type makes this cast
        // throw ClassCastException.
        PassCodeDialog passCodeDialog = (PassCodeDialog) pinEnteredListener;
        PassCodeDialog.OnPassCodeEnteredListener listener = passCodeDialog.listener;
        if (listener != null) {
            listener.onPassCodeEntered(passCodeDialog, pinCode);
        }
        // The view is redrawn even when the dialog has no listener, so it still shows its current
        // state.
        view.invalidate();
    }
}
