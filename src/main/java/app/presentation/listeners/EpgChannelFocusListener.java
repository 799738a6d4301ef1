/*
 * When the EPG channel list reports a selected item, looks up that adapter position in the
 * activity's guideScroller and shows the channel's display name in the currentChannelName view.
 */
package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;
import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

import app.ui.adapters.ChannelNavigator;
import app.db.model.ChannelWithPrograms;

public final class EpgChannelFocusListener implements LeanbackRecyclerView.ItemSelectedListener {
    public final EpgActivity activity;

    @Override
    public final void onItemSelected(int positionInAdapter) {
        ChannelNavigator channelNavigator = activity.guideScroller;
        // The adapter and the label view may still be unset, and getItem may return null, so each
        // is checked before use.
        if (channelNavigator != null && activity.currentChannelName != null) {
            ChannelWithPrograms channelWithPrograms = channelNavigator.getItem(positionInAdapter);
            if (channelWithPrograms != null) {
                activity.currentChannelName.setText(channelWithPrograms.channel.displayName);
            }
        }
    }

    public EpgChannelFocusListener(EpgActivity activity) {
        this.activity = activity;
    }
}
