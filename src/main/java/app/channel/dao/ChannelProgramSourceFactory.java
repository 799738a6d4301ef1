/*
 * Creates a new ChannelProgramPagedSource over the stored query on each request from the paging
 * library, using the DAO's database.
 */
package app.channel.dao;

import androidx.paging.DataSource;
import androidx.room.RoomSQLiteQuery;

import app.db.model.ChannelWithPrograms;

public class ChannelProgramSourceFactory extends DataSource.Factory<Integer, ChannelWithPrograms> {

    public final RoomSQLiteQuery query;
    public final ChannelDaoImpl dao;

    public ChannelProgramSourceFactory(
            ChannelDaoImpl dao,
            RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * The source runs without a transaction and observes RecentProgram and channel; a write to
     * either invalidates it, and paging asks for a replacement through create().
     */
    @Override
    public DataSource<Integer, ChannelWithPrograms> create() {
        return new ChannelProgramPagedSource(this,
                dao.database,
                query,
                false,
                "RecentProgram",
                "channel");
    }
}
