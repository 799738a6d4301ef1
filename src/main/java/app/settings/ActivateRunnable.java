/*
 * On the UI thread, passes an activation code from the WebBridge to the StartupActivity
 * presenter's activate, with an empty second argument.
 */
package app.settings;

import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

public final class ActivateRunnable implements Runnable {
    public final WebBridge webBridge;
    public final String message;

    public ActivateRunnable(WebBridge webBridge, String message) {
        this.webBridge = webBridge;
        this.message = message;
    }

    @Override
    public final void run() {
        // The listener is read when the runnable runs, so if it has been cleared on the bridge the
        // call is skipped. The cast expects a StartupActivity.
        WebBridge.WebBridgeListener listener = webBridge.listener;
        if (listener != null) {
            ((StartupActivity) listener).presenter.activate(message, "");
        }
    }
}
