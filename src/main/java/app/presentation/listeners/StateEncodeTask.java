/*
 * Fills in the state's media URL from the current channel before marshalling; when a Parcel write
 * or marshall fails, the result is an empty string, and StateDecodeTask turns such text back into
 * a state.
 */
package app.presentation.listeners;

import android.os.Parcel;
import android.util.Base64;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.playback.state.PlayerFragment;

import java.util.concurrent.Callable;

// Serializes the playback state to a Base64 string through a Parcel.
public final class StateEncodeTask implements Callable<String> {
    public final PlaybackActivity activity;
    public final PlayerFragment.PlaybackState state;

    @Override
    public final String call() {
        // This changes the passed state object itself and needs activity.currentChannel to be set.
        state.mediaUrl = activity.currentChannel.uri;
        byte[] bytes = null;
        byte[] byteArray;
        // This first pass only decides between the empty result and encoding; its bytes are not
        // used.
        try {
            Parcel parcel = Parcel.obtain();
            state.writeToParcel(parcel, 0);
            byteArray = parcel.marshall();
            parcel.recycle();
        } catch (Throwable e) {
            byteArray = null;
        }
        String encoded;
        if (byteArray == null) {
            encoded = "";
        } else {
            try {
                // The state is marshalled again here, and these bytes are what gets encoded.
                Parcel parcel = Parcel.obtain();
                state.writeToParcel(parcel, 0);
                byte[] marshalled = parcel.marshall();
                parcel.recycle();
                bytes = marshalled;
            } catch (Throwable e) {
            }
            // NO_WRAP keeps line breaks out of the output, so it fits in one preference value.
            encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);
        }
        return encoded;
    }

    public StateEncodeTask(PlaybackActivity activity, PlayerFragment.PlaybackState state) {
        this.activity = activity;
        this.state = state;
    }
}
