package app.guide.sync;

import app.guide.batch.ChannelBatch;

import java.util.ArrayList;

public final class ChannelBatchWriter implements ChannelBatch.BatchConsumer {
    public final ProfileSyncState state;

    public ChannelBatchWriter(ProfileSyncState profileSyncState) {
        state = profileSyncState;
    }

    @Override
    public final void saveBatch(ArrayList batch) {
        ProfileSyncState state = this.state;
        if(state.needsClear) {
            state.channelDao.deleteAllTempChannels();
            state.needsClear = false;
        }
        state.channelDao.insertTempChannels(batch);
    }
}
