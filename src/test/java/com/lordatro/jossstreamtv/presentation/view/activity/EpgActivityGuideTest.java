/*
 * Tests the programme guide screen against a database seeded with two channels in two groups and
 * four programmes lined up on the current half hour. setUp clears the database singleton, writes
 * the channels and programmes through the DAOs on a background thread, starts EpgActivity and
 * waits until both rows are bound. Helpers read a bound row and the programme titles tagged on its
 * cells, send D-pad presses, and look up dialogs by tag. The tests move through the time window,
 * apply group and day filters, and check that choosing a channel passes it to PlaybackActivity and
 * saves the group and position in preferences.
 */
package com.lordatro.jossstreamtv.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.google.gson.Gson;
import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.presentation.view.fragments.SelectDayFragment;
import com.lordatro.jossstreamtv.presentation.view.fragments.SelectGroupFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import app.db.channel.SyncDao;
import app.db.model.ChannelSnapshot;
import app.db.model.ProgramEntity;
import app.db.model.ProgramView;
import app.startup.EpgConfig;
import app.ui.adapters.ChannelNavigator;

/**
 * Qualifiers give a 960×540 dp landscape screen with D-pad navigation, so layout and focus move as
 * on a TV.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-dpad")
public class EpgActivityGuideTest {
    /**
     * Thirty minutes in milliseconds: 30 × 60 × 1000.
     */
    private static final long HALF_HOUR = 1800000L;
    private ActivityController<EpgActivity> controller;
    private EpgActivity activity;
    /**
     * The start of the current half hour; every seeded programme time is an offset from it.
     */
    private long windowStart;

    /**
     * tvgId is the lowercased name, which is how programmes attach to a channel: "Sports One"
     * becomes "sports one", the key used by Match Live below. number equals id.
     */
    private static ChannelSnapshot channel(int id, String name, String group) {
        ChannelSnapshot c = new ChannelSnapshot();
        c.channelId = id;
        c.number = id;
        c.tvgId = name.toLowerCase();
        c.displayName = name;
        c.groupName = group;
        c.uri = "http://127.0.0.1:1/" + id + ".ts";
        return c;
    }

    /**
     * start and end are epoch milliseconds, and channelTvgId must equal a channel's tvgId for the
     * programme to appear in that channel's row.
     */
    private static ProgramEntity program(String tvgId, String title, long start, long end) {
        ProgramEntity p = new ProgramEntity();
        p.channelTvgId = tvgId;
        p.title = title;
        p.start = start;
        p.end = end;
        return p;
    }

    @Before
    public void setUp() throws Exception {
        // A fresh singleton makes getInstance below open this test's database and not a handle
        // left by an earlier test.
        AppDatabase.instance = null;
        Context context = RuntimeEnvironment.getApplication();
        // Integer division rounds down to a half-hour boundary; a time 17 minutes past a half hour
        // becomes that half-hour mark.
        windowStart = System.currentTimeMillis() / HALF_HOUR * HALF_HOUR;
        final AppDatabase db = AppDatabase.getInstance(context);
        final List<ChannelSnapshot> channels = Arrays.asList(channel(1, "News", "News"), channel(2, "Sports One", "Sports"));
        final List<ProgramEntity> programs = new ArrayList<>();
        // News gets three back-to-back programmes, covering 0–0.5 h, 0.5–2 h and 2–3 h from
        // windowStart. Sports One gets one programme covering 0–1 h.
        programs.add(program("news", "Current News", windowStart, windowStart + HALF_HOUR));
        programs.add(program("news", "Evening News", windowStart + HALF_HOUR, windowStart + 4 * HALF_HOUR));
        programs.add(program("news", "Late News", windowStart + 4 * HALF_HOUR, windowStart + 6 * HALF_HOUR));
        programs.add(program("sports one", "Match Live", windowStart, windowStart + 2 * HALF_HOUR));
        // The writes run off the main thread, and get() blocks until they finish, so the activity
        // starts with the data in place.
        Executors.newSingleThreadExecutor().submit(new Callable<Void>() {
            @Override
            public Void call() {
                SyncDao dao = db.getChannelDao();
                // Channels and programmes are first staged with the insert calls, then published
                // by replaceChannels and publishTemp, each publish after its own insert.
                dao.insertTempChannels(channels);
                dao.replaceChannels();
                db.getProgramDao().insertTemp(programs);
                db.getProgramDao().publishTemp();
                return null;
            }
        }).get();
        // setup() takes the activity through create, start, resume and visible.
        controller = Robolectric.buildActivity(EpgActivity.class).setup();
        activity = controller.get();
        // Rows bind after the activity has loaded its data, so the test waits until both channel
        // positions have program-row holders.
        await(new Await.Condition() {
            public boolean holds() {
                return row(0) != null && row(1) != null;
            }
        });
    }

    private static void await(Await.Condition condition) throws Exception {
        Await.until(condition, 10000);
    }

    /**
     * Returns null until the list exists and the position has a bound ProgramRowHolder, which lets
     * await conditions call it safely.
     */
    private ChannelNavigator.ProgramRowHolder row(int position) {
        if (activity.epgRecyclerView == null) return null;
        RecyclerView.ViewHolder holder = activity.epgRecyclerView.findViewHolderForAdapterPosition(position);
        return holder instanceof ChannelNavigator.ProgramRowHolder ? (ChannelNavigator.ProgramRowHolder) holder : null;
    }

    /**
     * A cell without a programme tag adds null. row(position) is read on every pass, so the row
     * must already be bound.
     */
    private List<String> titles(int position) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < row(position).programsView.getChildCount(); i++) {
            Object program = row(position).programsView.getChildAt(i).getTag(R.id.epg_channel_selected_program);
            titles.add(program == null ? null : ((ProgramView) program).title);
        }
        return titles;
    }

    /**
     * Sends both down and up, then idles the main looper so focus and scroll work posted by the
     * key handling finishes before the test asserts.
     */
    private void press(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idling first commits the fragment transaction a click has queued. The result is null if no
     * fragment has the tag, and the cast to T is unchecked.
     */
    private <T extends Fragment> T dialog(String tag) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        @SuppressWarnings("unchecked")
        T fragment = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment;
    }

    @Test
    public void showsTheProgrammeOnAirAndItsTitleInTheHeader() {
        assertEquals("News", row(0).channelName.getText().toString());
        // Late News starts at windowStart + 2 h and is not in the row, so the first window ends
        // there. Current News covers the present, so it is the title shown in the header.
        assertEquals(Arrays.asList("Current News", "Evening News"), titles(0));
        assertEquals(Arrays.asList("Match Live"), titles(1));
        assertEquals("Current News", activity.currentProgramTitle.getText().toString());
        assertEquals(EpgConfig.formatDate(new java.util.Date(windowStart)), activity.headerCurrentDate.getText().toString());
        assertEquals(View.VISIBLE, activity.timeIndicator.getVisibility());
    }

    @Test
    public void theTimeLineKeepsMovingAfterTheScreenComesBack() {
        // The time-line updater must still be posted on the handler after the screen is paused and
        // resumed.
        assertTrue(activity.handler.hasCallbacks(activity.timeIndicatorUpdater));
        controller.pause();
        controller.resume();
        assertTrue(activity.handler.hasCallbacks(activity.timeIndicatorUpdater));
    }

    @Test
    public void rightAtTheLastProgrammeMovesTheWindowByHalfAnHour() {
        String firstSegment = activity.firstTimeSegment.getText().toString();
        String secondSegment = activity.secondTimeSegment.getText().toString();
        // The first RIGHT moves selection within the window, from Current News to Evening News.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Evening News", activity.currentProgramTitle.getText().toString());
        // Evening News is the last programme in the window, so RIGHT shifts the window by one half
        // hour. Late News comes into view and is selected, and the old second time label becomes
        // the first.
        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(windowStart + HALF_HOUR, activity.windowStartMillis);
        assertEquals(Arrays.asList("Evening News", "Late News"), titles(0));
        assertEquals("Late News", activity.currentProgramTitle.getText().toString());
        assertEquals(secondSegment, activity.firstTimeSegment.getText().toString());
        // The first LEFT goes back to Evening News, which now starts the window. The second LEFT
        // goes past the window's start and shifts it back by the same half hour.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(windowStart, activity.windowStartMillis);
        assertEquals(firstSegment, activity.firstTimeSegment.getText().toString());
    }

    @Test
    public void choosingAGroupAndADayChangesTheRows() throws Exception {
        // The group dialog lists Favorites, All Channels and then each channel group. Its adapter
        // fills asynchronously, so the test waits for all four entries.
        activity.channelFilter.performClick();
        final SelectGroupFragment groups = dialog("SelectDialogFragment");
        await(new Await.Condition() {
            public boolean holds() {
                return groups.adapter.getItemCount() == 4;
            }
        });
        assertEquals(Arrays.asList("Favorites", "All Channels", "News", "Sports"), groups.adapter.differ.getCurrentList());
        // Index 3 is Sports, which leaves only Sports One in the guide.
        groups.groupsList.clickListener.onItemClick(null, 3);
        await(new Await.Condition() {
            public boolean holds() {
                return activity.guideScroller.getItemCount() == 1 && row(0) != null
                        && "Sports One".equals(row(0).channelName.getText().toString());
            }
        });
        assertEquals("Sports", activity.channelFilterText.getText().toString());
        assertEquals(Arrays.asList("Match Live"), titles(0));

        activity.datePicker.performClick();
        SelectDayFragment days = dialog("SelectDayDialogFragment");
        assertEquals(6, days.adapter.getItemCount());
        // Picking day index 2 updates the date button and the header to that item's label. The row
        // then holds one cell with no programme tag, since the seeded programmes lie only around
        // the current time.
        days.daysList.clickListener.onItemClick(null, 2);
        shadowOf(Looper.getMainLooper()).idle();
        String label = days.adapter.dateItems.get(2).label;
        assertEquals(label, activity.datePicker.getText().toString());
        assertEquals(label, activity.headerCurrentDate.getText().toString());
        assertEquals(Arrays.asList((String) null), titles(0));
    }

    @Test
    public void choosingAChannelStartsPlaybackOnIt() throws Exception {
        // the player runs behind the guide, on the first of All Channels
        MainApplication.activateResponse = new Gson().fromJson("{\"result\":1,\"epg_url\":\"\"}", ActivateResponse.class);
        // The player first plays the first channel of All Channels, 1.ts, and is then paused and
        // stopped so the guide can run in front of it.
        ActivityController<PlaybackActivity> playback = Robolectric.buildActivity(PlaybackActivity.class).setup();
        await(() -> "http://127.0.0.1:1/1.ts".equals(Await.playing(playback.get())));
        playback.pause().stop();
        activity.channelFilter.performClick();
        final SelectGroupFragment groups = dialog("SelectDialogFragment");
        await(new Await.Condition() {
            public boolean holds() {
                return groups.adapter.getItemCount() == 4;
            }
        });
        // Filtering to Sports leaves Sports One, whose stream is 2.ts, as the only row, so
        // pressing centre chooses it.
        groups.groupsList.clickListener.onItemClick(null, 3);
        await(new Await.Condition() {
            public boolean holds() {
                return activity.guideScroller.getItemCount() == 1 && row(0) != null;
            }
        });
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), started.getComponent().getClassName());
        // Choosing a channel both starts PlaybackActivity and finishes the guide.
        assertTrue(activity.isFinishing());
        // the single-task player gets the intent, as the system hands it over
        playback.newIntent(started).restart().resume();
        // Advances the main looper clock two seconds so delayed work the player screen posts after
        // the new intent can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(() -> "http://127.0.0.1:1/2.ts".equals(Await.playing(playback.get())));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // The choice is saved as position 0 within Sports, and group_position 3 is the same index
        // the group dialog used.
        assertEquals(0, prefs.getInt("playlist_position", -1));
        assertEquals("Sports", prefs.getString("group", null));
        assertEquals(3, prefs.getInt("group_position", -1));
    }
}
