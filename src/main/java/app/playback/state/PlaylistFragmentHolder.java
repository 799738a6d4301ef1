package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

/**
 * Holds a reference to the playlist fragment.
 */
public final class PlaylistFragmentHolder {
    public final PlaylistFragment fragment;

    public PlaylistFragmentHolder(PlaylistFragment fragment) {
        this.fragment = fragment;
    }
}
