/*
 * Binds the buyer list fragment's recycler, state layout and refresh layout from a view the caller
 * passes in, and nulls them on unbind.
 */
package com.sydato.module.saas.cmr.ui.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sydato.app.lib.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class BuyerBarterListlFragment_ViewBinding implements Unbinder {
  private BuyerBarterListlFragment target;

  /**
   * There is no one-argument form, because a fragment has no window of its own. The caller must
   * pass the fragment's inflated root, and each of the three ids must sit under it, or
   * IllegalStateException is thrown.
   */
  public BuyerBarterListlFragment_ViewBinding(BuyerBarterListlFragment target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatesLayout = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.refreshlayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    BuyerBarterListlFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mStatesLayout = null;
    target.mRefreshLayout = null;
  }
}
