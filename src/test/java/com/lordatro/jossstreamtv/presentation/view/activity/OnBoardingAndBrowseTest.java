/*
 * Covers two screens. On the onboarding screen, the guided step shows its title and a Continue
 * action, and pressing Continue opens PlaybackActivity and finishes the screen. On the browse
 * screen, the grid shows one card per channel in the database in a four-column layout, and its
 * search affordance opens SearchActivity. After each test the database singleton is closed and
 * cleared, so the next test opens a fresh one.
 */
package com.lordatro.jossstreamtv.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.ImageCardView;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.presentation.view.fragments.BrowseFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;

import app.db.channel.SyncDao;
import app.db.model.ChannelSnapshot;

@RunWith(RobolectricTestRunner.class)
public class OnBoardingAndBrowseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // Closing before clearing the reference releases the open database, so the next
        // getInstance builds a new one.
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void onBoardingShowsTheStepAndContinueStartsPlayback() {
        OnBoardingActivity activity = Robolectric.buildActivity(OnBoardingActivity.class).setup().get();
        idle();
        // The step's title and first action text are read from the leanback views the fragment
        // inflated.
        GuidedStepSupportFragment step = (GuidedStepSupportFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("leanBackGuidedStepSupportFragment");
        assertEquals("Activation Successful!",
                ((TextView) step.getView().findViewById(R.id.guidance_title)).getText().toString());
        // The first child of the actions grid is the only action the test presses: Continue.
        View action = step.getGuidedActionsStylist().getActionsGridView().getChildAt(0);
        assertEquals("Continue", ((TextView) action.findViewById(R.id.guidedactions_item_title)).getText().toString());
        action.performClick();
        idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Every channel goes in the News group with a distinct tvgId, news1, news2 and so on.
     */
    private static ChannelSnapshot channel(int id, String name) {
        ChannelSnapshot c = new ChannelSnapshot();
        c.channelId = id;
        c.number = id;
        c.displayName = name;
        c.tvgId = "news" + id;
        c.groupName = "News";
        c.uri = "http://127.0.0.1/" + id;
        return c;
    }

    /**
     * Walks the view tree depth-first and collects ImageCardView titles in child order. It does
     * not descend into a view once that view matched as a card.
     */
    private static List<String> cardTitles(ViewGroup group, List<String> into) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageCardView) into.add(((ImageCardView) child).getTitleText().toString());
            else if (child instanceof ViewGroup) cardTitles((ViewGroup) child, into);
        }
        return into;
    }

    @Test
    public void browseGridShowsACardPerChannel() throws Exception {
        final SyncDao dao = AppDatabase.getInstance(app).getChannelDao();
        // The channels are written on a background thread, and get() blocks until they are live,
        // before the activity starts.
        Executors.newSingleThreadExecutor().submit(() -> {
            dao.insertTempChannels(Arrays.asList(channel(1, "News One"), channel(2, "News Two"), channel(3, "News Three")));
            dao.replaceChannels();
            return null;
        }).get();
        BrowseActivity activity = Robolectric.buildActivity(BrowseActivity.class).setup().get();
        BrowseFragment grid = (BrowseFragment) activity.getSupportFragmentManager().findFragmentById(R.id.browse_grid_fragment);
        // Polls for up to ten seconds. Each pass sleeps so the background load can progress, idles
        // the main looper to deliver its results, then rescans the grid. On timeout the assertion
        // below fails with whatever titles were found.
        long end = SystemClock.uptimeMillis() + 10000;
        List<String> titles = new ArrayList<>();
        while (titles.size() < 3 && SystemClock.uptimeMillis() < end) {
            Thread.sleep(50);
            idle();
            titles = cardTitles((ViewGroup) grid.getView(), new ArrayList<String>());
        }
        assertEquals(Arrays.asList("News One", "News Two", "News Three"), titles);
        assertEquals(4, grid.gridPresenter.getNumberOfColumns());

        grid.getTitleViewAdapter().getSearchAffordanceView().performClick();
        // getNextStartedActivity returns null when nothing was started, hence the null check
        // before reading the component.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertNotNull(search);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
    }
}
