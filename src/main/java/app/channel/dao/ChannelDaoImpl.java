/*
 * Runs the SQLite work for a channel table and a staging table, temp_channel, through Room. Staged
 * rows are inserted or updated in temp_channel, and replaceChannels then swaps them into channel
 * by deleting all channel rows and copying the staged rows across inside one transaction. Most
 * queries take a profile argument where -1 matches every profile. They return plain lists, a
 * count, paged data source factories, or LiveData that reruns when channel changes. Favorite
 * ordering lives in fav_order and is moved by shift and set statements, each in its own
 * transaction. fillPrograms attaches RecentProgram rows to caller-supplied lists keyed by tvg id,
 * splitting large key sets into batches.
 */
package app.channel.dao;

import android.annotation.SuppressLint;
import android.database.Cursor;

import androidx.collection.ArrayMap;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;

import app.model.settings.SyncItem;
import app.db.channel.SyncDao;
import app.db.model.Channel;
import app.db.model.ChannelSnapshot;
import app.db.model.ChannelTag;
import app.db.model.ProgramSlot;
import app.db.model.ProgramView;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Suppresses lint's restricted-API check, which the androidx.room.util helpers (CursorUtil,
 * DBUtil, StringUtil) used below would otherwise trigger.
 */
@SuppressLint("RestrictedApi")
public final class ChannelDaoImpl extends SyncDao {
    /**
     * Shared by every query in this class and by the paged sources and LiveData built below; every
     * transaction here begins and ends on it.
     */
    public final RoomDatabase database;

    /**
     * Writes into temp_channel with INSERT OR REPLACE, so a staged row that conflicts on a unique
     * key replaces the stored one instead of failing the insert.
     */
    public final EntityInsertionAdapter<ChannelSnapshot> tempChannelInsertAdapter;

    /**
     * Updates channel rows matched by id; used only by updateChannels.
     */
    public final EntityDeletionOrUpdateAdapter<Channel> channelUpdateAdapter;

    /**
     * Same update shape as channelUpdateAdapter but against temp_channel; used by
     * updateTempChannels.
     */
    public final EntityDeletionOrUpdateAdapter<ChannelSnapshot> tempChannelUpdateAdapter;

    /**
     * Copies every staged row into channel by position through SELECT *, so both tables must keep
     * the same columns in the same order for values to land in the right columns.
     */
    public final SharedSQLiteStatement copyTempStatement;

    public final SharedSQLiteStatement deleteChannelStatement;

    public final SharedSQLiteStatement clearTempStatement;

    /**
     * This and the decrease statement have no profile filter, so they move fav_order across
     * channel rows of every profile.
     */
    public final SharedSQLiteStatement increaseFavOrderStatement;

    public final SharedSQLiteStatement decreaseFavOrderStatement;

