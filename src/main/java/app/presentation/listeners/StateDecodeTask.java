package app.presentation.listeners;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import app.playback.state.PlayerFragment;

import java.util.concurrent.Callable;

// Restores a playback state from its Base64-encoded Parcel form; yields null on failure.
public final class StateDecodeTask implements Callable<PlayerFragment.PlaybackState> {
    /**
     * Expected to be text produced by StateEncodeTask with the same NO_WRAP flag.
     */
    public final String encoded;

    @Override
    public final PlayerFragment.PlaybackState call() {
        // A fresh state stands for "nothing saved": RxJava rejects null from a callable.
        PlayerFragment.PlaybackState state = new PlayerFragment.PlaybackState();
        try {
            // Invalid Base64 throws IllegalArgumentException, which the outer catch turns into
            // the fresh state.
            byte[] decoded = Base64.decode(encoded, Base64.NO_WRAP);
            if (decoded == null) {
                return null;
            }
            Parcel parcel = Parcel.obtain();
            try {
                Parcelable.Creator<PlayerFragment.PlaybackState> creator = PlayerFragment.PlaybackState.CREATOR;
                parcel.unmarshall(decoded, 0, decoded.length);
                // The read position must be reset after unmarshall, or createFromParcel reads from
                // the end.
                parcel.setDataPosition(0);
                state = creator.createFromParcel(parcel);
                return state;
            } catch (Throwable e) {
                // Any failure inside the creator yields the fresh state, since state is assigned only after
                // success.
                return state;
            } finally {
                // recycled on failure too
                parcel.recycle();
            }
        } catch (Exception e) {
            return state;
        }
    }

    public StateDecodeTask(String encoded) {
        this.encoded = encoded;
    }
}
