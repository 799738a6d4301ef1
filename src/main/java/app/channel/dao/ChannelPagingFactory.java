/*
 * Supplies ChannelPagingSource pages of channel rows to the paging library. Each source reads the
 * DAO's database and watches the channel table, so a write there invalidates it and the library
 * calls create() for a replacement.
 */
package app.channel.dao;

import androidx.paging.DataSource;
import androidx.room.RoomSQLiteQuery;

import app.db.model.Channel;

/**
 * Creates a fresh paging source for each create() call, all sharing one query object.
 */
public class ChannelPagingFactory extends DataSource.Factory<Integer, Channel> {

    @Override
    public DataSource<Integer, Channel> create() {
        return new ChannelPagingSource(
                this,
                dao.database,
                query,
                false,
                "channel"
        );
    }

    /**
     * Both fields are set once in the constructor and read on every create() call.
     */
    public final ChannelDaoImpl dao;
    public final RoomSQLiteQuery query;

    public ChannelPagingFactory(final ChannelDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }
}
