package common.imaging.loading;

import android.view.View;

import com.bumptech.glide.Glide;

/**
 * Cancels an image load pending on a view (Glide 3).
 */
public final class ImageRequests {
    /**
     * Call before reusing the view, so a stale load cannot land in it.
     */
    public static void clear(View view) {
        Glide.clear(view);
    }
}
