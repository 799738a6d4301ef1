package app.channel.dao;

import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import app.db.ChannelPagingBase;
import app.db.model.Channel;
import app.db.model.ChannelWithPrograms;
import app.db.model.ProgramSlot;

import java.util.ArrayList;
import java.util.List;

import static b.u.m.y;

/**
 * Same paging and program grouping as the other program sources, created by
 * ChannelProgramLegacyFactory.
 */
public class ChannelProgramLegacySource extends ChannelPagingBase<ChannelWithPrograms> {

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

    @Override
    public List<ChannelWithPrograms> mapRows(Cursor cursor) {
        // Column indexes are looked up once, before iterating the rows
        final int _ci_id = y(cursor, "id");
        final int _ci_number = y(cursor, "number");
        final int _ci_playlistId = y(cursor, "playlist_id");
        final int _ci_tvgId = y(cursor, "tvg_id");
        final int _ci_name = y(cursor, "display_name");
        final int _ci_group = y(cursor, "group");
        final int _ci_groupOrder = y(cursor, "group_order");
        final int _ci_favOrder = y(cursor, "fav_order");
        final int _ci_uri = y(cursor, "uri");
        final int _ci_logo = y(cursor, "logo");
        final int _ci_desc = y(cursor, "description");
        final int _ci_tvgShift = y(cursor, "tvg_shift");
        final int _ci_favorite = y(cursor, "favorite");
        final int _ci_userAgent = y(cursor, "user_agent");
        final int _ci_locked = y(cursor, "locked");
        final int _ci_profile = y(cursor, "profile");


        // Each distinct non-null tvg id becomes a key with an empty list; duplicate ids reuse the
        // first list.
        ArrayMap<String, ArrayList<ProgramSlot>> _prCollectionPr = new ArrayMap<>();
        while (cursor.moveToNext()) {
            if (!cursor.isNull(_ci_tvgId)) {
                final String _ci_tvgId2 = cursor.getString(_ci_tvgId);
                ArrayList<ProgramSlot> _connoox = _prCollectionPr.get(_ci_tvgId2);
                if (_connoox == null) {
                    _prCollectionPr.put(_ci_tvgId2, new ArrayList<>());
                }
            }
        }
        // Rewinds the cursor so the mapping pass below walks every row again.
        cursor.moveToPosition(-1);
        // Must run after the key pass and before mapping, since the mapping pass only reads lists
        // already in the map.
        factory.dao.fetchRecentPrograms(_prCollectionPr);

        final ArrayList<ChannelWithPrograms> _item = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            final Channel _tmpChPr;
            // Null channel only when every mapped column is null; the row still produces an entry
            // with programs.
            if (!(cursor.isNull(_ci_id) && cursor.isNull(_ci_number) && cursor.isNull(_ci_playlistId)
                    && cursor.isNull(_ci_tvgId) && cursor.isNull(_ci_name) && cursor.isNull(_ci_group) && cursor.isNull(_ci_groupOrder) && cursor.isNull(_ci_favOrder)
                    && cursor.isNull(_ci_uri) && cursor.isNull(_ci_logo) && cursor.isNull(_ci_desc) && cursor.isNull(_ci_tvgShift) && cursor.isNull(_ci_favorite)
                    && cursor.isNull(_ci_userAgent) && cursor.isNull(_ci_locked) && cursor.isNull(_ci_profile))) {
                _tmpChPr = new Channel();
                _tmpChPr.channelId = cursor.getInt(_ci_id);
                _tmpChPr.number = cursor.getInt(_ci_number);
                _tmpChPr.playlistId = cursor.getInt(_ci_playlistId);
                _tmpChPr.tvgId = cursor.getString(_ci_tvgId);
                _tmpChPr.displayName = cursor.getString(_ci_name);
                _tmpChPr.groupName = cursor.getString(_ci_group);
                _tmpChPr.groupOrder = cursor.getInt(_ci_groupOrder);
                _tmpChPr.favOrder = cursor.getInt(_ci_favOrder);
                _tmpChPr.uri = cursor.getString(_ci_uri);
                _tmpChPr.logo = cursor.getString(_ci_logo);
                _tmpChPr.description = cursor.getString(_ci_desc);
                _tmpChPr.tvgShift = cursor.getFloat(_ci_tvgShift);
                _tmpChPr.favorite = cursor.getInt(_ci_favorite) != 0;
                _tmpChPr.userAgent = cursor.getString(_ci_userAgent);
                _tmpChPr.locked = cursor.getInt(_ci_locked) != 0;
                _tmpChPr.profile = cursor.getInt(_ci_profile);
            } else {
                _tmpChPr = null;
            }
            ArrayList<ProgramSlot> _programs = null;
            if (!cursor.isNull(_ci_tvgId)) {
                final String _tmp = cursor.getString(_ci_tvgId);
                _programs = _prCollectionPr.get(_tmp);
            }
            // Keeps programs non-null for rows with no tvg id or no matching key.
            if (_programs == null) {
                _programs = new ArrayList<>();
            }
            final ChannelWithPrograms _item_1 = new ChannelWithPrograms();
            _item_1.channel = _tmpChPr;
            _item_1.programs = _programs;
            _item.add(_item_1);
        }
        return _item;
    }
}
