/*
 * Checks the channel search screen under Robolectric: typing filters the channel list, and
 * choosing a result opens playback on that channel. setUp stores three channels through the DAO on
 * a worker thread, then builds SearchActivity and keeps its search fragment. Tests set the search
 * text, wait with Await until listed() shows the expected names, and send keys that idle the main
 * looper. PlaybackActivity.pendingChannel is static, so tearDown clears it.
 */
package com.lordatro.jossstreamtv.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.presentation.view.fragments.SearchFragmentLegacy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.db.channel.SyncDao;
import app.db.model.Channel;
import app.db.model.ChannelSnapshot;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivitySearchTest {
    /**
     * Only its port is used, inside the channel URIs.
     */
    private final MockWebServer server = new MockWebServer();
    private SearchActivity activity;
    private SearchFragmentLegacy fragment;

    private ChannelSnapshot channel(int id, String name) {
        ChannelSnapshot c = new ChannelSnapshot();
        c.channelId = id;
        c.number = id;
        c.tvgId = "tvg" + id;
        c.displayName = name;
        c.groupName = "All";
        c.uri = "http://127.0.0.1:" + server.getPort() + "/" + id + ".ts";
        return c;
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        // Clears the static database instance before getInstance is called, so the database in use
        // is not one held over from an earlier test.
        AppDatabase.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        final List<ChannelSnapshot> channels = Arrays.asList(channel(1, "News One"), channel(2, "Sports One"), channel(3, "World News"));
        final SyncDao dao = AppDatabase.getInstance(context).getChannelDao();
        // get() blocks until the channels are staged and moved into the live table, so the
        // activity finds them when it starts.
        Executors.newSingleThreadExecutor().submit(new Callable<Void>() {
            @Override
            public Void call() {
                dao.insertTempChannels(channels);
                dao.replaceChannels();
                return null;
            }
        }).get();
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        fragment = (SearchFragmentLegacy) activity.getSupportFragmentManager().findFragmentById(R.id.search_fragment);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // pendingChannel is static and would otherwise carry a chosen channel into later tests.
        PlaybackActivity.pendingChannel = null;
    }

    private static void await(Await.Condition condition) throws Exception {
        Await.until(condition, 10000);
    }

    /**
     * Reads the adapter's rows in order. A row with no channel is kept as null, so it makes the
     * comparison fail instead of vanishing.
     */
    private List<String> listed() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
            Channel channel = fragment.adapter.getChannelAt(i);
            names.add(channel == null ? null : channel.displayName);
        }
        return names;
    }

    private void typeNews() throws Exception {
        ((EditText) fragment.getView().findViewById(R.id.searchText)).setText("new");
        // "new" is expected to match News One and World News regardless of case, but not Sports
        // One, listed in channel order 1 then 3.
        await(new Await.Condition() {
            public boolean holds() {
                return listed().equals(Arrays.asList("News One", "World News"));
            }
        });
    }

    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void typingPartOfANameListsOnlyTheMatchingChannels() throws Exception {
        typeNews();
        // the debounce keeps the later text only
        EditText searchText = fragment.getView().findViewById(R.id.searchText);
        // Both texts match only Sports One, and the list is awaited until it holds just that name.
        searchText.setText("sp");
        searchText.setText("spo");
        await(new Await.Condition() {
            public boolean holds() {
                return listed().equals(Arrays.asList("Sports One"));
            }
        });
    }

    @Test
    public void choosingAResultStartsPlaybackOnThatChannel() throws Exception {
        typeNews();
        EditText searchText = fragment.getView().findViewById(R.id.searchText);
        // The keyboard's Done action is expected to move focus into the results list.
        searchText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(fragment.recyclerView.hasFocus());
        // DOWN moves from the first result, News One, to World News, which CENTER then chooses.
        press(KeyEvent.KEYCODE_DPAD_DOWN);
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("World News", PlaybackActivity.pendingChannel.displayName);
        final String uri = PlaybackActivity.pendingChannel.uri;

        // PlaybackActivity needs an activation response in place before it is built.
        MainApplication.activateResponse = new Gson().fromJson("{\"result\":1,\"epg_url\":\"\"}", ActivateResponse.class);
        // Built from the intent the search screen started, while the chosen channel is still
        // pending, and expected to play its URI.
        final PlaybackActivity playback = Robolectric.buildActivity(PlaybackActivity.class, started).setup().get();
        await(() -> uri.equals(Await.playing(playback)));
    }
}
