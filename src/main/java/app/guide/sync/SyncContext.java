package app.guide.sync;

import app.guide.batch.ChannelBatch;

/**
 * Pairs a profile sync state with its batch
 */
public final class SyncContext {
    /**
     * The state and batch are fixed for the life of this pair.
     */
    public final ProfileSyncState state;
    public final ChannelBatch batch;

    public SyncContext(ProfileSyncState syncState, ChannelBatch channelBatch) {
        state = syncState;
        batch = channelBatch;
    }
}
