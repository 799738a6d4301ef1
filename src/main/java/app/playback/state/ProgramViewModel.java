package app.playback.state;

import android.app.Application;
import android.database.Cursor;

import app.db.channel.ProgramDao;
import app.db.channel.ProgramDaoImpl;
import app.db.model.ProgramView;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

import java.util.Objects;

/**
 * View model for program lookups in the guide.
 */
public class ProgramViewModel extends b.o.a_2 {
    public final ProgramDao programDao;

    public ProgramViewModel(Application application) {
        super(application);
        programDao = AppDatabase.getInstance(application).getSecondaryDao();
    }

    /**
     * Returns the first program on the channel whose start <= time <= end, with both ends
     * inclusive, or null if none match. Example: at time 100, a program from 100 to 160 matches.
     */
    public ProgramView getCurrentProgram(String channelTvgId, long time) {
        ProgramDaoImpl dao = (ProgramDaoImpl) programDao;
        Objects.requireNonNull(dao);
        b.w.k statement = b.w.k.u("SELECT * FROM program WHERE channel_tvg_id = ? AND ( start <= ? AND ? <= `end` ) LIMIT 1", 3);
        // A null tvg id is bound as SQL NULL. "= NULL" never matches, so the result is null.
        if (channelTvgId == null) {
            statement.w(1);
        } else {
            statement.x(1, channelTvgId);
        }
        statement.v(2, time);
        statement.v(3, time);
        // This is called before the query, as the DAO's own generated queries do.
        dao.database.b();
        b.w.i_2 db = dao.database;
        Cursor c = b.w.r.b_2.b(db, statement, false, null);

        try {
            // The column indexes are resolved once, before the row is read.
            int iId = b.u.m.y(c, "id");
            int iChannelTvgId = b.u.m.y(c, "channel_tvg_id");
            int iTitle = b.u.m.y(c, "title");
            int iDescription = b.u.m.y(c, "description");
            int iStart = b.u.m.y(c, "start");
            int iEnd = b.u.m.y(c, "end");
            int iCategory = b.u.m.y(c, "category");
            int iIcon = b.u.m.y(c, "icon");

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
            c.close();
            statement.z();
        }
    }
}
