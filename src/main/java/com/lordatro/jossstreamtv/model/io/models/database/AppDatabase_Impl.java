package com.lordatro.jossstreamtv.model.io.models.database;

import android.content.Context;
import android.database.Cursor;

import app.db.channel.ChannelDaoImpl;
import app.db.channel.ProgramDao;
import app.db.channel.ProgramDaoImpl;
import app.db.channel.SyncDao;

import b.w.g_2;
import b.w.j_2;
import b.w.r.d_2;
import b.w.r.e_2;
import b.y.a.b_2;
import b.y.a.c_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
  public volatile SyncDao _channelDao;

  public volatile ProgramDao _programDao;

  @Override
  public c_2 f(b.w.a_2 configuration) {
    // The 6 given here is the schema version that these creation and validation routines describe.
    j_2 _openCallback = new j_2(configuration, new j_2.a_2(6) {
      // Creates all tables, indices and the view of schema version 6.
      @Override
      public void a(b_2 db) {
        ((b.y.a.f.a_2) db).c.execSQL("CREATE TABLE IF NOT EXISTS `channel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` INTEGER NOT NULL, `playlist_id` INTEGER NOT NULL, `tvg_id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `group` TEXT NOT NULL, `group_order` INTEGER NOT NULL, `fav_order` INTEGER NOT NULL, `uri` TEXT NOT NULL, `logo` TEXT, `description` TEXT, `tvg_shift` REAL NOT NULL, `favorite` INTEGER NOT NULL, `user_agent` TEXT, `locked` INTEGER NOT NULL, `profile` INTEGER NOT NULL)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_tvg_id` ON `channel` (`tvg_id`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_group` ON `channel` (`group`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE INDEX IF NOT EXISTS `index_channel_group_order` ON `channel` (`group_order`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE TABLE IF NOT EXISTS `temp_channel` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `number` INTEGER NOT NULL, `playlist_id` INTEGER NOT NULL, `tvg_id` TEXT NOT NULL, `display_name` TEXT NOT NULL, `group` TEXT NOT NULL, `group_order` INTEGER NOT NULL, `fav_order` INTEGER NOT NULL, `uri` TEXT NOT NULL, `logo` TEXT, `description` TEXT, `tvg_shift` REAL NOT NULL, `favorite` INTEGER NOT NULL, `user_agent` TEXT, `locked` INTEGER NOT NULL, `profile` INTEGER NOT NULL)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE INDEX IF NOT EXISTS `index_temp_channel_tvg_id` ON `temp_channel` (`tvg_id`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE INDEX IF NOT EXISTS `index_temp_channel_group` ON `temp_channel` (`group`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE INDEX IF NOT EXISTS `index_temp_channel_group_order` ON `temp_channel` (`group_order`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE TABLE IF NOT EXISTS `program` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel_tvg_id` TEXT, `title` TEXT, `description` TEXT, `start` INTEGER NOT NULL, `end` INTEGER NOT NULL, `category` TEXT, `icon` TEXT)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_program_channel_tvg_id_start_end` ON `program` (`channel_tvg_id`, `start`, `end`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE INDEX IF NOT EXISTS `index_program_channel_tvg_id` ON `program` (`channel_tvg_id`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE INDEX IF NOT EXISTS `index_program_start` ON `program` (`start`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE INDEX IF NOT EXISTS `index_program_end` ON `program` (`end`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE TABLE IF NOT EXISTS `temp_program` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel_tvg_id` TEXT, `title` TEXT, `description` TEXT, `start` INTEGER NOT NULL, `end` INTEGER NOT NULL, `category` TEXT, `icon` TEXT)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_temp_program_channel_tvg_id_start_end` ON `temp_program` (`channel_tvg_id`, `start`, `end`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE INDEX IF NOT EXISTS `index_temp_program_channel_tvg_id` ON `temp_program` (`channel_tvg_id`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE INDEX IF NOT EXISTS `index_temp_program_start` ON `temp_program` (`start`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE INDEX IF NOT EXISTS `index_temp_program_end` ON `temp_program` (`end`)");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE VIEW `RecentProgram` AS SELECT * FROM program WHERE start >= (CAST(ROUND((julianday('now') - 2440587.5))*86400000 AS INTEGER) - 43200000) AND end <= (CAST(ROUND((julianday('now') - 2440587.5))*86400000 AS INTEGER) + 604800000)  ORDER BY start");
        ((b.y.a.f.a_2) db).c.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        ((b.y.a.f.a_2) db).c.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'eac1a91f7d6e0fe871f099013adbcd42')");
      }

      // Drops all tables and the view.
      @Override
      public void b(b_2 db) {
        ((b.y.a.f.a_2) db).c.execSQL("DROP TABLE IF EXISTS `channel`");
        ((b.y.a.f.a_2) db).c.execSQL("DROP TABLE IF EXISTS `temp_channel`");
        ((b.y.a.f.a_2) db).c.execSQL("DROP TABLE IF EXISTS `program`");
        ((b.y.a.f.a_2) db).c.execSQL("DROP TABLE IF EXISTS `temp_program`");
        ((b.y.a.f.a_2) db).c.execSQL("DROP VIEW IF EXISTS `RecentProgram`");
        // Each entry only passes a null check, so a null entry throws NullPointerException.
        // Nothing else is called on the entries here.
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDatabase_Impl.this.h.get(_i));
          }
        }
      }

      @Override
      public void c(b_2 db) {
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            Objects.requireNonNull(AppDatabase_Impl.this.h.get(_i));
          }
        }
      }

      // Keeps the opened database and notifies the registered callbacks.
      @Override
      public void d(b_2 db) {
        // The database is stored before the callbacks below run, so they can already reach it
        // through this instance.
        AppDatabase_Impl.this.a = db;
        AppDatabase_Impl.this.i(db);
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).a(db);
          }
        }
      }

      @Override
      public void f(b_2 db) {
        // This step runs before the database is opened for use and calls b.w.r.b_2.a on it.
        b.w.r.b_2.a(db);
      }

      // Compares the expected schema with the one found in the database.
      @Override
      public j_2.b_2 g(b_2 db) {
        // Each column entry must agree with the CREATE TABLE statement in type, NOT NULL flag and
        // primary-key position (1 for id, 0 for the rest). Any mismatch makes validation fail for
        // the table.
        final HashMap<String, d_2.a_2> _columnsChannel = new HashMap<String, d_2.a_2>(16);
        _columnsChannel.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsChannel.put("number", new d_2.a_2("number", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("playlist_id", new d_2.a_2("playlist_id", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("tvg_id", new d_2.a_2("tvg_id", "TEXT", true, 0, null, 1));
        _columnsChannel.put("display_name", new d_2.a_2("display_name", "TEXT", true, 0, null, 1));
        _columnsChannel.put("group", new d_2.a_2("group", "TEXT", true, 0, null, 1));
        _columnsChannel.put("group_order", new d_2.a_2("group_order", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("fav_order", new d_2.a_2("fav_order", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("uri", new d_2.a_2("uri", "TEXT", true, 0, null, 1));
        _columnsChannel.put("logo", new d_2.a_2("logo", "TEXT", false, 0, null, 1));
        _columnsChannel.put("description", new d_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsChannel.put("tvg_shift", new d_2.a_2("tvg_shift", "REAL", true, 0, null, 1));
        _columnsChannel.put("favorite", new d_2.a_2("favorite", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("user_agent", new d_2.a_2("user_agent", "TEXT", false, 0, null, 1));
        _columnsChannel.put("locked", new d_2.a_2("locked", "INTEGER", true, 0, null, 1));
        _columnsChannel.put("profile", new d_2.a_2("profile", "INTEGER", true, 0, null, 1));
        final HashSet<d_2.b_2> _foreignKeysChannel = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesChannel = new HashSet<d_2.d_3>(3);
        _indicesChannel.add(new d_2.d_3("index_channel_tvg_id", false, Arrays.asList("tvg_id")));
        _indicesChannel.add(new d_2.d_3("index_channel_group", false, Arrays.asList("group")));
        _indicesChannel.add(new d_2.d_3("index_channel_group_order", false, Arrays.asList("group_order")));
        final d_2 _infoChannel = new d_2("channel", _columnsChannel, _foreignKeysChannel, _indicesChannel);
        final d_2 _existingChannel = d_2.a(db, "channel");
        if (! _infoChannel.equals(_existingChannel)) {
          // The first table that differs stops validation, so later tables are not checked and
          // only this mismatch is reported.
          return new j_2.b_2(false, "channel(com.lordatro.jossstreamtv.model.io.models.database.entities.Channel).\n"
                  + " Expected:\n" + _infoChannel + "\n"
                  + " Found:\n" + _existingChannel);
        }
        // temp_channel repeats the channel layout column for column and index for index, with the
        // indices renamed. Both must be changed together.
        final HashMap<String, d_2.a_2> _columnsTempChannel = new HashMap<String, d_2.a_2>(16);
        _columnsTempChannel.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsTempChannel.put("number", new d_2.a_2("number", "INTEGER", true, 0, null, 1));
        _columnsTempChannel.put("playlist_id", new d_2.a_2("playlist_id", "INTEGER", true, 0, null, 1));
        _columnsTempChannel.put("tvg_id", new d_2.a_2("tvg_id", "TEXT", true, 0, null, 1));
        _columnsTempChannel.put("display_name", new d_2.a_2("display_name", "TEXT", true, 0, null, 1));
        _columnsTempChannel.put("group", new d_2.a_2("group", "TEXT", true, 0, null, 1));
        _columnsTempChannel.put("group_order", new d_2.a_2("group_order", "INTEGER", true, 0, null, 1));
        _columnsTempChannel.put("fav_order", new d_2.a_2("fav_order", "INTEGER", true, 0, null, 1));
        _columnsTempChannel.put("uri", new d_2.a_2("uri", "TEXT", true, 0, null, 1));
        _columnsTempChannel.put("logo", new d_2.a_2("logo", "TEXT", false, 0, null, 1));
        _columnsTempChannel.put("description", new d_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsTempChannel.put("tvg_shift", new d_2.a_2("tvg_shift", "REAL", true, 0, null, 1));
        _columnsTempChannel.put("favorite", new d_2.a_2("favorite", "INTEGER", true, 0, null, 1));
        _columnsTempChannel.put("user_agent", new d_2.a_2("user_agent", "TEXT", false, 0, null, 1));
        _columnsTempChannel.put("locked", new d_2.a_2("locked", "INTEGER", true, 0, null, 1));
        _columnsTempChannel.put("profile", new d_2.a_2("profile", "INTEGER", true, 0, null, 1));
        final HashSet<d_2.b_2> _foreignKeysTempChannel = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesTempChannel = new HashSet<d_2.d_3>(3);
        _indicesTempChannel.add(new d_2.d_3("index_temp_channel_tvg_id", false, Arrays.asList("tvg_id")));
        _indicesTempChannel.add(new d_2.d_3("index_temp_channel_group", false, Arrays.asList("group")));
        _indicesTempChannel.add(new d_2.d_3("index_temp_channel_group_order", false, Arrays.asList("group_order")));
        final d_2 _infoTempChannel = new d_2("temp_channel", _columnsTempChannel, _foreignKeysTempChannel, _indicesTempChannel);
        final d_2 _existingTempChannel = d_2.a(db, "temp_channel");
        if (! _infoTempChannel.equals(_existingTempChannel)) {
          return new j_2.b_2(false, "temp_channel(com.lordatro.jossstreamtv.model.io.models.database.entities.ChannelTemp).\n"
                  + " Expected:\n" + _infoTempChannel + "\n"
                  + " Found:\n" + _existingTempChannel);
        }
        // program and temp_program share one layout, as channel and temp_channel do. The unique
        // three-column index exists in both.
        final HashMap<String, d_2.a_2> _columnsProgram = new HashMap<String, d_2.a_2>(8);
        _columnsProgram.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsProgram.put("channel_tvg_id", new d_2.a_2("channel_tvg_id", "TEXT", false, 0, null, 1));
        _columnsProgram.put("title", new d_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsProgram.put("description", new d_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsProgram.put("start", new d_2.a_2("start", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("end", new d_2.a_2("end", "INTEGER", true, 0, null, 1));
        _columnsProgram.put("category", new d_2.a_2("category", "TEXT", false, 0, null, 1));
        _columnsProgram.put("icon", new d_2.a_2("icon", "TEXT", false, 0, null, 1));
        final HashSet<d_2.b_2> _foreignKeysProgram = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesProgram = new HashSet<d_2.d_3>(4);
        // Only this index is unique: a program row is identified by its channel_tvg_id, start and
        // end, so inserting a second row with the same three values violates the constraint.
        _indicesProgram.add(new d_2.d_3("index_program_channel_tvg_id_start_end", true, Arrays.asList("channel_tvg_id", "start", "end")));
        _indicesProgram.add(new d_2.d_3("index_program_channel_tvg_id", false, Arrays.asList("channel_tvg_id")));
        _indicesProgram.add(new d_2.d_3("index_program_start", false, Arrays.asList("start")));
        _indicesProgram.add(new d_2.d_3("index_program_end", false, Arrays.asList("end")));
        final d_2 _infoProgram = new d_2("program", _columnsProgram, _foreignKeysProgram, _indicesProgram);
        final d_2 _existingProgram = d_2.a(db, "program");
        if (! _infoProgram.equals(_existingProgram)) {
          return new j_2.b_2(false, "program(com.lordatro.jossstreamtv.model.io.models.database.entities.Program).\n"
                  + " Expected:\n" + _infoProgram + "\n"
                  + " Found:\n" + _existingProgram);
        }
        final HashMap<String, d_2.a_2> _columnsTempProgram = new HashMap<String, d_2.a_2>(8);
        _columnsTempProgram.put("id", new d_2.a_2("id", "INTEGER", true, 1, null, 1));
        _columnsTempProgram.put("channel_tvg_id", new d_2.a_2("channel_tvg_id", "TEXT", false, 0, null, 1));
        _columnsTempProgram.put("title", new d_2.a_2("title", "TEXT", false, 0, null, 1));
        _columnsTempProgram.put("description", new d_2.a_2("description", "TEXT", false, 0, null, 1));
        _columnsTempProgram.put("start", new d_2.a_2("start", "INTEGER", true, 0, null, 1));
        _columnsTempProgram.put("end", new d_2.a_2("end", "INTEGER", true, 0, null, 1));
        _columnsTempProgram.put("category", new d_2.a_2("category", "TEXT", false, 0, null, 1));
        _columnsTempProgram.put("icon", new d_2.a_2("icon", "TEXT", false, 0, null, 1));
        final HashSet<d_2.b_2> _foreignKeysTempProgram = new HashSet<d_2.b_2>(0);
        final HashSet<d_2.d_3> _indicesTempProgram = new HashSet<d_2.d_3>(4);
        _indicesTempProgram.add(new d_2.d_3("index_temp_program_channel_tvg_id_start_end", true, Arrays.asList("channel_tvg_id", "start", "end")));
        _indicesTempProgram.add(new d_2.d_3("index_temp_program_channel_tvg_id", false, Arrays.asList("channel_tvg_id")));
        _indicesTempProgram.add(new d_2.d_3("index_temp_program_start", false, Arrays.asList("start")));
        _indicesTempProgram.add(new d_2.d_3("index_temp_program_end", false, Arrays.asList("end")));
        final d_2 _infoTempProgram = new d_2("temp_program", _columnsTempProgram, _foreignKeysTempProgram, _indicesTempProgram);
        final d_2 _existingTempProgram = d_2.a(db, "temp_program");
        if (! _infoTempProgram.equals(_existingTempProgram)) {
          return new j_2.b_2(false, "temp_program(com.lordatro.jossstreamtv.model.io.models.database.entities.ProgramTemp).\n"
                  + " Expected:\n" + _infoTempProgram + "\n"
                  + " Found:\n" + _existingTempProgram);
        }
        // The expected view text must match the stored SQL exactly, including the double space
        // before ORDER BY, because the two definitions are compared as strings; any edit here must
        // be repeated in the CREATE VIEW statement above.
        final e_2 _infoRecentProgram = new e_2("RecentProgram", "CREATE VIEW `RecentProgram` AS SELECT * FROM program WHERE start >= (CAST(ROUND((julianday('now') - 2440587.5))*86400000 AS INTEGER) - 43200000) AND end <= (CAST(ROUND((julianday('now') - 2440587.5))*86400000 AS INTEGER) + 604800000)  ORDER BY start");
        // Reads the stored definition of the view from sqlite_master.
        final String _viewQuery = "SELECT name, sql FROM sqlite_master WHERE type = 'view' AND name = '" + "RecentProgram" + "'";
        final Cursor _cursor = ((b.y.a.f.a_2) db).u(_viewQuery);
        final e_2 _existingRecentProgram;
        // The cursor is closed in finally so it is released even if reading a column throws.
        try {
          // A missing view yields a definition with null SQL rather than an exception, so the
          // comparison below fails and reports the view as not found.
          if (_cursor.moveToFirst()) {
            _existingRecentProgram = new e_2(_cursor.getString(0), _cursor.getString(1));
          } else {
            _existingRecentProgram = new e_2("RecentProgram", null);
          }
        } finally {
          _cursor.close();
        }
        if (! _infoRecentProgram.equals(_existingRecentProgram)) {
          return new j_2.b_2(false, "RecentProgram(com.lordatro.jossstreamtv.model.io.models.database.entities.RecentProgram).\n"
                  + " Expected:\n" + _infoRecentProgram + "\n"
                  + " Found:\n" + _existingRecentProgram);
        }
        // This point is reached only when all four tables and the view match.
        return new j_2.b_2(true, null);
      }

      @Override
      public void e(b_2 db) {
      }
    }, "eac1a91f7d6e0fe871f099013adbcd42", "ba9673c9ed02b969f166ee39cc82172f");
    final Context _context = configuration.b;
    final String _name = configuration.c;
    // A null context throws here, before any helper is built. A null name is passed on unchanged.
    if (_context == null) {
      throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }
    // The false argument is passed through as given to the helper configuration.
    final c_2.b_2 _sqliteConfig = new c_2.b_2(_context, _name, _openCallback, false);
    final c_2 _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public g_2 e() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // The view name is stored in lower case as the key, and it maps to the one table the view
    // reads from. Changes to program therefore also count as changes to RecentProgram.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    HashSet<String> _set = new HashSet<String>(1);
    _set.add("program");
    _viewTables.put("recentprogram", _set);
    // All four tables are listed, including the temp tables. The view is not listed here; it is
    // covered through the view-to-table map.
    return new g_2(this, _shadowTablesMap, _viewTables, "channel","temp_channel","program","temp_program");
  }

  @Override
  public SyncDao getChannelDao() {
    // Double-checked lazy creation: the volatile field lets the unsynchronized read see a fully
    // built instance, and the check inside the lock ensures only one instance is ever created.
    if (_channelDao != null) {
      return _channelDao;
    } else {
      synchronized(this) {
        if(_channelDao == null) {
          _channelDao = new ChannelDaoImpl(this);
        }
        return _channelDao;
      }
    }
  }

  @Override
  public ProgramDao getSecondaryDao() {
    // Same double-checked pattern as getChannelDao, guarding the single ProgramDaoImpl instance
    // with this object's lock.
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
