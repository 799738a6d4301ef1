package app.presentation.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;
import com.lordatro.jossstreamtv.presentation.view.fragments.SelectDayFragment;

import java.util.Objects;

/**
 * Opens the day picker dialog seeded with the guide's time range and current day.
 */
public final class EpgDayClickListener implements View.OnClickListener {
    public final EpgActivity activity;

    @Override
    public final void onClick(View view) {
        EpgActivity epgActivity = this.activity;
        Objects.requireNonNull(epgActivity);
        Bundle args = new Bundle();
        // The earliest start time lets the dialog build its list of days.
        args.putLong("current_time", epgActivity.earliestStartMillis);
        args.putString("selected_day", epgActivity.selectedDateLabel);
        args.putInt("selected_position", epgActivity.selectedDayIndex);

        // A dialog is never shown on a finishing activity.
        if (!epgActivity.isFinishing()) {
            SelectDayFragment dateFragment = new SelectDayFragment();
            dateFragment.setArguments(args);
            FragmentManager fragmentManager = epgActivity.getSupportFragmentManager();
            if (fragmentManager != null) {
                dateFragment.show(fragmentManager, "SelectDayDialogFragment");
            }
        }
    }

    public EpgDayClickListener(EpgActivity activity) {
        this.activity = activity;
    }
}
