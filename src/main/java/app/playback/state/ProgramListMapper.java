/*
 * Maps a channel to a ChannelGroup holding that channel and the program airing on it now. The
 * program is read from the Room program table with a raw query on the calling thread, so the
 * database work blocks whichever thread runs the mapper. The result is null when the fragment has
 * no context.
 */
package app.playback.state;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import app.db.channel.ProgramDao;
import app.db.channel.ProgramDaoImpl;
import app.db.model.Channel;
import app.db.model.ProgramBase;
import app.db.model.ProgramView;
import androidx.room.util.CursorUtil;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import io.reactivex.functions.Function;

import java.util.ArrayList;

public final class ProgramListMapper implements Function<Channel, PlaylistFragment.ChannelGroup> {
    public final PlaylistFragment fragment;

    @Override
    public final PlaylistFragment.ChannelGroup apply(Channel channel) {
        PlaylistFragment.ChannelGroup result = null;
        // Without a context the database cannot be opened, so null is returned and callers must
        // allow for that.
        if (fragment.getContext() != null) {
            result = new PlaylistFragment.ChannelGroup();
            // The channel must be non-null, because its tvgId is read without a check.
            String tvgId = channel.tvgId;
            ProgramDao programDao = AppDatabase.getInstance(fragment.getContext()).getProgramDao();
            long currentTimeMillis = System.currentTimeMillis();
            ProgramDaoImpl daoImpl = (ProgramDaoImpl) programDao;
            // Program of the channel that is running at the current time
            RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM program WHERE channel_tvg_id = ? AND ( start <= ? AND ? <= `end` ) LIMIT 1",
                    3);
            // A null id is bound as SQL NULL, and an equality test against NULL matches no row in
            // SQL, so such a channel gets an empty program list.
            if (tvgId == null) {
                query.bindNull(1);
            } else {
                query.bindString(1, tvgId);
            }
            // The same timestamp fills both time placeholders, and the bounds are inclusive: with
            // now at 2000, a program from 1000 to 2000 still matches. LIMIT 1 keeps at most one
            // row.
            query.bindLong(2, currentTimeMillis);
            query.bindLong(3, currentTimeMillis);
            // This Room check throws if the call happens inside a suspending transaction.
            daoImpl.database.assertNotSuspendingTransaction();
            Cursor cursor = DBUtil.query(daoImpl.database, query, false, null);
            ArrayList list;
            try {
                // Each index lookup throws if that column is missing from the result.
                int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                int channelTvgIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "channel_tvg_id");
                int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                int startIndex = CursorUtil.getColumnIndexOrThrow(cursor, "start");
                int endIndex = CursorUtil.getColumnIndexOrThrow(cursor, "end");
                int categoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "category");
                int iconIndex = CursorUtil.getColumnIndexOrThrow(cursor, "icon");
                // The list is sized from the cursor's row count, which is 0 or 1 for this query.
                list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    // Each row becomes a ProgramView filled field by field from the column indexes
                    // above.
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
                // Closing the cursor and releasing the query run even when reading throws; after
                // release, the query object goes back to Room's shared pool and must not be used
                // again.
                cursor.close();
                query.release();
            }
            // programs holds zero or one item.
            result.programs = list;
            result.channel = channel;
        }
        return result;
    }

    public ProgramListMapper(PlaylistFragment fragment) {
        this.fragment = fragment;
    }
}
