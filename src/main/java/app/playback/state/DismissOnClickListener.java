/*
 * Click handler that closes the TrackSelectionDialog it was built with, whichever view was
 * clicked.
 */
package app.playback.state;

import android.view.View;

public final class DismissOnClickListener implements View.OnClickListener {
    public final TrackSelectionDialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public DismissOnClickListener(TrackSelectionDialog dialog) {
        this.dialog = dialog;
    }
}
