package app.playback.state;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lordatro.jossstreamtv.presentation.view.fragments.SearchFragmentLegacy;

import java.util.Objects;

/**
 * Handles the keyboard action keys in the search box. The keyboard is toggled and focus moves to
 * the results list.
 */
public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchFragmentLegacy fragment;

    public SearchEditorActionListener(SearchFragmentLegacy searchFragmentLegacy) {
        this.fragment = searchFragmentLegacy;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        SearchFragmentLegacy searchFragmentLegacy = this.fragment;
        Objects.requireNonNull(searchFragmentLegacy);
        // Only action ids 5, 6 and 7 are handled. Returning false for any other id lets the system
        // apply its default handling.
        if (actionId != 6 && actionId != 7 && actionId != 5) {
            return false;
        }
        // toggleSoftInput flips the keyboard state, so it hides the keyboard only while the
        // keyboard is showing.
        if (searchFragmentLegacy.getActivity() != null) {
            ((InputMethodManager) searchFragmentLegacy.getActivity().getSystemService("input_method")).toggleSoftInput(0, 0);
        }
        ViewGroup viewGroup = searchFragmentLegacy.recyclerView;
        // The action still counts as handled when there is no list to focus.
        if (viewGroup == null) {
            return true;
        }
        viewGroup.requestFocus();
        return true;
    }
}
