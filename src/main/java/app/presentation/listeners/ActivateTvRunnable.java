/*
 * Runs JavaScript in the StartupActivity's WebView that calls click() on
 * window.app.dataTvActivateAction; a null WebView skips the call.
 */
package app.presentation.listeners;

import android.webkit.WebView;

import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

public final class ActivateTvRunnable implements Runnable {
    public final StartupActivity activity;

    @Override
    public final void run() {
        WebView webView = this.activity.mWebView;
        if (webView != null) {
            try {
                // The null callback discards the script's result, and any thrown error is
                // swallowed.
                webView.evaluateJavascript("window.app.dataTvActivateAction.click();", null);
            } catch (Throwable e) {
            }
        }
    }

    public ActivateTvRunnable(StartupActivity activity) {
        this.activity = activity;
    }
}
