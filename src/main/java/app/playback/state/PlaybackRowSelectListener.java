/*
 * Selection listener for the playback controls rows. When controls are enabled, the overlay is
 * visible and isTv is false, selecting an item clicks that item's button view, so moving the
 * selection activates the control. Every selection also sets seekRowSelected, which
 * PlaybackKeyListener reads to decide whether D-pad keys skip.
 */
package app.playback.state;

import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.BaseOnItemViewSelectedListener;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaybackFragment;

public final class PlaybackRowSelectListener implements BaseOnItemViewSelectedListener {
    public final PlaybackFragment fragment;

    public PlaybackRowSelectListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(Presenter.ViewHolder viewHolder, Object row, RowPresenter.ViewHolder rowViewHolder, Object holder) {
        if (fragment.controlsEnabled && fragment.isControlsOverlayVisible() && !fragment.isTv && viewHolder != null) {
            View itemView = viewHolder.view;
            // Only item views that are ViewGroups are searched for a child with id button; items
            // without one are left alone.
            if (itemView instanceof ViewGroup) {
                View button = itemView.findViewById(R.id.button);
                if (button != null) {
                    button.performClick();
                }
            }
        }
        // The flag is true only when the second argument is a PlayPauseAction. Any other value,
        // including null, clears it.
        if (row instanceof PlaybackControlsRow.PlayPauseAction) {
            fragment.seekRowSelected = true;
        } else {
            fragment.seekRowSelected = false;
        }
    }
}
