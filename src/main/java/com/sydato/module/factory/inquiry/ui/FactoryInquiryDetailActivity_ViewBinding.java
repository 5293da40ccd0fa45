/*
 * Binds an inquiry detail activity's tabs, state layout, info rows, status texts and three
 * clickable button rows. The constructor finds each view by id under the root and stores it in the
 * activity's fields. For the call, cancel and offer rows it also keeps the row in a private field
 * and attaches a debounced listener that forwards to the activity's one click handler. unbind,
 * allowed once, nulls every field and then removes those listeners through the kept rows.
 */
package com.sydato.module.factory.inquiry.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.module.factory.home.widget.InfoItemLayout;

public final class FactoryInquiryDetailActivity_ViewBinding implements Unbinder {
  private FactoryInquiryDetailActivity target;

  /**
   * These row references belong to the binding itself, because unbind nulls the activity's own
   * fields before it detaches the listeners.
   */
  private View btnCallView;

  private View btnCancelInquiryView;

  private View btnOfferView;

  public FactoryInquiryDetailActivity_ViewBinding(FactoryInquiryDetailActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be set
    // or the lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  public FactoryInquiryDetailActivity_ViewBinding(final FactoryInquiryDetailActivity target,
      View source) {
    this.target = target;

    // Reused for each of the three clickable rows: first found as a plain View, then cast into the
    // typed field.
    View view;
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mStatesLayout = Utils.findRequiredViewAsType(source, R.id.multistates_layout, "field 'mStatesLayout'", PUIMultiStatesLayout.class);
    target.mItemPurchasePrice = Utils.findRequiredViewAsType(source, R.id.item_purchase_price, "field 'mItemPurchasePrice'", InfoItemLayout.class);
    target.mItemPurchaseCount = Utils.findRequiredViewAsType(source, R.id.item_purchase_count, "field 'mItemPurchaseCount'", InfoItemLayout.class);
    target.mItemDeliveyDate = Utils.findRequiredViewAsType(source, R.id.item_delivery_date, "field 'mItemDeliveyDate'", InfoItemLayout.class);
    target.mItemPurchaseDesc = Utils.findRequiredViewAsType(source, R.id.item_purchase_desc, "field 'mItemPurchaseDesc'", InfoItemLayout.class);
    target.mTvInquiryStatus = Utils.findRequiredViewAsType(source, R.id.tv_inquiry_status, "field 'mTvInquiryStatus'", TextView.class);
    target.mTvEndTime = Utils.findRequiredViewAsType(source, R.id.tv_end_time, "field 'mTvEndTime'", TextView.class);
    // The description names both the field and the click method, so a missing id is reported
    // against both.
    view = Utils.findRequiredView(source, R.id.ll_btn_call, "field 'mLlBtnCall' and method 'onViewClicked'");
    target.mLlBtnCall = Utils.castView(view, R.id.ll_btn_call, "field 'mLlBtnCall'", LinearLayout.class);
    btnCallView = view;
    // A debounced listener ignores a repeat click that arrives before the previous one has been
    // handled, so a fast double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three rows send their clicks to this same method with the clicked view, so the
        // activity has to tell them apart by the view's id.
        target.onViewClicked(p0);
      }
    });
    target.mTvBtnCall = Utils.findRequiredViewAsType(source, R.id.tv_btn_call, "field 'mTvBtnCall'", TextView.class);
    target.mLlBottomView = Utils.findRequiredViewAsType(source, R.id.ll_bottom_view, "field 'mLlBottomView'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_btn_cancel_inquiry, "field 'mLlBtnCancelInquiry' and method 'onViewClicked'");
    target.mLlBtnCancelInquiry = Utils.castView(view, R.id.ll_btn_cancel_inquiry, "field 'mLlBtnCancelInquiry'", LinearLayout.class);
    btnCancelInquiryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvBtnCancelInquiry = Utils.findRequiredViewAsType(source, R.id.tv_btn_cancel_inquiry, "field 'mTvBtnCancelInquiry'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_btn_offer, "field 'mLlBtnOffer' and method 'onViewClicked'");
    target.mLlBtnOffer = Utils.castView(view, R.id.ll_btn_offer, "field 'mLlBtnOffer'", LinearLayout.class);
    btnOfferView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvBtnOffer = Utils.findRequiredViewAsType(source, R.id.tv_btn_offer, "field 'mTvBtnOffer'", TextView.class);
  }

  @Override
  public void unbind() {
    FactoryInquiryDetailActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Views are cleared first. Listeners are removed afterwards through the binding's own row
    // references, which stay valid.
    target.mTabLayout = null;
    target.mStatesLayout = null;
    target.mItemPurchasePrice = null;
    target.mItemPurchaseCount = null;
    target.mItemDeliveyDate = null;
    target.mItemPurchaseDesc = null;
    target.mTvInquiryStatus = null;
    target.mTvEndTime = null;
    target.mLlBtnCall = null;
    target.mTvBtnCall = null;
    target.mLlBottomView = null;
    target.mLlBtnCancelInquiry = null;
    target.mTvBtnCancelInquiry = null;
    target.mLlBtnOffer = null;
    target.mTvBtnOffer = null;

    // Removing the listener drops the anonymous listener, and with it that listener's hold on the
    // activity.
    btnCallView.setOnClickListener(null);
    btnCallView = null;
    btnCancelInquiryView.setOnClickListener(null);
    btnCancelInquiryView = null;
    btnOfferView.setOnClickListener(null);
    btnOfferView = null;
  }
}
