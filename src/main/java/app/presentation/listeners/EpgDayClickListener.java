/*
 * Opens the SelectDayFragment dialog when the EPG day button is clicked, passing the activity's
 * earliest start time, selected day label and selected day index as arguments.
 */
package app.presentation.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;
import com.lordatro.jossstreamtv.presentation.view.fragments.SelectDayFragment;

import java.util.Objects;

public final class EpgDayClickListener implements View.OnClickListener {
    public final EpgActivity activity;

    @Override
    public final void onClick(View view) {
        // Throws NullPointerException straight away if the listener was built with a null
        // activity.
        Objects.requireNonNull(activity);
        Bundle args = new Bundle();
        args.putLong("current_time", activity.earliestStartMillis);
        args.putString("selected_day", activity.selectedDateLabel);
        args.putInt("selected_position", activity.selectedDayIndex);

        // A finishing activity gets no dialog; the tag "SelectDayDialogFragment" names the shown
        // fragment in the FragmentManager.
        if (!activity.isFinishing()) {
            SelectDayFragment dateFragment = new SelectDayFragment();
            dateFragment.setArguments(args);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                dateFragment.show(fragmentManager, "SelectDayDialogFragment");
            }
        }
    }

    public EpgDayClickListener(EpgActivity activity) {
        this.activity = activity;
    }
}
