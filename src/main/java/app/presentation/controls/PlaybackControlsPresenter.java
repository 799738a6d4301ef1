package app.presentation.controls;

import androidx.leanback.widget.RowPresenter;

/**
 * The playback controls row as ControlBarPresenter sees it: the bound item of a control bar
 * remembers the row's view holder, whose item-clicked listener gets each clicked control.
 */
public class PlaybackControlsPresenter {

    public static class BoundData extends ControlBarPresenter.ControlBarItem {
        /**
         * Set when the row is bound; clicked controls are reported through this holder's listener.
         */
        public RowPresenter.ViewHolder rowViewHolder;
    }
}
