/*
 * Builds request parameter sets for store-related Java endpoints, each tied to a URL constant and
 * a response model class, with its query fields added and its method set to GET. The
 * Param-returning builders only prepare the request, so the caller must wrap and execute what they
 * return. checkStoreLimited differs: it sends the request at once through the shared request
 * object and reports the result to the caller's listener. The store-status builder reads storeId
 * from the current account user rather than taking it as an argument.
 */
package com.galvito.pilaipiwang.net.java

import com.galvito.pilaipiwang.model.seller.StoreSignAgreementModel
import com.galvito.pilaipiwang.model.shop.BusinessBean
import com.galvito.pilaipiwang.model.shop.CardModel
import com.galvito.pilaipiwang.model.shop.StoreStatusBean
import com.galvito.pilaipiwang.net.java.model.CheckStoreLimitedModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreFreeShippingModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.request.interfaces.IPPApiListener

object JavaCallbackManager {
    /**
     * Shared by every checkStoreLimited call; it is a var, so replacing it changes which request
     * object later calls use.
     */
    var request = PPRequest()
    /**
     * Log tag used only by the ID-card builder when it logs the image URL being sent.
     */
    var TAG = "进件图片上传"

    @JvmStatic
    fun createQueryStoreStatusParam(noCache: Boolean): PPParamSet.Param {
        val param = PPParamSet.JavaParam(JavaUrl.STORE_QUERYSTORESTATUS, StoreStatusBean::class.java)
        param.method(PPParamSet.Method.GET)
        val user = AccountManager.getInstance().user
        // storeId is sent only when it is non-null and non-blank; otherwise the request goes out
        // without that key.
        if (!user.storeId.isNullOrBlank()) {
            param.put("storeId", user.storeId)
        }
        // When noCache is false the key is left out entirely rather than sent as "0".
        if (noCache) {
            param.put("noCache", "1")
        }
        return param
    }

    @JvmStatic
    fun createQueryStoreSignAgreementParam(): PPParamSet.Param {
        val param = PPParamSet.JavaParam(JavaUrl.STORE_SIGN_AGREEMENT, StoreSignAgreementModel::class.java)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 身份证-识别
     */
    @JvmStatic
    fun createIdentifyIDCardParam(idCardUrl: String, isFront: Boolean): PPParamSet.Param {
        val param: PPParamSet.JavaParam
        // Front and back use different endpoints and different parameter names (idCardUrl versus
        // idCardBackUrl), though both are parsed into CardModel.
        if (isFront) {
            param = PPParamSet.JavaParam(JavaUrl.STORE_IDCARD, CardModel::class.java)
            param.put("idCardUrl", idCardUrl)
            PPLog.i(TAG, "上传身份证正面的图片===$idCardUrl")
        } else {
            param = PPParamSet.JavaParam(JavaUrl.STORE_IDCARDBACK, CardModel::class.java)
            param.put("idCardBackUrl", idCardUrl)
            PPLog.i(TAG, "上传身份证反面的图片===$idCardUrl")
        }
        // Set after the branch so that both sides use GET.
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 营业执照-识别
     */
    @JvmStatic
    fun createIdentifyBizLicenseParam(url: String): PPParamSet.Param {
        val param = PPParamSet.JavaParam(JavaUrl.STORE_BIZLICENSE, BusinessBean::class.java)
        param.put("bizLicenseUrl", url)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /*
        从缓存获取店铺包邮信息
     */
    @JvmStatic
    fun getStoreFreeShippingFromCache(storeId: String): PPParamSet.Param {
        // Despite the get prefix, this only builds the parameter; nothing is fetched until the
        // caller executes it.
        val param = PPParamSet.JavaParam(JavaUrl.GET_STORE_FREESHIPPING_FROM_CACHE,
            StoreFreeShippingModel::class.java)
        param.put("storeId", storeId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    @JvmStatic
    fun checkStoreLimited(storeId: String, listener: IPPApiListener) {
        val param = PPParamSet.JavaParam(JavaUrl.CHECK_STORELIMITED, CheckStoreLimitedModel::class.java)
        param.method(PPParamSet.Method.GET)
        param.put("storeId", storeId)
        // Wraps the single param in a PPParamSet and runs it; the outcome arrives only through the
        // listener.
        request.excute(PPParamSet(param), listener)
    }
}
