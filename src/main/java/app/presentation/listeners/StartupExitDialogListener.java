/*
 * When the dialog button is pressed, stops the startup presenter's pending RxJava work by
 * disposing its disposables, then finishes the presenter's view.
 */
package app.presentation.listeners;

import android.content.DialogInterface;

import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

import app.startup.PlaylistLoader;

public final class StartupExitDialogListener implements DialogInterface.OnClickListener {
    public final StartupActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        PlaylistLoader playlistLoader = this.activity.presenter;
        // Disposed before finishing, so no subscription delivers results to a closing view.
        playlistLoader.disposables.dispose();
        playlistLoader.view.finish();
    }

    public StartupExitDialogListener(StartupActivity activity) {
        this.activity = activity;
    }
}
