/*
 * A horizontal leanback grid whose selection is held by a SelectableAdapter rather than by focused
 * children. Children are blocked from taking focus, so the view itself receives D-pad keys, and
 * onKeyDown turns the next and previous keys into adapter moveNext or movePrevious calls followed
 * by a scroll. The click and selection listeners are stored in fields and pushed into whichever
 * SelectableAdapter is attached, whether they are set before or after setAdapter or swapAdapter.
 * For the center key, dispatchKeyEvent uses a LongPressHandler to choose between a long-click and
 * a click. On devices without TV navigation, a horizontal LinearLayoutManager with a divider
 * replaces the grid's layout.
 */
package com.lordatro.jossstreamtv.presentation.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.leanback.widget.HorizontalGridView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.jossstreamtv.R;

import app.tv.ui.LongPressHandler;
import app.tv.ui.TvUtils;

public class HorizontalLeanbackRecyclerView extends HorizontalGridView {

    /**
     * When true, focus changes are forwarded to the adapter's onFocusGained or onFocusLost; when
     * false, onFocusChanged does only the default work.
     */
    public boolean hideSelectionOnFocusLoss = false;
    public LeanbackRecyclerView.ItemClickListener clickListener;
    public LeanbackRecyclerView.ItemLongClickListener longClickListener;
    /**
     * Set only by setAdapter or swapAdapter when the adapter implements SelectableAdapter; while
     * it is null, onKeyDown falls back to default handling and the move methods do nothing.
     */
    public LeanbackRecyclerView.SelectableAdapter adapter = null;
    /**
     * Set by setLayoutManager when a non-null manager is given; while it is null, scrolling goes
     * through the grid's own setSelectedPosition.
     */
    public RecyclerView.LayoutManager layoutManager = null;
    /**
     * The key codes that move the selection forward and back; setLayoutManager switches them to
     * DOWN and UP for a vertical LinearLayoutManager.
     */
    public int nextKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
    public int previousKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
    public LeanbackRecyclerView.ItemSelectedListener selectedListener;
    public LeanbackRecyclerView.OverScrollListener overScrollListener;
    /**
     * Created in the constructor for the center key; dispatchKeyEvent asks it whether a press is a
     * long press.
     */
    public LongPressHandler keyHandler;
    /**
     * Holds the action of the last center-key event seen by dispatchKeyEvent, so an ACTION_UP
     * repeated right after another can be told apart.
     */
    public int lastKeyAction = KeyEvent.ACTION_UP;

