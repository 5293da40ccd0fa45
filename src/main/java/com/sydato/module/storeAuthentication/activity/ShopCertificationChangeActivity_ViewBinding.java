/*
 * Binds ShopCertificationChangeActivity's views: a multi-state layout, two labels, and two
 * clickable rows for the person and enterprise choices. Both rows send their clicks to the
 * activity's single onViewClicked. The binding keeps its own references to the two rows so unbind
 * can remove their listeners after it clears the activity's fields. unbind may run only once; a
 * second call throws.
 */
package com.sydato.module.storeAuthentication.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public final class ShopCertificationChangeActivity_ViewBinding implements Unbinder {
  private ShopCertificationChangeActivity target;

  private View mRlPersonView;

  private View mRlEnterPriseView;

  public ShopCertificationChangeActivity_ViewBinding(ShopCertificationChangeActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  public ShopCertificationChangeActivity_ViewBinding(
      final ShopCertificationChangeActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if its id is absent from the layout or the view has a different
    // type.
    target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
    target.mTvPerson = Utils.findRequiredViewAsType(source, R.id.tv_person, "field 'mTvPerson'", TextView.class);
    target.mTvEnterPrise = Utils.findRequiredViewAsType(source, R.id.tv_enterprise, "field 'mTvEnterPrise'", TextView.class);
    // Found uncast first so the same view can take the listener and be cached for unbind; the cast
    // requires a RelativeLayout.
    view = Utils.findRequiredView(source, R.id.rl_user, "field 'mRlPerson' and method 'onViewClicked'");
    target.mRlPerson = Utils.castView(view, R.id.rl_user, "field 'mRlPerson'", RelativeLayout.class);
    mRlPersonView = view;
    // Both rows share onViewClicked, which must branch on v's id to tell person from enterprise.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_enterprise, "field 'mRlEnterPrise' and method 'onViewClicked'");
    target.mRlEnterPrise = Utils.castView(view, R.id.rl_enterprise, "field 'mRlEnterPrise'", RelativeLayout.class);
    mRlEnterPriseView = view;
    // Debounced like the person row, so quick repeated taps are suppressed.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Clears target first, so a repeated call fails with IllegalStateException instead of running
   * twice.
   */
  @Override
  public void unbind() {
    ShopCertificationChangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatesLayout = null;
    target.mTvPerson = null;
    target.mTvEnterPrise = null;
    target.mRlPerson = null;
    target.mRlEnterPrise = null;

    // Detaches listeners through the cached views, because target.mRlPerson and
    // target.mRlEnterPrise are already null by this point.
    mRlPersonView.setOnClickListener(null);
    mRlPersonView = null;
    mRlEnterPriseView.setOnClickListener(null);
    mRlEnterPriseView = null;
  }
}
