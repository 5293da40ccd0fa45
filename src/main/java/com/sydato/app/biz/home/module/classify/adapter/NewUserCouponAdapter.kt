/*
 * Binds each coupon row: the discount amount, a condition line built from conditionalAmount, the
 * store name, and a background that depends on isReceive.
 */
package com.sydato.app.biz.home.module.classify.adapter

import android.widget.ImageView

import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.home.NewUserCouponModel
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder

class NewUserCouponAdapter : PPBaseAdapter<NewUserCouponModel>(R.layout.item_new_user_coupon) {

    override fun convert(helper: PPBaseViewHolder, item: NewUserCouponModel) {
        helper.setText(R.id.tv_coupon_price, item.discountAmount.toString())
        // For example, a conditionalAmount of 100 gives "满100元可用".
        helper.setText(R.id.tv_coupon_condition, "满" + item.conditionalAmount + "元可用")
        helper.setText(R.id.tv_coupon_store_name, item.storeName)
        val isReceive = item.isReceive
        // Only a value of exactly 1 counts as received. Null and any other value take the
        // unreceived branch.
        if (isReceive != null && isReceive == 1) {
            helper.getView<ImageView>(R.id.iv_coupon_bg).setImageResource(R.drawable.bg_coupon_received)
        } else {
            helper.getView<ImageView>(R.id.iv_coupon_bg).setImageResource(R.drawable.bg_coupon_unreceived)
            // Only unreceived coupons register cl_coupon for child clicks in this method.
            helper.addOnClickListener(R.id.cl_coupon)
        }
    }

}
