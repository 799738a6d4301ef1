/*
 * Shows PassCodeDialog in a bare activity, drives its keypad only with D-pad key events, and
 * checks that the listener gets the four entered digits exactly once.
 */
package app.playback.state;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PinEntryActionsTest {

    /**
     * Each code is sent as a down event followed by an up event, the pair a real key press
     * produces.
     */
    private static void key(PassCodeDialog dialog, int... codes) {
        for (int code : codes) {
            dialog.passCodeView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            dialog.passCodeView.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }
    }

    @Test
    public void fourDigitsTypedOnTheKeypadReachTheListener() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final List<String> entered = new ArrayList<>();
        PassCodeDialog dialog = new PassCodeDialog();
        dialog.listener = (d, pin) -> entered.add(pin);
        dialog.setMessage("Enter PIN");
        dialog.show(activity.getSupportFragmentManager(), null);
        // show commits the fragment asynchronously; idling runs that commit so the dialog's views
        // exist before titleView is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Enter PIN", dialog.titleView.getText().toString());

        int center = KeyEvent.KEYCODE_DPAD_CENTER, up = KeyEvent.KEYCODE_DPAD_UP, down = KeyEvent.KEYCODE_DPAD_DOWN;
        int left = KeyEvent.KEYCODE_DPAD_LEFT, right = KeyEvent.KEYCODE_DPAD_RIGHT;
        key(dialog, center, up, up, right, right, center); // 1, 9 (up wraps to the bottom row)
        key(dialog, down, center);                         // backspace
        key(dialog, down, left, center, right, center);    // 2, 3
        key(dialog, down, left, left, center);             // 4
        // Lets main-looper work delayed by up to 150 ms run before the listener's results are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        // The backspace removed the 9, so the listener fires once, after the fourth digit, with
        // 1234.
        assertEquals(1, entered.size());
        assertEquals("1234", entered.get(0));
    }
}
