/*
 * Feeds each new paged list of search results to the fragment's adapter.
 */
package app.playback.state;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.lordatro.jossstreamtv.presentation.view.fragments.SearchFragmentLegacy;

public final class SearchResultObserver implements Observer<PagedList> {
    public final SearchFragmentLegacy fragment;

    public SearchResultObserver(SearchFragmentLegacy fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(PagedList results) {
        // Submitting null first empties the adapter, so each change starts from an empty list
        // before the new results are given.
        fragment.adapter.submitList(null);
        fragment.adapter.submitList(results);
    }
}
