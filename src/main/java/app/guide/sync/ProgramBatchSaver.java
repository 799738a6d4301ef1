package app.guide.sync;

import android.app.IntentService;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.db.channel.ProgramDao;
import app.db.channel.SyncDao;
import app.db.model.ChannelTag;
import app.db.model.ProgramEntity;
import app.guide.batch.ChannelBatch;
import app.service.ServiceProgressListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Shifts each batch of parsed programs by the loader offset and per-channel tvg shift, reports
 * progress, then writes to the temp table.
 */
public final class ProgramBatchSaver implements ChannelBatch.BatchConsumer<ProgramEntity> {
    public final SyncDao channelDao;
    public final ProgramDao programDao;
    public final GuideLoader loader;
    public final boolean isFirstLoad;

    public ProgramBatchSaver(GuideLoader guideLoader, SyncDao channelDao, ProgramDao dao, boolean isFirstLoad) {
        loader = guideLoader;
        this.channelDao = channelDao;
        programDao = dao;
        this.isFirstLoad = isFirstLoad;
    }

    @Override
    public final void saveBatch(ArrayList<ProgramEntity> batch) {
        // Distinct channel tvg ids, so each channel is looked up only once per batch.
        HashSet<String> channelTvgIds = new HashSet<>();
        for(ProgramEntity program : batch) channelTvgIds.add(program.channelTvgId);

        List<ChannelTag> tvgShifts = channelDao.getTvgShifts(channelTvgIds.toArray(new String[0]));
        HashMap<String,Float> shiftHours = new HashMap<>();
        for(ChannelTag row : tvgShifts) shiftHours.put(row.tvgId,row.tvgShift);
        // The shifts now live in the map, so the list is no longer needed.
        tvgShifts.clear();

        for(ProgramEntity entity : batch){
            // Both ends move by the same amount, so each program keeps its duration.
            entity.start += loader.timeOffset;
            entity.end += loader.timeOffset;
            Float shift = shiftHours.get(entity.channelTvgId);
            if(shift !=  null){
                // The shift is in hours; 1.5 gives 90 minutes, i.e. 5,400,000 ms. Channels with no
                // shift row are not shifted.
                long adj = TimeUnit.MINUTES.toMillis(Math.round(shift * 60));
                entity.start += adj;
                entity.end += adj;
            }
        }

        GuideLoader.ProgressListener listener = loader.progressListener;
        if(listener != null) {
            // Reports one past the current progress; progress itself is not changed here.
            int count = loader.progress + 1;
            // Assumes the listener is a ServiceProgressListener; any other type throws
            // ClassCastException.
            IntentService service = ((ServiceProgressListener) listener).service;
            Intent intent = new Intent();
            intent.setAction("com.model.services.MainService.LoadGuideProgress");
            intent.putExtra("count", count);
            LocalBroadcastManager.getInstance(service.getApplicationContext()).sendBroadcast(intent);
        }
        programDao.insertTemp(batch);
        // With an empty program table, each batch is published at once so the guide fills in while
        // parsing; otherwise GuideLoader publishes after the whole file.
        if(isFirstLoad) {
            programDao.publishTemp();
            programDao.clearTemp();
        }

    }
}
