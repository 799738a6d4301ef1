/*
 * Binds an EpgActivity to GuideView's DecrementListener interface; the class itself only stores
 * the activity reference passed to its constructor.
 */
package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;
import com.lordatro.jossstreamtv.presentation.view.custom.GuideView;

public final class EpgGuideActionListener implements GuideView.DecrementListener {
    public final EpgActivity activity;

    public EpgGuideActionListener(EpgActivity activity) {
        this.activity = activity;
    }
}
