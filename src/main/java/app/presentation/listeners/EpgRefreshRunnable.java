/*
 * Runnable that calls EpgActivity.startTimeIndicatorUpdates() on whichever thread runs it, so the
 * call can be posted or scheduled.
 */
package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;

public final class EpgRefreshRunnable implements Runnable {
    public final EpgActivity activity;

    @Override
    public final void run() {
        activity.startTimeIndicatorUpdates();
    }

    public EpgRefreshRunnable(EpgActivity activity) {
        this.activity = activity;
    }
}
