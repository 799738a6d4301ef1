/*
 * Dialog fragment that lists days in a LeanbackRecyclerView and marks one of them as chosen.
 * onCreate reads the chosen day, a reference time and a position from the arguments.
 * onActivityCreated then binds the view, builds a DateRadioAdapter from those values and sends
 * item clicks to a GroupDayItemSelectListener. The host activity becomes the OnDaySelectedListener
 * only if it implements that interface, and that reference is dropped in onDetach.
 */
package com.lordatro.jossstreamtv.presentation.view.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

import app.ui.adapters.DateRadioAdapter;
import app.tv.client.presentation.view.dialogs.LoadingDialog;
import app.playback.state.GroupDayItemSelectListener;

public class SelectDayFragment extends DialogFragment {
    public static final int REQUEST_CODE = 1;
    /**
     * Index the list is centred on, and the fallback when the arguments carry no selected
     * position.
     */
    public static final int defaultPosition = 0;
    @BindView(R.id.days_list)
    public LeanbackRecyclerView daysList;
    public DateRadioAdapter adapter;
    public OnDaySelectedListener listener;
    public String selectedDay = "";
    /**
     * Stays 0 when the fragment has no argument bundle, because onCreate only assigns it inside
     * the null check.
     */
    public long currentTime;
    public int selectedPosition;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs the view returned by onCreateView, which the lifecycle supplies before
        // onActivityCreated; getView() is null before that point.
        ButterKnife.bind(this, getView());
        // onCreate has already run by now, so the adapter gets the argument values, or the empty
        // day and zero time when no bundle was set.
        adapter = new DateRadioAdapter(currentTime, selectedDay);
        adapter.setSelectedPosition(selectedPosition);
        daysList.setAlignItemCenter(true, defaultPosition);
        // A host that does not implement the interface leaves listener null.
        if (getActivity() instanceof OnDaySelectedListener) {
            listener = (OnDaySelectedListener) getActivity();
        }
        daysList.setOnItemClickListener(new GroupDayItemSelectListener(this));
        daysList.setAdapter(adapter);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_day, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedDay = bundle.getString("selected_day", "");
            // The current time is used only when a bundle exists but lacks this key.
            currentTime = bundle.getLong("current_time", System.currentTimeMillis());
            selectedPosition = bundle.getInt("selected_position", defaultPosition);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the activity reference so the detached fragment does not hold it.
        this.listener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the fragment is shown as a dialog, DialogFragment places the view from onCreateView
        // inside this dialog.
        return new LoadingDialog(getContext());
    }

    public interface OnDaySelectedListener {
        void onDaySelected(DateRadioAdapter.DateItem item, int position);
    }
}
