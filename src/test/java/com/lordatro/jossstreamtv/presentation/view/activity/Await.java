package com.lordatro.jossstreamtv.presentation.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.MediaItem;

import java.time.Duration;

/** Waits for a condition while running the main looper; background work runs on real threads. */
final class Await {
    /**
     * May throw, so a condition can query the database or views directly.
     */
    interface Condition {
        boolean holds() throws Exception;
    }

    static void until(Condition condition, long timeoutMillis) throws Exception {
        long end = SystemClock.uptimeMillis() + timeoutMillis;
        while (true) {
            // Runs posted main-looper work before checking, so results already posted count.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            // The condition is always checked once before the deadline is.
            assertTrue("timed out", SystemClock.uptimeMillis() < end);
            Thread.sleep(50);
            // The real sleep lets background threads work. idleFor moves Robolectric's clock 100
            // ms so delayed main-looper work runs, and the deadline is read from that clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** The stream the player of a playback screen has, or null before it has one. */
    static String playing(PlaybackActivity playback) {
        // Null until the fragment has built its player.
        if (playback.playerFragment.player == null) return null;
        MediaItem item = playback.playerFragment.player.getCurrentMediaItem();
        return item == null || item.playbackProperties == null ? null : item.playbackProperties.uri.toString();
    }
}
