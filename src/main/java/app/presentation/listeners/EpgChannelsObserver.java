package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;

import java.util.Objects;

/**
 * Feeds newly paged channels into the guide list.
 */
public final class EpgChannelsObserver implements b.o.t {
    public final EpgActivity activity;

    @Override
    public final void a(Object obj) {
        EpgActivity epgActivity = this.activity;
        b.t.i_2 pagedList = (b.t.i_2) obj;
        // Clear the old list first when the filter changed.
        if (!Objects.equals(epgActivity.pendingFilter, epgActivity.selectedChannelFilter)) {
            epgActivity.guideScroller.channelList.d(null);
        }
        // Recorded after the comparison so the next emission of the same filter keeps the list.
        epgActivity.pendingFilter = epgActivity.selectedChannelFilter;
        epgActivity.guideScroller.channelList.d(pagedList);
    }

    public EpgChannelsObserver(EpgActivity activity) {
        this.activity = activity;
    }
}
