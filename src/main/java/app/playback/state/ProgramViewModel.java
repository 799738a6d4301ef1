/*
 * View model that looks up the program airing on a channel at a given time. The constructor takes
 * the program DAO from the app database. getCurrentProgram runs a hand-built Room query on that
 * DAO's database and maps the first matching row onto a ProgramView, or returns null when no row
 * matches.
 */
package app.playback.state;

import android.app.Application;
import android.database.Cursor;

import androidx.lifecycle.AndroidViewModel;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.db.channel.ProgramDao;
import app.db.channel.ProgramDaoImpl;
import app.db.model.ProgramView;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

import java.util.Objects;

public class ProgramViewModel extends AndroidViewModel {
    public final ProgramDao programDao;

    public ProgramViewModel(Application application) {
        super(application);
        programDao = AppDatabase.getInstance(application).getProgramDao();
    }

    public ProgramView getCurrentProgram(String channelTvgId, long time) {
        // The cast requires the DAO to be the generated ProgramDaoImpl, because the query runs on
        // its database field. Any other ProgramDao fails here with ClassCastException.
        ProgramDaoImpl dao = (ProgramDaoImpl) programDao;
        Objects.requireNonNull(dao);
        // A program matches when time lies between start and end, both inclusive. For example, a
        // program from 1000 to 2000 matches at 1000 and at 2000. LIMIT 1 keeps a single row when
        // programs overlap.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM program WHERE channel_tvg_id = ? AND ( start <= ? AND ? <= `end` ) LIMIT 1", 3);
        // A null channel id is bound as SQL NULL, and "= NULL" is never true in SQL, so a null id
        // finds no program.
        if (channelTvgId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, channelTvgId);
        }
        statement.bindLong(2, time);
        statement.bindLong(3, time);
        // This throws on the main thread unless the database allows main-thread queries, so
        // callers should query from a background thread.
        dao.database.assertNotMainThread();
        RoomDatabase db = dao.database;
        Cursor c = DBUtil.query(db, statement, false, null);

        try {
            // Each lookup throws if its column is missing, so the result set must contain all
            // eight columns.
            int iId = CursorUtil.getColumnIndexOrThrow(c, "id");
            int iChannelTvgId = CursorUtil.getColumnIndexOrThrow(c, "channel_tvg_id");
            int iTitle = CursorUtil.getColumnIndexOrThrow(c, "title");
            int iDescription = CursorUtil.getColumnIndexOrThrow(c, "description");
            int iStart = CursorUtil.getColumnIndexOrThrow(c, "start");
            int iEnd = CursorUtil.getColumnIndexOrThrow(c, "end");
            int iCategory = CursorUtil.getColumnIndexOrThrow(c, "category");
            int iIcon = CursorUtil.getColumnIndexOrThrow(c, "icon");

            ProgramView result = null;
            if (c.moveToFirst()) {
                result = new ProgramView();
                result.id = c.getInt(iId);
                result.channelTvgId = c.getString(iChannelTvgId);
                result.title = c.getString(iTitle);
                result.description = c.getString(iDescription);
                result.start = c.getLong(iStart);
                result.end = c.getLong(iEnd);
                result.category = c.getString(iCategory);
                result.icon = c.getString(iIcon);
            }
            return result;
        } finally {
            // On every path, including a failed column lookup, the cursor is closed and the
            // statement goes back to Room's shared query pool.
            c.close();
            statement.release();
        }
    }
}
