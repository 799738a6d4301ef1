/*
 * Handles keyboard actions in the search box. On done, previous or next it toggles the soft
 * keyboard and moves focus to the results list, consuming the action.
 */
package app.playback.state;

import android.content.Context;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lordatro.jossstreamtv.presentation.view.fragments.SearchFragmentLegacy;

import java.util.Objects;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    public final SearchFragmentLegacy fragment;

    public SearchEditorActionListener(SearchFragmentLegacy fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        Objects.requireNonNull(fragment);
        // Only the done, previous and next actions are handled. Returning false for any other id
        // lets the system apply its default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_PREVIOUS && actionId != EditorInfo.IME_ACTION_NEXT) {
            return false;
        }
        // toggleSoftInput(0, 0) flips the keyboard's visibility, so it hides the keyboard when it
        // is showing.
        if (fragment.getActivity() != null) {
            ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, 0);
        }
        ViewGroup viewGroup = fragment.recyclerView;
        // The action counts as handled even when there is no results list to focus.
        if (viewGroup == null) {
            return true;
        }
        viewGroup.requestFocus();
        return true;
    }
}
