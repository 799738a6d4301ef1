/*
 * Supplies one stateless RxJava Throwable consumer through INSTANCE, so subscriptions can share it
 * instead of creating their own.
 */
package app.presentation.listeners;

import io.reactivex.functions.Consumer;

/**
 * Shared error consumer; errors are dropped.
 */
public final class ErrorLogHandler implements Consumer<Throwable> {
    public static final ErrorLogHandler INSTANCE = new ErrorLogHandler();

    @Override
    public final void accept(Throwable error) {
    }
}
