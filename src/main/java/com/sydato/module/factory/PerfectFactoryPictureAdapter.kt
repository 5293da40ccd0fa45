/*
 * Shows a grid of picture URLs in which an item equal to the literal "add" becomes an add tile
 * instead of an image. Tapping that tile runs onAdd and then records the click with the Sensors
 * analytics helper. Every other item is loaded through the Glide-based image helper.
 */
package com.sydato.module.factory

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.sydato.app.lib.R
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

internal class PerfectFactoryPictureAdapter(layoutId: Int, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutId, data) {

    /**
     * Left null, a tap on the add tile only records the click.
     */
    var onAdd: (() -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: String) {
        val imageView = helper.getView<ImageView>(R.id.image_view)
        if ("add" == item) {
            imageView.setBackgroundResource(com.galvito.pilaipiwang.R.drawable.ico_add_real)
            imageView.setOnClickListener { view ->
                onAdd?.invoke()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        } else {
            ImageUtils.loadImageWithGlide(mContext, imageView, item)
        }
    }
}
