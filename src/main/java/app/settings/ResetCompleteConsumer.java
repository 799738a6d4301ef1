/*
 * Runs on the main thread once the reset work ends. It dismisses the progress dialog, starts
 * StartupActivity in a new task kept out of recents, and finishes every activity of the current
 * affinity, so the app restarts from its startup screen with the old back stack gone.
 */
package app.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import io.reactivex.functions.Consumer;

import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

public final class ResetCompleteConsumer implements Consumer<Object> {
    public final ProgressDialog dialog;
    public final Activity activity;

    public ResetCompleteConsumer(ProgressDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void accept(Object obj) {
        // The isShowing check avoids calling dismiss on a dialog that is already closed.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        Intent launchIntent = new Intent(activity, StartupActivity.class);
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        activity.startActivity(launchIntent);
        activity.finishAffinity();
    }
}
