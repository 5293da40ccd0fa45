/*
 * Fills one new-user coupon row: store name, discount, condition price and validity time go into
 * text views, the store logo loads into a rounded image, and the coupon status picks the state
 * icon. The base adapter calls convert for each bound item.
 */
package com.sydato.app.biz.coupon.ui.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import com.sydato.app.biz.coupon.R
import com.sydato.app.biz.coupon.model.NewUserCouponModel
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.utils.PriceFormatUtil

class NewUserCouponAdapter :
    PPBaseAdapter<NewUserCouponModel.CouponList>(R.layout.item_new_user_coupon) {

    @SuppressLint("SetTextI18n")
    override fun convert(helper: PPBaseViewHolder, item: NewUserCouponModel.CouponList) {
        val iv_coupon_state = helper.getView<ImageView>(R.id.iv_coupon_state)
        helper.setText(R.id.tv_store_name, item.storeName)
        var discountAmount = item.discountAmount
        discountAmount.replace(".00", "")
        // The amount string is parsed as a Float and formatted to two decimals before
        // PriceFormatUtil styles it, so "5" shows as "5.00". A non-numeric amount throws
        // NumberFormatException here.
        helper.setText(
            R.id.tv_discount_price,
            PriceFormatUtil.getFormatPrice(String.format("%.2f", item.discountAmount.toFloat()), 20, 14)
        )
        helper.setText(R.id.tv_discount_codition, item.conditionPrice)
        helper.setText(R.id.tv_coupon_valid_time, item.validTime)

        helper.getView<PUIRoundImageView>(R.id.iv_store_logo).run {
            Mario.with(mContext).url(item.storeLogo.imageSpec180).into(this)
        }
        // Only the exact status "0" selects the none icon. Null or any other value falls through
        // to the receive icon.
        if (item.status != null && item.status.equals("0")){
            iv_coupon_state.setImageResource(R.drawable.icon_store_discount_none)//已领取
        }else{
            iv_coupon_state.setImageResource(R.drawable.icon_store_discount_receive)//立即领取
        }
    }
}
