/*
 * Runs the full-screen playback screen. It stacks a player, a channel playlist, a HUD grid and a
 * volume overlay as fragments over the window content, hides all but the player, and shows or
 * hides the others in response to keys, taps and fragment callbacks. A chosen channel goes from
 * the playlist callbacks into onChannelClicked, which saves the playlist and group positions to
 * default shared preferences and hands the channel to the player; onCreate and onRefresh read
 * those same keys back. A local broadcast receiver, registered only between onResume and onPause,
 * turns MainService load progress into notification text and toasts, and sends the user back to
 * StartupActivity when a playlist load fails. Background work (favorite updates, playback state
 * encoding and decoding) runs through RxJava and is held in one CompositeDisposable that onDestroy
 * disposes.
 */
package com.lordatro.jossstreamtv.presentation.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.SettingsActivity;
import com.lordatro.jossstreamtv.model.io.models.ActivateResponse;
import com.lordatro.jossstreamtv.model.io.models.database.AppDatabase;
import com.lordatro.jossstreamtv.model.services.MainService;
import com.lordatro.jossstreamtv.presentation.view.custom.HorizontalLeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.custom.PlayerControlView;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import app.guide.sync.GuideLoader;
import app.model.settings.SyncRegistry;
import app.db.model.Channel;
import app.db.model.ChannelBase;
import app.ui.adapters.ChannelListAdapter;
import app.ui.adapters.PlaylistAdapter;
import app.playback.state.RequestFocusRunnable;
import app.playback.state.HudFragment;
import app.playback.state.PassCodeDialog;
import app.playback.state.FocusRequester;
import app.playback.state.PlayerFragment;
import app.playback.state.VolumeControlFragment;
import app.presentation.listeners.DialogFocusListener;
import app.presentation.listeners.ErrorLogHandler;
import app.presentation.listeners.FavoriteErrorConsumer;
import app.presentation.listeners.FavoriteRemover;
import app.presentation.listeners.IntegerIgnoreConsumer;
import app.presentation.listeners.LockToggleCallback;
import app.presentation.listeners.PinSetListener;
import app.presentation.listeners.PinVerifyListener;
import app.presentation.listeners.PlaybackDataObserver;
import app.presentation.listeners.PlaybackExitClickListener;
import app.presentation.listeners.PlaybackFragmentShower;
import app.presentation.listeners.PlaybackGuideListener;
import app.presentation.listeners.PlaybackStateSaver;
import app.presentation.listeners.ResetFlagRunnable;
import app.presentation.listeners.StateDecodeTask;
import app.presentation.listeners.StartupRedirectRunnable;
import app.presentation.listeners.StateEncodeTask;
import app.presentation.listeners.SystemUiVisibilityListener;
import app.presentation.listeners.ToggleGroupLockCallback;
import app.tv.ui.TvUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Acts as the host for three fragment callback interfaces, so the player, the playlist and the HUD
 * all report back here rather than to each other. The fragment fields are set only in the
 * fresh-state branch of onCreate, which is why most methods check them for null first.
 */
public class PlaybackActivity extends AppCompatActivity implements PlayerFragment.PlayerCallbacks, PlaylistFragment.PlaylistListener, HudFragment.OnHudActionListener {

    /**
     * Channel that onResume plays once when the incoming intent carries a playlist_position. It is
     * cleared right after use, so a later resume does not play it again.
     */
    public static Channel pendingChannel;

    /**
     * ButterKnife binding made in onCreate against the decor view; it is released in onDestroy.
     */
    public Unbinder unbinder;

    /**
     * Root view of the layout; onCreate sets keep-screen-on on it, so the display stays awake
     * while this screen is shown.
     */
    @BindView(R.id.activity_playback_content)
    public View content;

    /**
     * Created only in the fresh-state branch of onCreate and added first, so it sits at the bottom
     * of the fragment stack.
     */
    public PlayerFragment playerFragment;

    /**
     * Starts hidden, with the saved group and group_position as arguments; it also owns the
     * notification pane used by showNotification and hideNotification.
     */
    public PlaylistFragment playlistFragment;

    /**
     * HUD grid. It starts hidden and is shown or hidden by the back key, with gridVisible tracking
     * its state.
     */
    public HudFragment gridFragment;

    /**
     * Volume overlay. It starts hidden, and dispatchKeyEvent shows it on volume key presses.
     */
    public VolumeControlFragment volumeFragment;

    /**
     * Channel last chosen through onChannelClicked or restored by onRefresh. startPlayback hands
     * it to the player, and onStateSaved ignores states while it is null.
     */
    public Channel currentChannel;

    /**
     * Most recent state given to onStateSaved; startPlayback passes it back to the player so
     * playback can resume from it.
     */
    public PlayerFragment.PlaybackState savedState;

    /**
     * True only while the playlist fragment is shown. The back key checks it before anything else,
     * and isControlsLocked returns it.
     */
    public boolean playlistVisible = false;

    /**
     * Tracks whether the HUD grid is shown; the back key flips it between shown and hidden.
     */
    public boolean gridVisible = false;

    /**
     * Collects every Rx subscription started here, so onDestroy can cancel any that are still
     * pending in one call.
     */
    public final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Playlist position of the last clicked channel. onToggleFavorite uses it when it is passed
     * -1, and onRefresh reloads it from the playlist_position preference.
     */
    public int playlistPosition = 0;

