/*
 * Keeps one list's selection state for a Leanback adapter: the selected index, a lock flag set
 * while the list lacks focus, the weakly held view holders, and the click and selection listeners.
 * Index moves are clamped to the adapter's range. setSelectionEnabled repaints every registered
 * holder so that only the row at the selected index shows as selected, and no row does while
 * locked; bindSelection applies the same rule when a row is bound and gives the row a click
 * handler.
 */
package app.view.leanback.selection;

import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

@SuppressWarnings({"Convert2Diamond", "WeakerAccess"})
public class SelectionHelper<VH extends RecyclerView.ViewHolder>
        implements LeanbackRecyclerView.SelectableAdapter {

    public final RecyclerView.Adapter adapter;
    public int selectedPosition = 0;
    public boolean locked = false;
    // selection mode read by the playlist's group strip; 0 is the only mode set
    public int mode = 0;
    // Weak keys let holders that RecyclerView drops be garbage-collected without explicit removal;
    // the adapters add to this set in onCreateViewHolder.
    public Set<RecyclerView.ViewHolder> attachedHolders = Collections.newSetFromMap(new WeakHashMap<RecyclerView.ViewHolder, Boolean>());
    public LeanbackRecyclerView.ItemClickListener onItemClickListener;
    public LeanbackRecyclerView.ItemSelectedListener onItemSelectedListener;

    public SelectionHelper(RecyclerView.Adapter<VH> adapter) {
        this.adapter = adapter;
    }

    public void bindSelection(VH holder, int position) {
        // Uses the same rule as the repaint loop below, so a freshly bound row matches a repainted
        // one.
        boolean selected = (!locked) && (position == selectedPosition);
        holder.itemView.setSelected(selected);
        holder.itemView.setOnClickListener(new SelectionClickListener(this, position));
    }

    // The index is capped at the last position: with 5 items, 4 stays 4; an empty adapter gives
    // -1.
    @Override
    public void moveNext() {
        selectedPosition = Math.min(selectedPosition + 1, adapter.getItemCount() - 1);
    }

    @Override
    public void setSelectedPosition(int position) {
        // Negative input maps to 0 and anything past the end maps to count-1; for example, 9 with
        // 5 items becomes 4, and with no items any non-negative input gives -1.
        if (position < 0) {
            selectedPosition = 0;
        } else {
            selectedPosition = Math.min(position, adapter.getItemCount() - 1);
        }
    }

    // The index floors at 0, so -1 from an empty list becomes 0.
    @Override
    public void movePrevious() { selectedPosition = Math.max(selectedPosition - 1, 0); }

    @Override
    public void setSelectedListener(LeanbackRecyclerView.ItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    @Override
    public void setClickListener(LeanbackRecyclerView.ItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public boolean isLastSelected() { return selectedPosition == (adapter.getItemCount() - 1); }

    @Override
    public void onFocusLost() {
        // Locking before the repaint makes every registered row show as unselected, while
        // selectedPosition itself is kept for when focus returns.
        locked = true;
        setSelectionEnabled(false);
    }

    @Override
    public boolean isFirstSelected() { return selectedPosition == 0; }

    @Override
    public void onFocusGained() {
        // Unlocks and repaints the rows without notifying the selection listener.
        locked = false;
        setSelectionEnabled(false);
    }

    @Override
    public int getSelectedPosition() { return selectedPosition; }

    // Optionally notifies the selection listener, then refreshes the selected state of every created holder
    @Override
    public void setSelectionEnabled(boolean enabled) {
        // Only true notifies the listener, and it reports the stored index even while the helper
        // is locked.
        if (enabled) {
            LeanbackRecyclerView.ItemSelectedListener listener = onItemSelectedListener;
            if (listener != null) {
                listener.onItemSelected(selectedPosition);
            }
        }
        for (RecyclerView.ViewHolder holder: attachedHolders) {
            // A failure on one holder is swallowed, and the loop goes on to the next holder.
            try {
                //noinspection ConstantConditions
                boolean selected = (!locked) && (holder.getLayoutPosition() == selectedPosition);
                holder.itemView.setSelected(selected);
            } catch (Exception ignored) {}
        }
    }
}
