/*
 * Implements the home index screen's view contract and a presenter that sends one batched request
 * for the tab header config and, sometimes, the 1012 pop-up ad. loadInitData builds the parameter
 * set and runs it through the shared PPRequest. It then passes each result to the view. The ad is
 * requested only while no cached flag exists, and cacheMainHomeFloatAdsFlag writes that flag.
 * onDestroy cancels the request.
 */
package com.sydato.app.biz.home.module.index

import android.content.Context
import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.main.AppConfigBean
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.util.ACache
import com.sydato.app.biz.home.model.home.AppLabelModel
import com.sydato.app.biz.home.net.ActivityApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest

class HomeIndexContract {

    interface IView: IBaseView {
        // 展示首页的分类列表
        fun onShowHomeData(labelData: List<AppLabelModel>?)
        fun onShowFloatAdsView(floatAds: CustomerService)
        fun onShowTabData(appHeaderConfig: AppConfigBean?)
    }

    class Presenter(view: IView): IBasePresenter<IView>(view) {

        companion object {
            private const val CONSTANT_KEY_CACHE_FLOAT_ADS = "key_cache_float_ads"
        }

        /**
         * A single instance, so the cancel in onDestroy targets the same request object that
         * loadInitData runs.
         */
        private val mRequest: PPRequest = PPRequest()

        fun loadInitData() {
            // app标签通栏
            val appHeaderParam = ActivityApi.createAppIndexHeader()

            // 1012  活动弹窗
            val floatAdsParam = createParam1012()

            val paramSet = PPParamSet()
            // A null here means there is no app context or the flag is cached, so the batch then
            // holds only the header parameter.
            if(floatAdsParam != null) {
                paramSet.addParam(floatAdsParam)
            }
            paramSet.addParam(appHeaderParam)

            mRequest.excute(paramSet) { result ->
                // app标签通栏数据返回
                val appHeader = result.getData(appHeaderParam.tag) as AppConfigBean?
                mView.onShowTabData(appHeader)
                // 浮窗(1012)的弹窗
                if (floatAdsParam != null) {
                    // The ad result is read only when its parameter was sent. Only the first list
                    // element is shown, and a null or empty list shows nothing.
                    val floatAds = result.getData(floatAdsParam.tag) as ArrayList<CustomerService>?
                    if (!floatAds.isNullOrEmpty()) {
                        mView.onShowFloatAdsView(floatAds [0])
                    }
                }
            }
        }

        private fun createParam1012(): PPParamSet.PhpParam? {
            // Without a context ACache cannot be opened, so the ad request is skipped.
            if(PPContext.context == null) {
                return null
            }
            // ACache是个轻量化的文件读写，类似sharepreference;
            val aCache = ACache.get(PPContext.context)
            // 缓存为空时才请求弹窗数据
            val floatAdsTimeout = aCache.getAsString(CONSTANT_KEY_CACHE_FLOAT_ADS)
            // Any non-empty cached value, such as "true", suppresses the request until the entry
            // expires.
            if(TextUtils.isEmpty(floatAdsTimeout)) {
                // 没有弹窗过就实现请求;
                val type = object : TypeToken<ArrayList<CustomerService>>(){}.type
                // The generic list type sent with the parameter matches the ArrayList cast in
                // loadInitData.
                return PPParamSet.PhpParam("1012", type)
            }
            return null
        }

        /**
         * A lifetime of 72000 seconds means the ad stays suppressed for 20 hours after this call.
         */
        fun cacheMainHomeFloatAdsFlag(context: Context?) {
            if(context != null) {
                val aCache = ACache.get(context)
                if(aCache != null) {
                    // 记录已弹窗，缓存72000秒
                    aCache.put(CONSTANT_KEY_CACHE_FLOAT_ADS, "true", 72000)
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }
}
