/*
 * Click handler for the parental control PIN preference. It first asks for the current PIN, and on
 * success ResetSuccessCallback clears that PIN and prompts again.
 */
package app.settings;

import androidx.preference.Preference;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

public final class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public PreferenceClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        PlaybackActivity.askPin(new ResetSuccessCallback(fragment), fragment.getActivity());
        // Returning true marks the click as handled, so the preference skips its default action,
        // such as launching an attached intent.
        return true;
    }
}
