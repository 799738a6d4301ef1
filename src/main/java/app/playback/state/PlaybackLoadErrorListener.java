/*
 * Load-error hook for playback that picks which failures get a visible message. For those, it
 * posts a PlaybackErrorMessageTask to the activity's UI thread.
 */
package app.playback.state;

import androidx.fragment.app.FragmentActivity;

import app.model.LoadErrorPolicy;

import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaybackFragment;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;

public final class PlaybackLoadErrorListener implements LoadErrorPolicy.LoadErrorHandler {
    public final PlaybackFragment fragment;

    public PlaybackLoadErrorListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoadError(int elementId, long duration, IOException ex, int bytesSent) {
        // Read once: this may run off the main thread while the fragment detaches.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            // Only socket timeouts, or errors with bytesSent above 3, go on. For example, a plain
            // IOException with bytesSent 2 is ignored, while the same error with bytesSent 4
            // passes.
            if ((ex instanceof SocketTimeoutException) || bytesSent > 3) {
                // End-of-stream failures are excluded. That covers a bare EOFException and an
                // HttpDataSourceException whose cause is an IOException caused in turn by an
                // EOFException.
                if (!(ex instanceof EOFException) &&
                    !((ex instanceof HttpDataSource.HttpDataSourceException) && (ex.getCause() instanceof IOException) && ex.getCause().getCause() instanceof EOFException)) {
                    activity.runOnUiThread(new PlaybackErrorMessageTask(fragment, ex));
                }
            }
        }
    }
}
