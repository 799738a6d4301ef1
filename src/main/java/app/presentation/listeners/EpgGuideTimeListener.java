/*
 * Binds an EpgActivity to GuideView's ProgramClickListener interface; the class itself only stores
 * the activity reference passed to its constructor.
 */
package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;
import com.lordatro.jossstreamtv.presentation.view.custom.GuideView;

public final class EpgGuideTimeListener implements GuideView.ProgramClickListener {
    public final EpgActivity activity;

    public EpgGuideTimeListener(EpgActivity activity) {
        this.activity = activity;
    }
}
