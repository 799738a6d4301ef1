/*
 * Preference dialog that records on a SettingsFragment's confirmation preference whether the user
 * accepted it. On attach it takes that preference from its target fragment, but only when the
 * target is a SettingsFragment. On close it stores the result, persists it and updates dependent
 * preferences. Without such a target, closing changes nothing.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.preference.PreferenceDialogFragmentCompat;

import com.lordatro.jossstreamtv.ui.components.ConfirmationDialogPreference;

import app.settings.SettingsFragment;

public class ConfirmationDialogFragment extends PreferenceDialogFragmentCompat {
    public ConfirmationDialogPreference preference;

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (preference != null) {
            preference.confirmed = positiveResult;
            preference.persistConfirmed(positiveResult);
            // A declined dialog disables the dependents and an accepted one enables them.
            preference.notifyDependencyChange(!positiveResult);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (getTargetFragment() instanceof SettingsFragment) {
                preference = ((SettingsFragment) getTargetFragment()).confirmationPreference;
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            if (getTargetFragment() instanceof SettingsFragment) {
                preference = ((SettingsFragment) getTargetFragment()).confirmationPreference;
            }
        } catch (Exception ignored) {}
    }
}
