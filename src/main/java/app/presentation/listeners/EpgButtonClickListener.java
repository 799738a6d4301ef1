/*
 * Forwards any click on the view it is attached to into EpgActivity.scrollBackward(), ignoring
 * which view was clicked; the activity does the scrolling.
 */
package app.presentation.listeners;

import android.view.View;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;

public final class EpgButtonClickListener implements View.OnClickListener {
    public final EpgActivity activity;

    @Override
    public final void onClick(View view) {
        this.activity.scrollBackward();
    }

    public EpgButtonClickListener(EpgActivity activity) {
        this.activity = activity;
    }
}
