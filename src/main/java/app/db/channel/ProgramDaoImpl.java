/*
 * Stores program rows in two stages. insertTemp writes a batch into temp_program, publishTemp
 * copies the temp rows into program, and clearTemp empties temp_program; deleteAllPrograms and
 * getAllProgramsCount work on program directly. The code does not enforce an order: publishTemp
 * copies whatever temp_program holds at that moment, and temp rows stay until clearTemp runs.
 * Every method calls assertNotMainThread, and each write runs in a transaction that rolls back if
 * the statement throws.
 */
package app.db.channel;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.db.model.ProgramEntity;

import java.util.List;

public final class ProgramDaoImpl extends ProgramDao {

    public final RoomDatabase database;

    public final EntityInsertionAdapter<ProgramEntity> insertTempAdapter;

    /**
     * Each SharedSQLiteStatement compiles its SQL once and lends the statement out through
     * acquire; after every use, whether it succeeded or failed, the statement must be handed back
     * through release.
     */
    public final SharedSQLiteStatement deleteProgramStatement;

    public final SharedSQLiteStatement deleteTempStatement;

    public final SharedSQLiteStatement publishStatement;

    public ProgramDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertTempAdapter = new EntityInsertionAdapter<ProgramEntity>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) sends an id of 0 as NULL, while any other id, such as 42, is stored
                // as given; OR REPLACE lets a new row overwrite a temp_program row that has the
                // same key.
                return "INSERT OR REPLACE INTO `temp_program` (`id`,`channel_tvg_id`,`title`,`description`,`start`,`end`,`category`,`icon`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement,
                          ProgramEntity value) {
                statement.bindLong(1, value.id);
                // Bind positions 1 to 8 follow the column list in the query, and null strings go
                // through bindNull because bindString does not accept null.
                if (value.channelTvgId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.channelTvgId);
                }
                if (value.title == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.title);
                }
                if (value.description == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.description);
                }
                statement.bindLong(5, value.start);
                statement.bindLong(6, value.end);
                if (value.category == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.category);
                }
                if (value.icon == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.icon);
                }
            }
        };
        this.deleteProgramStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM program";
                return _query;
            }
        };
        this.deleteTempStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                final String _query = "DELETE FROM temp_program";
                return _query;
            }
        };
        this.publishStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // SELECT * copies columns by position, so temp_program and program need the same
                // columns in the same order. OR IGNORE keeps any program row with a conflicting
                // key and drops the temp copy.
                final String _query = "INSERT OR IGNORE INTO program SELECT * FROM temp_program";
                return _query;
            }
        };
    }

    @Override
    public void publishTemp() {
        this.database.assertNotMainThread();
        final SupportSQLiteStatement _stmt = this.publishStatement.acquire();
        // If setTransactionSuccessful is never reached, endTransaction rolls the copy back and
        // leaves program unchanged; the catch ends the transaction and releases the statement
        // before rethrowing.
        this.database.beginTransaction();
        try {
            _stmt.execute();
            this.database.setTransactionSuccessful();
        } catch (Throwable t) {
            this.database.endTransaction();
            this.publishStatement.release(_stmt);
            throw t;
        }
        this.database.endTransaction();
        // hand the shared statement back for reuse
        this.publishStatement.release(_stmt);
    }

    @Override
    public void clearTemp() {
        this.database.assertNotMainThread();
        final SupportSQLiteStatement _stmt = this.deleteTempStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } catch (Throwable t) {
            this.database.endTransaction();
            this.deleteTempStatement.release(_stmt);
            throw t;
        }
        this.database.endTransaction();
        // hand the shared statement back for reuse
        this.deleteTempStatement.release(_stmt);
    }

    @Override
    public int getAllProgramsCount() {
        // The query takes no bind arguments. The finally block closes the cursor and returns the
        // pooled query object with release.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM program", 0);
        this.database.assertNotMainThread();
        final Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // count(*) yields one row, so the fallback 0 applies only if the cursor comes back
            // empty.
            return _cursor.moveToFirst() ? _cursor.getInt(0) : 0;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAllPrograms() {
        this.database.assertNotMainThread();
        final SupportSQLiteStatement _stmt = this.deleteProgramStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteProgramStatement.release(_stmt);
        }
    }

    @Override
    public void insertTemp(final List<ProgramEntity> programs) {
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // The whole list goes in as one transaction, so either every row is written or, on any
            // failure, none is; an empty list commits without writing anything.
            this.insertTempAdapter.insert(programs);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
