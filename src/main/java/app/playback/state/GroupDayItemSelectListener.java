package app.playback.state;

import android.view.View;

import app.ui.adapters.DateRadioAdapter;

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
        DateRadioAdapter adapter = fragment.adapter;
        if (adapter != null) {
            // An out-of-range index gives a null day, and the index is still passed on.
            DateRadioAdapter.DateItem day = i >= 0 && i < adapter.getItemCount() ? adapter.dateItems.get(i) : null;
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
