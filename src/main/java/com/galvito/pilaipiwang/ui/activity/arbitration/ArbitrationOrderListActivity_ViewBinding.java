/*
 * Butter Knife binding for ArbitrationOrderListActivity that fills its tab layout, ViewPager2 and
 * top bar fields and nulls them again on unbind, with no click listeners involved.
 */
package com.galvito.pilaipiwang.ui.activity.arbitration;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;

public final class ArbitrationOrderListActivity_ViewBinding implements Unbinder {
  private ArbitrationOrderListActivity target;

  public ArbitrationOrderListActivity_ViewBinding(ArbitrationOrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ArbitrationOrderListActivity_ViewBinding(ArbitrationOrderListActivity target,
      View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager2.class);
    // The top bar id comes from another module's R class, so the inflated layout must contain that
    // module's topbar view or this required lookup throws.
    target.mTopbar = Utils.findRequiredViewAsType(source, com.sydato.app.biz.store.R.id.topbar, "field 'mTopbar'", PUITopBar.class);
  }

  @Override
  public void unbind() {
    ArbitrationOrderListActivity target = this.target;
    // A second call throws here rather than working on an already-cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mTopbar = null;
  }
}
