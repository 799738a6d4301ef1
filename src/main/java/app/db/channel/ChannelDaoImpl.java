/*
 * Keeps channel rows in two tables with the same sixteen columns. Imported rows are written into
 * temp_channel by the insertion and update adapters, and replaceChannels then empties channel and
 * copies temp_channel into it inside one transaction. Favorite ordering changes through three
 * fav_order statements, and moveFavorite runs the inherited move inside a single transaction
 * opened here. Each write method opens its own transaction, which joins any transaction already
 * open, and hands its shared statement back in finally. Most read queries take a profile in which
 * -1 selects every profile. Most blocking calls assert they are off the main thread, while the
 * paged and LiveData queries run lazily.
 */
package app.db.channel;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.model.settings.SyncItem;
import app.db.model.Channel;
import app.db.model.ChannelSnapshot;
import app.db.model.ChannelTag;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

public final class ChannelDaoImpl extends SyncDao {
    /**
     * The Room database that every adapter and statement below is bound to; its transactions wrap
     * each write and its invalidation tracker drives observeGroupNames.
     */
    public final RoomDatabase database;

    /**
     * Writes ChannelSnapshot rows into temp_channel, replacing a row that conflicts on a key or
     * unique constraint instead of failing.
     */
    public final EntityInsertionAdapter<ChannelSnapshot> tempChannelInsertionAdapter;

    /**
     * Rewrites every column of an existing channel row, matched by its id; used by updateChannels.
     */
    public final EntityDeletionOrUpdateAdapter<Channel> channelUpdateAdapter;

    /**
     * Same full-row update as channelUpdateAdapter, but against temp_channel; used by
     * updateTempChannels.
     */
    public final EntityDeletionOrUpdateAdapter<ChannelSnapshot> tempChannelUpdateAdapter;

    /**
     * Copies all of temp_channel into channel; run by copyTempChannels, and from replaceChannels
     * after deleteAllChannels.
     */
    public final SharedSQLiteStatement copyTempStatement;

    public final SharedSQLiteStatement deleteAllChannelsStatement;

    public final SharedSQLiteStatement deleteAllTempChannelsStatement;

    /**
     * Adds one to each fav_order in the half-open range [first, second), opening a gap at the low
     * end for a favorite moved to a smaller order.
     */
    public final SharedSQLiteStatement shiftFavOrderUpStatement;

    /**
     * Subtracts one from each fav_order in the range (first, second], closing the gap left by a
     * favorite moved to a larger order.
     */
    public final SharedSQLiteStatement shiftFavOrderDownStatement;

    /**
     * Moves whatever rows hold one exact fav_order value to another; it matches by value, not by
     * id, and has no profile filter.
     */
    public final SharedSQLiteStatement setFavOrderStatement;

