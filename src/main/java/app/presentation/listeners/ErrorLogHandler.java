package app.presentation.listeners;

import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import app.db.model.Channel;

/**
 * Shared error consumer; errors are read and then dropped.
 */
public final class ErrorLogHandler implements e.a.h.c_2 {
    public static final ErrorLogHandler INSTANCE = new ErrorLogHandler();

    @Override
    public final void accept(Object obj) {
        Throwable error = (Throwable) obj;
        Channel channel = PlaybackActivity.pendingChannel;
    }
}
