package app.presentation.listeners;

import android.preference.PreferenceManager;

import androidx.fragment.app.FragmentActivity;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.model.settings.SyncRegistry;
import app.playback.state.PassCodeDialog;

public final class PinSetListener implements PassCodeDialog.OnPassCodeEnteredListener {
	public final FragmentActivity activity;
	public final PlaybackActivity.PinCallback callback;
	
	public PinSetListener(FragmentActivity activity, PlaybackActivity.PinCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}
	
	public final void onPassCodeEntered(PassCodeDialog dialog, String pin) {
		// Đóng dialog
		dialog.dismissAllowingStateLoss();
		
		// The registry takes the new PIN and is marked verified only for the duration of the save,
		// then left unverified.
		SyncRegistry.getInstance().pin = pin;
		SyncRegistry.getInstance().pinVerified = true;
		
		// Lưu PIN
		PreferenceManager
			.getDefaultSharedPreferences(activity.getApplicationContext())
			.edit()
			.putString("pin", pin)
			.apply();
		
		SyncRegistry.getInstance().pin = pin;
		SyncRegistry.getInstance().pinVerified = false;
		
		callback.onVerified();
	}
}
