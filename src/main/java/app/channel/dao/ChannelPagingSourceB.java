/*
 * Maps each page of channel rows to a list of Channel objects. LimitOffsetDataSource pages the
 * query with LIMIT and OFFSET, and convertRows turns each page's cursor into Channels by reading
 * sixteen columns by name. Writes to the watched tables invalidate this source, and the paging
 * library then asks its factory for a fresh one.
 */
package app.channel.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;

import androidx.room.paging.LimitOffsetDataSource;
import app.db.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelPagingSourceB extends LimitOffsetDataSource<Channel> {

    /**
     * All arguments except the factory go straight to LimitOffsetDataSource. The table names
     * decide which writes invalidate this source, and inTransaction decides whether counting and
     * loading run inside a transaction.
     */
    public ChannelPagingSourceB(
            ChannelPagingFactoryB __factory,
            RoomDatabase database,
            RoomSQLiteQuery sqliteQuery,
            boolean inTransaction,
            String... tables
    ) {
        super(database, sqliteQuery, inTransaction, tables);
    }

    /**
     * Called for each page, with a cursor that covers only that page: a page loaded with LIMIT 30
     * OFFSET 0 brings at most the first 30 rows, kept in cursor order.
     */
    @Override
    public List<Channel> convertRows(Cursor cursor) {
        // Each name is resolved to a position once before the loop. A column missing from the
        // query's result makes the lookup throw, so no partial list is returned.
        final int _cursorIndexOfid = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfnumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        final int _cursorIndexOfplaylistId = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_id");
        final int _cursorIndexOftvgId = CursorUtil.getColumnIndexOrThrow(cursor, "tvg_id");
        final int _cursorIndexOfdisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "display_name");
        // The SQL column group fills the field groupName.
        final int _cursorIndexOfgroup = CursorUtil.getColumnIndexOrThrow(cursor, "group");
        final int _cursorIndexOfgroupOrder = CursorUtil.getColumnIndexOrThrow(cursor, "group_order");
        final int _cursorIndexOffavOrder = CursorUtil.getColumnIndexOrThrow(cursor, "fav_order");
        final int _cursorIndexOfuri = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
        final int _cursorIndexOflogo = CursorUtil.getColumnIndexOrThrow(cursor, "logo");
        final int _cursorIndexOfdescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
        final int _cursorIndexOftvgShift = CursorUtil.getColumnIndexOrThrow(cursor, "tvg_shift");
        final int _cursorIndexOffavorite = CursorUtil.getColumnIndexOrThrow(cursor, "favorite");
        final int _cursorIndexOfuserAgent = CursorUtil.getColumnIndexOrThrow(cursor, "user_agent");
        final int _cursorIndexOflocked = CursorUtil.getColumnIndexOrThrow(cursor, "locked");
        final int _cursorIndexOfprofile = CursorUtil.getColumnIndexOrThrow(cursor, "profile");
        // The initial capacity equals the page's row count; an empty page returns an empty list.
        final List<Channel> _result = new ArrayList<Channel>(cursor.getCount());
        // Reading starts from the cursor's current position, so every row is covered only if the
        // cursor starts before the first row.
        while (cursor.moveToNext()) {
            final Channel _item;
            _item = new Channel();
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
            // Integer flags become booleans by comparing with zero, so 0 gives false and 1 or any
            // other nonzero value gives true.
            final int _tmp;
            _tmp = cursor.getInt(_cursorIndexOffavorite);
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
