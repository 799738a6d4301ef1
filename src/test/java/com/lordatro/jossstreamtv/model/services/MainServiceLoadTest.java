/*
 * Gives tests a base for feeding MainService an activation response that points at a local
 * MockWebServer, then checking what the service broadcasts and writes. Before each test,
 * startServer starts a fresh server on the loopback address, clears the database singleton and
 * registers a receiver that records LoadList, LoadGuide and LoadGuideProgress broadcasts into a
 * shared list. load wraps a response in an intent for run, which drives the service through
 * create, onHandleIntent on a worker thread, destroy and a main-looper idle so the queued
 * broadcasts arrive. After that, last, rows and exec read the results.
 */
package com.lordatro.jossstreamtv.model.services;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/** Starts MainService on a real intent against a local server and collects its local broadcasts. */
public abstract class MainServiceLoadTest {
    /**
     * Filled on the main looper in delivery order; last relies on that order to return the latest
     * match.
     */
    final List<Intent> broadcasts = new ArrayList<>();
    Context context;
    protected MockWebServer server;

    /**
     * Any exception from shutdown is swallowed so that a server the test has already stopped does
     * not fail teardown.
     */
    @After
    public void stopServer() {
        try {
            server.shutdown();
        } catch (Exception alreadyStopped) {
        }
    }

    @Before
    public void startServer() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        context = RuntimeEnvironment.getApplication();
        // the database of an earlier test lives in another sandbox
        AppDatabase.instance = null;
        // The receiver only appends; intents for actions outside the filter below never reach it.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter("com.model.services.MainService.LoadList");
        filter.addAction("com.model.services.MainService.LoadGuide");
        filter.addAction("com.model.services.MainService.LoadGuideProgress");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    /** Always the IP literal: MockWebServer.url() names the host, which DohLookup would resolve. */
    protected String url(String path) {
        // The port comes from the started server, so this only works after startServer has run.
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /**
     * Lets a test state only the JSON fields it needs; Gson fills the matching fields of
     * ActivateResponse.
     */
    protected static ActivateResponse response(String json) {
        return new Gson().fromJson(json, ActivateResponse.class);
    }

    protected void load(ActivateResponse response) throws InterruptedException {
        // The response travels as the "response" extra, which run passes both to the service
        // controller and to onHandleIntent.
        run(new Intent(context, MainService.class).putExtra("response", response));
    }

    /** The host's part: runs onHandleIntent on a worker thread and then onDestroy, as IntentService does, then delivers the broadcasts. */
    public static void run(final Intent intent) throws InterruptedException {
        // create() runs onCreate on the test thread before any work starts, as the service
        // lifecycle requires.
        final ServiceController<MainService> controller = Robolectric.buildService(MainService.class, intent).create();
        final MainService service = controller.get();
        final Throwable[] failure = new Throwable[1];
        // An exception on the worker thread would not reach the test, so it is caught and kept in
        // the one-slot array.
        Thread worker = new Thread(() -> {
            try {
                service.onHandleIntent(intent);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        worker.start();
        // Waits at most 60 seconds; if the worker is still busy, the method goes on without it.
        worker.join(60_000);
        // The worker's failure is rethrown on the test thread, wrapped so it fails the test with
        // the original cause.
        if (failure[0] != null) throw new AssertionError(failure[0]);
        // onDestroy comes only after onHandleIntent has returned, or after the timeout, in the
        // same order IntentService follows.
        controller.destroy();
        // LocalBroadcastManager delivers sent broadcasts through the main looper, so idling it
        // fills the broadcasts list.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Formats in UTC with a fixed offset suffix; for example, 0 millis gives "19700101000000
     * +0000".
     */
    protected static String xmltvTime(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis)) + " +0000";
    }

    Intent last(String action) {
        Intent found = null;
        // Each match overwrites found, so the latest one wins, and the result is null when none
        // matched. The suffix test keeps the actions apart: "LoadGuide" does not match an intent
        // whose action ends in "LoadGuideProgress".
        for (Intent i : broadcasts) if (i.getAction().endsWith(action)) found = i;
        return found;
    }

    /**
     * Every column is read with getString, so each row is a String array. AppDatabase.instance
     * must already be open, either from the service or from the test.
     */
    protected List<String[]> rows(String sql) {
        List<String[]> rows = new ArrayList<>();
        // try-with-resources closes the cursor even when reading fails.
        try (Cursor c = AppDatabase.instance.getOpenHelper().getReadableDatabase().query(sql)) {
            while (c.moveToNext()) {
                String[] row = new String[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * Runs raw SQL with no bind arguments on the writable database, using the same singleton that
     * rows reads.
     */
    void exec(String sql) {
        AppDatabase.instance.getOpenHelper().getWritableDatabase().execSQL(sql);
    }
}
