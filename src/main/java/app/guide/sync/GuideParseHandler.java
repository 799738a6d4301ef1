package app.guide.sync;

import app.db.model.ProgramEntity;
import app.guide.batch.ChannelBatch;

import com.lordatro.jossstreamtv.model.internal.epg.XmlTvParser;

/**
 * Handler passed to {@link XmlTvParser} with the loader, the cutoff time and the batch that collects parsed programs
 */
public final class GuideParseHandler implements XmlTvParser.ParseHandler<ProgramEntity> {
    /**
     * Loader whose timeOffset, progress and parseAborted the parse reads and updates.
     */
    public final GuideLoader loader;
    public final long cutoffTime;
    /**
     * Batch that collects parsed programs before they are written.
     */
    public final ChannelBatch batch;

    public GuideParseHandler(GuideLoader guideLoader, long cutoff, ChannelBatch batch) {
        loader = guideLoader;
        cutoffTime = cutoff;
        this.batch = batch;
    }

    /**
     * Programmes that ended, after the loader's time offset, before the cutoff are dropped; the
     * others go into the batch, and each one advances the loader's progress.
     */
    @Override
    public void onProgramme(ProgramEntity program) {
        if (program.channelTvgId == null || program.end + loader.timeOffset < cutoffTime) return;
        batch.items.add(program);
        loader.progress++;
        if (batch.items.size() >= batch.batchSize) batch.flush();
    }
}
