/*
 * Loads a playlist from a URL or typed code while the startup web page shows a loading message.
 * loadPlaylist records the URL and builds an OkHttp client that uses DohLookup for DNS and follows
 * redirects. It then runs a PlaylistRequest on the IO scheduler and passes its outcome to the
 * success or error handler on the main thread. retry and activate both go through loadPlaylist,
 * and every subscription is kept in one CompositeDisposable.
 */
package app.startup;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import app.AppConfig;
import app.net.DohLookup;
import app.startup.settings.LoaderSettings;
import app.util.LocalStore;
import app.view.StartupView;

import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.OkHttpClient;

import org.json.JSONObject;

public class PlaylistLoader {
    public String playlistUrl, fallbackUrl;

    public final CompositeDisposable disposables = new CompositeDisposable();
    public final SharedPreferences preferences;
    public final StartupView view;
    public final Activity activity;
    public boolean firstLoad = true;

    public PlaylistLoader(StartupView view, Activity activity, LoaderSettings settings) {
        this.view = view;
        this.activity = activity;

        preferences = PreferenceManager.getDefaultSharedPreferences((MainApplication)activity.getApplicationContext());
    }

    public final void loadPlaylist(String playlistUrl, String message) {
        this.playlistUrl = playlistUrl;
        // Also stored in a static field on MainApplication, shared beyond this loader.
        MainApplication.playlistUrl = playlistUrl;

        Integer webviewHeight = AppConfig.webviewHeight;
        // The view must be a StartupActivity; any other StartupView fails here with
        // ClassCastException.
        StartupActivity activity = (StartupActivity) view;
        activity.showWebView();
        // The message is passed as an escaped string literal
        activity.mWebView.evaluateJavascript("window.app.showLoading(" + JSONObject.quote(String.valueOf(message)) + ")", null);

        String url = this.playlistUrl;
        String fallback = this.fallbackUrl;

        OkHttpClient.Builder clientBuilder = LocalStore.createTlsClientBuilder();

        clientBuilder.dns(new DohLookup());
        clientBuilder.followSslRedirects(true);
        clientBuilder.followRedirects(true);

        // Perform the request
        PlaylistRequest request = new PlaylistRequest(this, clientBuilder, url, fallback);
        // fromCallable runs the request on an IO thread; its return value or thrown exception
        // reaches the handlers on the main thread.
        Disposable subscription = Observable.fromCallable(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PlaylistSuccessHandler(this), new PlaylistErrorHandler(this));

        disposables.add(subscription);
    }

    /**
     * The page's activate call (ActivateRunnable): the same job as loadPlaylist, for a typed code.
     */
    public final void activate(String code, String message) {
        // The code fills the URL slot, so it becomes playlistUrl and is what retry reloads.
        loadPlaylist(code, message);
    }

    public final boolean isOffline() {
        boolean offline = true;
        // Any exception while querying connectivity leaves offline at true, as does a missing
        // active network.
        try {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            offline = networkInfo == null || !networkInfo.isConnected();
        } catch (Exception ex) {}

        return offline;
    }

    public void retry() {
        // Does nothing until loadPlaylist has stored a URL; the reload shows an empty loading
        // message.
        if (playlistUrl != null) {
            loadPlaylist(playlistUrl, "");
        }
    }
}
