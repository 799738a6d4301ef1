package app.db.channel;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;

import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

import app.db.model.Channel;
import app.db.model.ChannelSnapshot;
import app.db.model.ChannelTag;
import app.model.settings.SyncItem;
import app.playback.state.ProgramLoader;

import java.util.List;
import java.util.Set;

public abstract class SyncDao {

    public abstract int countMatching(int p, int h);

    public abstract int upsertChannels(List<ChannelSnapshot> data);

    public abstract void insertChannels(List<ChannelSnapshot> data);

    // Applies the task's update in three steps, using -1 as a temporary placeholder value.
    public void runSync(SyncTask task) {
    // A null task does nothing.
    if (task != null) {
        try {
            // Only a ProgramLoader is accepted. Any other SyncTask fails this cast, and the error
            // is rethrown below as a RuntimeException.
            ProgramLoader instance = (ProgramLoader) task;
            AppDatabase database = instance.database;
            int playlistId = instance.fromFavOrder;
            boolean channelId = instance.movesDown;
            int stream_id = instance.toFavOrder;
            // The first step runs against -1 and the playlist id. The third step runs against the
            // stream id and -1. This order keeps the marking step between them.
            database.getChannelDao().countMatching(-1, playlistId);
            // The movesDown value picks whether the stream is marked active or inactive
            // for this playlist.
            if (channelId) {
                database.getChannelDao().markActive(stream_id, playlistId);
            } else {
                database.getChannelDao().markInactive(stream_id, playlistId);
            }
            database.getChannelDao().countMatching(stream_id, -1);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
    public interface SyncTask {
    }

    public abstract void reset();

    public abstract int insertEntries(Channel... data);

    public abstract List<ChannelSnapshot> getChannels(Set<String> d);

    public abstract List<ChannelTag> getPreviews(String[] d);

    public abstract int getSize(int d);

    public abstract List<String> getNames(int d);

    public abstract List<String> getUrls(int d);

    public abstract int countRows(int d);

    public abstract List<SyncItem> getEntries(int d);

    public abstract void deleteAll();

    public abstract int markActive(int p, int s);

    public abstract int markInactive(int p, int s);

    public abstract DataSource.Factory<Integer, Channel> getPagedByName(String n, int d);

    public abstract DataSource.Factory<Integer, Channel> getPagedAll();

    public abstract LiveData<List<String>> observeNames(int d);

}
