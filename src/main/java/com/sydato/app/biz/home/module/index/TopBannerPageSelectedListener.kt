/*
 * Records a banner exposure event each time the top banner selects a page. It reads the model at
 * that position and sends its id, store, jump and location fields along with the formatted
 * schedule times.
 */
package com.sydato.app.biz.home.module.index

import android.view.View

import com.sydato.app.biz.home.model.home.TopBannerModel
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.utils.DateUtils

class TopBannerPageSelectedListener : PUIBanner.OnPageSelectedListener {
    override fun onPageSelected(adapter: PUIBanner.Adapter<*>, view: View?, position: Int) {
        val model = adapter.data[position] as TopBannerModel
        // scheduleDate is read as a timestamp and kept to the day, and a null date leaves
        // startTime null.
        val startTime = model.scheduleDate?.let { DateUtils.stampToString(it.toLong(), "yyyy-MM-dd") }
        // Period start and end are formatted as clock times and joined with a tilde, for example
        // 09:00:00~18:00:00.
        val endTime = "${model.periodTimeStart?.let { DateUtils.stampToString(it.toLong(), "HH:mm:ss") }}~${model.periodTimeEnd?.let { DateUtils.stampToString(it.toLong(), "HH:mm:ss") }}"
        SensorDataUtil.trackActivityBannerExp(model.id,model.storeName,model.storeId,model.jumpType,model.locationType,startTime,endTime)
    }
}
