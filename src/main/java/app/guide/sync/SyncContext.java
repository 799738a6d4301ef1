package app.guide.sync;

import app.guide.batch.ChannelBatch;

/**
 * Pairs a profile sync state with its batch
 */
public final class SyncContext {
    /**
     * The state and cache are fixed for the life of this pair.
     */
    public final ProfileSyncState state;
    public final ChannelBatch cache;

    public SyncContext(ProfileSyncState s, ChannelBatch c) {
        state = s;
        cache = c;
    }
}
