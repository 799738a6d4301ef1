package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.SearchFragmentLegacy;

/**
 * Pushes each new result list into the search adapter.
 */
public final class SearchResultObserver implements b.o.t {
    public final SearchFragmentLegacy fragment;

    public SearchResultObserver(SearchFragmentLegacy searchFragmentLegacy) {
        this.fragment = searchFragmentLegacy;
    }

    @Override
    public final void a(Object obj) {
        SearchFragmentLegacy searchFragmentLegacy = this.fragment;
        b.t.i_2 results = (b.t.i_2) obj;
        // Clearing the list first makes the adapter accept the new list even when it is the same
        // object as the current one.
        searchFragmentLegacy.adapter.q(null);
        searchFragmentLegacy.adapter.q(results);
    }
}
