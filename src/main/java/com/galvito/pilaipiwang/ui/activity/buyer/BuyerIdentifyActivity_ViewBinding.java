/*
 * Binds the three views and the submit button of BuyerIdentifyActivity to its fields, looking each
 * up by id under a source view. The submit view gets a debounced click listener that forwards to
 * the activity's onViewClick. unbind reverses this: it nulls the activity's fields and detaches
 * the listener, and it must run at most once per binding.
 */
package com.galvito.pilaipiwang.ui.activity.buyer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public final class BuyerIdentifyActivity_ViewBinding implements Unbinder {
  private BuyerIdentifyActivity target;

  /**
   * Kept so unbind can detach the click listener that the constructor set on the submit view.
   */
  private View view7f091a1f;

  public BuyerIdentifyActivity_ViewBinding(BuyerIdentifyActivity target) {
    // With no source given, lookups search the activity window's decor view, so the whole content
    // tree is covered.
    this(target, target.getWindow().getDecorView());
  }

  public BuyerIdentifyActivity_ViewBinding(final BuyerIdentifyActivity target, View source) {
    this.target = target;

    target.mMultiStatusLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mMultiStatusLayout'", PUIMultiStatesLayout.class);
    target.mIdentifyTypeRv = Utils.findRequiredViewAsType(source, R.id.rv_identify_type, "field 'mIdentifyTypeRv'", RecyclerView.class);
    target.mImageRv = Utils.findRequiredViewAsType(source, R.id.rv_image, "field 'mImageRv'", RecyclerView.class);
    view7f091a1f = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClick'");
    view7f091a1f.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    BuyerIdentifyActivity target = this.target;
    // A second unbind finds target already nulled and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMultiStatusLayout = null;
    target.mIdentifyTypeRv = null;
    target.mImageRv = null;

    view7f091a1f.setOnClickListener(null);
    view7f091a1f = null;
  }
}
