package app.channel.dao;

import app.db.model.Channel;

/**
 * Creates source C over the channel table on each call, all sharing the same query.
 */
public class ChannelPagingFactoryC extends b.t.e_2.a_2<Integer, Channel> {

    @Override
    public b.t.e_2<Integer, Channel> a() {
        // Not in a transaction; watches the channel table.
        return new ChannelPagingSourceC(
                this,
                dao.database,
                query,
                false,
                "channel"
        );
    }

    public final ChannelDaoImpl dao;
    public final b.w.k query;

    public ChannelPagingFactoryC(final ChannelDaoImpl dao, final b.w.k query) {
        this.dao = dao;
        this.query = query;
    }
}
