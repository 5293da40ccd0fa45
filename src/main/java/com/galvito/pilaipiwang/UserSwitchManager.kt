/*
 * Fetches server-side switches and platform rule settings at startup and stores them in one shared
 * instance or hands them to shared caches. startDownLoad starts five separate requests: the cmd 9
 * user switch request, the OBS image resize config (run through a main-thread Runnable), and three
 * platform config requests. Results go into this object's public fields, AppInfoGuidance statics,
 * ImageUtil and PPCache. The cmd 9 and OBS requests retry by reposting a Runnable on the main
 * Handler after 5000 ms, while the other three retry at once by calling themselves with
 * requestCount + 1 until it passes 5.
 */
package com.galvito.pilaipiwang

import android.os.Handler
import android.os.Looper
import com.galvito.pilaipiwang.model.cache.AppInfoGuidance
import com.galvito.pilaipiwang.model.user.UserSwitchInfo
import com.galvito.pilaipiwang.net.UserServerApi
import com.sydato.app.biz.base.utils.PPRequestProvider
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.mario.utils.ImageUtil
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.request.interfaces.IPPApiListener
import com.sydato.model.common.PlatformRuleModel
import com.sydato.model.platform.ObsResizeConfigModel
import com.sydato.net.PlatformApi
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.parse.PPApi
import com.sydato.ppbase.base.net.parse.ResponseData
import com.sydato.ppbase.base.net.request.OkGoRequestUtil

/**
 * userSwitch 用户开关信息类
 * @constants cmd 9
 */
class UserSwitchManager private constructor() {
    /**
     * Set on each successful cmd 9 response: true only when the server sends isPopupEvaluate == 1,
     * false for any other value.
     */
    var isPopupEvaluate = false
    var isUseEsOrderSearch = true
    /**
     * Stays empty until a cmd 9 response has a non-null regionVersion; a null value keeps the
     * previous one.
     */
    var regionVersion = ""
    //vip服务等级
    var isVipServiceLevel = 3
    /**
     * Assigned in startDownLoad before the first download, because the error branch of
     * downloadSwitchInfo posts it; reading it before assignment throws.
     */
    lateinit var mRunnable: Runnable
    /**
     * Holds the count the OBS Runnable passes on its next run; the first run sees 0.
     */
    private var mObsConfigRequestCount = 0
    var mMainHandler = Handler(Looper.getMainLooper())
    /**
     * Failed cmd 9 responses raise mTaskNum from 1, and retrying stops when it reaches 20, so
     * values 2 to 19 each post one retry: 18 retries after the first attempt.
     */
    var mTaskMaxNum = 20
    var mTaskNum = 1

    fun startDownLoad() {
        mRunnable = Runnable { downloadSwitchInfo() }
        downloadSwitchInfo()

        // Passes the current count, then increments it, so reposted runs see 1, 2 and so on;
        // updateObsResizeConfig ignores counts above 5, which allows six requests.
        mObsConfigRunnable = Runnable {
            updateObsResizeConfig(mObsConfigRequestCount)
            mObsConfigRequestCount++
        }
        mMainHandler.post(mObsConfigRunnable)
        requestPlatformRuleConf(0)
        requestRecommendForLiveIntervalNum(0)
        requestNewGoodsSwitchConfig(0)
    }

    fun downloadSwitchInfo() {
        val cmd = UserServerApi.createCmd9()
        val params = MapServerValue()
        params.addValue(cmd)
        val request = OkGoRequestUtil()
        request.postRequest(ApiURLConfig.goodsUrl(), params,
            object : PPApi {
                override fun onResponse(response: ResponseData) {
                    if (!response.hasError()) {
                        if (null != mMainHandler) {
                            // A success cancels any retry still waiting, so no extra cmd 9 request
                            // runs.
                            mMainHandler.removeCallbacks(mRunnable)
                        }
                        // Data is read under key "9", matching cmd 9, and is cast straight to
                        // UserSwitchInfo.
                        val info = response.getData("9") as UserSwitchInfo
                        if (info.regionVersion != null) {
                            regionVersion = info.regionVersion
                        }
                        isPopupEvaluate = info.isPopupEvaluate == 1
                        if (info.isVipServiceLevel > 0) {
                            isVipServiceLevel = info.isVipServiceLevel
                        }
                    } else {
                        if (mRunnable != null) {
                            mTaskNum++
                            if (mTaskNum == mTaskMaxNum) {
                                if (null != mMainHandler) {
                                    mMainHandler.removeCallbacks(mRunnable)
                                }
                                return
                            }
                            // Retries after 5 seconds through the same Runnable, which calls
                            // downloadSwitchInfo again.
                            mMainHandler.postDelayed(mRunnable, 5000)
                        }
                    }
                }
            })
    }

    internal lateinit var mObsConfigRunnable: Runnable

