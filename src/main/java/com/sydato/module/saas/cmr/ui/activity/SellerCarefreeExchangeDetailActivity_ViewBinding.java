/*
 * Binds the seller-side exchange detail screen's views into the activity's fields and releases
 * them on unbind. It reads the same ids as the buyer detail binding, except that tv_buyer_name
 * takes the place of the store name, address block, return address, consignee, mobile and freight
 * remark views. The seller layout therefore needs only these twelve views. Unbind, as in the other
 * bindings, is allowed once.
 */
package com.sydato.module.saas.cmr.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.layout.PUILinearLayout;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.module.saas.cmr.view.BottomButtonView;

public final class SellerCarefreeExchangeDetailActivity_ViewBinding implements Unbinder {
  private SellerCarefreeExchangeDetailActivity target;

  public SellerCarefreeExchangeDetailActivity_ViewBinding(
      SellerCarefreeExchangeDetailActivity target) {
    // Defaults the search root to the window decor view, so this must run once the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public SellerCarefreeExchangeDetailActivity_ViewBinding(
      SellerCarefreeExchangeDetailActivity target, View source) {
    this.target = target;

    // Every lookup here is required. A missing id, or a view of another class, throws
    // IllegalStateException with the quoted field name, leaving construction stopped part way with
    // only the earlier fields set.
    target.mButtonViewList = Utils.findRequiredViewAsType(source, R.id.bootom_view, "field 'mButtonViewList'", BottomButtonView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecycleView'", RecyclerView.class);
    target.mBuyerName = Utils.findRequiredViewAsType(source, R.id.tv_buyer_name, "field 'mBuyerName'", TextView.class);
    target.mExchangeStatus = Utils.findRequiredViewAsType(source, R.id.tv_exchange_status, "field 'mExchangeStatus'", TextView.class);
    target.mExchangeNum = Utils.findRequiredViewAsType(source, R.id.tv_exchange_num, "field 'mExchangeNum'", TextView.class);
    target.mExchangePrice = Utils.findRequiredViewAsType(source, R.id.tv_exchange_price, "field 'mExchangePrice'", TextView.class);
    target.mExchangeTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mExchangeTime'", TextView.class);
    target.mCountdownText = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mCountdownText'", TextView.class);
    target.mPuiLogistics = Utils.findRequiredViewAsType(source, R.id.pui_logistics, "field 'mPuiLogistics'", PUILinearLayout.class);
    target.mInvoiceName = Utils.findRequiredViewAsType(source, R.id.tv_invoiceName, "field 'mInvoiceName'", TextView.class);
    target.mInvoiceNo = Utils.findRequiredViewAsType(source, R.id.tv_invoiceNo, "field 'mInvoiceNo'", TextView.class);
    target.mMultiStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mMultiStatesLayout'", PUIMultiStatesLayout.class);
  }

  @Override
  public void unbind() {
    SellerCarefreeExchangeDetailActivity target = this.target;
    // The target is the binding's only state; once it is cleared, any further unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears exactly the twelve fields assigned in the constructor, so the two lists must change
    // together.
    target.mButtonViewList = null;
    target.mRecycleView = null;
    target.mBuyerName = null;
    target.mExchangeStatus = null;
    target.mExchangeNum = null;
    target.mExchangePrice = null;
    target.mExchangeTime = null;
    target.mCountdownText = null;
    target.mPuiLogistics = null;
    target.mInvoiceName = null;
    target.mInvoiceNo = null;
    target.mMultiStatesLayout = null;
  }
}
