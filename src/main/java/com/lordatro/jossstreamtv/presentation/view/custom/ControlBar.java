package com.lordatro.jossstreamtv.presentation.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.leanback.widget.Presenter;

import core.tv.app.presentation.ui.widget.ControlRowPresenter;
import core.tv.app.presentation.ui.widget.PlaybackControlsPresenter;

import java.util.ArrayList;

/**
 * A row of control views that remembers which child last held focus. Up and down focus, and focus
 * entering the bar, go to that child, or to the middle or first child when none is remembered.
 * When center is positive, onMeasure sets start margins that center each adjacent pair of children
 * on it. Each focus change is reported by reaching into ControlRowPresenter's row view holder
 * through selectionListener.
 */
public class ControlBar extends LinearLayout {

  /**
   * -1 means no child has held focus yet; requestChildFocus updates it.
   */
  public int focusedIndex = -1;
  /**
   * Picks the middle child, childCount / 2, when nothing is remembered; when false, the first
   * child is used instead.
   */
  public boolean focusCenter = true;

  public ControlBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Zero or below turns off the margin centering in onMeasure.
   */
  public int center;
  public SelectionListener selectionListener;

  public interface SelectionListener {
  }

  @Override
  public void addFocusables(ArrayList<View> views, int direction, int focusableMode) {
    // Vertical moves offer exactly one candidate child, so moving up or down into the bar lands on
    // the remembered child. For example, with 5 children and none remembered, child 2 is offered.
    // Left and right keep the normal search over all children.
    if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
      // Need to override this behavior so that only one child is focusable
      if (focusedIndex >= 0 && focusedIndex < getChildCount()) {
        views.add(getChildAt(focusedIndex));
      } else if (getChildCount() > 0) {
        views.add(getChildAt(focusCenter ? getChildCount() / 2 : 0));
      }
    } else {
      super.addFocusables(views, direction, focusableMode);
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // For each pair (i, i+1), the right child's start margin is set to center minus half the
    // pair's combined width, and extra adds up the change in margin. For example, center 400 and
    // widths 100 and 60 give a margin of 320; from an old margin of 0, extra grows by 320 and so
    // does the measured width.
    if (center <= 0) {
      return;
    }
    int extra = 0;
    for (int i = 0; i < getChildCount() - 1; ++i) {
      View left = getChildAt(i);
      View right = getChildAt(i + 1);
      int width = left.getMeasuredWidth() + right.getMeasuredWidth();
      int rightSide = center - width / 2;
      LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) right.getLayoutParams();
      extra += rightSide - params.getMarginStart();
      params.setMarginStart(rightSide);
      right.setLayoutParams(params);
    }
    setMeasuredDimension(getMeasuredWidth() + extra, getMeasuredHeight());
  }

  @Override
  public boolean onRequestFocusInDescendants(int direction, Rect rect) {
    // Tries the remembered or default child first; if there are no children or it refuses focus,
    // the normal descendant search runs instead.
    View start = null;
    if (getChildCount() > 0) {
      if (focusedIndex >= 0 && focusedIndex < getChildCount()) {
        start = getChildAt(focusedIndex);
      } else {
        start = getChildAt(focusCenter ? getChildCount() / 2 : 0);
      }
    }
    if (start != null && start.requestFocus(direction, rect)) {
      return true;
    } else {
      return super.onRequestFocusInDescendants(direction, rect);
    }
  }

  @Override
  public void requestChildFocus(View child, View focused) {
    super.requestChildFocus(child, focused);
    // The index is recorded before any listener work, so later vertical focus and focus entering
    // the bar return to this child.
    focusedIndex = indexOfChild(child);
    // This is a bit hacky, view innards should not be invoked externally
    if (selectionListener != null) {
      // selectionListener must be a ControlRowPresenter FocusListener, and the bound data must be
      // ControlsBoundData, or these casts throw ClassCastException.
      ControlRowPresenter.RowViewHolder.FocusListener focusListener = (ControlRowPresenter.RowViewHolder.FocusListener) selectionListener;
      if (focusListener.rowViewHolder.presenter.onControlSelectedListener != null) {
        // Finds the view holder whose view is the focused child and the adapter item at the same
        // index. The selection is stored and onSelectionChanged is called only when the holder or
        // the item differs from the current one.
        for (int i = 0; i < focusListener.rowViewHolder.viewHolders.size(); ++i) {
          if (focusListener.rowViewHolder.viewHolders.get(i).view == child) {
            Presenter.ViewHolder viewHolder = focusListener.rowViewHolder.viewHolders.get(i);
            Object item = focusListener.rowViewHolder.adapter.get(i);
            ControlRowPresenter.BoundData boundData = focusListener.rowViewHolder.boundData;
            PlaybackControlsPresenter.ControlsBoundData controlsData = (PlaybackControlsPresenter.ControlsBoundData) boundData;
            PlaybackControlsPresenter.ControlsViewHolder controlsViewHolder = controlsData.controlsViewHolder;
            if (controlsViewHolder.selectedViewHolder != viewHolder || controlsViewHolder.selectedItem != item) {
              controlsViewHolder.selectedViewHolder = viewHolder;
              controlsViewHolder.selectedItem = item;
              controlsViewHolder.onSelectionChanged();
            }
            break;
          }
        }
      }
    }
  }
}
