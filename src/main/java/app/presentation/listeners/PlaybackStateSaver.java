/*
 * Stores each emitted string under the "playback_state" key of the app's default shared
 * preferences; apply() writes to disk asynchronously, so accept returns without waiting.
 */
package app.presentation.listeners;

import android.preference.PreferenceManager;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;
import io.reactivex.functions.Consumer;

public final class PlaybackStateSaver implements Consumer<String> {
    public final PlaybackActivity activity;

    @Override
    public final void accept(String state) {
        PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext()).edit().putString("playback_state", state).apply();
    }

    public PlaybackStateSaver(PlaybackActivity activity) {
        this.activity = activity;
    }
}
