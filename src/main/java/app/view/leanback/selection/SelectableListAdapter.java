/*
 * Paged counterpart of SelectableAdapter: a PagedListAdapter whose selection calls all go to a
 * SelectionHelper over this adapter, and whose created holders are registered with that helper so
 * selection changes repaint them. Subclasses implement onCreateItemViewHolder and pass a DiffUtil
 * item callback for paging updates.
 */
package app.view.leanback.selection;

import android.view.ViewGroup;

import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

@SuppressWarnings({"Convert2Diamond", "unused"})
public abstract class SelectableListAdapter<T, VH extends RecyclerView.ViewHolder>
        extends PagedListAdapter<T, VH>
        implements LeanbackRecyclerView.SelectableAdapter {

    // The field is not final but is assigned once in the constructor; callers reach the selection
    // state through it.
    public SelectionHelper<VH> selectionHelper;
    // Starts false, but the constructor sets it to true, so it is true on every constructed
    // adapter.
    public boolean selectable = false;

    // diffCallback goes to PagedListAdapter, which uses it to compare items when a new PagedList
    // is submitted.
    public SelectableListAdapter(DiffUtil.ItemCallback<T> diffCallback) {
        super(diffCallback);
        selectable = true;
        selectionHelper = new SelectionHelper<>(this);
    }

    @Override
    public void moveNext() { selectionHelper.moveNext(); }

    @Override
    public void setSelectedPosition(int position) { selectionHelper.setSelectedPosition(position); }

    @Override
    public void movePrevious() { selectionHelper.movePrevious(); }

    @Override
    public void setSelectedListener(LeanbackRecyclerView.ItemSelectedListener listener) {
        selectionHelper.onItemSelectedListener = listener;
    }

    @Override
    public void setClickListener(LeanbackRecyclerView.ItemClickListener listener) {
        selectionHelper.onItemClickListener = listener;
    }

    @Override
    public boolean isLastSelected() { return selectionHelper.isLastSelected(); }

    @Override
    public void onFocusLost() { selectionHelper.onFocusLost(); }

    @Override
    public boolean isFirstSelected() { return selectionHelper.isFirstSelected(); }

    @Override
    public void setSelectionEnabled(boolean enabled) {
        selectionHelper.setSelectionEnabled(enabled);
    }

    @Override
    public void onFocusGained() { selectionHelper.onFocusGained(); }

    @Override
    public int getSelectedPosition() { return selectionHelper.selectedPosition; }

    // Final so that a subclass cannot skip registering its holders with the helper.
    @Override
    public final VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = onCreateItemViewHolder(parent, viewType);
        selectionHelper.attachedHolders.add(holder);
        return holder;
    }

    public abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);
}
