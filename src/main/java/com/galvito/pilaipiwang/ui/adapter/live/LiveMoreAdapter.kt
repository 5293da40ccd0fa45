/*
 * Binds live room entries by showing the room name, with an optional factory grade icon placed
 * before it, a cover image with 4dp rounded corners, and the store name. The cover view is stored
 * in a field that is reassigned on each bind.
 */
package com.galvito.pilaipiwang.ui.adapter.live

import android.graphics.Bitmap
import android.widget.TextView

import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.galvito.pilaipiwang.MyApp
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.model.live.Live
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DeviceUtil

class LiveMoreAdapter : BaseSingleAdapter<Live>(R.layout.item_live_more_layout) {
    lateinit var mAvaterSdv: SimpleDraweeView

    override fun convert(helper: BaseViewHolder, item: Live) {
        val span = helper.getView<PUISpanTextView>(R.id.tv_text)
        // Cleared first so that a reused row does not keep the icon span from a previous room.
        span.clearSpanConfig()
        if (item.isFactory) {
            // Looked up by the fixed 2 and the factory grade, and a null bitmap leaves the title
            // without an icon.
            val factoryIcon: Bitmap? = ImageCacheManager.getInstance().getBitmap(
                2,
                item.factoryGrade
            )
            factoryIcon?.let {
                PUISpanTextView.SpanConfig().apply {
                    // The bitmap is added at index 0, so it sits in front of the room name set
                    // below.
                    addSpan(it, 0)
                    span.setSpanConfig(this)
                }
            }
        }
        span.setText(item.roomName)

        mAvaterSdv = helper.getView<SimpleDraweeView>(R.id.iv_live_image)
        // The same 4dp radius, converted to pixels, is used for all four corners.
        val margin: Float = DeviceUtil.dipToPx(MyApp.getContext(), 4F).toFloat()
        val build = RoundingParams.fromCornersRadii(margin, margin, margin, margin)

        mAvaterSdv.hierarchy.roundingParams = build

        mAvaterSdv.setImageURI(item.roomCover)

        helper.getView<TextView>(R.id.tv_desc).text = item.storeName
    }
}
