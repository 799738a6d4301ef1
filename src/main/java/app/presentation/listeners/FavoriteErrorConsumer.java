/*
 * Handles a failed favorite change by flipping the channel's in-memory favorite flag back and
 * showing a short toast on the playback activity.
 */
package app.presentation.listeners;

import android.widget.Toast;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.db.model.Channel;

import io.reactivex.functions.Consumer;

import java.util.Objects;

public final class FavoriteErrorConsumer implements Consumer<Throwable> {
	public final PlaybackActivity activity;
	public final Channel channel;
	
	public final void accept(Throwable error) {
		Objects.requireNonNull(activity);
		
		// revert the favorite toggle
		boolean favorite = !channel.favorite;
		channel.favorite = favorite;
		
		// The error itself is neither logged nor rethrown; the toast is the only trace of it.
		Toast.makeText(activity, "Could not add to favorite", Toast.LENGTH_SHORT).show();
	}
	
	public FavoriteErrorConsumer(PlaybackActivity activity, Channel channel) {
		this.activity = activity;
		this.channel = channel;
	}
}
