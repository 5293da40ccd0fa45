/*
 * Binds top-category labels, styling each label from its choose flag. Clicks on ll_cate go to the
 * owner's child-click listener, which must update choose and refresh the list for the highlight to
 * move.
 */
package com.sydato.module.home.adapter

import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.module.home.model.TopCateModel

class TopClassifyAdapter(data: List<TopCateModel>) : BaseQuickAdapter<TopCateModel, BaseViewHolder>(R.layout.item_cate_label, data) {

    override fun convert(helper: BaseViewHolder, item: TopCateModel) {
        val title = helper.getView<TextView>(R.id.tv_cate)
        val cate = helper.getView<LinearLayout>(R.id.ll_cate)
        // Both branches set both the text and background colours, so a recycled holder never keeps
        // the previous label's highlight. A chosen item gets color_FF682F text on the app
        // background colour.
        if (item.choose) {
            title.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_FF682F))
            cate.setBackgroundColor(ContextCompat.getColor(mContext, com.sydato.app.biz.ad.R.color.app_background_color))
        } else {
            title.setTextColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_666666))
            cate.setBackgroundColor(ContextCompat.getColor(mContext, com.sydato.app.lib.R.color.color_E8E8E8))
        }
        title.text = item.tagName
        helper.addOnClickListener(R.id.ll_cate)
    }
}
