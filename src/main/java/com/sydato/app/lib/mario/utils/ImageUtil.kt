/*
 * Image-loading helpers that build resized image URLs by appending a formatted processing query,
 * prefix relative paths with a base URL, decide on placeholders, convert dp to px, and wrap bitmap
 * listeners so their callbacks run on the main thread. Several methods read GlobalConfig fields
 * with !!, so those fields must be set before the methods are called.
 */
package com.sydato.app.lib.mario.utils

import android.text.TextUtils

import com.sydato.app.lib.mario.config.GlobalConfig
import com.sydato.app.lib.mario.config.SingleConfig

import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy

object ImageUtil {

    /**
     * 默认的 OBS 分辨率参数
     */
    private var DEFAULT_OBS_DEAL_PARAM = "x-image-process=image/resize,m_lfit,w_%s,h_%s/quality,Q_90"
    var DEFAULT_OBS_DEAL_PARAM_Q_80: String = "x-image-process=image/resize,m_lfit,w_%s,h_%s/quality,Q_80"

    fun setObsUrlResizeConfig(obsDealParam: String?) {
        if (obsDealParam != null) {
            // A quality slot Q_%s in the given template is fixed to Q_90. The width and height %s
            // slots are filled later in createImageUrl.
            DEFAULT_OBS_DEAL_PARAM = obsDealParam.replace("Q_%s", "Q_90")
        }
    }

    /**
     * 代理监听器，使回调在主线程执行
     */
    @JvmStatic
    fun getBitmapListenerProxy(listener: SingleConfig.BitmapListener): SingleConfig.BitmapListener {
        // Every interface method called on the proxy posts the real call to the main thread and
        // returns null at once, so callers get no return value.
        return Proxy.newProxyInstance(SingleConfig::class.java.classLoader,
            listener::class.java.interfaces) { proxy, method, args ->
            runOnUIThread(Runnable {
                try {
                    method.invoke(listener, *args)
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                } catch (e: InvocationTargetException) {
                    e.printStackTrace()
                }
            })
            null
        } as SingleConfig.BitmapListener
    }

    fun runOnUIThread(runnable: Runnable?) {
        GlobalConfig.mainHandler!!.post(runnable!!)
    }

    /**
     * 根据条件判断是否需要设置占位图
     */
    @JvmStatic
    fun shouldSetPlaceHolder(config: SingleConfig): Boolean {
        // A placeholder is needed only when a placeholder res id is set, no res id or file path is
        // given, and the loader has not cached the URL.
        return !(config.placeHolderResId <= 0
                || config.resId > 0
                || !TextUtils.isEmpty(config.filePath)
                || GlobalConfig.loader!!.
                isCached(config.url))
    }

    /**
     * 转换dp到px
     */
    @JvmStatic
    fun dip2px(dipValue: Float): Int {
        val density = GlobalConfig.context!!.getResources().displayMetrics.density
        // Adding 0.5 rounds to the nearest pixel: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (dipValue * density + 0.5f).toInt()
    }

    @JvmStatic
    fun appendUrl(url: String): String? {
        // A non-empty URL containing neither http: nor https: is treated as relative and gets the
        // base URL prefixed.
        if (!TextUtils.isEmpty(url)
            && !(url.contains("http:") || url.contains("https:"))
            && !TextUtils.isEmpty(GlobalConfig.baseUrl)) {
            return GlobalConfig.baseUrl + url
        }
        return url
    }

    /**
     * 生成ObsUrl
     */
    @JvmStatic
    fun createImageUrl(obsParam: String, sourceUrl: String?, targetSpec: SingleConfig.Spec?): String? {
        if (sourceUrl.isNullOrBlank() || targetSpec == null || !sourceUrl.contains("http")) {
            return sourceUrl
        }
        val obsParamString = String.format(obsParam, targetSpec.width.toString(), targetSpec.height.toString())
        // For a 200x100 spec, the default template appends w_200,h_100 with Q_90, joined with & if
        // the URL already has a query.
        return if (sourceUrl.contains("?")) {
            "$sourceUrl&$obsParamString"
        } else {
            "$sourceUrl?$obsParamString"
        }
    }

    /**
     * ObsUrl
     */
    @JvmStatic
    fun createImageUrl(sourceUrl: String?, targetSpec: SingleConfig.Spec?): String? {
        if (sourceUrl != null && sourceUrl.endsWith(".zip")) {
            return sourceUrl
        }
        return createImageUrl(DEFAULT_OBS_DEAL_PARAM, sourceUrl, targetSpec)
    }

}
