/*
 * Serves as the error callback of LockToggleCallback's database subscription, undoing the lock
 * flip made there and telling the user through a short toast.
 */
package app.presentation.listeners;

import android.widget.Toast;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.db.model.Channel;

import io.reactivex.functions.Consumer;

import java.util.Objects;

// Reverts the channel's lock state when saving it failed.
public final class LockChannelErrorHandler implements Consumer<Throwable> {
    public final PlaybackActivity activity;
    public final Channel channel;

    @Override
    public final void accept(Throwable error) {
        Objects.requireNonNull(activity);
        // Flipping again restores the value from before onVerified; for example, true becomes
        // false there and goes back to true here.
        channel.locked = !channel.locked;
        Toast.makeText(activity, "Could not lock channel", Toast.LENGTH_SHORT).show();
    }

    public LockChannelErrorHandler(PlaybackActivity activity, Channel channel) {
        this.activity = activity;
        this.channel = channel;
    }
}
