/*
 * Receives current-list changes from an AsyncPagedListDiffer for a ContentRows target; on each
 * change it only checks that the target is non-null, throwing NullPointerException if not.
 */
package app.ui.adapters;

import androidx.paging.AsyncPagedListDiffer;
import androidx.paging.PagedList;

import java.util.Objects;

public final class StateChangeObserver implements AsyncPagedListDiffer.PagedListListener {
    public final ContentRows target;

    @Override
    public final void onCurrentListChanged(PagedList previousState, PagedList currentState) {
        Objects.requireNonNull(target);
    }

    public StateChangeObserver(ContentRows target) {
        this.target = target;
    }
}