    /**
     * Set after the onboarding dialog in onStart; onRefresh starts playback only when this flag is
     * true.
     */
    public boolean startPlaybackPending = false;

    /**
     * Receiver for the three MainService actions registered in onResume. The first block updates
     * the notification for every action, then the action-specific blocks show toasts or restart
     * the app.
     */
    public final BroadcastReceiver loadReceiver = new BroadcastReceiver() {

        @Override
        @SuppressLint("ApplySharedPref")
        public void onReceive(Context context, Intent intent) {
            // While the service runs, a progress broadcast shows the count, e.g. count 42 gives
            // the guide text followed by " (42)". Other actions pick their text from the status,
            // and a null status is treated as DONE, which shows the updating-playlist text.
            if (MainService.isRunning()) {
                if (Objects.equals(intent.getAction(), "com.model.services.MainService.LoadGuideProgress")) {
                    showNotification(String.format(Locale.US, "%s (%d)", getString(R.string.loading_tv_guide), intent.getIntExtra("count", 0)));
                } else {
                    MainService.LoadStatus loadStatus = MainService.status.get();
                    showNotification((loadStatus == null ? MainService.LoadStatus.DONE : loadStatus) == MainService.LoadStatus.READING_EPG ? getString(R.string.loading_tv_guide) : getString(R.string.updating_playlist));
                }
            } else {
                // Once the service has stopped, the notification is hidden before the
                // action-specific handling below runs.
                hideNotification(PlaybackActivity.this);
            }

            // Guide load finished: an unsuccessful flag shows a failure toast, and the
            // notification is always hidden.
            if (Objects.equals(intent.getAction(), "com.model.services.MainService.LoadGuide")) {
                if (!intent.getBooleanExtra("success", false)) {
                    Toast.makeText(PlaybackActivity.this, getString(R.string.loading_tv_guide_failed), Toast.LENGTH_LONG).show();
                }
                hideNotification(PlaybackActivity.this);
                int failed = intent.getIntExtra("failed", 0);
                int completed = intent.getIntExtra("completed", 0);
                // Equal counts, including both extras missing so both default to 0, show the full
                // EPG error toast. Otherwise any failures show the partial message with failed and
                // completed counts, e.g. 2 and 10.
                if (failed == completed) {
                    Toast.makeText(PlaybackActivity.this, getString(R.string.epg_error), Toast.LENGTH_LONG).show();
                } else if (failed != 0) {
                    Toast.makeText(
                            PlaybackActivity.this,
                            String.format(getString(R.string.partial_epg_error), failed, completed),
                            Toast.LENGTH_LONG
                    ).show();
                }
            } else if (Objects.equals(intent.getAction(), "com.model.services.MainService.LoadList")) {
                // A playlist load counts as successful only when success is true and a non-zero
                // number of entries was parsed.
                if (intent.getBooleanExtra("success", false) && intent.getIntExtra("parsed", 0) != 0) {
                    int failed = intent.getIntExtra("failed", 0);
                    int completed = intent.getIntExtra("completed", 0);
                    if (failed != 0) {
                        // The partial message gets the number that loaded and the total, e.g.
                        // completed 10 and failed 3 give 7 and 10.
                        Toast.makeText(
                                PlaybackActivity.this,
                                String.format(getString(R.string.partial_playlist_error), completed - failed, completed),
                                Toast.LENGTH_LONG
                        ).show();
                    }
                    // When the activation response reports a guide, the guide loading text
                    // replaces the playlist text, since loading continues with the EPG.
                    if (MainApplication.activateResponse != null && MainApplication.activateResponse.hasEpg()) {
                        showNotification(getString(R.string.loading_tv_guide));
                    } else {
                        hideNotification(PlaybackActivity.this);
                    }
                } else {
                    // A failed or empty load sets load_lock with commit, which writes
                    // synchronously, so the flag is stored before StartupActivity starts and this
                    // activity finishes.
                    PreferenceManager.getDefaultSharedPreferences(PlaybackActivity.this).edit().putBoolean("load_lock", true).commit();
                    Intent startupActivity = new Intent(PlaybackActivity.this, StartupActivity.class);
                    startActivity(startupActivity);
                    finish();
                }
            }
        }

    };

    /**
     * Posted by onUserInteraction 5 seconds after the latest interaction while MainService runs.
     * Each new interaction removes and reposts it, so it only runs after 5 seconds without input.
     */
    public final Runnable resetIdleTask = new ResetFlagRunnable(this);

    /**
     * Created with the looper of the thread that builds the activity. It carries expireTask,
     * resetIdleTask and volumeHideTask.
     */
    public Handler handler = new Handler();

    /**
     * Taken from the "response" intent extra; onRefresh uses it once to restart MainService and
     * then clears it.
     */
    public ActivateResponse activationResponse;

    /**
     * True when onCreate found a response extra. onRefresh clears it after restarting the service,
     * so the restart happens only once.
     */
    public boolean hasPendingActivation = false;

    /**
     * Read from the intent in onCreate; onStart shows the onboarding dialog once and then clears
     * it.
     */
    public boolean needsOnBoarding = false;

    /**
     * Posted in onCreate when the global activation response says it should expire, after its
     * expiry duration; onDestroy removes it.
     */
    public Runnable expireTask = new StartupRedirectRunnable(this);

    /**
     * The three boarding strings are read from intent extras in onCreate; getStringExtra gives
     * null for an absent extra, and onStart uses them to fill the onboarding dialog.
     */
    public String boardingCode = "";

