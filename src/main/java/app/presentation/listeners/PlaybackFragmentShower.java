package app.presentation.listeners;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

/**
 * Shows the volume fragment with fade animations.
 */
public final class PlaybackFragmentShower implements Runnable {
    public final PlaybackActivity activity;

    @Override
    public final void run() {
        PlaybackActivity playbackActivity = this.activity;
        if (playbackActivity.volumeFragment != null) {
            try {
                b.l.b.o fragmentManager = playbackActivity.A();
                b.l.b.a_2 fragmentTransaction = new b.l.b.a_2(fragmentManager);
                fragmentTransaction.k(R.anim.fadein, R.anim.fadeout);
                fragmentTransaction.i(playbackActivity.volumeFragment);
                fragmentTransaction.e();
            } catch (Throwable e) {
            }
        }
    }

    public PlaybackFragmentShower(PlaybackActivity activity) {
        this.activity = activity;
    }
}
