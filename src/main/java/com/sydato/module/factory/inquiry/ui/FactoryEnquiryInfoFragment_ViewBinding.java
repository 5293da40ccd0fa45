/*
 * Binds a fragment's info rows, image list and offer-setting layout to views found by id under a
 * root the caller supplies, writing each one straight into the fragment's fields. unbind nulls
 * those fields again and may be called only once for each binding.
 */
package com.sydato.module.factory.inquiry.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galvito.pilaipiwang.R;
import com.sydato.app.lib.uikit.layout.PUILinearLayout;
import com.sydato.module.factory.home.widget.InfoItemLayout;

public final class FactoryEnquiryInfoFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A second unbind is detected through this.
   */
  private FactoryEnquiryInfoFragment target;

  /**
   * Each lookup fails if its id is missing under source or the view has a different type. The
   * quoted strings only name the field in that error message.
   */
  public FactoryEnquiryInfoFragment_ViewBinding(FactoryEnquiryInfoFragment target, View source) {
    this.target = target;

    target.mItemCate = Utils.findRequiredViewAsType(source, R.id.item_cate, "field 'mItemCate'", InfoItemLayout.class);
    target.mItemQuality = Utils.findRequiredViewAsType(source, R.id.item_quality, "field 'mItemQuality'", InfoItemLayout.class);
    target.mItemProcessMethod = Utils.findRequiredViewAsType(source, R.id.item_process_method, "field 'mItemProcessMethod'", InfoItemLayout.class);
    target.mItemFactoryLocal = Utils.findRequiredViewAsType(source, R.id.item_factory_local, "field 'mItemFactoryLocal'", InfoItemLayout.class);
    target.mItemFactoryPerson = Utils.findRequiredViewAsType(source, R.id.item_factory_person, "field 'mItemFactoryPerson'", InfoItemLayout.class);
    target.mItemQuotationPersonNum = Utils.findRequiredViewAsType(source, R.id.item_quotation_person_num, "field 'mItemQuotationPersonNum'", InfoItemLayout.class);
    target.mItemFactoryQuotationEndTime = Utils.findRequiredViewAsType(source, R.id.item_quotation_end_time, "field 'mItemFactoryQuotationEndTime'", InfoItemLayout.class);
    target.mItemQuotationAllowCheckPhone = Utils.findRequiredViewAsType(source, R.id.item_quotation_allow_check_phone, "field 'mItemQuotationAllowCheckPhone'", InfoItemLayout.class);
    target.mRvProcessImg = Utils.findRequiredViewAsType(source, R.id.rv_process_img, "field 'mRvProcessImg'", RecyclerView.class);
    target.mLlOfferSetting = Utils.findRequiredViewAsType(source, R.id.ll_offer_setting, "field 'mLlOfferSetting'", PUILinearLayout.class);
  }

  @Override
  public void unbind() {
    FactoryEnquiryInfoFragment target = this.target;
    // Calling unbind a second time is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the fragment instance no longer holds views from a destroyed view
    // hierarchy.
    target.mItemCate = null;
    target.mItemQuality = null;
    target.mItemProcessMethod = null;
    target.mItemFactoryLocal = null;
    target.mItemFactoryPerson = null;
    target.mItemQuotationPersonNum = null;
    target.mItemFactoryQuotationEndTime = null;
    target.mItemQuotationAllowCheckPhone = null;
    target.mRvProcessImg = null;
    target.mLlOfferSetting = null;
  }
}
