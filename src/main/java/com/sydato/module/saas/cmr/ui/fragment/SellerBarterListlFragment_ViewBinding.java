/*
 * Works the same way for the seller list fragment: the three list views are taken from a
 * caller-supplied root and released on unbind.
 */
package com.sydato.module.saas.cmr.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydato.app.lib.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class SellerBarterListlFragment_ViewBinding implements Unbinder {
  private SellerBarterListlFragment target;

  /**
   * source must be the fragment's inflated root view. A missing recyclerview, multistatus_layout
   * or refreshlayout id, or a view of another type, throws IllegalStateException.
   */
  public SellerBarterListlFragment_ViewBinding(SellerBarterListlFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatesLayout = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.refreshlayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SellerBarterListlFragment target = this.target;
    // A repeated unbind throws here; the fields below are cleared only on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mStatesLayout = null;
    target.mRefreshLayout = null;
  }
}
