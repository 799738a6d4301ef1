/*
 * Drives startup once the web page has finished loading: it swaps the splash for the web view,
 * then reads the saved activation code and onboarding flag into the presenter. With a saved code,
 * it passes the code to the page's script and starts loading the playlist, using the stored uid as
 * the fallback. Without one, it creates and saves a new random uid and shows the activation form.
 */
package app.presentation.listeners;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

import org.json.JSONObject;

import app.startup.PlaylistLoader;

import java.util.UUID;

public class StartupWebViewClient extends WebViewClient {
    public final StartupActivity activity;

    public StartupWebViewClient(StartupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
    }

    @Override
    public void onPageFinished(WebView mWebView, String url) {
        // Views are swapped only when the splash exists; the preference reads below run either
        // way.
        if (activity.splash != null) {
            activity.splash.setVisibility(View.GONE);
            activity.mWebView.setVisibility(View.VISIBLE);
            activity.mWebView.requestFocus();
        }
        PlaylistLoader presenter = activity.presenter;

        // The saved activation code is kept in the presenter's playlistUrl field, and that value
        // is what loadPlaylist receives.
        presenter.playlistUrl = presenter.preferences.getString("activation_code", null);
        presenter.firstLoad = presenter.preferences.getBoolean("need_on_boarding", true);
        String code = presenter.playlistUrl;
        if (code != null) {
            // the code is passed as a quoted JS string literal
            ((StartupActivity)presenter.view).mWebView.evaluateJavascript("window.app.setActivationCode(" + JSONObject.quote(code) + ")", null);
            presenter.fallbackUrl = presenter.preferences.getString("uid", "");
            presenter.loadPlaylist(presenter.playlistUrl, "");
        } else {
            // A fresh uid is generated and saved only when no activation code is stored; apply
            // writes it asynchronously.
            presenter.fallbackUrl = UUID.randomUUID().toString();
            presenter.preferences.edit().putString("uid", presenter.fallbackUrl).apply();
            ((StartupActivity)presenter.view).showActivateForm();
        }
    }
}
