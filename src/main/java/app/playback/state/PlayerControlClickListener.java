/*
 * Click handler that runs only when the player fragment has a listener. It first hides the control
 * view if that view is showing, then reports onPlayerControlClick. With no listener the click does
 * nothing, and the controls are not hidden either.
 */
package app.playback.state;

import android.view.View;

import com.lordatro.jossstreamtv.presentation.view.custom.PlayerControlView;

public final class PlayerControlClickListener implements View.OnClickListener {
    public final PlayerFragment fragment;

    public PlayerControlClickListener(PlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (fragment.listener != null) {
            PlayerControlView controlView = fragment.controlView;
            if (controlView != null && controlView.isShowing()) {
                fragment.controlView.hide();
            }
            fragment.listener.onPlayerControlClick();
        }
    }
}
