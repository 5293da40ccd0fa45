/*
 * Binds a ShopCartFragment's view fields to views found under a source view and sends clicks on
 * four of them to the fragment's single onClick, then undoes all of it in unbind. The constructor
 * looks up each view by id, casts it where the field needs a specific type, and keeps the four
 * clickable views in fields only so unbind can detach their listeners later. The binding holds the
 * fragment in target until unbind; unbind may run once, and a second call throws.
 */
package com.galvito.pilaipiwang.ui.fragment.shopcar;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.ui.dialog.shopcar.ShopCarDiscountView;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.biz.store.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;

public final class ShopCartFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled in; null once unbind has run, which marks the bindings as
   * cleared.
   */
  private ShopCartFragment target;

  /**
   * Kept only so unbind can remove this view's click listener; the next three fields serve the
   * same purpose.
   */
  private View view7f0901a1;

  private View view7f09016d;

  private View view7f090241;

  private View view7f091672;

  public ShopCartFragment_ViewBinding(final ShopCartFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is absent under source, and the quoted text names the
    // field in that error; this id comes from a different R class than the other lookups.
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.topbar, "field 'mTopBar'", PUITopBar.class);
    target.mMultiStatesLayout = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.multistates_layout, "field 'mMultiStatesLayout'", PUIMultiStatesLayout.class);
    target.mExPullRv = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.rc_content, "field 'mExPullRv'", ExPullRecycleView.class);
    target.mTotalPriceTv = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.tv_sum_price, "field 'mTotalPriceTv'", TextView.class);
    target.mTotalPriceContainer = Utils.findRequiredView(source, com.galvito.pilaipiwang.R.id.ll_sum_price_container, "field 'mTotalPriceContainer'");
    // The view is looked up once, then reused for the typed field, the listener and the stored
    // reference, so all three are the same instance.
    view = Utils.findRequiredView(source, com.galvito.pilaipiwang.R.id.btn_submit, "field 'mSubmitTv' and method 'onClick'");
    target.mSubmitTv = Utils.castView(view, com.galvito.pilaipiwang.R.id.btn_submit, "field 'mSubmitTv'", TextView.class);
    view7f0901a1 = view;
    // Rapid repeat clicks are filtered, and all four clickable views share target.onClick, which
    // must tell them apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.galvito.pilaipiwang.R.id.btn_collect, "field 'mCollectTv' and method 'onClick'");
    target.mCollectTv = Utils.castView(view, com.galvito.pilaipiwang.R.id.btn_collect, "field 'mCollectTv'", TextView.class);
    view7f09016d = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.galvito.pilaipiwang.R.id.cb_select_all, "field 'mAllGoodsItemCb' and method 'onClick'");
    target.mAllGoodsItemCb = Utils.castView(view, com.galvito.pilaipiwang.R.id.cb_select_all, "field 'mAllGoodsItemCb'", CheckBox.class);
    view7f090241 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, com.galvito.pilaipiwang.R.id.tv_discount_details_info, "field 'mDiscountDetailTv' and method 'onClick'");
    target.mDiscountDetailTv = Utils.castView(view, com.galvito.pilaipiwang.R.id.tv_discount_details_info, "field 'mDiscountDetailTv'", TextView.class);
    view7f091672 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The remaining views take no listener, so the binding keeps no reference to them.
    target.mShopCartBtmBar = Utils.findRequiredView(source, com.galvito.pilaipiwang.R.id.view_shopcart_bottom_bar, "field 'mShopCartBtmBar'");
    target.mVShopCarDiscount = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.v_shop_car_discount, "field 'mVShopCarDiscount'", ShopCarDiscountView.class);
    target.mVShopFullDiscount = Utils.findRequiredView(source, com.galvito.pilaipiwang.R.id.v_store_full_discount, "field 'mVShopFullDiscount'");
    target.mTvFullDiscountAmount = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.tv_full_discount_amount, "field 'mTvFullDiscountAmount'", PUIRoundTextView.class);
    target.mTvFullDiscountCondition = Utils.findRequiredViewAsType(source, com.galvito.pilaipiwang.R.id.tv_full_discount_condition, "field 'mTvFullDiscountCondition'", TextView.class);
    target.mStatusBarV = Utils.findRequiredView(source, com.galvito.pilaipiwang.R.id.v_status_bar, "field 'mStatusBarV'");
  }

  @Override
  public void unbind() {
    // A local copy lets the fragment's fields be nulled after the binding drops its own reference.
    ShopCartFragment target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, fragment code that reads these fields gets null instead of views from the
    // torn-down layout.
    target.mTopBar = null;
    target.mMultiStatesLayout = null;
    target.mExPullRv = null;
    target.mTotalPriceTv = null;
    target.mTotalPriceContainer = null;
    target.mSubmitTv = null;
    target.mCollectTv = null;
    target.mAllGoodsItemCb = null;
    target.mDiscountDetailTv = null;
    target.mShopCartBtmBar = null;
    target.mVShopCarDiscount = null;
    target.mVShopFullDiscount = null;
    target.mTvFullDiscountAmount = null;
    target.mTvFullDiscountCondition = null;
    target.mStatusBarV = null;

    // Clearing each listener breaks the chain from view to anonymous listener to fragment, so the
    // views no longer hold the fragment.
    view7f0901a1.setOnClickListener(null);
    view7f0901a1 = null;
    view7f09016d.setOnClickListener(null);
    view7f09016d = null;
    view7f090241.setOnClickListener(null);
    view7f090241 = null;
    view7f091672.setOnClickListener(null);
    view7f091672 = null;
  }
}
