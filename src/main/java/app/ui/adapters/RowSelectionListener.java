/*
 * Keeps the ChannelNavigator row holder for whose GuideRow it is installed as the selected-change
 * listener.
 */
package app.ui.adapters;

import com.lordatro.jossstreamtv.presentation.view.custom.GuideRow;

public final class RowSelectionListener implements GuideRow.OnSelectedChangeListener {
    public final ChannelNavigator.ProgramRowHolder row;

    public RowSelectionListener(ChannelNavigator.ProgramRowHolder row) {
        this.row = row;
    }
}
