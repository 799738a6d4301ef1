/*
 * Completion callback for the playlist fragment. It dismisses the channel menu dialog and then
 * refreshes the groups adapter and the channel adapter.
 */
package app.playback.state;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

public final class PlaylistAdapterRefresher implements PlaylistFragment.Callback {
    public final PlaylistFragment fragment;

    @Override
    public final void onComplete() {
        // The steps are nested. With no menu dialog nothing is refreshed, and the channel adapter
        // is refreshed only when a groups adapter exists. dismissAllowingStateLoss lets the
        // dismissal go through even after the fragment's state has been saved.
        DialogFragment dialog = fragment.channelMenuDialog;
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            RecyclerView.Adapter groupsAdapter = fragment.groupsAdapter;
            if (groupsAdapter != null) {
                groupsAdapter.notifyDataSetChanged();
                RecyclerView.Adapter channelAdapter = fragment.channelAdapter;
                if (channelAdapter != null) {
                    channelAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public PlaylistAdapterRefresher(final PlaylistFragment fragment) {
        this.fragment = fragment;
    }
}
