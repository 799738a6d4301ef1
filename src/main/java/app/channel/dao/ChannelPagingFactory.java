package app.channel.dao;

import app.db.model.Channel;

/**
 * Creates a fresh paging source for each a() call, all sharing one query object.
 */
public class ChannelPagingFactory extends b.t.e_2.a_2<Integer, Channel> {

    @Override
    public b.t.e_2<Integer, Channel> a() {
        // Not in a transaction; watches the channel table.
        return new ChannelPagingSource(
                this,
                dao.database,
                query,
                false,
                "channel"
        );
    }

    public final ChannelDaoImpl dao;
    public final b.w.k query;

    public ChannelPagingFactory(final ChannelDaoImpl dao, final b.w.k query) {
        this.dao = dao;
        this.query = query;
    }
}
