package app.channel.dao;

import app.db.model.Channel;

/**
 * Creates source B over the channel table on each call, all sharing the same query.
 */
public class ChannelPagingFactoryB extends b.t.e_2.a_2<Integer, Channel> {

    @Override
    public b.t.e_2<Integer, Channel> a() {
        // Not in a transaction; watches the channel table.
        return new ChannelPagingSourceB(
                this,
                dao.database,
                query,
                false,
                "channel"
        );
    }

    public final ChannelDaoImpl dao;
    public final b.w.k query;

    public ChannelPagingFactoryB(final ChannelDaoImpl dao, final b.w.k query) {
        this.dao = dao;
        this.query = query;
    }
}
