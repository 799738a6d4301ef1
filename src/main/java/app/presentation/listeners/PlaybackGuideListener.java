/*
 * Binds a PlaybackActivity to ChannelListAdapter's GroupListener interface; the class itself only
 * stores the activity given to its constructor.
 */
package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.ui.adapters.ChannelListAdapter;

public final class PlaybackGuideListener implements ChannelListAdapter.GroupListener {
    public final PlaybackActivity activity;

    public PlaybackGuideListener(PlaybackActivity activity) {
        this.activity = activity;
    }
}
