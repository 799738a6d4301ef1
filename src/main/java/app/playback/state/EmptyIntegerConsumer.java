package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

import io.reactivex.functions.Consumer;

/**
 * Shared instance that ignores every Integer it receives. Reading initialValue has no further
 * effect.
 */
public final class EmptyIntegerConsumer implements Consumer<Object> {
    public static final EmptyIntegerConsumer INSTANCE = new EmptyIntegerConsumer();

    @Override
    public final void accept(Object obj) {
        Integer num = (Integer) obj;
        int initialValue = PlaylistFragment.defaultIndex;
    }
}
