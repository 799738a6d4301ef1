/*
 * Receives the restored playback state, stores it on the PlaybackActivity and starts playback,
 * picking a channel from the playlist first if none is set.
 */
package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.playback.state.PlayerFragment;
import io.reactivex.functions.Consumer;

public final class PlaybackDataObserver implements Consumer<PlayerFragment.PlaybackState> {
    public final PlaybackActivity activity;

    @Override
    public final void accept(PlayerFragment.PlaybackState state) {
        activity.savedState = state;
        activity.startPlaybackPending = true;
        // selectChannel may return null, in which case playback is not started but focus is still
        // restored.
        if (activity.currentChannel == null) {
            activity.currentChannel = activity.playlistFragment.selectChannel(activity.playlistPosition);
        }
        if (activity.currentChannel != null) {
            activity.startPlayback();
        }
        activity.restoreFocus();
    }

    public PlaybackDataObserver(PlaybackActivity activity) {
        this.activity = activity;
    }
}
