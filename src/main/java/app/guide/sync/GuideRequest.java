package app.guide.sync;

import com.codecs.common.Builder;

import i.t;
import i.u;

/**
 * Holds the client, the request builder and the url of a guide file request
 */
public class GuideRequest {
    /**
     * The default media type for requesting guide
     */
    public static final t DEFAULT_MEDIA_TYPE;

    static {
        // If the media type cannot be parsed, DEFAULT_MEDIA_TYPE stays null, so callers must
        // handle null.
        t mimeType;
        try {
            mimeType = t.a("application/octet-stream");
        }catch (IllegalArgumentException i){
            mimeType = null;
        }
        DEFAULT_MEDIA_TYPE = mimeType;
    }

    public final u client;
    public final Builder requestBuilder;
    public final String url;

    public GuideRequest(u client, Builder requestBuilder, String url) {
        this.requestBuilder = requestBuilder;
        this.client = client;
        this.url = url;
    }
}
