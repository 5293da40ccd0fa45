/*
 * Shows image URLs as thumbnails inside a factory search result. When showImgMore is set, the cell
 * at adapter position 4 (the fifth) loads blurred under a half-transparent black overlay and shows
 * the check-more text. Every other cell loads a 150 square variant of its URL through Glide.
 */
package com.sydato.module.factory.management.ui.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.app.biz.base.utils.ImageSpecUtil
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.ppbase.utils.imageload.ImageUtils

class FactorySearchImgAdapter(private var showImgMore: Boolean) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_factory_search_img) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
        val tvCheckMore = helper.getView<TextView>(R.id.tv_check_more)
        if (showImgMore && helper.adapterPosition == 4) {
            Mario.with(mContext)
                .url(item)
                .blur(25, Color.argb(127, 0, 0, 0))
                .into(ivAvatar)
            tvCheckMore.visibility = View.VISIBLE
        } else {
            ImageUtils.loadImageWithGlide(
                mContext,
                ivAvatar,
                ImageSpecUtil.createImageUrl(item, ImageSpecUtil.Spec.Square_150)
            )
            // Hidden explicitly because a recycled cell may have shown it at position 4 before.
            tvCheckMore.visibility = View.GONE
        }
    }
}
