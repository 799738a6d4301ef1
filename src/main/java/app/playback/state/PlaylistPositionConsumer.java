/*
 * Handles a newly chosen group index in the playlist. When the groups adapter has a label for the
 * index, the fragment records it, marks the group as changed, schedules clearListRunnable after
 * 500 ms and tells the view model which group to select.
 */
package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import app.ui.adapters.PlaylistAdapter;
import io.reactivex.functions.Consumer;

public final class PlaylistPositionConsumer implements Consumer<Integer> {
    public final PlaylistFragment fragment;

    public PlaylistPositionConsumer(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Integer num) {
        PlaylistAdapter playlistAdapter = fragment.groupsAdapter;
        if (playlistAdapter != null) {
            String groupName = playlistAdapter.getLabel(num);
            if (groupName != null) {
                fragment.groupPosition = num;
                fragment.groupChanged = true;
                // Each accepted index posts another delayed run, and earlier posts are not
                // removed.
                fragment.handler.postDelayed(fragment.clearListRunnable, 500);
                // Index 1 selects with an empty group name instead of its label.
                if (num.intValue() == 1) {
                    fragment.viewModel.setSelectedGroup("", false);
                    return;
                }
                fragment.viewModel.setSelectedGroup(groupName, false);
            }
        }
    }
}
