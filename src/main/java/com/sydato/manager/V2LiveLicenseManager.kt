/*
 * Fetches Tencent live, short-video and effects license data from the backend and passes each URL
 * and key to the matching SDK setter. Each public entry point sends a GET through the shared
 * global request and hands the parsed model to a callback. If the response parses to null, the
 * request is sent again with a higher retry count. After six failed attempts the callback receives
 * null. The singleton also keeps the last product-license model that was fetched successfully.
 */
package com.sydato.manager

import android.os.Handler
import android.os.Looper
import com.google.gson.annotations.SerializedName
import com.sydato.app.biz.base.utils.PPRequestProvider
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.request.core.PPParamSet
import com.tencent.live2.V2TXLivePremier
import com.tencent.ugc.TXUGCBase
import com.tencent.xmagic.license.LicenceCheck

/**
 * @description 单例，直播License安装管理类
 *
 */
class V2LiveLicenseManager private constructor() {

    /**
     * Set only when a product-license response parses successfully, and never cleared in this
     * class.
     */
    var mProductLicenseModel: ProductLicenseModel? = null
    private val mMainThreadHandler = Handler(Looper.getMainLooper())
    private var mLicenseModel: LicenseModel? = null
    private val mLiveRoomLicenseCache: HashMap<String, LicenseModel> = HashMap()

    companion object {
        @Volatile
        private var me: V2LiveLicenseManager? = null

        @JvmStatic
        fun get(): V2LiveLicenseManager {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads that both saw null from each creating an instance.
            if (me == null) {
                synchronized(V2LiveLicenseManager::class.java) {
                    if (me == null) {
                        me = V2LiveLicenseManager()
                    }
                }
            }
            return me!!
        }
    }

    /**
     * Gson fills these fields from the JSON names in the annotations. install reads licenseKey,
     * while the per-room and live-plus-short-video paths read key.
     */
    data class LicenseModel(
            @SerializedName("licenseId")
            var id: String?,
            @SerializedName("licenseUrl")
            var url: String?,
            @SerializedName("key")
            var key: String?,
            @SerializedName("licenseKey")
            var licenseKey: String?
    )

    data class ProductLicenseModel(
            @SerializedName("productMap")
            var productMap: ProductLicenseMapModel?,

    )

    /**
     * Each product slot can be null on its own, and a null URL or key is then passed straight to
     * that SDK setter.
     */
    data class ProductLicenseMapModel(
            @SerializedName("live")
            var live: LicenseModel?,
            @SerializedName("shortVideo")
            var shortVideo: LicenseModel?,
            @SerializedName("specialEffects")
            var specialEffects: LicenseModel?,
            )

    /**
     * Sets all three SDK licenses from a single product-license response. If every attempt fails,
     * nothing is set and the caller is not told.
     */
    fun install() {
        requestProductLicense(0) { model ->
            if (model != null) {
                // 直播的校验，使用v2TXLivePlayer或者V2TXLivePusher
                V2TXLivePremier.setLicence(PPContext.context, model?.productMap?.live?.url, model?.productMap?.live?.licenseKey)
                // 短视频license设置，使用 TXUGCBase 进行全局设置License。
                TXUGCBase.getInstance().setLicence(PPContext.context, model?.productMap?.shortVideo?.url, model?.productMap?.shortVideo?.licenseKey)
                // 特效SDK license设置
                LicenceCheck.getInstance().setXMagicLicense(PPContext.context, model?.productMap?.specialEffects?.url, model?.productMap?.specialEffects?.licenseKey);
            }
        }
    }

    /**
     * Requests the product-license path because isNew is true, but parses the result as a flat
     * LicenseModel, and gives the same URL and key to both live and short video.
     */
    fun initLiveAndUGCLicense() {
        requestGetLicenseData(null, true, 0) { model ->
            if (model != null) {
                // 直播的校验，使用v2TXLivePlayer或者V2TXLivePusher
                V2TXLivePremier.setLicence(PPContext.context, model?.url, model?.key)
                // 短视频license设置，使用 TXUGCBase 进行全局设置License。
                TXUGCBase.getInstance().setLicence(PPContext.context, model?.url, model?.key)
            }
        }
    }

    /**
     * On success the listener receives true and the license id, otherwise false and null.
     * isNewLive selects the product-license path instead of the per-room one.
     */
    fun checkAndSetLiveLicense(roomId: String?, isNewLive: Boolean, listener: ((Boolean, String?) -> Unit)?) {
        requestGetLicenseData(roomId, isNewLive, 0) { model ->
            if (model != null) {
                V2TXLivePremier.setLicence(PPContext.context, model?.url, model?.key)
                listener?.invoke(true, model?.id)
            } else {
                listener?.invoke(false, null)
            }
        }
    }


    private fun requestProductLicense(retryCount: Int, callback: ((ProductLicenseModel?) -> Unit)?) {
        // Counts 0 to 5 each send a request, and count 6 ends with a null result, so at most six
        // requests are made.
        if (retryCount > 5) {
            callback?.invoke(null)
            return
        }
        val globalRequest = PPRequestProvider.get().mGlobalRequest
        val param = PPParamSet.JavaParam("/live/liveLicense/productLicense", ProductLicenseModel::class.java)
        param.method(PPParamSet.Method.GET)
        globalRequest.excute(PPParamSet(param)) { response ->
            val model: ProductLicenseModel? = response.getData(param.tag) as ProductLicenseModel?
            if (model != null) {
                mProductLicenseModel = model
                callback?.invoke(model)
            } else {
                // The retry is sent right away from inside the response callback, with no delay.
                requestProductLicense(retryCount + 1, callback)
            }
        }
    }

    private fun requestGetLicenseData(roomId: String?, isNew: Boolean, retryCount: Int, callback: ((LicenseModel?) -> Unit)?) {
        if (retryCount > 5) {
            callback?.invoke(null)
            return
        }
        val globalRequest = PPRequestProvider.get().mGlobalRequest
        // For example, isNew=false with roomId "r1" requests getLiveLicenseByRoomId with
        // roomId=r1.
        val path = if (isNew) "/live/liveLicense/productLicense" else "/live/liveLicense/getLiveLicenseByRoomId"
        val param = PPParamSet.JavaParam(path, LicenseModel::class.java)
        // The roomId parameter is added only when it is non-null, so the per-room path can also be
        // called without it.
        roomId?.let {
            param.put("roomId", it)
        }
        param.method(PPParamSet.Method.GET)
        globalRequest.excute(PPParamSet(param)) { response ->
            val liveLicenseModel: LicenseModel? = response.getData(param.tag) as LicenseModel?
            if (liveLicenseModel != null) {
                callback?.invoke(liveLicenseModel)
            } else {
                requestGetLicenseData(roomId, isNew, retryCount + 1, callback)
            }
        }
    }

    interface OnInitLicenseListener {
        fun onCompleted(success: Boolean)
    }
}
