/*
 * Looks up the goods list, the multi-state container and the refresh layout of
 * AddVideoGoodsListActivity and stores them in its fields; unbind nulls them again and may run
 * only once. The one-argument constructor searches the whole window, so it must run after the
 * activity's content view is set.
 */
package com.sydato.module.goods.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class AddVideoGoodsListActivity_ViewBinding implements Unbinder {
  private AddVideoGoodsListActivity target;

  public AddVideoGoodsListActivity_ViewBinding(AddVideoGoodsListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AddVideoGoodsListActivity_ViewBinding(AddVideoGoodsListActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException if the id is absent or the view has another type;
    // the quoted text names the field in that message.
    target.mRvGoods = Utils.findRequiredViewAsType(source, R.id.rv_goods, "field 'mRvGoods'", RecyclerView.class);
    target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AddVideoGoodsListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvGoods = null;
    target.mStatesLayout = null;
    target.mRefreshLayout = null;
  }
}
