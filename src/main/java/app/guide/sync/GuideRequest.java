package app.guide.sync;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request.Builder;

/**
 * Holds the client, the request builder and the url of a guide file request
 */
public class GuideRequest {
    /**
     * The default media type for requesting guide
     */
    public static final MediaType DEFAULT_MEDIA_TYPE;

    static {
        // If the media type cannot be parsed, DEFAULT_MEDIA_TYPE stays null, so callers must
        // handle null.
        MediaType mimeType;
        try {
            mimeType = MediaType.get("application/octet-stream");
        }catch (IllegalArgumentException i){
            mimeType = null;
        }
        DEFAULT_MEDIA_TYPE = mimeType;
    }

    public final OkHttpClient client;
    public final Builder requestBuilder;
    public final String url;

    public GuideRequest(OkHttpClient client, Builder requestBuilder, String url) {
        this.requestBuilder = requestBuilder;
        this.client = client;
        this.url = url;
    }
}
