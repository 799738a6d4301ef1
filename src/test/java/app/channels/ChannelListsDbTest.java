/*
 * Robolectric tests of the channel database as the app uses it: each test loads channel snapshots
 * through the temp-table swap, then reads them back through DAO queries or through the paged
 * LiveData of the view models. DAO work runs on a one-thread executor via background, while
 * LiveData is observed on the main looper, which awaitRows keeps idling until the mapped rows
 * match or 20 seconds pass. The AppDatabase singleton is shared state, so it is closed and cleared
 * after every test.
 */
package app.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

import app.db.channel.ProgramDao;
import app.db.channel.SyncDao;
import app.db.model.Channel;
import app.db.model.ChannelSnapshot;
import app.db.model.ChannelWithPrograms;
import app.db.model.ProgramEntity;
import app.playback.state.PlaylistSearchViewModel;
import app.playback.state.ProgramLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ChannelListsDbTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() {
        // Closing releases the database file, and nulling the field makes the next test's
        // getInstance build a new database instead of reusing a closed one.
        if (AppDatabase.instance != null) AppDatabase.instance.close();
        AppDatabase.instance = null;
    }

    /**
     * The tvg id is the lowercased name, so "News One" gets "news one", which is the id the
     * programme below links to. A favOrder above zero marks a favourite; 0 means not a favourite.
     */
    private static ChannelSnapshot channel(String name, String group, int groupOrder, int favOrder) {
        ChannelSnapshot c = new ChannelSnapshot();
        c.displayName = name; c.tvgId = name.toLowerCase(); c.groupName = group; c.groupOrder = groupOrder;
        c.favorite = favOrder > 0; c.favOrder = favOrder; c.uri = "http://127.0.0.1/" + name;
        return c;
    }

    /** Room's DAOs refuse the main thread: run the app's writes and reads as its workers do. */
    private static <T> T background(Callable<T> work) throws Exception {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        // The 20-second get keeps a hung query from blocking the test forever, and an exception
        // thrown by the work comes back wrapped in an ExecutionException. shutdown in finally lets
        // the worker thread end on success and failure alike.
        try { return ex.submit(work).get(20, TimeUnit.SECONDS); } finally { ex.shutdown(); }
    }

    private static void load(AppDatabase db, ChannelSnapshot... channels) throws Exception {
        // The three steps run in this order: clear the temp table, fill it, then replaceChannels,
        // after which the reads below see exactly these channels.
        background(() -> {
            SyncDao dao = db.getChannelDao();
            dao.deleteAllTempChannels();
            dao.insertTempChannels(Arrays.asList(channels));
            dao.replaceChannels();
            return null;
        });
    }

    /** Observes a paged list until its rows, mapped to names, equal the expected ones. */
    private static <T> List<?> awaitRows(LiveData<? extends List<T>> live, List<String> expected,
                                         java.util.function.Function<T, String> name) throws Exception {
        // A one-element array lets the observer lambda store the latest names, since a lambda
        // cannot assign a local variable.
        final List<?>[] last = new List<?>[1];
        Observer<List<T>> observer = list -> {
            List<String> names = new ArrayList<>();
            for (T item : list) names.add(name.apply(item));
            last[0] = names;
        };
        ((LiveData<List<T>>) live).observeForever(observer);
        long end = System.currentTimeMillis() + 20000;
        // Paged results can arrive in several emissions, so the loop keeps running posted
        // main-looper work and sleeps to give the background query time. It stops on a match or at
        // the deadline, and the assertEquals below then reports the last rows that were seen.
        while (System.currentTimeMillis() < end && !expected.equals(last[0])) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Removing the observer keeps it from outliving the test and watching the next test's
        // database.
        live.removeObserver((Observer) observer);
        assertEquals(expected, last[0]);
        return last[0];
    }

    @Test
    public void databaseOpensAndViewModelsPageAllGroupFavouritesAndSearch() throws Exception {
        AppDatabase db = AppDatabase.getInstance(app);
        SupportSQLiteDatabase sql = db.getOpenHelper().getWritableDatabase();
        // The freshly opened database is expected to be at schema version 6.
        assertEquals(6, sql.getVersion());
        Set<String> schema = new HashSet<>();
        // sqlite_master lists every table and view; each entry is read as type:name, for example
        // "view:RecentProgram".
        try (Cursor c = sql.query("SELECT type || ':' || name FROM sqlite_master")) {
            while (c.moveToNext()) schema.add(c.getString(0));
        }
        assertTrue(schema.toString(), schema.containsAll(Arrays.asList("table:channel", "table:temp_channel",
                "table:program", "table:temp_program", "view:RecentProgram")));

        // Group orders are 1, 1, 2, 3 and favourite orders are 2, 0, 1, 0, so only News One and
        // Sport One are favourites.
        load(db, channel("News One", "News", 1, 2), channel("News Two", "News", 1, 0),
                channel("Sport One", "Sport", 2, 1), channel("Movie", "Movies", 3, 0));
        long now = System.currentTimeMillis();
        ProgramEntity program = new ProgramEntity();
        program.channelTvgId = "news one"; program.title = "Headlines";
        // The programme starts one minute from now and ends one hour from now.
        program.start = now + 60000; program.end = now + 3600000;
        background(() -> {
            ProgramDao pd = db.getProgramDao();
            pd.insertTemp(Collections.singletonList(program));
            pd.publishTemp();
            return null;
        });

        ChannelGroupsViewModel groups = new ChannelGroupsViewModel(app);
        // An empty group name gives all four channels in group order.
        groups.setSelectedGroup("", false);
        awaitRows(groups.channelPages, Arrays.asList("News One", "News Two", "Sport One", "Movie"), c -> c.displayName);
        groups.setSelectedGroup("News", false);
        awaitRows(groups.channelPages, Arrays.asList("News One", "News Two"), c -> c.displayName);
        groups.setSelectedGroup(groups.favoritesLabel, false);
        // Favourites come back in favOrder: Sport One (1) before News One (2).
        awaitRows(groups.channelPages, Arrays.asList("Sport One", "News One"), c -> c.displayName);
        awaitRows(groups.groups, Arrays.asList("News", "Sport", "Movies"), g -> g);

        PlaylistSearchViewModel search = new PlaylistSearchViewModel(app);
        // The test expects the padded lowercase query to match both names containing "One".
        search.setSearchQuery(" one ");
        awaitRows(search.results, Arrays.asList("News One", "Sport One"), c -> c.displayName);

        // The guide rows: favourites with their programmes from the RecentProgram view.
        ChannelListViewModel guide = new ChannelListViewModel(app);
        guide.groupFilter.setValue("Favorites");
        // Each guide row maps to name:first programme title. Sport One has no programme, so it
        // maps to "Sport One:".
        awaitRows(guide.channels, Arrays.asList("News One:Headlines", "Sport One:"),
                (ChannelWithPrograms r) -> r.channel.displayName + ":"
                        + (r.programs.isEmpty() ? "" : r.programs.get(0).program.title));
        // The same row read again is equal and hashes alike.
        ChannelListViewModel again = new ChannelListViewModel(app);
        again.groupFilter.setValue("Favorites");
        awaitRows(again.channels, Arrays.asList("News One:Headlines", "Sport One:"),
                (ChannelWithPrograms r) -> r.channel.displayName + ":"
                        + (r.programs.isEmpty() ? "" : r.programs.get(0).program.title));
        // The two rows come from separate view models and separate queries, so these checks test
        // value equality and hashing, not identity.
        ChannelWithPrograms row = guide.channels.getValue().get(0), reread = again.channels.getValue().get(0);
        assertEquals(row, reread);
        assertEquals(row.hashCode(), reread.hashCode());
    }

    @Test
    public void favouriteReorderSingleRowUpdateAndMaxFavOrder() throws Exception {
        AppDatabase db = AppDatabase.getInstance(app);
        // A, B, C and D get favourite orders 1 to 4.
        load(db, channel("A", "G", 1, 1), channel("B", "G", 1, 2), channel("C", "G", 1, 3), channel("D", "G", 1, 4));
        SyncDao dao = db.getChannelDao();
        // PlaylistFragment.moveFavorite moving A (fav order 1) onto C's place (3).
        background(() -> { dao.moveFavorite(new ProgramLoader(db, 1, true, 3)); return null; });
        // With A moved to place 3, B and C move up one place each, and D stays last.
        assertEquals(Arrays.asList("B", "C", "A", "D"), background(() -> dao.getFavoriteNames(-1)));
        assertEquals(4, (int) background(() -> dao.getMaxFavOrder(-1)));

        Channel d = new Channel();
        d.channelId = 4; d.displayName = "D"; d.tvgId = "d"; d.groupName = "G"; d.groupOrder = 1;
        d.uri = "http://127.0.0.1/D"; d.favorite = false; d.favOrder = 0;
        // The update reports one changed row. D loses its favourite mark, so it leaves the
        // favourite list and the maximum favourite order falls from 4 to 3.
        assertEquals(1, (int) background(() -> dao.updateChannels(d)));
        assertEquals(Arrays.asList("B", "C", "A"), background(() -> dao.getFavoriteNames(-1)));
        assertEquals(3, (int) background(() -> dao.getMaxFavOrder(-1)));
    }
}
