/*
 * A RelativeLayout that trades its current background for a move-selector drawable when it enters
 * the moveable state, and restores that background when it leaves it.
 */
package com.lordatro.jossstreamtv.presentation.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lordatro.jossstreamtv.R;

public class ChannelLayout extends RelativeLayout {

    public Drawable selectorDrawable;

    public ChannelLayout(Context context) {
        super(context);
        init();
    }

    public ChannelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChannelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public boolean moveable = false;
    public boolean initialized = false;

    /**
     * Every constructor calls this; the initialized flag makes sure the selector drawable is
     * loaded only once.
     */
    public final void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        selectorDrawable = getContext().getResources().getDrawable(R.drawable.move_selector);
    }

    /**
     * Switches the background to a selector drawable and back.
     */
    public void setMoveableBackground(boolean moveable) {
        // The two drawables are swapped rather than set, so the old background is kept in
        // selectorDrawable for the opposite call. For example, with background A and selector S,
        // true shows S and stores A, and false then shows A and stores S. When the view has no
        // background the call returns with moveable unchanged.
        if (this.moveable == moveable) {
            return;
        }
        if (selectorDrawable == null) {
            return;
        }
        Drawable currentDrawable = this.getBackground();
        if (currentDrawable == null) {
            return;
        }
        this.setBackground(selectorDrawable);
        selectorDrawable = currentDrawable;
        this.moveable = moveable;
    }

}
