/*
 * Handles taps on the live banner. It takes the tapped LiveModel from the adapter data, records
 * analytics, then opens the live detail route through ARouter.
 */
package com.sydato.app.biz.home.module.index

import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.home.model.live.LiveModel
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.lib.uikit.banner.PUIBanner

class LiveBannerClickListener: PUIBanner.OnItemClickListener {

    override fun onItemClick(
        adapter: PUIBanner.Adapter<*>,
        view: View, position: Int
    ) {
        val model = adapter.data[position] as LiveModel
        // Returning here comes before tracking, so a tap on a room with a null id is neither
        // recorded nor navigated.
        val roomId = model.roomId?:return

        //埋点 首页-直播精选 直播轮播 直播轮播
        PPSensorSource.getInstance().push("直播精选-直播轮播")
        // With %s, a null store name is formatted as the text null.
        SensorDataUtil.trackModuleClick(
            String.format(
                "首页-直播精选-轮播-%s",
                model.storeName
            )
        )

        // The room id travels as a string extra under the key roomId.
        ARouter.getInstance()
            .build("/live/detail")
            .withString("roomId", roomId)
            .navigation()
    }
}
