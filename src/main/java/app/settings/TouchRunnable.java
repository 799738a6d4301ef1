/*
 * Simulates a tap in the StartupActivity WebView at coordinates the page reports when it asks for
 * the soft keyboard. It acts only when the bridge has a listener and the SDK level is 19 or lower.
 * Any failure while reading the WebView or sending the events is swallowed.
 */
package app.settings;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.google.android.exoplayer2.util.Util;
import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

public final class TouchRunnable implements Runnable {
    public final WebBridge bridge;
    public final double touchX;
    public final double touchY;
    public final int viewHeight;

    public TouchRunnable(WebBridge webBridge, double touchX, double touchY, int viewHeight) {
        this.bridge = webBridge;
        this.touchX = touchX;
        this.touchY = touchY;
        this.viewHeight = viewHeight;
    }

    @Override
    public final void run() {
        WebBridge.WebBridgeListener listener = bridge.listener;
        if (listener != null) {
            StartupActivity activity = (StartupActivity) listener;
            // On SDK levels above 19 the runnable does nothing.
            if (Util.SDK_INT <= 19) {
                float minHeight;
                float maxHeight;
                try {
                    // Dividing the smaller height by the larger gives a ratio of at most 1,
                    // whichever height is larger. For example, heights of 540 and 1080 give 0.5,
                    // and page point (100, 200) becomes (200, 400).
                    minHeight = (float) Math.min(viewHeight, activity.mWebView.getHeight());
                    maxHeight = (float) Math.max(viewHeight, activity.mWebView.getHeight());
                } catch (Throwable ignored) {
                    return;
                }
                // Scale the page coordinates to the WebView and simulate a tap there.
                double ratio = (double) (minHeight / maxHeight);
                double adjustedX = touchX / ratio;
                double adjustedY = touchY / ratio;
                try {
                    long downTime = SystemClock.uptimeMillis();
                    long eventTime = SystemClock.uptimeMillis();
                    // Coordinates are truncated toward zero into whole pixels. If both heights are
                    // 0, the ratio is 0/0 = NaN, and the int cast turns NaN into 0.
                    float x = (float) ((int) adjustedX);
                    float y = (float) ((int) adjustedY);
                    // Down must be dispatched before up to form a tap.
                    MotionEvent downEvent = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
                    // The up event uses a fresh uptime, the same position and meta state 0, so it
                    // pairs with the down event as a single tap.
                    MotionEvent upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
                    activity.mWebView.dispatchTouchEvent(downEvent);
                    activity.mWebView.dispatchTouchEvent(upEvent);
                    // Both events are recycled once dispatched, returning them to the MotionEvent
                    // pool.
                    upEvent.recycle();
                    downEvent.recycle();
                } catch (Throwable ignored) {
                }
            }
        }
    }
}
