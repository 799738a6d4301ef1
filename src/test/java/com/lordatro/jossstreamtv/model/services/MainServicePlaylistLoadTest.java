package com.lordatro.jossstreamtv.model.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import app.net.DohResolver;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.xbill.DNS.ARecord;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Record;
import org.xbill.DNS.Resolver;
import org.xbill.DNS.Section;
import org.xbill.DNS.SimpleResolver;
import org.xbill.DNS.Type;

@RunWith(RobolectricTestRunner.class)
public class MainServicePlaylistLoadTest extends MainServiceLoadTest {
    /**
     * The first channel has its own user-agent. The second channel's URL contains /movie/, which
     * the profile rule in responseFor maps to movies.
     */
    static final String PLAYLIST = "#EXTM3U\n"
            + "#EXTINF:-1 tvg-id=\"one.tv\" tvg-logo=\"http://127.0.0.1/one.png\" group-title=\"News\" user-agent=\"ChanUA\",One TV\n"
            + "http://127.0.0.1:9/live/one.m3u8\n"
            + "#EXTINF:-1 tvg-id=\"two.tv\" tvg-logo=\"http://127.0.0.1/two.png\" group-title=\"Films\",Two Film\n"
            + "http://127.0.0.1:9/movie/two.mp4\n";

    String responseFor(String url) {
        // ListUA is the list-wide user agent. Profiles give live by default and movies for URLs
        // containing /movie/.
        return "{\"result\":1,\"playlist\":[\"" + url + "\"],\"userAgents\":[\"ListUA\"],"
                + "\"profiles\":{\"default\":\"live\",\"rules\":[{\"url_contains\":\"/movie/\",\"profile\":\"movies\"}]}}";
    }

    @Test
    public void playlistLoadsIntoChannelTable() throws Exception {
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        load(response(responseFor(url("/list.m3u"))));

        // The playlist itself is fetched with the list's agent, not a channel's.
        assertEquals("ListUA", server.takeRequest(10, TimeUnit.SECONDS).getHeader("User-Agent"));
        Intent loadList = last("LoadList");
        assertTrue(loadList.getBooleanExtra("success", false));
        assertEquals(1, loadList.getIntExtra("completed", -1));
        assertEquals(0, loadList.getIntExtra("failed", -1));
        assertEquals(2, loadList.getIntExtra("parsed", -1));
        assertEquals(null, loadList.getStringExtra("error_message"));
        assertEquals(2, rows("SELECT * FROM channel").size());
        // Numbers follow playlist order from 1. The movie rule stores profile 1 and the default
        // stores 0. A channel without a user-agent stores an empty string, not null.
        assertArrayEquals(new String[]{"one.tv", "News", "http://127.0.0.1/one.png", "ChanUA", "0", "1"},
                rows("SELECT tvg_id, `group`, logo, user_agent, profile, number FROM channel WHERE display_name = 'One TV'").get(0));
        assertArrayEquals(new String[]{"two.tv", "Films", "http://127.0.0.1/two.png", "", "1", "2"},
                rows("SELECT tvg_id, `group`, logo, user_agent, profile, number FROM channel WHERE display_name = 'Two Film'").get(0));
    }

    @Test
    public void tvgAttributesFillOnlyTheirOwnFields() throws Exception {
        // The attribute name tvg-ID is matched regardless of case, and tvg-lang must fill neither
        // tvg_id nor logo.
        server.enqueue(new MockResponse().setBody("#EXTM3U\n"
                + "#EXTINF:-1 tvg-ID=\"one.tv\" tvg-logo=\"http://127.0.0.1/one.png\" tvg-lang=\"en\",One TV\n"
                + "http://127.0.0.1:9/live/one.m3u8\n"));
        load(response(responseFor(url("/list.m3u"))));

        assertArrayEquals(new String[]{"one.tv", "http://127.0.0.1/one.png"}, rows("SELECT tvg_id, logo FROM channel").get(0));
    }

    /** The host lookup of the playlist client (DohLookup) sends its queries through DohResolver. */
    private static Message query(String name) throws Exception {
        return Message.newQuery(Record.newRecord(Name.fromString(name), Type.A, DClass.IN));
    }

