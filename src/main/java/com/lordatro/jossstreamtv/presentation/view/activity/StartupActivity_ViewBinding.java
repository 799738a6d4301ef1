/*
 * Binds views into StartupActivity in the ButterKnife style. The constructor finds each required
 * view by id under source, casts it and assigns it to the matching activity field, and wires the
 * retry button to onRetry. unbind clears those fields and the click listener, and one binder can
 * be unbound only once.
 */
package com.lordatro.jossstreamtv.presentation.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lordatro.jossstreamtv.R;
import com.lordatro.jossstreamtv.ui.InitializerWebView;

public class StartupActivity_ViewBinding implements Unbinder {
  public StartupActivity target;

  /**
   * The retry view is kept here so that unbind can remove its click listener after the activity's
   * field has been cleared.
   */
  public View retryView;

  public StartupActivity_ViewBinding(final StartupActivity target, View source) {
    this.target = target;

    View view;
    target.mWebView = Utils.castView(Utils.findRequiredView(source, R.id.initializerWebView, "field 'mWebView'"), R.id.initializerWebView, "field 'mWebView'", InitializerWebView.class);
    target.errorMessageRelativeLayout = Utils.castView(Utils.findRequiredView(source, R.id.errorMessageRelativeLayout, "field 'errorMessageRelativeLayout'"), R.id.errorMessageRelativeLayout, "field 'errorMessageRelativeLayout'", RelativeLayout.class);
    target.errorMessageTextView = Utils.castView(Utils.findRequiredView(source, R.id.errorMessageTextView, "field 'errorMessageTextView'"), R.id.errorMessageTextView, "field 'errorMessageTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.retryButton, "field 'retryButton' and method 'onRetry'");
    target.retryButton = Utils.castView(view, R.id.retryButton, "field 'retryButton'", Button.class);
    retryView = view;
    // The debouncing listener filters out rapid repeated clicks, so a fast double press does not
    // start two retries.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRetry();
      }
    });
    target.splash = Utils.findRequiredView(source, R.id.splash, "field 'splash'");
  }

  @Override
  public void unbind() {
    StartupActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.errorMessageRelativeLayout = null;
    target.errorMessageTextView = null;
    target.retryButton = null;
    target.splash = null;

    retryView.setOnClickListener(null);
    retryView = null;
  }
}
