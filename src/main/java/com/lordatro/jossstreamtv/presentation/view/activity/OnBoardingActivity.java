/*
 * Shows a leanback guided-step onboarding screen at full screen. onCreate hides the title and
 * status bar and sets immersive flags. On a fresh start it installs an ActivationStepFragment as
 * the whole content view, in the activity-root style. The fragment goes under a fixed tag that is
 * checked first, so it is never added twice, and on recreation the fragment manager restores the
 * existing one.
 */
package com.lordatro.jossstreamtv.presentation.view.activity;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.leanback.app.GuidedStepSupportFragment;

import app.presentation.controls.ActivationStepFragment;

public class OnBoardingActivity extends FragmentActivity {

    /**
     * Same rule as the guide screen: plain immersive mode on D-pad devices, sticky immersive
     * elsewhere.
     */
    public final void applySystemUiVisibility() {
        boolean isDpadNavigation = false;

        final Configuration configuration = getResources().getConfiguration();
        if (configuration != null && configuration.navigation == Configuration.NAVIGATION_DPAD) {
            isDpadNavigation = true;
        }

        getWindow().getDecorView().setSystemUiVisibility(
                (isDpadNavigation
                        ? View.SYSTEM_UI_FLAG_IMMERSIVE
                        : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
        );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Hide the status bar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        applySystemUiVisibility();

        // Runs only on a first start; after a configuration change, the saved fragment state
        // brings the fragment back.
        if ( savedInstanceState == null ) {
            ActivationStepFragment fragment = new ActivationStepFragment();
            View root = getWindow().getDecorView();
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag("leanBackGuidedStepSupportFragment") == null) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // Switch the fragment to the activity-root UI style before adding it.
                Bundle arguments = fragment.getArguments();
                // With no arguments the style counts as entrance, so a newly created fragment always gets
                // re-styled below.
                int oldUiStyle = arguments == null ? GuidedStepSupportFragment.UI_STYLE_ENTRANCE : arguments.getInt(GuidedStepSupportFragment.EXTRA_UI_STYLE, GuidedStepSupportFragment.UI_STYLE_ENTRANCE);
                // When arguments already exist, this is the same Bundle, so the put below updates
                // it in place and setArguments is skipped.
                Bundle newArguments = fragment.getArguments();
                boolean isNewArguments = false;
                if (newArguments == null) {
                    newArguments = new Bundle();
                    isNewArguments = true;
                }
                newArguments.putInt(GuidedStepSupportFragment.EXTRA_UI_STYLE, GuidedStepSupportFragment.UI_STYLE_ACTIVITY_ROOT);
                if (isNewArguments) {
                    fragment.setArguments(newArguments);
                }
                if (GuidedStepSupportFragment.UI_STYLE_ACTIVITY_ROOT != oldUiStyle) {
                    // Lets the guided-step fragment set its enter and exit transitions for the
                    // newly set style before it is added.
                    fragment.onProvideFragmentTransitions();
                }
                // Replaces whatever sits in the root content container, under the tag the check
                // above looks for.
                transaction.replace(android.R.id.content, fragment, "leanBackGuidedStepSupportFragment");
                transaction.commit();
            }
       }

        // Applied again after the transaction is queued; commit itself runs asynchronously.
        applySystemUiVisibility();
        // Focus goes to the root content view so D-pad input reaches the onboarding screen.
        findViewById(android.R.id.content).requestFocus();
    }
}
