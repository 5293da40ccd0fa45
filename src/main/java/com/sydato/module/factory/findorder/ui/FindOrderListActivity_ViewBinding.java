/*
 * Butter Knife binding that assigns the activity's TabLayout and ViewPager from its layout and
 * sets both to null on unbind. The single-argument constructor searches the window's decor view.
 */
package com.sydato.module.factory.findorder.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.galvito.pilaipiwang.R;

public final class FindOrderListActivity_ViewBinding implements Unbinder {
  private FindOrderListActivity target;

  public FindOrderListActivity_ViewBinding(FindOrderListActivity target) {
    // Delegates to the two-argument constructor with the decor view as the lookup root.
    this(target, target.getWindow().getDecorView());
  }

  public FindOrderListActivity_ViewBinding(FindOrderListActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FindOrderListActivity target = this.target;
    // Only the first unbind succeeds; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
