/*
 * Turns a selection in the playlist's channel list into an emission on the fragment's
 * channelSubject, so that the subject's subscribers receive the newly selected channel.
 */
package app.playback.state;

import app.db.model.Channel;
import app.ui.adapters.ChannelListAdapter;

import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

public final class PlaylistSelectionListener implements LeanbackRecyclerView.ItemSelectedListener {
    public final PlaylistFragment fragment;

    @Override
    public final void onItemSelected(int position) {
        ChannelListAdapter adapter = fragment.channelAdapter;
        if (adapter != null) {
            Channel channel = adapter.getChannel(position);
            // Nothing is emitted when the adapter has no channel at that position or when showEpg
            // is off.
            if (channel != null && fragment.showEpg) {
                fragment.channelSubject.onNext(channel);
            }
        }
    }

    public PlaylistSelectionListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }
}
