/*
 * Builds the Room database behind AppDatabase: a version 6 schema of four tables (channel,
 * temp_channel, program, temp_program) and one RecentProgram view, plus two DAOs created on first
 * use. createOpenHelper wraps a RoomOpenHelper.Delegate whose callbacks create, drop, validate and
 * open that schema, then hands it to the configured SQLite helper factory. Each temp_ table
 * repeats the columns and indices of its partner table. The same schema is spelled out in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so a change to one of them must be matched in the others. Both DAO getters pass this instance to
 * their DAO and use double-checked locking on it.
 */
package com.lordatro.jossstreamtv.model.io.models.database;

import android.content.Context;
import android.database.Cursor;

import app.channel.dao.ChannelDaoImpl;
import app.db.channel.ProgramDao;
import app.db.channel.ProgramDaoImpl;
import app.db.channel.SyncDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

/**
 * Concrete AppDatabase that owns the schema definition and the cached DAO instances.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Created on first call to getChannelDao and then reused. It is volatile so the unsynchronized
   * read in the getter sees a fully built instance published by another thread.
   */
  public volatile SyncDao _channelDao;

  /**
   * Cached ProgramDao filled by getProgramDao under the same double-checked locking as
   * _channelDao.
   */
  public volatile ProgramDao _programDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The Delegate carries schema version 6. The two hash strings passed after it let
    // RoomOpenHelper check the identity hash that createAllTables stores in room_master_table
    // against the expected value when a database is opened.
    RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
      // Creates all tables, indices and the view of schema version 6.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Only logo, description and user_agent may be NULL; an insert that leaves any other
        // column empty fails its NOT NULL constraint. AUTOINCREMENT keeps ids from being reused
        // after rows are deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `channel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` INTEGER NOT NULL, `playlist_id` INTEGER NOT NULL, `tvg_id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `group` TEXT NOT NULL, `group_order` INTEGER NOT NULL, `fav_order` INTEGER NOT NULL, `uri` TEXT NOT NULL, `logo` TEXT, `description` TEXT, `tvg_shift` REAL NOT NULL, `favorite` INTEGER NOT NULL, `user_agent` TEXT, `locked` INTEGER NOT NULL, `profile` INTEGER NOT NULL)");
        // Plain (non-unique) indices on tvg_id, group and group_order, so several channels may
        // share any of these values.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_tvg_id` ON `channel` (`tvg_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_group` ON `channel` (`group`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_group_order` ON `channel` (`group_order`)");
        // Same column list as channel. The indices below carry a temp_ prefix because SQLite index
        // names share one namespace across the whole database.
        db.execSQL("CREATE TABLE IF NOT EXISTS `temp_channel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` INTEGER NOT NULL, `playlist_id` INTEGER NOT NULL, `tvg_id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `group` TEXT NOT NULL, `group_order` INTEGER NOT NULL, `fav_order` INTEGER NOT NULL, `uri` TEXT NOT NULL, `logo` TEXT, `description` TEXT, `tvg_shift` REAL NOT NULL, `favorite` INTEGER NOT NULL, `user_agent` TEXT, `locked` INTEGER NOT NULL, `profile` INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_temp_channel_tvg_id` ON `temp_channel` (`tvg_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_temp_channel_group` ON `temp_channel` (`group`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_temp_channel_group_order` ON `temp_channel` (`group_order`)");
        // Only start and end are NOT NULL here; channel_tvg_id, title and the other text columns
        // may be NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS `program` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel_tvg_id` TEXT, `title` TEXT, `description` TEXT, `start` INTEGER NOT NULL, `end` INTEGER NOT NULL, `category` TEXT, `icon` TEXT)");
        // Rejects a second program with the same channel_tvg_id, start and end. SQLite treats
        // NULLs as distinct in unique indices, so rows whose channel_tvg_id is NULL are never
        // rejected by it.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_program_channel_tvg_id_start_end` ON `program` (`channel_tvg_id`, `start`, `end`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_program_channel_tvg_id` ON `program` (`channel_tvg_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_program_start` ON `program` (`start`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_program_end` ON `program` (`end`)");
        // Mirror of program, including its unique index on channel_tvg_id, start and end.
        db.execSQL("CREATE TABLE IF NOT EXISTS `temp_program` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel_tvg_id` TEXT, `title` TEXT, `description` TEXT, `start` INTEGER NOT NULL, `end` INTEGER NOT NULL, `category` TEXT, `icon` TEXT)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_temp_program_channel_tvg_id_start_end` ON `temp_program` (`channel_tvg_id`, `start`, `end`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_temp_program_channel_tvg_id` ON `temp_program` (`channel_tvg_id`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_temp_program_start` ON `temp_program` (`start`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_temp_program_end` ON `temp_program` (`end`)");
        // julianday('now') minus 2440587.5 gives days since the Unix epoch. ROUND snaps that to
        // the nearest whole day, and multiplying by 86400000 turns it into milliseconds at UTC
        // midnight. The view keeps programs starting no earlier than 12 hours (43200000) before
        // that midnight and ending no later than 7 days (604800000) after it. Example: at 18:00
        // UTC the day count ends in .75 and rounds up to the next midnight, so the window opens at
        // noon today. This text must match the ViewInfo string in onValidateSchema exactly.
        db.execSQL("CREATE VIEW `RecentProgram` AS SELECT * FROM program WHERE start >= (CAST(ROUND((julianday('now') - 2440587.5))*86400000 AS INTEGER) - 43200000) AND end <= (CAST(ROUND((julianday('now') - 2440587.5))*86400000 AS INTEGER) + 604800000)  ORDER BY start");
        // room_master_table holds the identity hash that RoomOpenHelper reads back on later opens
        // to confirm the file matches this schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eac1a91f7d6e0fe871f099013adbcd42')");
      }

      // Drops all tables and the view.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // No foreign keys are declared, so the tables can be dropped in any order. The view is
        // dropped last, after the program table it reads from.
        db.execSQL("DROP TABLE IF EXISTS `channel`");
        db.execSQL("DROP TABLE IF EXISTS `temp_channel`");
        db.execSQL("DROP TABLE IF EXISTS `program`");
        db.execSQL("DROP TABLE IF EXISTS `temp_program`");
        db.execSQL("DROP VIEW IF EXISTS `RecentProgram`");
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDatabase_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDatabase_Impl.this.mCallbacks.get(_i));
          }
        }
      }

      // Keeps the opened database and notifies the registered callbacks.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The open database is stored before the invalidation tracker is set up and before any
        // callback runs, so both see it as the current database.
        AppDatabase_Impl.this.mDatabase = db;
        AppDatabase_Impl.this.internalInitInvalidationTracker(db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // This step runs before a migration and drops the FTS sync triggers.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Compares the expected schema with the one found in the database.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // TableInfo.Column takes the name, the declared type, the NOT NULL flag, the primary key
        // position (1 for id, 0 otherwise), the default value (none here) and a creation marker.
        // Each flag must agree with the CREATE TABLE statement above, or validation fails.
        final HashMap<String, TableInfo.Column> _columnsChannel = new HashMap<String, TableInfo.Column>(16);
        _columnsChannel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsChannel.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("tvg_id", new TableInfo.Column("tvg_id", "TEXT", true, 0, null, 1));
        _columnsChannel.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, 1));
        _columnsChannel.put("group", new TableInfo.Column("group", "TEXT", true, 0, null, 1));
        _columnsChannel.put("group_order", new TableInfo.Column("group_order", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("fav_order", new TableInfo.Column("fav_order", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, 1));
        _columnsChannel.put("logo", new TableInfo.Column("logo", "TEXT", false, 0, null, 1));
        _columnsChannel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsChannel.put("tvg_shift", new TableInfo.Column("tvg_shift", "REAL", true, 0, null, 1));
        _columnsChannel.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("user_agent", new TableInfo.Column("user_agent", "TEXT", false, 0, null, 1));
        _columnsChannel.put("locked", new TableInfo.Column("locked", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("profile", new TableInfo.Column("profile", "INTEGER", true, 0, null, 1));
        // The expected set is empty, so any foreign key present in the stored table makes the
        // comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysChannel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChannel = new HashSet<TableInfo.Index>(3);
        _indicesChannel.add(new TableInfo.Index("index_channel_tvg_id", false, Arrays.asList("tvg_id")));
        _indicesChannel.add(new TableInfo.Index("index_channel_group", false, Arrays.asList("group")));
        _indicesChannel.add(new TableInfo.Index("index_channel_group_order", false, Arrays.asList("group_order")));
        final TableInfo _infoChannel = new TableInfo("channel", _columnsChannel, _foreignKeysChannel, _indicesChannel);
        // TableInfo.read inspects the live table. If the table is missing, the result has no
        // columns, which never equals the expected info.
        final TableInfo _existingChannel = TableInfo.read(db, "channel");
        // Checks stop at the first mismatch, in the order channel, temp_channel, program,
        // temp_program, RecentProgram, and the failure message shows both the expected and the
        // found description.
        if (! _infoChannel.equals(_existingChannel)) {
          return new RoomOpenHelper.ValidationResult(false, "channel(com.lordatro.jossstreamtv.model.io.models.database.entities.Channel).\n"
                  + " Expected:\n" + _infoChannel + "\n"
                  + " Found:\n" + _existingChannel);
        }
        // Same expectations as channel, but with the temp_ index names.
        final HashMap<String, TableInfo.Column> _columnsTempChannel = new HashMap<String, TableInfo.Column>(16);
        _columnsTempChannel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTempChannel.put("number", new TableInfo.Column("number", "INTEGER", true, 0, null, 1));
        _columnsTempChannel.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0, null, 1));
        _columnsTempChannel.put("tvg_id", new TableInfo.Column("tvg_id", "TEXT", true, 0, null, 1));
        _columnsTempChannel.put("display_name", new TableInfo.Column("display_name", "TEXT", true, 0, null, 1));
        _columnsTempChannel.put("group", new TableInfo.Column("group", "TEXT", true, 0, null, 1));
        _columnsTempChannel.put("group_order", new TableInfo.Column("group_order", "INTEGER", true, 0, null, 1));
        _columnsTempChannel.put("fav_order", new TableInfo.Column("fav_order", "INTEGER", true, 0, null, 1));
        _columnsTempChannel.put("uri", new TableInfo.Column("uri", "TEXT", true, 0, null, 1));
        _columnsTempChannel.put("logo", new TableInfo.Column("logo", "TEXT", false, 0, null, 1));
        _columnsTempChannel.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsTempChannel.put("tvg_shift", new TableInfo.Column("tvg_shift", "REAL", true, 0, null, 1));
        _columnsTempChannel.put("favorite", new TableInfo.Column("favorite", "INTEGER", true, 0, null, 1));
        _columnsTempChannel.put("user_agent", new TableInfo.Column("user_agent", "TEXT", false, 0, null, 1));
        _columnsTempChannel.put("locked", new TableInfo.Column("locked", "INTEGER", true, 0, null, 1));
        _columnsTempChannel.put("profile", new TableInfo.Column("profile", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTempChannel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTempChannel = new HashSet<TableInfo.Index>(3);
        _indicesTempChannel.add(new TableInfo.Index("index_temp_channel_tvg_id", false, Arrays.asList("tvg_id")));
        _indicesTempChannel.add(new TableInfo.Index("index_temp_channel_group", false, Arrays.asList("group")));
        _indicesTempChannel.add(new TableInfo.Index("index_temp_channel_group_order", false, Arrays.asList("group_order")));
        final TableInfo _infoTempChannel = new TableInfo("temp_channel", _columnsTempChannel, _foreignKeysTempChannel, _indicesTempChannel);
        final TableInfo _existingTempChannel = TableInfo.read(db, "temp_channel");
        if (! _infoTempChannel.equals(_existingTempChannel)) {
          return new RoomOpenHelper.ValidationResult(false, "temp_channel(com.lordatro.jossstreamtv.model.io.models.database.entities.ChannelTemp).\n"
                  + " Expected:\n" + _infoTempChannel + "\n"
                  + " Found:\n" + _existingTempChannel);
        }
        // For program, NOT NULL is expected only on id, start and end.
        final HashMap<String, TableInfo.Column> _columnsProgram = new HashMap<String, TableInfo.Column>(8);
        _columnsProgram.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsProgram.put("channel_tvg_id", new TableInfo.Column("channel_tvg_id", "TEXT", false, 0, null, 1));
        _columnsProgram.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsProgram.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsProgram.put("start", new TableInfo.Column("start", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("end", new TableInfo.Column("end", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsProgram.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProgram = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProgram = new HashSet<TableInfo.Index>(4);
        // The true flag marks this index as unique. Stored indices must match by name, uniqueness
        // and column order.
        _indicesProgram.add(new TableInfo.Index("index_program_channel_tvg_id_start_end", true, Arrays.asList("channel_tvg_id", "start", "end")));
        _indicesProgram.add(new TableInfo.Index("index_program_channel_tvg_id", false, Arrays.asList("channel_tvg_id")));
        _indicesProgram.add(new TableInfo.Index("index_program_start", false, Arrays.asList("start")));
        _indicesProgram.add(new TableInfo.Index("index_program_end", false, Arrays.asList("end")));
        final TableInfo _infoProgram = new TableInfo("program", _columnsProgram, _foreignKeysProgram, _indicesProgram);
        final TableInfo _existingProgram = TableInfo.read(db, "program");
        if (! _infoProgram.equals(_existingProgram)) {
          return new RoomOpenHelper.ValidationResult(false, "program(com.lordatro.jossstreamtv.model.io.models.database.entities.Program).\n"
                  + " Expected:\n" + _infoProgram + "\n"
                  + " Found:\n" + _existingProgram);
        }
        // Same expectations as program, but with the temp_ index names.
        final HashMap<String, TableInfo.Column> _columnsTempProgram = new HashMap<String, TableInfo.Column>(8);
        _columnsTempProgram.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTempProgram.put("channel_tvg_id", new TableInfo.Column("channel_tvg_id", "TEXT", false, 0, null, 1));
        _columnsTempProgram.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsTempProgram.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
        _columnsTempProgram.put("start", new TableInfo.Column("start", "INTEGER", true, 0, null, 1));
        _columnsTempProgram.put("end", new TableInfo.Column("end", "INTEGER", true, 0, null, 1));
        _columnsTempProgram.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, 1));
        _columnsTempProgram.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTempProgram = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTempProgram = new HashSet<TableInfo.Index>(4);
        _indicesTempProgram.add(new TableInfo.Index("index_temp_program_channel_tvg_id_start_end", true, Arrays.asList("channel_tvg_id", "start", "end")));
        _indicesTempProgram.add(new TableInfo.Index("index_temp_program_channel_tvg_id", false, Arrays.asList("channel_tvg_id")));
        _indicesTempProgram.add(new TableInfo.Index("index_temp_program_start", false, Arrays.asList("start")));
        _indicesTempProgram.add(new TableInfo.Index("index_temp_program_end", false, Arrays.asList("end")));
        final TableInfo _infoTempProgram = new TableInfo("temp_program", _columnsTempProgram, _foreignKeysTempProgram, _indicesTempProgram);
        final TableInfo _existingTempProgram = TableInfo.read(db, "temp_program");
        if (! _infoTempProgram.equals(_existingTempProgram)) {
          return new RoomOpenHelper.ValidationResult(false, "temp_program(com.lordatro.jossstreamtv.model.io.models.database.entities.ProgramTemp).\n"
                  + " Expected:\n" + _infoTempProgram + "\n"
                  + " Found:\n" + _existingTempProgram);
        }
        // ViewInfo compares the view name and SQL text, so this string must be identical to the
        // one executed in createAllTables, including the double space before ORDER BY.
        final ViewInfo _infoRecentProgram = new ViewInfo("RecentProgram", "CREATE VIEW `RecentProgram` AS SELECT * FROM program WHERE start >= (CAST(ROUND((julianday('now') - 2440587.5))*86400000 AS INTEGER) - 43200000) AND end <= (CAST(ROUND((julianday('now') - 2440587.5))*86400000 AS INTEGER) + 604800000)  ORDER BY start");
        // Reads the stored definition of the view from sqlite_master.
        final String _viewQuery = "SELECT name, sql FROM sqlite_master WHERE type = 'view' AND name = '" + "RecentProgram" + "'";
        // The cursor is closed in the finally block even if reading a column throws.
        final Cursor _cursor = db.query(_viewQuery);
        final ViewInfo _existingRecentProgram;
        try {
          if (_cursor.moveToFirst()) {
            _existingRecentProgram = new ViewInfo(_cursor.getString(0), _cursor.getString(1));
          } else {
            // If no such view exists, the stored SQL is recorded as null, which can never equal
            // the expected text, so validation fails.
            _existingRecentProgram = new ViewInfo("RecentProgram", null);
          }
        } finally {
          _cursor.close();
        }
        if (! _infoRecentProgram.equals(_existingRecentProgram)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentProgram(com.lordatro.jossstreamtv.model.io.models.database.entities.RecentProgram).\n"
                  + " Expected:\n" + _infoRecentProgram + "\n"
                  + " Found:\n" + _existingRecentProgram);
        }
        // Reached only when all four tables and the view match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work runs after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }
    }, "eac1a91f7d6e0fe871f099013adbcd42", "ba9673c9ed02b969f166ee39cc82172f");
    final Context _context = configuration.context;
    final String _name = configuration.name;
    // The context is required to build the SQLite configuration, so opening fails here rather than
    // inside the helper factory.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The database name comes from the Room configuration. The callback routes create, open and
    // upgrade events to the Delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS tables, so no shadow tables need to be mapped.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    HashSet<String> _set = new HashSet<String>(1);
    _set.add("program");
    // The view name is the key, in lower case, mapped to the program table it reads. A write to
    // program therefore also notifies observers of RecentProgram.
    _viewTables.put("recentprogram", _set);
    // Each of the four listed tables is watched for changes. The view is covered through the map
    // above.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "channel","temp_channel","program","temp_program");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, since the deletes and VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four deletes commit together or not at all. DELETE FROM leaves the AUTOINCREMENT
      // counters in sqlite_sequence as they were, so new ids continue from the old maximum.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `channel`");
      _db.execSQL("DELETE FROM `temp_channel`");
      _db.execSQL("DELETE FROM `program`");
      _db.execSQL("DELETE FROM `temp_program`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A full WAL checkpoint writes the deleted pages back into the main database file before it
      // is compacted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call was nested in a
      // caller's still-open transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public SyncDao getChannelDao() {
    // Fast path: once the DAO exists, it is returned without taking the lock.
    if (_channelDao != null) {
      return _channelDao;
    } else {
      synchronized(this) {
        if(_channelDao == null) {
          // The null check is repeated under the lock so that two racing callers create only one
          // ChannelDaoImpl, even though the field type is SyncDao.
          _channelDao = new ChannelDaoImpl(this);
        }
        return _channelDao;
      }
    }
  }

  @Override
  public ProgramDao getProgramDao() {
    // Same double-checked pattern as getChannelDao. The instance lock is shared with it, so the
    // two getters never build their DAOs concurrently.
    if (_programDao != null) {
      return _programDao;
    } else {
      synchronized(this) {
        if(_programDao == null) {
          _programDao = new ProgramDaoImpl(this);
        }
        return _programDao;
      }
    }
  }
}
