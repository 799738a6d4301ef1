package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;

/**
 * Restarts the time indicator updates in the guide.
 */
public final class EpgRefreshRunnable implements Runnable {
    public final EpgActivity activity;

    @Override
    public final void run() {
        EpgActivity epgActivity = this.activity;
        // Read but unused; only the update call has an effect.
        int defaultIndex = EpgActivity.DEFAULT_INDEX;
        epgActivity.startTimeIndicatorUpdates();
    }

    public EpgRefreshRunnable(EpgActivity activity) {
        this.activity = activity;
    }
}
