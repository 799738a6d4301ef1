/*
 * Plays a channel's stream through ExoPlayer inside a Leanback playback fragment, with the
 * Leanback controls row drawn over a PlayerView. initializePlayer builds the player, track
 * selector, load control and controls glue. preparePlayer then turns a channel URI into a media
 * source and starts it, and releasePlayer tears everything down; the lifecycle callbacks choose
 * when these run according to API level. Touches and keys pass first through InputLayout, which
 * drives the controls overlay and forwards navigation to the hosting activity through
 * FragmentHost. SavedState keeps the URL, track parameters, window and position so that a rebuilt
 * player can resume.
 */
package com.lordatro.jossstreamtv.presentation.view.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.app.PlaybackSupportFragmentGlueHost;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.ClassPresenterSelector;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.ext.okhttp.OkHttpDataSourceFactory;
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Util;
import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.R;

import app.model.LoadErrorPolicy;
import app.db.model.Channel;
import app.startup.ErrorMessageProvider;
import app.playback.state.PlaybackControlsGlue;
import app.playback.state.PlaybackKeyListener;
import app.playback.state.PlaybackLoadErrorListener;
import app.playback.state.PlaybackRowSelectListener;
import app.playback.state.PlaybackSeekTask;
import app.ui.adapters.LeanbackPlayerAdapter;
import app.util.LocalStore;
import app.tv.ui.TvUtils;
import app.ui.dialog.SwipeGestureListener;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Handles video playback with media controls.
 */
@Deprecated
public class PlaybackFragment extends PlaybackSupportFragment {


    /**
     * The hosting activity, set in onActivityCreated only when it implements FragmentHost; while
     * this is null, each host callback in this class is skipped.
     */
    @Nullable
    public FragmentHost host;

    /**
     * Created by initializePlayer and set back to null by releasePlayer, so null means no player
     * instance exists.
     */
    @Nullable
    public SimpleExoPlayer player;
    public PlayerView playerView;

    /**
     * Glue between the Leanback controls and the player adapter; it is null after releasePlayer,
     * and then preparePlayer and the media-key handling skip their work.
     */
    public @Nullable
    PlaybackControlsGlue playerGlue;
    public @Nullable
    DefaultTrackSelector trackSelector;

    /**
     * Last track groups seen by onTracksChanged. They are compared by identity, so the
     * unsupported-track toast and the audio banner run once per new track set; reset to null
     * whenever a new player is built.
     */
    @Nullable
    public TrackGroupArray lastTrackGroups;
    public LeanbackPlayerAdapter playerAdapter;
    /**
     * Starts at -1, which matches none of the Player state constants, so the first STATE_ENDED can
     * never look as if it came straight from buffering.
     */
    public int lastPlaybackState = -1;

    @Nullable
    public PlaybackControlCallback controlCallback;
    @Nullable
    public ErrorMessageProvider errorMessageProvider;
    @Nullable
    public OkHttpClient httpClient;

    /**
     * The audio banner views, bound from the root view in onCreateView and shown by
     * onTracksChanged for audio-only streams.
     */
    @BindView(R.id.audio_track)
    public View audioTrack;
    @BindView(R.id.audio_track_title)
    public TextView audioTrackTitle;

    /**
     * The loading errors will be resolved and throws to the
     * {@link PlaybackLoadErrorListener} listener.
     */
    public LoadErrorPolicy loadErrorPolicy;
    /**
     * Extractors used only by progressive sources; built in initializePlayer.
     */
    public DefaultExtractorsFactory extractorsFactory;

    /**
     * Saved state such as playback url, playWhenReady or track parameters
     */
    public SavedState savedState;
    /**
     * The channel most recently passed to preparePlayer, possibly null; onResume and the
     * STATE_ENDED handler prepare it again.
     */
    public Channel currentMedia;
    @Nullable
    public GestureDetector gestureDetector;
    @Nullable
    public Unbinder unbinder;
    /**
     * While false, showControlsOverlay does nothing. handleSelect and a downward swipe clear it;
     * showControls, an upward swipe and DPAD_UP set it again.
     */
    public boolean controlsEnabled = true;
    public boolean autoShowControls = true;
    /**
     * Set in onActivityCreated from TvUtils.isTvNavigation.
     */
    public boolean isTv = true;
    /** Set by PlaybackRowSelectListener while the seek row has focus; read by PlaybackKeyListener. */
    public boolean seekRowSelected;
    /**
     * autoShowControls is cleared only for the duration of the super call, so hideControlsOverlay
     * applies the visibility during this call and is ignored otherwise.
     */
    public void setControlsVisible(boolean visible) {
        autoShowControls = false;
        // The base class receives this argument as its animation flag, so the overlay is hidden
        // either way; true only makes the hide animate.
        super.hideControlsOverlay(visible);
        autoShowControls = true;
    }
    /**
     * Re-enables the overlay before showing it, because showControlsOverlay ignores calls while
     * controlsEnabled is false.
     */
    public final void showControls() {
        controlsEnabled = true;
        showControlsOverlay(false);
    }

