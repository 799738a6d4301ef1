/*
 * Routes a click on a guide program cell to the activity held by the guide's program click
 * listener. The listener is read from the GuideView at click time and, when set, must be an
 * EpgGuideTimeListener; the view passed on is the one stored at construction, not the clicked
 * view.
 */
package app.presentation.controls;

import android.view.View;

import app.presentation.listeners.EpgGuideTimeListener;

import com.lordatro.jossstreamtv.presentation.view.custom.GuideView;

public final class GuideClickListener implements View.OnClickListener {

  public final GuideView guideView;

  public final View view;

  public GuideClickListener(GuideView guideView, View view) {
    this.guideView = guideView;
    this.view = view;
  }

  @Override
  public final void onClick(View ignoredView) {
    GuideView.ProgramClickListener listener = guideView.programClickListener;
    if (listener != null) {
      ((EpgGuideTimeListener) listener).activity.onProgramClicked(view);
    }
  }
}
