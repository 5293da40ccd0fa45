/*
 * Counts how often each store, or each goods item for home goods, is shown in four ad slots, and
 * reports the ones that have reached that slot's limit. Each public call reads the whole
 * ExposureModel from PPCache under one key, changes it and writes it back, so the state lives in
 * the cache and not in the instance. updateExposureConfig replaces the model with fresh limits and
 * empty lists at most once per calendar day, which is what resets the counts. saveExposureAd and
 * cleanExposureList change only the lists.
 */
package com.sydato.app.biz.ad.manager

import android.text.format.DateUtils
import com.sydato.app.biz.api.service.BizAdService
import com.sydato.app.lib.cache.PPCache

class ExposureManager {

    companion object {
        private const val CACHE_KEY = "CACHE_AD_EXPOSURE_DATA"

        /**
         * Volatile lets the double-checked locking in getInstance see a fully built instance from
         * other threads.
         */
        @Volatile
        private var mManager: ExposureManager? = null

        @JvmStatic
        fun getInstance(): ExposureManager {
            if (mManager == null) {
                synchronized(ExposureManager::class.java){
                    if (mManager == null) {
                        mManager = ExposureManager()
                    }
                }
            }
            return mManager!!
        }
    }

    /**
     * 存储曝光数据
     */
    fun saveExposureAd(storeId: String?, goodsId: String?, type: BizAdService.ExpType) {
        // A null or blank storeId records nothing, even for HOME_GOODS, where goodsId is the key.
        if (null == storeId || storeId.isBlank()) return

        val exposureModel = exposureData()
        when(type) {
            BizAdService.ExpType.MAIN_BANNER -> {
                exposureModel.mainBannerData = handleExposureData(storeId, exposureModel.mainBannerData)
            }
            BizAdService.ExpType.INSERT_BANNER -> {
                exposureModel.insertBannerData = handleExposureData(storeId, exposureModel.insertBannerData)
            }
            BizAdService.ExpType.LIVE -> {
                exposureModel.liveData = handleExposureData(storeId, exposureModel.liveData)
            }
            BizAdService.ExpType.HOME_GOODS -> {
                // 首页随机商品数据
                val homeGoodsData = (exposureModel.homeGoodsData ?: ArrayList())

                // Home-goods entries are matched by goodsId alone; the storeId of an existing
                // entry is neither compared nor updated.
                var needAdd = true
                if (homeGoodsData.isNotEmpty()) {
                    for (i in homeGoodsData.indices) {
                        if (homeGoodsData[i].goodsId == goodsId) {
                            homeGoodsData[i].exposureCount += 1
                            needAdd = false
                            break
                        }
                    }
                }
                // A null goodsId never matches a stored entry and is not added here either, so
                // this slot's counts stay unchanged.
                if (needAdd && null != goodsId) {
                    homeGoodsData.add(ExposureModel.ExposureStoreData(storeId, goodsId, 1))
                }

                exposureModel.homeGoodsData = homeGoodsData
            }
        }

        // The whole model is written back, so the limits and latestTime read at the start are kept
        // as they were.
        PPCache.setModel(CACHE_KEY, exposureModel)
    }

    /**
     * 获取曝光数据超过限制的数据列表
     */
    fun getMaxExposureList(type: BizAdService.ExpType): List<String> {
        val exposureModel = exposureData()
        val exposureList = ArrayList<String>()

        val maxLimit: Int
        val exposureStoreData: ArrayList<ExposureModel.ExposureStoreData>?
        when(type) {
            BizAdService.ExpType.MAIN_BANNER -> {
                // A limit of zero or below is read as 30. updateExposureConfig already turns 0
                // into Int.MAX_VALUE, so only a negative limit gets this default.
                maxLimit = if (exposureModel.mainBannerLimit <= 0) 30 else exposureModel.mainBannerLimit
                exposureStoreData = exposureModel.mainBannerData
            }
            BizAdService.ExpType.INSERT_BANNER -> {
                maxLimit = if (exposureModel.insertBannerLimit <= 0) 30 else exposureModel.insertBannerLimit
                exposureStoreData = exposureModel.insertBannerData
            }
            BizAdService.ExpType.LIVE -> {
                maxLimit = if (exposureModel.liveLimit <= 0) 30 else exposureModel.liveLimit
                exposureStoreData = exposureModel.liveData
            }
            BizAdService.ExpType.HOME_GOODS -> {
                maxLimit = if (exposureModel.homeGoodsLimit <= 0) 30 else exposureModel.homeGoodsLimit
                exposureStoreData = exposureModel.homeGoodsData
            }
            else -> {
                maxLimit = 0
                exposureStoreData = null
            }
        }

        if (null == exposureStoreData || exposureStoreData.isEmpty()) return exposureList
        for (i in exposureStoreData.indices) {
            // Reaching the limit is enough: with a limit of 30, an entry with exposureCount 30 is
            // returned and one with 29 is not.
            if (exposureStoreData[i].exposureCount >= maxLimit) {
                // HOME_GOODS entries report goodsId. The other slots report storeId, because their
                // entries are created with an empty goodsId.
                if (type == BizAdService.ExpType.HOME_GOODS) exposureList.add(exposureStoreData[i].goodsId)
                else exposureList.add(exposureStoreData[i].storeId)
            }
        }

        return exposureList
    }

