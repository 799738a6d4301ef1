/*
 * Runs the full-screen startup screen of the TV app. It loads a bundled HTML page into a web view
 * that calls back through a JavaScript bridge, then waits for a local broadcast that says whether
 * the playlist loaded. A PlaylistLoader presenter, created in onCreate, drives loading and retry,
 * and its disposables are disposed on destroy or on the second back press. After a good load the
 * activity starts PlaybackActivity and finishes itself. After a failed load it hides the web view
 * and shows an error panel, whose retry button asks the presenter to load again. The broadcast
 * receiver and a ContentResizer layout listener are registered in onResume and removed in onPause,
 * which also dismisses alerts opened through showAlert.
 */
package com.lordatro.jossstreamtv.presentation.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.exoplayer2.util.Util;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;
import com.lordatro.jossstreamtv.ui.InitializerWebView;

import app.model.settings.SyncRegistry;
import core.tv.app.presentation.view.PlaylistView;
import app.startup.PlaylistLoader;
import app.startup.settings.LoaderSettings;
import app.presentation.listeners.DismissDialogListener;
import core.tv.app.presentation.ui.listener.StartupTouchListener;
import app.presentation.listeners.StartupWebViewClient;
import app.presentation.listeners.StartupWebViewListener;
import app.net.DohLookup;
import app.settings.NoNavigationWebViewClient;
import app.settings.WebBridge;
import app.tv.ui.ContentResizer;
import app.tv.ui.TvUtils;

import java.util.HashSet;
import java.util.Objects;

/**
 * This activity is passed as both of the first two PlaylistLoader arguments and as both WebBridge
 * arguments, so the loader and the page's bridge report back to the same instance.
 */
public class StartupActivity extends AppCompatActivity implements PlaylistView, WebBridge.WebBridgeListener {

    @BindView(R.id.initializerWebView)
    public InitializerWebView mWebView;

    @BindView(R.id.errorMessageRelativeLayout)
    public RelativeLayout errorMessageRelativeLayout;

    @BindView(R.id.errorMessageTextView)
    public TextView errorMessageTextView;

    @BindView(R.id.retryButton)
    public Button retryButton;

    @BindView(R.id.splash)
    public View splash;

    /**
     * A new ContentResizer is built on every resume; onDestroy drops its references to the view
     * tree and its observer.
     */
    public ContentResizer contentResizer;

    public PlaylistLoader presenter;
    /**
     * Each alert shown by showAlert is kept here so that onPause can dismiss it; being a set, it
     * holds a dialog at most once.
     */
    public HashSet<Dialog> dialogs = new HashSet<>();
    /**
     * While this is null, startPlayback adds no boarding message, code or expiry extras.
     */
    public ActivateResponse activateResponse = null;

    /**
     * Starting value of backPressCount.
     */
    public static final int INITIAL_STATE = 0;

