/*
 * Binds each top banner model to a Lottie-based view by passing it the first image's URL, built at
 * the BIG spec.
 */
package com.sydato.app.biz.home.module.index

import android.view.View

import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.home.TopBannerModel
import com.sydato.app.biz.home.widget.PUILottieAnimView
import com.sydato.app.lib.mario.config.SingleConfig
import com.sydato.app.lib.mario.utils.ImageUtil
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder

class TopBannerLottieAdapter(layoutId: Int) : PUIBanner.Adapter<TopBannerModel>(layoutId) {
    override fun convert(holder: BaseViewHolder, item: TopBannerModel) {
        val image = holder.getView<View>(R.id.lottie_view) as PUILottieAnimView
        // Items with a null or empty image list skip setUrl entirely, and only the first entry is
        // used even when there are more.
        if(!item.imageInfoList.isNullOrEmpty()){
            // let supplies a non-null list, so index 0 can be read directly.
            item.imageInfoList?.let {
                image.setUrl(ImageUtil.createImageUrl(it[0].imageUrl, SingleConfig.Spec.BIG))
            }
        }
    }
}
