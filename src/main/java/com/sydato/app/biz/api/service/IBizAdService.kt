/*
 * Contract for the provider behind BizAdService. Extending IProvider lets ARouter build it by path
 * and return it; each method matches the facade method of the same name.
 */
package com.sydato.app.biz.api.service

import com.alibaba.android.arouter.facade.template.IProvider

interface IBizAdService : IProvider {

    fun saveExposureAd(storeId: String?, goodsId: String?, type: BizAdService.ExpType)

    fun getMaxExposureList(type: BizAdService.ExpType): List<String>?

    fun cleanExposureList(type: BizAdService.ExpType)

    fun updateExposureConfig(mainBannerLimit: Int, insertBannerLimit: Int, liveLimit: Int, homeGoodsLimit: Int)

    fun getLatestResetTime(): Long?

}
