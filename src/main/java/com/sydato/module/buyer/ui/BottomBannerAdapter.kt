/*
 * Banner adapter that binds each CustomerService item to the Lottie view in its item layout,
 * choosing one string as the animation URL.
 */
package com.sydato.module.buyer.ui

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.ui.view.lottieview.PUILottieAnimView
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder

class BottomBannerAdapter : PUIBanner.Adapter<CustomerService>(R.layout.item_buyer_center_bottom_banner) {

    override fun convert(holder: BaseViewHolder, item: CustomerService) {
        val lottieView = holder.getView<PUILottieAnimView>(R.id.pui_lottie_view)
        // isNullOrBlank treats a whitespace-only zipImage like a missing one, so dictName is used
        // in both cases.
        if (!item.zipImage.isNullOrBlank()) {
            lottieView.setUrl(item.zipImage)
        } else {
            lottieView.setUrl(item.dictName)
        }
    }
}
