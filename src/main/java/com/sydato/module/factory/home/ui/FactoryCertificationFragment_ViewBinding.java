/*
 * ButterKnife binder for FactoryCertificationFragment. The constructor stores the commercial-info
 * image into the fragment's field and routes clicks on the commercial-info layout to onViewClick.
 * unbind undoes both and can succeed only once per binder.
 */
package com.sydato.module.factory.home.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;

public final class FactoryCertificationFragment_ViewBinding implements Unbinder {
  private FactoryCertificationFragment target;

  /**
   * Holds the clicked view so that unbind can remove its listener later.
   */
  private View view7f090b73;

  public FactoryCertificationFragment_ViewBinding(final FactoryCertificationFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView and its typed form throw if the id is missing from source, so the layout
    // must contain both views.
    target.mCommercialInfoIv = Utils.findRequiredViewAsType(source, R.id.iv_commercial_info, "field 'mCommercialInfoIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_commercial_info, "method 'onViewClick'");
    view7f090b73 = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to onViewClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FactoryCertificationFragment target = this.target;
    // A second unbind throws, because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCommercialInfoIv = null;

    // Removing the listener drops the anonymous class's captured reference to the fragment.
    view7f090b73.setOnClickListener(null);
    view7f090b73 = null;
  }
}
