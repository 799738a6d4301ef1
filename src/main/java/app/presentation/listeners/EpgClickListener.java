/*
 * Forwards any click on its view to EpgActivity.scrollForward(), the counterpart of the
 * backward-scrolling click listener; the clicked view is ignored.
 */
package app.presentation.listeners;

import android.view.View;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;

public final class EpgClickListener implements View.OnClickListener {
    public final EpgActivity activity;

    @Override
    public final void onClick(View view) {
        activity.scrollForward();
    }

    public EpgClickListener(EpgActivity activity) {
        this.activity = activity;
    }
}
