/*
 * Fills one goods row. It loads the cover image with rounded corners and shows the goods name. It
 * adds up the refundable count over every attr entry to show a "件" quantity, and shows the pay
 * price with a ¥ prefix in a larger size.
 */
package com.galvito.pilaipiwang.goodselect.ui.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectGoodsBean
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.ppbase.utils.imageload.ImageUtils

class UselectSelectGoodsAdapter :
        BaseSingleAdapter<UselectGoodsBean>(R.layout.uselect_item_select_goods) {

    override fun convert(
            helper: BaseViewHolder?,
            goods: UselectGoodsBean?) {
        // Both helper and goods are forced non-null, so a null row or bean throws instead of
        // leaving the row blank.
        val ivGoods = helper!!.getView<ImageView>(R.id.iv_img)
        val title = helper.getView<TextView>(R.id.tv_title)
        val number = helper.getView<TextView>(R.id.tv_num)
        val price = helper.getView<TextView>(R.id.tv_price)

        ImageUtils.loadGlideRound(mContext, goods!!.coverPic, ivGoods, 4)
        title.text = goods.goodsName
        // Null and zero entries are skipped. For example, refundableNum values 2, null, 0 and 3
        // give sum 5, which shows "5件".
        var sum = 0
        val attr = goods.attr!!
        for (stockBean in attr) {
            if (stockBean.refundableNum != null && stockBean.refundableNum != 0) {
                sum += stockBean.refundableNum!!
            }
        }
        number.text = String.format("%s件", sum)
        val orderPriceS = String.format("¥%s", goods.payPrice)
        val stringSpan = SpannableString(orderPriceS)
        // The span starts at index 1 so the ¥ sign keeps its normal size. For "¥12.5" only "12.5"
        // becomes 18dp, because the true flag treats the size as dip.
        stringSpan.setSpan(AbsoluteSizeSpan(18, true),
                1, orderPriceS.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        price.text = stringSpan
    }
}
