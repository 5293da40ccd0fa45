/*
 * Binds sub-category cells with an icon, a name and an optional hot badge. Taps on ll_cate are
 * reported through the adapter's child-click listener.
 */
package com.sydato.module.home.adapter

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.galvito.pilaipiwang.R
import com.sydato.module.home.model.SubCateModel

class SubClassifyAdapter(data: List<SubCateModel>) : BaseQuickAdapter<SubCateModel, BaseViewHolder>(R.layout.item_sub_cate, data) {

    override fun convert(helper: BaseViewHolder, item: SubCateModel) {
        val cateIcon = helper.getView<SimpleDraweeView>(R.id.iv_sub_img)
        val hotIcon = helper.getView<SimpleDraweeView>(R.id.iv_hot_img)
        // The badge is hidden first so a recycled holder drops an earlier badge. Only a non-null
        // hotIcon shows it again, and even an empty string counts as non-null.
        hotIcon.visibility = View.GONE
        if (null != item.hotIcon) {
            hotIcon.visibility = View.VISIBLE
            hotIcon.setImageURI(item.hotIcon)
        }
        cateIcon.setImageURI(item.cateIcon)
        helper.setText(R.id.tv_sub_title, item.cateName)
        // Clicks are not handled here and reach whatever child-click listener the owner sets.
        helper.addOnClickListener(R.id.ll_cate)
    }
}
