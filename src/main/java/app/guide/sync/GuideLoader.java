/*
 * Downloads XMLTV guides over HTTP and loads their programmes into the database through a temp
 * table. fetchGuides builds a cache key from the request urls and user agents, skips a guide whose
 * reported body length matches the previous cache, and hands every other body, gunzipped when
 * isGzipped says so, to loadGuide. loadGuide copies the stream to a private file and parses it
 * with GuideTagHandler and GuideParseHandler, and ProgramBatchSaver writes the programmes to the
 * temp table in batches of 1000. The programsReplaced and progress fields are shared across these
 * calls: the first guide of a fetch replaces the stored programs, and later guides add to them.
 */
package app.guide.sync;

import android.content.Context;

import app.db.channel.ProgramDao;
import app.db.channel.SyncDao;
import app.db.model.ProgramEntity;
import app.guide.batch.ChannelBatch;

import com.google.common.io.ByteStreams;
import com.lordatro.jossstreamtv.model.internal.epg.XmlTvParser;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;

/**
 * A helper class for loading XMLTv file
 */
public class GuideLoader {
    public static final AtomicBoolean isLoading = new AtomicBoolean(false);
    /**
     * When false, fetchGuides uses a random key, so the previous cache never matches and every
     * guide is loaded.
     */
    public static boolean useCache = true;

    public interface ProgressListener {
    }

    public ProgressListener progressListener;
    /**
     * Milliseconds added to each programme's end before the parse handler's cutoff test, and to
     * its start and end when a batch is saved.
     */
    public long timeOffset = 0;
    /**
     * Counts the programmes the parse handler accepts; fetchGuides compares it before and after
     * each request to tell whether that guide added anything.
     */
    public int progress = 0;
    /**
     * Reset before each parse; if it is set during parsing, a parser exception is swallowed and
     * the programmes parsed so far are still saved.
     */
    public boolean parseAborted = false;
    /**
     * Set once a guide of the current fetch has been published, so that the next guide of the same
     * fetch is added to it instead of replacing it.
     */
    public boolean programsReplaced = false;

    /**
     * Maps each url to its last reported body length (a failed load keeps none); a length seen
     * again marks that guide as unchanged.
     */
    public static class GuideCache implements Serializable {
        public final String key;
        public HashMap<String,Long> lastModified;
        public boolean unchanged = false;
        public int unchangedCount;

        public GuideCache(String key, HashMap<String, Long> lastModified) {
            this.key = key;
            this.lastModified = lastModified;
        }
    }

    public static class IntPair {
        public final int first;
        public final int second;
        public IntPair(int first, int second) {
            this.first = first;
            this.second = second;
        }
    }

    public GuideLoader() {
    }

    /**
     * Builds one gzip-accepting request per url, using the user agent at the same index; a url
     * whose request cannot be built is dropped, so the result can be shorter than urls.
     */
    public final Request[] buildRequests(String[] urls, String[] userAgents) {
        ArrayList<Request> list = new ArrayList<>();
        if(userAgents.length != urls.length) throw new IllegalArgumentException("Each url must have a user agent");
        for (int i = 0; i < urls.length;i++){
            try {
                Request.Builder builder = new Request.Builder().url(urls[i]).header("User-Agent",userAgents[i]).header("Accept-Encoding", "gzip");
                list.add(builder.build());
            } catch (Throwable ignored) {
            }

        }
        return list.toArray(new Request[0]);
    }

    /**
     * Consumes and closes a non-null stream. On a first load, meaning the program table is empty,
     * each batch is published as soon as it is saved; otherwise programmes gather in the temp
     * table and are published after parsing ends.
     */
    public final void loadGuide(InputStream inputStream, AppDatabase database, final Context context) throws XmlTvParser.XmlTvParseException, IOException {
        if (inputStream == null)
            throw new NullPointerException("The stream cannot be null");
        try {
            // Removes any earlier copy of the file; a failed delete, such as when no file exists,
            // is ignored.
            context.deleteFile("guide_file");
        } catch (Exception ignored) {
        }
        try (final OutputStream os = context.openFileOutput("guide_file", Context.MODE_PRIVATE)) {
            // Always loaded: fetchGuides has already skipped the guides it found unchanged.
            ByteStreams.copy(inputStream, os);
            inputStream.close();
        }

        // Parsing reads from the saved file, not from the network stream.
        final InputStream fileInput = new BufferedInputStream(context.openFileInput("guide_file"));

        final SyncDao channelDao = database.getChannelDao();
        final ProgramDao programDao = database.getProgramDao();
        final boolean isFirstLoad = programDao.getAllProgramsCount() == 0;

        // Empties the temp table so that only this guide's programmes are published below.
        programDao.clearTemp();
        // Drops programmes that ended more than 12 hours ago: 3 days is 259,200,000 ms, and
        // dividing by 6 gives 43,200,000 ms.
        final long cutoff = new Date().getTime() - TimeUnit.DAYS.toMillis(3) / 6;
        ChannelBatch<ProgramEntity> batch = new ChannelBatch<>(1000);
        batch.consumer = new ProgramBatchSaver(this, channelDao, programDao, isFirstLoad);

        parseAborted = false;
        try {
            XmlTvParser.parse(fileInput, GuideTagHandler.INSTANCE,
                    new GuideParseHandler(this, cutoff, batch));
        } catch (Throwable e) {
            if (!parseAborted) throw e;
        } finally {
            fileInput.close();
        }
        // Writes the last partial batch, which the parse handler flushes only once 1000 items are
        // collected.
        batch.flush();

        if (!isFirstLoad) {
            // Only the first guide of a fetch deletes the stored programs; later guides of the
            // same fetch add their programmes to them.
            if (!programsReplaced) programDao.deleteAllPrograms();
            programDao.publishTemp();
        }
        // Also set after a first load, so the next guide of this fetch is added to the stored
        // programs instead of replacing them.
        programsReplaced = true;
        programDao.clearTemp();
    }

