package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.db.model.Channel;
import io.reactivex.functions.Consumer;

/**
 * Shared error consumer; errors are read and then dropped.
 */
public final class ErrorLogHandler implements Consumer<Throwable> {
    public static final ErrorLogHandler INSTANCE = new ErrorLogHandler();

    @Override
    public final void accept(Throwable error) {
        Channel channel = PlaybackActivity.pendingChannel;
    }
}
