package app.db.channel;

import b.w.i_2;
import b.w.n;
import b.y.a.f.f_2;

import app.db.model.ProgramEntity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Every write runs inside its own transaction and returns its prepared statement for reuse
 * afterwards.
 */
public final class ProgramDaoImpl extends ProgramDao {

    public final i_2 database;

    public final b.w.c_2<ProgramEntity> insertTempStatement;

    public final n deleteProgramStatement;

    public final n deleteTempStatement;

    public final n publishStatement;

    public ProgramDaoImpl(final i_2 database) {
        this.database = database;
        // These flags are created and dropped; they hold no state.
        new AtomicBoolean(false);
        this.insertTempStatement = new b.w.c_2<ProgramEntity>(database) {
            @Override
            public String b() {
                // nullif turns an id of 0 into NULL so the database assigns a new id; a row with
                // an equal key is replaced.
                return "INSERT OR REPLACE INTO `temp_program` (`id`,`channel_tvg_id`,`title`,`description`,`start`,`end`,`category`,`icon`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void d(f_2 statement,
                          ProgramEntity value) {
                // Bind positions 1 to 8 must follow the column order in the insert text above.
                statement.c.bindLong(1, value.id);
                if (value.channelTvgId == null) {
                    statement.c.bindNull(2);
                } else {
                    statement.c.bindString(2, value.channelTvgId);
                }
                if (value.title == null) {
                    statement.c.bindNull(3);
                } else {
                    statement.c.bindString(3, value.title);
                }
                if (value.description == null) {
                    statement.c.bindNull(4);
                } else {
                    statement.c.bindString(4, value.description);
                }
                statement.c.bindLong(5, value.start);
                statement.c.bindLong(6, value.end);
                if (value.category == null) {
                    statement.c.bindNull(7);
                } else {
                    statement.c.bindString(7, value.category);
                }
                if (value.icon == null) {
                    statement.c.bindNull(8);
                } else {
                    statement.c.bindString(8, value.icon);
                }
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        this.deleteProgramStatement = new n(database) {
            @Override
            public String b() {
                final String _query = "DELETE FROM program";
                return _query;
            }
        };
        this.deleteTempStatement = new n(database) {
            @Override
            public String b() {
                final String _query = "DELETE FROM temp_program";
                return _query;
            }
        };
        this.publishStatement = new n(database) {
            @Override
            public String b() {
                // Copies rows by position, so temp_program must have the same column order as
                // program; rows whose key already exists in program are kept and the temp copy is
                // skipped.
                final String _query = "INSERT OR IGNORE INTO program SELECT * FROM temp_program";
                return _query;
            }
        };
        new AtomicBoolean(false);
        new AtomicBoolean(false);
    }

    @Override
    public void publishTemp() {
        // The check step comes before the statement is acquired and the transaction begins.
        this.database.b();
        final f_2 _stmt = this.publishStatement.a();
        this.database.c();
        try {
            _stmt.h();
            // Marks success; ending the transaction without this rolls it back.
            this.database.l();
        } catch (Throwable t) {
            this.database.g();
            // On failure the statement is released before the error is rethrown, so it is not left
            // held.
            this.publishStatement.c(_stmt);
            throw t;
        }
        this.database.g();
        // hand the shared statement back for reuse
        final n statement = this.publishStatement;
        // The reuse flag is cleared only if this is the shared cached statement.
        if (_stmt == statement.c) {
            statement.a.set(false);
        }
    }

    @Override
    public void clearTemp() {
        this.database.b();
        final f_2 _stmt = this.deleteTempStatement.a();
        this.database.c();
        try {
            // Deletes every temp row; an empty table is not an error.
            _stmt.s();
            this.database.l();
        } catch (Throwable t) {
            this.database.g();
            this.deleteTempStatement.c(_stmt);
            throw t;
        }
        this.database.g();
        // hand the shared statement back for reuse
        final n statement = this.deleteTempStatement;
        if (_stmt == statement.c) {
            statement.a.set(false);
        }
    }
}
