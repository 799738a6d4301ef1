// Stand-in for ExoPlayer's RTMP extension (com.google.android.exoplayer2:extension-rtmp), which is
// not served on Maven Central and needs a native librtmp: own code whose data sources fail to open,
// so an rtmp:// channel reports a load error instead of playing.
package com.google.android.exoplayer2.ext.rtmp;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;

public final class RtmpDataSourceFactory implements DataSource.Factory {

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private Uri uri;

            @Override
            public void addTransferListener(TransferListener transferListener) {
            }

            @Override
            public long open(DataSpec dataSpec) throws IOException {
                uri = dataSpec.uri;
                throw new IOException("RTMP is not supported: " + uri);
            }

            @Override
            public int read(byte[] buffer, int offset, int length) throws IOException {
                throw new IOException("RTMP is not supported");
            }

            @Override
            public Uri getUri() {
                return uri;
            }

            @Override
            public void close() {
                uri = null;
            }
        };
    }
}
