/*
 * PIN callback used when a new PIN has been entered. On verification it only shows a long toast
 * confirming the PIN was set, using the fragment's activity as the context.
 */
package app.settings;

import android.widget.Toast;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

public final class PinSetCallback implements PlaybackActivity.PinCallback {
    public final SettingsFragment fragment;

    public PinSetCallback(SettingsFragment settingsFragment) {
        this.fragment = settingsFragment;
    }

    @Override
    public final void onVerified() {
        Toast.makeText(this.fragment.getActivity(), "PIN Code set successfully", Toast.LENGTH_LONG).show();
    }
}
