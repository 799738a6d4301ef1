/*
 * Base RecyclerView adapter for Leanback lists that hands every selection call to a
 * SelectionHelper bound to this adapter. Subclasses supply rows through onCreateItemViewHolder;
 * the final onCreateViewHolder registers each new holder with the helper, so later selection
 * changes can repaint that holder without a rebind.
 */
package app.view.leanback.selection;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

@SuppressWarnings("Convert2Diamond")
public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH>
        implements LeanbackRecyclerView.SelectableAdapter {
    
    /**
     * The helper is built with this adapter so that position clamping uses its item count; it also
     * keeps the registered holders and the two listeners.
     */
    public final SelectionHelper<VH> selector = new SelectionHelper<VH>(this);

    @Override
    public void moveNext() { selector.moveNext(); }

    @Override
    public void setSelectedPosition(int position) { selector.setSelectedPosition(position); }

    @Override
    public void movePrevious() { selector.movePrevious(); }

    @Override
    public void setSelectedListener(LeanbackRecyclerView.ItemSelectedListener listener) {
        selector.onItemSelectedListener = listener;
    }

    @Override
    public void setClickListener(LeanbackRecyclerView.ItemClickListener listener) {
        selector.onItemClickListener = listener;
    }

    @Override
    public boolean isLastSelected() { return selector.isLastSelected(); }

    @Override
    public void onFocusLost() { selector.onFocusLost(); }

    @Override
    public boolean isFirstSelected() { return selector.isFirstSelected(); }

    @Override
    public void setSelectionEnabled(boolean enabled) { selector.setSelectionEnabled(enabled); }

    @Override
    public void onFocusGained() { selector.onFocusGained(); }

    /**
     * Reads the helper's field directly, which gives the same value as the helper's
     * getSelectedPosition.
     */
    @Override
    public int getSelectedPosition() { return selector.selectedPosition; }

    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = onCreateItemViewHolder(parent, viewType);
        // The holder set holds weak references, so holders the adapter drops can still be
        // garbage-collected.
        selector.attachedHolders.add(holder);
        return holder;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);
}
