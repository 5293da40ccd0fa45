/*
 * Binds the offer-entry activity's image grid, description input and counter, price inputs,
 * quote-type text, sample-price row and delivery-cycle input to views found by id. unbind, allowed
 * once, nulls them all. None of these views gets a click listener here.
 */
package com.sydato.module.factory.inquiry.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.activity.seller.riskcontrol.AddImageGridView;

public final class OfferImmediatelyActivity_ViewBinding implements Unbinder {
  private OfferImmediatelyActivity target;

  public OfferImmediatelyActivity_ViewBinding(OfferImmediatelyActivity target) {
    // Searches from the window's decor view, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup requires its id to exist under source with the expected type, or it fails.
   */
  public OfferImmediatelyActivity_ViewBinding(OfferImmediatelyActivity target, View source) {
    this.target = target;

    target.mAddImageView = Utils.findRequiredViewAsType(source, R.id.add_iamge_view, "field 'mAddImageView'", AddImageGridView.class);
    target.mEtIntroduce = Utils.findRequiredViewAsType(source, R.id.et_introduce, "field 'mEtIntroduce'", EditText.class);
    // A TextView is stored in a field prefixed mEt, so code that uses it should expect a TextView,
    // not an EditText.
    target.mEtClear = Utils.findRequiredViewAsType(source, R.id.tv_clear, "field 'mEtClear'", TextView.class);
    target.mTvNum = Utils.findRequiredViewAsType(source, R.id.tv_text_num, "field 'mTvNum'", TextView.class);
    target.mEtPrice = Utils.findRequiredViewAsType(source, R.id.et_price, "field 'mEtPrice'", EditText.class);
    target.mTvPriceType = Utils.findRequiredViewAsType(source, R.id.tv_price_type, "field 'mTvPriceType'", TextView.class);
    target.mEtTemplatePrice = Utils.findRequiredViewAsType(source, R.id.et_templatePrice, "field 'mEtTemplatePrice'", EditText.class);
    target.mLlTemplatePrice = Utils.findRequiredViewAsType(source, R.id.ll_templatePrice, "field 'mLlTemplatePrice'", LinearLayout.class);
    target.mEtDeliveryCycle = Utils.findRequiredViewAsType(source, R.id.et_deliveryCycle, "field 'mEtDeliveryCycle'", EditText.class);
  }

  @Override
  public void unbind() {
    OfferImmediatelyActivity target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAddImageView = null;
    target.mEtIntroduce = null;
    target.mEtClear = null;
    target.mTvNum = null;
    target.mEtPrice = null;
    target.mTvPriceType = null;
    target.mEtTemplatePrice = null;
    target.mLlTemplatePrice = null;
    target.mEtDeliveryCycle = null;
  }
}
