/*
 * A leanback VerticalGridView that keeps focus on itself and tracks the highlighted item through a
 * SelectableAdapter rather than through child focus. dispatchKeyEvent handles the center key
 * first: it detects long presses with a LongPressHandler and confirms move mode. Keys that pass
 * through reach onKeyDown, which moves the adapter selection and scrolls to it. At the first or
 * last item it raises overscroll callbacks, and in move mode it raises reorder callbacks. The
 * selection and click listeners live in fields and are pushed to the adapter by both the adapter
 * setters and the listener setters, so they can be set in any order. Off leanback devices the view
 * switches to a vertical LinearLayoutManager with dividers.
 */
package com.lordatro.jossstreamtv.presentation.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.jossstreamtv.R;

import app.tv.ui.LongPressHandler;
import app.tv.ui.TvUtils;

public class VerticalLeanbackRecyclerView extends VerticalGridView {
    /**
     * When true, focus changes are forwarded to the adapter as onFocusGained or onFocusLost.
     */
    public boolean hideSelectionOnFocusLoss;

    /**
     * In move mode the up and down keys reorder items through moveItemListener instead of moving
     * the selection. A center press with a confirm listener set ends the mode and resets
     * moveModePosition to -1.
     */
    public boolean moveMode = false;
    public int moveModePosition = -1;
    public LongPressHandler keyEventHandler;

    /**
     * Typed view of the current adapter, set only when the adapter implements SelectableAdapter;
     * while it is null, onKeyDown defers to the grid.
     */
    public LeanbackRecyclerView.SelectableAdapter adapter = null;
    public LayoutManager layoutManager = null;
    public OnMoveItemListener moveItemListener;
    public OnConfirmPositionListener confirmPositionListener;
    public LeanbackRecyclerView.ItemClickListener itemClickListener;
    public LeanbackRecyclerView.ItemLongClickListener itemLongClickListener;
    public LeanbackRecyclerView.OverScrollListener itemOverScrollListener;
    public LeanbackRecyclerView.ItemSelectedListener itemSelectedListener;

    /**
     * Keys treated as next and previous. They default to vertical, and setLayoutManager swaps them
     * to right and left for a horizontal LinearLayoutManager.
     */
    public int nextKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
    public int previousKeyCode = KeyEvent.KEYCODE_DPAD_UP;
    /**
     * Last action seen for the center key. It starts as ACTION_UP, so a release with no press
     * before it goes to the grid untouched.
     */
    public int lastConfirmAction = KeyEvent.ACTION_UP;
    /**
     * Action of the previous key event of any key, or -1 for none; after a reset to -1 the next
     * press gives isKeyUpAfterDown false.
     */
    public int previousKeyAction = -1;
    /**
     * True only for a press that directly follows a release. Holding a key gives DOWN, DOWN, DOWN:
     * only the first DOWN after an UP is true, and auto-repeats are false.
     */
    public boolean isKeyUpAfterDown = true;

    public VerticalLeanbackRecyclerView(Context context) {
        this(context, null);
    }

    public VerticalLeanbackRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalLeanbackRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        hideSelectionOnFocusLoss = false;

        setAnimation(null);
        setItemAnimator(null);
        setHasFixedSize(true);

        // Blocking descendant focus keeps key events on this view; the adapter draws the
        // selection.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        keyEventHandler = new LongPressHandler(KeyEvent.KEYCODE_DPAD_CENTER);

        // Puts the alignment keyline at 34.33% of the view height, measured from the low edge.
        setWindowAlignment(VerticalGridView.WINDOW_ALIGN_LOW_EDGE);


        setWindowAlignmentOffsetPercent(34.333333333333333333f);

