package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import io.reactivex.functions.Consumer;

// Swallows errors from the stream.
public final class FavoriteMoveErrorIgnoringConsumer implements Consumer<Throwable> {
    public static final FavoriteMoveErrorIgnoringConsumer INSTANCE = new FavoriteMoveErrorIgnoringConsumer();

    @Override
    public final void accept(Throwable obj) {
        Throwable th = (Throwable) obj;
        int i = PlaylistFragment.defaultIndex;
    }
}
