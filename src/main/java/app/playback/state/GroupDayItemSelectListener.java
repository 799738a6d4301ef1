package app.playback.state;

import android.view.View;

import app.presentation.adapter.DayAdapter;

import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.fragments.SelectDayFragment;

/**
 * Day picker click handler. It reports the clicked day to the fragment's listener and then
 * dismisses the picker.
 */
public final class GroupDayItemSelectListener implements LeanbackRecyclerView.ItemClickListener {
    public final SelectDayFragment fragment;

    @Override
    public final void onItemClick(View view, int i) {
        SelectDayFragment fragment = this.fragment;
        DayAdapter adapter = fragment.dayAdapter;
        if (adapter != null) {
            // An out-of-range index gives a null day, and the index is still passed on.
            DayAdapter.DayItem day = i >= 0 && i < adapter.getItemCount() ? adapter.days.get(i) : null;
            SelectDayFragment.OnDaySelectedListener listener = fragment.listener;
            if (listener != null) {
                listener.onDaySelected(day, i);
            }
            // Dismissal only happens when the fragment has an adapter.
            fragment.dismiss();
        }
    }

    public GroupDayItemSelectListener(SelectDayFragment fragment) {
        this.fragment = fragment;
    }
}
