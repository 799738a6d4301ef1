/*
 * Inflates the vertical_grid layout as its whole screen when created; the activity keeps no state
 * and adds no logic of its own beyond that.
 */
package com.lordatro.jossstreamtv.presentation.view.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lordatro.jossstreamtv.R;

public class BrowseActivity extends FragmentActivity {
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vertical_grid);
    }
}
