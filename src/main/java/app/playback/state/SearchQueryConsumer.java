/*
 * Passes each incoming search string to the view model, turning null, an empty string or the
 * literal "nil" into an empty query.
 */
package app.playback.state;

import android.text.TextUtils;

import com.lordatro.jossstreamtv.presentation.view.fragments.SearchFragmentLegacy;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class SearchQueryConsumer implements Consumer<String> {
    public final SearchFragmentLegacy fragment;

    public SearchQueryConsumer(SearchFragmentLegacy fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(String query) {
        Objects.requireNonNull(fragment);
        // TextUtils.isEmpty is true for null, so a null query never reaches equals.
        if (!TextUtils.isEmpty(query) && !query.equals("nil")) {
            fragment.viewModel.setSearchQuery(query);
        } else {
            fragment.viewModel.setSearchQuery("");
        }
    }
}
