/*
 * Binds each customer-service banner item to a Lottie view, loading the animation by URL.
 */
package com.sydato.module.goods.details.ui

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.ui.view.lottieview.PUILottieAnimView
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder

class SetupBannerAdapter : PUIBanner.Adapter<CustomerService>(R.layout.item_buyer_center_bottom_banner) {
    override fun convert(holder: BaseViewHolder, item: CustomerService) {
        val lottieView = holder.getView<PUILottieAnimView>(R.id.pui_lottie_view)
        // zipImage is preferred; dictName is used as the URL only when zipImage is null or blank.
        if (item.zipImage.isNullOrBlank()) {
            lottieView.setUrl(item.dictName)
        } else {
            lottieView.setUrl(item.zipImage)
        }
    }
}
