/*
 * Drives PlaybackActivity over three channels inserted with raw SQL: two in News and one in
 * Sports, each streaming from a local MockWebServer. start seeds the rows and the saved group and
 * position preferences, launches the screen, waits for the expected stream, and opens the channel
 * list with OK. menu, typePin and key then act on that list, its MENU dialog and the PIN keypad.
 * Results are checked in the channel table through row, in the favourites sync file, and in the
 * default shared preferences, both in memory and in the stored XML file.
 */
package com.lordatro.jossstreamtv.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.ui.PassCodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;

import app.model.settings.SyncRegistry;
import app.playback.state.PassCodeDialog;
import app.ui.dialog.channelmenu.ChannelMenuDialog;
import okhttp3.mockwebserver.MockWebServer;

/** Favourites, PIN locks, the channel menu and favourite reordering in the playback screen. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityActionsTest {
    /**
     * start() in setUp binds a free port, and url uses that port.
     */
    private final MockWebServer server = new MockWebServer();
    private Context context;
    private SharedPreferences prefs;
    private PlaybackActivity activity;

    private String url(String name) {
        return "http://127.0.0.1:" + server.getPort() + "/" + name + ".ts";
    }

    /**
     * Uses bound arguments. group_order is 1 for News and 2 otherwise, so News comes before
     * Sports. favorite is 1 exactly when favOrder > 0, tvg_id and display_name both take the name,
     * and locked starts at 0.
     */
    private void channel(int id, String name, String group, int favOrder) {
        AppDatabase.getInstance(context).getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO channel (id, number, playlist_id, tvg_id, display_name, `group`, group_order, fav_order, uri,"
                        + " tvg_shift, favorite, locked, profile) VALUES (?, ?, 0, ?, ?, ?, ?, ?, ?, 0, ?, 0, 0)",
                new Object[]{id, id, name, name, group, group.equals("News") ? 1 : 2, favOrder,
                        url(name.replace(" ", "")), favOrder > 0 ? 1 : 0});
    }

    @Before
    public void setUp() throws Exception {
        server.start();
        context = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Both singletons are cleared so the activity does not reuse a registry or database from
        // an earlier test.
        SyncRegistry.instance = null;
        AppDatabase.instance = null;
        // The activation response has an empty EPG URL.
        MainApplication.activateResponse = new Gson().fromJson("{\"result\":1,\"epg_url\":\"\"}", ActivateResponse.class);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Channels in the database (News One, News Two, Sports One), then PlaybackActivity on the given group. */
    private void start(boolean favourites, String group, int groupPosition, int playlistPosition) throws Exception {
        channel(1, "News One", "News", favourites ? 1 : 0);
        channel(2, "News Two", "News", favourites ? 2 : 0);
        channel(3, "Sports One", "Sports", favourites ? 3 : 0);
        // commit writes synchronously, so the activity reads these values when it starts.
        prefs.edit().putString("group", group).putInt("group_position", groupPosition)
                .putInt("playlist_position", playlistPosition).commit();
        activity = Robolectric.buildActivity(PlaybackActivity.class).setup().get();
        // With favourites, group Favorites at playlist position 0 plays News One. Otherwise,
        // group_position 1 (All Channels) at playlist position 1 plays News Two, the second
        // channel.
        awaitPlaying(url(favourites ? "NewsOne" : "NewsTwo"));
        // OK opens the channel list
        Remote.press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Await.Condition condition) throws Exception {
        Await.until(condition, 10000);
    }

    private void awaitPlaying(final String uri) throws Exception {
        await(() -> uri.equals(Await.playing(activity)));
    }

    /**
     * Dispatches the key to the given view, not the activity, so the key reaches that view's
     * handling directly.
     */
    private void key(View view, int code) {
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    /** MENU on the highlighted channel, then a click on the menu entry with that title. */
    private void menu(String title) {
        // MENU opens the channel menu for the highlighted channel.
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_MENU);
        ChannelMenuDialog menu = activity.playlistFragment.channelMenuDialog;
        assertNotNull(menu);
        for (int i = 0; i < menu.adapter.getCount(); i++) {
            // An active entry shows activeTitle, so after adding a favourite the test asks for
            // "Remove favorite", the label as displayed.
            if (title.equals(menu.adapter.getItem(i).active ? menu.adapter.getItem(i).activeTitle : menu.adapter.getItem(i).title)) {
                // Clicks with a null view and uses the position as the id, then idles so the
                // click's effects run.
                menu.listView.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + title);
    }

    /** The open PIN dialog: checks its title, types the four digits on its keypad. */
    private void typePin(String title, String pin) {
        // If several PIN dialogs are added, the last one in the fragment list is used.
        PassCodeDialog dialog = null;
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PassCodeDialog && f.isAdded()) dialog = (PassCodeDialog) f;
        }
        assertNotNull("no PIN dialog", dialog);
        assertEquals(title, dialog.titleView.getText().toString());
        PassCodeView view = dialog.passCodeView;
        for (char c : pin.toCharArray()) {
            // Digits 1–9 select keypad index 1–9 and '0' selects index 11; each selection is
            // confirmed with a centre press.
            view.selectedIndex = c == '0' ? 11 : c - '0';
            key(view, KeyEvent.KEYCODE_DPAD_CENTER);
        }
        // Advances 200 ms for work the dialog posts with a delay after the last digit.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
    }

    /**
     * Returns {favorite, fav_order, locked} for the first row with that display name, and asserts
     * that such a row exists.
     */
    private int[] row(String name) {
        try (Cursor c = AppDatabase.getInstance(context).getOpenHelper().getReadableDatabase()
                .query("SELECT favorite, fav_order, locked FROM channel WHERE display_name = ?", new Object[]{name})) {
            assertTrue(c.moveToFirst());
            return new int[]{c.getInt(0), c.getInt(1), c.getInt(2)};
        }
    }

    private String storedPrefs() throws Exception {
        // Reads the default preferences file from disk, or returns an empty string before it
        // exists. This checks what was stored, not only the in-memory values.
        File file = new File(context.getDataDir(), "shared_prefs/" + context.getPackageName() + "_preferences.xml");
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    @Test
    public void favouriteToggledFromTheMenuIsSavedInTheDatabaseAndTheSyncFile() throws Exception {
        // Seeds the sync file with a News Two entry of order 1 before the screen starts.
        try (FileOutputStream out = context.openFileOutput("favorites_sync.json", Context.MODE_PRIVATE)) {
            out.write("{\"News Two\":{\"name\":\"News Two\",\"order\":1,\"sync\":0}}".getBytes(StandardCharsets.UTF_8));
        }
        // An empty group at position 1 with playlist position 1 highlights News Two.
        start(false, "", 1, 1);
        menu("Add to favorites");
        await(() -> row("News Two")[0] == 1);
        assertEquals(1, row("News Two")[1]);

        menu("Remove favorite");
        await(() -> row("News Two")[0] == 0);
        // After removal the sync file on disk must no longer name News Two.
        String sync = new String(Files.readAllBytes(new File(context.getFilesDir(), "favorites_sync.json").toPath()), StandardCharsets.UTF_8);
        assertFalse(sync, sync.contains("News Two"));
    }

    @Test
    public void unfavouriteAndUnlockAreSavedWhenTheirFilesAreEmpty() throws Exception {
        for (String file : new String[]{"favorites_sync.json", "locked.json"}) {
            // Creates zero-length sync and lock files, so saving has to cope with empty files.
            context.openFileOutput(file, Context.MODE_PRIVATE).close();
        }
        prefs.edit().putString("pin", "1234").commit();
        // The PIN is placed both in preferences and in the registry, so the lock actions ask for
        // "Enter PIN" and not a new PIN.
        SyncRegistry.getInstance().pin = "1234";
        start(false, "", 1, 1);
        menu("Add to favorites");
        await(() -> row("News Two")[0] == 1);
        menu("Remove favorite");
        await(() -> row("News Two")[0] == 0);

        menu("Lock channel");
        typePin("Enter PIN", "1234");
        await(() -> row("News Two")[2] == 1);
        menu("Unlock channel");
        typePin("Enter PIN", "1234");
        await(() -> row("News Two")[2] == 0);
    }

    @Test
    public void lockedChannelAsksForThePinAndAWrongPinDoesNotPlayIt() throws Exception {
        // the saved PIN, loaded into the registry the way StartupActivity does
        prefs.edit().putString("pin", "1234").commit();
        // If no PIN were saved, the "0000" default would apply.
        SyncRegistry.getInstance().pin = prefs.getString("pin", "0000");
        start(false, "", 1, 1);
        // DOWN moves the highlight from News Two to Sports One, the third channel in All Channels.
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_DPAD_DOWN);
        menu("Lock channel");
        typePin("Enter PIN", "1234");
        await(() -> row("Sports One")[2] == 1);

        // ENTER on the locked channel asks for the PIN before playing; the wrong code below must
        // leave News Two playing.
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_ENTER);
        typePin("Enter PIN", "0000");
        // Takes the last fragment as the PIN dialog; its title changes to report the wrong code.
        PassCodeDialog dialog = (PassCodeDialog) activity.getSupportFragmentManager().getFragments().get(
                activity.getSupportFragmentManager().getFragments().size() - 1);
        assertEquals("Invalid PIN", dialog.titleView.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        assertEquals(url("NewsTwo"), Await.playing(activity));
    }

    @Test
    public void lockedGroupsPersist() throws Exception {
        start(false, "", 1, 1);
        // groups: Favorites, All Channels, News, Sports
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_DPAD_RIGHT);
        await(() -> "News".equals(activity.playlistFragment.getCurrentGroup()));
        menu("Lock group");
        // first time: the PIN is set
        typePin("Enter new PIN", "1234");
        assertEquals("1234", prefs.getString("pin", null));
        // A locked group appears in the stored XML as a string entry of the locked_groups set.
        await(() -> storedPrefs().contains("<string>News</string>"));

        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_DPAD_RIGHT);
        await(() -> "Sports".equals(activity.playlistFragment.getCurrentGroup()));
        menu("Lock group");
        typePin("Enter PIN", "1234");
        await(() -> storedPrefs().contains("<string>Sports</string>"));
        // Locking Sports must keep News, so both are in the set in memory and on disk.
        assertTrue(storedPrefs().contains("<string>News</string>"));
        assertEquals(new HashSet<>(java.util.Arrays.asList("News", "Sports")), prefs.getStringSet("locked_groups", null));
    }

    @Test
    public void groupLockedInAnEarlierRunCanBeUnlocked() throws Exception {
        // saved by an earlier run; the start screen loads the PIN and the locked groups
        prefs.edit().putString("pin", "1234").putStringSet("locked_groups", new HashSet<>(java.util.Arrays.asList("Sports"))).commit();
        // Creating and destroying StartupActivity is done only so that it loads the saved PIN and
        // locked groups into the registry.
        Robolectric.buildActivity(StartupActivity.class).create().destroy();
        start(false, "", 1, 1);
        // Two RIGHTs go from All Channels to News and then to Sports.
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_DPAD_RIGHT);
        await(() -> "Sports".equals(activity.playlistFragment.getCurrentGroup()));
        menu("Unlock group");
        typePin("Enter PIN", "1234");
        await(() -> !storedPrefs().contains("<string>Sports</string>"));
    }

    @Test
    public void movingAFavouriteChangesItsOrder() throws Exception {
        // Favourites have orders 1, 2 and 3, and the Favorites group at position 0 starts on News
        // One.
        start(true, "Favorites", 0, 0);
        menu("Move channel");
        // Two DOWNs carry News One past the other two, and centre drops it in third place. News
        // One gets order 3, News Two 1, Sports One 2.
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_DPAD_DOWN);
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_DPAD_DOWN);
        key(activity.playlistFragment.playlistView, KeyEvent.KEYCODE_DPAD_CENTER);
        await(() -> row("News One")[1] == 3);
        assertEquals(1, row("News Two")[1]);
        assertEquals(2, row("Sports One")[1]);
    }
}
