/*
 * Turns D-pad left and right key presses on the EPG into guideScroller focus moves across rows,
 * backward for left and forward for right.
 */
package app.presentation.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;

import app.ui.adapters.ChannelNavigator;

import java.util.Objects;

public final class EpgKeyListener implements View.OnKeyListener {
    public final EpgActivity activity;

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        Objects.requireNonNull(activity);
        boolean handled = false;
        switch (event.getAction()) {
            // Key-up events return false, so only the down action of a press moves focus; handling
            // both would move it twice per press.
            case KeyEvent.ACTION_UP:
                break;
            default:
                switch (keyCode) {
                    // Other keys fall through unhandled.
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        activity.guideScroller.moveFocusAcrossRows(ChannelNavigator.NavigationDirection.BACKWARD);
                        // Returning true consumes the event, so the view's default focus handling
                        // does not also act on it.
                        handled = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        activity.guideScroller.moveFocusAcrossRows(ChannelNavigator.NavigationDirection.FORWARD);
                        handled = true;
                        break;
                }
        }
        return handled;
    }

    public EpgKeyListener(EpgActivity activity) {
        this.activity = activity;
    }
}
