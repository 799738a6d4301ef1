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

import b.n.j.t;
import b.n.j.u;

import com.google.android.exoplayer2.util.Util;
import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.presentation.view.activity.PlaybackActivity;

import java.util.List;

/**
 * Guided step shown after activation. Its single action opens playback.
 */
public class ActivationStepFragment extends b.n.d.f_2 {

    public ActivationStepFragment() {
    }

    @Override
    public void e(List<u> actions, Bundle savedInstanceState) {
        Context context = getContext();
        u action = new u();
        // Id 0 is the value i() matches to start playback.
        action.a =0;
        action.c = "Continue";
        action.g = null;
        action.d = "";
        action.h = null;
        action.b_4 = null;
        action.i= InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        action.j = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        action.k = 1;
        action.l = 1;
        action.f = 112;
        actions.add(action);
    }

    @Override
    public t.a_2 h(Bundle savedInstanceState) {
        String title = "Activation Successful!";
        String breadcrumb = "";
        getActivity().getResources().getDrawable(R.drawable.ic_view_grid);

        return new t.a_2(title, breadcrumb, null, null);
    }

    @Override
    public void i(u action) {
        // Only the action with id 0 navigates. The activity is finished so that going back does
        // not return to this step.
        if(action.a==0){
            startActivity(new Intent(getContext(), PlaybackActivity.class));
            // finishAfterTransition exists from API 21, so older devices finish directly.
            if (Util.SDK_INT >= 21) {
                getActivity().finishAfterTransition();
            } else {
                getActivity().finish();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        TextView descriptionTextView = v.findViewById(R.id.guidance_description);

        // This is HTML markup, and it is parsed into styled spans below.
        String copytxt = "Your code is now active. <br><br><br> <big><font face='sans-serif-light'> Code: <font color='#0c96eb'><b>1234567891</b></font><br><br>Expire Date: <font color='#eeeeee'>2012/12/12</font></font></big>";
        Spanned spannedText;
        // The flags overload of fromHtml exists from API 24 (N). Older releases use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spannedText = Html.fromHtml(copytxt, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            spannedText = Html.fromHtml(copytxt);
        }

        descriptionTextView.setText(spannedText, TextView.BufferType.SPANNABLE);
        return v;
    }
}
