/*
 * Key handler for the playback fragment that acts only while the seek row is selected. Right and
 * Left skip forward or backward through the fragment's player glue. Up, Back, Escape and gamepad B
 * show the controls and set controlsEnabled to false. Each of these keys is consumed, and any
 * other key is passed on.
 */
package app.playback.state;

import android.view.KeyEvent;
import android.view.View;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaybackFragment;

import java.util.Objects;

public final class PlaybackKeyListener implements View.OnKeyListener {
    public final PlaybackFragment fragment;

    public PlaybackKeyListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        Objects.requireNonNull(fragment);
        // Key-up events always return false, so skips happen on down events, including the
        // repeated down events of a held key.
        if (event.getAction() == KeyEvent.ACTION_UP || !fragment.seekRowSelected) {
            return false;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            fragment.playerGlue.skipForward();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            fragment.playerGlue.skipBackward();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            fragment.setControlsVisible(true);
            fragment.controlsEnabled = false;
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE || keyCode == KeyEvent.KEYCODE_BUTTON_B) {
            fragment.setControlsVisible(true);
            fragment.controlsEnabled = false;
            return true;
        }
        return false;
    }
}
