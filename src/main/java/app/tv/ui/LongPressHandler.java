/*
 * Tracks a held key through its repeated down events, timing from the first down.
 */
package app.tv.ui;

import android.view.KeyEvent;

public class LongPressHandler {
    public long pressStart = 0;
    public boolean longPressed = false;

    public LongPressHandler(int longPressThreshold) {
    }

    /**
     * Returns null when a down arrives more than 650 ms after the first one (a press at 0 and a
     * repeat at 700 ms), true on earlier downs, and on up returns true after a long press or false
     * after a short one.
     */
    public Boolean onKey(KeyEvent e) {
        if (e.getAction() == KeyEvent.ACTION_DOWN) {
            if (pressStart == 0) {
                pressStart = System.currentTimeMillis();
            }

            long elapsed = System.currentTimeMillis() - pressStart;
            if (elapsed > 650) {
                longPressed = true;
                // Restarting the timer means a still-held key reports null again after each
                // further 650 ms.
                pressStart = 0;
                return null;
            }
        }
        if (e.getAction() == KeyEvent.ACTION_UP) {
            if (longPressed) {
                reset();
                return true;
            } else {
                reset();
                return false;
            }
        }
        return true;
    }

    public boolean isCenterKey(int keyCode) {
        return keyCode == KeyEvent.KEYCODE_DPAD_CENTER;
    }

    public void reset() {
        pressStart = 0;
        longPressed = false;
    }
}
