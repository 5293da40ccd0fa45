/*
 * Downloads the daily exposure limits for ads and stores them through BizAdService. startDownLoad
 * must run before downloadExposureCount, since it sets up the lateinit handler and retry runnable
 * that the callbacks use. The request is skipped when the last reset time is today. An error
 * schedules a new attempt after 30 minutes, and that attempt checks the date again.
 */
package com.galvito.pilaipiwang

import android.os.Handler
import com.galvito.pilaipiwang.model.exposure.ExposureCountData
import com.galvito.pilaipiwang.net.ExposureServerApi
import com.sydato.app.biz.api.service.BizAdService
import com.sydato.ppbase.utils.DateUtils
import kotlin.jvm.JvmStatic

class TimeManager private constructor() {
    companion object {
        private var instance: TimeManager? = null
            get() {
                if (field == null) {
                    synchronized(TimeManager::class.java) {
                        if (field == null) {
                            field = TimeManager()
                        }
                    }
                }
                return field
            }

        @JvmStatic
        fun get(): TimeManager {
            return instance!!
        }
    }


    lateinit var mHandler: Handler
    lateinit var mRunnable: Runnable

    /**
     * 开始从接口下载曝光次数配置
     */
    public fun startDownLoad() {
        // The no-argument Handler binds to the calling thread's Looper, so startDownLoad must be
        // called on a thread that has one, and retries run on that thread.
        mHandler = Handler()
        mRunnable = Runnable {
            downloadExposureCount();
        };
        downloadExposureCount()
    }

    fun downloadExposureCount() {
        //存储时间
        val latestRefreshTime = BizAdService.getLatestResetTime()
        // A null reset time counts as 0 ms, which is not today, so a request is sent.
        if (!DateUtils.isToday(latestRefreshTime ?: 0L)) {
            ExposureServerApi.getExposeConfig(object : ExposureServerApi.exposeRequestCallback {
                override fun onSuccess(data: ExposureCountData) {
                    //获取首页Banner限制曝光数
                    val homePageBannerLimit: Int = data.homePageBannerLimit
                    //获取遛遛Banner限制曝光数
                    val strollBannerLimit: Int = data.strollBannerLimit
                    //获取直播限制曝光数
                    val livePageLimit: Int = data.livePageLimit
                    //获取首页随心看限制曝光数
                    val homePageRecommendLimit: Int = data.homePageRecommendLimit

                    // A limit of 0 is stored as Int.MAX_VALUE, so 0 means no cap: a banner limit
                    // of 0 becomes 2147483647, while 5 stays 5.
                    BizAdService.updateExposureConfig(
                        if (homePageBannerLimit == 0) Int.MAX_VALUE else homePageBannerLimit,
                        if (strollBannerLimit == 0) Int.MAX_VALUE else strollBannerLimit,
                        if (livePageLimit == 0) Int.MAX_VALUE else livePageLimit,
                        if (homePageRecommendLimit == 0) Int.MAX_VALUE else homePageRecommendLimit
                    )
                    //取消重试任务
                    mHandler.removeCallbacks(mRunnable);
                }


                override fun onError(message: String) {
                    //重试逻辑
                    mHandler.postDelayed(mRunnable,30 * 60 * 1000);
                }
            })
        }
    }
}
