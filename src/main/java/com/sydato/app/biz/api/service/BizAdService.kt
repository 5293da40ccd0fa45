/*
 * Forwards ad exposure bookkeeping to the provider that ARouter builds for the "/ad/service" path.
 * getService runs a fresh lookup on every call. When no provider resolves, each method does
 * nothing or returns null, so callers must handle null lists and reset times.
 */
package com.sydato.app.biz.api.service

import com.alibaba.android.arouter.launcher.ARouter

object BizAdService {

    private fun getService(): IBizAdService? {
        return ARouter.getInstance().build("/ad/service").navigation() as IBizAdService?
    }

    @JvmStatic
    fun saveExposureAd(storeId: String?, goodsId: String?, type: ExpType) {
        getService()?.saveExposureAd(storeId, goodsId, type)
    }

    @JvmStatic
    fun getMaxExposureList(type: ExpType): List<String>? {
        return getService()?.getMaxExposureList(type)
    }

    @JvmStatic
    fun cleanExposureList(type: ExpType) {
        getService()?.cleanExposureList(type)
    }

    @JvmStatic
    fun updateExposureConfig(mainBannerLimit: Int, insertBannerLimit: Int, liveLimit: Int, homeGoodsLimit: Int) {
        getService()?.updateExposureConfig(mainBannerLimit, insertBannerLimit, liveLimit, homeGoodsLimit)
    }

    @JvmStatic
    fun getLatestResetTime(): Long? {
        return getService()?.getLatestResetTime()
    }

    /**
     * Selects which exposure list a call reads or changes; the four values share their names with
     * the four limits taken by updateExposureConfig.
     */
    enum class ExpType {
        MAIN_BANNER, INSERT_BANNER, LIVE, HOME_GOODS
    }
}
