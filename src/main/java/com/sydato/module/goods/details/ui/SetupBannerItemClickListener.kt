/*
 * Opens the page for a tapped activity banner on the goods details screen and reports the click
 * for analytics.
 */
package com.sydato.module.goods.details.ui

import android.view.View

import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.util.intent.PPIntentUtil
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.lib.uikit.banner.PUIBanner

class SetupBannerItemClickListener(private val banner:PUIBanner<CustomerService>) : PUIBanner.OnItemClickListener {
    override fun onItemClick(adapter: PUIBanner.Adapter<*>, view: View, pos: Int) {
        // The source is pushed before navigation, and the same label is sent with the click event.
        PPSensorSource.getInstance().push("商品详情活动banner")
        // The adapter's data must hold CustomerService items, indexed by pos.
        val ad = adapter.data[pos] as CustomerService
        PPIntentUtil.toPage(banner.context, ad, "", "")
        SensorsDataUtil.trackBannerClk(
            ad.buttonType,
            ad.id,
            ad.bannerName,
            "商品详情活动banner"
        )
    }
}
