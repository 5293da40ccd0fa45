/*
 * Binds one buyer review into a row: the buyer name with optional identity and VIP-grade icons,
 * the comment time and text, and up to four review photos. The icons are collected into a span
 * config that is handed to the name view before the name text is set. Missing text fields fall
 * back to empty strings.
 */
package com.sydato.module.evaluate.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.sydato.app.biz.base.utils.LiveImageResource
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.module.evaluate.model.GoodsEvaluateModel

internal class GoodsEvaluateAdapter :
        PPBaseAdapter<GoodsEvaluateModel>(R.layout.item_goods_evaluate_layout) {

    override fun convert(helper: PPBaseViewHolder, item: GoodsEvaluateModel) {
        val tvEvaluateUser = helper.getView<PUISpanTextView>(R.id.tv_evaluate_user)
        val tvEvaluateTime = helper.getView<TextView>(R.id.tv_evaluate_time)
        val tvEvaluateContent = helper.getView<TextView>(R.id.tv_evaluate_content)

        // Both icon spans get this same offset, the buyer name's length: 3 for "Tom", or 0 when
        // the name is null.
        var spanLength = (item.buyerName ?: "").length
        val spanConfig = PUISpanTextView.SpanConfig()
        if (!item.identityTypeId.isNullOrBlank()) {
            val identifyRes = LiveImageResource.getIdentifyRes(item.identityTypeId)
            // An identity id with no matching resource adds no icon.
            if (identifyRes != null) {
                spanConfig.addSpan(identifyRes, spanLength)
            }
        }
        // A null vip makes this check true, so vip!! below only runs with a non-null vip.
        if (!item.vip?.grade.isNullOrBlank()) {
            LiveImageResource.getPlatformLevelDrawableRes(item.vip!!.grade)?.let { it ->
                spanConfig.addSpan(it.toInt(), spanLength)
            }
        }
        tvEvaluateUser.setSpanConfig(spanConfig)

        tvEvaluateUser.setText(item.buyerName ?: "")
        tvEvaluateTime.text = item.commentTime ?: ""
        tvEvaluateContent.text = item.comment ?: ""

        val llEvaluateImageContainer = helper.getView<View>(R.id.ll_evaluate_image_container)
        // A null list and an empty list both hide the whole photo area.
        if (item.imageList.isNullOrEmpty()) {
            llEvaluateImageContainer.visibility = View.GONE
        } else {
            llEvaluateImageContainer.visibility = View.VISIBLE

            val firstImageView = helper.getView<ImageView>(R.id.iv_evaluate_image_01)
            val secondImageView = helper.getView<ImageView>(R.id.iv_evaluate_image_02)
            val thirdImageView = helper.getView<ImageView>(R.id.iv_evaluate_image_03)
            val fourthImageView = helper.getView<ImageView>(R.id.iv_evaluate_image_04)
            val imageViews = listOf(firstImageView, secondImageView, thirdImageView, fourthImageView)

            val imageList = item.imageList!!
            // Each of the four slots is set either way, so its visibility depends only on this
            // item. With two URLs, slots 0 and 1 load images and slots 2 and 3 are hidden. URLs
            // past the fourth are never shown.
            imageViews.forEachIndexed { index, imageView ->
                if (index < imageList.size) {
                    imageView.visibility = View.VISIBLE
                    Mario.with(mContext).url(imageList[index]).into(imageViews[index])
                } else {
                    imageView.visibility = View.GONE
                }
            }
        }
    }
}
