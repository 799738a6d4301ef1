package app.presentation.listeners;

import androidx.lifecycle.Observer;
import androidx.paging.PagedList;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;

import java.util.Objects;

/**
 * Feeds newly paged channels into the guide list.
 */
public final class EpgChannelsObserver implements Observer {
    public final EpgActivity activity;

    @Override
    public final void onChanged(Object obj) {
        EpgActivity epgActivity = this.activity;
        PagedList pagedList = (PagedList) obj;
        // Clear the old list first when the filter changed.
        if (!Objects.equals(epgActivity.pendingFilter, epgActivity.selectedChannelFilter)) {
            epgActivity.guideScroller.submitList(null);
        }
        // Recorded after the comparison so the next emission of the same filter keeps the list.
        epgActivity.pendingFilter = epgActivity.selectedChannelFilter;
        epgActivity.guideScroller.submitList(pagedList);
    }

    public EpgChannelsObserver(EpgActivity activity) {
        this.activity = activity;
    }
}
