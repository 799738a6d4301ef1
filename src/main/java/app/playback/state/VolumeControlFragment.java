/*
 * Fragment that shows the music stream's volume as a progress bar. onActivityCreated binds the bar
 * and gets the AudioManager. Each onResume then resets the bar's maximum and current value, so the
 * bar reflects changes made while the fragment was paused.
 */
package app.playback.state;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lordatro.jossstreamtv.R;

import java.util.Objects;

/**
 * Shows the current volume of the music stream.
 */
public class VolumeControlFragment extends Fragment {

    public ProgressBar volumeBar;
    public AudioManager audioManager;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_volume_control, container, false);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final View view = this.getView();
        // Without a view, both fields stay null and onResume skips the update.
        if (view == null) {
            return;
        }
        this.volumeBar = view.findViewById(R.id.volume_bar);
        final FragmentActivity activity = this.getActivity();
        // Throws if the fragment has no activity at this point.
        Objects.requireNonNull(activity);
        this.audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.volumeBar != null && this.audioManager != null) {
            try {
                // The maximum is set before the progress, so the value is not clamped to an old
                // maximum. Example: maximum 15 and volume 7 fill the bar to 7/15. Any failure
                // while reading leaves the bar as it was.
                this.volumeBar.setMax(this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                this.volumeBar.setProgress(this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            } catch (Throwable t) {
            }
        }
    }
}
