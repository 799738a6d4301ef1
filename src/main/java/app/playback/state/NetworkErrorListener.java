/*
 * Decides whether a media load error should be shown to the user. If so, it posts an
 * ErrorMessageUpdater for the owning player fragment onto the UI thread.
 */
package app.playback.state;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.upstream.HttpDataSource;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketTimeoutException;

import app.model.LoadErrorPolicy;

public final class NetworkErrorListener implements LoadErrorPolicy.LoadErrorHandler {
    public final PlayerFragment owner;

    public NetworkErrorListener(PlayerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onLoadError(int kind, long time, IOException error, int errorCount) {
        // Read once: this may run off the main thread while the fragment detaches.
        FragmentActivity activity = owner.getActivity();
        // An error is shown for a socket timeout or once errorCount passes 10 (for example, an
        // 11th failure of any IOException), but never for an EOFException.
        if (activity != null && ((error instanceof SocketTimeoutException) || errorCount > 10) && !(error instanceof EOFException)) {
            // Also skips an HttpDataSourceException whose cause is an IOException caused by an
            // EOFException; instanceof is false on null, so short cause chains pass this check.
            if (!(error instanceof HttpDataSource.HttpDataSourceException) || !(error.getCause() instanceof IOException) || !(error.getCause().getCause() instanceof EOFException)) {
                activity.runOnUiThread(new ErrorMessageUpdater(owner, error));
            }
        }
    }
}
