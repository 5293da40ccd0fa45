/*
 * Handles banner taps: tags the analytics source, opens the page described by the tapped
 * CustomerService using the banner's context, then reports the click with its button type, id and
 * name under the same label used for the source tag.
 */
package com.galvito.pilaipiwang.ui.fragment.shopcar

import android.view.View

import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.util.intent.PPIntentUtil
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.lib.uikit.banner.PUIBanner

class ShopCartBannerItemClickListener(private val banner: PUIBanner<CustomerService>) :
    PUIBanner.OnItemClickListener {
    override fun onItemClick(adapter: PUIBanner.Adapter<*>, view: View, position: Int) {
        PPSensorSource.getInstance().push("进货车banner")
        val customerService = adapter.data[position] as CustomerService
        PPIntentUtil.toPage(banner.context, customerService, "", "")

        SensorsDataUtil.trackBannerClk(
            customerService.buttonType,
            customerService.id,
            customerService.bannerName,
            "进货车banner"
        )
    }
}
