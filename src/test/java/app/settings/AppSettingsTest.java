/*
 * UI tests of the settings screen, built on MainServiceLoadTest's mock server and its load, rows,
 * url and response helpers. Each test opens SettingsActivity, clicks preference rows in the
 * fragment's RecyclerView and answers the dialogs that open. It then checks shared preferences,
 * SyncRegistry, the database file or the next activity started. The main looper is idled after
 * each action, since fragment commits, dialogs and list layout run as posted work.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.gson.Gson;
import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.SettingsActivity;
import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.model.services.MainServiceLoadTest;
import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;
import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;
import com.lordatro.jossstreamtv.ui.components.EpgSeekBarPreference;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import app.model.settings.SyncRegistry;
import app.playback.state.PassCodeDialog;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest extends MainServiceLoadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private SettingsActivity activity;
    private SettingsFragment fragment;

    @Before
    public void openSettings() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        // The settings fragment is found in the activity's content view.
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list row of a preference, scrolled into view. */
    private View row(String key) {
        Preference preference = fragment.findPreference(key);
        RecyclerView list = fragment.getListView();
        // The preference is turned into its adapter position and scrolled to, because
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        int position = ((PreferenceGroupAdapter) list.getAdapter()).getPreferenceAdapterPosition(preference);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private <T extends Fragment> T shown(Class<T> type) {
        List<Fragment> fragments = activity.getSupportFragmentManager().getFragments();
        // Scanning from the end returns the most recently added fragment of the type, such as the
        // newest of several PassCodeDialogs.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (type.isInstance(fragments.get(i))) return type.cast(fragments.get(i));
        }
        return null;
    }

    private void confirm(String key, int item) {
        row(key).performClick();
        idle();
        DialogFragment dialog = shown(DialogFragment.class);
        AlertDialog alert = (AlertDialog) dialog.getDialog();
        // A non-negative item clicks that list entry. A negative value presses the positive button
        // instead, as in a confirmation dialog.
        if (item >= 0) alert.getListView().performItemClick(null, item, item);
        else alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void changingThePinAsksForTheOldOneAndStoresTheNewOne() {
        // With a PIN set and not yet verified, clicking the row must first ask for the old PIN.
        SyncRegistry.getInstance().pin = "1234";
        SyncRegistry.getInstance().pinVerified = false;
        row("pref_ParentalControlPIN").performClick();
        idle();
        PassCodeDialog verify = shown(PassCodeDialog.class);
        assertEquals("Enter PIN", verify.title);
        // A wrong code keeps the same dialog open with its title changed to "Invalid PIN".
        verify.onCodeEntered("9999");
        idle();
        assertEquals("Invalid PIN", verify.title);
        verify.onCodeEntered("1234");
        idle();
        // After the right code, the newest PassCodeDialog is a second one, which asks for the new
        // PIN.
        PassCodeDialog set = shown(PassCodeDialog.class);
        assertEquals("Enter new PIN", set.title);
        set.onCodeEntered("4321");
        idle();
        assertEquals("4321", prefs.getString("pin", null));
        assertEquals("4321", SyncRegistry.getInstance().pin);
    }

    @Test
    public void resetDeletesTheDatabaseAndRestartsAtStartup() throws Exception {
        try {
            // WorkManager can be initialised only once per process; the exception means an earlier
            // test already did it, so it is ignored.
            WorkManager.initialize(app, new Configuration.Builder().build());
        } catch (IllegalStateException alreadyInitialized) {
        }
        final AppDatabase db = AppDatabase.getInstance(app);
        // The database is opened off the main thread, so that the file exists before it is
        // checked.
        Executors.newSingleThreadExecutor().submit(() -> db.getOpenHelper().getWritableDatabase()).get();
        File file = app.getDatabasePath("tv_database");
        assertTrue(file.exists());
        prefs.edit().putString("pin", "1234").commit();

        confirm(app.getString(R.string.pref_resetApplication), -1);

        Intent started = null;
        // The restart happens asynchronously, so the loop polls up to 10 seconds for the next
        // started activity while running posted work.
        long end = SystemClock.uptimeMillis() + 10000;
        while (started == null && SystemClock.uptimeMillis() < end) {
            Thread.sleep(50);
            idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(StartupActivity.class.getName(), started.getComponent().getClassName());
        // Reset must delete the database file, close the open database and clear the stored PIN.
        assertFalse(file.exists());
        assertFalse(db.isOpen());
        assertFalse(prefs.contains("pin"));
    }

    @Test
    public void timeShiftChangeMovesTheProgrammesOfAnUnchangedGuide() throws Exception {
        long now = System.currentTimeMillis();
        // One programme on "one.tv" that starts now and lasts one hour.
        String guide = "<tv><programme start=\"" + xmltvTime(now) + "\" stop=\"" + xmltvTime(now + 3600000)
                + "\" channel=\"one.tv\">"
                + "<title>Noon</title></programme></tv>";
        prefs.edit().putString("epg_urls", url("/guide.xml")).commit();
        ActivateResponse response = response("{\"result\":1,\"playlist\":[\"" + url("/list.m3u") + "\"],\"epg_url\":\"guide\"}");
        // Two rounds of playlist and guide are queued: one for the first load and one for the
        // reload after the restart.
        for (int i = 0; i < 2; i++) {
            server.enqueue(new MockResponse().setBody("#EXTM3U\n#EXTINF:-1 tvg-id=\"one.tv\",One\nhttp://127.0.0.1:9/one\n"));
            server.enqueue(new MockResponse().setBody(guide));
        }
        load(response);
        // The start as stored by the first load, before the shift changes.
        long noon = Long.parseLong(rows("SELECT start FROM program").get(0)[0]);

        String key = app.getString(R.string.pref_epgTimeShift);
        View shift = row(key);
        // D-pad right on the focused slider row
        EpgSeekBarPreference slider = fragment.findPreference(key);
        // The slider's key listener is called directly with its row view, as a D-pad right press
        // on the focused row would call it.
        slider.keyListener.onKey(shift, KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle();
        // One step right stores 630. The reload below turns that into a 30-minute move of the
        // programme.
        assertEquals(630, prefs.getInt(app.getString(R.string.pref_epgTimeShift), 0));
        assertTrue(prefs.getBoolean("time_shift_changed", false));

        // PlaybackActivity reads the static activate response, so it is set before the activity is
        // built.
        MainApplication.activateResponse = response;
        PlaybackActivity playback = Robolectric.buildActivity(PlaybackActivity.class).setup().get();
        idle();
        // PlaybackActivity consumes the flag and sends the app back to StartupActivity.
        assertFalse(prefs.getBoolean("time_shift_changed", true));
        assertEquals(StartupActivity.class.getName(),
                shadowOf(playback).getNextStartedActivity().getComponent().getClassName());
        // the reload the restart asks for, of the same guide file
        load(response);
        // The guide file is unchanged, yet its programme now starts 30 minutes later, so the new
        // shift is applied even to an unchanged guide.
        assertEquals(noon + TimeUnit.MINUTES.toMillis(30), Long.parseLong(rows("SELECT start FROM program").get(0)[0]));
    }

    @Test
    public void chosenAspectRatioIsThePlayersResizeMode() {
        // Chooses the third entry, stored as "2".
        confirm(app.getString(R.string.pref_aspectRatio), 2);
        assertEquals("2", prefs.getString(app.getString(R.string.pref_aspectRatio), null));
        // A minimal activate response with an empty guide URL, enough for PlaybackActivity to
        // start.
        MainApplication.activateResponse = new Gson().fromJson("{\"result\":1,\"epg_url\":\"\"}", ActivateResponse.class);
        PlaybackActivity playback = Robolectric.buildActivity(PlaybackActivity.class).setup().get();
        idle();
        // The stored "2" must become the zoom resize mode of the player fragment.
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, playback.playerFragment.resizeMode);
    }
}
