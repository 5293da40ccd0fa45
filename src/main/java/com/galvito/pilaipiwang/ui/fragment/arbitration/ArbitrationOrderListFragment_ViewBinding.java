/*
 * Binds ArbitrationOrderListFragment's views. The constructor looks up four views by id in source
 * and stores them in the fragment's fields; unbind sets those fields and its own target to null,
 * and unbind works only once.
 */
package com.galvito.pilaipiwang.ui.fragment.arbitration;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

/**
 * Attaches the order list, its states layout, the refresh layout and the VIP service button.
 */
public final class ArbitrationOrderListFragment_ViewBinding implements Unbinder {
  private ArbitrationOrderListFragment target;

  public ArbitrationOrderListFragment_ViewBinding(ArbitrationOrderListFragment target, View source) {
    this.target = target;

    // Throws when the id is absent or the view is not of the given class; the quoted field name
    // appears in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv_order, "field 'mRecyclerView'", RecyclerView.class);
    target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mVipServiceView = Utils.findRequiredViewAsType(source, R.id.iv_vip_service, "field 'mVipServiceView'", ImageView.class);
  }

  @Override
  public void unbind() {
    ArbitrationOrderListFragment target = this.target;
    // A second unbind finds target already null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the fragment's references to these views.
    target.mRecyclerView = null;
    target.mStatesLayout = null;
    target.mRefreshLayout = null;
    target.mVipServiceView = null;
  }
}
