/*
 * When run, sends the user from PlaybackActivity back to StartupActivity and finishes the playback
 * screen, but only if the activity is still resumed.
 */
package app.presentation.listeners;

import android.content.Intent;

import androidx.lifecycle.Lifecycle;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;
import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

public final class StartupRedirectRunnable implements Runnable {
    public final PlaybackActivity activity;

    @Override
    public final void run() {
        PlaybackActivity playbackActivity = this.activity;
        // compareTo >= 0 holds only for RESUMED, the last lifecycle state; a paused or stopped
        // activity is left alone.
        boolean resumed = playbackActivity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0;
        if (resumed) {
            playbackActivity.startActivity(new Intent(playbackActivity, StartupActivity.class));
            playbackActivity.finish();
        }
    }

    public StartupRedirectRunnable(PlaybackActivity activity) {
        this.activity = activity;
    }
}
