/*
 * A DefaultTimeBar subclass used as an invisible, non-interactive progress source. Player updates
 * still reach the setters; each update goes to the ProgressListener first and is then stored by
 * the parent, so the listener sees the values even though nothing is shown. Touch and key input
 * are declined, while scrub listeners are still registered with the parent and the latest one is
 * kept. Accessibility actions succeed only when the parent accepts them and they are a forward or
 * backward scroll.
 */
package com.lordatro.jossstreamtv.ui.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;

/*
Barra de tempo que repassa posição, duração e posição em buffer a um ouvinte.
*/

public class ProxyTimeBar extends DefaultTimeBar {

    /**
     * Each callback receives the raw value passed to the matching setter, before the parent stores
     * it.
     */
    public interface ProgressListener {
        void onPositionChanged(long position);

        void onDurationChanged(long duration);

        void onBufferedChanged(long bufferedPosition);
    }

    /**
     * Null until setProxyTimeBarListener is called; while it is null, the setters only forward to
     * the parent.
     */
    public ProgressListener  positionListener;
    /**
     * Only the most recent scrub listener is kept; earlier ones stay registered with the parent
     * but are no longer referenced here.
     */
    public TimeBar.OnScrubListener scrubListener;

    //----------------------------------------------------------------------------------------------
    // Construtor/Inicialização
    //----------------------------------------------------------------------------------------------

    public ProxyTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    //----------------------------------------------------------------------------------------------
    // API Pública
    //----------------------------------------------------------------------------------------------

    public void setProxyTimeBarListener(ProgressListener listener) {
        positionListener = listener;
    }

    @Override
    public void addListener(TimeBar.OnScrubListener listener) {
        scrubListener = listener;
        // Registration still goes to the parent so that any scrub events it raises reach the
        // listener.
        super.addListener(listener);
    }

    @Override
    @SuppressLint("WrongCall")
    public void onDraw(Canvas canvas) {
        // Nada a pintar
    }

    /**
     * These overrides only call the parent and add no behaviour, so layout, measuring and key
     * increments work as in DefaultTimeBar.
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling the parent declines every touch, so touch never starts a
        // scrub.
        return false;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    @Override
    public void setKeyCountIncrement(int count) {
        super.setKeyCountIncrement(count);
    }

    @Override
    public void setKeyTimeIncrement(long time) {
        super.setKeyTimeIncrement(time);
    }

    @Override
    public void setPosition(long position) {
        // The listener is notified before the parent updates its own position; the same order
        // applies to the buffered-position and duration setters.
        if(positionListener != null)
            positionListener.onPositionChanged(position);
        super.setPosition(position);
    }

    @Override
    public void setBufferedPosition(long bufferedPosition) {
        if(positionListener != null)
            positionListener.onBufferedChanged(bufferedPosition);
        super.setBufferedPosition(bufferedPosition);
    }

    @Override
    public void setDuration(long duration) {
        if(positionListener != null)
            positionListener.onDurationChanged(duration);
        super.setDuration(duration);
    }

    @Override
    public void setAdGroupTimesMs(long[] adGroupTimesMs, boolean[] playedAdGroups, int adGroupCount) {
        super.setAdGroupTimesMs(adGroupTimesMs, playedAdGroups, adGroupCount);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The parent is not called and the press is not consumed, so key events never move the bar
        // and are left for other handlers.
        return false;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
    }

    /**
     * Does not call the parent, so the parent's filling of accessibility events is skipped.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle args) {
        // The parent must perform the action first; if it refuses, the call returns false at once.
        if(!super.performAccessibilityAction(action, args))
            return false;

        // Success is reported only for the two scroll actions; any other action the parent
        // accepted still returns false.
        if (action == AccessibilityNodeInfo.ACTION_SCROLL_FORWARD) {
            return true;
        } else if (action == AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD) {
            return true;
        }

        return false;
    }
}
