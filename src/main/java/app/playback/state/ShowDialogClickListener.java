package app.playback.state;

import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

/**
 * Opens the track selection dialog for the player fragment. The owner's trackDialogShown flag keeps a
 * second dialog from opening while one is already shown.
 */
public final class ShowDialogClickListener implements View.OnClickListener {
    public final PlayerFragment owner;

    public ShowDialogClickListener(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        DefaultTrackSelector trackSelector = owner.trackSelector;
        if (trackSelector != null && !owner.trackDialogShown && TrackSelectionDialog.hasTrackSelections(trackSelector)) {
            // Set before the dialog is built, so a repeated click is ignored until the dismiss
            // listener handles it.
            owner.trackDialogShown = true;
            DialogFragment dialog = TrackSelectionDialog.newInstance(owner.trackSelector, new TrackDialogDismissListener(owner));
            // A detached fragment has no activity, so the dialog is built but not shown.
            if (owner.getActivity() != null) {
                dialog.show(owner.getActivity().getSupportFragmentManager(), null);
            }
        }
    }
}