    public String boardingMessage = "";

    public String boardingExpireDate = "";

    /**
     * Static helper taking the activity explicitly, so the receiver can call it with
     * PlaybackActivity.this; it does nothing before the playlist fragment exists.
     */
    public static void hideNotification(PlaybackActivity activity) {
        if (activity.playlistFragment != null) {
            activity.playlistFragment.hideNotification();
        }
    }

    /**
     * A D-pad navigation configuration, as on a TV remote, gets plain immersive mode, while other
     * devices get sticky immersive mode. It is reapplied in onCreate, onStart, onResume, on window
     * focus changes and before the playlist is shown.
     */
    public final void hideSystemUi() {
        Configuration config = getResources().getConfiguration();
        boolean isOnTv = config != null && config.navigation == Configuration.NAVIGATION_DPAD;
        int immersiveFlag = (isOnTv ? View.SYSTEM_UI_FLAG_IMMERSIVE : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        getWindow().getDecorView().setSystemUiVisibility(immersiveFlag | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Deliberately saves nothing and does not call super. With nothing saved, the fragment setup
     * in onCreate always goes through the fresh-state branch: no fragment is restored, though a
     * re-created activity gets an empty, non-null savedInstanceState.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Sets up the window and fragments, then reads the activation and onboarding extras.
     * GuideLoader.isLoading is raised first and lowered again in onResume.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        GuideLoader.isLoading.set(true);
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, which is why this comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideSystemUi();

        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener(PlaybackActivity.this));

        TvUtils.applyTvTheme(this);

        setContentView(R.layout.activity_playback);
        // Binding against the decor view lets ButterKnife find the content view inside the
        // inflated layout.
        unbinder = ButterKnife.bind(this, getWindow().getDecorView());
        content.setKeepScreenOn(true);

        // Reset before reading the intent, so a response extra left over from earlier does not
        // carry into this creation.
        hasPendingActivation = false;

        Intent intent = getIntent();
        if (intent != null) {
            // A serialized ActivateResponse in the intent marks an activation that onRefresh still
            // has to hand to MainService.
            ActivateResponse response = (ActivateResponse) intent.getSerializableExtra("response");
            if (response != null) {
                hasPendingActivation = true;
                activationResponse = response;
            }
        }

        if (intent != null) {
            needsOnBoarding = intent.getBooleanExtra("needs_on_boarding", false);
            boardingCode = intent.getStringExtra("boarding_code");
            boardingMessage = intent.getStringExtra("boarding_message");
            boardingExpireDate = intent.getStringExtra("boarding_expire_date");
        }

        // Builds the player, playlist, grid and volume fragments. When this branch is skipped,
        // every fragment field stays null.
        if (null == savedInstanceState || getSupportFragmentManager().getFragments().isEmpty()) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            playerFragment = new PlayerFragment();
            Bundle arguments = new Bundle();
            int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
            if (prefs != null) {
                // The aspect ratio is stored as a string: "1" selects FIT, "2" selects ZOOM, and
                // anything else, including the default "0", keeps FILL.
                String modeString = prefs.getString(getString(R.string.pref_aspectRatio), String.valueOf(0));
                if (modeString != null) {
                    switch (Integer.valueOf(modeString)) {
                        case 1:
                            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                            break;
                        case 2:
                            resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
                            break;
                    }
                }
            }
            arguments.putInt("RESIZE_MODE", resizeMode);
            int bufferTime = 2500;
            try {
                // If the preference holds a non-int value, getInt throws and the 2500 ms default
                // is kept.
                bufferTime = prefs.getInt(getString(R.string.pref_bufferTime), 2500);
            } catch (Exception ignored) {
            }
            arguments.putInt("BUFFER_SIZE", bufferTime);
            playerFragment.setArguments(arguments);
            playlistFragment = new PlaylistFragment();
            volumeFragment = new VolumeControlFragment();
            Bundle bundle = new Bundle();
            // Restores the group that onChannelClicked saved last; the group position defaults to
            // 1.
            bundle.putString("group", prefs.getString("group", ""));
            bundle.putInt("group_position", prefs.getInt("group_position", 1));
            this.playlistFragment.setArguments(bundle);
            gridFragment = new HudFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // All four fragments share the window content container in this order, so each later
            // one draws over the player. Hiding three of them leaves only the player visible.
            transaction.add(android.R.id.content, playerFragment);
            transaction.add(android.R.id.content, playlistFragment);
            transaction.add(android.R.id.content, gridFragment);
            transaction.add(android.R.id.content, volumeFragment);
            transaction.hide(playlistFragment);
            transaction.hide(gridFragment);
            transaction.hide(volumeFragment);
            transaction.commit();

            // Arms the expiry redirect only on a fresh creation, after the duration the activation
            // response reports.
            if (MainApplication.activateResponse != null && MainApplication.activateResponse.shouldExpire()) {
                handler.postDelayed(expireTask, MainApplication.activateResponse.getExpDuration());
            }
        }

        // Points the playlist at the "all" group. If the groups adapter is not built yet, the name
        // is parked in pendingGroup; otherwise it is set as PlaylistAdapter's static filter text.
        if (MainApplication.activateResponse != null && playlistFragment != null) {
            Map<String, String> groupMap = MainApplication.activateResponse.getProfiles().getNames();
            String allGroupName = groupMap.get("all");
            if (playlistFragment.groupsAdapter == null) {
                playlistFragment.pendingGroup = allGroupName;
            } else {
                PlaylistAdapter.filterText = allGroupName;
            }
        }

        playlistVisible = false;
    }

