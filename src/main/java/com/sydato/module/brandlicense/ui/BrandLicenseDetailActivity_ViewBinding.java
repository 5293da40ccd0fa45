/*
 * Looks up seven views in the detail activity's layout and stores them in its fields. No click
 * listeners are attached. The constructor must run after the layout is in the window, and unbind
 * clears every field and may run only once.
 */
package com.sydato.module.brandlicense.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.biz.base.widget.PPPhotoSelectView;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public final class BrandLicenseDetailActivity_ViewBinding implements Unbinder {
  private BrandLicenseDetailActivity target;

  public BrandLicenseDetailActivity_ViewBinding(BrandLicenseDetailActivity target) {
    // Uses the window's decor view as the search root, so the content view must be set before this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public BrandLicenseDetailActivity_ViewBinding(BrandLicenseDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the named class. The quoted
    // text names the field in that error.
    target.mMultiStatusLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mMultiStatusLayout'", PUIMultiStatesLayout.class);
    target.mBrandNameEt = Utils.findRequiredViewAsType(source, R.id.et_brand_name, "field 'mBrandNameEt'", EditText.class);
    target.mBrandCateTv = Utils.findRequiredViewAsType(source, R.id.tv_brand_classify, "field 'mBrandCateTv'", TextView.class);
    target.mBrandJoinModeTv = Utils.findRequiredViewAsType(source, R.id.tv_brand_join_mode, "field 'mBrandJoinModeTv'", TextView.class);
    target.mBrandPhotoTitleTv = Utils.findRequiredViewAsType(source, R.id.tv_photo_select_title, "field 'mBrandPhotoTitleTv'", TextView.class);
    target.mPhotoSelectView = Utils.findRequiredViewAsType(source, R.id.photo_select_view, "field 'mPhotoSelectView'", PPPhotoSelectView.class);
    // This id comes from the com.sydato.app.lib R class, not the app's. The view with that id must
    // still be in the inflated layout, or binding throws.
    target.mContentRv = Utils.findRequiredViewAsType(source, com.sydato.app.lib.R.id.rv_content, "field 'mContentRv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    BrandLicenseDetailActivity target = this.target;
    // Nulling target first makes a repeat call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMultiStatusLayout = null;
    target.mBrandNameEt = null;
    target.mBrandCateTv = null;
    target.mBrandJoinModeTv = null;
    target.mBrandPhotoTitleTv = null;
    target.mPhotoSelectView = null;
    // Each field set in the constructor is cleared here. A field added to one place has to be
    // added to the other.
    target.mContentRv = null;
  }
}
