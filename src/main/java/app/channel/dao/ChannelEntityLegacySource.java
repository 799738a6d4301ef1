/*
 * Turns each page of a channel query into plain Channel objects for Room's limit/offset paging.
 * The inherited LimitOffsetDataSource runs the query with a LIMIT and OFFSET for every page and
 * hands the resulting cursor to convertRows, which reads sixteen named columns into one Channel
 * per row. The tables given to the constructor are the ones whose changes invalidate this source.
 */
package app.channel.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.paging.LimitOffsetDataSource;
import app.db.model.Channel;

import java.util.ArrayList;
import java.util.List;

import static androidx.room.util.CursorUtil.getColumnIndexOrThrow;

public class ChannelEntityLegacySource extends LimitOffsetDataSource<Channel> {

    /**
     * The database, query, transaction flag and table names go straight to the base class, which
     * uses them to run each page and to watch for invalidation.
     */
    public ChannelEntityLegacySource(
            ChannelDaoImpl.ProgramQuery factory,
            RoomDatabase db,
            RoomSQLiteQuery query,
            boolean inTransaction,
            String... tables) {
        super(db, query, inTransaction, tables);
    }

    /**
     * Converts one page's cursor into Channels in row order, and an empty page gives an empty
     * list. getColumnIndexOrThrow throws IllegalArgumentException if any of the sixteen columns is
     * missing from the query's result, so the SELECT must return them all.
     */
    @Override
    public List<Channel> convertRows(Cursor cursor) {
        // Column indexes are looked up once, before iterating the rows
        final int _ci_id = getColumnIndexOrThrow(cursor, "id");
        final int _ci_number = getColumnIndexOrThrow(cursor, "number");
        final int _ci_playlistId = getColumnIndexOrThrow(cursor, "playlist_id");
        final int _ci_tvgId = getColumnIndexOrThrow(cursor, "tvg_id");
        final int _ci_name = getColumnIndexOrThrow(cursor, "display_name");
        final int _ci_group = getColumnIndexOrThrow(cursor, "group");
        final int _ci_groupOrder = getColumnIndexOrThrow(cursor, "group_order");
        final int _ci_favOrder = getColumnIndexOrThrow(cursor, "fav_order");
        final int _ci_uri = getColumnIndexOrThrow(cursor, "uri");
        final int _ci_logo = getColumnIndexOrThrow(cursor, "logo");
        final int _ci_desc = getColumnIndexOrThrow(cursor, "description");
        final int _ci_tvgShift = getColumnIndexOrThrow(cursor, "tvg_shift");
        final int _ci_favorite = getColumnIndexOrThrow(cursor, "favorite");
        final int _ci_userAgent = getColumnIndexOrThrow(cursor, "user_agent");
        final int _ci_locked = getColumnIndexOrThrow(cursor, "locked");
        final int _ci_profile = getColumnIndexOrThrow(cursor, "profile");

        // Sized from the page's row count so the list never has to grow while rows are added.
        final ArrayList<Channel> _result = new ArrayList<>(cursor.getCount());
        // Relies on the cursor starting before the first row, so each row is visited once, from
        // first to last.
        while (cursor.moveToNext()) {
            final Channel _item = new Channel();
            _item.channelId = cursor.getInt(_ci_id);
            _item.number = cursor.getInt(_ci_number);
            _item.playlistId = cursor.getInt(_ci_playlistId);
            _item.tvgId = cursor.getString(_ci_tvgId);
            _item.displayName = cursor.getString(_ci_name);
            _item.groupName = cursor.getString(_ci_group);
            _item.groupOrder = cursor.getInt(_ci_groupOrder);
            _item.favOrder = cursor.getInt(_ci_favOrder);
            _item.uri = cursor.getString(_ci_uri);
            _item.logo = cursor.getString(_ci_logo);
            _item.description = cursor.getString(_ci_desc);
            // tvg_shift is the only column read as a float; the other numeric columns are read as
            // int.
            _item.tvgShift = cursor.getFloat(_ci_tvgShift);
            // SQLite has no boolean type, so favorite and locked are stored as integers: 0 gives
            // false, and any other value, such as 1 or 2, gives true.
            _item.favorite = cursor.getInt(_ci_favorite) != 0;
            _item.userAgent = cursor.getString(_ci_userAgent);
            _item.locked = cursor.getInt(_ci_locked) != 0;
            _item.profile = cursor.getInt(_ci_profile);
            _result.add(_item);
        }
        return _result;
    }
}
