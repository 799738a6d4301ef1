/*
 * Builds and shows the long-press menu for a channel in the playlist fragment's channel list. On a
 * long click it looks up the channel at the pressed position and assembles menu items; each item's
 * active flag picks between its normal and its alternate title and icon. The items go to a
 * ChannelMenuDialog together with the position and the channel. The fragment keeps the dialog, and
 * the dialog's listener is a PlaylistItemRefresher given the same position and group.
 */
package app.playback.state;

import android.view.View;

import app.db.model.Channel;
import app.db.model.ChannelBase;
import app.model.settings.SyncRegistry;
import app.ui.dialog.channelmenu.ChannelMenuDialog;
import app.ui.dialog.channelmenu.ChannelMenuItem;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import java.util.ArrayList;

public final class ChannelMenuListener implements LeanbackRecyclerView.ItemLongClickListener {
    public final PlaylistFragment fragment;

    public ChannelMenuListener(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemLongClick(View view, int position) {
        // No menu is shown when the fragment has no adapter yet or when the adapter returns no
        // channel for the position.
        if (fragment.channelAdapter != null) {
            Channel selectedItem = fragment.channelAdapter.getChannelAt(position);
            if (selectedItem != null) {
                SyncRegistry syncRegistry = SyncRegistry.getInstance();
                String currentGroup = fragment.getCurrentGroup();
                ArrayList<ChannelMenuItem> menuItems = new ArrayList<>();
                // The favorite entry is added for every channel. Its active flag copies the
                // channel's favorite field, so a channel that is already a favorite shows the
                // remove title and the filled icon.
                ChannelMenuItem favorite = new ChannelMenuItem(ChannelMenuItem.ChannelMenuAction.Favorite);
                favorite.title = "Add to favorites";
                favorite.normalIcon = R.drawable.ic_playback_add_favorite;
                favorite.activeTitle = "Remove favorite";
                favorite.activeIcon = R.drawable.ic_baseline_favorite_24px;
                favorite.active = selectedItem.favorite;

                menuItems.add(favorite);

                // Reordering is offered only while the current group equals the literal
                // "Favorites". The item is always active, and both of its title and icon pairs are
                // identical, so it looks the same either way.
                if ("Favorites".equals(currentGroup)) {
                    ChannelMenuItem move = new ChannelMenuItem(ChannelMenuItem.ChannelMenuAction.MoveChannel);
                    move.title = "Move channel";
                    move.normalIcon = R.drawable.ic_unfold_more_24px;
                    move.activeTitle = "Move channel";
                    move.activeIcon = R.drawable.ic_unfold_more_24px;
                    move.active = true;
                    menuItems.add(move);
                }

                // The per-channel lock entry is left out whenever ChannelBase.isGroupBlocked
                // reports true for the channel. Otherwise its active flag follows the channel's
                // locked field.
                if (!ChannelBase.isGroupBlocked(selectedItem)) {
                    ChannelMenuItem lock = new ChannelMenuItem(ChannelMenuItem.ChannelMenuAction.Lock);
                    lock.title = "Lock channel";
                    lock.normalIcon = R.drawable.ic_lock_outline_black_24dp;
                    lock.activeTitle = "Unlock channel";
                    lock.activeIcon = R.drawable.ic_lock_open_black_24dp;
                    lock.active = selectedItem.locked;
                    menuItems.add(lock);
                }

                // The group lock entry appears for any group name other than the empty string, and
                // a null group also passes this check. It shows the unlock title when the
                // registry's lockedGroups contains the group.
                if (!"".equals(currentGroup)) {
                    ChannelMenuItem lockGroup = new ChannelMenuItem(ChannelMenuItem.ChannelMenuAction.GroupLock);
                    lockGroup.title = "Lock group";
                    lockGroup.normalIcon = R.drawable.ic_lock_outline_black_24dp;
                    lockGroup.activeTitle = "Unlock group";
                    lockGroup.activeIcon = R.drawable.ic_lock_open_black_24dp;
                    lockGroup.active = syncRegistry.lockedGroups.contains(currentGroup);
                    menuItems.add(lockGroup);
                }

                ChannelMenuDialog dialog = new ChannelMenuDialog();
                dialog.position = position;
                dialog.channelInfo = selectedItem;
                dialog.items = menuItems;
                fragment.channelMenuDialog = dialog;
                // The listener gets the position and group captured at press time, not values read
                // again when the dialog is used.
                dialog.listener = new PlaylistItemRefresher(fragment, position, currentGroup);
                // getActivity() is used without a null check, so the fragment must still be
                // attached when the long click arrives.
                dialog.show(fragment.getActivity().getSupportFragmentManager(), null);
            }
        }
    }
}