    /**
     * 重置某个位置的曝光列表数据
     */
    internal fun cleanExposureList(type: BizAdService.ExpType) {
        val exposureModel = exposureData()
        when(type) {
            // Setting a list to null resets that slot, and the next save starts it again at count
            // 1. The limits and latestTime are kept.
            BizAdService.ExpType.MAIN_BANNER -> exposureModel.mainBannerData = null
            BizAdService.ExpType.INSERT_BANNER -> exposureModel.insertBannerData = null
            BizAdService.ExpType.LIVE -> exposureModel.liveData = null
            BizAdService.ExpType.HOME_GOODS -> exposureModel.homeGoodsData = null
        }
        PPCache.setModel(CACHE_KEY, exposureModel)
    }

    /**
     * 获取存储的最新列表数据
     */
    private fun exposureData(): ExposureModel {
        // When nothing is cached, a new model supplies limits of 30, null lists and latestTime 0.
        return PPCache.getModel(CACHE_KEY, ExposureModel::class.java) ?: ExposureModel()
    }

    /**
     * 统一处理批量店铺数据
     * @param storeId 店铺ID
     * @param exposureData 存储的曝光店铺数据
     */
    private fun handleExposureData(storeId: String, exposureData: ArrayList<ExposureModel.ExposureStoreData>?):
            ArrayList<ExposureModel.ExposureStoreData> {
        val exposureStoreData = (exposureData ?: ArrayList())
        var needAdd = true
        val storeDataSize = exposureStoreData.size
        if (storeDataSize > 0) {
            for (i in exposureStoreData.indices) {
                // There is at most one entry per storeId, because a match is incremented and the
                // loop stops before anything is added.
                if (exposureStoreData[i].storeId == storeId) {
                    exposureStoreData[i].exposureCount += 1
                    needAdd = false
                    break
                }
            }
        }
        if (needAdd) {
            val newData = ExposureModel.ExposureStoreData(storeId, 1)
            exposureStoreData.add(newData)
        }

        return exposureStoreData
    }

    /**
     *  缓存更新参数，1天更新一次
     */
    internal fun updateExposureConfig(mainBannerLimit: Int?, insertBannerLimit: Int?, liveLimit: Int?, homeGoodsLimit: Int?) {
        // A latestTime of 0 is never today, so the first call always writes. Later calls on the
        // same day are ignored, even when they pass different limits.
        if (!DateUtils.isToday(exposureData().latestTime)) {
            // Building a new model drops all four exposure lists, so this daily write is also what
            // clears the counts built up so far.
            val exposureModel = ExposureModel().apply {
                // A null or zero limit becomes Int.MAX_VALUE, which no count reaches. For example,
                // liveLimit 0 means no live store is ever reported.
                this.mainBannerLimit = if (null == mainBannerLimit || mainBannerLimit == 0) Int.MAX_VALUE else mainBannerLimit
                this.insertBannerLimit = if (null == insertBannerLimit || insertBannerLimit == 0) Int.MAX_VALUE else insertBannerLimit
                this.liveLimit = if (null == liveLimit || liveLimit == 0) Int.MAX_VALUE else liveLimit
                this.homeGoodsLimit = if (null == homeGoodsLimit || homeGoodsLimit == 0) Int.MAX_VALUE else homeGoodsLimit
                this.latestTime = System.currentTimeMillis()
            }

            PPCache.setModel(CACHE_KEY, exposureModel)
        }
    }

    /**
     * 获取最近一次更新时间
     */
    internal fun getLatestResetTime(): Long {
        return exposureData().latestTime
    }

    /**
     * 曝光数据模型
     */
    class ExposureModel {

        /**
         * Milliseconds of the last config write; DateUtils.isToday checks it so the config is
         * written at most once a day.
         */
        var latestTime = 0L

        // 首页随机商品曝光限制
        var homeGoodsLimit = 30
        var homeGoodsData: ArrayList<ExposureStoreData>? = null

        // 主要banner位置
        var mainBannerLimit = 30
        var mainBannerData: ArrayList<ExposureStoreData>? = null

        // 插入banner位置
        var insertBannerLimit = 30
        var insertBannerData: ArrayList<ExposureStoreData>? = null

        // 推流位置
        var liveLimit = 30
        var liveData: ArrayList<ExposureStoreData>? = null

        class ExposureStoreData(var storeId: String, var goodsId: String, var exposureCount: Int) {

            constructor(storeId: String, exposureCount: Int) : this(storeId, "", exposureCount)

        }

    }
}
