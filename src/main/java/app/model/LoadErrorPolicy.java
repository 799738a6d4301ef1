package app.model;

import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;

import java.io.IOException;

/**
 * The players' load-error policy: ExoPlayer's default retry rules, with every load error also
 * reported to the listener (data type, load duration, error, error count).
 */
public class LoadErrorPolicy extends DefaultLoadErrorHandlingPolicy {

    /**
     * Optional; with none set, errors still get the default delay but are not reported.
     */
    public LoadErrorHandler listener;

    @Override
    public long getRetryDelayMsFor(LoadErrorInfo loadErrorInfo) {
        if (listener != null) {
            listener.onLoadError(loadErrorInfo.mediaLoadData.dataType, loadErrorInfo.loadEventInfo.loadDurationMs,
                    loadErrorInfo.exception, loadErrorInfo.errorCount);
        }
        // The delay is the default policy's, unchanged; the listener only observes each failed
        // attempt.
        return super.getRetryDelayMsFor(loadErrorInfo);
    }

    public interface LoadErrorHandler {
        void onLoadError(int dataType, long loadDurationMs, IOException error, int errorCount);
    }
}