        // Setting the manager here goes through the override below, which caches it and keeps the
        // vertical keys; the divider is added only if the drawable resolves.
        if (!TvUtils.isLeanback(getContext())) { //phone
            setLayoutManager(new LinearLayoutManager(getContext()));

            DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), RecyclerView.VERTICAL);
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.item_divider);
            if (drawable != null) {
                itemDecoration.setDrawable(drawable);
                addItemDecoration(itemDecoration);
            }
        }
    }

    /**
     * With no cached layout manager this falls back to the grid's own selection; otherwise it only
     * scrolls, leaving the grid's selected position alone.
     */
    public final void moveToPosition(int position) {
        if (layoutManager == null) setSelectedPosition(position);
        else layoutManager.scrollToPosition(position);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        int keyCode = event.getKeyCode();

        // true when this event is a press that follows a release
        isKeyUpAfterDown = previousKeyAction == KeyEvent.ACTION_UP && action == KeyEvent.ACTION_DOWN;
        previousKeyAction = action;

        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
            // A release following a release goes to the grid. This covers the release of a press
            // that confirmed move mode, because confirming resets lastConfirmAction to ACTION_UP,
            // so that release does not also click.
            if (action == lastConfirmAction && lastConfirmAction == KeyEvent.ACTION_UP)
                return super.dispatchKeyEvent(event);

            lastConfirmAction = action;

            // Confirmation fires on the press only when a confirm listener exists; otherwise the
            // press falls through to the normal center handling.
            if (moveMode && action == KeyEvent.ACTION_DOWN) {
                if (confirmPositionListener != null) {
                    confirmPositionListener.onConfirmAdapterPosition();
                    moveModePosition = -1;
                    moveMode = false;

                    previousKeyAction = -1;
                    lastConfirmAction = KeyEvent.ACTION_UP;
                    return true;
                }
            }

            // Long-press handling applies only with a long-click listener, an adapter and a
            // handler; otherwise the key goes on to onKeyDown, which clicks on the press.
            if (itemLongClickListener != null && adapter != null && keyEventHandler != null && keyEventHandler.isCenterKey(event.getKeyCode())) {

                // a null result means a long press
                Boolean result = keyEventHandler.onKey(event);
                if (result == null) {
                    itemLongClickListener.onItemLongClick(null, adapter.getSelectedPosition());
                    return true;
                } else if (result) {
                    return true;
                }

                // On this path the click fires on release, and the press itself is swallowed.
                if (action == KeyEvent.ACTION_UP) {
                    if (itemClickListener != null)
                        itemClickListener.onItemClick(null, adapter.getSelectedPosition());

                }

                return true;
            }

            // Clears handler state so an unfinished press sequence does not carry over.
            if (keyEventHandler != null) keyEventHandler.reset();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (hideSelectionOnFocusLoss && adapter != null) {
            if (gainFocus) adapter.onFocusGained();
            else adapter.onFocusLost();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (adapter == null) return super.onKeyDown(keyCode, event);

        // Every key is consumed in move mode, not just up and down. The fixed DPAD_UP and
        // DPAD_DOWN are used here, not nextKeyCode and previousKeyCode.
        if (moveMode && moveItemListener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                moveItemListener.moveItem(true);
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                moveItemListener.moveItem(false);
            }
            return true;
        }


        if (keyCode == nextKeyCode) {
            // Without an overscroll listener, moveNext is called even on the last item; with one,
            // the last item raises onOverScrollAfter instead of moving.
            if (itemOverScrollListener == null || !adapter.isLastSelected()) {
                if (adapter != null) {
                    adapter.moveNext();
                    moveToPosition(adapter.getSelectedPosition());
                    // Moving turns selection display back on after it was disabled, for example by
                    // setSelectedPosition with enabled false.
                    adapter.setSelectionEnabled(true);
                }
                return true;
            }

            itemOverScrollListener.onOverScrollAfter(isKeyUpAfterDown);
            return true;
        } else if (keyCode == previousKeyCode) {
            if (itemOverScrollListener == null || !adapter.isFirstSelected()) {
                if (adapter != null) {
                    adapter.movePrevious();
                    moveToPosition(adapter.getSelectedPosition());
                    adapter.setSelectionEnabled(true);
                }
                return true;
            }
            itemOverScrollListener.onOverScrollBefore(isKeyUpAfterDown);


            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (itemClickListener != null)
                itemClickListener.onItemClick(null, adapter.getSelectedPosition());
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (itemLongClickListener != null) {
                itemLongClickListener.onItemLongClick(null, adapter.getSelectedPosition());
            }
            return true;
        }


        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        if (getLayoutManager() == null) // invoked by the super constructor before a layout manager is set
            return;

        super.onRtlPropertiesChanged(layoutDirection);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The cached typed adapter changes only when the new adapter implements SelectableAdapter.
        super.setAdapter(adapter);

        if (!(adapter instanceof LeanbackRecyclerView.SelectableAdapter)) //safety
            return;

        // Pushing the stored listeners lets listener setters called before setAdapter still take
        // effect.
        this.adapter = (LeanbackRecyclerView.SelectableAdapter) adapter;
        ((LeanbackRecyclerView.SelectableAdapter) adapter).setSelectedListener(itemSelectedListener);
        ((LeanbackRecyclerView.SelectableAdapter) adapter).setClickListener(itemClickListener);
    }

    public void setHideSelectionOnFocusLoss(boolean hide) {
        this.hideSelectionOnFocusLoss = hide;
        // Hides the selection at once when hiding is turned on and the view is already unfocused,
        // not only at the next focus change.
        if (hide && adapter != null && !hasFocus())
            adapter.onFocusLost();
    }

    @Override
    public void setLayoutManager(LayoutManager manager) {
        super.setLayoutManager(manager);

        // A null manager leaves the cached manager and the key mapping unchanged.
        if (manager == null)
            return;

        layoutManager = manager;

        // Only a LinearLayoutManager changes the keys: a horizontal one maps next to DPAD_RIGHT
        // and previous to DPAD_LEFT. Any other manager keeps the current keys.
        if (layoutManager instanceof LinearLayoutManager)
            if (((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                nextKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                previousKeyCode = KeyEvent.KEYCODE_DPAD_UP;
            } else {
                nextKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                previousKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            }
    }

    /**
     * Only sets the flags; a center press with a confirm listener clears them.
     */
    public void setMoveMode(boolean newMoveMode, int position) {
        moveMode = newMoveMode;
        moveModePosition = position;
    }

    public void setOnConfirmPositionListener(OnConfirmPositionListener listener) {
        confirmPositionListener = listener;
    }

    public void setOnItemClickListener(LeanbackRecyclerView.ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (adapter != null)
            adapter.setClickListener(itemClickListener);
    }

    /**
     * Kept only here and not given to the adapter; it enables long-press detection in
     * dispatchKeyEvent.
     */
    public void setOnItemLongClickListener(LeanbackRecyclerView.ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setOnItemOverScrollListener(LeanbackRecyclerView.OverScrollListener listener) {
        itemOverScrollListener = listener;
    }

    public void setOnItemSelectedListener(LeanbackRecyclerView.ItemSelectedListener selectedListener) {
        this.itemSelectedListener = selectedListener;
        if (adapter != null)
            adapter.setSelectedListener(selectedListener);
    }

    public void setOnMoveItemListener(OnMoveItemListener listener) {
        moveItemListener = listener;
    }

    public void setSelectedPosition(int position, boolean enabled) {
        setSelectedPosition(position, enabled, false);
    }

    /**
     * Does nothing without a selectable adapter or a layout manager; the manager is fetched and
     * cached if needed.
     */
    public void setSelectedPosition(int position, boolean enabled, boolean scroll) {
        if (adapter == null) return;

        if (layoutManager == null) {
            layoutManager = getLayoutManager();
            if (layoutManager == null)
                return;
        }

        adapter.setSelectedPosition(position);
        adapter.setSelectionEnabled(enabled);

        if (scroll) {
            if (layoutManager == null) setSelectedPosition(position);
            else layoutManager.scrollToPosition(position);
        } else layoutManager.scrollToPosition(position);
    }

    @Override
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleExistingViews) {
        super.swapAdapter(adapter, removeAndRecycleExistingViews);

        if (!(adapter instanceof LeanbackRecyclerView.SelectableAdapter)) //safety
            return;

        this.adapter = (LeanbackRecyclerView.SelectableAdapter) adapter;
        ((LeanbackRecyclerView.SelectableAdapter) adapter).setSelectedListener(itemSelectedListener);
        ((LeanbackRecyclerView.SelectableAdapter) adapter).setClickListener(itemClickListener);
    }

    /**
     * Called when a center press ends move mode.
     */
    public interface OnConfirmPositionListener {
        void onConfirmAdapterPosition();
    }

    /**
     * up is true for DPAD_UP and false for DPAD_DOWN.
     */
    public interface OnMoveItemListener {
        void moveItem(boolean up);
    }

}
