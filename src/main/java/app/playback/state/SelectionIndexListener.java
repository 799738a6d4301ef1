package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

/**
 * Bridges list selection into a reactive emitter.
 */
public final class SelectionIndexListener implements LeanbackRecyclerView.ItemSelectedListener {
    public final e.a.c_2 emitter;

    public SelectionIndexListener(e.a.c_2 emitter) {
        this.emitter = emitter;
    }

    // Forwards the selected index to the stream unless it has been disposed.
    @Override
    public final void onItemSelected(int selectedIndex) {
        e.a.c_2 emitter = this.emitter;
        Integer valueOf = Integer.valueOf(selectedIndex);
        e.a.i.e.a.b_2.a_2 createEmitter = (e.a.i.e.a.b_2.a_2) emitter;
        // Boxing never yields null here, so in practice only the disposed check matters.
        if (valueOf == null) {
            createEmitter.b(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
        } else if (!((e.a.g.b_2) createEmitter.get() == e.a.i.a.b_2.DISPOSED)) {
            createEmitter.c.onNext(valueOf);
        }
    }
}
