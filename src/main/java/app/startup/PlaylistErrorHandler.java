package app.startup;

import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

import io.reactivex.functions.Consumer;

/**
 * A failed activation request (no answer, HTTP error, unreadable reply) shows the error panel with
 * its retry button.
 */
public class PlaylistErrorHandler implements Consumer<Throwable> {
    /**
     * The loader's view must be a StartupActivity, or the cast in accept fails.
     */
    public final PlaylistLoader loader;

    public PlaylistErrorHandler(PlaylistLoader loader) {
        this.loader = loader;
    }

    @Override
    public void accept(Throwable throwable) {
        // A throwable without a message still shows text: the fixed fallback.
        String message = throwable.getMessage();
        ((StartupActivity) loader.view).showError(message == null ? "An error occurred" : message);
    }
}
