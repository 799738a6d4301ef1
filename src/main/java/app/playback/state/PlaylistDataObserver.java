package app.playback.state;

import android.os.Handler;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import app.db.model.Channel;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

public final class PlaylistDataObserver implements Observer {
    public final PlaylistFragment fragment;


    @Override
    public final void onChanged(final Object o) {
        PlaylistFragment playlistFragment = this.fragment;
        final PagedList<Channel> list = (PagedList<Channel>)o;
        final Handler handler = playlistFragment.handler;
        if (handler != null) {
            // A pending runnable is dropped so it cannot act on the list that is about to be
            // replaced.
            handler.removeCallbacks(playlistFragment.clearListRunnable);
        }
        if (playlistFragment.groupPosition == 0) {
            playlistFragment.newChannelAdapter.hasGroup = false;
        } else {
            playlistFragment.newChannelAdapter.hasGroup = true;
        }
        if (playlistFragment.groupChanged) {
            // A null list is submitted first after a group change, so the new list is treated as
            // all new rows and not diffed against the old one.
            playlistFragment.newChannelAdapter.submitList(null);
            playlistFragment.groupChanged = false;
        }
        playlistFragment.newChannelAdapter.groupType = playlistFragment.groupPosition;
        playlistFragment.newChannelAdapter.submitList(list);
        // When the groups had focus, the selection jumps back to the first channel of the new
        // list.
        if (playlistFragment.groupsFocused) {
            playlistFragment.playlistView.setSelectedPosition(0, true, true);
            playlistFragment.groupsFocused = false;
        }
        playlistFragment.channelsReady = true;
        playlistFragment.maybeNotifyReady();
    }

    public PlaylistDataObserver(final PlaylistFragment fragment) {
        this.fragment = fragment;
    }
}
