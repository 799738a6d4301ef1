/*
 * Handles move requests from a PlaylistFragment's vertical channel list by signalling a one-row
 * move to the channel adapter and moving the adapter's selection to the target row. Nothing
 * happens until both the list view and the adapter exist.
 */
package app.playback.state;

import app.ui.adapters.ChannelListAdapter;

import com.lordatro.jossstreamtv.presentation.view.custom.VerticalLeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

/**
 * Moves the selected channel up one row when up is true and down one row otherwise, animating the
 * move and keeping the selection on the moved item.
 */
public final class ChannelMoveListener implements VerticalLeanbackRecyclerView.OnMoveItemListener {
    public final PlaylistFragment fragment;

    @Override
    public final void moveItem(boolean up) {
        if (fragment.playlistView != null) {
            ChannelListAdapter adapter = fragment.channelAdapter;
            if (adapter != null) {
                int position = adapter.selectionHelper.selectedPosition;
                if (up) {
                    // An upward move needs a row above it: index 0 has none and -1 is treated as
                    // no selection, so both are skipped; for example, position 3 moves to 2.
                    if (position != 0 && position != -1) {
                        int target = position - 1;
                        adapter.notifyItemMoved(position, target);
                        fragment.channelAdapter.selectionHelper.setSelectedPosition(target);
                    }
                } else if (position != adapter.getItemCount() - 1) {
                    int target = position + 1;
                    adapter.notifyItemMoved(position, target);
                    fragment.channelAdapter.selectionHelper.setSelectedPosition(target);
                }
            }
        }
    }

    public ChannelMoveListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }
}
