package com.lordatro.jossstreamtv.presentation.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.ui.adapters.RowSelectionListener;

/**
 * Forwards a guide row's selected state to that row's GuideView of programs before applying it to
 * the row itself. The listener has to be a RowSelectionListener, whose row supplies the
 * programsView.
 */
public class GuideRow extends LinearLayout {

    public interface OnSelectedChangeListener {
    }

    public OnSelectedChangeListener selectionListener;

    public GuideRow(Context context) {
        super(context);
    }

    public GuideRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnSelectedChangeListener(OnSelectedChangeListener listener) {
        selectionListener = listener;
    }

    /**
     * The GuideView is told first, so its first program is already selected or cleared when this
     * row's selected state changes. A missing listener or a null programsView skips the
     * forwarding.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selectionListener != null) {
            GuideView view = ((RowSelectionListener) selectionListener).row.programsView;
            if (view != null) {
                view.setParentSelectionChanged(selected);
            }
        }
        super.setSelected(selected);
    }

}
