/*
 * Binds the agreement screen's web view and submit button to
 * AuthenticationChangeAgreementActivity. Submit clicks go to the activity's onViewClicked, and
 * unbind later clears both fields and detaches the listener. unbind may run only once per
 * instance.
 */
package com.sydato.module.storeAuthentication.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.tencent.smtt.sdk.WebView;

public final class AuthenticationChangeAgreementActivity_ViewBinding implements Unbinder {
  private AuthenticationChangeAgreementActivity target;

  private View mSubmitView;

  public AuthenticationChangeAgreementActivity_ViewBinding(
      AuthenticationChangeAgreementActivity target) {
    // Looks up views in the window's decor view, so the content view must be set before this runs.
    this(target, target.getWindow().getDecorView());
  }

  public AuthenticationChangeAgreementActivity_ViewBinding(
      final AuthenticationChangeAgreementActivity target, View source) {
    this.target = target;

    View view;
    // The view with id tv_html_text must be a com.tencent.smtt.sdk WebView, not android.webkit's,
    // or the lookup throws.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.tv_html_text, "field 'mWebView'", WebView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mTvSubmit' and method 'onViewClicked'");
    target.mTvSubmit = Utils.castView(view, R.id.tv_submit, "field 'mTvSubmit'", PUIRoundTextView.class);
    mSubmitView = view;
    // Debounced, so rapid repeat taps on submit are suppressed before reaching onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * A second call throws IllegalStateException, because target is already null.
   */
  @Override
  public void unbind() {
    AuthenticationChangeAgreementActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mTvSubmit = null;

    // Uses the cached view, since target.mTvSubmit has just been set to null.
    mSubmitView.setOnClickListener(null);
    mSubmitView = null;
  }
}
