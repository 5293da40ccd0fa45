/*
 * Binds one RefundInfo per row of the refund list. Each row shows the buyer name, refund number,
 * status text coloured by status code, cause and refund amount, plus a summary and picture of the
 * linked order. Money values are formatted with two decimals, and the order summary becomes
 * coloured text through StringUtil.formatColor. The order image is reset to a default before any
 * load, so reused rows never show an earlier picture.
 */
package com.galvito.pilaipiwang.ui.adapter.search

import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.model.refund.RefundInfo
import com.sydato.app.lib.utils.StringUtil
import com.squareup.picasso.Picasso

class ReimnurseAdapter() : BaseSingleAdapter<RefundInfo>(R.layout.item_refund) {


    override fun convert(helper: BaseViewHolder?, info: RefundInfo?) {

        // Both parameters are force-unwrapped, so a null helper or info throws here.
        val mBname = helper!!.getView<TextView>(R.id.buyer_name)
        val mLayout = helper.getView<RelativeLayout>(R.id.order_layout)
        val mReimnurseNo = helper.getView<TextView>(R.id.reimnurse_no)
        val mReimnurseReason = helper.getView<TextView>(R.id.reimnuse_reason)
        val minagview = helper.getView<ImageView>(R.id.order_image)
        val morderview = helper.getView<TextView>(R.id.order_desc)
        val mReimnurseState = helper.getView<TextView>(R.id.reimnuse_status)
        val mPrice = helper.getView<TextView>(R.id.price)
        val mname = helper.getView<TextView>(R.id.name)
        val mLblBname = helper.getView<TextView>(R.id.lbl_buyer)

        mBname.text = info!!.buyerName
        mname.text= info.buyerName
        // The buyer icon is placed at the left of the name.
        mname.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_buyer,0,0,0)
        mLblBname.text="买家名称"

        mReimnurseNo.text = info.refundSn
        mReimnurseState.text = info.statusString
        mReimnurseState.setTextColor(mContext.resources.getColor(getStatusColor(info.status)))
        mReimnurseReason.text = info.refundCause

        // refundMoney goes through toFloat and is printed with two decimals; for example, 12.5
        // becomes "12.50元".
        val moneyText = "%.2f".format(info.refundMoney.toFloat())
        mPrice.text="${moneyText}元"
        val order = info.order
        // Cancelling any pending load and showing the default first stops a late result from the
        // previous row from landing in this view.
        Picasso.with(mContext).cancelRequest(minagview)
        minagview.setImageResource(R.drawable.default_goods_logo)
        if (order.defaultImage!=null){
            // Only the spec_180 entry of defaultImage is loaded, and only when it is non-empty.
            // Otherwise the default logo stays.
            if (!StringUtil.isEmpty(order.defaultImage.get("spec_180"))){
                Picasso.with(mContext).load(order.defaultImage.get("spec_180")).placeholder(R.drawable.default_goods_logo).into(minagview)
            }
        }

        val model = "${order.goodsStyle}"
        val amount = "${order.quantity}"
        val money = "%.2f".format(order.orderAmount.toFloat())
        val tipsOrderfee = "%.2f".format(order.shippingFee.toFloat())

        // The four bracketed segments line up in order with the four colours passed below: style
        // count, item count and amount use FF682F, and the shipping-fee note uses 999999.
        val quantityDesc = "共[$model]款，[$amount]件商品<br>需付款[¥$money][（含运费¥$tipsOrderfee）]"

       morderview.text =StringUtil.formatColor(quantityDesc, intArrayOf(mContext.resources.getColor(R.color.text_color_FF682F),mContext.resources.getColor(R.color.text_color_FF682F),
            mContext.resources.getColor(R.color.text_color_FF682F),mContext.resources.getColor(R.color.text_color_999999)))


    }

    // 根据订单状态返回相应的颜色
    private fun getStatusColor(status: Int): Int {
        // Maps a status code to a colour resource: 0, 71 and 72 are grey, 70 is green, the listed
        // 5x, 6x and 8x codes use the bottom-bar colour, and any other code is red.
        return when (status) {
            0 -> R.color.text_color_999999
            70 -> R.color.text_color_69B912
            50, 52, 53, 62, 63, 64, 80, 81, 82, 83, 84 -> R.color.bottom_bar_text_color
            71, 72
            -> R.color.text_color_999999
            else -> R.color.red_color
        }
    }



}
