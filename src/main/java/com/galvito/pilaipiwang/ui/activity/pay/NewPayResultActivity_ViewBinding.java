/*
 * Butter Knife binding for NewPayResultActivity. The constructor looks up each view by id in the
 * source view, which is the window's decor view by default, and stores it in the activity's
 * fields; unbind clears them again. findRequiredView throws when an id is missing from the layout,
 * naming the field in the message.
 */
package com.galvito.pilaipiwang.ui.activity.pay;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;

public final class NewPayResultActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; the null value marks the binding as released.
   */
  private NewPayResultActivity target;

  public NewPayResultActivity_ViewBinding(NewPayResultActivity target) {
    // Binds against the whole window, so setContentView must have been called first.
    this(target, target.getWindow().getDecorView());
  }

  public NewPayResultActivity_ViewBinding(NewPayResultActivity target, View source) {
    this.target = target;

    target.mStatusBarV = Utils.findRequiredView(source, R.id.v_status_bar, "field 'mStatusBarV'");
    target.mMultiStatusLayout = Utils.findRequiredViewAsType(source, R.id.multistatus_layout, "field 'mMultiStatusLayout'", PUIMultiStatesLayout.class);
    target.mDefaultPayResultContainer = Utils.findRequiredView(source, R.id.ll_default_pay_result_container, "field 'mDefaultPayResultContainer'");
    target.mSingleCouponContainer = Utils.findRequiredView(source, R.id.ll_single_coupon_container, "field 'mSingleCouponContainer'");
    target.mSingleLotteryContainer = Utils.findRequiredView(source, R.id.ll_single_lottery_container, "field 'mSingleLotteryContainer'");
    target.mCouponAndLotterContainer = Utils.findRequiredView(source, R.id.ll_coupon_lottery_container, "field 'mCouponAndLotterContainer'");
    target.mSubmit01Tv = Utils.findRequiredViewAsType(source, R.id.tv_submit01, "field 'mSubmit01Tv'", TextView.class);
    target.mSubmit02Tv = Utils.findRequiredViewAsType(source, R.id.tv_submit02, "field 'mSubmit02Tv'", TextView.class);
    target.mGoodsPaySuccessHintTv = Utils.findRequiredViewAsType(source, R.id.tv_pay_success_hint, "field 'mGoodsPaySuccessHintTv'", TextView.class);
  }

  @Override
  public void unbind() {
    NewPayResultActivity target = this.target;
    // A second unbind fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the activity's references to the views.
    target.mStatusBarV = null;
    target.mMultiStatusLayout = null;
    target.mDefaultPayResultContainer = null;
    target.mSingleCouponContainer = null;
    target.mSingleLotteryContainer = null;
    target.mCouponAndLotterContainer = null;
    target.mSubmit01Tv = null;
    target.mSubmit02Tv = null;
    target.mGoodsPaySuccessHintTv = null;
  }
}