    /** A delegate that answers no query; with a latch, it first waits for it. */
    private static Resolver unanswering(final CountDownLatch entered, final CountDownLatch release) throws Exception {
        // send is overridden, so nothing reaches 127.0.0.1.
        return new SimpleResolver("127.0.0.1") {
            @Override
            public Message send(Message query) throws IOException {
                // Signals that the delegate was reached before it blocks.
                entered.countDown();
                try {
                    // The result of the wait is ignored: after at most 10 s the query fails
                    // anyway.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                throw new IOException("no answer");
            }
        };
    }

    @Test
    public void dohAnswerArrivingInPiecesIsReadWhole() throws Exception {
        Message query = query("one.tv.");
        Message answer = new Message(query.getHeader().getID());
        answer.getHeader().setFlag(Flags.QR);
        answer.addRecord(query.getQuestion(), Section.QUESTION);
        answer.addRecord(new ARecord(Name.fromString("one.tv."), DClass.IN, 60, InetAddress.getByName("127.0.0.2")), Section.ANSWER);
        // The answer arrives 8 bytes per 20 ms, so a single read would see only part of the DNS
        // message.
        server.enqueue(new MockResponse().setBody(new Buffer().write(answer.toWire())).throttleBody(8, 20, TimeUnit.MILLISECONDS));

        Message reply = new DohResolver(url("/dns-query"), new SimpleResolver("127.0.0.1")).send(query);
        assertEquals("127.0.0.2", ((ARecord) reply.getSectionArray(Section.ANSWER)[0]).getAddress().getHostAddress());
    }

    @Test
    public void overlappingDohServerLookupsThatFindNoAddressLeaveTheDefaultResolver() throws Exception {
        // The .invalid server names can only be looked up through the unanswering delegates, so
        // both lookups fail. Even though the lookups overlap, the default resolver must be this
        // one again afterwards.
        Resolver before = Lookup.getDefaultResolver();
        final CountDownLatch firstIn = new CountDownLatch(1), firstGo = new CountDownLatch(1);
        final CountDownLatch secondIn = new CountDownLatch(1), secondGo = new CountDownLatch(1);
        Thread first = lookupThread(new DohResolver("http://doh-a.invalid:" + server.getPort() + "/", unanswering(firstIn, firstGo)));
        Thread second = lookupThread(new DohResolver("http://doh-b.invalid:" + server.getPort() + "/", unanswering(secondIn, secondGo)));
        try {
            first.start();
            assertTrue(firstIn.await(10, TimeUnit.SECONDS));
            second.start();
            // the second lookup may start only once the first is done
            secondIn.await(2, TimeUnit.SECONDS);
            // The first is released only after the second thread had its 2 s chance to enter.
            firstGo.countDown();
            first.join(10_000);
            secondGo.countDown();
            second.join(10_000);
            // assertSame, not equals: it must be the very same resolver object.
            assertSame(before, Lookup.getDefaultResolver());
        } finally {
            // Releases both delegates and restores the resolver even when an assertion failed. No
            // thread is left hanging, and later tests see the old default.
            firstGo.countDown();
            secondGo.countDown();
            Lookup.setDefaultResolver(before);
        }
    }

    /**
     * Every lookup here is expected to fail, so its exception is dropped.
     */
    private static Thread lookupThread(final DohResolver resolver) {
        return new Thread(() -> {
            try {
                resolver.send(query("one.tv."));
            } catch (Exception notFound) {
            }
        });
    }

    @Test
    public void reloadKeepsFavouriteAndLock() throws Exception {
        String url = url("/list.m3u");
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        load(response(responseFor(url)));
        // what the favourite and lock actions leave in the channel table
        exec("UPDATE channel SET favorite = 1, fav_order = 1 WHERE display_name = 'One TV'");
        exec("UPDATE channel SET locked = 1 WHERE display_name = 'Two Film'");

        // A third channel is added. The flags must come back on the same named channels after the
        // reload.
        server.enqueue(new MockResponse().setBody(PLAYLIST + "#EXTINF:-1,Three\nhttp://127.0.0.1:9/three\n"));
        load(response(responseFor(url)));

        assertEquals(3, last("LoadList").getIntExtra("parsed", -1));
        assertArrayEquals(new String[]{"One TV", "1", "1", "0"},
                rows("SELECT display_name, favorite, fav_order, locked FROM channel WHERE favorite = 1 OR locked = 1 ORDER BY id").get(0));
        assertArrayEquals(new String[]{"Two Film", "0", "0", "1"},
                rows("SELECT display_name, favorite, fav_order, locked FROM channel WHERE favorite = 1 OR locked = 1 ORDER BY id").get(1));
        // The reload writes both files.
        assertTrue(context.getFileStreamPath("favorites_sync.json").exists());
        assertTrue(context.getFileStreamPath("locked.json").exists());
    }

    @Test
    public void reloadKeepsFavouriteAndLockWhenTheirFilesAreEmpty() throws Exception {
        String url = url("/list.m3u");
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        load(response(responseFor(url)));
        exec("UPDATE channel SET favorite = 1, fav_order = 1 WHERE display_name = 'One TV'");
        exec("UPDATE channel SET locked = 1 WHERE display_name = 'Two Film'");
        // what a failed write leaves
        context.openFileOutput("favorites_sync.json", Context.MODE_PRIVATE).close();
        context.openFileOutput("locked.json", Context.MODE_PRIVATE).close();

        server.enqueue(new MockResponse().setBody(PLAYLIST + "#EXTINF:-1,Three\nhttp://127.0.0.1:9/three\n"));
        // The flags must survive although both files are empty.
        load(response(responseFor(url)));

        java.util.List<String[]> kept = rows("SELECT display_name, favorite, locked FROM channel WHERE favorite = 1 OR locked = 1 ORDER BY id");
        assertArrayEquals(new String[]{"One TV", "1", "0"}, kept.get(0));
        assertArrayEquals(new String[]{"Two Film", "0", "1"}, kept.get(1));
    }

    @Test
    public void httpErrorGivesStatusMessage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        load(response(responseFor(url("/list.m3u"))));

        Intent loadList = last("LoadList");
        assertFalse(loadList.getBooleanExtra("success", true));
        // The exact message text is asserted.
        assertEquals("could not load playlist - HTTP 404", loadList.getStringExtra("error_message"));
    }

