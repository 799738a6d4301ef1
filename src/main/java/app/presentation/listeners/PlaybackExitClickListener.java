/*
 * On any dialog button, hides the system UI again and restores focus in the playback activity; the
 * dialog and button index are ignored.
 */
package app.presentation.listeners;

import android.content.DialogInterface;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

public final class PlaybackExitClickListener implements DialogInterface.OnClickListener {
	public final PlaybackActivity activity;
	
	public final void onClick(DialogInterface dialogInterface, int which) {
		activity.hideSystemUi();
		activity.restoreFocus();
	}
	
	public PlaybackExitClickListener(PlaybackActivity activity) {
		this.activity = activity;
	}
}
