/*
 * Opens the SelectGroupFragment dialog when the EPG group button is clicked, passing the current
 * channel filter name and the filter group index under fixed Bundle keys.
 */
package app.presentation.listeners;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;
import com.lordatro.jossstreamtv.presentation.view.fragments.SelectGroupFragment;

import java.util.Objects;

public final class EpgGroupClickListener implements View.OnClickListener {
    public final EpgActivity activity;

    @Override
    public final void onClick(View view) {
        // Fails fast with NullPointerException when the activity is null.
        Objects.requireNonNull(activity);
        Bundle args = new Bundle();
        args.putString("selected_group", activity.selectedChannelFilter);
        args.putInt("selected_group_position", activity.filterGroupIndex);
        // Skipped once the activity is finishing; the null check on the FragmentManager guards
        // show(), which needs a manager.
        if (!activity.isFinishing()) {
            SelectGroupFragment channelFragment = new SelectGroupFragment();
            channelFragment.setArguments(args);
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager != null) {
                channelFragment.show(fragmentManager, "SelectDialogFragment");
            }
        }
    }

    public EpgGroupClickListener(EpgActivity activity) {
        this.activity = activity;
    }
}
