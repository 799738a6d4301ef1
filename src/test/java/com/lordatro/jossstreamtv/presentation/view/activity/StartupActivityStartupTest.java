package com.lordatro.jossstreamtv.presentation.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.settings.WebBridge;
import app.startup.PlaylistSuccessHandler;

import com.google.gson.Gson;
import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;
import com.lordatro.jossstreamtv.model.services.MainServiceLoadTest;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityStartupTest {
    private final MockWebServer server = new MockWebServer();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which getPort() then reads back when the
        // activation address is built.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Never server.url(): it names the host "localhost", which DohLookup would resolve.
        prefs.edit().putString("activation_server", "http://127.0.0.1:" + server.getPort() + "/activate").commit();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // These MainApplication fields are static and outlive a single test, so nulling them keeps
        // the assertSame checks from seeing a response left by an earlier test.
        MainApplication.activateResponse = null;
        MainApplication.subscription = null;
    }

    /** Starts the activity and does the host's part: reports the page as loaded. */
    private StartupActivity start() {
        // setup() runs create, start and resume, and idling the main looper then runs whatever
        // that lifecycle posted before the page is reported as loaded.
        StartupActivity activity = Robolectric.buildActivity(StartupActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView webView = shadowOf(activity.mWebView);
        webView.getWebViewClient().onPageFinished(activity.mWebView, webView.getLastLoadedUrl());
        return activity;
    }

    /**
     * Checks the condition every 20 ms for at most 10 s and fails with "timed out" after that.
     * Each round idles the main looper so results posted from the network thread can run and
     * change the condition; a response that lands after 300 ms is seen within about 15 rounds.
     */
    private static void waitUntil(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void typedCodeIsRefusedByTheServerAndTheFormShowsAgain() throws Exception {
        // A result of 2 carrying an invalidMessage is the refusal; the test expects that message
        // in a dialog and the activate form shown again.
        server.enqueue(new MockResponse().setBody("{\"result\":2,\"invalidMessage\":\"Code not valid\"}"));
        StartupActivity activity = start();
        assertEquals("file:///android_asset/www/index.html", shadowOf(activity.mWebView).getLastLoadedUrl());
        assertEquals("window.app.showActivateForm();", shadowOf(activity.mWebView).getLastEvaluatedJavascript());

        // The page's activate control calls TvInterface.activate(code).
        ((WebBridge) shadowOf(activity.mWebView).getJavascriptInterface("TvInterface")).activate("4711");
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // No uid was stored beforehand, so the expected body uses the uid read back from prefs,
        // which the activity must have written before sending.
        assertEquals("code=4711&uid=" + prefs.getString("uid", null), request.getBody().readUtf8());

        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Code not valid", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("window.app.showActivateForm();", shadowOf(activity.mWebView).getLastEvaluatedJavascript());
        // A refused code must not be kept as activation_code.
        assertEquals(null, prefs.getString("activation_code", null));
    }

    @Test
    public void savedCodeIsCheckedAtOnceAndErrorsShowTheErrorPanel() throws Exception {
        prefs.edit().putString("activation_code", "999").putString("uid", "dev-1").commit();
        // A 500 status counts as an error, and its code is expected to appear in the error panel's
        // text.
        server.enqueue(new MockResponse().setResponseCode(500));
        StartupActivity activity = start();
        assertEquals("code=999&uid=dev-1", server.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8());
        waitUntil(() -> activity.errorMessageRelativeLayout.getVisibility() == View.VISIBLE);
        assertTrue(activity.errorMessageTextView.getText().toString().contains("500"));

        // Retry with the server gone: the unreachable server shows the panel again.
        server.shutdown();
        // With the server shut down the connection fails, so clicking retry hides the panel at
        // once and the failed request shows it again, while the WebView stays hidden.
        activity.retryButton.performClick();
        assertEquals(View.GONE, activity.errorMessageRelativeLayout.getVisibility());
        waitUntil(() -> activity.errorMessageRelativeLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.mWebView.getVisibility());
    }

    @Test
    public void activeResponseIsKeptAndPlaybackStarts() {
        StartupActivity activity = start();
        // Whatever sits in playlistUrl is what the success handler stores as activation_code, as
        // the assertion below checks.
        activity.presenter.playlistUrl = "4711";
        // Behind the check: a response built by the test, handed to the success handler.
        ActivateResponse response = new Gson().fromJson("{\"result\":1,\"epg_url\":\"http://127.0.0.1:1/epg.xml\"}", ActivateResponse.class);
        // accept runs synchronously on this thread, so the checks that follow need no waitUntil.
        new PlaylistSuccessHandler(activity.presenter).accept(response);
        assertSame(response, MainApplication.activateResponse);
        assertEquals("4711", prefs.getString("activation_code", null));
        assertEquals("http://127.0.0.1:1/epg.xml", prefs.getString("epg_urls", null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaybackActivity.class.getName(), next.getComponent().getClassName());
        assertSame(response, next.getSerializableExtra("response"));
        assertTrue(next.getBooleanExtra("needs_on_boarding", false));
    }

    @Test
    public void partialLoadAfterAFailedOneToastsLoadedOfAll() throws Exception {
        prefs.edit().putBoolean("load_lock", true).commit();
        String list = "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1:9/one\n";
        // MockWebServer answers in queue order, not by path, so the second playlist request gets
        // the 404 whichever URL it names; two lists succeed, giving "Loaded 2 of 3".
        server.enqueue(new MockResponse().setBody(list));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(list));
        StartupActivity activity = start();
        String base = "http://127.0.0.1:" + server.getPort();
        new PlaylistSuccessHandler(activity.presenter).accept(new Gson().fromJson("{\"result\":1,\"playlist\":[\""
                + base + "/a\",\"" + base + "/b\",\"" + base + "/c\"]}", ActivateResponse.class));

        // The handler only starts the service, so MainServiceLoadTest.run executes the started
        // service intent, making its loading and toast happen inside the test.
        MainServiceLoadTest.run(shadowOf(activity).getNextStartedService());
        assertEquals("Loaded 2 of 3 playlists", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineRetryShowsTheOfflineMessage() {
        StartupActivity activity = start();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the retry stops before any request, so the offline message is
        // shown synchronously and no waitUntil is needed.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.retryButton.performClick();
        assertEquals(View.VISIBLE, activity.errorMessageRelativeLayout.getVisibility());
        assertEquals("Please check your internet connection", activity.errorMessageTextView.getText().toString());
    }

    @Test
    public void backTwiceExits() {
        StartupActivity activity = start();
        // The first back press leaves the activity running, and only the second one finishes it.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(!activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
