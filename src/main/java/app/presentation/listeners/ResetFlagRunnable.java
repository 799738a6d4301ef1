/*
 * Sets the shared GuideLoader.isLoading flag back to false when run; the activity it holds is only
 * null-checked, not otherwise used.
 */
package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.guide.sync.GuideLoader;

import java.util.Objects;

public final class ResetFlagRunnable implements Runnable {
	public final PlaybackActivity activity;
	
	public final void run() {
		Objects.requireNonNull(this.activity);
		GuideLoader.isLoading.set(false);
	}
	
	public ResetFlagRunnable(PlaybackActivity activity) {
		this.activity = activity;
	}
}