    @Test
    public void unreachableServerGivesIoMessage() throws Exception {
        String url = url("/list.m3u");
        // The server is shut before the load, so the connection is refused.
        server.shutdown();
        load(response(responseFor(url)));

        Intent loadList = last("LoadList");
        assertFalse(loadList.getBooleanExtra("success", true));
        assertEquals("could not load playlist - IO error", loadList.getStringExtra("error_message"));
    }

    @Test
    public void channelsKeepTheirPlaylistIndexAfterAFailedPlaylist() throws Exception {
        // Responses go in request order: the first playlist gets the 404 and the second gets the
        // list.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        // One user agent per playlist, matched by position.
        load(response("{\"result\":1,\"playlist\":[\"" + url("/a") + "\",\"" + url("/b") + "\"],\"userAgents\":[\"UA-A\",\"UA-B\"]}"));

        assertEquals(1, last("LoadList").getIntExtra("failed", -1));
        // Channels keep the index of their playlist in the response (1 for /b), not a count of the
        // lists that loaded.
        assertEquals("1", rows("SELECT DISTINCT playlist_id FROM channel").get(0)[0]);
    }

    @Test
    public void oldFavouritesFileIsMigrated() throws Exception {
        try (FileOutputStream out = context.openFileOutput("favorites.json", Context.MODE_PRIVATE)) {
            // The old file keys favourites by display name.
            out.write("{\"Two Film\":0}".getBytes("UTF-8"));
        }
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        load(response(responseFor(url("/list.m3u"))));

        assertArrayEquals(new String[]{"Two Film", "2", "1"},
                rows("SELECT display_name, number, fav_order FROM channel WHERE favorite = 1").get(0));
        // Two Film gets favourite order 1 and keeps its number 2. The old file is removed once
        // migrated.
        assertFalse(context.getFileStreamPath("favorites.json").exists());
    }

    @Test
    public void unreadableOldFavouritesFileIsKept() throws Exception {
        try (FileOutputStream out = context.openFileOutput("favorites.json", Context.MODE_PRIVATE)) {
            // The closing brace is missing, so the JSON cannot be parsed.
            out.write("{\"Two Film\":0".getBytes("UTF-8"));
        }
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        load(response(responseFor(url("/list.m3u"))));

        assertTrue(last("LoadList").getBooleanExtra("success", false));
        // Left untouched: 13 bytes is the length of {"Two Film":0.
        assertEquals(13, context.getFileStreamPath("favorites.json").length());
    }
}
