/*
 * Posted task that hides the PlaylistFragment's channelPlaying label with GONE, so the label also
 * gives up its layout space; it does nothing when the label view is null.
 */
package app.playback.state;

import android.view.View;
import android.widget.TextView;

import com.lordatro.jossstreamtv.presentation.view.fragments.PlaylistFragment;

public final class HideChannelPlayingRunnable implements Runnable {
    public final PlaylistFragment fragment;

    @Override
    public final void run() {
        TextView channelPlaying = fragment.channelPlaying;
        if (channelPlaying != null) {
            channelPlaying.setVisibility(View.GONE);
        }
    }

    public HideChannelPlayingRunnable(PlaylistFragment fragment) {
        this.fragment = fragment;
    }
}
