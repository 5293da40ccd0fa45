/*
 * Binds each HomeCubeItem to a cube card, reading almost everything from getStyleSubData(). The
 * title shows as an animated image or as text. The subtitle can take a color from the server, and
 * a background image is optional. The card shows either a live tag or an action icon, plus an
 * optional title icon. An inner banner shows the hot images, or the cover when there are none.
 * Because holders are recycled, each bind first resets the visibility and color it later changes.
 * Clicks on v_container go to the adapter's child click listener.
 */
package com.sydato.app.biz.home.module.classify.adapter

import android.content.res.ColorStateList
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.model.main.HomeCubeBean
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.widget.PUILottieAnimView
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder as BannerViewHolder

class HomeCubeAdapter : BaseQuickAdapter<HomeCubeBean.HomeCubeItem, BaseViewHolder>(R.layout.biz_home_item_home_cube) {
    /**
     * Holds the subtitle's ColorStateList from the layout, taken the first time convert runs.
     * Later binds restore it before applying a parsed color, so a recycled row does not keep the
     * previous item's color.
     */
    private var defaultSubTitleColors: ColorStateList? = null

    override fun convert(helper: BaseViewHolder, item: HomeCubeBean.HomeCubeItem) {

        val lavCubeTitle = helper.getView<PUILottieAnimView>(R.id.lav_cube_title)
        val tvCubeTitle = helper.getView<TextView>(R.id.tv_cube_title)
        val ivBg = helper.getView<ImageView>(R.id.iv_bg)

        // Both title views are hidden before exactly one is shown, so a recycled holder never
        // shows both.
        lavCubeTitle.visibility = View.GONE
        tvCubeTitle.visibility = View.GONE

        if (item.getStyleSubData().isUseTitleImg) {
            lavCubeTitle.visibility = View.VISIBLE
            lavCubeTitle.setUrl(item.getStyleSubData().titleImg)
        } else {
            tvCubeTitle.visibility = View.VISIBLE
            helper.setText(R.id.tv_cube_title, item.getStyleSubData().title)
        }
        helper.setText(R.id.tv_cube_sub_title, item.getStyleSubData().subTitle)


        // A malformed color string makes parseColor throw. The exception is swallowed, so the text
        // keeps the layout's default color.
        val tvSubTitle = helper.getView<TextView>(R.id.tv_cube_sub_title)
        val subTitleColors = defaultSubTitleColors ?: tvSubTitle.textColors.also { defaultSubTitleColors = it }
        tvSubTitle.setTextColor(subTitleColors)
        if (!TextUtils.isEmpty(item.getStyleSubData().subTitleColor)) {
            try {
                val color = Color.parseColor(item.getStyleSubData().subTitleColor)
                helper.setTextColor(R.id.tv_cube_sub_title, color)
            } catch (ignored: IllegalArgumentException) {

            }
        }

        // An empty URL clears the drawable so the background of an earlier bound item is not left
        // on screen.
        if (TextUtils.isEmpty(item.getStyleSubData().backGroundImg)) {
            ivBg.setImageDrawable(null)
        } else {
            Mario.with(mContext).url(item.getStyleSubData().backGroundImg).into(ivBg)
        }


        helper.addOnClickListener(R.id.v_container)

        val ivTag = helper.getView<PUILottieAnimView>(R.id.iv_tag)
        val llLivingTag = helper.getView<View>(R.id.ll_living_tag)

        // Only liveStatus 1 shows the live tag; any other value shows ivTag instead.
        if (item.getStyleSubData().liveStatus == 1) {
            llLivingTag.visibility = View.VISIBLE
            ivTag.visibility = View.GONE
        } else {
            llLivingTag.visibility = View.GONE
            ivTag.visibility = View.VISIBLE
            // A non-null but empty actionIcon still takes this branch rather than the fallback
            // drawables.
            if (item.getStyleSubData().actionIcon != null) {
                Mario.with(mContext).url(item.getStyleSubData().actionIcon).into(ivTag)
                ivTag.setUrl(item.getStyleSubData().actionIcon)
            } else {
                // Odd positions get the red icon and even positions get yellow: 1 and 3 are red, 0
                // and 2 are yellow. NO_POSITION (-1) gives -1 % 2 = -1, which is not 0, so it also
                // gets red.
                if (helper.getAdapterPosition() % 2 != 0)
                    ivTag.setImageResource(R.drawable.icon_go_red)
                else
                    ivTag.setImageResource(R.drawable.icon_go_yellow)
            }
        }

        val ivIcon = helper.getView<PUILottieAnimView>(R.id.iv_title_icon)
        if (item.getStyleSubData().titleIcon != null) {
            ivIcon.setUrl(item.getStyleSubData().titleIcon)
            ivIcon.setVisibility(View.VISIBLE)
        } else {
            ivIcon.setVisibility(View.GONE)
        }


        val banner = helper.getView<PUIBanner<String>>(R.id.banner_content)
        // A new banner adapter is created on every bind. Each page passes its URL to the lottie
        // view.
        banner.setUpAdapter(object : PUIBanner.Adapter<String>(R.layout.item_main_home_cube_banner) {
            override fun convert(holder: BannerViewHolder, data: String) {
                holder.getView<PUILottieAnimView>(R.id.pui_lottie_view).setUrl(data, 0)
            }
        })
        val urlData = ArrayList<String>()
        // Null or empty hot images fall back to a single cover entry, so the banner never gets an
        // empty list.
        if (item.getHotImages().isNullOrEmpty()) {
            urlData.add(item.getStyleSubData().cover)
        } else {
            urlData.addAll(item.getHotImages())
        }

        banner.setNewData(urlData)

    }
}
