package core.tv.app.presentation.ui.widget;

import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

/**
 * The playback controls row as ControlBar sees it: the bound data points at the row's holder, which
 * keeps the selected control and reports it to the row's item-selected listener.
 */
public class PlaybackControlsPresenter {

    /**
     * Lets the row's bound data lead back to the holder that keeps the selection.
     */
    public static class ControlsBoundData extends ControlRowPresenter.BoundData {
        public ControlsViewHolder controlsViewHolder;
    }

    public static class ControlsViewHolder {
        public RowPresenter.ViewHolder rowViewHolder;
        public Presenter.ViewHolder selectedViewHolder;
        public Object selectedItem;

        /**
         * Reports the selected control to the row's item-selected listener while the row is selected.
         */
        public void onSelectionChanged() {
            // Without a holder, or while the row is unselected, the selection is kept but not
            // reported.
            if (rowViewHolder == null || !rowViewHolder.isSelected()) {
                return;
            }
            // A row without a listener ignores the change.
            BaseOnItemViewSelectedListener listener = rowViewHolder.getOnItemViewSelectedListener();
            if (listener != null) {
                listener.onItemSelected(selectedViewHolder, selectedItem, rowViewHolder, rowViewHolder.getRow());
            }
        }
    }
}
