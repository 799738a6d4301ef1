package core.tv.app.presentation.ui.listener;

import android.view.MotionEvent;
import android.view.View;

/**
 * Stateless, so one shared instance serves the startup web view: a touch gives the view focus (so
 * the page's code field can take input) and is then passed on.
 */
public final class StartupTouchListener implements View.OnTouchListener {
    public static final StartupTouchListener INSTANCE = new StartupTouchListener();

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        // Only an unfocused view asks for focus, so repeated touches leave focus alone.
        if ((action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) && !view.hasFocus()) {
            view.requestFocus();
        }
        // False leaves the event to the view, so the page still gets the touch.
        return false;
    }
}
