/*
 * Builds request parameter sets for sub-account calls. Each method creates a PhpParam from an
 * endpoint code and the Gson type its response decodes to, then adds the user's token and uses the
 * user's id as store_id.
 */
package com.sydato.app.biz.im.net

import com.sydato.app.bundle.account.model.User
import com.sydato.app.biz.im.model.SubAccountModel
import com.sydato.app.lib.request.core.PPParamSet.PhpParam
import com.sydato.app.lib.request.gson.typebuilder.TypeToken

object UserApi {
    /**
     * 获取子账号
     */
    fun createSubAccountParam(user: User): PhpParam {
        // The anonymous TypeToken subclass keeps the generic List<SubAccountModel> type at runtime
        // so that the response can be parsed as a typed list.
        val type = object : TypeToken<List<SubAccountModel>>() {}.type
        val param: PhpParam = PhpParam("11600", type)
        param.put("token", user.token)
        param.put("store_id", user.userId)
        return param
    }

    /**
     * 分配消息来源客服
     */
    fun createAddSubAccountParam(user: User, subAccountId: String): PhpParam {
        // The response here is decoded as a plain Boolean rather than as a model.
        val type = object : TypeToken<Boolean>() {}.type
        val param: PhpParam = PhpParam("6544", type)
        param.put("token", user.token)
        param.put("store_id", user.userId)
        param.put("im_kefu_setting", subAccountId)
        return param
    }
}
