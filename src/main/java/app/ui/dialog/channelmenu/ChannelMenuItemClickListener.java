/*
 * Click handler for channel menu rows that carries out the chosen ChannelMenuAction against the
 * PlaylistFragment behind the menu. It reaches that fragment, the channel's row index and the
 * group title through the menu's listener, which must be a PlaylistItemRefresher. Favorite, lock
 * and group-lock changes go to the fragment's PlaylistListener, together with an object that
 * refreshes the playlist afterwards. Move puts the playlist into move mode instead. After every
 * action that gets past the opening checks, the menu's rows are redrawn.
 */
package app.ui.dialog.channelmenu;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lordatro.jossstreamtv.model.services.MainService;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import app.ui.adapters.ChannelListAdapter;
import app.playback.state.ChannelMoveListener;
import app.playback.state.PlaylistAdapterRefresher;
import app.playback.state.PlaylistItemChangeNotifier;
import app.playback.state.PlaylistItemRefresher;
import app.playback.state.PlaylistRowListener;
import app.db.model.Channel;

import java.util.Objects;

public final class ChannelMenuItemClickListener implements AdapterView.OnItemClickListener {
    public final ChannelMenuDialog menu;

    public ChannelMenuItemClickListener(ChannelMenuDialog channelMenuDialog) {
        menu = channelMenuDialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Clicks are ignored until the dialog has its listener, adapter and channel.
        if (menu.listener == null || menu.adapter == null || menu.channelInfo == null) return;
        ChannelMenuItem item = menu.adapter.getItem(position);
        if (item == null) return;

        // Any other ChannelMenuListener implementation throws ClassCastException here.
        PlaylistItemRefresher listener = ((PlaylistItemRefresher) menu.listener);
        PlaylistFragment fragment = listener.fragment;
        int index = listener.position;
        String title = listener.group;

        // Fails fast with a NullPointerException when the refresher carries no fragment.
        Objects.requireNonNull(fragment);

        switch (item.action) {
            case Favorite:
                PlaylistFragment.PlaylistListener playlistListener = fragment.listener;
                if (playlistListener != null) {
                    ChannelListAdapter adapter = fragment.channelAdapter;
                    // The label and icon flip, and the dialog closes, only when onToggleFavorite
                    // reports success.
                    if (adapter != null && playlistListener.onToggleFavorite(adapter.getChannelAt(index),index)) {
                        item.active = !item.active;
                        if (fragment.channelMenuDialog != null) {
                            fragment.channelMenuDialog.dismissAllowingStateLoss();
                        }
                    }
                }
                break;
            case GroupLock:
                // Acts on the whole group named by the refresher, at the fragment's groupPosition.
                // PlaylistAdapterRefresher redraws the playlist afterwards.
                fragment.listener.onToggleGroupLock(title,fragment.groupPosition,new PlaylistAdapterRefresher(fragment));
                break;
            case Lock:
                if (fragment.listener != null) {
                    ChannelListAdapter adapter = fragment.channelAdapter;
                    if (adapter != null) {
                        Channel channel = adapter.getChannelAt(index);
                        if (channel != null) {
                            // Acts on the one channel at index. The menu stays open, and
                            // PlaylistItemChangeNotifier updates that row once the change is made.
                            fragment.listener.onToggleChannelLock(
                                channel,
                                index,
                                new PlaylistItemChangeNotifier(
                                    fragment,
                                    index
                                )
                            );
                        }
                    }
                }
                break;
            case MoveChannel:
                // Moving is refused with a toast while MainService is running.
                if(MainService.isRunning()) {
                    Toast.makeText(fragment.getContext(), "Please wait", Toast.LENGTH_SHORT).show();
                } else {
                    if(fragment.channelMenuDialog != null && fragment.playlistView != null) {
                        fragment.channelMenuDialog.dismissAllowingStateLoss();
                        // The moved channel is the adapter's selected position, not the
                        // refresher's index. The index row is only redrawn.
                        Channel dbChannel = fragment.channelAdapter.getChannelAt(fragment.channelAdapter.selectionHelper.selectedPosition);
                        if (dbChannel != null) {
                            fragment.playlistView.setMoveMode(true, fragment.channelAdapter.selectionHelper.selectedPosition);
                            fragment.channelAdapter.setMoveableBackground(true);
                            fragment.channelAdapter.notifyItemChanged(index);
                            // The move listener follows the drag, and the confirm listener gets
                            // the channel so it can store the new position.
                            fragment.playlistView.setOnMoveItemListener(new ChannelMoveListener(fragment));
                            fragment.playlistView.setOnConfirmPositionListener(new PlaylistRowListener(fragment, dbChannel));
                        }
                    }
                }
                break;
        }
        // Redraws the rows so that a toggled favorite shows its other title and icon.
        menu.adapter.notifyDataSetChanged();
    }
}
