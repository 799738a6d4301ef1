/*
 * Binds a StartupActivity to InitializerWebView's OnInitializedListener interface; the class
 * itself only stores the activity passed to its constructor.
 */
package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;
import com.lordatro.jossstreamtv.ui.InitializerWebView;

public final class StartupWebViewListener implements InitializerWebView.OnInitializedListener {
    public final StartupActivity activity;

    public StartupWebViewListener(StartupActivity activity) {
        this.activity = activity;
    }
}
