/*
 * Builds paged ChannelWithPrograms rows, attaching to each channel the program slots fetched in
 * one batch for the whole page. The base LimitOffsetDataSource loads a page and calls convertRows,
 * which walks the cursor twice. The first pass collects the distinct tvg_id values into a key map
 * and passes it to the DAO's fillPrograms. The second pass builds each Channel and attaches the
 * list stored under its tvg_id. The factory field is the source's only route to that DAO.
 */
package app.channel.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.paging.LimitOffsetDataSource;
import app.db.model.Channel;
import app.db.model.ChannelWithPrograms;
import app.db.model.ProgramSlot;

import java.util.ArrayList;
import java.util.List;

import static androidx.room.util.CursorUtil.getColumnIndexOrThrow;

public class ChannelProgramLegacySource extends LimitOffsetDataSource<ChannelWithPrograms> {

    /**
     * The factory that created this source; convertRows uses it to reach the DAO that fills the
     * program map.
     */
    public final ChannelProgramLegacyFactory factory;

    public ChannelProgramLegacySource(
            ChannelProgramLegacyFactory factory,
            RoomDatabase db,
            RoomSQLiteQuery query,
            boolean inTransaction,
            String... tables) {
        super(db, query, inTransaction, tables);
        this.factory = factory;
    }

    /**
     * Converts one page into ChannelWithPrograms in cursor order. Every column lookup happens
     * before either pass, and a missing column throws IllegalArgumentException before any program
     * lookup is made.
     */
    @Override
    public List<ChannelWithPrograms> convertRows(Cursor cursor) {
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


        // Keys are the distinct non-null tvg_id values, each mapped to an empty list. The null
        // check skips duplicates, so rows with tvg_ids a, a, null, b leave exactly two keys, a and
        // b.
        ArrayMap<String, ArrayList<ProgramSlot>> _collectionPrograms = new ArrayMap<>();
        while (cursor.moveToNext()) {
            if (!cursor.isNull(_ci_tvgId)) {
                final String _tmpKey = cursor.getString(_ci_tvgId);
                ArrayList<ProgramSlot> _tmpProgramsCollection = _collectionPrograms.get(_tmpKey);
                if (_tmpProgramsCollection == null) {
                    _collectionPrograms.put(_tmpKey, new ArrayList<>());
                }
            }
        }
        // Rewinds to before the first row. Without this, the second loop's first moveToNext would
        // return false and the page would come back empty.
        cursor.moveToPosition(-1);
        // Hands the whole key map to the DAO in one call. The second pass then reads whatever list
        // each key holds afterwards.
        factory.dao.fillPrograms(_collectionPrograms);

        // Sized to the page's row count, so there is exactly one entry per cursor row.
        final ArrayList<ChannelWithPrograms> _result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            final Channel _tmpChannel;
            // The channel is left null only when all sixteen columns are NULL, as in a row with no
            // channel data at all. A row with any single non-NULL column still gets a Channel.
            if (!(cursor.isNull(_ci_id) && cursor.isNull(_ci_number) && cursor.isNull(_ci_playlistId)
                    && cursor.isNull(_ci_tvgId) && cursor.isNull(_ci_name) && cursor.isNull(_ci_group) && cursor.isNull(_ci_groupOrder) && cursor.isNull(_ci_favOrder)
                    && cursor.isNull(_ci_uri) && cursor.isNull(_ci_logo) && cursor.isNull(_ci_desc) && cursor.isNull(_ci_tvgShift) && cursor.isNull(_ci_favorite)
                    && cursor.isNull(_ci_userAgent) && cursor.isNull(_ci_locked) && cursor.isNull(_ci_profile))) {
                _tmpChannel = new Channel();
                _tmpChannel.channelId = cursor.getInt(_ci_id);
                _tmpChannel.number = cursor.getInt(_ci_number);
                _tmpChannel.playlistId = cursor.getInt(_ci_playlistId);
                _tmpChannel.tvgId = cursor.getString(_ci_tvgId);
                _tmpChannel.displayName = cursor.getString(_ci_name);
                _tmpChannel.groupName = cursor.getString(_ci_group);
                _tmpChannel.groupOrder = cursor.getInt(_ci_groupOrder);
                _tmpChannel.favOrder = cursor.getInt(_ci_favOrder);
                _tmpChannel.uri = cursor.getString(_ci_uri);
                _tmpChannel.logo = cursor.getString(_ci_logo);
                _tmpChannel.description = cursor.getString(_ci_desc);
                _tmpChannel.tvgShift = cursor.getFloat(_ci_tvgShift);
                _tmpChannel.favorite = cursor.getInt(_ci_favorite) != 0;
                _tmpChannel.userAgent = cursor.getString(_ci_userAgent);
                _tmpChannel.locked = cursor.getInt(_ci_locked) != 0;
                _tmpChannel.profile = cursor.getInt(_ci_profile);
            } else {
                _tmpChannel = null;
            }
            // Rows with a NULL tvg_id, or one missing from the map, get a new empty list, so
            // programs is never null. Rows that share a tvg_id get the same list object from the
            // map, so changing one row's list also changes the other's.
            ArrayList<ProgramSlot> _programs = null;
            if (!cursor.isNull(_ci_tvgId)) {
                final String _tmp = cursor.getString(_ci_tvgId);
                _programs = _collectionPrograms.get(_tmp);
            }
            if (_programs == null) {
                _programs = new ArrayList<>();
            }
            final ChannelWithPrograms _item = new ChannelWithPrograms();
            _item.channel = _tmpChannel;
            _item.programs = _programs;
            _result.add(_item);
        }
        return _result;
    }
}
