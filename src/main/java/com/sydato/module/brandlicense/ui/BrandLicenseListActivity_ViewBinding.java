/*
 * Stores the list activity's status layout and pull-to-refresh list in its fields and sends clicks
 * on the submit view to onClickView. unbind clears both fields and the listener, and it may be
 * called only once.
 */
package com.sydato.module.brandlicense.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public final class BrandLicenseListActivity_ViewBinding implements Unbinder {
  private BrandLicenseListActivity target;

  /**
   * The submit view has no field on the activity, so this reference is the only way unbind can
   * detach its listener.
   */
  private View submitView;

  public BrandLicenseListActivity_ViewBinding(BrandLicenseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BrandLicenseListActivity_ViewBinding(final BrandLicenseListActivity target, View source) {
    this.target = target;

    View view;
    target.mMultiStatusLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mMultiStatusLayout'", PUIMultiStatesLayout.class);
    target.mExPullRecyclerView = Utils.findRequiredViewAsType(source, R.id.pull_recycleview, "field 'mExPullRecyclerView'", ExPullRecycleView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onClickView'");
    submitView = view;
    // Debouncing drops repeated taps until the current click is handled, which keeps double taps
    // from reaching onClickView twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BrandLicenseListActivity target = this.target;
    // A null target means unbind already ran, so this throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMultiStatusLayout = null;
    target.mExPullRecyclerView = null;

    // Removing the listener releases the anonymous class that holds the activity.
    submitView.setOnClickListener(null);
    submitView = null;
  }
}
