/*
 * A GuideView selection-change listener that keeps a reference to the guide it serves.
 */
package app.presentation.controls;

import com.lordatro.jossstreamtv.presentation.view.custom.GuideView;

public final class GuideViewListener implements GuideView.SelectedChangeListener {

  public final GuideView guideView;

  public GuideViewListener(GuideView guideView) {
    this.guideView = guideView;
  }
}
