package app.playback.state;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.db.channel.ProgramDao;
import app.db.channel.ProgramDaoImpl;
import app.db.model.Channel;
import app.model.settings.ProgramBase;
import app.db.model.ProgramView;
import app.presentation.MainRepository;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import io.reactivex.functions.Function;

import java.util.ArrayList;

/**
 * Maps a Channel to ChannelPrograms holding that channel and the program airing now, read straight
 * through the DAO's database. It returns null when the fragment has no repository.
 */
public final class ProgramListMapper implements Function {
    public final PlaylistFragment fragment;

    @Override
    public final Object apply(Object o) {
        PlaylistFragment fragment = this.fragment;
        Channel channel = (Channel) o;
        MainRepository repository = fragment.repository;
        PlaylistFragment.ChannelPrograms result = null;
        if (repository != null) {
            result = new PlaylistFragment.ChannelPrograms(null);
            String tvgId = channel.tvgId;
            ProgramDao programDao = repository.programDao;
            long currentTimeMillis = System.currentTimeMillis();
            // The cast requires the repository's DAO to be the generated implementation.
            ProgramDaoImpl daoImpl = (ProgramDaoImpl) programDao;
            // Program of the channel that is running at the current time
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM program WHERE channel_tvg_id = ? AND ( start <= ? AND ? <= `end` ) LIMIT 1",
                    3);
            // A null tvg id binds SQL NULL, and `= NULL` matches no row, so the list ends up
            // empty.
            if (tvgId == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, tvgId);
            }
            // The same instant is bound to both bounds, so a program is kept when start <= now <=
            // end, with both ends inclusive.
            query.bindLong(2, currentTimeMillis);
            query.bindLong(3, currentTimeMillis);
            // Fails if called on a thread with a suspending Room transaction.
            daoImpl.database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(daoImpl.database, query, false, null);
            ArrayList list;
            try {
                int idIndex = b.u.m.y(cursor, "id");
                int channelTvgIdIndex = b.u.m.y(cursor, "channel_tvg_id");
                int titleIndex = b.u.m.y(cursor, "title");
                int descriptionIndex = b.u.m.y(cursor, "description");
                int startIndex = b.u.m.y(cursor, "start");
                int endIndex = b.u.m.y(cursor, "end");
                int categoryIndex = b.u.m.y(cursor, "category");
                int iconIndex = b.u.m.y(cursor, "icon");
                // Holds at most one row because of LIMIT 1.
                list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    ProgramBase program = new ProgramView();
                    program.id = cursor.getInt(idIndex);
                    program.channelTvgId = cursor.getString(channelTvgIdIndex);
                    program.title = cursor.getString(titleIndex);
                    program.description = cursor.getString(descriptionIndex);
                    program.start = cursor.getLong(startIndex);
                    program.end = cursor.getLong(endIndex);
                    program.category = cursor.getString(categoryIndex);
                    program.icon = cursor.getString(iconIndex);
                    list.add(program);
                }
            } finally {
                cursor.close();
                query.release();
            }
            result.programs = list;
            result.channel = channel;
        }
        return result;
    }

    public ProgramListMapper(PlaylistFragment fragment) {
        this.fragment = fragment;
    }
}
