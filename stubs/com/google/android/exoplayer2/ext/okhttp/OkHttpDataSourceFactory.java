// Stand-in for ExoPlayer's OkHttp extension (com.google.android.exoplayer2:extension-okhttp), which is
// not served on Maven Central: own code that hands every data source on to the served
// DefaultHttpDataSource with the given user agent. The call factory is kept only for the callers'
// signature.
package com.google.android.exoplayer2.ext.okhttp;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import okhttp3.Call;

public final class OkHttpDataSourceFactory implements DataSource.Factory {

    private final DefaultHttpDataSource.Factory factory;

    /**
     * callFactory is ignored, whereas the real extension sends requests through it.
     */
    public OkHttpDataSourceFactory(Call.Factory callFactory, String userAgent) {
        factory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setAllowCrossProtocolRedirects(true);
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
