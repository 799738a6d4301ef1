/*
 * Lookup tables for video formats: formatNames turns a line count into a progressive format name,
 * resolutionByFormat turns a format name into a resolution class, and describeResolution labels a
 * frame size directly.
 */
package app.tv.ui;

import android.annotation.SuppressLint;
import android.util.SparseArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Video resolutions, formats and aspect ratios
 */
public  class VideoFormats {

    public static final Map<String, String> resolutionByFormat;

    /**
     * Keyed by vertical line count; only progressive formats appear here, while the interlaced
     * names exist only in resolutionByFormat.
     */
    public static final SparseArray<String> formatNames = new SparseArray<>();

    static {
        formatNames.put(480, "VIDEO_FORMAT_480P");
        formatNames.put(576, "VIDEO_FORMAT_576P");
        formatNames.put(720, "VIDEO_FORMAT_720P");
        formatNames.put(1080, "VIDEO_FORMAT_1080P");
        formatNames.put(2160, "VIDEO_FORMAT_2160P");
        formatNames.put(4320, "VIDEO_FORMAT_4320P");

        resolutionByFormat = new HashMap<>();
        resolutionByFormat.put("VIDEO_FORMAT_480I", "VIDEO_RESOLUTION_SD");
        resolutionByFormat.put("VIDEO_FORMAT_480P", "VIDEO_RESOLUTION_ED");
        resolutionByFormat.put("VIDEO_FORMAT_576I", "VIDEO_RESOLUTION_SD");
        resolutionByFormat.put("VIDEO_FORMAT_576P", "VIDEO_RESOLUTION_ED");
        resolutionByFormat.put("VIDEO_FORMAT_720P", "VIDEO_RESOLUTION_HD");
        resolutionByFormat.put("VIDEO_FORMAT_1080I", "VIDEO_RESOLUTION_HD");
        resolutionByFormat.put("VIDEO_FORMAT_1080P", "VIDEO_RESOLUTION_FHD");
        resolutionByFormat.put("VIDEO_FORMAT_2160P", "VIDEO_RESOLUTION_UHD");
        resolutionByFormat.put("VIDEO_FORMAT_4320P", "VIDEO_RESOLUTION_UHD");
    }


    public enum AspectRatio {
        ASPECT_RATIO_4_3(4, 3),
        ASPECT_RATIO_5_4(5, 4),
        ASPECT_RATIO_16_9(16, 9),
        ASPECT_RATIO_21_9(21, 9);

        public final int widthRatio;
        public final int heightRatio;

        AspectRatio(int wr, int hr) {
            this.widthRatio = wr;
            this.heightRatio = hr;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public String toString() {
            // Prints the ratio as width:height, such as 16:9.
            return String.format("%d:%d", widthRatio, heightRatio);
        }
    }

    /**
     * Both dimensions must reach a tier's minimum, checked from the highest down: 1920 by 800
     * misses Full HD on height but passes HD, so it returns HD; anything below 704 by 480 gives an
     * empty string.
     */
    public static String describeResolution(int w, int h) {
        if (w >= 2048 && h >= 1536) {
            return "Ultra HD";
        } else if (w >= 1920 && h >= 1080) {
            return "Full HD";
        } else if (w >= 1280 && h >= 720) {
            return "HD";
        } else if (w >= 704 && h >= 480) {
            return "SD";
        } else {
            return "";
        }
    }
}
