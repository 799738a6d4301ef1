/*
 * Posted task that selects group row 1 in the playlist's group strip and records 1 as
 * groupPosition, while lastGroupPosition keeps the position passed at construction.
 */
package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

public final class PlaylistFocusRunnable implements Runnable {
    public final PlaylistFragment fragment;
    public final int position;

    @Override
    public final void run() {
        fragment.groupsRecyclerView.setSelectedPosition(1, true);
        fragment.groupPosition = 1;
        fragment.lastGroupPosition = position;
    }

    public PlaylistFocusRunnable(PlaylistFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }
}
