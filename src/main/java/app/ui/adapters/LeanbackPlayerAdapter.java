/*
 * Bridges an ExoPlayer to leanback's PlayerAdapter so a playback glue can drive it. Play, pause
 * and seek go through a ControlDispatcher. Player, video and surface events reach the inner
 * PlayerListener and are forwarded to getCallback(), and a Handler runs this object as a Runnable
 * to report position every updateInterval milliseconds. onAttachedToHost registers the listeners
 * and pushes the current state; onDetachedFromHost removes them and reports a non-buffering state.
 * The player is cast to ExoPlayer in several places, so it must be one, and a callback must be set
 * before any event arrives.
 */
package app.ui.adapters;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import androidx.leanback.media.PlaybackGlueHost;
import androidx.leanback.media.PlayerAdapter;
import androidx.leanback.media.SurfaceHolderGlueHost;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerLibraryInfo;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.video.VideoListener;
import com.lordatro.jossstreamtv.R;

import java.util.Objects;

/**
 * Adapts an ExoPlayer {@link Player} to the leanback player adapter API.
 */
public final class LeanbackPlayerAdapter extends PlayerAdapter implements Runnable {

    static {
        // Runs once when the class loads and adds this module's name to ExoPlayer's library info.
        ExoPlayerLibraryInfo.registerModule("goog.exo.leanback");
    }

    public final Context context;
    public final Player player;
    public final TextOutput subtitleView;
    public final int updateInterval;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the constructing
     * thread, which must have one; progress updates run on that thread.
     */
    public final Handler handler;
    public final PlayerListener playerListener;

    public SurfaceHolderGlueHost host;
    /**
     * Defaults to DefaultControlDispatcher; replacing it changes how play, pause and seek reach
     * the player.
     */
    public ControlDispatcher controlDispatcher;
    /**
     * When null, onPlayerError builds its message from the error type and renderer index.
     */
    public ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider;
    /**
     * True while a surface is set; with a surface host attached, isPrepared requires it.
     */
    public boolean hasVideoSurface;
    /**
     * Last prepared value reported, so onPreparedStateChanged fires only when the value flips.
     */
    public boolean preparedNotified;

    /**
     * Builds an instance.
     *
     * @param context Context used to resolve error messages.
     * @param player Player to delegate operations on.
     * @param updateInterval The interval in milliseconds at which the adapter reports playback
     *     progress to the UI.
     * @param subtitleView The {@link SubtitleView} to render subtitles.
     */
    public LeanbackPlayerAdapter(
            Context context, Player player, int updateInterval, SubtitleView subtitleView) {
        this.context = context;
        this.player = player;
        this.updateInterval = updateInterval;
        handler = new Handler();
        playerListener = new PlayerListener();
        // A null subtitleView throws here, at construction.
        this.subtitleView = Objects.requireNonNull(subtitleView);
        this.controlDispatcher = new DefaultControlDispatcher();
    }

    /**
     * When isPrepared goes from false to true the callback fires once; further calls stay silent
     * until it returns to false.
     */
    public final void maybeNotifyPreparedStateChanged(final PlayerAdapter.Callback callback) {
        boolean prepared = isPrepared();
        if (preparedNotified != prepared) {
            preparedNotified = prepared;
            callback.onPreparedStateChanged(this);
        }
    }

    /**
     * Reports in a fixed order: prepared change, play state, buffering (true only in
     * STATE_BUFFERING), then completion when the player has ended.
     */
    public final void notifyStateChanged() {
        final int state = player.getPlaybackState();
        final PlayerAdapter.Callback callback = getCallback();
        maybeNotifyPreparedStateChanged(callback);
        callback.onPlayStateChanged(this);
        boolean buffering = state == Player.STATE_BUFFERING;
        callback.onBufferingStateChanged(this, buffering);

        if (state == Player.STATE_ENDED) {
            callback.onPlayCompleted(this);
        }
    }

    @Override
    public void onAttachedToHost(@NonNull final PlaybackGlueHost host) {
        // Only a SurfaceHolderGlueHost gets the surface callback; with any other host, host stays
        // null and isPrepared ignores the surface.
        if (host instanceof SurfaceHolderGlueHost) {
            this.host = (SurfaceHolderGlueHost) host;
            ((SurfaceHolderGlueHost) host).setSurfaceHolderCallback(playerListener);
        }

        // Update the host with any changes from the player.
        notifyStateChanged();

        player.addListener(playerListener);
        // Both casts throw if the player is not an ExoPlayer; a missing video or text component is
        // skipped.
        ExoPlayer.VideoComponent videoComponent = ((ExoPlayer) player).getVideoComponent();
        ExoPlayer.TextComponent textComponent = ((ExoPlayer) player).getTextComponent();
        if (videoComponent != null) {
            videoComponent.addVideoListener(playerListener);
        }
        if (textComponent != null) {
            textComponent.addTextOutput(subtitleView);
        }
    }

    @Override
    public void onDetachedFromHost() {
        player.removeListener(playerListener);
        ExoPlayer.VideoComponent videoComponent = ((ExoPlayer) player).getVideoComponent();
        ExoPlayer.TextComponent textComponent = ((ExoPlayer) player).getTextComponent();
        if (videoComponent != null) {
            videoComponent.removeVideoListener(playerListener);
        }
        if (textComponent != null) {
            textComponent.removeTextOutput(subtitleView);
        }

        // Clears the surface callback so the detached host no longer reaches the listener.
        if (host != null) {
            host.setSurfaceHolderCallback(null);
            host = null;
        }
        // With host null and the flag cleared, isPrepared depends only on playback state again.
        hasVideoSurface = false;

        // Leaves the glue showing not buffering, with the current play and prepared state.
        final PlayerAdapter.Callback callback = getCallback();
        callback.onBufferingStateChanged(this, false);
        callback.onPlayStateChanged(this);
        maybeNotifyPreparedStateChanged(callback);
    }

