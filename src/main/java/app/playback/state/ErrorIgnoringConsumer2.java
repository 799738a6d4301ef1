package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

// Swallows errors from the stream.
public final class ErrorIgnoringConsumer2 implements e.a.h.c_2 {
    public static final ErrorIgnoringConsumer2 INSTANCE = new ErrorIgnoringConsumer2();

    @Override
    public final void accept(Object obj) {
        Throwable th = (Throwable) obj;
        int i = PlaylistFragment.defaultIndex;
    }
}