    @Override
    public void onDestroy() {
        // Cancelling pending Rx work keeps decode, encode and favorite results from reaching a
        // destroyed activity. The expiry redirect is removed from the handler as well.
        super.onDestroy();
        disposables.dispose();
        unbinder.unbind();

        if (handler != null) {
            handler.removeCallbacks(expireTask);
        }
    }

    /**
     * Shows a set-PIN dialog when SyncRegistry has no pin yet. Otherwise it reads and clears the
     * pinVerified flag: if the flag was set, the callback runs at once with no dialog, so a single
     * skip is used up by this call. A null context returns without calling back.
     */
    public static void askPin(PinCallback callback, FragmentActivity context) {
        if (context == null) {
            return;
        }
        if (SyncRegistry.getInstance().pin == null) {
            PinSetListener pinSetListener = new PinSetListener(context, callback);
            PassCodeDialog dialog = new PassCodeDialog();
            dialog.listener = pinSetListener;
            dialog.setMessage("Enter new PIN");
            dialog.show(context.getSupportFragmentManager(), null);
        } else {
            SyncRegistry syncRegistry = SyncRegistry.getInstance();
            boolean isChecked = syncRegistry.pinVerified;
            syncRegistry.pinVerified = false;
            if (!isChecked) {
                PinVerifyListener pinVerifyListener = new PinVerifyListener(callback);
                PassCodeDialog dialog = new PassCodeDialog();
                dialog.listener = pinVerifyListener;
                dialog.setMessage("Enter PIN");
                dialog.show(context.getSupportFragmentManager(), null);
                return;
            }
            callback.onVerified();
        }
    }

    /**
     * Player controls count as locked whenever the playlist is on screen.
     */
    @Override
    public boolean isControlsLocked() {
        return playlistVisible;
    }

