/*
 * Binds each SystemChatGoodsModel row to a goods item view by showing its name, formatted price
 * and image, and makes the row open the goods detail route with that item's goodsId, then reports
 * the click to the Sensors tracking helper.
 */
package com.sydato.module.system.adapter

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.module.system.model.SystemChatGoodsModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SystemChatGoodsAdapter:BaseSingleAdapter<SystemChatGoodsModel>(R.layout.item_system_chat_goods_layout) {

    /**
     * Starts empty and is set only through getStoreId.
     */
    var mStoreId:String = ""

    fun getStoreId(storeId:String) {
        this.mStoreId = storeId
    }

    /**
     * Called for each row; mItem must be non-null, since later lines force-unwrap it.
     */
    override fun convert(helper: BaseViewHolder, mItem: SystemChatGoodsModel?) {
        helper.getView<TextView>(R.id.tv_goods_name)?.text = mItem?.goodsName
        // goodsPrice must also be non-null; it is formatted by PriceFormatUtil with the values 18
        // and 14.
        helper.getView<TextView>(R.id.tv_goods_price)?.text = PriceFormatUtil.getFormatPrice(mItem?.goodsPrice!!,18,14)
        Mario.with(mContext).url(mItem!!.goodsImage).into(helper.getView<ImageView>(R.id.iv_good_image) as View?)
        // The listener captures this row's mItem, so each row navigates with its own goodsId.
        helper.getView<PUIRelativeLayout>(R.id.rl_goods)?.setOnClickListener { view ->

            if(!TextUtils.isEmpty(mItem.goodsId)){
                // Navigation is skipped when goodsId is null or empty, but the click is still
                // tracked on the next step.
                ARouter.getInstance().build("/goods/detail").withString("goodsId",mItem.goodsId).withString("source_name","\u5546\u5bb6\u52a8\u6001").navigation()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