    public HorizontalLeanbackRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalLeanbackRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalLeanbackRecyclerView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Animations are turned off so that selection moves and item changes redraw without
        // transitions.
        setAnimation(null);
        setItemAnimator(null);
        setHasFixedSize(true);
        // Children cannot take focus, so key events stay with this view and reach its onKeyDown,
        // and the adapter's index decides which item looks selected.
        setDescendantFocusability(
                ViewGroup.FOCUS_BEFORE_DESCENDANTS | ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        keyHandler = new LongPressHandler(KeyEvent.KEYCODE_DPAD_CENTER);
        setWindowAlignment(HorizontalGridView.WINDOW_ALIGN_LOW_EDGE);
        // The selected item is aligned 18 percent (leanback) or 17 percent of the window in from
        // the low edge.
        float offset = TvUtils.isLeanback(getContext()) ? 18f : 17f;
        setWindowAlignmentOffsetPercent(offset);

        // Off TV navigation, a plain horizontal LinearLayoutManager replaces the grid's own.
        // Through the override below, this also stores it for scrollToItem and sets the key codes
        // to RIGHT and LEFT.
        if (!TvUtils.isTvNavigation(getContext())) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            setLayoutManager(layoutManager);

            //decoration
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), RecyclerView.HORIZONTAL);
            Drawable dividerDrawable = ContextCompat
                    .getDrawable(getContext(), R.drawable.group_item_divider);

            // The divider decoration is added only when the drawable resolves; otherwise the list
            // has no divider.
            if (dividerDrawable != null) {
                dividerItemDecoration.setDrawable(dividerDrawable);
                addItemDecoration(dividerItemDecoration);
            }
        }
    }

    /**
     * Brings position into view: it uses scrollToPosition on the stored manager when there is one,
     * and otherwise the grid's own selection scroll.
     */
    public final void scrollToItem(int position) {
        if (layoutManager == null) {
            setSelectedPosition(position);
            return;
        }

        layoutManager.scrollToPosition(position);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the center key gets the long-press logic; every other key goes straight to the
        // default dispatch and on to onKeyDown.
        if (event.getKeyCode() != KeyEvent.KEYCODE_DPAD_CENTER) {
            return super.dispatchKeyEvent(event);
        }

        // A center ACTION_UP that directly follows another ACTION_UP gets only the default
        // handling and leaves lastKeyAction unchanged.
        if (event.getAction() == lastKeyAction && lastKeyAction == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }

        lastKeyAction = event.getAction();

        // With a long-click listener and a selectable adapter, the handler's three-way result
        // decides: null runs the long-click listener, true consumes the event, and false lets an
        // ACTION_UP fire a click. Every path returns true, so onKeyDown never sees the key.
        if (longClickListener != null && adapter != null && keyHandler != null
                && keyHandler.isCenterKey(event.getKeyCode())) {
            Boolean handled = keyHandler.onKey(event);

            //show menu
            if (handled == null) {
                longClickListener.onItemLongClick(null, adapter.getSelectedPosition());
                return true;
            }

            //handled
            if (handled) {
                return true;
            }

            //fire click
            if (event.getAction() == KeyEvent.ACTION_UP && clickListener != null) {
                clickListener.onItemClick(null, adapter.getSelectedPosition());
            }

            return true;
        }

        // Without the long-click path, the handler is reset before the key goes to default
        // dispatch, and onKeyDown fires the plain click.
        if (keyHandler != null) {
            keyHandler.reset();
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Advances the adapter's index, scrolls to it and turns the highlight back on, which
     * setSelectedPosition(position, false) can have turned off.
     */
    public void moveNext() {
        if (adapter == null) {
            return;
        }

        adapter.moveNext();
        scrollToItem(adapter.getSelectedPosition());
        adapter.setSelectionEnabled(true);
    }

    public void movePrevious() {
        if (adapter == null) {
            return;
        }

        adapter.movePrevious();
        scrollToItem(adapter.getSelectedPosition());
        adapter.setSelectionEnabled(true);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (!hideSelectionOnFocusLoss || adapter == null) {
            return;
        }

        if (gainFocus) {
            adapter.onFocusGained();
        } else {
            adapter.onFocusLost();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (adapter == null) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == nextKeyCode) {
            // When an overscroll listener is set and the last item is selected, the key goes to
            // that listener and the selection stays put.
            if (overScrollListener != null && adapter.isLastSelected()) {
                overScrollListener.onOverScrollAfter(false);
                return true;
            }

            moveNext();
            return true;
        } else if (keyCode == previousKeyCode) {
            if (overScrollListener != null && adapter.isFirstSelected()) {
                overScrollListener.onOverScrollBefore(false);
                return true;
            }

            movePrevious();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (clickListener != null) {
                clickListener.onItemClick(null, adapter.getSelectedPosition());
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Any adapter is attached, but only a SelectableAdapter is stored and given the stored
     * listeners; for any other adapter the field keeps its previous value.
     */
    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);

        if (!(adapter instanceof LeanbackRecyclerView.SelectableAdapter)) {
            return;
        }

        this.adapter = ((LeanbackRecyclerView.SelectableAdapter) adapter);
        this.adapter.setSelectedListener(selectedListener);
        this.adapter.setClickListener(clickListener);
    }

    public void setHideSelectionOnFocusLoss(boolean hideSelectionOnFocusLoss) {
        this.hideSelectionOnFocusLoss = hideSelectionOnFocusLoss;
    }

    /**
     * A null manager is passed to the super class but leaves the stored manager and the key codes
     * unchanged. A LinearLayoutManager maps next and previous to DOWN and UP when vertical, or to
     * RIGHT and LEFT when horizontal.
     */
    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        super.setLayoutManager(layoutManager);
        if (layoutManager == null) {
            return;
        }

        this.layoutManager = layoutManager;

        if (layoutManager instanceof LinearLayoutManager) {
            if (((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                nextKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
                previousKeyCode = KeyEvent.KEYCODE_DPAD_UP;
            } else {
                nextKeyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
                previousKeyCode = KeyEvent.KEYCODE_DPAD_LEFT;
            }
        }
    }

    /**
     * The listener is pushed to the current adapter now, and setAdapter or swapAdapter pushes it
     * again to any adapter attached later.
     */
    public void setOnItemClickListener(final LeanbackRecyclerView.ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;

        if (adapter == null) {
            return;
        }

        adapter.setClickListener(itemClickListener);
    }

    /**
     * Kept only on the view; while it is null, dispatchKeyEvent skips the long-press logic and the
     * center key takes the plain click path.
     */
    public void setOnItemLongClickListener(final LeanbackRecyclerView.ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnItemOverScrollListener(final LeanbackRecyclerView.OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    public void setOnItemSelectedListener(final LeanbackRecyclerView.ItemSelectedListener listener) {
        this.selectedListener = listener;

        if (adapter == null) {
            return;
        }

        this.adapter.setSelectedListener(listener);
    }

    /**
     * Sets the adapter's index and highlight state, then scrolls; without a SelectableAdapter it
     * does nothing. Example: setSelectedPosition(3, false) selects item 3 with the highlight off
     * and scrolls it into view.
     */
    public void setSelectedPosition(int position, boolean enabled) {
        if (adapter == null) {
            return;
        }

        adapter.setSelectedPosition(position);
        adapter.setSelectionEnabled(enabled);

        if (layoutManager == null) {
            setSelectedPosition(position);
        } else {
            layoutManager.scrollToPosition(position);
        }
    }

    /**
     * Adopts a SelectableAdapter the same way setAdapter does.
     */
    @Override
    public void swapAdapter(RecyclerView.Adapter adapter, boolean removeAndRecycleExistingViews) {
        super.swapAdapter(adapter, removeAndRecycleExistingViews);

        if (!(adapter instanceof LeanbackRecyclerView.SelectableAdapter)) {
            return;
        }

        this.adapter = ((LeanbackRecyclerView.SelectableAdapter) adapter);
        this.adapter.setSelectedListener(selectedListener);
        this.adapter.setClickListener(clickListener);
    }
}
