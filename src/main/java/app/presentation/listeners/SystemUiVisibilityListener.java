/*
 * On every system UI visibility change, hides the system UI again if the activity uses TV
 * navigation; any exception from the check or the hide is swallowed.
 */
package app.presentation.listeners;

import android.view.View;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.tv.ui.TvUtils;

import java.util.Objects;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
	public final PlaybackActivity activity;
	
	public final void onSystemUiVisibilityChange(int i) {
		Objects.requireNonNull(activity);
		try {
			if (TvUtils.isTvNavigation(activity)) {
				activity.hideSystemUi();
			}
		} catch (Exception ignore) {
		}
	}
	
	public SystemUiVisibilityListener(PlaybackActivity activity) {
		this.activity = activity;
	}
}
