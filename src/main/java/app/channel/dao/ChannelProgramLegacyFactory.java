/*
 * Hands the paging library a new ChannelProgramLegacySource for the stored query each time one is
 * needed, wired to the DAO's database.
 */
package app.channel.dao;

import androidx.paging.DataSource;
import androidx.room.RoomSQLiteQuery;

import app.db.model.ChannelWithPrograms;

public class ChannelProgramLegacyFactory extends DataSource.Factory<Integer, ChannelWithPrograms> {

    public final RoomSQLiteQuery query;
    public final ChannelDaoImpl dao;

    public ChannelProgramLegacyFactory(
            ChannelDaoImpl dao,
            RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * The source does not run in a transaction and observes RecentProgram and channel, so a write
     * to either table invalidates it and a later create() builds a replacement.
     */
    @Override
    public DataSource<Integer, ChannelWithPrograms> create() {
        return new ChannelProgramLegacySource(this,
                dao.database,
                query,
                false,
                "RecentProgram",
                "channel");
    }
}
