package app.startup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import b.u.m;

import app.AppConfig;
import app.net.DohLookup;
import app.startup.settings.LoaderSettings;
import app.view.StartupView;

import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

import i.u;

import org.json.JSONObject;

/**
 * Loads the startup playlist through a web view and an asynchronous request, keeping every
 * subscription in one container.
 */
public class PlaylistLoader {
    public String playlistUrl, fallbackUrl;

    public final e.a.g.a_2 disposables = new e.a.g.a_2();
    public final SharedPreferences preferences;
    public final StartupView view;
    public final Activity activity;
    public boolean firstLoad = true;

    public PlaylistLoader(StartupView view, Activity activity, LoaderSettings settings) {
        this.view = view;
        this.activity = activity;

        preferences = PreferenceManager.getDefaultSharedPreferences((MainApplication)activity.getApplicationContext());
    }

    /**
     * Records the URL both here and on MainApplication before the request starts, so retry() and
     * other screens see the same value.
     */
    public final void loadPlaylist(String playlistUrl, String message) {
        this.playlistUrl = playlistUrl;
        MainApplication.playlistUrl = playlistUrl;

        Integer webviewHeight = AppConfig.webviewHeight;
        // Assumes the view is a StartupActivity; any other StartupView fails this cast.
        StartupActivity activity = (StartupActivity) view;
        activity.showWebView();
        // The message is passed as an escaped string literal
        activity.mWebView.evaluateJavascript("window.app.showLoading(" + JSONObject.quote(String.valueOf(message)) + ")", null);

        String url = this.playlistUrl;
        String fallback = this.fallbackUrl;

        u.b_2 clientBuilder = m.m();

        clientBuilder.a(new DohLookup());
        // These two builder flags are set after the DoH lookup is installed and before the request
        // is built from the builder.
        clientBuilder.s = true;
        clientBuilder.r = true;

        // Perform the request
        PlaylistRequest request = new PlaylistRequest(this, clientBuilder, url, fallback);
        // The request runs on one scheduler and its result is delivered on another; success and
        // error each go to their own handler.
        e.a.g.b_2 subscription = new e.a.i.e.a.e_2<>(request)
                .h(e.a.l.a_2.b)
                .d(e.a.f.a.a_2.a())
                .e(new PlaylistSuccessHandler(this), new PlaylistErrorHandler(this), e.a.i.b.a_2.c, e.a.i.b.a_2.d);

        // Adding the subscription to the container lets all pending loads be released together.
        disposables.d(subscription);
    }

    /**
     * Reports offline when there is no active network, it is not connected, or the lookup throws.
     */
    public final boolean isOffline() {
        boolean offline = true;
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            offline = networkInfo == null || !networkInfo.isConnected();
        } catch (Exception ex) {}

        return offline;
    }

    /**
     * Does nothing until a URL has been loaded; a retry passes an empty loading message.
     */
    public void retry() {
        if (playlistUrl != null) {
            loadPlaylist(playlistUrl, "");
        }
    }
}
