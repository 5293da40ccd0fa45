/*
 * Builds request descriptors for the instant-messaging endpoints of the Java backend. One posts an
 * auto-reply record for a group and store. The other two take no fields, are set explicitly to
 * POST, and parse their replies into LoginImExpireModel.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.model.im.LoginImExpireModel

/**
 * 即时通信相关的请求服务
 *
 */
object IMApi {

    @JvmStatic
    fun createAutoReplyParam(groupId: String?, autoReplyId: String?, storeId: String?, replyType: Int): PPParamSet.Param {
        val type = object : TypeToken<ResultData<Boolean>>() {}.type
        val param = PPParamSet.JavaParam("/im/imChat/autoReplyRecord", type)
        param.put("groupId", groupId)
        param.put("autoReplyId", autoReplyId)
        param.put("storeId", storeId)
        // replyType goes out under the key type. The other arguments may be null and are put as
        // given.
        param.put("type", replyType)
        return param
    }

    @JvmStatic
    fun createQueryImConfigV2(): PPParamSet.Param {
        val param = PPParamSet.JavaParam("/im/user/queryImConfigV2", LoginImExpireModel::class.java)
        param.method(PPParamSet.Method.POST)
        return param
    }

    @JvmStatic
    fun createGenerateUserSignV2(): PPParamSet.Param {
        val param = PPParamSet.JavaParam("/im/user/generateUserSignV2", LoginImExpireModel::class.java)
        param.method(PPParamSet.Method.POST)
        return param
    }

}
