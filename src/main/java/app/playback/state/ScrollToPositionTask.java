package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

/**
 * Selects a group row with animation and records it as both the current and the last group position.
 */
public final class ScrollToPositionTask implements Runnable {
    public final PlaylistFragment fragment;
    public final int position;

    public ScrollToPositionTask(PlaylistFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public final void run() {
        PlaylistFragment owner = this.fragment;
        int itemPosition = this.position;
        owner.groupsRecyclerView.setSelectedPosition(itemPosition, true);
        owner.groupPosition = itemPosition;
        // Both fields get the same value so a later comparison of the two sees no pending change.
        owner.lastGroupPosition = itemPosition;
    }
}
