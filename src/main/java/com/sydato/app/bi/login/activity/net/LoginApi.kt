/*
 * Builds the request parameters for a GET call to the QR-code check path, sending the uuid as a
 * field and parsing the reply as ResultData<Boolean>.
 */
package com.sydato.app.bi.login.activity.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.lib.request.core.PPParamSet

object LoginApi {

    /**
     * 检测二维码状态是否已扫码授权登录
     */
    fun createCheckSaasLoginQrCodeParam(uuid: String): PPParamSet.Param {
        return PPParamSet.JavaParam("/user/saasQrCode/checkSaasLoginQrCode", object : TypeToken<ResultData<Boolean>>() {}.type).apply {
            put("uuid", uuid)
            method(PPParamSet.Method.GET)
        }
    }


}
