/*
 * When the list reports an over-scroll on its "before" side, focus moves to the activity's channel
 * filter; the key flag is ignored.
 */
package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;
import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

public class EpgOverScrollListener implements LeanbackRecyclerView.OverScrollListener {

    public final EpgActivity activity;

    public EpgOverScrollListener(EpgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOverScrollBefore(boolean key) {
        activity.channelFilter.requestFocus();
    }

    /**
     * Over-scroll on the "after" side is left unhandled.
     */
    @Override
    public void onOverScrollAfter(boolean key) {
    }
}
