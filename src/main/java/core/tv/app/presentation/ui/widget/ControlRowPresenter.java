package core.tv.app.presentation.ui.widget;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.lordatro.jossstreamtv.presentation.view.custom.ControlBar;

import java.util.List;

/**
 * What ControlBar reaches through its selection listener: the row of controls (its presenter, the
 * controls' view holders, their adapter and the data bound to the row).
 */
public class ControlRowPresenter {
    /**
     * The listener that ControlBar's selection callback reaches through this row.
     */
    public OnControlSelectedListener onControlSelectedListener;

    /**
     * Declares no methods: it only types the field above.
     */
    public interface OnControlSelectedListener {
    }

    public static class BoundData {
    }

    /**
     * Fields are public so ControlBar's listener, in another package, can read them.
     */
    public static class RowViewHolder {
        public ControlRowPresenter presenter;
        public List<Presenter.ViewHolder> viewHolders;
        public ObjectAdapter adapter;
        public BoundData boundData;

        /**
         * The ControlBar selection listener of a row: focus moving inside the bar selects a control.
         */
        public static class FocusListener implements ControlBar.SelectionListener {
            /**
             * The row this listener reports for.
             */
            public RowViewHolder rowViewHolder;
        }
    }
}
