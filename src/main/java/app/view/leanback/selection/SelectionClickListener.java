/*
 * Click handler attached to one row by SelectionHelper.bindSelection, carrying the row's position
 * as of that bind. It selects the row if needed, then always reports the click.
 */
package app.view.leanback.selection;

import android.view.View;

import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

public final class SelectionClickListener implements View.OnClickListener {
    public final SelectionHelper<?> selector;
    public final int position;

    @Override
    public void onClick(View v) {
        // A row counts as selected only while the helper is unlocked, so after focus loss even a
        // click on the current index runs the select-and-notify path, and rows stay painted
        // unselected because the lock remains.
        boolean selected = (!selector.locked) && (position == selector.selectedPosition);
        if (!selected) {
            selector.setSelectedPosition(position);
            selector.setSelectionEnabled(true);
        }
        // The click listener is called whether or not the selection changed, so callers also see
        // repeat clicks on the selected row.
        LeanbackRecyclerView.ItemClickListener listener = selector.onItemClickListener;
        if (listener != null) {
            listener.onItemClick(v, position);
        }
    }

    public SelectionClickListener(SelectionHelper<?> selector, int position) {
        this.selector = selector;
        this.position = position;
    }
}
