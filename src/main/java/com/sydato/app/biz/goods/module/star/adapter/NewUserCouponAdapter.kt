/*
 * Binds each NewUserCouponModel to a coupon card showing the amount text, condition text and store
 * name, with a background picked by isReceive(). Only unreceived coupons register a click on
 * cl_coupon, so a received card gets no click target.
 */
package com.sydato.app.biz.goods.module.star.adapter

import android.widget.ImageView
import com.sydato.app.biz.goods.R
import com.sydato.app.biz.goods.model.star.NewUserCouponModel
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class NewUserCouponAdapter : PPBaseAdapter<NewUserCouponModel>(R.layout.biz_goods_item_new_user_coupon) {

    override fun convert(
        helper: PPBaseViewHolder,
        item: NewUserCouponModel
    ) {
        // The string templates turn a null amount or condition into the literal text "null".
        // storeName is passed as it is.
        helper.setText(R.id.tv_coupon_price, "${item.discountAmountText}")
        helper.setText(R.id.tv_coupon_condition,"${item.useConditionText}")
        helper.setText(R.id.tv_coupon_store_name, item.storeName)
        // Only the value 1 counts as received. Any other value gets the unreceived background and
        // the click target.
        if (item.isReceive() == 1) {
            helper.getView<ImageView>(R.id.iv_coupon_bg)
                .setImageResource(R.drawable.bg_coupon_received)
        }else {
            helper.getView<ImageView>(R.id.iv_coupon_bg)
                .setImageResource(R.drawable.bg_coupon_unreceived)
            helper.addOnClickListener(R.id.cl_coupon)
        }
    }
}
