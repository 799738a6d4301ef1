/*
 * Hides the activity's volume fragment with fade-in and fade-out animations when run, and does
 * nothing while no volume fragment exists.
 */
package app.presentation.listeners;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

public final class PlaybackFragmentShower implements Runnable {
    public final PlaybackActivity activity;

    @Override
    public final void run() {
        if (activity.volumeFragment != null) {
            try {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.fadein, R.anim.fadeout);
                fragmentTransaction.hide(activity.volumeFragment);
                // commit throws IllegalStateException once the activity has saved its state; the
                // catch swallows that and any other error, leaving the fragment as it was.
                fragmentTransaction.commit();
            } catch (Throwable e) {
            }
        }
    }

    public PlaybackFragmentShower(PlaybackActivity activity) {
        this.activity = activity;
    }
}
