/*
 * Forwards each brand ad exposure report to the provider registered at the brandAdsService ARouter
 * path, looking it up on every call; when no provider resolves, the report is dropped.
 */
package com.sydato.app.bundle.api.old

import com.alibaba.android.arouter.launcher.ARouter

object BrandAdGatherService {
    private fun getService(): IBrandADGatherService? {
        return ARouter.getInstance().build("/oldBiz/brandAdsService").navigation() as IBrandADGatherService?
    }

    fun brandExposure(adId: String?, storeId: String?, adEndTime: Long?, planId: String?, unitId: String?, materialId: String?, typeOfAd: String?) {
        getService()?.brandExposure(adId, storeId, adEndTime, planId, unitId, materialId, typeOfAd)
    }
}
