package app.channel.dao;

import android.database.Cursor;

import b.u.m;
import b.w.i_2;
import b.w.k;

import app.tv.player.data.local.store.ChannelPagingBase;
import app.db.model.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging source over the channel table; changes to that table are the ones it watches.
 */
public class ChannelPagingSource extends ChannelPagingBase<Channel> {

    public ChannelPagingSource(
            ChannelPagingFactory __factory,
            i_2 database,
            k sqliteQuery,
            boolean inTransaction,
            String... tables
    ) {
        super(database, sqliteQuery, inTransaction, tables);
    }

    @Override
    public List<Channel> k(Cursor cursor) {
        // Columns are found by name once per cursor, so each named column must be in the query.
        final int _cursorIndexOfid = m.y(cursor, "id");
        final int _cursorIndexOfnumber = m.y(cursor, "number");
        final int _cursorIndexOfplaylistId = m.y(cursor, "playlist_id");
        final int _cursorIndexOftvgId = m.y(cursor, "tvg_id");
        final int _cursorIndexOfdisplayName = m.y(cursor, "display_name");
        final int _cursorIndexOfgroup = m.y(cursor, "group");
        final int _cursorIndexOfgroupOrder = m.y(cursor, "group_order");
        final int _cursorIndexOffavOrder = m.y(cursor, "fav_order");
        final int _cursorIndexOfuri = m.y(cursor, "uri");
        final int _cursorIndexOflogo = m.y(cursor, "logo");
        final int _cursorIndexOfdescription = m.y(cursor, "description");
        final int _cursorIndexOftvgShift = m.y(cursor, "tvg_shift");
        final int _cursorIndexOffavorite = m.y(cursor, "favorite");
        final int _cursorIndexOfuserAgent = m.y(cursor, "user_agent");
        final int _cursorIndexOflocked = m.y(cursor, "locked");
        final int _cursorIndexOfprofile = m.y(cursor, "profile");
        // Presized; an empty page gives an empty list.
        final List<Channel> _result = new ArrayList<Channel>(cursor.getCount());
        while (cursor.moveToNext()) {
            final Channel _item;
            _item = new Channel();
            // A NULL in an integer or float column reads as zero.
            _item.channelId = cursor.getInt(_cursorIndexOfid);
            _item.number = cursor.getInt(_cursorIndexOfnumber);
            _item.playlistId = cursor.getInt(_cursorIndexOfplaylistId);
            _item.tvgId = cursor.getString(_cursorIndexOftvgId);
            _item.displayName = cursor.getString(_cursorIndexOfdisplayName);
            _item.groupName = cursor.getString(_cursorIndexOfgroup);
            _item.groupOrder = cursor.getInt(_cursorIndexOfgroupOrder);
            _item.favOrder = cursor.getInt(_cursorIndexOffavOrder);
            _item.uri = cursor.getString(_cursorIndexOfuri);
            _item.logo = cursor.getString(_cursorIndexOflogo);
            _item.description = cursor.getString(_cursorIndexOfdescription);
            _item.tvgShift = cursor.getFloat(_cursorIndexOftvgShift);
            final int _tmp;
            _tmp = cursor.getInt(_cursorIndexOffavorite);
            // Nonzero integer means true.
            _item.favorite = _tmp != 0;
            _item.userAgent = cursor.getString(_cursorIndexOfuserAgent);
            final int _tmp_1;
            _tmp_1 = cursor.getInt(_cursorIndexOflocked);
            _item.locked = _tmp_1 != 0;
            _item.profile = cursor.getInt(_cursorIndexOfprofile);
            _result.add(_item);
        }
        return _result;
    }
}
