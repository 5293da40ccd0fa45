/*
 * Binds the exchange activity's single multi-state layout from its window and clears that field on
 * unbind, which may be called only once.
 */
package com.sydato.module.saas.cmr.ui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public final class CarefreeExchangeActivity_ViewBinding implements Unbinder {
  private CarefreeExchangeActivity target;

  public CarefreeExchangeActivity_ViewBinding(CarefreeExchangeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CarefreeExchangeActivity_ViewBinding(CarefreeExchangeActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if the layout lacks multistatus_layout or that view is not a
    // PUIMultiStatesLayout.
    target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
  }

  @Override
  public void unbind() {
    CarefreeExchangeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mStatesLayout = null;
  }
}
