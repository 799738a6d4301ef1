/*
 * Receives each new paged channel list for the EPG and hands it to the activity's guideScroller
 * adapter, tracking which channel filter the shown list belongs to.
 */
package app.presentation.listeners;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;

import app.db.model.ChannelWithPrograms;

import java.util.Objects;

public final class EpgChannelsObserver implements Observer<PagedList<ChannelWithPrograms>> {
    public final EpgActivity activity;

    @Override
    public final void onChanged(PagedList<ChannelWithPrograms> pagedList) {
        // Clear the old list first when the filter changed.
        if (!Objects.equals(activity.pendingFilter, activity.selectedChannelFilter)) {
            activity.guideScroller.submitList(null);
        }
        // Recorded after the comparison, so a later list under the same filter is submitted
        // without the null reset.
        activity.pendingFilter = activity.selectedChannelFilter;
        activity.guideScroller.submitList(pagedList);
    }

    public EpgChannelsObserver(EpgActivity activity) {
        this.activity = activity;
    }
}
