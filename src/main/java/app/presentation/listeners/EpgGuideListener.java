/*
 * Binds an EpgActivity to GuideView's IncrementListener interface; the class itself only stores
 * the activity reference passed to its constructor.
 */
package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.EpgActivity;
import com.lordatro.jossstreamtv.presentation.view.custom.GuideView;

public final class EpgGuideListener implements GuideView.IncrementListener {
    public final EpgActivity activity;

    public EpgGuideListener(EpgActivity activity) {
        this.activity = activity;
    }
}