    fun updateObsResizeConfig(requestCount: Int) {
        if (requestCount > 5) {
            return
        }
        val param = PlatformApi.createObsUrlResizeConfigParam()
        PPRequest().excute(PPParamSet(param), IPPApiListener { response ->
            val model = response.getData<ObsResizeConfigModel>(param.tag)
            if (response.hasException()) {
                // Removing before posting keeps at most one delayed OBS retry queued.
                mMainHandler.removeCallbacks(mObsConfigRunnable)
                mMainHandler.postDelayed(mObsConfigRunnable, 5000)
                return@IPPApiListener
            }
            // A null model or a null urlPattern ends the chain without a retry and leaves the
            // current ImageUtil setting unchanged.
            if (model != null) {
                val urlPattern = model.urlPattern
                if (urlPattern != null) {
                    ImageUtil.setObsUrlResizeConfig(urlPattern)
                }
            }
        })
    }

    /**
     * Retries only when the model is null; a model with a missing dataValue counts as success and
     * is not requested again.
     */
    private fun requestPlatformRuleConf(requestCount: Int) {
        if (requestCount > 5) {
            return
        }
        val param =
            PlatformApi.createPlatformRuleConfigParam(PlatformRuleModel.KEY_LIVE_CONFIG_SETTING)
        PPRequestProvider.get()
            .mGlobalRequest
            .excute(PPParamSet(param), IPPApiListener { response ->
                val model = response.getData<PlatformRuleModel>(param.tag)
                if (model != null) {
                    var interval = 0
                    val dataValue = model.dataValue
                    if (dataValue != null) {
                        val uploadInterval = dataValue.liveScreenUploadTimeInterval
                        if (uploadInterval != null) {
                            interval = uploadInterval
                        }
                    }
                    // Written whenever a model arrives, falling back to 0 when the upload interval
                    // is absent.
                    AppInfoGuidance.CHECK_IMAGE_TIME = interval
                    // The seller notice changes only when a warning message is present; otherwise
                    // the previous text stays.
                    val noticeDataValue = model.dataValue ?: return@IPPApiListener
                    val warningMessage = noticeDataValue.sellerLiveWarningMessage ?: return@IPPApiListener
                    AppInfoGuidance.SELLER_LIVE_NOTICE = warningMessage
                } else {
                    requestPlatformRuleConf(requestCount + 1)
                }
            })
    }

    private fun requestRecommendForLiveIntervalNum(requestCount: Int) {
        if (requestCount > 5) {
            return
        }
        //直播间推荐时间
        val param =
            PlatformApi.createPlatformRuleConfigParam(PlatformRuleModel.KEY_LIVE_RECOMMEND_GOODS_CONFIG)
        PPRequestProvider.get()
            .mGlobalRequest
            .excute(PPParamSet(param), IPPApiListener { response ->
                val model = response.getData<PlatformRuleModel>(param.tag)
                if (model != null) {
                    val dataValue = model.dataValue
                    if (dataValue != null) {
                        val num = dataValue.recommendForLiveIntervalNum
                        if (num != null) {
                            // Stored under the key "recommendForLiveIntervalNum"; a missing
                            // dataValue or number writes nothing and does not retry.
                            PPCache.set("recommendForLiveIntervalNum", num)
                        }
                    }
                } else {
                    requestRecommendForLiveIntervalNum(requestCount + 1)
                }
            })
    }

    fun requestNewGoodsSwitchConfig(requestCount: Int) {
        if (requestCount > 5) {
            return
        }
        val param = PlatformApi.createPlatformGoodsVersionCheck()
        PPRequestProvider.get()
            .mGlobalRequest
            .excute(
                PPParamSet(param),
                IPPApiListener {response ->
                    val map =
                        response.getData<Map<*, *>>(param.tag)
                    // Retries only when the key is absent. A value that is present but not a
                    // Boolean writes nothing to the cache and does not retry.
                    if (map?.get("publishGoodsVersion") != null) {
                        var useNew: Boolean? = null
                        val publishGoodsVersion: Any? =  map?.get("publishGoodsVersion")
                        if(publishGoodsVersion is Boolean){
                            useNew = publishGoodsVersion
                        }
                        if (useNew != null) {
                            PPCache.set("useNewGoodsPublish", useNew)
                        }
                    } else { //重新获取一次
                        requestNewGoodsSwitchConfig(requestCount + 1)
                    }
                })
    }


    companion object {
        private var me: UserSwitchManager? = null

        @JvmStatic
        fun get(): UserSwitchManager {
            // Lazy singleton with a double check: the outer test avoids locking once the instance
            // exists, and the inner test stops two threads that both passed the outer check from
            // each creating one.
            if (me == null) {
                synchronized(UserSwitchManager::class.java) {
                    if (me == null) {
                        me = UserSwitchManager()
                    }
                }
            }
            return me!!
        }
    }
}
