/*
 * Binds each CustomerService banner item to the PUILottieAnimView in its layout. zipImage is used
 * as the URL when it has non-blank text; a null, empty or whitespace zipImage falls back to
 * dictName.
 */
package com.galvito.pilaipiwang.ui.fragment.shopcar

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.ui.view.lottieview.PUILottieAnimView
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder

class ShopCartBottomBannerAdapter :
    PUIBanner.Adapter<CustomerService>(R.layout.item_buyer_center_bottom_banner) {

    override fun convert(holder: BaseViewHolder, item: CustomerService) {
        val puiLottieView = holder.getView<PUILottieAnimView>(R.id.pui_lottie_view)

        if (!item.zipImage.isNullOrBlank()) {
            puiLottieView.setUrl(item.zipImage)
        } else {
            puiLottieView.setUrl(item.dictName)
        }
    }
}
