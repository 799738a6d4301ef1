/*
 * A vertical leanback grid with the same adapter-held selection model as the horizontal grid, plus
 * optional centering of the selected item. It also declares the listener interfaces and the
 * SelectableAdapter contract that both grids use. Keys reach onKeyDown because children cannot
 * take focus. The next and previous keys move the adapter's selection and then call scrollToItem,
 * which scrolls by alignOffset when alignItemCenter is on and the manager is a
 * LinearLayoutManager. onSizeChanged derives centerItemIndex and alignOffset from the view size
 * and itemSize, but only if centering was already enabled when the size changed.
 */
package com.lordatro.jossstreamtv.presentation.view.custom;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tv.ui.LongPressHandler;

public class LeanbackRecyclerView extends VerticalGridView {

    /**
     * Guards initialize, so its setup runs only once per instance even if it is called again.
     */
    public boolean initialized = false;
    public boolean hideSelectionOnFocusLoss = false;
    /**
     * Turns on offset scrolling in scrollToItem and the offset calculation in onSizeChanged.
     */
    public boolean alignItemCenter = false;
    /**
     * The pixel height or width of one item; while it is 0, onSizeChanged measures the first child
     * instead.
     */
    public int itemSize = 0;
    /**
     * Half the number of whole items that fit, rounded; set by onSizeChanged or by the deprecated
     * setter.
     */
    public int centerItemIndex = 0;
    /**
     * The pixel offset given to scrollToPositionWithOffset when centering, computed as
     * (centerItemIndex - 1) * itemSize.
     */
    public int alignOffset;
    public ItemClickListener clickListener;
    public ItemLongClickListener longClickListener;
    public LeanbackRecyclerView.SelectableAdapter adapter = null;
    public RecyclerView.LayoutManager layoutManager = null;
    public int nextKeyCode = KeyEvent.KEYCODE_DPAD_DOWN;
    public int previousKeyCode = KeyEvent.KEYCODE_DPAD_UP;
    public ItemSelectedListener selectedListener;
    public OverScrollListener overScrollListener;
    public LongPressHandler keyHandler;
    /**
     * Unlike in the horizontal grid, this is updated for every key and not only for the center
     * key.
     */
    public int lastKeyAction = KeyEvent.ACTION_UP;

    public LeanbackRecyclerView(Context context) {
        super(context);

        initialize();
    }

