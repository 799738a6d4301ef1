package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.model.settings.SyncRegistry;
import app.playback.state.PassCodeDialog;

import java.util.Objects;

/**
 * Compares the entered PIN with the registry's PIN. A mismatch keeps the dialog open with an
 * error.
 */
public final class PinVerifyListener implements PassCodeDialog.OnPassCodeEnteredListener {
	public final PlaybackActivity.PinCallback callback;
	
	public PinVerifyListener(PlaybackActivity.PinCallback callback) {
		this.callback = callback;
	}
	
	public final void onPassCodeEntered(PassCodeDialog passCodeDialog, String pin) {
		
		String savedPin = SyncRegistry.getInstance().pin;
		if (!Objects.equals(pin, savedPin)) {
			passCodeDialog.setMessage("Invalid PIN");
		} else {
			passCodeDialog.dismissAllowingStateLoss();
			
			// A correct PIN marks the registry verified before the callback runs, and the callback may
			// rely on that.
			SyncRegistry.getInstance().pinVerified = true;
			callback.onVerified();
			// The callback has used the verified state; the next blocked channel asks again.
			SyncRegistry.getInstance().pinVerified = false;
		}
	}
}
