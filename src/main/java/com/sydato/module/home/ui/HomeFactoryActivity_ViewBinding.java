/*
 * Finds HomeFactoryActivity's status bar spacer, search bar parts and back icon in the activity's
 * window and assigns them to its fields; unbind nulls them again. No click listeners are attached
 * here, so unbind has only fields to clear.
 */
package com.sydato.module.home.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;

public final class HomeFactoryActivity_ViewBinding implements Unbinder {
  private HomeFactoryActivity target;

  public HomeFactoryActivity_ViewBinding(HomeFactoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HomeFactoryActivity_ViewBinding(HomeFactoryActivity target, View source) {
    this.target = target;

    // mStatusBarV is kept as a plain View, so only its presence is checked, not its type.
    target.mStatusBarV = Utils.findRequiredView(source, R.id.v_status_bar, "field 'mStatusBarV'");
    target.mLlSearchBar = Utils.findRequiredViewAsType(source, R.id.ll_search_bar, "field 'mLlSearchBar'", LinearLayout.class);
    target.mTvSearchBarBtn = Utils.findRequiredViewAsType(source, R.id.tv_search_bar_btn, "field 'mTvSearchBarBtn'", TextView.class);
    target.mTvSearchBarHint = Utils.findRequiredViewAsType(source, R.id.tv_searchbar_hint, "field 'mTvSearchBarHint'", TextView.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
  }

  @Override
  public void unbind() {
    HomeFactoryActivity target = this.target;
    // Clearing this.target before the fields makes a second unbind throw instead of silently
    // repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusBarV = null;
    target.mLlSearchBar = null;
    target.mTvSearchBarBtn = null;
    target.mTvSearchBarHint = null;
    target.mIvBack = null;
  }
}
