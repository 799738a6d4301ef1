package com.lordatro.jossstreamtv.presentation.view.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

/** A remote's key as the window delivers it: to the activity, then the main looper idled. */
final class Remote {

    /**
     * Only the DOWN's result decides the focus move; the UP is always sent, and posted work runs
     * before this returns.
     */
    static void press(Activity activity, int code) {
        boolean handled = activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // Any key but the four arrows gives 0, so such a key never moves focus here.
        int direction = code == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : code == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT
                : code == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : code == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN : 0;
        View focused = activity.getWindow().getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null) {
            // The window's part: on a device ViewRootImpl moves the focus for an arrow no view took;
            // activity.dispatchKeyEvent under Robolectric stops before it, so the search is done here.
            View next = focused.focusSearch(direction);
            if (next != null && next != focused) {
                next.requestFocus(direction);
            }
        }
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
