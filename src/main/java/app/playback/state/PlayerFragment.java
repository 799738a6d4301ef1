/*
 * Hosts an ExoPlayer that plays one channel at a time and keeps its position and track choices
 * across player rebuilds. Lifecycle callbacks build the player in initializePlayer and tear it
 * down in releasePlayer. onResume then calls prepareChannel, which gates blocked channels behind a
 * PIN flag, picks an RTMP or OkHttp data source and hands buildMediaSource's result to the player.
 * PlaybackState carries the saved URL, window, position and track parameters between releases,
 * while PlaybackFlags record what the first READY state reported. PlayerEventListener reacts to
 * stalls and endings by re-preparing through reprepareRunnable, and the host activity receives
 * events through PlayerCallbacks.
 */
package app.playback.state;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.util.Util;
import com.lordatro.jossstreamtv.MainApplication;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;
import com.lordatro.jossstreamtv.presentation.view.custom.PlayerControlView;
import com.lordatro.jossstreamtv.presentation.view.custom.ScreenLayout;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import app.model.LoadErrorPolicy;
import app.db.model.Channel;
import app.db.model.ChannelBase;
import app.model.settings.SyncRegistry;
import app.startup.ErrorMessageProvider;
import app.tv.ui.TvUtils;
import app.util.LocalStore;
import app.ui.dialog.SwipeGestureListener;

import java.util.Objects;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import static com.google.android.exoplayer2.extractor.ts.DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES;

public class PlayerFragment extends Fragment implements ScreenLayout.KeyEventHandler, ScreenLayout.TouchEventHandler {

    /**
     * Host activity, set in onAttach and cleared in onDetach; call sites check it for null, so
     * events after detach are dropped.
     */
    public @Nullable PlayerCallbacks listener;

    /**
     * Null between releasePlayer and the next initializePlayer; onResume uses that to decide
     * whether to build a new one.
     */
    public SimpleExoPlayer player;
    public PlayerControlView controlView;
    public TextView audioTrackTitleView;
    public View audioTrackView;
    public TextView channelNumberView;
    public PlayerView playerView;
    /**
     * Rebuilt on each initializePlayer; prepareChannel applies the saved
     * playbackState.trackParameters to it, and savePlayerState reads them back.
     */
    public DefaultTrackSelector trackSelector;
    public ErrorMessageProvider errorMessageProvider;
    public LoadErrorPolicy loadErrorPolicy;
    /**
     * buildMediaSource needs this for progressive streams, so media sources can only be built
     * after initializePlayer has set it.
     */
    public DefaultExtractorsFactory extractorsFactory;
    public GestureDetector gestureDetector;
    @Nullable
    public OkHttpClient httpClient;

    public final static int TRACK_GROUP_INDEX = 0;

    /**
     * Reset by each prepareChannel and filled once by the first READY state; the ENDED handler
     * compares against them to tell the real end of a finite stream from a dropped one.
     */
    public static class PlaybackFlags {
        public boolean isPrepared = false;
        public boolean isLive = true;
        public long durationMs = C.TIME_UNSET;
    }


    public PlaybackFlags playbackFlags = new PlaybackFlags();

    /**
     * Created in onCreate and replaced whenever prepareChannel gets a channel with a different
     * URI, so a saved position only applies when the same URI is prepared again.
     */
    public @Nullable PlaybackState playbackState;
    /**
     * Compared by reference in onTracksChanged; set back to null in initializePlayer so the first
     * track list after a rebuild is always handled.
     */
    public TrackGroupArray lastTrackGroups;
    /**
     * Previous player state, -1 until the first change; the ENDED handler reads it before it is
     * overwritten to see whether playback had been buffering.
     */
    public int lastPlaybackState = -1;
    /**
     * Set by prepareChannel to the channel it replaces; when it is the same reference as
     * currentChannel, unsupported-track toasts are skipped.
     */
    public @Nullable Channel previousChannel = null;
    @Nullable public Channel currentChannel;
    public int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FILL;
    public int bufferSizeMs = 5000;
    public @Nullable Unbinder unbinder;
    public @Nullable ProgramViewModel programViewModel;
    public ScreenLayout screenLayout;
    public boolean trackDialogShown;
    /**
     * One shared instance, so removeCallbacks in the state listener and in releasePlayer can
     * cancel any pending delayed retry.
     */
    public final Runnable reprepareRunnable = new PrepareRunnable(this);
    /**
     * Id of the channel that last reached READY; infoChannelId holds the one whose info was last
     * shown. releasePlayer resets both to INDEX_UNSET.
     */
    public int readyChannelId = C.INDEX_UNSET;
    public int infoChannelId = C.INDEX_UNSET;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        // Hosts that do not implement PlayerCallbacks are rejected with an exception, so the
        // fragment never runs without a receiver for its events.
        if (!(context instanceof PlayerCallbacks)) {
            throw new RuntimeException(context.toString() + " must implement OnActionListener");
        }
        this.listener = (PlayerCallbacks) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (listener != null) {
            listener.onFragmentCreated();
        }

