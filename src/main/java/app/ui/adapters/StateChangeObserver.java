package app.ui.adapters;

import java.util.Objects;

public final class StateChangeObserver implements b.t.a_2.b_2 {
    public final ContentRows target;

    /**
     * Ignores both states; throws NullPointerException on a change only if target is null.
     */
    @Override
    public final void a(b.t.i_2 previousState, b.t.i_2 currentState) {
        Objects.requireNonNull(target);
    }

    public StateChangeObserver(ContentRows target) {
        this.target = target;
    }
}