    /**
     * Only builds the adapters and statements; Room compiles each SQL string when the statement is
     * first acquired and then reuses the compiled form.
     */
    public ChannelDaoImpl(RoomDatabase database) {
        this.database = database;
        tempChannelInsertAdapter = new EntityInsertionAdapter<ChannelSnapshot>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a channelId of 0 into NULL, so an entity without an id is
                // written with no id instead of with id 0; any other id is written as given.
                return "INSERT OR REPLACE INTO `temp_channel` (`id`,`number`,`playlist_id`,`tvg_id`,`display_name`,`group`,`group_order`,`fav_order`,`uri`,`logo`,`description`,`tvg_shift`,`favorite`,`user_agent`,`locked`,`profile`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ChannelSnapshot entity) {
                // Positions 1 to 16 follow the column list in the query; a nullable string is
                // bound as NULL when absent, and booleans as 1 or 0, which getTempChannelsByName
                // reads back as nonzero meaning true.
                statement.bindLong(1, entity.channelId);
                statement.bindLong(2, entity.number);
                statement.bindLong(3, entity.playlistId);
                if (entity.tvgId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.tvgId);
                }
                if (entity.displayName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.displayName);
                }
                if (entity.groupName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.groupName);
                }
                statement.bindLong(7, entity.groupOrder);
                statement.bindLong(8, entity.favOrder);
                if (entity.uri == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.uri);
                }
                if (entity.logo == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.logo);
                }
                if (entity.description == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.description);
                }
                // tvgShift is bound as a double here and read back as a float in
                // getTempChannelsByName and getTvgShifts.
                statement.bindDouble(12, entity.tvgShift);
                statement.bindLong(13, entity.favorite ? 1 : 0);
                if (entity.userAgent == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.userAgent);
                }
                statement.bindLong(15, entity.locked ? 1 : 0);
                statement.bindLong(16, entity.profile);
            }
        };
        channelUpdateAdapter = new EntityDeletionOrUpdateAdapter<Channel>(database) {
            @Override
            public String createQuery() {
                // UPDATE OR ABORT: a constraint failure raises an exception for this statement,
                // and inside updateChannels' transaction that exception rolls back every update
                // made in the same call.
                return "UPDATE OR ABORT `channel` SET `id` = ?,`number` = ?,`playlist_id` = ?,`tvg_id` = ?,`display_name` = ?,`group` = ?,`group_order` = ?,`fav_order` = ?,`uri` = ?,`logo` = ?,`description` = ?,`tvg_shift` = ?,`favorite` = ?,`user_agent` = ?,`locked` = ?,`profile` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Channel entity) {
                // The id is bound twice. Position 1 rewrites it to its own value and position 17
                // selects the row, so an entity whose id is not stored updates nothing and adds 0
                // to the count.
                statement.bindLong(1, entity.channelId);
                statement.bindLong(2, entity.number);
                statement.bindLong(3, entity.playlistId);
                if (entity.tvgId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.tvgId);
                }
                if (entity.displayName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.displayName);
                }
                if (entity.groupName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.groupName);
                }
                statement.bindLong(7, entity.groupOrder);
                statement.bindLong(8, entity.favOrder);
                if (entity.uri == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.uri);
                }
                if (entity.logo == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.logo);
                }
                if (entity.description == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.description);
                }
                statement.bindDouble(12, entity.tvgShift);
                statement.bindLong(13, entity.favorite ? 1 : 0);
                if (entity.userAgent == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.userAgent);
                }
                statement.bindLong(15, entity.locked ? 1 : 0);
                statement.bindLong(16, entity.profile);
                statement.bindLong(17, entity.channelId);
            }
        };
        tempChannelUpdateAdapter = new EntityDeletionOrUpdateAdapter<ChannelSnapshot>(database) {
            @Override
            public String createQuery() {
                // Mirrors the channel update for temp_channel, with the same 17 bindings and the
                // same abort-on-constraint behaviour.
                return "UPDATE OR ABORT `temp_channel` SET `id` = ?,`number` = ?,`playlist_id` = ?,`tvg_id` = ?,`display_name` = ?,`group` = ?,`group_order` = ?,`fav_order` = ?,`uri` = ?,`logo` = ?,`description` = ?,`tvg_shift` = ?,`favorite` = ?,`user_agent` = ?,`locked` = ?,`profile` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, ChannelSnapshot entity) {
                statement.bindLong(1, entity.channelId);
                statement.bindLong(2, entity.number);
                statement.bindLong(3, entity.playlistId);
                if (entity.tvgId == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.tvgId);
                }
                if (entity.displayName == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.displayName);
                }
                if (entity.groupName == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.groupName);
                }
                statement.bindLong(7, entity.groupOrder);
                statement.bindLong(8, entity.favOrder);
                if (entity.uri == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.uri);
                }
                if (entity.logo == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.logo);
                }
                if (entity.description == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.description);
                }
                statement.bindDouble(12, entity.tvgShift);
                statement.bindLong(13, entity.favorite ? 1 : 0);
                if (entity.userAgent == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, entity.userAgent);
                }
                statement.bindLong(15, entity.locked ? 1 : 0);
                statement.bindLong(16, entity.profile);
                statement.bindLong(17, entity.channelId);
            }
        };
        copyTempStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // replaceChannels clears channel before running this, so copied rows do not
                // collide with earlier rows on any unique key.
                return "INSERT INTO channel SELECT * FROM temp_channel";
            }
        };
        deleteChannelStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM channel";
            }
        };
        clearTempStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM temp_channel";
            }
        };
        increaseFavOrderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Example: binding 2 and 5 moves rows at fav_order 2, 3 and 4 to 3, 4 and 5; a row
                // already at 5 is not touched.
                return "UPDATE channel SET fav_order = fav_order + 1 WHERE fav_order >= ? AND fav_order < ?";
            }
        };
        decreaseFavOrderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Example: binding 3 and 6 moves rows at fav_order 4, 5 and 6 to 3, 4 and 5; a row
                // at 3 is not touched.
                return "UPDATE channel SET fav_order = fav_order - 1 WHERE fav_order > ? AND fav_order <= ?";
            }
        };
        setFavOrderStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Rewrites every row holding the old value, across all profiles, so two rows
                // sharing that fav_order both receive the new one.
                return "UPDATE channel SET fav_order = ? WHERE fav_order = ?";
            }
        };
    }

    /**
     * Runs the shared compiled delete in its own transaction. When called from replaceChannels,
     * this transaction nests in the outer one and commits only with it.
     */
    public void deleteChannels() {
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = deleteChannelStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction runs before the statement goes back to its shared slot, and both
            // happen even when the delete throws.
            this.database.endTransaction();
            deleteChannelStatement.release(_stmt);
        }
    }

    /**
     * Uses execute() rather than executeUpdateDelete(), so callers learn nothing about how many
     * rows were copied.
     */
    public void copyTempToChannel() {
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = copyTempStatement.acquire();
        this.database.beginTransaction();
        try {
            // An exception here skips setTransactionSuccessful, so endTransaction rolls the copy
            // back and the staging rows stay where they were.
            _stmt.execute();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            copyTempStatement.release(_stmt);
        }
    }

    @Override
    public DataSource.Factory<Integer, Channel> getPagedAll() {
        final String _sql = "SELECT * FROM channel WHERE id = -1";
        // No bind arguments; the factory holds this query object and passes it to each source it
        // creates.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, Channel>() {
            @Override
            public DataSource<Integer, Channel> create() {
                return new ChannelEntityPagedSource(this,
                        database, _statement, false, "channel");
            }
        };
    }

    @Override
    public DataSource.Factory<Integer, Channel> getPagedByName(String query, int profile) {
        // The LIKE pattern is bound exactly as passed, so the caller supplies any % wildcards.
        // "%news%" finds names containing news, while "news" matches only the whole name, ignoring
        // ASCII case under SQLite's default LIKE. A null query makes LIKE yield NULL, so no rows
        // match.
        final String _sql = "SELECT * FROM channel WHERE display_name LIKE ? AND  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) ";
        // Three arguments: the pattern, then profile twice for the CASE test and the comparison.
        // With profile 4 only profile-4 rows pass; with -1 the CASE yields 1 and every row passes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        if (query == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, query);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, profile);
        _argIndex = 3;
        _statement.bindLong(_argIndex, profile);
        return new DataSource.Factory<Integer, Channel>() {
            @Override
            public DataSource<Integer, Channel> create() {
                return new ChannelEntityPagedSource(this,
                        database, _statement, false, "channel");
            }
        };
    }

    @Override
    public void deleteAllTempChannels() {
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = clearTempStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            clearTempStatement.release(_stmt);
        }
    }

    @Override
    public int getMaxFavOrder(int profile) {
        // Sorting descending with LIMIT 1 returns the largest fav_order among the profile's rows,
        // or the largest across all rows when profile is -1.
        final String _sql = "SELECT fav_order FROM channel WHERE  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END)  ORDER BY fav_order DESC LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, profile);
        _argIndex = 2;
        _statement.bindLong(_argIndex, profile);
        this.database.assertNotMainThread();
        // Runs the query without copying the cursor and without a cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                _result = _cursor.getInt(0);
            } else {
                // No matching row, for example an empty table or a profile with no channels,
                // yields 0.
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // Returns the query object to Room's pool after the cursor is closed; it must not be
            // used after this.
            _statement.release();
        }
    }

    @Override
    public List<ChannelTag> getTvgShifts(String[] ids) {
        StringBuilder _stringBuilder = new StringBuilder();
        // Reads the staging table, not channel, and skips rows whose tvg_shift is 0, so the result
        // holds only ids with a nonzero shift. An id with no row produces nothing, and a null id
        // is bound as NULL, which IN never matches.
        _stringBuilder.append("SELECT tvg_shift, tvg_id FROM temp_channel WHERE tvg_shift != 0 AND  tvg_id IN (");
        final int _inputSize = ids.length;
        // One ? per element: an array of 3 ids gives IN (?,?,?). An empty array gives IN (), which
        // SQLite treats as false, so an empty list comes back.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (String _item : ids) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfTvgShift = CursorUtil.getColumnIndexOrThrow(_cursor, "tvg_shift");
            final int _cursorIndexOfTvgId = CursorUtil.getColumnIndexOrThrow(_cursor, "tvg_id");
            // The list is pre-sized from the cursor's row count, and rows are mapped in cursor
            // order.
            final List<ChannelTag> _result = new ArrayList<ChannelTag>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChannelTag _item_1;
                _item_1 = new ChannelTag();
                final float _tmpTvgShift;
                _tmpTvgShift = _cursor.getFloat(_cursorIndexOfTvgShift);
                _item_1.tvgShift = _tmpTvgShift;
                final String _tmpTvgId;
                _tmpTvgId = _cursor.getString(_cursorIndexOfTvgId);
                _item_1.tvgId = _tmpTvgId;
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LiveData<List<String>> observeGroupNames(int profile) {
        // GROUP BY yields one row per distinct group, with null groups collapsing into a single
        // row that comes back as a null entry. group_order is a bare column, so SQLite takes it
        // from one row of each group, and the groups are sorted by that value.
        final String _sql = "SELECT `group` FROM channel WHERE  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) GROUP BY `group` ORDER BY group_order";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, profile);
        _argIndex = 2;
        _statement.bindLong(_argIndex, profile);
        // The tracker reruns the callable whenever the channel table is invalidated, so observers
        // get a fresh list after writes to channel; false means the query is not wrapped in a
        // transaction.
        return database.getInvalidationTracker().createLiveData(new String[] {"channel"}, false, new Callable<List<String>>() {
            @Override
            public List<String> call() {
                // No main-thread assert here, because the LiveData runs this callable on Room's
                // background executor.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final List<String> _result = new ArrayList<String>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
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
                _statement.release();
            }
        });
    }

    @Override
    public List<String> getFavoriteNames(int profile) {
        // Only rows flagged favorite, in ascending fav_order; rows with equal fav_order come back
        // in whatever order SQLite returns them.
        final String _sql = "SELECT `display_name` FROM channel WHERE favorite = 1 AND  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END)  ORDER BY fav_order";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, profile);
        _argIndex = 2;
        _statement.bindLong(_argIndex, profile);
        this.database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
    public List<SyncItem> getFavoriteOrders(int profile) {
        // Same filter and order as getFavoriteNames, but each row pairs the display name with its
        // fav_order in a SyncItem.
        final String _sql = "SELECT `display_name`, `fav_order` FROM channel WHERE favorite = 1 AND  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END)  ORDER BY fav_order";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, profile);
        _argIndex = 2;
        _statement.bindLong(_argIndex, profile);
        this.database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfFavOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_order");
            final List<SyncItem> _result = new ArrayList<SyncItem>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SyncItem _item;
                _item = new SyncItem();
                final String _tmpItemName;
                _tmpItemName = _cursor.getString(_cursorIndexOfDisplayName);
                _item.itemName = _tmpItemName;
                final int _tmpItemOrder;
                _tmpItemOrder = _cursor.getInt(_cursorIndexOfFavOrder);
                _item.itemOrder = _tmpItemOrder;
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<String> getLockedNames(int profile) {
        // No ORDER BY, so the names come back in whatever order SQLite returns them.
        final String _sql = "SELECT `display_name` FROM channel WHERE locked = 1 AND  (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END) ";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, profile);
        _argIndex = 2;
        _statement.bindLong(_argIndex, profile);
        this.database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final List<String> _result = new ArrayList<String>(_cursor.getCount());
            while (_cursor.moveToNext()) {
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
    public int countChannels(int profile) {
        // count(*) produces a single row even when nothing matches, for example 0 for a profile
        // with no channels; LIMIT 1 leaves that row unchanged.
        final String _sql = "SELECT count(*) FROM channel WHERE (CASE WHEN ? != -1 THEN profile = ? ELSE 1 END)  LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, profile);
        _argIndex = 2;
        _statement.bindLong(_argIndex, profile);
        this.database.assertNotMainThread();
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
    public List<ChannelSnapshot> getTempChannelsByName(Set<String> names) {
        StringBuilder _stringBuilder = new StringBuilder();
        // Returns full staged rows whose display name is in the set, ordered by ascending id.
        // Names with no row are simply absent, a null element never matches, and an empty set
        // gives IN () and an empty list.
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("*");
        _stringBuilder.append(" FROM temp_channel WHERE display_name IN (");
        final int _inputSize = names.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(") ORDER BY id ASC");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Bind order follows the set's iteration order, which does not affect an IN test.
        for (String _item : names) {
            if (_item == null) {
                _statement.bindNull(_argIndex);
            } else {
                _statement.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        this.database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // getColumnIndexOrThrow throws at once if temp_channel lacks any of these 16 columns,
            // before any row is mapped.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
            final int _cursorIndexOfPlaylistId = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id");
            final int _cursorIndexOfTvgId = CursorUtil.getColumnIndexOrThrow(_cursor, "tvg_id");
            final int _cursorIndexOfDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "display_name");
            final int _cursorIndexOfGroup = CursorUtil.getColumnIndexOrThrow(_cursor, "group");
            final int _cursorIndexOfGroupOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "group_order");
            final int _cursorIndexOfFavOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "fav_order");
            final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
            final int _cursorIndexOfLogo = CursorUtil.getColumnIndexOrThrow(_cursor, "logo");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfTvgShift = CursorUtil.getColumnIndexOrThrow(_cursor, "tvg_shift");
            final int _cursorIndexOfFavorite = CursorUtil.getColumnIndexOrThrow(_cursor, "favorite");
            final int _cursorIndexOfUserAgent = CursorUtil.getColumnIndexOrThrow(_cursor, "user_agent");
            final int _cursorIndexOfLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "locked");
            final int _cursorIndexOfProfile = CursorUtil.getColumnIndexOrThrow(_cursor, "profile");
            final List<ChannelSnapshot> _result = new ArrayList<ChannelSnapshot>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final ChannelSnapshot _item_1;
                _item_1 = new ChannelSnapshot();
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                _item_1.channelId = _tmpId;
                final int _tmpNumber;
                _tmpNumber = _cursor.getInt(_cursorIndexOfNumber);
                _item_1.number = _tmpNumber;
                final int _tmpPlaylistId;
                _tmpPlaylistId = _cursor.getInt(_cursorIndexOfPlaylistId);
                _item_1.playlistId = _tmpPlaylistId;
                final String _tmpTvgId;
                _tmpTvgId = _cursor.getString(_cursorIndexOfTvgId);
                _item_1.tvgId = _tmpTvgId;
                final String _tmpDisplayName;
                _tmpDisplayName = _cursor.getString(_cursorIndexOfDisplayName);
                _item_1.displayName = _tmpDisplayName;
                final String _tmpGroup;
                _tmpGroup = _cursor.getString(_cursorIndexOfGroup);
                _item_1.groupName = _tmpGroup;
                final int _tmpGroupOrder;
                _tmpGroupOrder = _cursor.getInt(_cursorIndexOfGroupOrder);
                _item_1.groupOrder = _tmpGroupOrder;
                final int _tmpFavOrder;
                _tmpFavOrder = _cursor.getInt(_cursorIndexOfFavOrder);
                _item_1.favOrder = _tmpFavOrder;
                final String _tmpUri;
                _tmpUri = _cursor.getString(_cursorIndexOfUri);
                _item_1.uri = _tmpUri;
                final String _tmpLogo;
                _tmpLogo = _cursor.getString(_cursorIndexOfLogo);
                _item_1.logo = _tmpLogo;
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item_1.description = _tmpDescription;
                final float _tmpTvgShift;
                _tmpTvgShift = _cursor.getFloat(_cursorIndexOfTvgShift);
                _item_1.tvgShift = _tmpTvgShift;
                // Integers become booleans: 0 is false and any other value is true.
                final boolean _tmpFavorite;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfFavorite);
                _tmpFavorite = _tmp != 0;
                _item_1.favorite = _tmpFavorite;
                final String _tmpUserAgent;
                _tmpUserAgent = _cursor.getString(_cursorIndexOfUserAgent);
                _item_1.userAgent = _tmpUserAgent;
                final boolean _tmpLocked;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfLocked);
                _tmpLocked = _tmp_1 != 0;
                _item_1.locked = _tmpLocked;
                final int _tmpProfile;
                _tmpProfile = _cursor.getInt(_cursorIndexOfProfile);
                _item_1.profile = _tmpProfile;
                _result.add(_item_1);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertTempChannels(List<ChannelSnapshot> items) {
        // One transaction covers the whole list, so if any insert throws, no row from this call is
        // kept.
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            tempChannelInsertAdapter.insert(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int updateChannels(Channel... items) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            int _total = 0;
            // handleMultiple returns the number of rows the updates changed. For example, three
            // entities of which one has an unknown id give 2.
            _total += channelUpdateAdapter.handleMultiple(items);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int updateTempChannels(List<ChannelSnapshot> list) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            int _total = 0;
            // Same counting as updateChannels, applied to temp_channel; an empty list returns 0.
            _total += tempChannelUpdateAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void replaceChannels() {
        this.database.beginTransaction();
        try {
            deleteChannels();
            copyTempToChannel();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Wraps the inherited move in one transaction so all of its writes commit together or not at
     * all.
     */
    @Override
    public void moveFavorite(SyncTask task) {
        this.database.beginTransaction();
        try {
            super.moveFavorite(task);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * toOrder binds the inclusive lower bound and fromOrder the exclusive upper bound.
     * Rows in [toOrder, fromOrder) move up by one.
     */
    @Override
    public int shiftFavOrdersUp(int toOrder, int fromOrder) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = increaseFavOrderStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, toOrder);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, fromOrder);
        // Both arguments are bound before the transaction opens. The acquired statement returns to
        // its shared slot in the finally block whether or not the update succeeds.
        this.database.beginTransaction();
        try {
            // Returns the number of rows shifted, for example 3 when toOrder is 2, fromOrder is 5
            // and rows sit at 2, 3 and 4.
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            increaseFavOrderStatement.release(_stmt);
        }
    }

    /**
     * The arguments bind in reverse of their declared order. fromOrder is the exclusive lower
     * bound and toOrder the inclusive upper bound, so rows in (fromOrder, toOrder] move down by
     * one.
     */
    @Override
    public int shiftFavOrdersDown(int toOrder, int fromOrder) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = decreaseFavOrderStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, fromOrder);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, toOrder);
        this.database.beginTransaction();
        try {
            // With toOrder 6 and fromOrder 3, rows at 4, 5 and 6 become 3, 4 and 5, and 3 is
            // returned.
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            decreaseFavOrderStatement.release(_stmt);
        }
    }

    /**
     * newOrder is the new fav_order and oldOrder the fav_order it replaces. The returned value is
     * the number of rows rewritten.
     */
    @Override
    public int setFavOrder(int newOrder, int oldOrder) {
        this.database.assertNotMainThread();
        SupportSQLiteStatement _stmt = setFavOrderStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, newOrder);
        _argIndex = 2;
        _stmt.bindLong(_argIndex, oldOrder);
        this.database.beginTransaction();
        try {
            // With newOrder 1 and oldOrder 4, every channel row at 4, in any profile, moves to 1
            // and the number of such rows is returned; the result is 0 when no row held 4.
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            setFavOrderStatement.release(_stmt);
        }
    }

    /**
     * Declared after the constructor that assigns it, which Java allows for final fields; it
     * follows the same acquire/release pattern as the other statements.
     */
    public final SharedSQLiteStatement setFavOrderStatement;

    /**
     * Adds one ProgramSlot to a key's list for each RecentProgram row whose channel_tvg_id equals
     * that key. Lists are changed in place, lists for keys without rows are left as they are, and
     * nothing is removed.
     */
    public final void fillPrograms(final ArrayMap<String, ArrayList<ProgramSlot>> map) {
        final Set<String> keySet = map.keySet();
        // An empty map would produce a query with no parameters, so the method returns before
        // building one.
        if (keySet.isEmpty()) {
            return;
        }
        // Example: with MAX_BIND_PARAMETER_CNT at 999 and 2,000 keys, the loop sends batches of
        // 999, 999 and then 1. No batch exceeds the limit, so each recursive call takes the query
        // path below.
        if (map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
            // query in batches of 999 keys
            ArrayMap<String, ArrayList<ProgramSlot>> _tmpInnerMap = new ArrayMap<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
            int _tmpIndex = 0;
            int _mapIndex = 0;
            final int _limit = map.size();
            while (_mapIndex < _limit) {
                _tmpInnerMap.put(map.keyAt(_mapIndex), map.valueAt(_mapIndex));
                _mapIndex++;
                _tmpIndex++;
                if (_tmpIndex == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
                    fillPrograms(_tmpInnerMap);
                    _tmpInnerMap = new ArrayMap<>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
                    _tmpIndex = 0;
                }
            }
            // Flushes the last partial batch; when the key count is an exact multiple of the
            // limit, this batch is empty and skipped.
            if (_tmpIndex > 0) {
                fillPrograms(_tmpInnerMap);
            }
            return;
        }
        final StringBuilder _stringBuilder = new StringBuilder();
        _stringBuilder.append("SELECT `id`,`channel_tvg_id`,`title`,`description`,`start`,`end`,`category`,`icon` FROM `RecentProgram` WHERE `channel_tvg_id` IN (");
        final int _inputSize = keySet.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Iterating keySet fixes the binding order. A null key is bound as NULL, which IN never
        // matches.
        for (String _item : keySet) {
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, _item);
            }
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            // getColumnIndex returns -1 instead of throwing; without the key column no row can be
            // matched to the map, so the method returns and leaves the lists untouched.
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "channel_tvg_id");
            if (_itemKeyIndex == -1) {
                return;
            }
            // Each ProgramView field below is set only when its column exists, and otherwise keeps
            // the object's default.
            final int _cursorIndexOfId = CursorUtil.getColumnIndex(_cursor, "id");
            final int _cursorIndexOfChannelTvgId = CursorUtil.getColumnIndex(_cursor, "channel_tvg_id");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndex(_cursor, "title");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndex(_cursor, "description");
            final int _cursorIndexOfStart = CursorUtil.getColumnIndex(_cursor, "start");
            final int _cursorIndexOfEnd = CursorUtil.getColumnIndex(_cursor, "end");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndex(_cursor, "category");
            final int _cursorIndexOfIcon = CursorUtil.getColumnIndex(_cursor, "icon");
            while (_cursor.moveToNext()) {
                // Rows with a NULL channel_tvg_id are skipped. Other rows look up their list by
                // exact key, and a key absent from the map is ignored.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final String _tmpKey = _cursor.getString(_itemKeyIndex);
                    final ArrayList<ProgramSlot> _tmpRelationCollection = map.get(_tmpKey);
                    if (_tmpRelationCollection != null) {
                        final ProgramView _tmpRelation;
                        // build the program only when at least one of its columns holds a value
                        if (_cursorIndexOfId != -1 && !_cursor.isNull(_cursorIndexOfId)
                                || _cursorIndexOfChannelTvgId != -1
                                        && !_cursor.isNull(_cursorIndexOfChannelTvgId)
                                || _cursorIndexOfTitle != -1
                                        && !_cursor.isNull(_cursorIndexOfTitle)
                                || _cursorIndexOfDescription != -1
                                        && !_cursor.isNull(_cursorIndexOfDescription)
                                || _cursorIndexOfStart != -1 && !_cursor.isNull(_cursorIndexOfStart)
                                || _cursorIndexOfEnd != -1 && !_cursor.isNull(_cursorIndexOfEnd)
                                || _cursorIndexOfCategory != -1
                                        && !_cursor.isNull(_cursorIndexOfCategory)
                                || _cursorIndexOfIcon != -1 && !_cursor.isNull(_cursorIndexOfIcon)) {
                            _tmpRelation = new ProgramView();
                            if (_cursorIndexOfId != -1) {
                                _tmpRelation.id = _cursor.getInt(_cursorIndexOfId);
                            }
                            if (_cursorIndexOfChannelTvgId != -1) {
                                _tmpRelation.channelTvgId = _cursor.getString(_cursorIndexOfChannelTvgId);
                            }
                            if (_cursorIndexOfTitle != -1) {
                                _tmpRelation.title = _cursor.getString(_cursorIndexOfTitle);
                            }
                            if (_cursorIndexOfDescription != -1) {
                                _tmpRelation.description = _cursor.getString(_cursorIndexOfDescription);
                            }
                            if (_cursorIndexOfStart != -1) {
                                // start and end are read as longs, unlike the int id.
                                _tmpRelation.start = _cursor.getLong(_cursorIndexOfStart);
                            }
                            if (_cursorIndexOfEnd != -1) {
                                _tmpRelation.end = _cursor.getLong(_cursorIndexOfEnd);
                            }
                            if (_cursorIndexOfCategory != -1) {
                                _tmpRelation.category = _cursor.getString(_cursorIndexOfCategory);
                            }
                            if (_cursorIndexOfIcon != -1) {
                                _tmpRelation.icon = _cursor.getString(_cursorIndexOfIcon);
                            }
                        } else {
                            _tmpRelation = null;
                        }
                        ProgramSlot program;
                        // Each row appends its own ProgramSlot in cursor order, so a key with
                        // three programs gains three slots; that order is whatever SQLite returns,
                        // because the query has no ORDER BY.
                        program = new ProgramSlot();
                        program.program = _tmpRelation;
                        _tmpRelationCollection.add(program);
                    }
                }
            }
        } finally {
            _cursor.close();
        }
    }
}
