/*
 * Binds MainFragment's status bar spacer, search bar parts and two images to its fields, and sends
 * clicks on the logo and on the factory entry image to onViewClick. Those two views are both
 * fields and click targets. Each is found once, cast for the field, and kept in a binding field
 * for the listener. unbind clears the fragment fields first, then detaches the listeners.
 */
package com.sydato.module.home.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;

public final class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  private View ppLogoView;
  private View factoryEnterView;

  public MainFragment_ViewBinding(final MainFragment target, View source) {
    this.target = target;

    View view;
    target.mStatusBarV = Utils.findRequiredView(source, R.id.v_status_bar, "field 'mStatusBarV'");
    // The description names both the field and the method, so a missing-view error reports each
    // use of this id.
    view = Utils.findRequiredView(source, R.id.iv_pp_logo, "field 'mPPLogoIv' and method 'onViewClick'");
    // castView only checks the type of the view already found; a view under iv_pp_logo that is not
    // an ImageView throws IllegalStateException.
    target.mPPLogoIv = Utils.castView(view, R.id.iv_pp_logo, "field 'mPPLogoIv'", ImageView.class);
    ppLogoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mLlSearchBar = Utils.findRequiredViewAsType(source, R.id.ll_search_bar, "field 'mLlSearchBar'", LinearLayout.class);
    target.mTvSearchBarHint = Utils.findRequiredViewAsType(source, R.id.tv_searchbar_hint, "field 'mTvSearchBarHint'", TextView.class);
    target.mIvQualificationsRules = Utils.findRequiredViewAsType(source, R.id.iv_qualifications_rules, "field 'mIvQualificationsRules'", ImageView.class);
    target.mTvSearchBarBtn = Utils.findRequiredViewAsType(source, R.id.tv_search_bar_btn, "field 'mTvSearchBarBtn'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_factory_enter, "field 'mIvFactoryEnter' and method 'onViewClick'");
    target.mIvFactoryEnter = Utils.castView(view, R.id.iv_factory_enter, "field 'mIvFactoryEnter'", ImageView.class);
    factoryEnterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MainFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatusBarV = null;
    target.mPPLogoIv = null;
    target.mLlSearchBar = null;
    target.mTvSearchBarHint = null;
    target.mIvQualificationsRules = null;
    target.mTvSearchBarBtn = null;
    target.mIvFactoryEnter = null;

    // ppLogoView still holds the view after mPPLogoIv is nulled above, which is why the listener
    // can be removed here.
    ppLogoView.setOnClickListener(null);
    ppLogoView = null;
    factoryEnterView.setOnClickListener(null);
    factoryEnterView = null;
  }
}
