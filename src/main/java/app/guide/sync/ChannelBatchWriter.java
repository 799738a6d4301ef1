/*
 * Writes channel batches into the temp channel table; the first batch for a ProfileSyncState
 * deletes all temp channels and turns off the shared needsClear flag, so later batches are
 * appended.
 */
package app.guide.sync;

import app.db.model.ChannelSnapshot;
import app.guide.batch.ChannelBatch;

import java.util.ArrayList;

public final class ChannelBatchWriter implements ChannelBatch.BatchConsumer<ChannelSnapshot> {
    public final ProfileSyncState state;

    public ChannelBatchWriter(ProfileSyncState profileSyncState) {
        state = profileSyncState;
    }

    @Override
    public final void saveBatch(ArrayList<ChannelSnapshot> batch) {
        if(state.needsClear) {
            state.channelDao.deleteAllTempChannels();
            state.needsClear = false;
        }
        state.channelDao.insertTempChannels(batch);
    }
}
