/*
 * Binds the tab strip and pager of an inquiry activity into its fields, then clears them again on
 * unbind. Construction fails if a view is missing or has the wrong type. Unbind may run only once.
 */
package com.sydato.module.factory.inquiry.ui.activity;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.galvito.pilaipiwang.R;

public final class MyInquiryActivity_ViewBinding implements Unbinder {
  private MyInquiryActivity target;

  public MyInquiryActivity_ViewBinding(MyInquiryActivity target) {
    // The one-argument form searches the window's decor view, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public MyInquiryActivity_ViewBinding(MyInquiryActivity target, View source) {
    this.target = target;

    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mViewPager'", ViewPager2.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local so the field can be nulled before the views are released.
    MyInquiryActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTabLayout = null;
    target.mViewPager = null;
  }
}
