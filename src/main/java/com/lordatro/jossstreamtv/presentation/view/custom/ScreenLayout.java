/*
 * Routes the player screen's key and touch input to a PlayerFragment before the normal FrameLayout
 * dispatch. Both handlers are set through the setters and cast to PlayerFragment when used, so any
 * other handler fails with a ClassCastException on the first event. For key actions other than
 * ACTION_UP, the up key shows or hides the control view, left and right switch channel through the
 * fragment's callbacks, and digits build a channel number in the fragment's number view. Keys
 * handled here return true, and the rest go to the default dispatch.
 */
package com.lordatro.jossstreamtv.presentation.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.playback.state.PlayerFragment;
import app.playback.state.VolumeDecrementer;

import java.util.Locale;

public class ScreenLayout extends FrameLayout {

    public KeyEventHandler keyEventHandler;
    public TouchEventHandler touchEventHandler;

    public ScreenLayout(Context context) {
        super(context);
    }

    public ScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreenLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventHandler != null) {
            PlayerFragment fragment = (PlayerFragment) keyEventHandler;
            int keyCode = event.getKeyCode();
            boolean handled = false;

            // Only actions other than ACTION_UP are examined, so the UP of a key handled here
            // still goes through the default dispatch.
            if (event.getAction() != KeyEvent.ACTION_UP) {
                PlayerControlView controlView = fragment.controlView;
                // While the controls are showing, only the up key with focus on the top row is
                // taken here, and it hides them; all other keys reach the controls.
                if (controlView != null && controlView.isShowing()) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP && controlView.isFocusOnTop()) {
                        controlView.hide();
                        handled = true;
                    }
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (controlView != null) {
                        controlView.show();
                        fragment.controlView.requestPlayPauseFocus();
                    }
                    handled = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    PlayerFragment.PlayerCallbacks listener = fragment.listener;
                    if (listener != null) {
                        listener.onPreviousChannel();
                    }
                    handled = true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    PlayerFragment.PlayerCallbacks listener = fragment.listener;
                    if (listener != null) {
                        listener.onNextChannel();
                    }
                    handled = true;
                } else {
                    // getNumber gives the key's digit character; keys without a digit fall through
                    // unhandled.
                    char number = event.getNumber();
                    if (fragment.channelNumberView != null && fragment.listener != null
                            && Character.isDigit(number)) {
                        // The first digit starts from 0000, shows the view and posts a
                        // VolumeDecrementer for the fragment to run after 2500 ms.
                        if (!fragment.channelNumberView.isShown()) {
                            fragment.channelNumberView.setText("0000");
                            fragment.channelNumberView.setVisibility(View.VISIBLE);
                            fragment.channelNumberView.postDelayed(new VolumeDecrementer(fragment), 2500L);
                        }

                        //typed digits are appended to the shown number, up to five digits
                        String currentText = fragment.channelNumberView.getText().toString();
                        // Example: 0012 followed by 5 gives 125, shown as 0125, and 1234 followed
                        // by 5 gives 12345. After that, the text is five characters long, so the
                        // next digit 6 starts over as 0006. From 0000, the number starts over with
                        // just the digit.
                        int currentNumber = Integer.parseInt(currentText);
                        int newNumber = Integer.parseInt(currentNumber > 0 && currentText.length() < 5
                                ? Integer.toString(currentNumber) + Character.toString(number)
                                : Character.toString(number));
                        fragment.channelNumberView.setText(String.format(Locale.US, "%04d", Integer.valueOf(newNumber)));
                        handled = true;
                    }
                }
            }

            if (handled) {
                //key has been handled
                return true;
            } else {
                //default handling
                return super.dispatchKeyEvent(event);
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchEventHandler != null) {
            // The fragment's gesture detector gets the first look at each touch; gestures it
            // consumes stop here, and all others go to the children.
            GestureDetector gestureDetector = ((PlayerFragment) touchEventHandler).gestureDetector;
            if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
                //touch has been handled
                return true;
            } else {
                //default handling
                return super.dispatchTouchEvent(event);
            }
        }

        return super.dispatchTouchEvent(event);
    }

    public void setDispatchKeyEventHandler(KeyEventHandler keyEventHandler) {
        this.keyEventHandler = keyEventHandler;
    }

    public void setDispatchTouchEventHandler(
            TouchEventHandler touchEventHandler) {
        this.touchEventHandler = touchEventHandler;
    }

    /**
     * These interfaces declare no methods; the dispatch code relies on each handler being a
     * PlayerFragment.
     */
    public interface KeyEventHandler {

    }

    public interface TouchEventHandler {

    }
}
