package app.playback.state;

import io.reactivex.functions.Consumer;

/**
 * Shared instance that ignores every Integer it receives.
 */
public final class EmptyIntegerConsumer implements Consumer<Object> {
    public static final EmptyIntegerConsumer INSTANCE = new EmptyIntegerConsumer();

    @Override
    public final void accept(Object result) {
    }
}