    /**
     * The window feature and flags are set before super.onCreate and setContentView, because
     * Android rejects requestWindowFeature once content has been added.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // No title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Immersive full-screen mode
        getWindow()
                .getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_initializer);

        // Binding against the decor view fills the @BindView fields; it must follow
        // setContentView, or the required views are not found.
        ButterKnife.bind(this, getWindow().getDecorView());

        presenter = new PlaylistLoader(this, this, new LoaderSettings());
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SyncRegistry registry = SyncRegistry.getInstance();
        // The stored pin and locked groups are copied into the shared registry, defaulting to
        // "0000" and an empty set when nothing is saved. The set is a copy: the preferences' own
        // set must not be changed, or a later toggle equals it and is never saved.
        registry.pin = preferences.getString("pin", "0000");
        registry.lockedGroups = new HashSet<>(preferences.getStringSet("locked_groups", new HashSet<>()));
        // If binding left mWebView null, the web view setup is skipped and the rest of onCreate
        // still runs.
        if (mWebView != null) {
            // Setup the webview
            mWebView.setInputActionListener(new StartupWebViewListener(this));
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            mWebView.setWebViewClient(new NoNavigationWebViewClient());
            // The bridge is exposed to page scripts as window.TvInterface; it is added before
            // loadUrl so the first page load already sees it.
            mWebView.addJavascriptInterface(new WebBridge(this, this), "TvInterface");
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.loadUrl("file:///android_asset/www/index.html");
            mWebView.setBackgroundColor(getResources().getColor(R.color.background));
            mWebView.setWebViewClient(new StartupWebViewClient(this));
            mWebView.setOnTouchListener(StartupTouchListener.INSTANCE);
        }

    }

    @Override
    public void onDestroy() {
        // Dropping the resizer's view and observer references keeps it from holding onto this
        // destroyed activity's view tree.
        if (contentResizer != null) {
            contentResizer.contentChild = null;
            contentResizer.contentRoot = null;
            contentResizer.observer = null;
        }
        // Disposing the presenter's disposables stops its pending work from calling back into this
        // destroyed activity.
        if (presenter != null) {
            presenter.disposables.dispose();
        }
        super.onDestroy();
    }

    /**
     * Counts back presses since creation; nothing in this class resets it, so any second press
     * exits, however long after the first.
     */
    public int backPressCount = INITIAL_STATE;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press shows a toast and returns true, which keeps the default back
        // handling from closing the activity. The second press, when the count reaches 2, disposes
        // the presenter's work and finishes through presenter.activity.
        if (TvUtils.isBackKey(keyCode)) {
            ++backPressCount;
            if (backPressCount == 2) {
                presenter.disposables.dispose();
                presenter.activity.finish();
            } else {
                Toast.makeText(this, "One more click to exit the app", Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        // Keys other than back get the default key-down handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Every result, whatever its request or result code, leads to a connectivity check. If
     * offline, the error panel is shown through presenter.activity cast to StartupActivity;
     * otherwise the load is retried.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter.isOffline()) {
            ((StartupActivity) presenter.activity).showError("Please check your internet connection");
        } else {
            presenter.retry();
        }
    }

    /**
     * Called from the retry button through the view binding; it follows the same offline-or-retry
     * choice as onActivityResult.
     */
    public void onRetry() {
        if (presenter.isOffline()) {
            showError("Please check your internet connection");
        } else {
            presenter.retry();
        }
    }

    /**
     * Reacts only to the LoadList action. Success needs the "success" extra set to true and a
     * "parsed" count above 0. A missing extra falls back to false or 0, so it counts as a failure
     * and shows the broadcast's error message, or a generic one.
     */
    public BroadcastReceiver loadListReceiver =  new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (!Objects.equals(action, "com.model.services.MainService.LoadList")) {
                return;
            }

            boolean success = intent.getBooleanExtra("success", false);
            int parsed = intent.getIntExtra("parsed", 0);
            if (!success || parsed <= 0) {
                String errorMessage = intent.getStringExtra("error_message");
                if (errorMessage == null) errorMessage = "An error occurred";
                showError(errorMessage);
            } else {
                if (presenter != null) {
                    // Release the playlist load lock
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(StartupActivity.this).edit();
                    editor.putBoolean("load_lock", false);
                    editor.apply();
                }
                int failed = intent.getIntExtra("failed", 0);
                int completed = intent.getIntExtra("completed", 0);
                // A partial load still continues to playback; the toast reports how many items
                // loaded out of all that completed.
                if (failed != 0) {
                    // The loaded and completed counts fill the string's two format arguments. For
                    // example, failed = 2 and completed = 10 pass 8 and 10.
                    Toast.makeText(StartupActivity.this, String.format(getString(R.string.partial_playlist_error), completed - failed, completed), Toast.LENGTH_LONG).show();
                }
                // Null means no "response" extra is attached to the playback intent.
                startPlayback(null);
            }

        }

    };

    @Override
    public void onPause() {
        if (dialogs != null) {
            for (Dialog dialog : dialogs) {
                // A failure to dismiss one dialog is swallowed, so the other dialogs, the receiver
                // removal and super.onPause still happen.
                try {
                    dialog.dismiss();
                } catch (Throwable t) {
                    // Continue
                }
            }
        }

        // Unregister the load list receiver
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(loadListReceiver);

        if (contentResizer != null) {
            // The listener is removed only from a live observer, because a dead ViewTreeObserver
            // throws when it is used.
            if (contentResizer.observer != null && contentResizer.observer.isAlive()) {
                contentResizer.observer.removeOnGlobalLayoutListener(contentResizer.layoutListener);
            }
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        // Every resume clears the lookup cache and resets the registry's pinVerified flag before
        // loading again.
        DohLookup.cache.clear();
        SyncRegistry.getInstance().pinVerified = false;
        // Register the load list receiver
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.model.services.MainService.LoadList");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(loadListReceiver, filter);
        // Correct the viewport if the on-screen keyboard opens
        contentResizer = new ContentResizer(this);
        ViewTreeObserver observer = contentResizer.observer;
        // When the resizer has no observer or only a dead one, it takes the content child's
        // current observer, so the listener is added to a live one. onPause removes that listener
        // again.
        if (observer == null || !observer.isAlive()) {
            contentResizer.observer = contentResizer.contentChild.getViewTreeObserver();
        }
        contentResizer.observer.addOnGlobalLayoutListener(contentResizer.layoutListener);

        super.onResume();
    }

    /**
     * Swaps the web view for the error panel and moves focus to the retry button, so a D-pad
     * select press retries at once.
     */
    public void showError(final String message) {
		mWebView.setVisibility(View.GONE);
		errorMessageRelativeLayout.setVisibility(View.VISIBLE);
        errorMessageTextView.setText(message);
        retryButton.requestFocus();
    }

    /**
     * A non-null message is rendered as HTML. A null message gets a fixed title and text. The
     * dialog is not cancelable, so only OK closes it, and a shown dialog is recorded so onPause
     * can dismiss it.
     */
    public void showAlert(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogDark);
        if (message != null) {
            builder.setMessage(Html.fromHtml(message));
        } else {
            builder.setTitle("Unknown");
            builder.setMessage("No message provided");
        }
        builder.setCancelable(false);
        builder.setPositiveButton("OK", DismissDialogListener.INSTANCE);
        AlertDialog dialog = showDialog(builder);
        if (dialog != null) {
            dialogs.add(dialog);
        }
    }

    /**
     * Returns null while the activity is finishing. The window is kept non-focusable while the
     * dialog is shown, so the system bars stay hidden. The activity's system UI flags are then
     * copied to the dialog's decor view, and only after that is focus allowed again.
     */
    public final AlertDialog showDialog(AlertDialog.Builder builder) {
        if (isFinishing()) {
            // Don't show dialog if the parent activity is finishing
            return null;
        }
        AlertDialog dialog = builder.create();
        // Without a window the dialog is returned unshown
        Window window = dialog.getWindow();
        if (window == null) {
            return dialog;
        }
        // Keep the dialog not focusable while it is being shown
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        // Copy the activity's system UI flags to the dialog window
        window.getDecorView().setSystemUiVisibility(this.getWindow().getDecorView().getSystemUiVisibility());
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        return dialog;
    }

    /**
     * Undoes showError: hides the error panel and shows the web view.
     */
    public final void showWebView() {
        errorMessageRelativeLayout.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing while there is no presenter. needs_on_boarding carries presenter.firstLoad. The
     * boarding extras are added only on a first load that has an activateResponse, and
     * boarding_code falls back to "" when playlistUrl is null.
     */
    public final void startPlayback(ActivateResponse response) {
        if (presenter == null) {
            return;
        }
        // Pass parameters to the playback activity
        Intent intent = new Intent(this, PlaybackActivity.class);
        intent.putExtra("needs_on_boarding", presenter.firstLoad);
        if (presenter.firstLoad && activateResponse != null) {
            intent.putExtra("boarding_message", activateResponse.getActivateMessage());
            String playlistUrl = presenter.playlistUrl == null ? "" : presenter.playlistUrl;
            intent.putExtra("boarding_code", playlistUrl);
            intent.putExtra("boarding_expire_date", activateResponse.getExpirationDate());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        if (response != null) {
            intent.putExtra("response", response);
        }
        startActivity(intent);
        // finishAfterTransition exists only from API 21; older devices finish at once.
        if (Util.SDK_INT >= 21) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    /**
     * Brings the web view back into view, then calls the page's window.app.showActivateForm; the
     * script's return value is ignored.
     */
    @Override
    public void showActivateForm() {
        showWebView();

        mWebView.evaluateJavascript("window.app.showActivateForm();", null);
    }

}
