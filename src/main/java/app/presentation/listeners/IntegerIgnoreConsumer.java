/*
 * Consumer that discards every Integer it receives; the one shared INSTANCE avoids creating a new
 * object for each use.
 */
package app.presentation.listeners;

import io.reactivex.functions.Consumer;

public final class IntegerIgnoreConsumer implements Consumer<Integer> {
    public static final IntegerIgnoreConsumer INSTANCE = new IntegerIgnoreConsumer();

    @Override
    public final void accept(Integer integer) {
    }
}
