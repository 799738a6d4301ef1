package com.lordatro.jossstreamtv.model.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainServicePlaylistLoadTest extends MainServiceLoadTest {
    static final String PLAYLIST = "#EXTM3U\n"
            + "#EXTINF:-1 tvg-id=\"one.tv\" tvg-logo=\"http://127.0.0.1/one.png\" group-title=\"News\" user-agent=\"ChanUA\",One TV\n"
            + "http://127.0.0.1:9/live/one.m3u8\n"
            + "#EXTINF:-1 tvg-id=\"two.tv\" tvg-logo=\"http://127.0.0.1/two.png\" group-title=\"Films\",Two Film\n"
            + "http://127.0.0.1:9/movie/two.mp4\n";

    String responseFor(String url) {
        return "{\"result\":1,\"playlist\":[\"" + url + "\"],\"userAgents\":[\"ListUA\"],"
                + "\"profiles\":{\"default\":\"live\",\"rules\":[{\"url_contains\":\"/movie/\",\"profile\":\"movies\"}]}}";
    }

    @Test
    public void playlistLoadsIntoChannelTable() throws Exception {
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        load(response(responseFor(url("/list.m3u"))));

        assertEquals("ListUA", server.takeRequest(10, TimeUnit.SECONDS).getHeader("User-Agent"));
        Intent loadList = last("LoadList");
        assertTrue(loadList.getBooleanExtra("success", false));
        assertEquals(1, loadList.getIntExtra("completed", -1));
        assertEquals(0, loadList.getIntExtra("failed", -1));
        assertEquals(2, loadList.getIntExtra("parsed", -1));
        assertEquals(null, loadList.getStringExtra("error_message"));
        assertEquals(2, rows("SELECT * FROM channel").size());
        assertArrayEquals(new String[]{"one.tv", "News", "http://127.0.0.1/one.png", "ChanUA", "0", "1"},
                rows("SELECT tvg_id, `group`, logo, user_agent, profile, number FROM channel WHERE display_name = 'One TV'").get(0));
        assertArrayEquals(new String[]{"two.tv", "Films", "http://127.0.0.1/two.png", "", "1", "2"},
                rows("SELECT tvg_id, `group`, logo, user_agent, profile, number FROM channel WHERE display_name = 'Two Film'").get(0));
    }

    @Test
    public void reloadKeepsFavouriteAndLock() throws Exception {
        String url = url("/list.m3u");
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        load(response(responseFor(url)));
        // what the favourite and lock actions leave in the channel table
        exec("UPDATE channel SET favorite = 1, fav_order = 1 WHERE display_name = 'One TV'");
        exec("UPDATE channel SET locked = 1 WHERE display_name = 'Two Film'");

        server.enqueue(new MockResponse().setBody(PLAYLIST + "#EXTINF:-1,Three\nhttp://127.0.0.1:9/three\n"));
        load(response(responseFor(url)));

        assertEquals(3, last("LoadList").getIntExtra("parsed", -1));
        assertArrayEquals(new String[]{"One TV", "1", "1", "0"},
                rows("SELECT display_name, favorite, fav_order, locked FROM channel WHERE favorite = 1 OR locked = 1 ORDER BY id").get(0));
        assertArrayEquals(new String[]{"Two Film", "0", "0", "1"},
                rows("SELECT display_name, favorite, fav_order, locked FROM channel WHERE favorite = 1 OR locked = 1 ORDER BY id").get(1));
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
        load(response(responseFor(url)));

        assertArrayEquals(new String[]{"One TV", "1", "0"},
                rows("SELECT display_name, favorite, locked FROM channel WHERE favorite = 1 OR locked = 1 ORDER BY id").get(0));
        assertArrayEquals(new String[]{"Two Film", "0", "1"},
                rows("SELECT display_name, favorite, locked FROM channel WHERE favorite = 1 OR locked = 1 ORDER BY id").get(1));
    }

    @Test
    public void httpErrorGivesStatusMessage() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404).setBody("missing"));
        load(response(responseFor(url("/list.m3u"))));

        Intent loadList = last("LoadList");
        assertFalse(loadList.getBooleanExtra("success", true));
        assertEquals("could not load playlist - HTTP 404", loadList.getStringExtra("error_message"));
    }

    @Test
    public void unreachableServerGivesIoMessage() throws Exception {
        String url = url("/list.m3u");
        server.shutdown();
        load(response(responseFor(url)));

        Intent loadList = last("LoadList");
        assertFalse(loadList.getBooleanExtra("success", true));
        assertEquals("could not load playlist - IO error", loadList.getStringExtra("error_message"));
    }

    @Test
    public void channelsKeepTheirPlaylistIndexAfterAFailedPlaylist() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        load(response("{\"result\":1,\"playlist\":[\"" + url("/a") + "\",\"" + url("/b") + "\"],\"userAgents\":[\"UA-A\",\"UA-B\"]}"));

        assertEquals(1, last("LoadList").getIntExtra("failed", -1));
        assertEquals("1", rows("SELECT DISTINCT playlist_id FROM channel").get(0)[0]);
    }

    @Test
    public void oldFavouritesFileIsMigrated() throws Exception {
        try (FileOutputStream out = context.openFileOutput("favorites.json", Context.MODE_PRIVATE)) {
            out.write("{\"Two Film\":0}".getBytes("UTF-8"));
        }
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        load(response(responseFor(url("/list.m3u"))));

        assertArrayEquals(new String[]{"Two Film", "2", "1"},
                rows("SELECT display_name, number, fav_order FROM channel WHERE favorite = 1").get(0));
        assertFalse(context.getFileStreamPath("favorites.json").exists());
    }

    @Test
    public void unreadableOldFavouritesFileIsKept() throws Exception {
        try (FileOutputStream out = context.openFileOutput("favorites.json", Context.MODE_PRIVATE)) {
            out.write("{\"Two Film\":0".getBytes("UTF-8"));
        }
        server.enqueue(new MockResponse().setBody(PLAYLIST));
        load(response(responseFor(url("/list.m3u"))));

        assertTrue(last("LoadList").getBooleanExtra("success", false));
        assertEquals(13, context.getFileStreamPath("favorites.json").length());
    }
}
