/*
 * Binds one OrderGoods row of a refund detail list: image, description, SKU info, an optional code
 * line, and a refund-count line whose number is drawn bold and coloured.
 */
package com.galvito.pilaipiwang.ui.adapter.refund

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.buyer.OrderGoods
import com.sydato.ppbase.utils.imageload.ImageUtils

class NewRefundSubAdapter(layoutResId: Int, data: List<OrderGoods>) : BaseQuickAdapter<OrderGoods, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: OrderGoods) {
        ImageUtils.loadImageWithGlide(mContext,helper.getView<ImageView>(R.id.item_goods_image),item.image.imageSpec180)
        helper.setText(R.id.item_goods_desc, item.goodsDesc)
        helper.setText(R.id.tv_sku, item.orderGoodsInfo)
        // Clearing the text keeps a recycled row from showing a stale code.
        if (item.code.isNullOrEmpty()) {
            helper.setText(R.id.tv_code, "")
        } else {
            helper.setText(R.id.tv_code, "货号：${item.code}")
        }
        var re = 0
        // Sums quantity over all goods specs, and a null spec list leaves the count at 0.
        item.goodsSpec?.forEach { re += it.quantity }
        val content = "退款件数：${re}件"
        val builder = SpannableStringBuilder(content)
        // The prefix is five characters and the last character is the unit, so the span from 5 to
        // length-1 covers only the number: with a count of 12, content is 8 long and the span
        // covers indexes 5 and 6.
        builder.setSpan(ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_333333)), 5, content.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        builder.setSpan(StyleSpan(Typeface.BOLD), 5, content.length - 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        helper.setText(R.id.item_goods_number, builder)
    }
}
