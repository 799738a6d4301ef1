/*
 * Handles a click in the day picker: it looks up the clicked day, reports the day and its position
 * to the fragment's listener, then closes the picker.
 */
package app.playback.state;

import android.view.View;

import app.ui.adapters.DateRadioAdapter;

import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.fragments.SelectDayFragment;

public final class GroupDayItemSelectListener implements LeanbackRecyclerView.ItemClickListener {
    public final SelectDayFragment fragment;

    @Override
    public final void onItemClick(View view, int position) {
        DateRadioAdapter adapter = fragment.adapter;
        if (adapter != null) {
            // A position outside 0 to itemCount-1 gives a null day that is still reported; for
            // example, -1 on a list of seven days.
            DateRadioAdapter.DateItem day = position >= 0 && position < adapter.getItemCount() ? adapter.dateItems.get(position) : null;
            SelectDayFragment.OnDaySelectedListener listener = fragment.listener;
            if (listener != null) {
                listener.onDaySelected(day, position);
            }
            // The picker is dismissed even when no listener is set, but the whole click is ignored
            // while the adapter is null.
            fragment.dismiss();
        }
    }

    public GroupDayItemSelectListener(SelectDayFragment fragment) {
        this.fragment = fragment;
    }
}
