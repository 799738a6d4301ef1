/*
 * Adapts the custom RecyclerView's ItemSelectedListener to an RxJava ObservableEmitter, so the
 * observable from PlaylistFragmentHolder gets one onNext value for each selected index. The stream
 * is never completed from here.
 */
package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.custom.LeanbackRecyclerView;

import io.reactivex.ObservableEmitter;

public final class SelectionIndexListener implements LeanbackRecyclerView.ItemSelectedListener {
    public final ObservableEmitter<Integer> emitter;

    public SelectionIndexListener(ObservableEmitter<Integer> emitter) {
        this.emitter = emitter;
    }

    // Forwards the selected index to the stream unless it has been disposed.
    @Override
    public final void onItemSelected(int selectedIndex) {
        Integer value = Integer.valueOf(selectedIndex);
        if (value == null) {
            emitter.onError(new NullPointerException("onNext called with null. Null values are generally not allowed in 2.x operators and sources."));
        } else if (!emitter.isDisposed()) {
            emitter.onNext(value);
        }
    }
}
