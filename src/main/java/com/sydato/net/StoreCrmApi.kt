/*
 * Builds request parameter objects for store CRM endpoints: customer level info, level rights, and
 * reading or updating a customer's forbid flags. Each factory creates a PPParamSet.JavaParam from
 * a path and a reply class or Gson Type, fills it inside apply, and returns it unsent. @JvmStatic
 * exposes these to Java as static methods.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.live.LevelRightsInfo
import com.galvito.pilaipiwang.model.live.StoreForbidModel
import com.galvito.pilaipiwang.model.live.UserStoreLevelInfo
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPParamSet.Method.GET

object StoreCrmApi {

    /** 会员中心契约 */

    @JvmStatic
    fun createUserStoreLevelInfo(storeId: String?): PPParamSet.Param {
        val param = PPParamSet.JavaParam(
                "/storeCrm/customerLevel/getUserStoreLevelInfo",
                UserStoreLevelInfo::class.java
        ).apply {
            method(GET)
            put("storeId", storeId)
            // userId comes from the logged-in account; when AccountManager has no user, run is
            // skipped and only storeId is sent.
            AccountManager.getInstance().user?.run {
                put("userId", userId)
            }
        }

        return param
    }

    @JvmStatic
    fun createLevelRightsInfo(levelId: String?, storeId: String): PPParamSet.Param {
        val param = PPParamSet.JavaParam(
                "/storeCrm/levelInfo/levelRightsInfo",
                LevelRightsInfo::class.java
        ).apply {
            // levelId is sent only when it is non-null and not blank, so null, "" or "  " all omit
            // it.
            if (levelId?.isNotBlank() == true) {
                put("levelId", levelId)
            }
            put("storeId", storeId)
            method(GET)
        }

        return param
    }

    @JvmStatic
    fun createStoreCustomerForbid(userId: String): PPParamSet.Param {
        // No method() call here, unlike the two GET builders above, so this JavaParam keeps its
        // default method.
        val param = PPParamSet.JavaParam(
                "/storeCrm/forbid/getStoreCustomerForbid",
                StoreForbidModel::class.java
        ).apply {
            put("userId", userId)
        }

        return param
    }

    @JvmStatic
    fun createUpdateStoreCustomerForbid(userId: String, forbidIm: Int,
                                        forbidOrder: Int, forbidLive: Int, remark: String): PPParamSet.Param {

        // An anonymous TypeToken subclass is needed because ::class.java cannot express the
        // generic ResultData<Boolean>.
        val type = object : TypeToken<ResultData<Boolean>>() {}.type

        val param = PPParamSet.JavaParam(
                "/storeCrm/forbid/updateStoreCustomerForbid",
                type
        ).apply {
            put("userId", userId)
            put("remark", remark)
            // The three forbid flags travel as one nested map under the key forbid, next to the
            // top-level userId and remark.
            put("forbid", HashMap<String, Any>().apply {
                put("forbidIm", forbidIm)
                put("forbidOrder", forbidOrder)
                put("forbidLive", forbidLive)
            })
        }

        return param
    }

}
