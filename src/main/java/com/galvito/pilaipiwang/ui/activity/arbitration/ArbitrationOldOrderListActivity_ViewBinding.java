/*
 * Butter Knife binding that fills ArbitrationOldOrderListActivity's tab layout and ViewPager2
 * fields from its layout and nulls them again on unbind; no listeners are attached, so unbind only
 * clears fields.
 */
package com.galvito.pilaipiwang.ui.activity.arbitration;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.galvito.pilaipiwang.R;

public final class ArbitrationOldOrderListActivity_ViewBinding implements Unbinder {
  private ArbitrationOldOrderListActivity target;

  public ArbitrationOldOrderListActivity_ViewBinding(ArbitrationOldOrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ArbitrationOldOrderListActivity_ViewBinding(ArbitrationOldOrderListActivity target,
      View source) {
    this.target = target;

    // A missing or mistyped view throws at bind time, with the quoted field name in the message.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    ArbitrationOldOrderListActivity target = this.target;
    // Calling unbind twice throws, since the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
