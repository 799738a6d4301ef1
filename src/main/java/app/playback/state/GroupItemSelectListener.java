/*
 * Handles a click in the group picker by reading the group string at that position from the
 * adapter's differ, reporting the group and its position to the fragment's listener, and closing
 * the picker.
 */
package app.playback.state;

import android.view.View;

import app.ui.adapters.StringRadioAdapter;

import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.fragments.SelectGroupFragment;

public final class GroupItemSelectListener implements LeanbackRecyclerView.ItemClickListener {
    public final SelectGroupFragment fragment;

    @Override
    public final void onItemClick(View view, int position) {
        StringRadioAdapter adapter = fragment.adapter;
        if (adapter != null) {
            // No bounds check: position must be a valid index into the differ's current list.
            String group = adapter.differ.getCurrentList().get(position);
            SelectGroupFragment.OnGroupSelectedListener listener = fragment.listener;
            if (listener != null) {
                listener.onGroupSelected(group, position);
            }
            // The picker closes whether or not a listener is set; a null adapter skips the lookup,
            // the report and the dismissal alike.
            fragment.dismiss();
        }
    }

    public GroupItemSelectListener(SelectGroupFragment fragment) {
        this.fragment = fragment;
    }
}