    public LeanbackRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize();
    }

    public LeanbackRecyclerView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initialize();
    }

    public final void initialize() {
        if (initialized) {
            return;
        }

        initialized = true;

        setAnimation(null);
        setItemAnimator(null);
        setHasFixedSize(true);
        setDescendantFocusability(
                ViewGroup.FOCUS_BEFORE_DESCENDANTS | ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        keyHandler = new LongPressHandler(KeyEvent.KEYCODE_DPAD_CENTER);
        setWindowAlignment(WINDOW_ALIGN_LOW_EDGE);
        // The selected item is aligned 38 percent of the window below the low (top) edge.
        setWindowAlignmentOffsetPercent(38f);
    }

    /**
     * There are three paths. With no stored manager, it uses the grid's selection scroll. With
     * centering off, it uses scrollToPosition. With centering on and a LinearLayoutManager, it
     * places the item alignOffset pixels from the start when withOffset is true, or at the start
     * when it is false. Example: an alignOffset of 480 puts the item's leading edge 480 px below
     * the list's start.
     */
    public final void scrollToItem(int position, boolean withOffset) {
        if (this.layoutManager == null) {
            setSelectedPosition(position);
            return;
        } else if (!this.alignItemCenter) {
            this.layoutManager.scrollToPosition(position);
            return;
        }

        RecyclerView.LayoutManager manager = this.layoutManager;

        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, withOffset ? this.alignOffset : 0);
        } else {
            // Any other manager falls back to both the grid's selection and a plain scroll.
            setSelectedPosition(position);
            scrollToPosition(position);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //an ACTION_UP that follows another ACTION_UP gets only the default handling
        if (event.getAction() == lastKeyAction && lastKeyAction == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }

        // Because this is recorded for every key, any key's ACTION_UP counts for the repeated-UP
        // check above.
        lastKeyAction = event.getAction();

        // Only keys the handler accepts as center keys enter this branch. A null result runs the
        // long-click listener, true consumes the event, and false fires a click on ACTION_UP. All
        // paths return true, so onKeyDown is skipped.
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

        if (keyHandler != null) {
            keyHandler.reset();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

        if (!hideSelectionOnFocusLoss || this.adapter == null) {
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
        SelectableAdapter adapter = this.adapter;

        if (adapter == null) {
            return super.onKeyDown(keyCode, event);
        }

        if (keyCode == nextKeyCode) {
            // At the last item, an overscroll listener takes the key and the selection stays put;
            // the previous key does the same at the first item.
            if (overScrollListener != null && adapter.isLastSelected()) {
                overScrollListener.onOverScrollAfter(false);
                return true;
            }

            if (this.adapter != null) {
                this.adapter.moveNext();
                // The true argument applies the centering offset, if centering is on.
                scrollToItem(this.adapter.getSelectedPosition(), true);
                this.adapter.setSelectionEnabled(true);
            }
            return true;
        } else if (keyCode == previousKeyCode) {
            if (overScrollListener != null && adapter.isFirstSelected()) {
                overScrollListener.onOverScrollBefore(false);
                return true;
            }

            if (this.adapter != null) {
                this.adapter.movePrevious();
                scrollToItem(this.adapter.getSelectedPosition(), true);
                this.adapter.setSelectionEnabled(true);
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {
            if (clickListener != null) {
                clickListener.onItemClick(null, adapter.getSelectedPosition());
            }

            return true;
        } else if (keyCode == KeyEvent.KEYCODE_A) {
            //the A key reports the click with a new view instead of null
            if (clickListener != null) {
                clickListener.onItemClick(new View(getContext()), this.adapter.getSelectedPosition());
            }

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The offset is recomputed only when centering is on and the manager is a
        // LinearLayoutManager; the vertical case uses height and the horizontal case uses width.
        if (alignItemCenter && (layoutManager instanceof LinearLayoutManager)) {
            if (((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.VERTICAL) {
                // If itemSize is unset, the first child's height is used; with no children laid
                // out yet, the method returns and leaves the earlier offset in place.
                if (itemSize == 0 && getChildCount() > 0) {
                    View childAt = getChildAt(0);
                    if (childAt != null) {
                        itemSize = childAt.getHeight();
                    }
                }
                if (itemSize == 0) {
                    return;
                }
                // Example: h = 1080 and itemSize = 120 give 9 items; 9 / 2 = 4.5 rounds to 5, so
                // alignOffset = 5 * 120 - 120 = 480.
                centerItemIndex = Math.round((float) Math.round((float) h / (float) itemSize)
                        / 2.0f);
                alignOffset = (centerItemIndex * itemSize) - itemSize;
            } else {
                if (itemSize == 0 && getChildCount() > 0) {
                    View childAt = getChildAt(0);
                    if (childAt != null) {
                        itemSize = childAt.getWidth();
                    }
                }
                if (itemSize == 0) {
                    return;
                }
                // Example: w = 1920 and itemSize = 300 give round(6.4) = 6 items, and 6 / 2 = 3,
                // so alignOffset = 3 * 300 - 300 = 600.
                centerItemIndex = Math.round((float) Math.round((float) w / (float) itemSize)
                        / 2.0f);
                alignOffset = (centerItemIndex * itemSize) - itemSize;
            }
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);

        // Only a SelectableAdapter is stored and given the stored listeners; for any other adapter
        // the field keeps its previous value.
        if (!(adapter instanceof LeanbackRecyclerView.SelectableAdapter)) {
            return;
        }

        this.adapter = (LeanbackRecyclerView.SelectableAdapter) adapter;
        this.adapter.setSelectedListener(selectedListener);
        this.adapter.setClickListener(clickListener);
    }

    @Deprecated
    public void setAlignItemCenter(boolean shouldAlignCenter, int alignOffset, int centerItemIndex) {
        this.alignItemCenter = shouldAlignCenter;
        this.alignOffset = alignOffset;
        this.centerItemIndex = centerItemIndex;
    }

    /**
     * Supplies the item size so that onSizeChanged need not measure a child; the offset is
     * computed at the next size change.
     */
    public void setAlignItemCenter(boolean shouldAlignCenter, int itemSize) {
        this.alignItemCenter = shouldAlignCenter;
        this.itemSize = itemSize;
    }

    public void setHideSelectionOnFocusLoss(boolean hideSelectionOnFocusLoss) {
        this.hideSelectionOnFocusLoss = hideSelectionOnFocusLoss;
    }

    /**
     * A null manager leaves the stored manager and the key codes unchanged; a LinearLayoutManager
     * picks DOWN/UP or RIGHT/LEFT from its orientation.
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
     * The listener is pushed to the current adapter now, and setAdapter pushes it again to any
     * adapter attached later.
     */
    public void setOnItemClickListener(final ItemClickListener itemClickListener) {
        this.clickListener = itemClickListener;

        if (adapter == null) {
            return;
        }

        adapter.setClickListener(itemClickListener);
    }

    public void setOnItemLongClickListener(final ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setOnItemOverScrollListener(final OverScrollListener overScrollListener) {
        this.overScrollListener = overScrollListener;
    }

    public void setOnItemSelectedListener(final ItemSelectedListener listener) {
        this.selectedListener = listener;

        if (adapter == null) {
            return;
        }

        this.adapter.setSelectedListener(listener);
    }

    /**
     * Does nothing without a SelectableAdapter. With alignCenter true, scrolling goes through
     * scrollToItem with the offset; otherwise it uses scrollToPosition, or the grid's own
     * selection when there is no stored manager.
     */
    public void setSelectedPosition(int position, boolean enabled, boolean alignCenter) {
        if (this.adapter == null) {
            return;
        }
        this.adapter.setSelectedPosition(position);
        this.adapter.setSelectionEnabled(enabled);
        if (alignCenter) {
            scrollToItem(position, true);
        } else if (this.layoutManager == null) {
            setSelectedPosition(position);
        } else {
            this.layoutManager.scrollToPosition(position);
        }
    }

    public void setSelectedPosition(int position, boolean enabled) {
        setSelectedPosition(position, enabled, false);
    }

    @Override
    public void swapAdapter(RecyclerView.Adapter adapter, boolean removeAndRecycleExistingViews) {
        super.swapAdapter(adapter, removeAndRecycleExistingViews);

        if (!(adapter instanceof LeanbackRecyclerView.SelectableAdapter)) {
            return;
        }

        this.adapter = (LeanbackRecyclerView.SelectableAdapter) adapter;
        this.adapter.setSelectedListener(selectedListener);
        this.adapter.setClickListener(clickListener);
    }

    public void setShouldAlignCenter(boolean shouldAlignCenter) {

    }

    /**
     * From the key paths in both grids, itemView is null, except for the A key here, which passes
     * a new unattached View.
     */
    public interface ItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View itemView, int position);
    }

    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }

    /**
     * Both grids call After at the last item and Before at the first, always passing false for
     * enabledWrap.
     */
    public interface OverScrollListener {
        void onOverScrollAfter(boolean enabledWrap);

        void onOverScrollBefore(boolean enabledWrap);
    }

    /**
     * Contract for adapters that own the selection; setSelectedPosition sets the index without
     * scrolling, which the view does itself.
     */
    public interface SelectableAdapter {

        /**
         * Every click, long-click and post-move scroll in both grids reads this index.
         */
        int getSelectedPosition();

        boolean isLastSelected();

        boolean isFirstSelected();

        /**
         * The grids scroll to getSelectedPosition right after this returns, so the new index must
         * already be set.
         */
        void moveNext();

        void movePrevious();

        void onFocusGained();

        void onFocusLost();

        void setClickListener(ItemClickListener itemClickListener);

        void setSelectedListener(ItemSelectedListener selectedListener);

        void setSelectedPosition(int position);

        /**
         * Turns the highlight on or off without changing the index; both move keys always turn it
         * on.
         */
        void setSelectionEnabled(boolean enabled);
    }
}
