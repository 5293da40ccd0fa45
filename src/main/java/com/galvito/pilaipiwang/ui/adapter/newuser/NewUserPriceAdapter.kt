/*
 * Binds each product card in a price list with several parts. The card's image is sized to about
 * half the screen width, and a rebate line is built from the amount passed to setReducePrice. The
 * card also shows a description prefixed with a label icon, the activity price and the
 * struck-through retail price. The view fields are refilled on every convert call, so they hold
 * the card bound most recently.
 */
package com.galvito.pilaipiwang.ui.adapter.newuser

import android.graphics.Paint
import android.graphics.Point
import android.text.SpannableString
import android.text.Spanned
import android.widget.TextView
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.model.user.newuser.NewUserGoods
import com.galvito.pilaipiwang.util.VerticalImageSpan
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.PriceFormatUtil

class NewUserPriceAdapter : BaseSingleAdapter<NewUserGoods.GoodList>(R.layout.item_new_user_price_list) {
    var mScreen: Point? = null
    var imageWidth: Int = 0
    var mActivity: String = ""
    lateinit var mRelativeLayout: PUIRelativeLayout
    lateinit var mGoodsImage: SimpleDraweeView
    lateinit var mRecommend: TextView
    lateinit var mGoodName: TextView
    lateinit var mGoodPrive: TextView
    lateinit var mGoodSelled: TextView

    /**
     * The amount is read only at bind time, so a later call changes rows bound afterwards, not
     * rows already on screen.
     */
    fun setReducePrice(condition: String) {
        mActivity = condition
    }

    override fun convert(helper: BaseViewHolder?, item: NewUserGoods.GoodList?) {
        mScreen = DeviceUtil.getDisplaySize(mContext)
        // Half of the display width plus 12 px, e.g. a 1080 px wide display gives (1080 + 12) / 2
        // = 546 px.
        imageWidth = (mScreen!!.x + 12) / 2
        mRelativeLayout = helper!!.getView<PUIRelativeLayout>(R.id.rl_adapter_layout)
        mGoodsImage = helper.getView(R.id.sdv_goods_image)
        mRecommend = helper.getView(R.id.tv_goods_recommend)
        mGoodName = helper.getView(R.id.tv_goods_name)
        mGoodPrive = helper.getView(R.id.tv_goods_price)
        mGoodSelled = helper.getView(R.id.tv_goods_selled)

        val layoutParams = mGoodsImage.getLayoutParams()
        layoutParams.width = imageWidth
        mGoodsImage.setLayoutParams(layoutParams)
        // The same LayoutParams object is given to the outer layout, so the card container also
        // takes imageWidth as its width.
        mRelativeLayout.setLayoutParams(layoutParams)
        mGoodsImage.setImageURI(item?.defaultImage)
        mRecommend.text = String.format("下单立返%s元哦", mActivity)
        //添加标签，添加到文本的最前端
        val span = SpannableString("  " + item?.description)
        val imageSpan =
                VerticalImageSpan(mContext, R.drawable.icon_new_user_price_label)
        span.setSpan(imageSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        mGoodName.text = span
        mGoodPrive.text = PriceFormatUtil.getFormatPrice(item!!.activityPrice, 24, 14)
        val price =
                "\u00a5" + item.retailPrice
        mGoodSelled.text = price
        // OR-ing keeps the other paint flags, and setting the flag again on a recycled view
        // changes nothing.
        mGoodSelled.paintFlags =
                mGoodSelled.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    }

}
