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

    public abstract int setFavOrder(int newOrder, int oldOrder);

    public abstract int updateTempChannels(List<ChannelSnapshot> channels);

    public abstract void insertTempChannels(List<ChannelSnapshot> channels);

    // Applies the task's update in three steps, using -1 as a temporary placeholder value.
    public void moveFavorite(SyncTask task) {
    // A null task does nothing.
    if (task != null) {
        try {
            // Only a ProgramLoader is accepted. Any other SyncTask fails this cast, and the error
            // is rethrown below as a RuntimeException.
            ProgramLoader move = (ProgramLoader) task;
            AppDatabase database = move.database;
            int fromOrder = move.fromFavOrder;
            boolean shiftOthersDown = move.movesDown;
            int toOrder = move.toFavOrder;
            // The first step parks the moved channel's order at -1, the third gives it the target
            // order. This order keeps the shifting step between them.
            database.getChannelDao().setFavOrder(-1, fromOrder);
            // The flag picks whether the favorites between the two orders shift down or up by
            // one.
            if (shiftOthersDown) {
                database.getChannelDao().shiftFavOrdersDown(toOrder, fromOrder);
            } else {
                database.getChannelDao().shiftFavOrdersUp(toOrder, fromOrder);
            }
            database.getChannelDao().setFavOrder(toOrder, -1);
        } catch (Throwable e) {
            throw new RuntimeException(e);
        }
    }
}
    public interface SyncTask {
    }

    public abstract void replaceChannels();

    public abstract int updateChannels(Channel... channels);

    public abstract List<ChannelSnapshot> getTempChannelsByName(Set<String> names);

    public abstract List<ChannelTag> getTvgShifts(String[] tvgIds);

    public abstract int getMaxFavOrder(int profile);

    public abstract List<String> getFavoriteNames(int profile);

    public abstract List<String> getLockedNames(int profile);

    public abstract int countChannels(int profile);

    public abstract List<SyncItem> getFavoriteOrders(int profile);

    public abstract void deleteAllTempChannels();

    public abstract int shiftFavOrdersDown(int toOrder, int fromOrder);

    public abstract int shiftFavOrdersUp(int toOrder, int fromOrder);

    public abstract DataSource.Factory<Integer, Channel> getPagedByName(String query, int profile);

    public abstract DataSource.Factory<Integer, Channel> getPagedAll();

    public abstract LiveData<List<String>> observeGroupNames(int profile);

}
