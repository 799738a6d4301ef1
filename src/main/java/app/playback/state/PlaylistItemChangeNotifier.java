/*
 * Completion callback that redraws the one channel row at its stored position and then dismisses
 * the channel menu dialog.
 */
package app.playback.state;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

public final class PlaylistItemChangeNotifier implements PlaylistFragment.Callback {
    public final PlaylistFragment fragment;

    public final int position;

    @Override
    public final void onComplete() {
        final RecyclerView.Adapter channelAdapter = fragment.channelAdapter;
        // With no channel adapter the method returns early, and the menu dialog stays open.
        if (channelAdapter == null) {
            return;
        }
        // Only the row at the stored position is redrawn; the rest of the list is not rebound.
        channelAdapter.notifyItemChanged(position);
        DialogFragment menuDialog = fragment.channelMenuDialog;
        if (menuDialog != null) {
            menuDialog.dismissAllowingStateLoss();
        }
    }

    public PlaylistItemChangeNotifier(final PlaylistFragment fragment, final int position) {
        this.fragment = fragment;
        this.position = position;
    }
}
