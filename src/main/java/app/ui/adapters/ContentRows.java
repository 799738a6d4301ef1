/*
 * Adapts a paged list to a Leanback ObjectAdapter: get and size read through an
 * AsyncPagedListDiffer. The differences it computes reach listeners through listCallback, while
 * RowsObserver is told of each new paged list.
 */
package app.ui.adapters;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;
import androidx.paging.AsyncPagedListDiffer;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

public class ContentRows extends ObjectAdapter {

    public final AsyncPagedListDiffer<Object> items;

    public ContentRows(DiffUtil.ItemCallback diffCallback, Presenter presenter) {
        super(presenter);
        // Field initializers run before the constructor body, so listCallback and observer already
        // exist here even though they are declared below.
        items = new AsyncPagedListDiffer<>(listCallback, new AsyncDifferConfig.Builder<Object>(diffCallback).build());
        items.addPagedListListener(observer);
    }

    public final AsyncPagedListDiffer.PagedListListener<Object> observer = new RowsObserver(this);

    @Override
    public Object get(int position) {
        return items.getItem(position);
    }

    @Override
    public int size() {
        return items.getItemCount();
    }

    public final ListUpdateCallback listCallback = new ListUpdateCallback() {
        @Override
        public void onInserted(int position, int count) {
            ContentRows.this.notifyItemRangeInserted(position, count);
        }
        @Override
        public void onRemoved(int position, int count) {
            // Removals are reported as a full change rather than a range, so every presenter row
            // is rebound.
            ContentRows.this.notifyChanged();
        }
        @Override
        public void onMoved(int fromPosition, int toPosition) {
            ContentRows.this.notifyItemMoved(fromPosition, toPosition);
        }
        @Override
        public void onChanged(int position, int count, Object payload) {
            ContentRows.this.notifyItemRangeChanged(position, count);
        }
    };

}