        // Scoped to this fragment; initializePlayer passes it to the control view, and this runs
        // before onStart on first creation.
        programViewModel = new ViewModelProvider(this).get(ProgramViewModel.class);
        TvUtils.isTvNavigation(getContext());

        // Runs only when initializePlayer has already set screenLayout; focus is requested now and
        // again from a posted FocusRequester.
        if (screenLayout != null) {
            screenLayout.requestFocus();
            screenLayout.post(new FocusRequester(this));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Optional arguments override the defaults; a missing key keeps the field's current
            // value.
            resizeMode = args.getInt("RESIZE_MODE", resizeMode);
            // Without an extra, the default 5000 stays the playback start buffer in
            // initializePlayer.
            bufferSizeMs = args.getInt("BUFFER_SIZE", bufferSizeMs);
        }

        // Fresh state has no saved window, so the first prepare starts from the player's default
        // position.
        playbackState = new PlaybackState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        // The binding is undone in onDestroy.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // On API 23 and lower the player lives from onResume to onPause; above that, from onStart
        // to onStop.
        if (Util.SDK_INT <= 23) {
            if (playerView != null) playerView.onPause();
        }
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Above API 23, onStart has normally built the player already, so it is rebuilt here only
        // when null. The current channel is prepared on every resume.
        if (Util.SDK_INT <= 23 || player == null) {
            initializePlayer();
            if (playerView != null) playerView.onResume();
        }

