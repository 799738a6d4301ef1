/*
 * Stateless RxJava error callback. The single shared INSTANCE can be passed wherever a
 * Consumer<Throwable> is needed, and accept neither logs nor rethrows.
 */
package app.playback.state;

import io.reactivex.functions.Consumer;

// Swallows errors from the stream.
public final class FavoriteMoveErrorIgnoringConsumer implements Consumer<Throwable> {
    public static final FavoriteMoveErrorIgnoringConsumer INSTANCE = new FavoriteMoveErrorIgnoringConsumer();

    @Override
    public final void accept(Throwable error) {
    }
}
