/*
 * Binds one row per inquiry the user has made: cover image, status badge, title, target price,
 * quantity, creation time and offer count. The status strings "10" and "30" decide the badge text
 * and colour and which bottom actions are visible.
 */
package com.sydato.module.factory.inquiry.ui.adapter

import android.annotation.SuppressLint
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.module.factory.inquiry.model.EnquiryList
import com.sydato.ppbase.utils.imageload.ImageUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MyInquiryAdapter(data: MutableList<EnquiryList>, layoutId: Int = R.layout.item_my_inquiry_normal
) : BaseQuickAdapter<EnquiryList, BaseViewHolder>(layoutId, data) {
    @SuppressLint("SimpleDateFormat")
    override fun convert(helper: BaseViewHolder, item: EnquiryList) {
        ImageUtils.loadImageWithGlide(
            mContext,
            helper.getView<ImageView>(R.id.iv_icon),
            item.processImage
        )
        // In this adapter version, true means visible, so the badge shows only for "10" and "30".
        helper.setGone(R.id.tv_status, item.status == "10" || item.status == "30")
        when (item.status) {
            "10" -> {
                helper.setText(R.id.tv_status, "达成合作")
                helper.setBackgroundRes(R.id.tv_status, R.drawable.rect_5_lb_rt_rb_4a90e2)
            }
            "30" -> {
                helper.setText(R.id.tv_status, "已关闭")
                helper.setBackgroundRes(R.id.tv_status, R.drawable.rect_5_lb_rt_rb_black)
            }
        }
        helper.setText(com.sydato.app.biz.ad.R.id.tv_title, item.title)
        // The price is a string: non-numeric, zero or negative values show "商议". A positive value
        // is divided by 100, e.g. "1999" becomes "19.99元".
        val targetPrice = item.price.toDoubleOrNull()
        if (targetPrice != null && targetPrice > 0) {
            val tv = "目标单价：${String.format("%.2f", item.price.toDouble()/100)}元"
            helper.setText(com.sydato.app.biz.home.R.id.tv_price, tv)
        } else {
            val tv = "目标单价：商议"
            helper.setText(com.sydato.app.biz.home.R.id.tv_price, tv)
        }
        helper.setText(R.id.tv_quantity, "订单数量：${item.quantity}件")
        helper.setText(
            R.id.tv_create_time,
            "创建时间：${if (item.createTime.isEmpty()) "" else SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(item.createTime.toLong()))}"
        )
        helper.setText(R.id.tv_offer_num, StringBuilder().run {
            append(item.offerNumber)
            append("个")
            // When the count equals the limit, e.g. 5 of 5, the text becomes "5个（已达上限）".
            if (item.offerNumber == item.maxOfferNumber) {
                append("（已达上限）")
            }
            toString()
        })
        // The bottom view is visible for every status except "10", and the view-price button for
        // every status except "30".
        helper.setGone(R.id.cl_bottom_view, item.status != "10")
        helper.setGone(R.id.tv_view_price, item.status != "30")
        helper.addOnClickListener(R.id.tv_view_price)
    }
}
