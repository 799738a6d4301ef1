/*
 * A LinearLayout that adds two custom drawable states, highlighted and now playing, so background
 * selectors can style a program cell by those flags. Each setter refreshes the drawable state only
 * when its flag changes, and onCreateDrawableState merges the matching state arrays into the base
 * set.
 */
package com.lordatro.jossstreamtv.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lordatro.jossstreamtv.R;

public class ProgramLinearLayout extends LinearLayout {

    public static final int[] highlightedState = {R.attr.state_highlighted};
    public static final int[] nowPlayingState = {R.attr.state_now_playing};

    public boolean highlighted = false;
    public boolean nowPlaying = false;

    public ProgramLinearLayout(Context context) {
        super(context);
    }

    public ProgramLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved, one per custom state, since mergeDrawableStates writes
        // into the spare space at the end of the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (highlighted) {
            mergeDrawableStates(drawableState, highlightedState);
        }
        if (nowPlaying) {
            mergeDrawableStates(drawableState, nowPlayingState);
        }
        return drawableState;
    }

    public void setHighlighted(boolean highlighted) {
        if (this.highlighted != highlighted) {
            this.highlighted = highlighted;
            refreshDrawableState();
        }
    }

    public void setNowPlaying(boolean nowPlaying) {
        if (this.nowPlaying != nowPlaying) {
            this.nowPlaying = nowPlaying;
            refreshDrawableState();
        }
    }
}
