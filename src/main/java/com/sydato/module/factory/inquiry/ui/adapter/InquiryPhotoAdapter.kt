/*
 * Loads each image URL into the photo strip with Picasso and marks the image as a child-click
 * target, so the owning adapter's child-click listener receives taps with the item's position.
 */
package com.sydato.module.factory.inquiry.ui.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.sydato.ppbase.utils.imageload.ImageUtils

class InquiryPhotoAdapter() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_factory_inquriy_photo, null) {
    override fun convert(helper: BaseViewHolder, item: String?) {
        val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
        ImageUtils.loadImageWithPicasso(mContext,ivAvatar,item)
        helper.addOnClickListener(R.id.iv_avatar)
    }
}
