/*
 * Runs MainServiceLoadTest's load against the mock server, with a one-channel playlist and one or
 * more XMLTV guides. It then checks the program table, the RecentProgram view and the extras of
 * the last LoadGuide broadcast. Responses are queued in the order they are requested: the playlist
 * first, then one per guide URL. Tests that sync twice queue the whole set again before the second
 * load.
 */
package com.lordatro.jossstreamtv.model.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.lordatro.jossstreamtv.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.SocketPolicy;

import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MainServiceGuideLoadTest extends MainServiceLoadTest {
    /**
     * A single-channel M3U whose tvg-id matches the guide's channel id.
     */
    static final String PLAYLIST = "#EXTM3U\n#EXTINF:-1 tvg-id=\"one.tv\",One TV\nhttp://127.0.0.1:9/one\n";

    // on air now once the one-hour time shift is applied
    final long start = System.currentTimeMillis() / 60000 * 60000 - TimeUnit.MINUTES.toMillis(65);
    final long stop = start + TimeUnit.HOURS.toMillis(2);

    String xmltv() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv>\n<channel id=\"one.tv\"><display-name>One TV</display-name></channel>\n"
                + "<programme start=\"" + xmltvTime(start) + "\" stop=\"" + xmltvTime(stop) + "\" channel=\"one.tv\">"
                + "<title lang=\"en\">Morning News</title><desc>Headlines</desc><category>News</category><icon src=\"http://127.0.0.1/n.png\"/></programme>\n"
                + "<programme start=\"" + xmltvTime(start - TimeUnit.DAYS.toMillis(2)) + "\" stop=\"" + xmltvTime(stop - TimeUnit.DAYS.toMillis(2)) + "\" channel=\"one.tv\"><title>Old</title></programme>\n"
                + "</tv>\n";
    }

    Intent loadGuide(String epgUrls) throws Exception {
        // The stored shift of 660 is what assertProgrammeOnAir expects as a one-hour move.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("epg_urls", epgUrls)
                .putInt(context.getString(R.string.pref_epgTimeShift), 660)
                .commit();
        String playlistUrl = url("/list.m3u");
        // The response points the playlist at the mock server and sets epg_url to "guide"; the
        // guide URLs come from epg_urls.
        load(response("{\"result\":1,\"playlist\":[\"" + playlistUrl + "\"],\"epg_url\":\"guide\"}"));
        // Returns the last LoadGuide intent, whose extras carry success, completed and failed.
        return last("LoadGuide");
    }

    void assertProgrammeOnAir() {
        long shift = TimeUnit.HOURS.toMillis(1);
        // Every column is compared, with start and end moved by the one-hour shift.
        assertArrayEquals(new String[]{"one.tv", "Morning News", "Headlines", "News", "http://127.0.0.1/n.png",
                        String.valueOf(start + shift), String.valueOf(stop + shift)},
                rows("SELECT channel_tvg_id, title, description, category, icon, start, `end` FROM program").get(0));
        assertEquals(1, rows("SELECT * FROM program").size());
        // RecentProgram must show the programme, because with the shift it is on air now.
        assertEquals("Morning News", rows("SELECT title FROM RecentProgram").get(0)[0]);
    }

    @Test
    public void plainGuideLoadsIntoProgramTable() throws Exception {
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        server.enqueue(new MockResponse().setBody(xmltv()));
        // The "|agent=GuideUA" suffix sets the User-Agent of the guide request.
        Intent loadGuide = loadGuide(url("/guide.xml") + "|agent=GuideUA");

        // The first request taken is the playlist and is not checked.
        server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("GuideUA", server.takeRequest(10, TimeUnit.SECONDS).getHeader("User-Agent"));
        assertTrue(loadGuide.getBooleanExtra("success", false));
        assertEquals(1, loadGuide.getIntExtra("completed", -1));
        assertEquals(0, loadGuide.getIntExtra("failed", -1));
        assertTrue(last("LoadGuideProgress") != null);
        assertProgrammeOnAir();
        // A successful load leaves a guide_cache_sig file in the app's files directory.
        assertTrue(context.getFileStreamPath("guide_cache_sig").exists());
    }

    @Test
    public void gzippedGuideLoadsIntoProgramTable() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer before the bytes are read.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(xmltv().getBytes("UTF-8"));
        }
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        // The gzip bytes go into a Buffer so the body is sent as raw bytes.
        server.enqueue(new MockResponse().setBody(new Buffer().write(bytes.toByteArray())));
        Intent loadGuide = loadGuide(url("/guide.xml.gz"));

        assertTrue(loadGuide.getBooleanExtra("success", false));
        assertProgrammeOnAir();
    }

    @Test
    public void mixedCaseChannelIdFindsItsProgrammesAndShift() throws Exception {
        // The tvg-shift of 1 adds one hour to the 660 setting, so the start checked below is two
        // hours after the guide's start.
        server.enqueue(new MockResponse().setBody(PLAYLIST.replace("tvg-id=\"one.tv\"", "tvg-id=\"BBC1.uk\" tvg-shift=\"1\"")));
        server.enqueue(new MockResponse().setBody(xmltv().replace("one.tv", "BBC1.uk")));
        loadGuide(url("/guide.xml"));

        assertArrayEquals(new String[]{"Morning News", String.valueOf(start + TimeUnit.HOURS.toMillis(2))},
                rows("SELECT p.title, p.start FROM channel c JOIN RecentProgram p ON p.channel_tvg_id = c.tvg_id").get(0));
    }

    @Test
    public void failingGuideUrlCountsAsFailed() throws Exception {
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        // A 500 status counts as completed and also as failed, and no programme is stored.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("error"));
        Intent loadGuide = loadGuide(url("/guide.xml"));

        assertFalse(loadGuide.getBooleanExtra("success", true));
        assertEquals(1, loadGuide.getIntExtra("completed", -1));
        assertEquals(1, loadGuide.getIntExtra("failed", -1));
        assertEquals(0, rows("SELECT * FROM program").size());
    }

    @Test
    public void everyGuideOfTheListIsKept() throws Exception {
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        server.enqueue(new MockResponse().setBody(xmltv()));
        // The second guide has its programme on two.tv, which is not in the playlist, yet the test
        // expects both programmes kept.
        server.enqueue(new MockResponse().setBody(xmltv().replace("Morning News", "Late Show").replace("one.tv\">", "two.tv\">")));
        Intent loadGuide = loadGuide(url("/a.xml") + "\n" + url("/b.xml"));

        assertEquals(2, loadGuide.getIntExtra("completed", -1));
        assertEquals(0, loadGuide.getIntExtra("failed", -1));
        assertEquals(2, rows("SELECT * FROM program").size());
    }

    @Test
    public void anUnchangedGuideKeepsItsProgrammesWhenAnotherOfTheListChanged() throws Exception {
        String urls = url("/a.xml") + "\n" + url("/b.xml");
        String late = xmltv().replace("Morning News", "Late Show").replace("one.tv\">", "two.tv\">");
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        server.enqueue(new MockResponse().setBody(xmltv()));
        server.enqueue(new MockResponse().setBody(late));
        loadGuide(urls);
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        // Only a.xml changes on the second sync; b.xml is the same, and its Late Show programme
        // must still be there.
        server.enqueue(new MockResponse().setBody(xmltv().replace("Morning News", "Morning News Special")));
        server.enqueue(new MockResponse().setBody(late));
        loadGuide(urls);

        assertEquals(2, rows("SELECT * FROM program").size());
        assertEquals("Late Show", rows("SELECT title FROM program ORDER BY title").get(0)[0]);
    }

    @Test
    public void aChangedGuideOfTheSameSizeIsLoaded() throws Exception {
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        // Both bodies are sent in 256-byte chunks. "Morning" and "Evening" have the same length,
        // so the two guides are the same size and differ only in content.
        server.enqueue(new MockResponse().setChunkedBody(xmltv(), 256));
        loadGuide(url("/guide.xml"));
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        server.enqueue(new MockResponse().setChunkedBody(xmltv().replace("Morning News", "Evening News"), 256));
        loadGuide(url("/guide.xml"));

        assertEquals("Evening News", rows("SELECT title FROM program").get(0)[0]);
    }

    @Test
    public void aGuideCutOffMidDownloadLoadsOnTheNextSync() throws Exception {
        String urls = url("/a.xml") + "\n" + url("/b.xml");
        String late = xmltv().replace("Morning News", "Late Show").replace("one.tv\">", "two.tv\">");
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        // The connection drops during a.xml's body, so only b.xml's programme is stored after the
        // first sync.
        server.enqueue(new MockResponse().setBody(xmltv()).setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.enqueue(new MockResponse().setBody(late));
        loadGuide(urls);
        assertEquals(1, rows("SELECT * FROM program").size());
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        server.enqueue(new MockResponse().setBody(xmltv()));
        server.enqueue(new MockResponse().setBody(late));
        // The second sync delivers a.xml in full, so both guides' programmes are then present.
        loadGuide(urls);

        assertEquals(2, rows("SELECT * FROM program").size());
    }
}
