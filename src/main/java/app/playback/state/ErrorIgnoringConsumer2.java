package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import io.reactivex.functions.Consumer;

// Swallows errors from the stream.
public final class ErrorIgnoringConsumer2 implements Consumer<Throwable> {
    public static final ErrorIgnoringConsumer2 INSTANCE = new ErrorIgnoringConsumer2();

    @Override
    public final void accept(Throwable obj) {
        Throwable th = (Throwable) obj;
        int i = PlaylistFragment.defaultIndex;
    }
}
