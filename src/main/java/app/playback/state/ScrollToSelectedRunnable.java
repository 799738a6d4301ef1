/*
 * Posted task that moves the group list's selection to the fragment's selectedGroupPosition,
 * passing false and true as the extra flags, once the list has been submitted.
 */
package app.playback.state;

import com.lordatro.jossstreamtv.presentation.view.fragments.SelectGroupFragment;

public final class ScrollToSelectedRunnable implements Runnable {
    public final SelectGroupFragment fragment;

    @Override
    public final void run() {
        fragment.groupsList.setSelectedPosition(fragment.selectedGroupPosition, false, true);
    }

    public ScrollToSelectedRunnable(SelectGroupFragment fragment) {
        this.fragment = fragment;
    }
}
