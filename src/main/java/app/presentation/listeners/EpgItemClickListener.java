/*
 * On an EPG channel click made with D-pad navigation, starts PlaybackActivity for the clicked
 * position and current group, hands it the clicked channel, then closes the EPG.
 */
package app.presentation.listeners;

import android.content.Intent;
import android.view.View;

import com.google.android.exoplayer2.util.Util;
import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;
import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;
import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

import app.ui.adapters.ChannelNavigator;
import app.db.model.ChannelWithPrograms;

public final class EpgItemClickListener implements LeanbackRecyclerView.ItemClickListener {
    public final EpgActivity activity;

    @Override
    public final void onItemClick(View view, int position) {
        // Clicks while the activity reports no D-pad navigation are ignored entirely.
        if (activity.isDpadNavigation()) {
            int groupPosition = activity.filterGroupIndex;
            Intent intent = new Intent(activity, PlaybackActivity.class);
            intent.putExtra("playlist_position", position);
            intent.putExtra("group_position", groupPosition);
            ChannelNavigator channelNavigator = activity.guideScroller;
            if (channelNavigator != null) {
                ChannelWithPrograms channelWithPrograms = channelNavigator.getItem(position);
                if (channelWithPrograms != null) {
                    // The channel travels through the static PlaybackActivity.pendingChannel
                    // field, which is set before startActivity; a missing adapter or item leaves
                    // the field as it was.
                    PlaybackActivity.pendingChannel = channelWithPrograms.channel;
                }
            }
            activity.startActivity(intent);
            // finishAfterTransition exists from API 21, so older devices fall back to plain
            // finish().
            if (Util.SDK_INT > 20) {
                activity.finishAfterTransition();
            } else {
                activity.finish();
            }
        }
    }

    public EpgItemClickListener(EpgActivity activity) {
        this.activity = activity;
    }
}