        prepareChannel(currentChannel, true);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (Util.SDK_INT > 23) {
            initializePlayer();
            if (playerView != null) playerView.onResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            if (playerView != null) playerView.onPause();
        }
        releasePlayer();
    }

    /**
     * Picks a media source by the content type inferred from the URI alone, since no extension
     * override is given. A path ending in .m3u8 maps to HLS, .mpd to DASH, .ism to
     * SmoothStreaming, and anything else to progressive extraction. All four share
     * loadErrorPolicy. Returns null only if the inferred type matches none of the cases.
     */
    public final MediaSource buildMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        @Nullable String overrideExtension = null;
        @C.ContentType int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case C.TYPE_DASH:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .setLoadErrorHandlingPolicy(loadErrorPolicy)
                        .createMediaSource(uri);
            case C.TYPE_HLS:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .setLoadErrorHandlingPolicy(loadErrorPolicy)
                        .createMediaSource(uri);
            case C.TYPE_SS:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .setLoadErrorHandlingPolicy(loadErrorPolicy)
                        .createMediaSource(uri);
            case C.TYPE_OTHER:
                return new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                        .setLoadErrorHandlingPolicy(loadErrorPolicy)
                        .createMediaSource(uri);
            default:
                break;
        }
        return null;
    }

    /**
     * Builds a fresh player and looks up every view again, because releasePlayer nulls the views
     * and player components. It must run after onCreateView, as the null check below enforces, and
     * does nothing while the fragment has no activity.
     */
    public final void initializePlayer() {
        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // Listener
        if (listener != null) {
            listener.onPlayerInitializing();
        }

        // Get layout views
        View root = getView();
        Objects.requireNonNull(root, "onCreateView must be called before calling initializePlayer. Root view is null");
        playerView = root.findViewById(R.id.player_view);
        audioTrackTitleView = root.findViewById(R.id.audio_track_title);
        audioTrackView = root.findViewById(R.id.audio_track);
        channelNumberView = root.findViewById(R.id.top_channel_number_view);
        controlView = root.findViewById(R.id.control_view);
        // Relies on programViewModel having been created in onActivityCreated.
        controlView.setViewModel(programViewModel);
        screenLayout = root.findViewById(R.id.container);
        screenLayout.setDispatchKeyEventHandler(this);
        screenLayout.setDispatchTouchEventHandler(this);
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_WHEN_PLAYING);

        errorMessageProvider = new ErrorMessageProvider(activity);
        playerView.setErrorMessageProvider(errorMessageProvider);

        loadErrorPolicy = new LoadErrorPolicy();
        loadErrorPolicy.listener = new NetworkErrorListener(this);
        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        trackSelector = new DefaultTrackSelector(activity, trackSelectionFactory);
        lastTrackGroups = null;

        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(activity);
        renderersFactory.setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON);

        // Aims for 50 s buffered at most and at least, but starts playback once bufferSizeMs is
        // loaded (5 s by default). Time is not prioritised over size, so loading also stops at the
        // byte target the load control derives from the selected tracks.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setAllocator(new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE))
                // in ms
                .setBufferDurationsMs(50_000, 50_000, bufferSizeMs, DefaultLoadControl.DEFAULT_BUFFER_FOR_PLAYBACK_AFTER_REBUFFER_MS)
                .setPrioritizeTimeOverSizeThresholds(false)
                .setTargetBufferBytes(C.LENGTH_UNSET)
                .createDefaultLoadControl();


        extractorsFactory = new DefaultExtractorsFactory();
        // Lets the TS extractor treat non-IDR keyframes as sync points, so transport streams
        // without IDR frames can still start.
        extractorsFactory.setTsExtractorFlags(FLAG_ALLOW_NON_IDR_KEYFRAMES);

        OkHttpClient.Builder builder = LocalStore.createDefaultClientBuilder();
        Dispatcher sharedPool = MainApplication.sharedPool;
        // Uses the application's shared dispatcher when it exists; otherwise a new dispatcher runs
        // on MainApplication.poolDelegate. The client built here serves every OkHttp data source
        // that prepareChannel creates until the next rebuild.
        builder.dispatcher(sharedPool == null
                ? new Dispatcher(MainApplication.poolDelegate)
                : sharedPool);
        httpClient = builder.build();

        player = new SimpleExoPlayer.Builder(activity, renderersFactory)
                .setTrackSelector(trackSelector)
                .setLoadControl(loadControl)
                .build();
        player.addListener(new PlayerEventListener());
        player.setPlayWhenReady(true);

        Objects.requireNonNull(playerView, "The player view cannot be null");

        playerView.setResizeMode(resizeMode);
        playerView.setPlayer(player);
        // Controls come from controlView; the player view's built-in controller stays off.
        playerView.setUseController(false);
        playerView.setClickable(false);

        if (controlView != null) {
            controlView.setPlayer(player);
            controlView.hide();
        }

        screenLayout.setOnClickListener(new PlayerControlClickListener(this));
        screenLayout.requestFocus();

        if(controlView != null){
            controlView.setFavoriteToggleListener(new FavoriteClickListener(this));
            controlView.setLockToggleListener(new ResetClickListener(this));
            controlView.setSettingsClickListener(new ShowDialogClickListener(this));
        }

        // While the host reports controls locked, any swipe only hides the controls. Otherwise up
        // shows them, down hides them, and other directions return false as unhandled.
        gestureDetector = new GestureDetector(getContext(), new SwipeGestureListener() {
            @Override
            public boolean onSwipe(SwipeGestureListener.SwipeDirection direction) {
                if (listener != null && listener.isControlsLocked()) {
                    if (controlView != null) controlView.hide();
                    return true;
                } else if (direction == SwipeGestureListener.SwipeDirection.UP) {
                    if (controlView != null) controlView.show();
                    return true;
                } else if (direction == SwipeGestureListener.SwipeDirection.DOWN) {
                    if (controlView != null) controlView.hide();
                    return true;
                }
                return false;

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX, final float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }
        });

    }

    /**
     * Switches playback to channel, or re-prepares it when it is the same one. The PIN gate runs
     * before any state changes. Flags and channel references are then updated even if the views
     * are not ready yet, so a later onResume can prepare currentChannel once initializePlayer has
     * run. A null channel clears currentChannel and stops there.
     */
    public void prepareChannel(Channel channel, boolean showInfo) {
        SyncRegistry registry = SyncRegistry.getInstance();
        boolean prevState = registry.pinVerified;
        // Each call consumes the pinVerified flag by setting it to false. After one verified
        // pass, a blocked channel goes through the retry callback again.
        registry.pinVerified = false;

        // Example: a blocked channel with pinVerified false is not played. The host gets a
        // callback that calls this method again, which passes only if pinVerified has become true
        // by then.
        if (!prevState && ChannelBase.isBlocked(channel)) {
            if (listener != null) listener.onRetryRequested(() -> prepareChannel(channel, showInfo));
            return;
        }

        playbackFlags.isPrepared = false;
        playbackFlags.isLive = true;
        playbackFlags.durationMs = C.TIME_UNSET;
        previousChannel = currentChannel;
        currentChannel = channel;
        if (channel == null) return;

        if (playerView == null ||
                trackSelector == null ||
                controlView == null) {
            return;
        }

        // A new URI discards the saved position and track parameters; the same URI keeps them so
        // the player can resume.
        if (playbackState == null || !Objects.equals(channel.uri, playbackState.mediaUrl)) {
            playbackState = new PlaybackState();
            playbackState.mediaUrl = channel.uri;
        }

        playerView.setCustomErrorMessage(null);

        MediaSource mediaSource;

        // Update UI
        controlView.setChannel(currentChannel);

        // Restores the track choices saved for this URI, or the defaults for a new one.
        trackSelector.setParameters(playbackState.trackParameters);

        Context context = getContext();
        Objects.requireNonNull(context,
                "getContext() cannot be null prepare media failed");

        Uri uri = Uri.parse(channel.uri);
        if (channel.uri.startsWith("rtmp://")) {
            mediaSource = buildMediaSource(uri, new RtmpDataSourceFactory());
        } else if (TextUtils.isEmpty(channel.userAgent)) {
            mediaSource = buildMediaSource(uri, new OkHttpDataSourceFactory(httpClient, MainApplication.getUserAgent(channel.playlistId)));
        } else {
            mediaSource = buildMediaSource(uri, new OkHttpDataSourceFactory(httpClient, channel.userAgent));
        }

		// МОЖЕТ БЫТЬ NULL!!!
		if (mediaSource == null) {
			// Stopping with reset clears the previously prepared media, so the old channel does
			// not keep playing.
			player.stop(true);
		} else {
            boolean haveStartPosition = false;
            // A saved window index means this URI was played before a release; seeking first and
            // preparing without resetting position resumes there. Example: window 0 at 42000 ms
            // seeks to 42 s, while INDEX_UNSET prepares from the default position.
            if (Objects.equals(channel.uri, playbackState.mediaUrl)) {
                haveStartPosition = playbackState.windowIndex != C.INDEX_UNSET;
                if (haveStartPosition) {
                    player.seekTo(playbackState.windowIndex, playbackState.positionMs);
                }
            }

            player.prepare(mediaSource, !haveStartPosition, false);

            player.setPlayWhenReady(true);
        }

        // Channel info is shown only when the caller asks for it and never while controls are
        // locked; retries from the state listener and PrepareRunnable pass false.
        if (showInfo && listener != null && !listener.isControlsLocked()) {
            infoChannelId = currentChannel.channelId;
            controlView.showChannelInfo(false);
        }
    }

    /**
     * Saves state before release so position and track choices survive the rebuild. Pending
     * retries are cancelled while playerView is still set, because removal goes through that view.
     * Player components and several views are nulled so initializePlayer must look them up again;
     * controlView and the audio and channel-number views keep their references.
     */
    public final void releasePlayer() {
        try {
            if (player != null) {
                if (playbackState != null) {
                    savePlayerState();
                }
                player.release();
                infoChannelId = C.INDEX_UNSET;
                readyChannelId = C.INDEX_UNSET;
                player = null;

                if (playerView != null) {
                    playerView.removeCallbacks(reprepareRunnable);
                }

                playerView = null;
                screenLayout = null;
                trackSelector = null;
                gestureDetector = null;
                errorMessageProvider = null;
                loadErrorPolicy = null;
                extractorsFactory = null;
            }
        } catch (Throwable e) {
            // release failures are ignored
        }
    }


    /**
     * Copies track parameters, the play-when-ready flag, window and position into playbackState
     * and hands it to the host. Called from releasePlayer and on each track change. A negative
     * content position is stored as 0.
     */
    public final void savePlayerState() {
        if (playbackState == null) return;

        if (trackSelector != null) {
            playbackState.trackParameters = trackSelector.getParameters();
        }

        if (player != null) {
            playbackState.playWhenReady = player.getPlayWhenReady();
            playbackState.windowIndex = player.getCurrentWindowIndex();
            playbackState.positionMs = Math.max(0, player.getContentPosition());
        }

        // Listener
        if (listener != null) {
            listener.onStateSaved(playbackState);
        }
    }

    /**
     * Parcelable snapshot of what is needed to resume a URI. writeToParcel and the Parcel
     * constructor must keep the same field order (URL, flag, window, position, parameters), or
     * values land in the wrong fields.
     */
    public static class PlaybackState implements Parcelable {

        public static final Parcelable.Creator<PlaybackState> CREATOR = new Parcelable.Creator<PlaybackState>() {
            @Override
            public PlaybackState createFromParcel(Parcel source) {
                return new PlaybackState(source);
            }

            @Override
            public PlaybackState[] newArray(int size) {
                return new PlaybackState[size];
            }
        };

        public DefaultTrackSelector.Parameters trackParameters = new DefaultTrackSelector.ParametersBuilder().build();
        public String mediaUrl = "";
        public boolean playWhenReady = true;
        /**
         * INDEX_UNSET marks no saved position; prepareChannel then lets the player start from its
         * default.
         */
        public int windowIndex = C.INDEX_UNSET;
        public long positionMs = C.TIME_UNSET;

        public PlaybackState() {
        }

        public PlaybackState(Parcel in) {
            this.mediaUrl = in.readString();
            // playWhenReady travels as one byte, 1 for true and 0 for false.
            this.playWhenReady = in.readByte() == 1;
            this.windowIndex = in.readInt();
            this.positionMs = in.readLong();
            this.trackParameters = in.readParcelable(DefaultTrackSelector.Parameters.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.mediaUrl);
            dest.writeByte((byte) (this.playWhenReady ? 1 : 0));
            dest.writeInt(this.windowIndex);
            dest.writeLong(this.positionMs);
            dest.writeParcelable(this.trackParameters, flags);
        }
    }

    /**
     * Every state change first cancels a pending reprepare, so a retry only fires if its
     * triggering state lasts for the whole delay.
     */
    public class PlayerEventListener implements Player.EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playerView == null) {
                return;
            }
            playerView.removeCallbacks(reprepareRunnable);

            // Live or unknown-duration streams that stay buffering for 30 s are re-prepared.
            // Example: a stalled live HLS channel that reaches READY after 20 s cancels the retry;
            // one still buffering at 30 s is prepared again without channel info.
            if (playbackState == Player.STATE_BUFFERING) {
                if (player != null && (player.isCurrentWindowLive() || player.getDuration() == C.TIME_UNSET)) {
                    playerView.postDelayed(reprepareRunnable, 30_000);
                }
            } else if (playbackState == Player.STATE_READY) {

                // Recorded once per prepareChannel, on the first READY: the duration and whether
                // the stream counts as live (live window or unknown duration).
                if (player != null && !playbackFlags.isPrepared) {
                    playbackFlags.durationMs = player.getDuration();
                    playbackFlags.isLive = player.isCurrentWindowLive() || playbackFlags.durationMs == C.TIME_UNSET;
                    playbackFlags.isPrepared = true;
                }

                if (currentChannel != null) {
                    readyChannelId = currentChannel.channelId;
                }

                playerView.setCustomErrorMessage(null);

                // Listener
                if (listener != null) {
                    listener.onVideoFormatChanged(player.getVideoFormat());
                    // Visible controls start their auto-hide timer once playback is ready, unless
                    // the host has locked them.
                    if (!listener.isControlsLocked() && controlView != null && controlView.isShowing()) {
                        controlView.hideAfterTimeout();
                    }
                }
            } else if (playbackState == Player.STATE_ENDED) {

                // finished only when a non-live stream kept its prepared duration
                if (player != null && !playbackFlags.isLive && !player.isCurrentWindowLive()
                        && player.getDuration() == playbackFlags.durationMs) {
                    // Listener
                    if (listener != null) listener.onPlaybackEnded();
                } else if (lastPlaybackState == Player.STATE_BUFFERING) {
                    // ENDED right after BUFFERING is treated as a dropped stream and retried after
                    // 5 s. Example: a file prepared at 120000 ms that ends with the same duration
                    // calls onPlaybackEnded instead.
                    playerView.postDelayed(reprepareRunnable, 5_000);
                } else {
                    // Example: a live channel whose server closes the stream during playback lands
                    // here and is prepared again at once, without channel info.
                    prepareChannel(currentChannel, false);
                }
            }

            // Not reached when playerView is null because of the early return above.
            lastPlaybackState = playbackState;
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            // Saving here also reports the state to the host on every track change.
            savePlayerState();
            // Reference check, so the same TrackGroupArray instance is handled only once.
            if (trackGroups != lastTrackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
                // Unsupported-track toasts appear only after a switch to a different channel
                // object, so re-prepares of the same channel do not repeat them.
                if (mappedTrackInfo != null && previousChannel != currentChannel) {
                    boolean audioUnsupported = mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS;
                    boolean videoUnsupported = mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS;

                    // Unsupported audio and/or video
                    if (audioUnsupported && videoUnsupported) {
                        Toast.makeText(getContext(), getContext().getString(R.string.error_unsupported_audio_video), Toast.LENGTH_LONG).show();
                    } else if (videoUnsupported) {
                        Toast.makeText(getContext(), getContext().getString(R.string.error_unsupported_video), Toast.LENGTH_LONG).show();
                    } else if (audioUnsupported) {
                        Toast.makeText(getContext(), getContext().getString(R.string.error_unsupported_audio), Toast.LENGTH_LONG).show();
                    }
                }

                lastTrackGroups = trackGroups;

                // Show title on audio only
                boolean isAudio = true;
                // Exactly one track group whose formats are all audio, or have no MIME type,
                // counts as audio-only. Example: one group of audio/mp4a-latm shows the channel
                // name, while a video plus audio stream has two groups and hides the panel.
                if (trackGroups.length == 1) {
                    loop:
                    for (int tg = 0; tg < trackGroups.length; tg++) {
                        TrackGroup trackGroup = trackGroups.get(tg);
                        for (int f = 0; f < trackGroup.length; f++) {
                            Format format = trackGroup.getFormat(f);
                            if (format != null && format.sampleMimeType != null && !format.sampleMimeType.startsWith("audio/")) {
                                isAudio = false;
                                break loop;
                            }
                        }
                    }
                } else {
                    isAudio = false;
                }

                if (isAudio) {
                    String title = currentChannel == null ? "" : currentChannel.displayName;
                    if (audioTrackView != null && audioTrackTitleView != null) {
                        audioTrackTitleView.setText(title);
                        audioTrackView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (audioTrackView != null) audioTrackView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
        }

    }

    /**
     * Implemented by the host activity, as onAttach requires; onRetryRequested receives an action
     * that re-runs prepareChannel with the same arguments.
     */
    public interface PlayerCallbacks {
        boolean onToggleFavorite(Channel channel, int position);

        void onFragmentCreated();

        void onVideoFormatChanged(Format format);

        void onNextChannel();

        boolean isControlsLocked();

        boolean onToggleChannelLock(Channel channel, int position, PlaylistFragment.Callback callback);

        void onPreviousChannel();

        void onPlayerInitializing();

        void onPlaybackEnded();

        void onRetryRequested(PlaybackActivity.PinCallback action);

        void onStateSaved(PlaybackState state);

        void onChannelNumberSelected(int number);

        void onPlayerControlClick();
    }

}
