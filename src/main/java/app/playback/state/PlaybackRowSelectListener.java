package app.playback.state;

import android.view.View;
import android.view.ViewGroup;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.fragments.PlaybackFragment;

/**
 * On touch devices with visible, enabled controls, a row selection clicks that row's button. It
 * also tracks whether the seek row is focused.
 */
public final class PlaybackRowSelectListener implements b.n.j.p0 {
    public final PlaybackFragment fragment;

    public PlaybackRowSelectListener(PlaybackFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(b.n.j.a1.a_2 viewHolder, Object row, b.n.j.g1.b_2 rowViewHolder, Object holder) {
        PlaybackFragment owner = this.fragment;
        if (owner.controlsEnabled && owner.controlsVisible && !owner.isTv && viewHolder != null) {
            View itemView = viewHolder.a;
            if (itemView instanceof ViewGroup) {
                View button = itemView.findViewById(R.id.button);
                if (button != null) {
                    button.performClick();
                }
            }
        }
        // The seek row flag is updated on every selection, including a null holder, so the key
        // handling stays in step with focus.
        if (row instanceof b.n.j.u0.d_2) {
            owner.seekRowSelected = true;
        } else {
            owner.seekRowSelected = false;
        }
    }
}
