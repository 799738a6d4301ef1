/*
 * Turns a click on a search result into a playback request. The clicked channel is stored in
 * PlaybackActivity.pendingChannel, then the fragment's listener gets an index derived from the
 * channel id, not from the list position.
 */
package app.playback.state;

import android.view.View;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;
import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.fragments.SearchFragmentLegacy;

import app.db.model.Channel;

public final class SearchItemClickListener implements LeanbackRecyclerView.ItemClickListener {
    public final SearchFragmentLegacy fragment;

    public SearchItemClickListener(SearchFragmentLegacy fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(View view, int position) {
        if (fragment.itemClickListener != null) {
            Channel channel = fragment.adapter.getChannelAt(position);
            if (channel != null) {
                PlaybackActivity.pendingChannel = channel;
                // channelId 5 is forwarded as 4, whatever row was clicked.
                fragment.itemClickListener.onItemClick(view, channel.channelId - 1);
            }
        }
    }
}
