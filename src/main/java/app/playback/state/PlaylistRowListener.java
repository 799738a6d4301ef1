package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.custom.VerticalLeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import app.db.model.Channel;
import app.ui.adapters.ChannelListAdapter;

/**
 * Row callback for the playlist view. It holds the fragment and the channel being moved.
 */
public final class PlaylistRowListener implements VerticalLeanbackRecyclerView.OnConfirmPositionListener {
    public final PlaylistFragment fragment;
    public final Channel movedChannel;

    public PlaylistRowListener(PlaylistFragment fragment, Channel movedChannel) {
        this.fragment = fragment;
        this.movedChannel = movedChannel;
    }

    /**
     * Center pressed in move mode: the moved channel takes the place of the channel now under the
     * selection, and the list leaves move mode.
     */
    @Override
    public final void onConfirmAdapterPosition() {
        ChannelListAdapter channelAdapter = fragment.channelAdapter;
        if (channelAdapter != null) {
            int position = channelAdapter.selectionHelper.selectedPosition;
            channelAdapter.setMoveableBackground(false);
            fragment.moveFavorite(movedChannel, channelAdapter.getChannelAt(position));
        }
    }
}
