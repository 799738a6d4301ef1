/*
 * RxJava source for group positions. Each subscription installs on the fragment's groups
 * RecyclerView a SelectionIndexListener bound to that subscriber's emitter. Nothing is removed on
 * disposal; the listener checks isDisposed before it emits.
 */
package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class PlaylistFragmentHolder implements ObservableOnSubscribe<Integer> {
    public final PlaylistFragment fragment;

    public PlaylistFragmentHolder(PlaylistFragment fragment) {
        this.fragment = fragment;
    }

    // the group strip's selections are the source of the group positions
    @Override
    public final void subscribe(ObservableEmitter<Integer> emitter) {
        fragment.groupsRecyclerView.setOnItemSelectedListener(new SelectionIndexListener(emitter));
    }
}
