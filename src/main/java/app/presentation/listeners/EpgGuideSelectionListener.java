/*
 * Binds an EpgActivity to GuideView's ProgramSelectedListener interface; the class itself only
 * stores the activity reference passed to its constructor.
 */
package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;
import com.lordatro.jossstreamtv.presentation.view.custom.GuideView;

public final class EpgGuideSelectionListener implements GuideView.ProgramSelectedListener {
    public final EpgActivity activity;

    public EpgGuideSelectionListener(EpgActivity activity) {
        this.activity = activity;
    }
}