    /**
     * Treats the body as gzip when Content-Type, Content-Encoding or Content-Disposition contains
     * "gzip", or when the url ends in .gz; a missing header counts as empty and never matches.
     */
    public final boolean isGzipped(final Response response, final String url) {
        String contentType = response.header("Content-Type");
        if (contentType == null) contentType = "";

        String contentEncoding = response.header("Content-Encoding");
        if (contentEncoding == null) contentEncoding = "";

        String contentDisposition = response.header("Content-Disposition");
        if (contentDisposition == null) contentDisposition = "";

        return contentType.contains("gzip")
                || contentEncoding.contains("gzip")
                || contentDisposition.contains("gzip")
                || url.endsWith(".gz");
    }

    /**
     * Fetches the XMLTv file, saves the file and loads it into the database
     *
     * @param requests The requests to perform
     * @param database A instance of {@link AppDatabase}
     */
    public final GuideCache fetchGuides(final Request[] requests, final AppDatabase database, final Context context, GuideCache lastCache) {
        final OkHttpClient client = app.util.LocalStore.createClient();
        // With no previous cache, no guide can be skipped as unchanged.
        final boolean fullForce = lastCache == null;
        // Reset for each fetch so that the first guide loaded replaces the stored programs.
        programsReplaced = false;

        // The key is each url followed by its user agent, in request order, so the same urls in a
        // different order give a different key.
        StringBuilder key = new StringBuilder();
        for (Request req : requests) {
            key.append(req.url().toString());
            if (req.header("User-Agent") != null) {
                key.append(req.header("User-Agent"));
            }
        }

        if (!useCache) {
            key = new StringBuilder("no_cache_").append(new Random().nextInt());
        } else {
            String keyString = key.toString();
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.reset();
                md.update(keyString.getBytes());
                byte[] messageDigest = md.digest();
                // Reads the digest as an unsigned number and prints it in hex, which drops leading
                // zero digits. If MD5 is unavailable, the plain concatenated key is kept.
                BigInteger number = new BigInteger(1, messageDigest);
                keyString = number.toString(16);
            } catch (Exception ignored) {
            }
            key = new StringBuilder(keyString);
        }
        // A changed request set, or a cache-off key, starts from an empty map, so no length
        // matches and every guide is loaded.
        if (lastCache == null || !Objects.equals(key.toString(), lastCache.key)) {
            lastCache = new GuideCache(key.toString(), new HashMap<>());
        }

        if (lastCache.lastModified == null) {
            lastCache.lastModified = new HashMap<>();
        }
        // The returned cache starts empty, so it holds lengths only for guides of this fetch that
        // were loaded or skipped.
        GuideCache cache = new GuideCache(key.toString(), new HashMap<>());

        int unchangedCount = 0;
        boolean gzipped;
        for (final Request request : requests) {
            int startProgress = this.progress;
            try {
                try (final Response response = client.newCall(request).execute()) {
                    final ResponseBody body = response.body();
                    Objects.requireNonNull(body, "The body response is null");
                    long length = body.contentLength();
                    // Recorded before the skip test, so a skipped guide keeps its length for the
                    // next fetch.
                    cache.lastModified.put(request.url().toString(), length);
                    Long lastLength = lastCache.lastModified.get(request.url().toString());
                    // A known length of -1 never counts as unchanged. Once a guide of this fetch has
                    // replaced the programs, every later guide is loaded too, unchanged or not.
                    if (!fullForce && !programsReplaced && lastLength != null && lastLength == length && length != -1) {
                        cache.unchanged = true;
                        continue;
                    }
                    // Reached only for a guide that cannot be skipped; if an earlier guide of this
                    // fetch was skipped, the whole fetch restarts with no previous cache, so every
                    // guide is loaded, the skipped ones included.
                    if (!cache.unchanged) {
                        gzipped = isGzipped(response, request.url().toString());
                        if (gzipped) {
                            loadGuide(new GZIPInputStream(body.byteStream()), database, context);
                        } else {
                            loadGuide(body.byteStream(), database, context);
                        }
                        body.close();
                    }else{
                        return fetchGuides(requests, database, context, null);
                    }
                }
            } catch (Throwable ignored) {
                // A guide that failed to load keeps no length, so the next fetch loads it again.
                cache.lastModified.remove(request.url().toString());
                // Counts failed requests that added no programmes before failing; the total is
                // returned in the cache as unchangedCount.
                if (this.progress - startProgress == 0) unchangedCount++;
            }
        }
        cache.unchangedCount = unchangedCount;
        return cache;
    }

}
