/*
 * Holds a horizontal strip of guide program views and keeps its own single selected child,
 * separate from Android focus, since its children are blocked from taking focus. Selection follows
 * the parent row: selecting the row selects the first child, and deselecting it clears the
 * selection. D-pad left and right move the selection to a neighbor; past either end, the guide
 * activity reached through the increment or decrement listener scrolls instead. The listener
 * fields use empty marker interfaces and are cast to concrete listener classes where they are
 * used.
 */
package com.lordatro.jossstreamtv.presentation.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.presentation.controls.GuideClickListener;
import app.presentation.controls.GuideViewListener;
import app.presentation.listeners.EpgGuideActionListener;
import app.presentation.listeners.EpgGuideListener;
import app.presentation.listeners.EpgGuideSelectionListener;

public class GuideView extends LinearLayout {

  public interface SelectedChangeListener {
  }

  public interface ProgramClickListener {
  }

  public interface ProgramSelectedListener {
  }

  public interface IncrementListener {
  }

  public interface DecrementListener {
  }

  public ProgramClickListener programClickListener;
  public ProgramSelectedListener programSelectedListener;
  public SelectedChangeListener selectedChangeListener;
  public DecrementListener decrementListener;
  public IncrementListener incrementListener;
  public View selectedView;
  public boolean parentSelected = false;
  /**
   * Constructed with this view and installed by init, so that setParentSelectionChanged(true)
   * reaches selectFirstChild through it.
   */
  public final SelectedChangeListener internalSelectionListener = new GuideViewListener(this);

  /**
   * Ignored; selection is tracked through setParentSelectionChanged.
   */
  @Override
  public void setSelected(boolean selected) {

  }

  /**
   * The previous view is deselected before the new one is stored, so at most one child is marked
   * selected. Null only clears the selection. A non-null view also shows its program info when a
   * program-selected listener, which must be an EpgGuideSelectionListener, is set.
   */
  public void setSelectedView(View view) {
    if (selectedView != null) {
      selectedView.setSelected(false);
      selectedView = null;
    }
    selectedView = view;
    if (view != null) {
      view.setSelected(true);
      if (programSelectedListener != null) {
        ((EpgGuideSelectionListener) programSelectedListener).activity.showProgramInfo(view);
      }
    }
  }

  /**
   * Only children added while a click listener is set get a GuideClickListener. When the first
   * child arrives while the row is already selected, it is selected at once, so a row filled after
   * it gained selection still shows one.
   */
  @Override
  public void addView(View child) {
    super.addView(child);
    if (programClickListener != null) {
      child.setOnClickListener(new GuideClickListener(this, child));
    }
    if (getChildCount() == 1 && parentSelected) {
      setParentSelectionChanged(true);
    }
  }

  @Override
  public void removeAllViews() {
    // Clears the selection so selectedView does not keep pointing at a removed child.
    super.removeAllViews();
    setSelectedView(null);
  }

  /**
   * Called from every constructor. Blocking descendant focus keeps the children from taking focus,
   * so the D-pad keys go to onKeyDown here and selection stays with this view.
   */
  public final void init() {
    setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    setSelectedView(null);
    setSelectedChangeListener(internalSelectionListener);
  }

  private void setSelectedChangeListener(SelectedChangeListener listener) {
    selectedChangeListener = listener;
  }

  /**
   * False clears the selection. True selects the first child through the internal listener's
   * guideView, and does nothing when there are no children.
   */
  public void setParentSelectionChanged(boolean state) {
    parentSelected = state;

    // Remove this selection indicator when need be

    if (!state) {
      setSelectedView(null);
    }

    if (selectedChangeListener != null && state) {
      ((GuideViewListener) selectedChangeListener).guideView.selectFirstChild();
    }

  }

  public void selectFirstChild() {
    View child = getFirstVisibleChild();
    if (child != null) {
      setSelectedView(child);
    }
  }

  /**
   * Returns -1 when nothing is selected.
   */
  public int getSelectedPosition() {
    return (selectedView == null) ? -1 : indexOfChild(selectedView);
  }

  /**
   * Returns child 0 whether or not it is visible, and null when there are no children.
   */
  private View getFirstVisibleChild() {
    return getChildAt(0);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    View neighbor;
    // A neighbor is selected when one exists. At an edge the key falls through, by returning
    // false, when there is no scroll listener or no selection. Otherwise the activity scrolls,
    // using an EpgGuideListener cast for right and an EpgGuideActionListener cast for left, and
    // the key is consumed.
    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
      if ((neighbor = getNextView(selectedView)) == null) {
        if (incrementListener == null || selectedView == null) return false;
        ((EpgGuideListener) incrementListener).activity.scrollForward();
      } else {
        setSelectedView(neighbor);
      }
      return true;
    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
      if ((neighbor = getPreviousView(selectedView)) == null) {
        if (decrementListener == null || selectedView == null) return false;
        ((EpgGuideActionListener) decrementListener).activity.scrollBackward();
      } else {
        setSelectedView(neighbor);
      }
      return true;
    } else {
      return super.onKeyDown(keyCode, event);
    }
  }

  public void setProgramClickListener(ProgramClickListener programClickListener) {
    this.programClickListener = programClickListener;
  }

  public void setProgramSelectedListener(ProgramSelectedListener programSelectedListener) {
    this.programSelectedListener = programSelectedListener;
  }

  public void setIncrementListener(IncrementListener incrementListener) {
    this.incrementListener = incrementListener;
  }

  public void setDecrementListener(DecrementListener decrementListener) {
    this.decrementListener = decrementListener;
  }

  public GuideView(Context context) {
    super(context);
    init();
  }

  public GuideView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  /**
   * Returns null for a null view or one that is not a child, and getChildAt returns null past the
   * last index, so the last child has no next view.
   */
  public final View getNextView(View view) {
    if (view == null) {
      return null;
    }
    int idx = indexOfChild(view);
    if (idx == -1) {
      return null;
    }
    return getChildAt(idx + 1);
  }

  /**
   * The first child has no previous view, because getChildAt(-1) returns null.
   */
  public final View getPreviousView(View view) {
    if (view == null) {
      return null;
    }
    int idx = indexOfChild(view);
    if (idx == -1) {
      return null;
    }
    return getChildAt(idx - 1);
  }

}
