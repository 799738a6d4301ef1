/*
 * A single-choice ListView with fast scroll that adds two D-pad behaviors in dispatchKeyEvent.
 * When enabled and a listener is set, holding left or right longer than 650 ms calls a long-press
 * listener, while a shorter press is replayed as one ordinary key-down on release. Up and down
 * wrap between the first and last rows, but only on a fresh press tracked through lastAction, so
 * holding the key does not keep cycling. A touch-mode listener is called on each mode change and
 * once at registration.
 */
package com.lordatro.jossstreamtv.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ListView;

public class GenericListView extends ListView {

    /**
     * Action of the previous event; -1 at start counts as not-down, so the very first press can
     * wrap.
     */
    public int lastAction = -1;
    public boolean enableDpadLongPressListeners = false;
    /**
     * Time of the first down in the current hold, or 0 when no hold is being timed.
     */
    public long pressStartTime = 0;
    public boolean longPressFired = false;
    public OnTouchModeChangeListener touchModeStateChangeListener;
    public OnDpadRightLongPressListener onDpadRightLongPressListener;
    public OnDpadLeftLongPressListener onDpadLeftLongPressListener;

    public GenericListView(Context context) {
        super(context);
        initView();
    }

    public GenericListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GenericListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        setFastScrollEnabled(true);
        setFastScrollAlwaysVisible(true);
        setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
        setChoiceMode(CHOICE_MODE_SINGLE);
    }

    /**
     * Returns null to ask the caller to run the long-press listener, true to consume the event, or
     * the result of the replayed key-down. Repeated downs keep the first start time; once more
     * than 650 ms have passed the next down fires and resets the timer, so a longer hold can fire
     * again after another 650 ms.
     */
    public final Boolean handleDpadLongPress(int keycode, KeyEvent key) {
        final int action = key.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            if (pressStartTime == 0) {
                pressStartTime = System.currentTimeMillis();
            }
            if (System.currentTimeMillis() - pressStartTime > 650) {
                longPressFired = true;
                pressStartTime = 0;
                return null; // caller invokes the long press listener
            }
        }
        if (action == KeyEvent.ACTION_UP) {
            if (longPressFired) {
                pressStartTime = 0;
                longPressFired = false;
                return true;
            } else {
                pressStartTime = 0;
                longPressFired = false;
                // A short press was swallowed on the way down, so on release it is replayed to the
                // base class as a single key-down, letting a tap still move the selection; the up
                // itself is not passed on.
                return super.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keycode));
            }
        }
        // Downs under the threshold, and any other action, are consumed while the hold is timed.
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();

        if (enableDpadLongPressListeners) {
            // Custom long press listener for right
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && onDpadRightLongPressListener != null) {
                Boolean dpadLongPressHandled = handleDpadLongPress(KeyEvent.KEYCODE_DPAD_RIGHT, event);
                if (dpadLongPressHandled == null) {
                    // The listener's return value becomes the dispatch result.
                    return onDpadRightLongPressListener.onLongPress();
                } else {
                    return dpadLongPressHandled;
                }
            }

            // Custom long press listener for left
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && onDpadLeftLongPressListener != null) {
                Boolean dpadLongPressHandled = handleDpadLongPress(KeyEvent.KEYCODE_DPAD_LEFT, event);
                if (dpadLongPressHandled == null) {
                    return onDpadLeftLongPressListener.onLongPress();
                } else {
                    return dpadLongPressHandled;
                }
            }
        }

        // Remember the action of non-down events and pass them on
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            lastAction = event.getAction();
            return super.dispatchKeyEvent(event);
        }

        // Reset last action to down
        boolean lastActionNotDown = (lastAction != KeyEvent.ACTION_DOWN);
        lastAction = KeyEvent.ACTION_DOWN;

        if (getAdapter() == null) {
            return super.dispatchKeyEvent(event);
        }

        // Wrap from the first item to the last
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP && getSelectedItemPosition() == 0) {
            // A repeated down on the first row is still consumed, so the selection stays put
            // instead of wrapping again.
            if (lastActionNotDown) {
                setSelection(getAdapter().getCount() - 1); // last
            }
            return true;
        }

        // Wrap from the last item to the first
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
            int currentPos = getSelectedItemPosition();
            // The currentPos > 0 check keeps a one-row list from wrapping onto itself; with five
            // rows, a fresh down at position 4 selects 0.
            if (currentPos == getAdapter().getCount() - 1
                    && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN
                    && currentPos > 0) {
                if (lastActionNotDown) {
                    setSelection(0); // Jump to first position
                }
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onTouchModeChanged(boolean isInTouchMode) {
        super.onTouchModeChanged(isInTouchMode);

        if (touchModeStateChangeListener != null) {
            touchModeStateChangeListener.onTouchModeChanged(isInTouchMode);
        }
    }

    public void setEnableDpadLongPressListeners(boolean enableDpadLongPressListeners) {
        this.enableDpadLongPressListeners = enableDpadLongPressListeners;
    }

    public void setOnDpadLeftLongPressListener(OnDpadLeftLongPressListener onDpadLeftLongPressListener) {
        this.onDpadLeftLongPressListener = onDpadLeftLongPressListener;
    }

    public void setOnDpadRightLongPressListener(OnDpadRightLongPressListener onDpadRightLongPressListener) {
        this.onDpadRightLongPressListener = onDpadRightLongPressListener;
    }

    public void setTouchModeStateChangeListener(OnTouchModeChangeListener touchModeStateChangeListener) {
        this.touchModeStateChangeListener = touchModeStateChangeListener;
        // Fires at once with the current mode so the new listener starts in sync.
        if (touchModeStateChangeListener != null) {
            touchModeStateChangeListener.onTouchModeChanged(isInTouchMode());
        }
    }

    public interface OnDpadLeftLongPressListener {
        boolean onLongPress();
    }

    public interface OnDpadRightLongPressListener {
        boolean onLongPress();
    }

    public interface OnTouchModeChangeListener {
        void onTouchModeChanged(boolean isInTouchMode);
    }
}
