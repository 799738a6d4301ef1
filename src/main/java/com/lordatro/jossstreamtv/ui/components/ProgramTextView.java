/*
 * A text view that carries the same highlighted and now-playing drawable states as the program
 * layout, so text colors and backgrounds in selectors can react to them. The setters refresh
 * drawable state only on a real change, and onCreateDrawableState appends each active state to the
 * base set.
 */
package com.lordatro.jossstreamtv.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.lordatro.jossstreamtv.R;

public class ProgramTextView extends AppCompatTextView {

    public static final int[] highlightedState = {R.attr.state_highlighted};
    public static final int[] nowPlayingState = {R.attr.state_now_playing};
    public boolean highlighted = false;
    public boolean nowPlaying = false;

    public ProgramTextView(Context context) {
        super(context);
    }

    public ProgramTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Reserves room for both custom states; with both flags set, both arrays fill the two
        // extra slots.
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
