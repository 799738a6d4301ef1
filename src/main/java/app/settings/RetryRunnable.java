/*
 * Passes a retry request from the page to the StartupActivity presenter on the UI thread. It does
 * nothing if the bridge's listener is null when it runs.
 */
package app.settings;

import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

public final class RetryRunnable implements Runnable {
    public final WebBridge bridge;

    public RetryRunnable(WebBridge webBridge) {
        this.bridge = webBridge;
    }

    @Override
    public final void run() {
        WebBridge.WebBridgeListener listener = this.bridge.listener;
        if (listener != null) {
            ((StartupActivity) listener).presenter.retry();
        }
    }
}
