/*
 * When the dialog button is pressed, opens the system Wi-Fi settings screen with request code 0;
 * if the device has no such screen, shows a toast and closes StartupActivity.
 */
package app.presentation.listeners;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import com.lordatro.jossstreamtv.presentation.view.activity.StartupActivity;

import java.util.Objects;

public final class WifiSettingsDialogListener implements DialogInterface.OnClickListener {
    public final StartupActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        Objects.requireNonNull(activity);
        try {
            activity.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 0);
        } catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught here; other exceptions from
            // startActivityForResult propagate.
            Toast.makeText(activity, "Fix your internet connection and try again", Toast.LENGTH_LONG).show();
            activity.finish();
        }
    }

    public WifiSettingsDialogListener(StartupActivity activity) {
        this.activity = activity;
    }
}
