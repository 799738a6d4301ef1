package app.startup;

import android.content.Context;

import common.tv.app.ui.listeners.GuideListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The guide's time window: scale header segments of interval seconds each (two hours), starting at
 * the current time rounded down to the half hour. Window bounds are in seconds, startTime in ms.
 */
public class EpgConfig {
    /**
     * Locale.US keeps day and month names in English whatever the device language.
     */
    public static final DateFormat DAY_FORMAT = new SimpleDateFormat("EEE, d MMM", Locale.US);

    public final DateFormat timeFormat;
    /**
     * Seconds per header segment; 1800 s × 4 segments gives a 7200 s window.
     */
    public int interval = 1800;
    public int scale = 4;
    public long startTime;
    public int windowStart;
    public int windowEnd;

    public EpgConfig(Context context, GuideListener listener) {
        // Follows the device's 12- or 24-hour setting.
        timeFormat = android.text.format.DateFormat.getTimeFormat(context);
        long intervalMillis = interval * 1000L;
        // Integer division rounds down to the half hour: 10:47:12 becomes 10:30:00.
        startTime = System.currentTimeMillis() / intervalMillis * intervalMillis;
        load(startTime, listener);
    }

    // Sets the window to start at startMillis and hands its labels to the listener.
    public void load(long startMillis, GuideListener listener) {
        // Epoch seconds are kept as an int, which holds values only up to 2,147,483,647.
        windowStart = (int) (startMillis / 1000L);
        windowEnd = windowStart + interval * scale;
        String[] segmentTimes = new String[scale];
        for (int i = 0; i < scale; i++) {
            // The 1000L factor makes the product a long before it is added to startMillis.
            segmentTimes[i] = timeFormat.format(new Date(startMillis + i * interval * 1000L));
        }
        if (listener != null) {
            listener.onGuideWindowLoaded(formatDate(new Date(startMillis)), segmentTimes);
        }
    }

    public static String formatDate(Date date) {
        return DAY_FORMAT.format(date);
    }
}
