/*
 * Object exposed to page JavaScript through @JavascriptInterface. These methods are called on a
 * WebView background thread, so each one only posts a runnable to the activity's UI thread. The
 * runnables read the public listener field when they run, so they see any change made in the
 * meantime.
 */
package app.settings;

import android.app.Activity;
import android.webkit.JavascriptInterface;

public class WebBridge {
    /**
     * Marker interface with no methods; the runnables cast it to StartupActivity.
     */
    public static interface WebBridgeListener {
    }

    public WebBridgeListener listener;
    public final Activity activity;

    public WebBridge(WebBridgeListener listener, Activity activity) {
        this.listener = listener;
        this.activity = activity;
    }

    @JavascriptInterface
    public void activate(String code) {
        this.activity.runOnUiThread(new ActivateRunnable(this, code));
    }

    @JavascriptInterface
    public void retry() {
        this.activity.runOnUiThread(new RetryRunnable(this));
    }

    @JavascriptInterface
    public void showSoftKeyboard(double clientX, double clientY, int webViewBottom) {
        // The third argument becomes the height that TouchRunnable compares with the WebView's
        // height.
        this.activity.runOnUiThread(new TouchRunnable(this, clientX, clientY, webViewBottom));
    }
}
