/*
 * Integer consumer whose accept does nothing, used through a single shared static INSTANCE rather
 * than new objects.
 */
package app.presentation.listeners;

import io.reactivex.functions.Consumer;

public final class IntegerNoopConsumer implements Consumer<Integer> {

    public static final IntegerNoopConsumer INSTANCE = new IntegerNoopConsumer();

    @Override
    public final void accept(Integer integer) {
        // do not do action
    }
}
