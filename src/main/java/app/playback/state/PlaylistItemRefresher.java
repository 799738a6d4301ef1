package app.playback.state;

import app.ui.dialog.channelmenu.ChannelMenuDialog;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

/**
 * Holds the position of the item and the group the channel menu was opened for.
 */
public final class PlaylistItemRefresher implements ChannelMenuDialog.ChannelMenuListener {
    public final PlaylistFragment fragment;

    public final String group;

    public final int position;

    public PlaylistItemRefresher(final PlaylistFragment fragment, final int position, final String group) {
        this.fragment = fragment;
        this.position = position;
        this.group = group;
    }
}
