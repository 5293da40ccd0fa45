/*
 * Butter Knife binding that fills PPBaseWebActivity's mTopBar and mWebView from the source view
 * and clears them in unbind, which may run only once.
 */
package com.sydato.module.web.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydato.app.biz.store.R;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.tencent.smtt.sdk.WebView;

public class PPBaseWebActivity_ViewBinding implements Unbinder {
  private PPBaseWebActivity target;

  public PPBaseWebActivity_ViewBinding(PPBaseWebActivity target) {
    // Uses the decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public PPBaseWebActivity_ViewBinding(PPBaseWebActivity target, View source) {
    this.target = target;

    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", PUITopBar.class);
    // The web view id comes from the app's R class, unlike the top bar id from the store module's
    // R, and the view must be a com.tencent.smtt.sdk.WebView.
    target.mWebView = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.web_view, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    PPBaseWebActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTopBar = null;
    target.mWebView = null;
  }
}
