package app.playback.state;

import app.db.channel.SyncDao;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

/**
 * Holds the database and paging settings for a sync task.
 */
public final class ProgramLoader implements SyncDao.SyncTask {
    public final AppDatabase database;

    public final int pageSize;

    public final boolean enablePlaceholders;

    public final int prefetchDistance;

    public ProgramLoader(final AppDatabase database, final int pageSize, final boolean enablePlaceholders, final int prefetchDistance) {
        this.database = database;
        this.pageSize = pageSize;
        this.enablePlaceholders = enablePlaceholders;
        this.prefetchDistance = prefetchDistance;
    }
}
