/*
 * Drives the playback screen under Robolectric against the app database and a MockWebServer
 * address, checking what plays and what shows after remote keys, clicks, broadcasts and lifecycle
 * steps. Each test starts from setUp, which stores three channels, places an activation response
 * in the static MainApplication field and saves the second channel as the current one before the
 * activity is built. Tests then send keys through Remote.press or key, idle the main looper so
 * posted work runs, and wait with Await for asynchronous results such as the playing URL. restart
 * and tearDown reset state that outlives a single activity.
 */
package com.lordatro.jossstreamtv.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import org.robolectric.RuntimeEnvironment;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.gson.Gson;
import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.SettingsActivity;
import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.model.services.MainService;
import com.lordatro.jossstreamtv.presentation.view.custom.PlayerControlView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.db.model.ChannelSnapshot;
import app.playback.state.TrackSelectionDialog;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityPlaybackTest {

    /**
     * Only its port is used: every channel URI points at it, so the playing URL tells which
     * channel is on air.
     */
    private final MockWebServer server = new MockWebServer();
    private ActivityController<PlaybackActivity> controller;
    private PlaybackActivity activity;

    private String url(String name) {
        return "http://127.0.0.1:" + server.getPort() + "/" + name + ".ts";
    }

    /**
     * The channel's number equals its id, and its tvgId is "tvg" plus the id, so tvg1 belongs to
     * channel 1. groupOrder is 1 for News and 2 for any other group, which puts News before
     * Sports. The text fields get empty strings rather than null.
     */
    private static ChannelSnapshot channel(int id, String name, String group, String uri) {
        ChannelSnapshot c = new ChannelSnapshot();
        c.channelId = id;
        c.number = id;
        c.displayName = name;
        c.groupName = group;
        c.groupOrder = group.equals("News") ? 1 : 2;
        c.uri = uri;
        c.tvgId = "tvg" + id;
        c.logo = "";
        c.description = "";
        c.userAgent = "";
        c.profile = 0;
        return c;
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        final List<ChannelSnapshot> channels = new ArrayList<>();
        channels.add(channel(1, "News One", "News", url("news1")));
        channels.add(channel(2, "News Two", "News", url("news2")));
        channels.add(channel(3, "Sports One", "Sports", url("sports1")));
        final AppDatabase db = AppDatabase.getInstance(context);
        // The database work runs on a separate thread, and get() blocks until it ends. The rows
        // are therefore in place before the activity is built, and any failure surfaces as an
        // ExecutionException.
        Executors.newSingleThreadExecutor().submit(new Callable<Void>() {
            @Override
            public Void call() {
                // Both tables are emptied first, so whatever earlier tests left, exactly these
                // three rows exist.
                db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM channel");
                db.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM temp_channel");
                db.getChannelDao().insertTempChannels(channels);
                // Copies the staged rows as they are with SELECT *, so temp_channel and channel
                // must have the same columns in the same order.
                db.getOpenHelper().getWritableDatabase().execSQL("INSERT INTO channel SELECT * FROM temp_channel");
                return null;
            }
        }).get();
        // behind the licence check: an activation response made by the test
        MainApplication.activateResponse = new Gson().fromJson("{\"result\":1,\"epg_url\":\"\"}", ActivateResponse.class);
        // the saved channel: second of "All Channels"
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("playlist_position", 1).putString("group", "").putInt("group_position", 1).commit();
        // Built only after the rows and preferences are stored, so its startup reads the three
        // channels and the saved position.
        controller = Robolectric.buildActivity(PlaybackActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // running is static and outlives the activity, so a test that sets it would otherwise
        // carry it into the next test.
        MainService.running.set(false);
        server.shutdown();
    }

    private static void await(Await.Condition condition) throws Exception {
        // The limit of 30000 is three times the search test's, since playback starts
        // asynchronously.
        Await.until(condition, 30000);
    }

    /**
     * Passes once Await.playing reports exactly this URI. The activity field is read at each
     * check, so the wait follows a restart or recreate.
     */
    private void awaitPlaying(final String uri) throws Exception {
        await(new Await.Condition() {
            public boolean holds() {
                return uri.equals(Await.playing(activity));
            }
        });
    }

    /**
     * Sends DOWN and UP straight to the given view, skipping the activity's dispatch and the focus
     * search that Remote.press adds. It then idles the main looper so work posted by the key
     * handlers runs before the next step.
     */
    private void key(android.view.View view, int code) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ends the running screen and starts a new one under another activation response. */
    private void restart(String response, Intent intent) {
        // The old screen is taken down fully before the static response is swapped, so only the
        // new activity starts under it.
        controller.pause().stop().destroy();
        MainApplication.activateResponse = new Gson().fromJson(response, ActivateResponse.class);
        // intent may be null, in which case Robolectric builds the activity with a default intent.
        controller = Robolectric.buildActivity(PlaybackActivity.class, intent).setup();
        activity = controller.get();
    }

    private android.content.SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @Test
    public void launchPlaysTheSavedChannel() throws Exception {
        awaitPlaying(url("news2"));
    }

    @Test
    public void choosingAnotherChannelInTheListPlaysIt() throws Exception {
        awaitPlaying(url("news2"));
        // OK on a fresh start opens the list
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(activity.playlistVisible);
        // DOWN from the second of three channels highlights the third, Sports One, which ENTER
        // then plays.
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_DOWN);
        Remote.press(activity, KeyEvent.KEYCODE_ENTER);
        awaitPlaying(url("sports1"));
    }

    @Test
    public void switchingGroupShowsThatGroupsChannels() throws Exception {
        awaitPlaying(url("news2"));
        // The click on the picture is expected to open the channel list, where the arrow keys
        // below go to playlistView.
        activity.playerFragment.screenLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // groups: Favorites, All Channels, News, Sports; right twice from All Channels
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_DPAD_RIGHT);
        // Sports holds one channel of the three, so a one-item list whose first row is Sports One
        // shows the group switch took effect.
        await(new Await.Condition() {
            public boolean holds() {
                return activity.playlistFragment.channelAdapter.getItemCount() == 1
                        && "Sports One".equals(activity.playlistFragment.channelAdapter.getChannelAt(0).displayName);
            }
        });
        assertEquals("Sports", activity.playlistFragment.getCurrentGroup());
    }

    @Test
    public void zappingMovesToTheNeighbouringChannel() throws Exception {
        awaitPlaying(url("news2"));
        // on a fresh start, with the channel info each zap shows still up
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_LEFT);
        awaitPlaying(url("news1"));
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        awaitPlaying(url("sports1"));
    }

    @Test
    public void hudItemsOpenGuideSearchAndSettings() throws Exception {
        awaitPlaying(url("news2"));
        Class<?>[] screens = {EpgActivity.class, SearchActivity.class, SettingsActivity.class};
        // Grid positions 0, 1 and 2 are expected to open the guide, search and settings, in the
        // order of screens.
        for (int position = 0; position < screens.length; position++) {
            // BACK first hides the on-screen controls when they show, then opens the HUD
            for (int i = 0; i < 2 && !activity.gridVisible; i++) {
                // onKeyDown is called directly, so only the activity's own BACK handling runs. At
                // most two presses are tried, stopping as soon as the HUD shows.
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue(activity.gridVisible);
            android.widget.GridView grid = activity.gridFragment.gridView;
            // No view is passed, and the item id is given the same value as the position.
            grid.performItemClick(null, position, position);
            shadowOf(Looper.getMainLooper()).idle();
            // Robolectric records started activities instead of launching them.
            // getNextStartedActivity takes the next intent off that record, so each loop turn
            // reads the intent its click started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertNotNull(started);
            assertEquals(screens[position].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void volumeKeysShowTheOverlayWhichHidesAgain() throws Exception {
        awaitPlaying(url("news2"));
        assertTrue(activity.volumeFragment.isHidden());
        // Only a DOWN event is sent, and that alone is expected to show the overlay.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!activity.volumeFragment.isHidden());
        // Advances the looper's clock four seconds, so delayed hide callbacks run without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertTrue(activity.volumeFragment.isHidden());
    }

    @Test
    public void aStreamTimeoutShowsAMessageOnThePlayer() throws Exception {
        awaitPlaying(url("news2"));
        // Feeds a socket timeout straight to the player's load-error policy, so no real network
        // failure is needed.
        PlayerFragmentAccess.reportLoadError(activity.playerFragment, new java.net.SocketTimeoutException());
        shadowOf(Looper.getMainLooper()).idle();
        // exo_error_message is the error text view from ExoPlayer's UI layout.
        android.widget.TextView message = activity.playerFragment.playerView.findViewById(com.google.android.exoplayer2.ui.R.id.exo_error_message);
        assertEquals(activity.getString(com.lordatro.jossstreamtv.R.string.player_error_timeout), message.getText().toString());
    }

    @Test
    public void upOnTheFirstChannelWrapsToTheLast() throws Exception {
        awaitPlaying(url("news2"));
        activity.playerFragment.screenLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // From News Two, the first UP reaches News One and the second wraps to the last of the
        // three channels, Sports One.
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_DPAD_UP);
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_DPAD_UP);
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_ENTER);
        awaitPlaying(url("sports1"));
    }

    @Test
    public void theHighlightedChannelShowsItsProgrammeOnAir() throws Exception {
        // The programme began a minute ago and runs for an hour, so it is on air when the list
        // looks it up.
        long now = System.currentTimeMillis();
        // end is quoted in backticks because END is an SQL keyword; the tvgId tvg1 ties the
        // programme to News One.
        AppDatabase.getInstance(activity).getOpenHelper().getWritableDatabase().execSQL("INSERT INTO program (channel_tvg_id, title, start, `end`) VALUES (?, ?, ?, ?)",
                new Object[]{"tvg1", "Morning News", now - 60000, now + 3600000});
        // Restarts with a non-empty guide URL on the mock server, so the new screen runs with a
        // guide configured.
        restart("{\"result\":1,\"epg_url\":\"http://127.0.0.1:" + server.getPort() + "/epg.xml\"}", null);
        awaitPlaying(url("news2"));
        activity.playerFragment.screenLayout.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // UP from News Two highlights News One, and the title of its tvg1 programme is then
        // awaited.
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_DPAD_UP);
        await(() -> "Morning News".equals(activity.playlistFragment.programTitle.getText().toString()));
    }

    @Test
    public void typingAChannelNumberPlaysThatChannel() throws Exception {
        awaitPlaying(url("news2"));
        // 9 has no channel (there are three): ignored, also once the screen is left and resumed
        Remote.press(activity, KeyEvent.KEYCODE_9);
        // idleFor runs everything posted within the next three seconds, so the entry of 9 is done
        // before the pause and resume.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        controller.pause().resume();
        awaitPlaying(url("news2"));
        Remote.press(activity, KeyEvent.KEYCODE_3);
        // The typed number is shown padded to four digits, so 3 shows as 0003.
        assertEquals("0003", activity.playerFragment.channelNumberView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Channel number 3 is Sports One.
        awaitPlaying(url("sports1"));
    }

    @Test
    public void upShowsTheControlsWhoseButtonsTheArrowsAndOkReach() throws Exception {
        awaitPlaying(url("news2"));
        // the player's part: the stream's tracks, mapped to an audio renderer
        DefaultTrackSelector selector = activity.playerFragment.trackSelector;
        // An audio renderer that reports every format as handled and no mixed-MIME adaptation.
        RendererCapabilities audioRenderer = new RendererCapabilities() {
            public String getName() { return "audio"; }
            public int getTrackType() { return C.TRACK_TYPE_AUDIO; }
            public int supportsFormat(Format format) { return RendererCapabilities.create(C.FORMAT_HANDLED); }
            public int supportsMixedMimeTypeAdaptation() { return 0; }
        };
        Format audio = new Format.Builder().setSampleMimeType(MimeTypes.AUDIO_AAC).setChannelCount(2).setSampleRate(48000).build();
        // selectTracks maps the single stereo 48 kHz AAC track to that renderer.
        // onSelectionActivated then makes the result the selector's current selection.
        selector.onSelectionActivated(selector.selectTracks(new RendererCapabilities[]{audioRenderer},
                new TrackGroupArray(new TrackGroup(audio)), new MediaSource.MediaPeriodId(new Object()), Timeline.EMPTY).info);
        PlayerControlView controls = activity.playerFragment.controlView;
        // UP is expected to show the controls with focus on the favorite button. The two RIGHT
        // presses then rely on Remote.press's focus search to move focus to the settings button.
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(controls.isShowing());
        assertTrue(controls.favoriteButton.isFocused());
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(controls.settingsButton.isFocused());
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        List<androidx.fragment.app.Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // The dialog opened by OK is the most recently added fragment.
        assertTrue(fragments.get(fragments.size() - 1) instanceof TrackSelectionDialog);
        // Six seconds of looper time pass with no key pressed, after which the controls are
        // expected to be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertFalse(controls.isShowing());
    }

    @Test
    public void aNewActivityRestoresTheSavedChannelAndState() throws Exception {
        awaitPlaying(url("news2"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        key(activity.playerFragment.screenLayout, KeyEvent.KEYCODE_DPAD_RIGHT);
        awaitPlaying(url("sports1"));
        // The saved state is removed first, so the await below passes only once the pause writes
        // it anew.
        prefs().edit().remove("playback_state").commit();
        controller.pause();
        await(() -> prefs().getString("playback_state", null) != null);
        restart("{\"result\":1,\"epg_url\":\"\"}", null);
        // savedState is filled asynchronously, so it is awaited before its URL is checked.
        await(() -> activity.savedState != null);
        assertEquals(url("sports1"), activity.savedState.mediaUrl);
        awaitPlaying(url("sports1"));
    }

    @Test
    public void aScreenRecreatedAfterAConfigurationChangePlaysAgain() throws Exception {
        awaitPlaying(url("news2"));
        // the framework hands the new activity the (empty) bundle the old one saved
        controller.recreate();
        activity = controller.get();
        // The recreated activity must have set up its player fragment again.
        assertNotNull(activity.playerFragment);
        awaitPlaying(url("news2"));
    }

    @Test
    public void activationNoticeShowsAndTheExpiryTimerReturnsToStartup() throws Exception {
        // needs_on_boarding and boarding_code ask for the activation notice, whose message must
        // contain the code 4321.
        Intent intent = new Intent().putExtra("needs_on_boarding", true).putExtra("boarding_code", "4321");
        // expDuration 0 with shouldExpire true lets the expiry timer fire within the six seconds
        // idled below.
        restart("{\"result\":1,\"epg_url\":\"\",\"shouldExpire\":true,\"expDuration\":0}", intent);
        android.app.Dialog notice = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(((android.widget.TextView) notice.findViewById(android.R.id.message)).getText().toString().contains("4321"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        // On expiry the screen is expected to start StartupActivity and finish itself.
        assertEquals(StartupActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void serviceBroadcastsShowAndHideTheLoadingBanner() throws Exception {
        awaitPlaying(url("news2"));
        androidx.localbroadcastmanager.content.LocalBroadcastManager broadcasts = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity);
        // With running set, the progress broadcast with count 42 is expected to show the loading
        // text followed by " (42)".
        MainService.running.set(true);
        broadcasts.sendBroadcast(new Intent("com.model.services.MainService.LoadGuideProgress").putExtra("count", 42));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(com.lordatro.jossstreamtv.R.string.loading_tv_guide) + " (42)", activity.playlistFragment.notificationMessage.getText().toString());
        assertEquals(android.view.View.VISIBLE, activity.playlistFragment.notificationPane.getVisibility());
        // running is cleared before the completion broadcast, matching a stopped service; the
        // banner is then expected to be GONE.
        MainService.running.set(false);
        broadcasts.sendBroadcast(new Intent("com.model.services.MainService.LoadGuide").putExtra("success", true).putExtra("completed", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(android.view.View.GONE, activity.playlistFragment.notificationPane.getVisibility());
    }

    /** Hands a load error to the player's load-error policy as a loader would. */
    private static final class PlayerFragmentAccess {
        static void reportLoadError(app.playback.state.PlayerFragment fragment, java.io.IOException error) {
            // The event and media data carry zero ids and times and a loopback DataSpec. The error
            // is passed with an error count of 1, as for a first failure.
            com.google.android.exoplayer2.source.LoadEventInfo event = new com.google.android.exoplayer2.source.LoadEventInfo(0,
                    new com.google.android.exoplayer2.upstream.DataSpec(android.net.Uri.parse("http://127.0.0.1/")), 0);
            com.google.android.exoplayer2.source.MediaLoadData data = new com.google.android.exoplayer2.source.MediaLoadData(com.google.android.exoplayer2.C.DATA_TYPE_MEDIA);
            // The returned retry delay is discarded; the test checks only the message the player
            // shows afterwards.
            fragment.loadErrorPolicy.getRetryDelayMsFor(new com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy.LoadErrorInfo(event, data, error, 1));
        }
    }
}
