/*
 * Stores eight views of the status activity's layout in its fields, including a status icon,
 * several text views and the submit view. Clicks on submit go to onClickView. The constructor
 * needs the content layout already in the window, and it throws if any listed view is missing or
 * has the wrong class. unbind clears every field and the listener once.
 */
package com.sydato.module.brandlicense.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public final class BrandLicenseStatusActivity_ViewBinding implements Unbinder {
  private BrandLicenseStatusActivity target;

  /**
   * Holds the same view as target.mSubmitTv, so unbind can still reach it after the activity's
   * fields are cleared.
   */
  private View submitView;

  public BrandLicenseStatusActivity_ViewBinding(BrandLicenseStatusActivity target) {
    // Searches from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BrandLicenseStatusActivity_ViewBinding(final BrandLicenseStatusActivity target,
      View source) {
    this.target = target;

    View view;
    target.mMultiStatusLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mMultiStatusLayout'", PUIMultiStatesLayout.class);
    // tv_content is resolved through the com.sydato.app.biz.ad R class. The view must still be
    // present in this activity's layout.
    target.mContentTv = Utils.findRequiredViewAsType(source, com.sydato.app.biz.ad.R.id.tv_content, "field 'mContentTv'", TextView.class);
    target.mCreateTimeTv = Utils.findRequiredViewAsType(source, R.id.tv_create_time, "field 'mCreateTimeTv'", TextView.class);
    target.mStatusIconIv = Utils.findRequiredViewAsType(source, R.id.iv_status_icon, "field 'mStatusIconIv'", ImageView.class);
    target.mStatusTv = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mStatusTv'", TextView.class);
    target.mStatusDescTv = Utils.findRequiredViewAsType(source, R.id.tv_status_desc, "field 'mStatusDescTv'", TextView.class);
    target.mServicePromptTv = Utils.findRequiredViewAsType(source, R.id.tv_service_prompt, "field 'mServicePromptTv'", TextView.class);
    // tv_submit is both stored in a field and made clickable, so one lookup serves both, and the
    // cast throws if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mSubmitTv' and method 'onClickView'");
    target.mSubmitTv = Utils.castView(view, R.id.tv_submit, "field 'mSubmitTv'", TextView.class);
    submitView = view;
    // Debouncing drops further taps until the current click is handled, so a double tap calls
    // onClickView once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BrandLicenseStatusActivity target = this.target;
    // Clearing target first means a second unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMultiStatusLayout = null;
    target.mContentTv = null;
    target.mCreateTimeTv = null;
    target.mStatusIconIv = null;
    target.mStatusTv = null;
    target.mStatusDescTv = null;
    target.mServicePromptTv = null;
    target.mSubmitTv = null;

    // Detaching the listener through the saved view works even though mSubmitTv was just nulled.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
