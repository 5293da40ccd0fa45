/*
 * Implements IBizAdService by passing every exposure call unchanged to the ExposureManager
 * singleton, so the counts and limits it reports are the ones that manager keeps in its cache.
 * init does nothing, so no setup is needed before the other calls.
 */
package com.sydato.app.biz.ad

import android.content.Context
import com.sydato.app.biz.ad.manager.ExposureManager
import com.sydato.app.biz.api.service.BizAdService
import com.sydato.app.biz.api.service.IBizAdService

class BizAdServiceImpl : IBizAdService {

    override fun saveExposureAd(storeId: String?, goodsId: String?, type: BizAdService.ExpType) {
        ExposureManager.getInstance().saveExposureAd(storeId, goodsId, type)
    }

    override fun getMaxExposureList(type: BizAdService.ExpType): List<String> {
        return ExposureManager.getInstance().getMaxExposureList(type)
    }

    override fun cleanExposureList(type: BizAdService.ExpType) {
        ExposureManager.getInstance().cleanExposureList(type)
    }

    /**
     * The manager stores these four limits at most once per calendar day, and a limit of zero
     * means no limit.
     */
    override fun updateExposureConfig(mainBannerLimit: Int, insertBannerLimit: Int, liveLimit: Int, homeGoodsLimit: Int) {
        ExposureManager.getInstance().updateExposureConfig(mainBannerLimit, insertBannerLimit, liveLimit, homeGoodsLimit)
    }

    override fun getLatestResetTime(): Long? {
        return ExposureManager.getInstance().getLatestResetTime()
    }

    override fun init(context: Context?) {

    }
}
