/*
 * A LinearLayout row that implements Checkable and reports its checked flag as both the activated
 * and checked drawable states, so a list's choice handling and state selectors both see the row as
 * selected.
 */
package com.lordatro.jossstreamtv.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class ProgramsRowLayout extends LinearLayout implements Checkable {

    public boolean checked;
    public static final int[] checkedState = {android.R.attr.state_activated, android.R.attr.state_checked};

    public ProgramsRowLayout(Context context) {
        super(context);
    }

    public ProgramsRowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgramsRowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Only a change refreshes the drawables; toggle goes through here as well.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Two slots are reserved because checkedState holds two attributes, which are merged
        // together when checked.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        if (isChecked()) {
            mergeDrawableStates(drawableState, checkedState);
        }
        return drawableState;
    }
}
