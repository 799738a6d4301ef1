package app.playback.state;

import android.text.TextUtils;

import com.lordatro.jossstreamtv.presentation.view.fragments.SearchFragmentLegacy;

import io.reactivex.functions.Consumer;

import java.util.Objects;

/**
 * Turns a query string into a search on the view model.
 */
public final class SearchQueryConsumer implements Consumer {
    public final SearchFragmentLegacy fragment;

    public SearchQueryConsumer(SearchFragmentLegacy searchFragmentLegacy) {
        this.fragment = searchFragmentLegacy;
    }

    @Override
    public final void accept(Object query) {
        SearchFragmentLegacy fragment = this.fragment;
        int initialValue = SearchFragmentLegacy.initialValue;
        Objects.requireNonNull(fragment);
        String str = (String) query;
        // Null, an empty string and the literal "nil" all search with an empty string.
        if (!TextUtils.isEmpty(str) && !str.equals("nil")) {
            fragment.viewModel.setSearchQuery(str);
        } else {
            fragment.viewModel.setSearchQuery("");
        }
    }
}
