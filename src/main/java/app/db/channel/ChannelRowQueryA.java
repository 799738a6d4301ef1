/*
 * Converts query pages into Channel lists for the paging library. LimitOffsetDataSource applies a
 * LIMIT and OFFSET to the query for each page and calls convertRows with the cursor, which fills
 * one new Channel per row from sixteen columns found by name. Because the source watches the
 * tables passed in, a write to them invalidates it, and a new source must be created.
 */
package app.db.channel;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import app.db.model.Channel;

import java.util.ArrayList;
import java.util.List;

public class ChannelRowQueryA extends LimitOffsetDataSource<Channel> {

    /**
     * Passes the database, query, transaction flag and table names straight to
     * LimitOffsetDataSource; the table names decide which writes invalidate the source.
     */
    public ChannelRowQueryA(
            ChannelListDaoImpl.RowQueryFactoryA __factory,
            RoomDatabase database,
            RoomSQLiteQuery sqLiteQuery,
            boolean inTransaction,
            String... tableNames
    ) {
        super(database, sqLiteQuery, inTransaction, tableNames);
    }

    /**
     * Each call sees one page: LIMIT 10 OFFSET 10 gives at most rows 11 to 20, returned in the
     * same order as the cursor.
     */
    @Override
    public List<Channel> convertRows(Cursor cursor) {
        // All sixteen columns are located by name before the loop, and a missing one throws at
        // once. Reading by name keeps the mapping correct even if the SELECT list reorders its
        // columns.
        final int _cursorIndexOfid = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfnumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        final int _cursorIndexOfplaylistId = CursorUtil.getColumnIndexOrThrow(cursor, "playlist_id");
        final int _cursorIndexOftvgId = CursorUtil.getColumnIndexOrThrow(cursor, "tvg_id");
        final int _cursorIndexOfdisplayName = CursorUtil.getColumnIndexOrThrow(cursor, "display_name");
        // The SQL column group is stored in groupName.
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
        // Capacity is set from the cursor's row count, and an empty page simply returns an empty
        // list.
        final List<Channel> _result = new ArrayList<Channel>(cursor.getCount());
        // Iteration begins at the cursor's current position, so the full page is read only if the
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
            // Stored integers become booleans: 0 is false, and any nonzero value, such as 1, is
            // true.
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
