/*
 * Observer that hands each paged list it receives straight to submitList on the BrowseFragment's
 * contentRows items, with no filtering or null check.
 */
package app.playback.state;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.lordatro.jossstreamtv.presentation.view.fragments.BrowseFragment;

public final class PagedListObserver implements Observer<PagedList> {
    public final BrowseFragment fragment;

    @Override
    public final void onChanged(PagedList pagedList) {
        fragment.contentRows.items.submitList(pagedList);
    }

    public PagedListObserver(BrowseFragment fragment) {
        this.fragment = fragment;
    }
}
