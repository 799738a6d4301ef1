/*
 * Supplies a fresh ChannelProgramSimpleSource for the stored query whenever the paging library
 * requests one, using the DAO's database.
 */
package app.channel.dao;

import androidx.paging.DataSource;
import androidx.room.RoomSQLiteQuery;

import app.db.model.ChannelWithPrograms;

public class ChannelProgramSimpleFactory extends DataSource.Factory<Integer, ChannelWithPrograms> {

    public final RoomSQLiteQuery query;
    public final ChannelDaoImpl dao;

    public ChannelProgramSimpleFactory(
            ChannelDaoImpl dao,
            RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    /**
     * Each source runs outside a transaction and watches RecentProgram and channel; a change to
     * either invalidates it, and paging then calls create() again.
     */
    @Override
    public DataSource<Integer, ChannelWithPrograms> create() {
        return new ChannelProgramSimpleSource(this,
                dao.database,
                query,
                false,
                "RecentProgram",
                "channel");
    }
}
