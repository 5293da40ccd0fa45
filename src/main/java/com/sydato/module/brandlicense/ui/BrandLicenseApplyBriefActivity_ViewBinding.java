/*
 * Looks up the apply-brief activity's views, stores seven of them in its fields and sends clicks
 * on four views to its onViewClick method. The constructor must run before the activity reads
 * those fields. unbind undoes the binding once. The four clickable views are also kept here
 * because two of them have no field on the activity.
 */
package com.sydato.module.brandlicense.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.biz.base.widget.PPPhotoSelectView;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public final class BrandLicenseApplyBriefActivity_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, and a null value means the binding has already been cleared.
   */
  private BrandLicenseApplyBriefActivity target;

  /**
   * Kept only so unbind can detach the listener. The same view is also stored in
   * target.mBrandCateTv.
   */
  private View brandCateView;

  private View brandJoinModeView;

  private View submitView;

  private View checkSampleView;

  public BrandLicenseApplyBriefActivity_ViewBinding(BrandLicenseApplyBriefActivity target) {
    // Searches the whole window through its decor view, so the activity's content layout must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public BrandLicenseApplyBriefActivity_ViewBinding(final BrandLicenseApplyBriefActivity target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view is not of the given
    // class. The quoted text names the member in that error.
    target.mMultiStatusLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mMultiStatusLayout'", PUIMultiStatesLayout.class);
    target.mBrandNameEt = Utils.findRequiredViewAsType(source, R.id.et_brand_name, "field 'mBrandNameEt'", EditText.class);
    target.mPhotoSelectTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_photo_select_title, "field 'mPhotoSelectTitleTv'", TextView.class);
    target.mPhotoSelectView = Utils.findRequiredViewAsType(source, R.id.photo_select_view, "field 'mPhotoSelectView'", PPPhotoSelectView.class);
    // Found as a plain View first so one instance can be cast into the field, saved for unbind and
    // given a listener.
    view = Utils.findRequiredView(source, R.id.tv_brand_classify, "field 'mBrandCateTv' and method 'onViewClick'");
    target.mBrandCateTv = Utils.castView(view, R.id.tv_brand_classify, "field 'mBrandCateTv'", TextView.class);
    brandCateView = view;
    // The debouncing listener drops further taps until the current click has been handled, so a
    // quick double tap does not call onViewClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All four listeners call the same method, so onViewClick has to tell the views apart by
        // the view it receives.
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_brand_join_mode, "field 'mBrandJoinModeTv' and method 'onViewClick'");
    target.mBrandJoinModeTv = Utils.castView(view, R.id.tv_brand_join_mode, "field 'mBrandJoinModeTv'", TextView.class);
    brandJoinModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mBrandDescTv = Utils.findRequiredViewAsType(source, R.id.tv_brand_desc, "field 'mBrandDescTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_check_sample, "method 'onViewClick'");
    checkSampleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BrandLicenseApplyBriefActivity target = this.target;
    // Clearing target before anything else makes a second unbind throw instead of running the
    // cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMultiStatusLayout = null;
    target.mBrandNameEt = null;
    target.mPhotoSelectTitleTv = null;
    target.mPhotoSelectView = null;
    target.mBrandCateTv = null;
    target.mBrandJoinModeTv = null;
    target.mBrandDescTv = null;

    // Removing each listener drops an anonymous class that holds the activity.
    brandCateView.setOnClickListener(null);
    brandCateView = null;
    brandJoinModeView.setOnClickListener(null);
    brandJoinModeView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    checkSampleView.setOnClickListener(null);
    checkSampleView = null;
  }
}
