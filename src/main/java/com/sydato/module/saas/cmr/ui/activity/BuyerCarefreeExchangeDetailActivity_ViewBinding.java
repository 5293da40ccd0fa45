/*
 * Looks up the buyer-side exchange detail screen's views by resource id and stores them in the
 * activity's fields, then clears those fields again on unbind. Construction must happen after the
 * activity's layout is in place, because every lookup is required and fails on a missing id. The
 * stored target is the binding's only state. Unbind may run only once per binding, since a second
 * call finds that target already null.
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

public final class BuyerCarefreeExchangeDetailActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind and is null afterwards, which is how unbind
   * detects a repeated call.
   */
  private BuyerCarefreeExchangeDetailActivity target;

  public BuyerCarefreeExchangeDetailActivity_ViewBinding(
      BuyerCarefreeExchangeDetailActivity target) {
    // Searches the whole window decor view, so every id below must exist somewhere in the
    // activity's inflated layout, for example after setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  public BuyerCarefreeExchangeDetailActivity_ViewBinding(
      BuyerCarefreeExchangeDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException naming the quoted field if the id is absent or the
    // view is not of the given class. A layout change that drops or retypes one of these views
    // therefore fails here, not later as a null field.
    target.mButtonViewList = Utils.findRequiredViewAsType(source, R.id.bootom_view, "field 'mButtonViewList'", BottomButtonView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecycleView'", RecyclerView.class);
    target.mStoreName = Utils.findRequiredViewAsType(source, R.id.tv_store_name, "field 'mStoreName'", TextView.class);
    target.mExchangeStatus = Utils.findRequiredViewAsType(source, R.id.tv_exchange_status, "field 'mExchangeStatus'", TextView.class);
    target.mExchangeNum = Utils.findRequiredViewAsType(source, R.id.tv_exchange_num, "field 'mExchangeNum'", TextView.class);
    target.mExchangePrice = Utils.findRequiredViewAsType(source, R.id.tv_exchange_price, "field 'mExchangePrice'", TextView.class);
    target.mExchangeTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mExchangeTime'", TextView.class);
    target.mPuiAddress = Utils.findRequiredViewAsType(source, R.id.pui_address, "field 'mPuiAddress'", PUILinearLayout.class);
    target.mReturnAddress = Utils.findRequiredViewAsType(source, R.id.tv_returnAddress, "field 'mReturnAddress'", TextView.class);
    target.mConsignee = Utils.findRequiredViewAsType(source, R.id.tv_consignee, "field 'mConsignee'", TextView.class);
    target.mAddressMobile = Utils.findRequiredViewAsType(source, R.id.tv_mobile, "field 'mAddressMobile'", TextView.class);
    target.mFreightRemark = Utils.findRequiredViewAsType(source, R.id.tv_freightRemark, "field 'mFreightRemark'", TextView.class);
    target.mCountdownText = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mCountdownText'", TextView.class);
    target.mPuiLogistics = Utils.findRequiredViewAsType(source, R.id.pui_logistics, "field 'mPuiLogistics'", PUILinearLayout.class);
    target.mInvoiceName = Utils.findRequiredViewAsType(source, R.id.tv_invoiceName, "field 'mInvoiceName'", TextView.class);
    target.mInvoiceNo = Utils.findRequiredViewAsType(source, R.id.tv_invoiceNo, "field 'mInvoiceNo'", TextView.class);
    target.mMultiStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mMultiStatesLayout'", PUIMultiStatesLayout.class);
  }

  @Override
  public void unbind() {
    BuyerCarefreeExchangeDetailActivity target = this.target;
    // A second unbind lands here, because the first call nulled the field on the next line.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to the views; this set must match
    // the assignments made in the constructor.
    target.mButtonViewList = null;
    target.mRecycleView = null;
    target.mStoreName = null;
    target.mExchangeStatus = null;
    target.mExchangeNum = null;
    target.mExchangePrice = null;
    target.mExchangeTime = null;
    target.mPuiAddress = null;
    target.mReturnAddress = null;
    target.mConsignee = null;
    target.mAddressMobile = null;
    target.mFreightRemark = null;
    target.mCountdownText = null;
    target.mPuiLogistics = null;
    target.mInvoiceName = null;
    target.mInvoiceNo = null;
    target.mMultiStatesLayout = null;
  }
}
