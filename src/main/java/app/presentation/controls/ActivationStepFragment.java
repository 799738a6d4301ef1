/*
 * A Leanback guided step that confirms activation and offers a single Continue action.
 * onCreateGuidance supplies only the title; onCreateView then lets the base class build the
 * guidance layout and overwrites its description view with HTML markup parsed into styled spans.
 * Clicking Continue starts PlaybackActivity and finishes the hosting activity.
 */
package app.presentation.controls;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.app.GuidedStepSupportFragment;
import androidx.leanback.widget.GuidanceStylist;
import androidx.leanback.widget.GuidedAction;

import com.google.android.exoplayer2.util.Util;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import java.util.List;

public class ActivationStepFragment extends GuidedStepSupportFragment {

    public ActivationStepFragment() {
    }

    @Override
    public void onCreateActions(List<GuidedAction> actions, Bundle savedInstanceState) {
        Context context = getContext();
        // Id 0 is the value onGuidedActionClicked matches to start playback.
        GuidedAction action = new GuidedAction.Builder(context)
                .id(0)
                .title("Continue")
                .description("")
                .build();
        actions.add(action);
    }

    @Override
    public GuidanceStylist.Guidance onCreateGuidance(Bundle savedInstanceState) {
        String title = "Activation Successful!";
        String breadcrumb = "";
        getActivity().getResources().getDrawable(R.drawable.ic_view_grid);

        return new GuidanceStylist.Guidance(title, breadcrumb, null, null);
    }

    @Override
    public void onGuidedActionClicked(GuidedAction action) {
        // Only the Continue action is created with id 0, so any other id is ignored here.
        if(action.getId()==0){
            startActivity(new Intent(getContext(), PlaybackActivity.class));
            // On API 21 and above the activity finishes after its exit transition runs; older
            // releases lack that call, so they finish immediately.
            if (Util.SDK_INT >= 21) {
                getActivity().finishAfterTransition();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Public so OnBoardingActivity can set the transitions of the activity-root style it gives the step.
     */
    @Override
    public void onProvideFragmentTransitions() {
        super.onProvideFragmentTransitions();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base view must be inflated first, because the description view is looked up inside
        // it.
        View v = super.onCreateView(inflater, container, savedInstanceState);

        TextView descriptionTextView = v.findViewById(R.id.guidance_description);

        String copytxt = "Your code is now active. <br><br><br> <big><font face='sans-serif-light'> Code: <font color='#0c96eb'><b>1234567891</b></font><br><br>Expire Date: <font color='#eeeeee'>2012/12/12</font></font></big>";
        Spanned spannedText;
        // The flags overload of Html.fromHtml exists only from Android N; legacy mode keeps the
        // same block spacing that the old single-argument call produces.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedText = Html.fromHtml(copytxt, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            spannedText = Html.fromHtml(copytxt);
        }

        // A SPANNABLE buffer keeps the bold, color, size and font spans from the parsed markup.
        descriptionTextView.setText(spannedText, TextView.BufferType.SPANNABLE);
        return v;
    }
}
