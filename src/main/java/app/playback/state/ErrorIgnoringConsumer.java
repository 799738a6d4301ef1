/*
 * Shared RxJava error callback that accepts every Throwable and does nothing with it.
 */
package app.playback.state;

import io.reactivex.functions.Consumer;

public final class ErrorIgnoringConsumer implements Consumer<Throwable> {
    /**
     * Holds no state, so this single instance can serve every subscription.
     */
    public static final ErrorIgnoringConsumer INSTANCE = new ErrorIgnoringConsumer();

    @Override
    public final void accept(Throwable error) {
    }
}
