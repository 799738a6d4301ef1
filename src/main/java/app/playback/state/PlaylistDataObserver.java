/*
 * Observer that feeds each new paged channel list into the fragment's newChannelAdapter. It
 * cancels any queued clearListRunnable, marks the adapter as grouped or ungrouped and submits the
 * list. It then moves the selection to the first row if groups had focus, sets channelsReady and
 * calls maybeNotifyReady.
 */
package app.playback.state;

import android.os.Handler;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import app.db.model.Channel;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

public final class PlaylistDataObserver implements Observer<PagedList<Channel>> {
    public final PlaylistFragment fragment;


    @Override
    public final void onChanged(final PagedList<Channel> list) {
        final Handler handler = fragment.handler;
        if (handler != null) {
            // A fresh list cancels any clearListRunnable still waiting on the handler.
            handler.removeCallbacks(fragment.clearListRunnable);
        }
        // Group position 0 counts as having no group: 0 gives hasGroup false, and 3 gives true.
        if (fragment.groupPosition == 0) {
            fragment.newChannelAdapter.hasGroup = false;
        } else {
            fragment.newChannelAdapter.hasGroup = true;
        }
        if (fragment.groupChanged) {
            // A null list is submitted first after a group change, so the new list is treated as
            // all new rows and not diffed against the old one.
            fragment.newChannelAdapter.submitList(null);
            fragment.groupChanged = false;
        }
        // The adapter's group position is set before submitList, so rows built from the new list
        // see the current group.
        fragment.newChannelAdapter.groupPosition = fragment.groupPosition;
        fragment.newChannelAdapter.submitList(list);
        // groupsFocused is one-shot: after one jump to row 0 it is cleared until something sets it
        // again.
        if (fragment.groupsFocused) {
            fragment.playlistView.setSelectedPosition(0, true, true);
            fragment.groupsFocused = false;
        }
        // The ready flag is set before maybeNotifyReady, so that call sees this list as loaded.
        fragment.channelsReady = true;
        fragment.maybeNotifyReady();
    }

    public PlaylistDataObserver(final PlaylistFragment fragment) {
        this.fragment = fragment;
    }
}
