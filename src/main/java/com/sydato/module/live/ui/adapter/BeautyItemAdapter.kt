/*
 * Binds each BeautyModel row into one of two sub-layouts of biz_live_item_beauty, chosen by the
 * BeautyInfo type. BEAUTY and COLOR use the first layout, whose thumbnail sits in a PUIFrameLayout
 * with a border. LUT uses the second layout, which has no border. The row whose info equals
 * BeautySettingCache.getFocusProperty() is drawn with the color_FF4B66 resource and is also
 * written back to BeautySettingCache.sCurrProperty, so binding a row changes that shared state.
 */
package com.sydato.module.live.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.sydato.app.biz.live.R
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.module.live.model.BeautyInfo
import com.sydato.module.live.model.BeautyModel
import com.sydato.module.live.model.BeautySettingCache

class BeautyItemAdapter : PPBaseAdapter<BeautyModel>(R.layout.biz_live_item_beauty) {

    override fun convert(holder: PPBaseViewHolder, item: BeautyModel) {
        val info = item.beautyInfo

        val layoutOne: View = holder.getView(R.id.view_type_one)
        val layoutTwo: View = holder.getView(R.id.view_type_two)

        // Rows are recycled, so each handled branch sets both layout visibilities and resets the
        // highlight explicitly. Otherwise a reused holder could keep another item's layout or
        // colors.
        when (info.beautyType) {
            BeautyInfo.BeautyType.BEAUTY, BeautyInfo.BeautyType.COLOR -> {
                layoutOne.visibility = View.VISIBLE
                layoutTwo.visibility = View.GONE
                val ivCover: PUIFrameLayout = holder.getView(R.id.fl_image)
                val ivImage: ImageView = holder.getView(R.id.iv_image_one)
                val tvTitle: TextView = holder.getView(R.id.tv_title_one)
                ivImage.setImageResource(info.thumbDrawable)
                tvTitle.text = info.displayName
                // The focus check runs on every bind. When the row is not focused, the else branch
                // clears the border and restores the color_FFFFFF text color, so the highlight
                // follows focus and not the recycled holder.
                if (info == BeautySettingCache.getFocusProperty()) {
                    ivCover.borderColor = ContextCompat.getColor(mContext!!, com.sydato.app.lib.R.color.color_FF4B66)
                    tvTitle.setTextColor(ContextCompat.getColor(mContext!!, com.sydato.app.lib.R.color.color_FF4B66))
                    // sCurrProperty is only updated when the focused row is actually bound, so it
                    // reflects the focused item after that row has been displayed.
                    BeautySettingCache.sCurrProperty = info
                } else {
                    // A color int of 0 is fully transparent, which removes the visible border.
                    ivCover.borderColor = 0
                    tvTitle.setTextColor(ContextCompat.getColor(mContext!!, com.sydato.app.lib.R.color.color_FFFFFF))
                }
            }

            BeautyInfo.BeautyType.LUT -> {
                layoutOne.visibility = View.GONE
                layoutTwo.visibility = View.VISIBLE
                val ivImage: ImageView = holder.getView(R.id.iv_image_two)
                val tvTitle: TextView = holder.getView(R.id.tv_title_two)
                ivImage.setImageResource(info.thumbDrawable)
                tvTitle.text = info.displayName
                if (info == BeautySettingCache.getFocusProperty()) {
                    tvTitle.setTextColor(ContextCompat.getColor(mContext!!, com.sydato.app.lib.R.color.color_FF4B66))
                    BeautySettingCache.sCurrProperty = info
                } else {
                    tvTitle.setTextColor(ContextCompat.getColor(mContext!!, com.sydato.app.lib.R.color.color_FFFFFF))
                }
            }

            else -> {}
        }
        // The click target id comes from another module's R class, not from this module's
        // resources.
        holder.addOnClickListener(com.sydato.app.biz.home.R.id.fl_content)
    }

}
