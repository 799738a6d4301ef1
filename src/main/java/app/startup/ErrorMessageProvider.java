/*
 * Maps ExoPlayer failures to localized text for the player view. A source error is sorted by its
 * IOException into HTTP status, timeout, unknown host or a generic stream message; every other
 * playback error gets one generic playback message.
 */
package app.startup;

import android.content.Context;
import android.util.Pair;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.lordatro.jossstreamtv.R;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * Turns player and load errors into the text shown on the player view.
 */
public class ErrorMessageProvider implements com.google.android.exoplayer2.util.ErrorMessageProvider<ExoPlaybackException> {

    public final Context context;

    public ErrorMessageProvider(Context context) {
        this.context = context;
    }

    @Override
    public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
        // getSourceException is read only for TYPE_SOURCE, the one type that carries an
        // IOException.
        String message = e.type == ExoPlaybackException.TYPE_SOURCE
                ? getErrorMessage(e.getSourceException())
                : context.getString(R.string.player_error_playback);
        // The first element, the error code, is 0 for every message.
        return Pair.create(0, message);
    }

    public String getErrorMessage(IOException e) {
        if (e instanceof HttpDataSource.InvalidResponseCodeException) {
            // The response code fills the format argument of player_error_http, for example 404.
            return context.getString(R.string.player_error_http, ((HttpDataSource.InvalidResponseCodeException) e).responseCode);
        }
        Throwable cause = e.getCause();
        // A timeout counts whether it is the exception itself or its direct cause; only one level
        // of cause is looked at.
        if (e instanceof SocketTimeoutException || cause instanceof SocketTimeoutException) {
            return context.getString(R.string.player_error_timeout);
        }
        // An unknown host is recognised only as the cause, never as e itself.
        if (cause instanceof UnknownHostException) {
            return context.getString(R.string.player_error_connection);
        }
        return context.getString(R.string.player_error_stream);
    }
}
