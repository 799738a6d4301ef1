/*
 * Saves a channel's favorite state as a Callable, with the work chosen by the current flag. A
 * channel marked favorite gets the next favorite order. An unmarked one has its display name
 * removed from the synced-favorites JSON map, which is read with Gson and written back through
 * LocalStore. In both cases the channel is then updated through the channel DAO, and that call's
 * result is returned.
 */
package app.presentation.listeners;

import com.google.gson.Gson;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.db.model.Channel;
import app.guide.sync.ChannelInfoMapTypeToken;
import app.util.LocalStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class FavoriteRemover implements Callable {
	public final PlaybackActivity activity;
	public final Channel channel;
	public final AppDatabase database;
	
	public FavoriteRemover(PlaybackActivity activity, Channel channel, AppDatabase database) {
		this.activity = activity;
		this.channel = channel;
		this.database = database;
	}
	
	public final Object call() {
		Objects.requireNonNull(activity);
		if (channel.favorite) {
			// The order is one above the highest order the DAO reports; a highest of 4 gives this
			// channel 5.
			channel.favOrder = database.getChannelDao().getMaxFavOrder(-1) + 1;
		} else {
			String name = channel.displayName;
			Type type = (new ChannelInfoMapTypeToken()).getType();
			
			try {
				// A missing file makes openFileInput throw FileNotFoundException, an IOException
				// caught below, so the file step is skipped and the database update still runs.
				FileInputStream fileInputStream = activity.openFileInput("favorites_sync.json");
				
				try {
					Reader reader = new InputStreamReader(fileInputStream);
					HashMap map = (new Gson()).fromJson(reader, type);
					reader.close();
					// An empty file reads as null and has nothing to drop.
					if (map != null) map.remove(name);
					LocalStore.saveSyncedFavorites(activity, map);
				} catch (Throwable throwable) {
					try {
						throw throwable;
					} finally {
						if (fileInputStream != null) {
							try {
								fileInputStream.close();
							} catch (Throwable throwable1) {
								throwable.addSuppressed(throwable1);
							}
						}
					}
				}
				if (fileInputStream != null) {
					fileInputStream.close();
				}
			} catch (IOException ignored) {
			}
		}
		
		// The update runs whatever happened with the file, and its result becomes the Callable's
		// result.
		return database.getChannelDao().updateChannels(channel);
	}
}
