package app.playback.state;

import app.db.channel.SyncDao;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

/**
 * Holds the database and a favorites move for a sync task: the moved channel's favOrder, whether
 * it moves to a larger favOrder, and the favOrder it takes.
 */
public final class ProgramLoader implements SyncDao.SyncTask {
    public final AppDatabase database;

    public final int fromFavOrder;

    public final boolean movesDown;

    public final int toFavOrder;

    public ProgramLoader(final AppDatabase database, final int fromFavOrder, final boolean movesDown, final int toFavOrder) {
        this.database = database;
        this.fromFavOrder = fromFavOrder;
        this.movesDown = movesDown;
        this.toFavOrder = toFavOrder;
    }
}
