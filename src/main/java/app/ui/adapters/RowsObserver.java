package app.ui.adapters;

import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;

/**
 * Listens to ContentRows' differ for each new current list. The differ's update callback already
 * reports every changed range to the rows' observers, so nothing more is needed here.
 */
public final class RowsObserver implements AsyncPagedListDiffer.PagedListListener<Object> {
    public final ContentRows rows;

    public RowsObserver(ContentRows rows) {
        this.rows = rows;
    }

    /**
     * previousList is null for the first list; neither list is read here.
     */
    @Override
    public void onCurrentListChanged(PagedList<Object> previousList, PagedList<Object> currentList) {
    }
}