    /**
     * Back is handled in priority order: hide the playlist, else hide the visible player controls,
     * else toggle the HUD grid. Back is always consumed, so it never reaches the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (TvUtils.isBackKey(keyCode)) {
            if (playlistVisible) {
                hidePlaylistFragment();
                return true;
            }
            if (playerFragment != null) {
                PlayerControlView controlView = playerFragment.controlView;
                if (controlView != null && controlView.isVisible()) {
                    controlView.hide();
                    return true;
                }
            }
            if (gridVisible) {
                removeGridFragment();
            } else if (null != gridFragment) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.show(gridFragment);
                transaction.commit();
                GridView gridView = gridFragment.gridView;
                if (gridView != null) {
                    // Focus is requested in a post because commit runs asynchronously, so the grid
                    // is not shown yet when this line executes.
                    gridView.post(new RequestFocusRunnable(gridFragment));
                }
                gridVisible = true;
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so load broadcasts are only handled while this
        // activity is in the foreground.
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(loadReceiver);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onResume() {
        // Registers the load receiver, restores the notification for a load already in progress,
        // and then handles a one-time jump to a channel passed in the intent.
        super.onResume();
        hideSystemUi();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.model.services.MainService.LoadList");
        filter.addAction("com.model.services.MainService.LoadGuide");
        filter.addAction("com.model.services.MainService.LoadGuideProgress");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(loadReceiver, filter);

        // A load that started while this activity was paused would otherwise go unnoticed, so the
        // notification is restored from the current service status.
        if (MainService.isRunning()) {
            MainService.LoadStatus loadStatus = MainService.status.get();
            showNotification(getString((loadStatus == null ? MainService.LoadStatus.DONE : loadStatus) == MainService.LoadStatus.READING_EPG ? R.string.loading_tv_guide : R.string.updating_playlist));
        }

        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        int position = intent.getIntExtra("playlist_position", -1);
        int groupPosition = intent.getIntExtra("group_position", 1);
        // Clearing the intent makes the extras single-use. On a later resume with no new intent,
        // the method returns at the null check without lowering GuideLoader.isLoading.
        setIntent(null);

        // Without a requested position or the fragments there is nothing to select, so only the
        // loading flag is lowered.
        if (position == -1 || playlistFragment == null || playerFragment == null) {
            GuideLoader.isLoading.set(false);
            return;
        }

        // Clearing the player's channel makes onChannelClicked start the pending channel even if
        // it equals the one playing, skipping its same-channel shortcut.
        playerFragment.currentChannel = null;

        Map<String, String> groupMap = MainApplication.activateResponse.getProfiles().getNames();
        String groupName = groupMap.get("all");
        // Switches to the "all" group by name before scrolling to the requested group and
        // selecting the requested position.
        playlistFragment.selectGroup(-1, groupName);

        playlistFragment.scrollToGroup(groupPosition);
        playlistFragment.selectChannel(position);

        Channel channel = pendingChannel;

        if (channel != null) {
            // The group switch above is posted, so the saved group is the one asked for, named as
            // PlaylistPositionConsumer names it.
            onChannelClicked(channel, position, groupPosition == 1 ? "" : playlistFragment.groupsAdapter.groupNameAt(groupPosition), groupPosition);
            pendingChannel = null;
        }

        GuideLoader.isLoading.set(false);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void onStart() {
        super.onStart();
        hideSystemUi();
        if (playlistVisible) {
            hidePlaylistFragment();
        }
        restoreFocus();

        if (needsOnBoarding) {
            String message = boardingMessage;
            String code = boardingCode;
            String expireDate = boardingExpireDate;
            AlertDialog.Builder builder = PlaybackActivity.this.createDialog();
            builder.setCancelable(false);

            // A server-provided message is shown as HTML. Without one, a built-in notice lists the
            // activation code and the expiry date.
            if (!TextUtils.isEmpty(message)) {
                builder.setMessage(Html.fromHtml(message));
            } else {
                builder.setTitle(getString(R.string.activation_notice_title));
                builder.setMessage(getString(R.string.activation_notice) + "\n\n" + getString(R.string.activation_code) + ": " + code + "\n" +
                        getString(R.string.expiration_date) + ": " + expireDate);
            }

            // The dialog is not cancelable, so this confirm button is its only way out.
            builder.setNegativeButton(getString(R.string.confirm), new PlaybackExitClickListener(this));

            AlertDialog dialog = builder.create();

            // Showing a dialog while the activity is finishing would fail, so the dialog is only
            // shown when this check passes.
            if (!PlaybackActivity.this.isFinishing()) {

                dialog.setOnShowListener(new DialogFocusListener(dialog));

                Window window = dialog.getWindow();
                if (window != null) {
                    // The window is made non-focusable while it is shown, and the activity's
                    // system UI flags are copied onto it before focus is given back. This keeps
                    // the dialog from bringing the system bars back.
                    window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                    dialog.show();
                    dialog.getWindow().getDecorView()
                            .setSystemUiVisibility(
                                    PlaybackActivity.this.getWindow()
                                            .getDecorView()
                                            .getSystemUiVisibility()
                            );
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }
            }
            // The flag is cleared whether or not the dialog was shown. startPlaybackPending then
            // lets the next onRefresh start playback.
            needsOnBoarding = false;
            startPlaybackPending = true;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // A changed time shift deletes the guide_cache_sig file and clears the flag with a
        // synchronous commit, then restarts the app through StartupActivity.
        if (prefs.getBoolean("time_shift_changed", false)) {
            try {
                deleteFile("guide_cache_sig");
            } catch (Exception ignored) {
            }
            prefs.edit().putBoolean("time_shift_changed", false).commit();
            Intent startupIntent = new Intent(this, StartupActivity.class);
            startActivity(startupIntent);
            finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onUserInteraction() {
        // Any key or touch keeps the player controls on screen longer. While MainService runs, it
        // also raises GuideLoader.isLoading and restarts the 5-second resetIdleTask countdown.
        super.onUserInteraction();

        resetControlsTimer();

        if (MainService.isRunning()) {
            GuideLoader.isLoading.set(true);
            if (handler != null) {
                handler.removeCallbacks(resetIdleTask);
                handler.postDelayed(resetIdleTask, 5000L);
            }
        }
    }

    /**
     * Extends the control hide timer only when the controls are showing. Any error from the
     * control view is swallowed.
     */
    private void resetControlsTimer() {
        if (playerFragment == null) {
            return;
        }
        PlayerControlView controlView = playerFragment.controlView;
        if (controlView != null) {
            try {
                if (controlView.isShowing()) {
                    controlView.extendHideTimer();
                }
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Hides the HUD grid and gives focus back to the player. If the transaction throws, the error
     * is swallowed and gridVisible keeps its old value.
     */
    public final void removeGridFragment() {
        if (gridFragment == null) {
            return;
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(gridFragment);
            transaction.commit();
            gridVisible = false;
            restoreFocus();
        } catch (Throwable t) {
        }
    }

    public final void hidePlaylistFragment() {
        // While the service is still running, the notification pane stays up after the playlist
        // closes; otherwise it is hidden with the playlist.
        if (!MainService.isRunning()) {
            playlistFragment.hideNotification();
        }
        try {
            if (playlistFragment != null) {
                // Clears the playlist's channel list before the fade-out hide.
                playlistFragment.clearChannels();
            }
            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
            transaction.hide(playlistFragment);
            transaction.commit();
            playlistVisible = false;
            if (playlistFragment != null) {
                HorizontalLeanbackRecyclerView groupsRecyclerView = playlistFragment.groupsRecyclerView;
                if (groupsRecyclerView != null) {
                    // Move the group list back to the group that is playing
                    if (playlistFragment.groupPosition != playlistFragment.lastGroupPosition) {
                        groupsRecyclerView.setSelectedPosition(playlistFragment.lastGroupPosition, true);
                        playlistFragment.groupPosition = playlistFragment.lastGroupPosition;
                    }
                }
            }
            restoreFocus();
        } catch (Throwable t) {
        }
    }

    /**
     * Shows the volume overlay. Hiding it is left to volumeHideTask. A
     * commit after state loss is ignored.
     */
    public final void showVolumeFragment() {
        if (volumeFragment == null) {
            return;
        }
        final FragmentManager fragmentManager = getSupportFragmentManager();
        try {
            final FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
            transaction.show(volumeFragment);
            transaction.commit();
        } catch (IllegalStateException ignored) {
        }
    }

    /**
     * Focuses the player's screen layout at once, then again through a posted FocusRequester, so
     * focus is requested a second time after pending layout and transactions.
     */
    public final void restoreFocus() {
        if (playerFragment == null) {
            return;
        }
        FrameLayout rootLayout = playerFragment.screenLayout;
        if (rootLayout != null) {
            rootLayout.requestFocus();
            playerFragment.screenLayout.post(new FocusRequester(playerFragment));
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Regaining focus, for example after a dialog closes, reapplies immersive mode.
        hideSystemUi();
    }

    @Override
    public boolean onToggleFavorite(Channel channel, int playlistPosition) {
        if (channel == null) {
            return false;
        }
        if (MainService.isRunning()) {
            showNotification("Please wait");
            Toast.makeText(this, "Please wait", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (playlistFragment == null) {
            return false;
        }
        AppDatabase db = AppDatabase.getInstance(getApplicationContext());
        channel.favorite = !channel.favorite;
        int position;
        // Only an unfavorite made while the favorites group is shown moves the selection, since
        // that channel's row leaves the list.
        boolean shouldScroll = (playlistFragment.favoritesGroup != null &&
                Objects.equals(playlistFragment.getCurrentGroup(), playlistFragment.favoritesGroup)) &&
                !channel.favorite;
        if (shouldScroll) {
            // A position of -1 means "use the last clicked position" kept in
            // this.playlistPosition.
            playlistPosition = (playlistPosition == -1 ? this.playlistPosition : playlistPosition);
            if (playlistFragment.channelAdapter != null && playlistFragment.playlistView != null) {
                // Example with 5 items: position 3 selects 2; position 0 gives 0, equal to the old
                // position, so the last item, 4, is selected. With 1 item, max is 0, so index 0 is
                // selected, and with 0 items nothing is selected.
                int max = playlistFragment.channelAdapter.getItemCount() - 1;
                position = Math.max(playlistPosition - 1, 0);
                if (position < max) {
                    playlistFragment.playlistView.setSelectedPosition(position != playlistPosition ? position : max, false);
                } else if (max + 1 > 0) {
                    playlistFragment.playlistView.setSelectedPosition(0, false);
                }
            }
        } else {
            playlistPosition = (playlistPosition == -1 ? this.playlistPosition : playlistPosition);
            if (playlistFragment.channelAdapter != null) {
                // Any other toggle only redraws the one row whose star changed.
                playlistFragment.channelAdapter.notifyItemChanged(playlistPosition);
            }
        }
        if (channel.favorite) {
            Toast.makeText(this, "Added `" + channel.displayName + "`", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Removed `" + channel.displayName + "`", Toast.LENGTH_SHORT).show();
        }
        FavoriteRemover favoriteTask = new FavoriteRemover(this, channel, db);
        Disposable disposable = Observable.fromCallable(favoriteTask).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(IntegerIgnoreConsumer.INSTANCE, new FavoriteErrorConsumer(this, channel));
        disposables.add(disposable);
        return true;
    }

    @Override
    public void onFragmentCreated() {
        Context context = getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        loadPlaybackState(prefs.getString("playback_state", null));
    }

    /**
     * Decodes the saved state on the computation scheduler and delivers the result on the main
     * thread to PlaybackDataObserver. Errors go to ErrorLogHandler.
     */
    public final void loadPlaybackState(String state) {
        restoreFocus();
        StateDecodeTask decodeTask = new StateDecodeTask(state);
        Disposable disposable = Observable.fromCallable(decodeTask).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PlaybackDataObserver(this), ErrorLogHandler.INSTANCE);
        disposables.add(disposable);
    }

    @Override
    public void onVideoFormatChanged(Format format) {
        if (playlistFragment == null) {
            return;
        }
        playlistFragment.clearChannels();
    }

    @Override
    public void onPlayerControlClick() {
        if (playlistVisible) {
            hidePlaylistFragment();
        } else {
            hideSystemUi();
            try {
                if (!MainService.isRunning()) {
                    playlistFragment.hideNotification();
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
                transaction.show(playlistFragment);
                transaction.commit();
                if (playlistFragment.playlistView != null) {
                    playlistFragment.playlistView.requestFocus();
                }
                // The flag is set only after a successful commit. An IllegalStateException leaves
                // it false, so the next click tries to show the playlist again.
                playlistVisible = true;
            } catch (IllegalStateException ignored) {
            }
        }
    }

    @Override
    public void onRetryRequested(PinCallback callback) {
        PlaybackActivity.askPin(callback, this);
    }

    @Override
    public boolean onToggleGroupLock(String group, int position, PlaylistFragment.Callback callback) {
        PlaybackActivity.askPin(new ToggleGroupLockCallback(this, group, callback), this);
        return false;
    }

    @Override
    public boolean onToggleChannelLock(Channel channel, int channelPosition, PlaylistFragment.Callback callback) {
        if (channel == null || playerFragment == null || playlistFragment == null) {
            return false;
        }
        if (MainService.isRunning()) {
            showNotification("Please wait");
            Toast.makeText(this, "Please wait", Toast.LENGTH_SHORT).show();
            return false;
        }
        PlaybackActivity.askPin(new LockToggleCallback(this, channel, channelPosition, callback), this);
        return true;
    }

    @Override
    public void onNextChannel() {
        if (playlistFragment == null) {
            return;
        }
        if (playlistFragment.channelAdapter != null) {
            int position = playlistFragment.selectedPosition + 1;
            if (position >= playlistFragment.channelAdapter.getItemCount()) {
                return;
            }
            Channel channel = playlistFragment.selectChannel(position);
            if (channel != null) {
                playlistFragment.notifyChannelSelected(channel, position, playlistFragment.getCurrentGroup(), playlistFragment.lastGroupPosition);
            }
        }
    }

    @Override
    public void onPreviousChannel() {
        if (playlistFragment == null) {
            return;
        }
        if (playlistFragment.channelAdapter != null) {
            int position = playlistFragment.selectedPosition - 1;
            if (position < 0 || playlistFragment.channelAdapter.getItemCount() == 0) {
                return;
            }
            Channel channel = playlistFragment.selectChannel(position);
            if (channel != null) {
                playlistFragment.notifyChannelSelected(channel, position, playlistFragment.getCurrentGroup(), playlistFragment.lastGroupPosition);
            }
        }
    }

    @Override
    public void onPlayerInitializing() {
        if (playerFragment == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        Bundle bundle = new Bundle();
        int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
        if (prefs != null) {
            String modeString = prefs.getString(getString(R.string.pref_aspectRatio), String.valueOf(0));
            if (modeString != null) {
                switch (Integer.valueOf(modeString)) {
                    case 1:
                        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
                        break;
                    case 2:
                        resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM;
                        break;
                }
            }
        }
        bundle.putInt("RESIZE_MODE", resizeMode);

        int bufferTime = 2500;
        try {
            bufferTime = prefs.getInt(getString(R.string.pref_bufferTime), bufferTime);
        } catch (Exception ignored) {
        }
        bundle.putInt("BUFFER_SIZE", bufferTime);
        playerFragment.resizeMode = bundle.getInt("RESIZE_MODE", playerFragment.resizeMode);
        playerFragment.bufferSizeMs = bundle.getInt("BUFFER_SIZE");
    }

    @Override
    public void onPlaybackEnded() {
        if (playlistFragment == null) {
            return;
        }
        if (playlistFragment.channelAdapter != null) {
            int position = playlistFragment.selectedPosition + 1;
            if (playlistFragment.channelAdapter.getItemCount() == position) {
                return;
            }
            Channel channel = playlistFragment.selectChannel(position);
            if (channel != null) {
                playlistFragment.notifyChannelSelected(channel, position, playlistFragment.getCurrentGroup(), playlistFragment.lastGroupPosition);
            }
        }
    }

    /**
     * Sets the message text and shows the playlist's notification pane. It does nothing until the
     * pane and its text view exist.
     */
    public void showNotification(String message) {
        if (playlistFragment == null) {
            return;
        }
        if (playlistFragment.notificationPane != null) {
            TextView notificationMessage = playlistFragment.notificationMessage;
            if (notificationMessage != null) {
                notificationMessage.setText(message);
                playlistFragment.notificationPane.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onRefresh() {
        if (hasPendingActivation && activationResponse != null && !MainService.isRunning()) {
            // The service is stopped before it is started again with the stored response extra, so
            // the new load runs from that response.
            stopService(new Intent(this, MainService.class));

            ActivateResponse response = activationResponse;

            Intent intent = new Intent(this, MainService.class);
            intent.putExtra("response", response);
            startService(intent);

            showNotification(getString(R.string.updating_playlist));

            hasPendingActivation = false;
            activationResponse = null;
        }

        if (playlistFragment == null) {
            return;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // These keys are written by onChannelClicked, so the channel restored here is the last one
        // the user played.
        int groupPosition = prefs.getInt("group_position", 1);

        playlistFragment.scrollToGroup(groupPosition);
        if (playlistFragment.channelAdapter != null) {
            playlistFragment.channelAdapter.currentGroupPosition = groupPosition;
        }

        playlistPosition = prefs.getInt("playlist_position", 0);

        currentChannel = playlistFragment.selectChannel(playlistPosition);
        if (null == currentChannel) {
            PlaybackGuideListener guideListener = new PlaybackGuideListener(this);
            ChannelListAdapter adapter = playlistFragment.channelAdapter;
            if (adapter != null) {
                // When the adapter already holds the saved channel in the saved group, the guide
                // listener's logic runs inline: the channel is adopted if none is set, and
                // playback starts if it is pending.
                if (adapter.getChannel(playlistPosition) != null && groupPosition == adapter.currentGroupPosition) {
                    Channel channel = adapter.getChannel(playlistPosition);
                    PlaybackActivity activity = guideListener.activity;
                    if (activity.currentChannel == null) {
                        activity.currentChannel = channel;
                        if (activity.startPlaybackPending) {
                            activity.startPlayback();
                        }
                    }
                } else {
                    // The saved group is not loaded yet; the adapter reports back once it is
                    adapter.pendingGroupPosition = groupPosition;
                    // The adapter keeps both saved positions and the listener, and reports back
                    // through PlaybackGuideListener.
                    adapter.pendingPosition = playlistPosition;
                    adapter.listener = guideListener;
                }
            }
        } else if (startPlaybackPending) {
            startPlayback();
        }
    }

    /**
     * Plays currentChannel on the player fragment. It does nothing when there is no player
     * fragment.
     */
    public final void startPlayback() {
        if (playerFragment == null) {
            return;
        }
        // savedState is the last state from onStateSaved. It is passed along before
        // prepareChannel so that playback can resume from it.
        playerFragment.playbackState = savedState;
        playerFragment.prepareChannel(currentChannel, true);
    }

    @Override
    public void onStateSaved(PlayerFragment.PlaybackState playbackState) {
        if (currentChannel == null || playbackState == null) {
            return;
        }
        savedState = playbackState;
        StateEncodeTask saveTask = new StateEncodeTask(this, playbackState);
        Disposable disposable = Observable.fromCallable(saveTask).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new PlaybackStateSaver(this));
        disposables.add(disposable);
    }

    @Override
    public void onChannelClicked(Channel channel, int playlistPosition, String group, int groupPosition) {
        if (channel == null) {
            return;
        }
        currentChannel = channel;
        this.playlistPosition = playlistPosition;
        if (playerFragment == null) {
            return;
        }
        if (channel.equals(playerFragment.currentChannel)) {
            hidePlaylistFragment();
            ChannelBase playing = playerFragment.currentChannel;
            if (playing != null) {
                PlayerControlView controlView = playerFragment.controlView;
                if (controlView != null && playerFragment.player != null) {
                    controlView.setLive(playerFragment.playbackFlags.isLive);
                }
            }
            return;
        }
        if (playlistVisible) {
            if (playlistFragment != null) {
                if (playlistFragment.channelPlaying != null) {
                    // Removing the pending hide before reposting restarts the 3-second "now
                    // playing" label for each click.
                    playlistFragment.handler.removeCallbacks(playlistFragment.channelPlayingHideTask);
                    playlistFragment.channelPlaying.setText(channel.displayName);
                    playlistFragment.channelPlaying.setVisibility(View.VISIBLE);
                    playlistFragment.handler.postDelayed(playlistFragment.channelPlayingHideTask, 3000L);
                }
            }
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // apply writes asynchronously. onCreate and onRefresh read these same three keys to come
        // back to this channel.
        prefs.edit()
                .putInt("playlist_position", playlistPosition)
                .putString("group", group)
                .putInt("group_position", groupPosition)
                .apply();
        playerFragment.prepareChannel(channel, true);
    }

    @Override
    public void onHudAction(int action, String group) {
        removeGridFragment();
        if (playlistFragment == null) {
            return;
        }
        if (action == 10) {
            Intent guideActivity = new Intent(this, EpgActivity.class);
            startActivity(guideActivity);
            return;
        }
        if (action == 11) {
            Intent searchActivity = new Intent(this, SearchActivity.class);
            startActivity(searchActivity);
            return;
        }
        if (action == 12) {
            Intent settingsActivity = new Intent(this, SettingsActivity.class);
            startActivity(settingsActivity);
            return;
        }
        if (action == 13) {
            stopService(new Intent(this, MainService.class));
            finish();
            return;
        }
        playlistFragment.selectGroup(action, group);
        playlistFragment.scrollToGroup(1);
        playlistFragment.selectChannel(0);
    }

    @Override
    public void onChannelNumberSelected(final int position) {
        if (playlistFragment == null || playerFragment == null) {
            return;
        }
        // Any exception while switching groups is swallowed, and no channel starts.
        try {
            Map<String, String> groupMap = MainApplication.activateResponse.getProfiles().getNames();
            String groupName = groupMap.get("all");
            playlistFragment.selectGroup(-1, groupName);
            playlistFragment.scrollToGroup(1);
            playlistFragment.selectChannel(position);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (playlistFragment == null) {
                        return;
                    }
                    Channel channel = playlistFragment.selectChannel(position);
                    if (channel == null) {
                        return;
                    }
                    playerFragment.currentChannel = null;
                    onChannelClicked(channel, position, playlistFragment.getCurrentGroup(), playlistFragment.lastGroupPosition);
                }
            }, 150);
        } catch (Throwable t) {
        }
    }

    /**
     * Dialog builder using the app's dark alert style; onStart builds the onboarding dialog with
     * it.
     */
    private AlertDialog.Builder createDialog() {
        return new AlertDialog.Builder(this, com.lordatro.jossstreamtv.R.style.AlertDialogDark);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-up events pass straight through. Only key-down events of the two volume keys are
        // handled here, and the other keys go to the default dispatch.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {

            case KeyEvent.KEYCODE_VOLUME_UP: {
                // Each press removes the pending volumeHideTask and reposts it, so the 3-second
                // timer counts from the last press.
                handler.removeCallbacks(volumeHideTask);
                showVolumeFragment();
                handler.postDelayed(volumeHideTask, 3000);
                if (volumeFragment != null) {
                    AudioManager audioManager = volumeFragment.audioManager;
                    if (audioManager != null && volumeFragment.volumeBar != null) {
                        try {
                            // The volume is stepped by hand on the music stream. Without
                            // FLAG_SHOW_UI the system slider stays hidden, and the overlay bar is
                            // then set to the new level.
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            volumeFragment.volumeBar.setProgress(volumeFragment.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        } catch (Throwable ignored) {
                        }
                    }
                }
                return true;
            }

            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                handler.removeCallbacks(volumeHideTask);
                showVolumeFragment();
                handler.postDelayed(volumeHideTask, 3000);
                if (volumeFragment != null) {
                    AudioManager audioManager = volumeFragment.audioManager;
                    if (audioManager != null && volumeFragment.volumeBar != null) {
                        try {
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            volumeFragment.volumeBar.setProgress(volumeFragment.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        } catch (Throwable ignored) {
                        }
                    }
                }
                return true;
            }

            default: {
                return super.dispatchKeyEvent(event);
            }
        }
    }

    /**
     * Posted 3000 ms after the latest volume key press, and removed and reposted on every press.
     */
    public Runnable volumeHideTask = new PlaybackFragmentShower(this);

    /**
     * askPin calls onVerified directly when the pinVerified flag was set; the PIN dialog listeners
     * also take it.
     */
    public interface PinCallback {

        void onVerified();
    }

}
