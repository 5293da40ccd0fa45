/*
 * Binds an offer-list fragment's RecyclerView and multi-state layout to views found by id under
 * the given root. unbind nulls both fields and may be called only once.
 */
package com.sydato.module.factory.inquiry.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public final class FactoryOfferListFragment_ViewBinding implements Unbinder {
  private FactoryOfferListFragment target;

  /**
   * Fails if either id is missing under source or maps to a view of a different type.
   */
  public FactoryOfferListFragment_ViewBinding(FactoryOfferListFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_quotation, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistates_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
  }

  @Override
  public void unbind() {
    FactoryOfferListFragment target = this.target;
    // A second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mStatesLayout = null;
  }
}