    /**
     * Builds the adapters and shared statements once; each SharedSQLiteStatement takes its SQL
     * from createQuery and hands out a reusable compiled statement through acquire and release.
     */
    public ChannelDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.tempChannelInsertionAdapter = new EntityInsertionAdapter<ChannelSnapshot>(database) {
            @Override
            public String createQuery() {
                // nullif turns a bound id of 0 into NULL, so a snapshot without an id is inserted
                // without a fixed key. The sixteen placeholders follow the column list, and bind
                // below must match them index for index.
                return "INSERT OR REPLACE INTO `temp_channel` (`id`,`number`,`playlist_id`,`tvg_id`,`display_name`,`group`,`group_order`,`fav_order`,`uri`,`logo`,`description`,`tvg_shift`,`favorite`,`user_agent`,`locked`,`profile`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ChannelSnapshot value) {
                // Indices 1 to 16 line up with the column list in createQuery; nullable strings
                // are bound as NULL explicitly because bindString does not accept null.
                statement.bindLong(1, value.channelId);
                statement.bindLong(2, value.number);
                statement.bindLong(3, value.playlistId);
                if (value.tvgId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.tvgId);
                }
                if (value.displayName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.displayName);
                }
                if (value.groupName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.groupName);
                }
                statement.bindLong(7, value.groupOrder);
                statement.bindLong(8, value.favOrder);
                if (value.uri == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.uri);
                }
                if (value.logo == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.logo);
                }
                if (value.description == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.description);
                }
                // tvg_shift is written as a double but read back in getTempChannelsByName and getTvgShifts
                // with getFloat, so values keep only float precision.
                statement.bindDouble(12, value.tvgShift);
                final int _tmp;
                // Booleans are stored as 1 or 0, and the readers turn any nonzero value back into
                // true.
                _tmp = value.favorite ? 1 : 0;
                statement.bindLong(13, _tmp);
                if (value.userAgent == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.userAgent);
                }
                final int _tmp_1;
                _tmp_1 = value.locked ? 1 : 0;
                statement.bindLong(15, _tmp_1);
                statement.bindLong(16, value.profile);
            }
        };
        this.channelUpdateAdapter = new EntityDeletionOrUpdateAdapter<Channel>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail this statement and undo its change;
                // the exception then ends the surrounding transaction without a commit.
                return "UPDATE OR ABORT `channel` SET `id` = ?,`number` = ?,`playlist_id` = ?,`tvg_id` = ?,`display_name` = ?,`group` = ?,`group_order` = ?,`fav_order` = ?,`uri` = ?,`logo` = ?,`description` = ?,`tvg_shift` = ?,`favorite` = ?,`user_agent` = ?,`locked` = ?,`profile` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Channel value) {
                statement.bindLong(1, value.channelId);
                statement.bindLong(2, value.number);
                statement.bindLong(3, value.playlistId);
                if (value.tvgId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.tvgId);
                }
                if (value.displayName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.displayName);
                }
                if (value.groupName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.groupName);
                }
                statement.bindLong(7, value.groupOrder);
                statement.bindLong(8, value.favOrder);
                if (value.uri == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.uri);
                }
                if (value.logo == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.logo);
                }
                if (value.description == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.description);
                }
                statement.bindDouble(12, value.tvgShift);
                final int _tmp;
                _tmp = value.favorite ? 1 : 0;
                statement.bindLong(13, _tmp);
                if (value.userAgent == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.userAgent);
                }
                final int _tmp_1;
                _tmp_1 = value.locked ? 1 : 0;
                statement.bindLong(15, _tmp_1);
                statement.bindLong(16, value.profile);
                // The 17th placeholder is the WHERE id. Column 1 is set from the same channelId,
                // so this adapter never changes a row's id, and a Channel whose id matches no row
                // updates nothing.
                statement.bindLong(17, value.channelId);
            }
        };
        this.tempChannelUpdateAdapter = new EntityDeletionOrUpdateAdapter<ChannelSnapshot>(database) {
            @Override
            public String createQuery() {
                // Identical to the channel update but on temp_channel, with the same 17
                // placeholders, the last of which selects the row by id.
                return "UPDATE OR ABORT `temp_channel` SET `id` = ?,`number` = ?,`playlist_id` = ?,`tvg_id` = ?,`display_name` = ?,`group` = ?,`group_order` = ?,`fav_order` = ?,`uri` = ?,`logo` = ?,`description` = ?,`tvg_shift` = ?,`favorite` = ?,`user_agent` = ?,`locked` = ?,`profile` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ChannelSnapshot value) {
                statement.bindLong(1, value.channelId);
                statement.bindLong(2, value.number);
                statement.bindLong(3, value.playlistId);
                if (value.tvgId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.tvgId);
                }
                if (value.displayName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.displayName);
                }
                if (value.groupName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.groupName);
                }
                statement.bindLong(7, value.groupOrder);
                statement.bindLong(8, value.favOrder);
                if (value.uri == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.uri);
                }
                if (value.logo == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, value.logo);
                }
                if (value.description == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.description);
                }
                statement.bindDouble(12, value.tvgShift);
                final int _tmp;
                _tmp = value.favorite ? 1 : 0;
                statement.bindLong(13, _tmp);
                if (value.userAgent == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.userAgent);
                }
                final int _tmp_1;
                _tmp_1 = value.locked ? 1 : 0;
                statement.bindLong(15, _tmp_1);
                statement.bindLong(16, value.profile);
                statement.bindLong(17, value.channelId);
            }
        };
        this.copyTempStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // SELECT * copies columns by position, so channel and temp_channel must keep the
                // same columns in the same order. As a plain INSERT it fails on an id that is
                // already in channel, which is why replaceChannels deletes first.
                final String _query = "INSERT INTO channel SELECT * FROM temp_channel";
                return _query;
            }
        };
        this.deleteAllChannelsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM channel";
                return _query;
            }
        };
        this.deleteAllTempChannelsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM temp_channel";
                return _query;
            }
        };
        this.shiftFavOrderUpStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Example: with bounds 2 and 5, rows at 2, 3 and 4 become 3, 4 and 5; the row at 5
                // is left alone.
                final String _query = "UPDATE channel SET fav_order = fav_order + 1 WHERE fav_order >= ? AND fav_order < ?";
                return _query;
            }
        };
        this.shiftFavOrderDownStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Example: with bounds 2 and 5, rows at 3, 4 and 5 become 2, 3 and 4; the row at 2
                // is left alone.
                final String _query = "UPDATE channel SET fav_order = fav_order - 1 WHERE fav_order > ? AND fav_order <= ?";
                return _query;
            }
        };
        this.setFavOrderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Every row whose fav_order equals the second value gets the first, across all
                // profiles and whether or not the row is a favorite.
                final String _query = "UPDATE channel SET fav_order = ? WHERE fav_order = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertTempChannels(final List<ChannelSnapshot> channels) {
        // INSERT OR REPLACE lets a snapshot with an existing id overwrite that row. The whole list
        // goes in as one transaction, so a failure part way leaves temp_channel as it was; an
        // empty list changes nothing.
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            tempChannelInsertionAdapter.insert(channels);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int updateChannels(final Channel... entries) {
        int _total = 0;
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // handleMultiple runs the update once per entry and sums the affected rows, so the
            // result counts only entries whose id was found; an empty array returns 0.
            _total +=channelUpdateAdapter.handleMultiple(entries);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public int updateTempChannels(final List<ChannelSnapshot> entries) {
        int _total = 0;
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // Same counting as updateChannels: each snapshot adds the number of temp_channel rows
            // its id matched.
            _total +=tempChannelUpdateAdapter.handleMultiple(entries);
            database.setTransactionSuccessful();
            return _total;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void moveFavorite(final SyncTask task) {
        // Any statements the inherited move runs through this DAO open nested transactions that
        // join this one, so they commit together or all roll back.
        database.beginTransaction();
        try {
            super.moveFavorite(task);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    // Replaces the channel table with the rows of temp_channel in one transaction.
    @Override
    public void replaceChannels() {
        database.beginTransaction();
        try {
            // The delete runs before the copy because the copy is a plain INSERT. Both open nested
            // transactions that join this one, so if the copy throws, ending here without success
            // rolls back the delete and channel keeps its old rows.
            deleteAllChannels();
            copyTempChannels();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Called on its own, it inserts on top of whatever channel already holds, and one duplicate id
     * makes the whole copy fail and roll back.
     */
    public void copyTempChannels() {
        database.assertNotMainThread();
        // The statement is taken from the shared pool before the transaction and given back in
        // finally after endTransaction, so it is released even when execute throws.
        final SupportSQLiteStatement _stmt = copyTempStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.execute();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            copyTempStatement.release(_stmt);
        }
    }

    @Override
    public int shiftFavOrdersDown(final int toOrder, final int fromOrder) {
        database.assertNotMainThread();
        final SupportSQLiteStatement _stmt = shiftFavOrderDownStatement.acquire();
        // The parameters bind in reverse of the argument order: fromOrder is the lower, exclusive
        // bound and toOrder the upper, inclusive one. Example: shiftFavOrdersDown(5, 2) turns
        // orders 3, 4 and 5 into 2, 3 and 4, and returns 3.
        _stmt.bindLong(1, fromOrder);
        _stmt.bindLong(2, toOrder);
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            shiftFavOrderDownStatement.release(_stmt);
        }
    }

    @Override
    public int shiftFavOrdersUp(final int toOrder, final int fromOrder) {
        database.assertNotMainThread();
        final SupportSQLiteStatement _stmt = shiftFavOrderUpStatement.acquire();
        // toOrder is the inclusive lower bound and fromOrder the exclusive upper one. Example:
        // shiftFavOrdersUp(2, 5) turns orders 2, 3 and 4 into 3, 4 and 5, and returns 3; if
        // toOrder is not below fromOrder the range is empty and 0 rows change.
        _stmt.bindLong(1, toOrder);
        _stmt.bindLong(2, fromOrder);
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            shiftFavOrderUpStatement.release(_stmt);
        }
    }

    @Override
    public int setFavOrder(final int newOrder, final int oldOrder) {
        database.assertNotMainThread();
        final SupportSQLiteStatement _stmt = setFavOrderStatement.acquire();
        // Rows are matched by value, so the order of this call and the shifts matters. After
        // shiftFavOrdersUp(2, 5) the old 4 already sits at 5, so a following setFavOrder(2, 5)
        // would move both that row and the original one to 2.
        _stmt.bindLong(1, newOrder);
        _stmt.bindLong(2, oldOrder);
        database.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
            setFavOrderStatement.release(_stmt);
        }
    }

    public void deleteAllChannels() {
        database.assertNotMainThread();
        final SupportSQLiteStatement _stmt = deleteAllChannelsStatement.acquire();
        database.beginTransaction();
        try {
            // Removes every row of channel regardless of profile, and the affected count is
            // dropped. Called from replaceChannels, this transaction joins the outer one.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllChannelsStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAllTempChannels() {
        database.assertNotMainThread();
        final SupportSQLiteStatement _stmt = deleteAllTempChannelsStatement.acquire();
        database.beginTransaction();
        try {
            // Empties temp_channel completely; the channel table is untouched.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllTempChannelsStatement.release(_stmt);
        }
    }

    @Override
    public List<ChannelSnapshot> getTempChannelsByName(final Set<String> names) {
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM temp_channel WHERE display_name IN (");
        final int _inputSize = names.size();
        // One placeholder is appended per name, comma separated, and an empty set gives IN (),
        // which matches nothing. Each name takes one bound parameter, so the set must fit within
        // SQLite's limit on host parameters.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY id ASC");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Binding follows the set's iteration order, which is enough because IN does not depend on
        // position. A null name binds NULL, and display_name IN (NULL) matches no row.
        for (String _item : names) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indices are looked up by name once, before the loop, and a missing column
            // throws instead of letting the loop read the wrong field.
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfChannelNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
            final int _cursorIndexOfTvgId = CursorUtil.getColumnIndexOrThrow(_cursor, "tvg_id");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfGroupName = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
            final int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "group_order");
            final int _cursorIndexOfFavOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_order");
            final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
            final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfTvgShift = CursorUtil.getColumnIndexOrThrow(_cursor, "tvg_shift");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "user_agent");
            final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
            final int _cursorIndexOfProfileNum = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
            // The list is presized from the cursor count. Rows that share a display name are all
            // returned, in ascending id order.
            final List<ChannelSnapshot> _result = new ArrayList<ChannelSnapshot>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ChannelSnapshot _item_1;
                _item_1 = new ChannelSnapshot();
                _item_1.channelId = _cursor.getInt(_cursorIndexOfChannelId);
                _item_1.number = _cursor.getInt(_cursorIndexOfChannelNumber);
                _item_1.playlistId = _cursor.getInt(_cursorIndexOfPlaylistId);
                _item_1.tvgId = _cursor.getString(_cursorIndexOfTvgId);
                _item_1.displayName = _cursor.getString(_cursorIndexOfDisplayName);
                _item_1.groupName = _cursor.getString(_cursorIndexOfGroupName);
                _item_1.groupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
                _item_1.favOrder = _cursor.getInt(_cursorIndexOfFavOrder);
                _item_1.uri = _cursor.getString(_cursorIndexOfUri);
                _item_1.logo = _cursor.getString(_cursorIndexOfLogo);
                _item_1.description = _cursor.getString(_cursorIndexOfDescription);
                _item_1.tvgShift = _cursor.getFloat(_cursorIndexOfTvgShift);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _item_1.favorite = _tmp != 0;
                _item_1.userAgent = _cursor.getString(_cursorIndexOfUserAgent);
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
                _item_1.locked = _tmp_1 != 0;
                _item_1.profile = _cursor.getInt(_cursorIndexOfProfileNum);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, and both happen even if
            // reading a row throws; the query must not be used after release.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getFavoriteNames(final int profile) {
        // The same profile is bound to both placeholders. For profile 3 the CASE becomes profile =
        // 3, and for -1 it becomes the constant 1, so every profile passes. Names come out in
        // fav_order order.
        final String _sql = "SELECT `display_name` FROM channel WHERE favorite = 1 AND  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END)  ORDER BY fav_order";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, profile);
        _statement.bindLong(2, profile);
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                // The query selects a single column, so index 0 is display_name.
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<SyncItem> getFavoriteOrders(final int profile) {
        // This has the same profile rule as getFavoriteNames: -1 means every profile. Each item pairs a
        // favorite's name with its fav_order, ascending.
        final String _sql = "SELECT `display_name`, `fav_order` FROM channel WHERE favorite = 1 AND  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END)  ORDER BY fav_order";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, profile);
        _statement.bindLong(2, profile);
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfItemName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfItemOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_order");
            final List<SyncItem> _result = new ArrayList<SyncItem>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final SyncItem _item;
                _item = new SyncItem();
                _item.itemName = _cursor.getString(_cursorIndexOfItemName);
                // itemOrder carries fav_order as stored, so any gaps or repeated values in
                // fav_order come through unchanged.
                _item.itemOrder = _cursor.getInt(_cursorIndexOfItemOrder);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getLockedNames(final int profile) {
        // There is no ORDER BY here, so the order of the locked names is whatever SQLite yields,
        // and callers must not rely on it.
        final String _sql = "SELECT `display_name` FROM channel WHERE locked = 1 AND  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) ";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, profile);
        _statement.bindLong(2, profile);
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final String _item;
                _item = _cursor.getString(0);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DataSource.Factory<Integer, Channel> getPagedByName(final String name,
            final int profile) {
        // The name is bound as the whole LIKE pattern, so any % or _ wildcards must already be in
        // it. SQLite's LIKE ignores case only for ASCII letters by default, and a null name binds
        // NULL, which matches nothing.
        final String _sql = "SELECT * FROM channel WHERE display_name LIKE ? AND  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) ";
        final int _argCount = 3;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        if (name == null) {
            query.bindNull(_argIndex);
        } else {
            query.bindString(_argIndex, name);
        }
        query.bindLong(2, profile);
        query.bindLong(3, profile);
        // The query is built and bound once here and shared by every data source the factory
        // creates, so each reload runs the same search.
        return new DataSource.Factory<Integer, Channel>() {
            @Override
            public DataSource<Integer, Channel> create() {
                return new ChannelSearchDataSource(this, database, query, false, "channel");
            }
        };
    }

    @Override
    public DataSource.Factory<Integer, Channel> getPagedAll() {
        // Selects only rows whose id is -1.
        final String _sql = "SELECT * FROM channel WHERE id = -1";
        final int _argCount = 0;
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(_sql, _argCount);
        return new DataSource.Factory<Integer, Channel>() {
            @Override
            public DataSource<Integer, Channel> create() {
                return new EmptyChannelDataSource(this, database, query, false, "channel");
            }
        };
    }

    @Override
    public LiveData<List<String>> observeGroupNames(final int profile) {
        // GROUP BY yields one row per distinct group name, NULL included. ORDER BY group_order
        // takes the value from one row of each group, so a group whose rows disagree on
        // group_order may sort by any of their values.
        final String _sql = "SELECT `group` FROM channel WHERE  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) GROUP BY `group` ORDER BY group_order";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, profile);
        _statement.bindLong(2, profile);
        // The callable runs again whenever the channel table is invalidated, and each result is
        // delivered through the returned LiveData. The query is bound once and reused on every
        // run.
        return database.getInvalidationTracker().createLiveData(new String[]{"channel"}, false, new Callable<List<String>>() {
            @Override
            public List<String> call() {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final String _item;
                        _item = _cursor.getString(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The pooled query is released only when this callable is finalized by the garbage
                // collector, because every refresh of the LiveData reuses it.
                _statement.release();
            }
        });
    }

    @Override
    public int countChannels(final int profile) {
        // count(*) always returns exactly one row, with 0 when nothing matches, so neither the
        // LIMIT nor the else branch below changes the result.
        final String _sql = "SELECT count(*) FROM channel WHERE (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END)  LIMIT 1";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, profile);
        _statement.bindLong(2, profile);
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int getMaxFavOrder(final int profile) {
        // Looks at every channel of the profile, not only favorites, and returns the largest
        // fav_order; with no matching rows the cursor is empty and the method returns 0.
        final String _sql = "SELECT fav_order FROM channel WHERE  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END)  ORDER BY fav_order DESC LIMIT 1";
        final int _argCount = 2;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        _statement.bindLong(1, profile);
        _statement.bindLong(2, profile);
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<ChannelTag> getTvgShifts(final String[] tvgIds) {
        final StringBuilder _stringBuilder = new StringBuilder();
        // Rows with a zero tvg_shift are skipped, so every returned tag has a nonzero shift. An
        // empty array gives "IN ()" and returns an empty list.
        _stringBuilder.append("SELECT tvg_shift, tvg_id FROM temp_channel WHERE tvg_shift != 0 AND  tvg_id IN (");
        // The tags come from temp_channel, not channel, so they reflect what was last written
        // there rather than the rows in channel.
        final int _inputSize = tvgIds.length;
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null id binds NULL, which never satisfies IN, so it adds no tags.
        for (String _item : tvgIds) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfTvgShift = CursorUtil.getColumnIndexOrThrow(_cursor, "tvg_shift");
            final int _cursorIndexOfTvgId = CursorUtil.getColumnIndexOrThrow(_cursor, "tvg_id");
            final List<ChannelTag> _result = new ArrayList<ChannelTag>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final ChannelTag _item_1;
                _item_1 = new ChannelTag();
                // A tvg_id that appears on several rows yields several tags.
                _item_1.tvgShift = _cursor.getFloat(_cursorIndexOfTvgShift);
                _item_1.tvgId = _cursor.getString(_cursorIndexOfTvgId);
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
