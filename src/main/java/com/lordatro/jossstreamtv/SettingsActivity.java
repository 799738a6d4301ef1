package com.lordatro.jossstreamtv;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.settings.SettingsFragment;

/**
 * Opened from the playback HUD's "Settings"; hosts the settings screen built from R.xml.settings.
 */
public class SettingsActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is restored by the system after recreation, so it is added only once.
        if (savedInstanceState == null) {
            // replace on android.R.id.content puts the fragment in the window's content area with
            // no layout file.
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
