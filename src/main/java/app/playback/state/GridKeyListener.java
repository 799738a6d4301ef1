/*
 * Key filter for the HUD menu grid. From the key code and the grid's selected position it decides
 * whether an event is consumed here or left to the GridView's own handling.
 */
package app.playback.state;

import android.view.KeyEvent;
import android.view.View;

import app.tv.ui.TvUtils;

public final class GridKeyListener implements View.OnKeyListener {
    public final HudFragment menuFragment;

    public GridKeyListener(HudFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    // Swallows keys that would move focus off the edges of the grid.
    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning true consumes the key. Once the adapter and grid exist, these keys return
        // false: Select, Back, Escape and gamepad B; Up from position 4 onward; Down from
        // positions 0 to 3; and Left or Right away from the first and last items. For example, Up
        // at position 2 is consumed, while Up at position 6 is passed on. Any other key is
        // consumed, and so is every key while the adapter or grid is null. Down and up actions are
        // treated alike.
        return menuFragment.adapter == null || menuFragment.gridView == null
                || !TvUtils.isSelectKey(keyCode)
                && (keyCode != KeyEvent.KEYCODE_DPAD_UP || menuFragment.gridView.getSelectedItemPosition() <= 3)
                && (keyCode != KeyEvent.KEYCODE_DPAD_DOWN || menuFragment.gridView.getSelectedItemPosition() >= 4)
                && keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_ESCAPE
                && keyCode != KeyEvent.KEYCODE_BUTTON_B
                && (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT && keyCode != KeyEvent.KEYCODE_DPAD_LEFT
                || menuFragment.gridView.getSelectedItemPosition() == 0 && keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                || menuFragment.gridView.getSelectedItemPosition() == menuFragment.adapter.getCount() - 1
                && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT);
    }
}
