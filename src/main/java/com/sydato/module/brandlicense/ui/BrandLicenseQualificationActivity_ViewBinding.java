/*
 * Stores the qualification activity's status layout and content list in its fields and sends
 * clicks on the submit view to onViewClick. The constructor must run after the content layout is
 * set. unbind clears the fields and the listener, and a second call throws.
 */
package com.sydato.module.brandlicense.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public final class BrandLicenseQualificationActivity_ViewBinding implements Unbinder {
  private BrandLicenseQualificationActivity target;

  /**
   * The submit view is bound only to a method, so unbind reaches it only through this reference.
   */
  private View submitView;

  public BrandLicenseQualificationActivity_ViewBinding(BrandLicenseQualificationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BrandLicenseQualificationActivity_ViewBinding(
      final BrandLicenseQualificationActivity target, View source) {
    this.target = target;

    View view;
    target.mMultiStatusLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mMultiStatusLayout'", PUIMultiStatesLayout.class);
    // rv_content resolves through the com.sydato.app.lib R class, but it must still be found in
    // this activity's layout.
    target.mContentRv = Utils.findRequiredViewAsType(source, com.sydato.app.lib.R.id.rv_content, "field 'mContentRv'", RecyclerView.class);
    // Throws if tv_submit is missing, even though the activity has no field for it.
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClick'");
    submitView = view;
    // Repeated taps are dropped until the current click is handled, so onViewClick does not run
    // twice for a double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BrandLicenseQualificationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMultiStatusLayout = null;
    target.mContentRv = null;

    // Clearing the listener drops the anonymous class that holds the activity.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
