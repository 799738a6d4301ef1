/*
 * Builds a new ChannelPagingSourceC on each create() call. Each source shares the stored query,
 * reads the DAO's database without a transaction and is invalidated by writes to the channel
 * table.
 */
package app.channel.dao;

import androidx.paging.DataSource;
import androidx.room.RoomSQLiteQuery;

import app.db.model.Channel;

public class ChannelPagingFactoryC extends DataSource.Factory<Integer, Channel> {

    @Override
    public DataSource<Integer, Channel> create() {
        return new ChannelPagingSourceC(
                this,
                dao.database,
                query,
                false,
                "channel"
        );
    }

    public final ChannelDaoImpl dao;
    public final RoomSQLiteQuery query;

    public ChannelPagingFactoryC(final ChannelDaoImpl dao, final RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }
}