    /**
     * The channel that was current before the latest preparePlayer call. onTracksChanged treats
     * previousMedia == currentMedia as the same channel and skips the unsupported-track toast.
     */
    public @Nullable
    Channel previousMedia = null;

    /**
     * The argument is ignored: when allowed, the overlay is always shown without animation.
     */
    @Override
    public void showControlsOverlay(boolean visible) {
        if (!controlsEnabled)
            return;
        super.showControlsOverlay(false);
    }

    @Override
    @Deprecated
    public void hideControlsOverlay(boolean visible) {
        // setControlsVisible calls the base method directly and never passes through this
        // override; any other caller reaches the base class only while autoShowControls is false.
        if (autoShowControls)
            return;
        super.hideControlsOverlay(visible);
    }

    /**
     * Copies the live player state into savedState and hands it to the host; it does nothing until
     * onCreate has created savedState. It runs on every track change and before each release, so a
     * later preparePlayer for the same URL can seek back.
     */
    public final void saveState() {
        if (savedState == null) return;
        if (trackSelector != null) {
            savedState.trackParameters = trackSelector.getParameters();
        }
        if (player != null) {
            savedState.playWhenReady = player.getPlayWhenReady();
            savedState.windowIndex = player.getCurrentWindowIndex();
            // The position is clamped at zero, so a negative content position is never stored.
            savedState.position = Math.max(0, player.getContentPosition());
        }
        if (host != null) {
            host.onSaveState(savedState);
        }
    }
    

    public static final int DEFAULT_FLAG = 0;
    private static final String ARG_BUFFER_SIZE = "BUFFER_SIZE";
    private static final String ARG_RESIZE_MODE = "RESIZE_MODE";

    /**
     * Both defaults can be overridden by fragment arguments in onCreate. resizeMode is applied to
     * the PlayerView; bufferSize is the number of milliseconds of media that must be buffered
     * before playback starts.
     */
    public int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
    public int bufferSize = 5000;

