/*
 * Saves a channel's lock state as a Callable. When the channel is unlocked, its display name is
 * removed from the locked.json map, which is read with Gson and saved back through LocalStore. A
 * locked channel skips the file entirely. The channel is then updated through the channel DAO, and
 * that result is returned.
 */
package app.presentation.listeners;

import com.google.gson.Gson;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.db.model.Channel;
import app.guide.sync.ChannelOrderMapTypeToken;
import app.util.LocalStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Objects;
import java.util.concurrent.Callable;

public final class LockedRemover implements Callable {
	public final PlaybackActivity activity;
	public final Channel channel;
	public final AppDatabase database;
	
	public LockedRemover(PlaybackActivity activity, Channel channel, AppDatabase database) {
		this.activity = activity;
		this.channel = channel;
		this.database = database;
	}
	
	public final Object call() {
		Objects.requireNonNull(activity);
		if (!channel.locked) {
			String name = channel.displayName;
			Type type = (new ChannelOrderMapTypeToken()).getType();
			
			try {
				// If locked.json does not exist, FileNotFoundException is caught below as an
				// IOException, and only the database update follows.
				FileInputStream fileInputStream = activity.openFileInput("locked.json");
				
				try {
					Reader reader = new InputStreamReader(fileInputStream);
					HashMap map = (new Gson()).fromJson(reader, type);
					reader.close();
					// An empty file reads as null and has nothing to drop.
					if (map != null) map.remove(name);
					LocalStore.saveLockedMap(activity, map);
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
		
		// The DAO update runs in both branches, and its return value is what call returns.
		return database.getChannelDao().updateChannels(channel);
	}
}
