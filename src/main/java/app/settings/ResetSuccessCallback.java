/*
 * After the current PIN is verified, clears the PIN held in SyncRegistry, then asks for a PIN
 * again with PinSetCallback as the handler for the result.
 */
package app.settings;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.model.settings.SyncRegistry;

public final class ResetSuccessCallback implements PlaybackActivity.PinCallback {
    public final SettingsFragment fragment;

    public ResetSuccessCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onVerified() {
        SyncRegistry.getInstance().pin = null;
        PlaybackActivity.askPin(new PinSetCallback(fragment), fragment.getActivity());
    }
}