    /**
     * Posted on playerView by PlayerListener after 30 s of live buffering, or 5 s after the player
     * ends straight from buffering; removed on every state change and in releasePlayer.
     */
    public final Runnable reprepareRunnable = new PlaybackSeekTask(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            resizeMode = args.getInt(ARG_RESIZE_MODE, resizeMode);
            // When the key is missing the default 5000 is kept.
            bufferSize = args.getInt(ARG_BUFFER_SIZE, bufferSize);
        }
        // A fresh SavedState on each creation; its windowIndex is INDEX_UNSET, so the first
        // prepare starts from the default position.
        savedState = new SavedState();
    }


    /**
     * Builds the view tree: the Leanback root with the PlayerView inserted beneath the controls,
     * all wrapped in an InputLayout that sees touches and keys before any child.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // hide the controls first
        setControlsVisible(false);
        ViewGroup root = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        playerView = (PlayerView) LayoutInflater.from(getContext()).inflate(R.layout.player_view, root, false);
        // Index 0 puts the video behind the controls rows that the base class adds, so the
        // controls draw on top.
        root.addView(playerView, 0);
        // Binds the audio banner views from the root, which by now also holds the player view.
        unbinder = ButterKnife.bind(this, root);

        gestureDetector = new GestureDetector(getContext(), new SwipeGestureListener() {
            @Override
            public boolean onSwipe(SwipeDirection direction) {
                if (host != null) {
                    // While the host's menu is open, any swipe only hides the controls and goes no
                    // further.
                    if (host.isMenuOpen()) {
                        setControlsVisible(false);
                        return true;
                    }
                }
                if (direction == SwipeDirection.UP) {
                    controlsEnabled = true;
                    showControlsOverlay(false);
                    return true;
                } else if (direction == SwipeDirection.DOWN) {
                    // A downward swipe hides the controls with animation and then disables them,
                    // so later show requests are ignored until something re-enables them.
                    setControlsVisible(true);
                    controlsEnabled = false;
                    return true;
                } else {
                    // Other directions are still reported as handled, so the swipe is consumed
                    // with no effect.
                    return true;
                }

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

        // This wrapper is returned to the framework, which makes InputLayout the outermost view of
        // the fragment.
        InputLayout layout = new InputLayout(getContext());
        layout.addView(root);
        return layout;
    }

    /**
     * Outermost view of the fragment; it routes swipes, taps, media keys and navigation keys to
     * the player glue or the host before normal dispatch.
     */
    public class InputLayout extends FrameLayout {

        public InputLayout(@NonNull Context context) {
            super(context);
        }

        /**
         * A gesture the detector accepts consumes the whole event. When the overlay is hidden,
         * lifting a finger acts as a select press and the event never reaches the child views.
         */
        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            // swipe gestures are checked before the event reaches the child views
            if (gestureDetector.onTouchEvent(ev)) return true;
            // With the overlay hidden, a finger lift that the detector did not take acts like the
            // select key.
            if (!isControlsOverlayVisible() && ev.getAction() == MotionEvent.ACTION_UP) {
                handleSelect();
                return true;
            }
            return super.dispatchTouchEvent(ev);
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            // Key-up events pass through untouched; all handling below acts on key-down, so each
            // press is handled once.
            final int keyCode = event.getKeyCode();
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return super.dispatchKeyEvent(event);
            }
            boolean consumed = false;
            if (playerGlue != null) {
                // Media keys work whether or not the overlay is shown, and each one also brings up
                // the controls.
                if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                    playerGlue.play();
                    showControls();
                    consumed = true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    playerGlue.pause();
                    showControls();
                    consumed = true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                    // PLAY_PAUSE toggles based on playerGlue.isPlaying(), the same check onPause uses
                    // before pausing.
                    if (playerGlue.isPlaying()) {
                        playerGlue.pause();
                    } else {
                        playerGlue.play();
                    }
                    showControls();
                    consumed = true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                    playerGlue.skipForward();
                    showControls();
                    consumed = true;
                } else if (keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                    playerGlue.skipBackward();
                    showControls();
                    consumed = true;
                }
            }
            if (consumed) {
                return true;
            }

            // The DPAD and back keys are taken over only while the overlay is hidden; otherwise they
            // fall through to the default dispatch.
            if (!isControlsOverlayVisible()) {
                // DPAD_DOWN toggles the host's overlay instead of moving focus.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (host != null) {
                        if (host.isOverlayShown()) {
                            host.hideOverlay();
                        } else {
                            host.showOverlay();
                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (host != null) {
                        host.hideOverlay();
                    }
                    controlsEnabled = true;
                    showControlsOverlay(false);

                    return true;

                } else if (TvUtils.isSelectKey(keyCode)) {

                    handleSelect();
                    return true;
                } else if ((keyCode == KeyEvent.KEYCODE_BACK
                        || keyCode == KeyEvent.KEYCODE_ESCAPE
                        || keyCode == KeyEvent.KEYCODE_BUTTON_B)) {
                    if (host != null) {
                        host.onBack();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (host != null) {
                        host.onSeekBack();
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (host != null) {
                        host.onSeekForward();
                    }
                    return true;
                }
            }
            // Anything not handled above takes the normal path, including every navigation key
            // while the overlay is visible.
            return super.dispatchKeyEvent(event);
        }

        /**
         * Closes the host overlay if it is shown, tells the host the controls were dismissed and
         * disables the overlay; without a host it changes nothing, not even controlsEnabled.
         */
        public final void handleSelect() {
            if (host != null) {
                if (host.isOverlayShown()) {
                    host.hideOverlay();
                }
                host.onControlsDismissed();
                controlsEnabled = false;
            }
        }
    }

    /**
     * On API 24 and above the player is built in onStart and released in onStop, so it survives a
     * pause while the fragment is still visible; lower levels use onResume and onPause instead.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Controls start disabled on every resume, so the overlay stays hidden until the user asks
        // for it.
        controlsEnabled = false;
        // This also covers API 24 and above when no player exists at resume, so preparePlayer
        // below has one to use.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
        }
        // Prepares currentMedia again. Because previousMedia then equals currentMedia,
        // onTracksChanged treats it as the same channel and shows no toast; with a null
        // currentMedia it returns after that bookkeeping.
        preparePlayer(currentMedia);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.N)
    public void onPause() {
        super.onPause();
        // Pausing here keeps a player that is still alive on API 24 and above from playing while
        // the fragment is paused.
        if (playerGlue != null && playerGlue.isPlaying()) {
            playerGlue.pause();
        }
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the ButterKnife bindings made in onCreateView.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Builds a complete player stack on each call: track selector, renderers, load control, HTTP
     * client, ExoPlayer, Leanback adapter and glue, then a rows adapter holding the controls row.
     * It needs the view from onCreateView and returns silently without an activity; preparePlayer
     * does nothing until this has run.
     */
    public final void initializePlayer() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        if (host != null) host.onBeforeInit();
        View view = getView();
        Objects.requireNonNull(view, "onCreateView must be called before calling initializePlayer. Root view is null");
        // Looked up again because releasePlayer sets playerView to null.
        this.playerView = view.findViewById(R.id.player_view);

        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING);
        errorMessageProvider = new ErrorMessageProvider(activity);
        loadErrorPolicy = new LoadErrorPolicy();
        // Load errors from the media sources that createMediaSource builds go through this policy
        // to a listener that holds this fragment.
        loadErrorPolicy.listener = new PlaybackLoadErrorListener(this);
        AdaptiveTrackSelection.Factory abrFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(abrFactory);
        // Reset so that onTracksChanged treats the first tracks of the new player as new.
        lastTrackGroups = null;
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity);
        // Enable extension renderers
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);
        // The minimum and maximum buffer and the rebuffer threshold keep library defaults; only
        // the start threshold comes from bufferSize, so 5000 means five seconds must be buffered
        // before playback starts. With target bytes unset, the library derives the byte budget
        // from the selected tracks.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                .setBufferDurationsMs(DefaultLoadControl.DEFAULT_MIN_BUFFER_MS, DefaultLoadControl.DEFAULT_MAX_BUFFER_MS, bufferSize, DefaultLoadControl
                        .DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS)
                .setPrioritizeTimeOverSizeThresholds(false)
                .setTargetBufferBytes(C.LENGTH_UNSET)
                .createDefaultLoadControl();

        // Lets transport-stream sources begin decoding at keyframes that are not IDR frames, so
        // streams that lack IDR frames can still start.
        extractorsFactory = new DefaultExtractorsFactory().setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES);

        // The client kept in httpClient; preparePlayer builds each source's data source factory on
        // it.
        httpClient = LocalStore.createClient();
        DataSource.Factory mediaDataSourceFactory = new OkHttpDataSourceFactory(httpClient, MainApplication.userAgent);
        player = new SimpleExoPlayer.Builder(activity, renderersFactory)
                .setTrackSelector(trackSelector).setLoadControl(loadControl).build();
        player.addListener(new PlayerListener());

        Objects.requireNonNull(playerView, "The player view cannot be null");
        playerAdapter = new LeanbackPlayerAdapter(
                getActivity(),
                player,
                300,
                playerView.findViewById(R.id.exo_subtitles)
        );

        playerView.setResizeMode(resizeMode);

        playerAdapter.errorMessageProvider = errorMessageProvider;
        controlCallback = new PlaybackControlCallback();
        playerGlue = new PlaybackControlsGlue(
                getActivity(),
                playerAdapter,
                controlCallback,
                trackSelector
        );
        PlaybackSupportFragmentGlueHost glueHost = new PlaybackSupportFragmentGlueHost(this);
        playerGlue.setHost(glueHost);
        playerGlue.setSeekEnabled(true);
        // Auto-hide is off, so the overlay stays until setControlsVisible or the user hides it.
        setControlsOverlayAutoHideEnabled(false);
        // play now, or as soon as the player is prepared
        playerGlue.playWhenPrepared();
        // Leanback's progress bar is disabled; PlayerView shows buffering instead, while playing.
        getProgressBarManager().disableProgressBar();
        playerView.setPlayer(player);
        // PlayerView's own controller is turned off, so only the Leanback controls row remains.
        playerView.setUseController(false);

        // One presenter maps the glue's controls row class to its presenter, and the rows adapter
        // holds just that row.
        ClassPresenterSelector rowPresenterSelector = new ClassPresenterSelector();
        rowPresenterSelector.addClassPresenter(
                playerGlue.getControlsRow().getClass(),
                playerGlue.getPlaybackRowPresenter()
        );
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(rowPresenterSelector);
        rowsAdapter.add(playerGlue.getControlsRow());


        // Both listeners are installed before the rows adapter is assigned below, so the first row
        // setup already sees them.
        setOnItemViewSelectedListener(new PlaybackRowSelectListener(this));
        setOnKeyInterceptListener(new PlaybackKeyListener(this));


        setAdapter(rowsAdapter);

    }

    /**
     * Listener handed to the glue; it only exposes the enclosing fragment.
     */
    public class PlaybackControlCallback implements PlaybackControlsGlue.PlaybackListener {
        public final PlaybackFragment fragment = PlaybackFragment.this;

    }

    /**
     * Loads a channel into the existing player. It keeps or resets SavedState by URL, refreshes
     * the glue's title, subtitle and favorite state, restores track parameters, picks a data
     * source and prepares. Previous and current media are recorded before the checks, so even a
     * call that returns early updates them.
     */
    public void preparePlayer(Channel media) {
        previousMedia = currentMedia;
        currentMedia = media;
        if (media == null) {
            return;
        }
        // Returns while no player stack exists, for example between releasePlayer and the next
        // initializePlayer.
        if (playerView == null || playerGlue == null) {
            return;
        }
        if (trackSelector == null) {
            return;
        }

        boolean haveStartPosition = false;
        // State survives only for the same URL. For example, a saved url "a" and a new uri "b"
        // give a fresh state with windowIndex INDEX_UNSET, so no seek happens and playback starts
        // at the default position.
        if (savedState == null || !Objects.equals(media.uri, savedState.url)) {
            // Set state for new media
            savedState = new SavedState();
            savedState.url = media.uri;
        }

        // Clears any error text left by an earlier channel.
        playerView.setCustomErrorMessage(null);

        if (!TextUtils.equals(
                media.displayName,
                playerGlue.getTitle()
        )) {
            playerGlue.setTitle(media.displayName);
        }
        if (!TextUtils.equals(
                media.description,
                playerGlue.getSubtitle()
        )) {
            playerGlue.setSubtitle(media.description);
        }
        // The favorite action uses index 1 for a favorite channel and 0 otherwise.
        playerGlue.favoriteAction.setIndex(media.favorite ? 1 : 0);

        // Applies the saved track parameters; for a new URL these are the defaults.
        trackSelector.setParameters(savedState.trackParameters);

        Context context = getContext();
        Objects.requireNonNull(context, "getContext() cannot be null prepare media failed");
        Uri uri = Uri.parse(media.uri);
        MediaSource mediaSource;
        // rtmp URIs use the RTMP data source. All others go over the shared OkHttp client with the
        // channel's own user agent, or with the one MainApplication gives for the channel's
        // playlist when the channel has none.
        if (media.uri.startsWith("rtmp://")) {
            mediaSource = createMediaSource(uri, new RtmpDataSourceFactory());
        } else if (TextUtils.isEmpty(media.userAgent)) {
            OkHttpDataSourceFactory okHttpDataSourceFactory = new OkHttpDataSourceFactory(httpClient, MainApplication.getUserAgent(media.playlistId));
            mediaSource = createMediaSource(uri, okHttpDataSourceFactory);
        } else {
            mediaSource = createMediaSource(uri, new OkHttpDataSourceFactory(httpClient, media.userAgent));
        }
        // When no source was built, the player is stopped and reset.
        if (mediaSource == null) {
            player.stop(true);
        } else {
            if (Objects.equals(media.uri, savedState.url)) {
                // Restore state if possible
                haveStartPosition = savedState.windowIndex != C.INDEX_UNSET;
                if (haveStartPosition) {
                    player.seekTo(savedState.windowIndex, savedState.position);
                }
            }
            player.prepare(mediaSource, !haveStartPosition, false);
        }
        // Play is requested even when no source was prepared.
        playerGlue.play();

    }
    /**
     * Reacts to player events: it schedules re-preparation of stalled live streams, clears errors
     * and reports the format when ready, and checks new tracks for support and for audio-only
     * content.
     */
    public class PlayerListener implements Player.EventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playerView == null) {
                return;
            }
            // Any pending reprepare task is cancelled on every state change, so at most one posted
            // delay is outstanding at a time.
            playerView.removeCallbacks(reprepareRunnable);
            if (playbackState == Player.STATE_BUFFERING) {
                // A live window or an unknown duration (C.TIME_UNSET) counts as a live stream;
                // only then is the reprepare task scheduled, 30 seconds later, while buffering.
                boolean isBufferingLiveWindow =
                        player != null && (player.isCurrentWindowLive() || player.getDuration() == C.TIME_UNSET);
                if (isBufferingLiveWindow) {
                    playerView.postDelayed(reprepareRunnable, 30000);
                }
            } else if (playbackState == Player.STATE_READY) {
                playerView.setCustomErrorMessage(null);
                if (host != null) {
                    // The host receives the current video format each time the player becomes
                    // ready; ExoPlayer returns null here when no video track is playing.
                    host.onVideoFormatChanged(player.getVideoFormat());
                }
            } else if (playbackState == Player.STATE_ENDED) {
                // STATE_ENDED reached straight from buffering schedules the reprepare task after 5
                // seconds; ending from any other state re-prepares the same channel, which
                // restarts a live stream that stopped on its own.
                if (lastPlaybackState == Player.STATE_BUFFERING) {
                    playerView.postDelayed(reprepareRunnable, 5000);
                } else {
                    preparePlayer(currentMedia);
                }
            }
            // Stored last, so the next call can tell which state came before it.
            lastPlaybackState = playbackState;
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {

        }

        /**
         * Saves state first so that track parameters persist, then handles each new track set
         * once.
         */
        @Override
        public void onTracksChanged(
                @NonNull TrackGroupArray trackGroups, @NonNull TrackSelectionArray trackSelections) {
            saveState();
            if (trackGroups != lastTrackGroups) {
                MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
                if (trackInfo != null) {
                    // Toasts appear only when the channel changed at the last preparePlayer, so
                    // re-preparing the same channel stays silent.
                    boolean sameChannel = previousMedia == currentMedia;
                    if (!sameChannel) {
                        boolean videoNotSupport = trackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS;
                        boolean audioNotSupport = trackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS;
                        if (videoNotSupport && audioNotSupport) {
                            Toast.makeText(getContext(),
                                    getContext().getString(R.string.error_unsupported_audio_video),
                                    Toast.LENGTH_LONG).show();
                        } else if (videoNotSupport) {
                            Toast.makeText(getContext(),
                                    getContext().getString(R.string.error_unsupported_video),
                                    Toast.LENGTH_LONG).show();
                        } else if (audioNotSupport) {
                            Toast.makeText(getContext(),
                                    getContext().getString(R.string.error_unsupported_audio),
                                    Toast.LENGTH_LONG).show();
                        }
                    }

                }
                lastTrackGroups = trackGroups;
                // A stream counts as audio-only only when there is exactly one track group and
                // none of its formats has a non-audio MIME type; formats with a null MIME type do
                // not count against it. For example, one group of audio/mp4a-latm tracks shows the
                // banner with the channel name, while a video group plus an audio group hides it.
                boolean isAudioOnly = true;
                if (trackGroups.length == 1) {
                    for (int indexTrackGroup = 0; indexTrackGroup < trackGroups.length; indexTrackGroup++) {
                        TrackGroup trackGroup = trackGroups.get(indexTrackGroup);
                        for (int indexTrack = 0; indexTrack < trackGroup.length; indexTrack++) {
                            Format format = trackGroup.getFormat(indexTrack);
                            if (format != null) {
                                String mimeType = format.sampleMimeType;
                                if (mimeType != null && !mimeType.startsWith("audio/")) {
                                    isAudioOnly = false;
                                    break;
                                }
                            }
                        }
                        if (!isAudioOnly) {
                            break;
                        }
                    }
                    if (isAudioOnly) {
                        // A null channel shows an empty title.
                        String channelName = currentMedia == null ? "" : currentMedia.displayName;
                        if (audioTrack != null && audioTrackTitle != null) {
                            audioTrackTitle.setText(channelName);
                            audioTrack.setVisibility(View.VISIBLE);
                        }
                    } else {
                        audioTrack.setVisibility(View.GONE);
                    }
                } else {
                    audioTrack.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Picks the source type from the URI: Util.inferContentType looks at the path, so a path
     * ending in .mpd gives DASH, .m3u8 gives HLS, a Smooth Streaming manifest gives SS, and
     * anything else gives a progressive source. The sources use loadErrorPolicy, so
     * initializePlayer must have run first.
     */
    public final MediaSource createMediaSource(@NonNull Uri uri,
                                           @NonNull DataSource.Factory dataSourceFactory) {
        @C.ContentType int type;
        type = Util.inferContentType(uri, null);
        MediaSource src = null;
        switch (type) {
            case C.TYPE_DASH:
                src = new DashMediaSource.Factory(dataSourceFactory)
                        .setLoadErrorHandlingPolicy(loadErrorPolicy)
                        .createMediaSource(uri);
                break;
            case C.TYPE_SS:
                src = new SsMediaSource.Factory(dataSourceFactory)
                        .setLoadErrorHandlingPolicy(loadErrorPolicy)
                        .createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                src = new HlsMediaSource.Factory(dataSourceFactory)
                        .setLoadErrorHandlingPolicy(loadErrorPolicy)
                        .createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                // Progressive sources use the extractors built in initializePlayer, including the
                // TS keyframe flag.
                src = new ProgressiveMediaSource
                        .Factory(dataSourceFactory, extractorsFactory)
                        .setLoadErrorHandlingPolicy(loadErrorPolicy)
                        .createMediaSource(uri);
                break;
        }
        return src;
    }

    /**
     * Saves state, releases the player and drops the player, view, selector, glue, adapter, policy
     * and factories, so preparePlayer does nothing until the next initializePlayer. savedState and
     * httpClient are kept, so that next call can resume at the saved position. Nothing happens
     * when no player exists, and any exception thrown on the way is swallowed.
     */
    public final void releasePlayer() {
        try {
            if (player != null) {
                if (savedState != null) saveState();
                player.release();
                player = null;
                // Pending callbacks are removed while the view reference still exists; after the
                // next line they could no longer be reached.
                if (playerView != null) playerView.removeCallbacks(reprepareRunnable);
                playerView = null;
                trackSelector = null;
                playerGlue = null;
                playerAdapter = null;
                controlCallback = null;
                errorMessageProvider = null;
                loadErrorPolicy = null;
                extractorsFactory = null;
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void setPlaybackRow(Row row) {
        super.setPlaybackRow(row);
    }

    /**
     * The error code is ignored; only the message is shown as the player's error text.
     */
    @Override
    public void onError(int errorCode, CharSequence errorMessage) {
        playerView.setCustomErrorMessage(errorMessage);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host is taken from the activity only when it implements FragmentHost; otherwise it
        // stays null and each host call is skipped.
        super.onActivityCreated(savedInstanceState);
        if(getActivity() instanceof FragmentHost) {
            host =(FragmentHost)getActivity();
        }
        if(host != null)
        {
            host.onAttached();
        }
        isTv = TvUtils.isTvNavigation(getContext());
        if(getView() != null) {
            // Gives the fragment's view focus, so key events are dispatched into it.
            getView().requestFocus();
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Callbacks the hosting activity implements: overlay and menu state, navigation, seeking,
     * favorites and lifecycle hooks. onBeforeInit runs before each player build and onSaveState
     * after each state capture.
     */
    public interface FragmentHost
    {
        boolean onToggleFavorite(Channel channel, int position);

        void showOverlay();

        boolean isOverlayShown();

        void onControlsDismissed();

        boolean isMenuOpen();

        void onSeekBack();

        void onVideoFormatChanged(Format format);

        void onSeekForward();

        void onAttached();

        void onBeforeInit();

        void onSaveState(SavedState state);

        void onBack();

        void hideOverlay();
    }
    /**
     * Playback state kept between player instances
     */
    public static class SavedState implements Parcelable {
        public String url = "";
        public DefaultTrackSelector.Parameters trackParameters = new DefaultTrackSelector.ParametersBuilder().build();
        public boolean playWhenReady = true;
        public int windowIndex = C.INDEX_UNSET;
        public long position = C.TIME_UNSET;


        public SavedState() {
        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them, so the two must change
         * together.
         */
        public SavedState(Parcel in) {
            url = in.readString();
            // playWhenReady is stored as a single byte, 1 for true and 0 for false.
            playWhenReady = in.readByte() == (byte) 1;
            windowIndex = in.readInt();
            position = in.readLong();
            trackParameters = in.readParcelable(DefaultTrackSelector.Parameters.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeByte((byte) (this.playWhenReady ? 1 : 0));
            dest.writeInt(this.windowIndex);
            dest.writeLong(this.position);
            dest.writeParcelable(trackParameters, flags);
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

        };
    }
}
