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
        fragment.groupsRecyclerView.setSelectedPosition(position, true);
        fragment.groupPosition = position;
        // Both fields get the same value so a later comparison of the two sees no pending change.
        fragment.lastGroupPosition = position;
    }
}