    @Override
    // 影像暫停播放
    public void pause() {
        // The callback is notified only when the dispatcher reports that it sent the change.
        if (controlDispatcher.dispatchSetPlayWhenReady(player, /* playWhenReady= */ false)) {
            getCallback().onPlayStateChanged(LeanbackPlayerAdapter.this);
        }
    }

    @Override
    // 影像開始播放
    public void play() {
        // An ended player is first seeked to the default position of its current window, so play
        // restarts the item.
        if (player.getPlaybackState() != Player.STATE_IDLE
                && player.getPlaybackState() == Player.STATE_ENDED) {
            controlDispatcher.dispatchSeekTo(player, player.getCurrentWindowIndex(), C.TIME_UNSET);
        }
        if (controlDispatcher.dispatchSetPlayWhenReady(player, /* playWhenReady= */ true)) {
            getCallback().onPlayStateChanged(LeanbackPlayerAdapter.this);
        }
    }

    @Override
    public void setProgressUpdatingEnabled(final boolean enabled) {
        // Removing first keeps at most one update loop; post runs run() at once, which then
        // reposts itself.
        handler.removeCallbacks(this);
        if (enabled) {
            handler.post(this);
        }
    }

    @Override
    public boolean isPlaying() {
        // Buffering and ready both count as playing while playWhenReady is set.
        int state = player.getPlaybackState();
        return state != Player.STATE_IDLE
                && state != Player.STATE_ENDED
                && player.getPlayWhenReady();
    }

    @Override
    public long getCurrentPosition() {
        // Returns -1 while the player is idle.
        return player.getPlaybackState() == Player.STATE_IDLE ? -1 : player.getCurrentPosition();
    }

    @Override
    public long getBufferedPosition() {
        return player.getBufferedPosition();
    }

    @Override
    public long getDuration() {
        long durationMs = player.getDuration();
        // C.TIME_UNSET, an unknown duration, becomes -1.
        return durationMs == C.TIME_UNSET ? -1 : durationMs;
    }

    @Override
    public void seekTo(long newPosition) {
        controlDispatcher.dispatchSeekTo(player, player.getCurrentWindowIndex(), newPosition);
    }

    @Override
    public boolean isPrepared() {
        // A non-idle state is enough without a surface host; with one attached, a surface must
        // also exist.
        return player.getPlaybackState() != Player.STATE_IDLE
                && (host == null || hasVideoSurface);
    }

    // Runnable implementation.

    @Override
    public void run() {
        final PlayerAdapter.Callback callback = getCallback();
        callback.onCurrentPositionChanged(this);
        callback.onBufferedPositionChanged(this);
        // Reposts itself, so updates continue every updateInterval ms until
        // setProgressUpdatingEnabled(false) removes it.
        handler.postDelayed(this, updateInterval);
    }

    public final class PlayerListener
            implements Player.EventListener, SurfaceHolder.Callback, VideoListener {

        // Player.EventListener implementation.

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // Every state or playWhenReady change goes through notifyStateChanged.
            notifyStateChanged();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            final PlayerAdapter.Callback callback = getCallback();
            callback.onCurrentPositionChanged(LeanbackPlayerAdapter.this);
            callback.onBufferedPositionChanged(LeanbackPlayerAdapter.this);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
            // A new timeline can change the duration, so duration and both positions are
            // refreshed.
            final PlayerAdapter.Callback callback = getCallback();
            callback.onDurationChanged(LeanbackPlayerAdapter.this);
            callback.onCurrentPositionChanged(LeanbackPlayerAdapter.this);
            callback.onBufferedPositionChanged(LeanbackPlayerAdapter.this);
        }

        @Override
        public void onPlayerError(ExoPlaybackException exception) {
            final PlayerAdapter.Callback callback = getCallback();
            if (errorMessageProvider != null) {
                // The provider's pair supplies both the error code and the message text.
                Pair<Integer, String> message = errorMessageProvider.getErrorMessage(exception);
                callback.onError(LeanbackPlayerAdapter.this, message.first, message.second);
            } else {
                callback.onError(LeanbackPlayerAdapter.this, exception.type,
                        context.getString(R.string.lb_media_player_error, exception.type,
                                exception.rendererIndex));
            }
        }

        // SurfaceHolder.Callback implementation.

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // A new surface goes to the video component and can flip isPrepared to true.
            setSurface(LeanbackPlayerAdapter.this, holder.getSurface());
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Do nothing.
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // Passing null detaches video and can report not prepared.
            setSurface(LeanbackPlayerAdapter.this, null);
        }

        // VideoListener implementation.

        @Override
        public void onRenderedFirstFrame() {
            // Do nothing.
        }

        @Override
        public void onVideoSizeChanged(
                int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            // Leanback takes no pixel ratio, so the width is scaled by it; content with non-square
            // pixels then keeps its aspect ratio.
            getCallback().onVideoSizeChanged(LeanbackPlayerAdapter.this, Math.round(width * pixelWidthHeightRatio), height);
        }
    }

    public static void setSurface(LeanbackPlayerAdapter instance, Surface surface) {
        // The flag is set before notifying so isPrepared sees the new surface state.
        instance.hasVideoSurface = surface != null;
        ExoPlayer.VideoComponent videoComponent = ((ExoPlayer) instance.player).getVideoComponent();
        if (videoComponent != null) {
            videoComponent.setVideoSurface(surface);
        }
        instance.maybeNotifyPreparedStateChanged(instance.getCallback());
    }

}
