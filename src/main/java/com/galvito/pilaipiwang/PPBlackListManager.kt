/*
 * Keeps a lazily created single PPBlackListManager. It fetches the black list configuration from
 * the server, holds the last one received, and sends requests to add a user to the black list.
 * Loading is asynchronous, so getBlackConfig returns null until a response with data has arrived.
 */
package com.galvito.pilaipiwang

import android.text.TextUtils
import com.galvito.pilaipiwang.model.customer.BlackListConfigBean
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.util.getIMEI
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import kotlin.jvm.JvmStatic

class PPBlackListManager private constructor(){

    companion object {
        /**
         * The getter creates the instance with double-checked locking, so get() does not see null.
         */
        @Volatile
        private var instance: PPBlackListManager? = null
            get() {
                if (field == null) {
                    synchronized(PPBlackListManager::class.java) {
                        if (field == null) {
                            field = PPBlackListManager()
                        }
                    }
                }
                return field
            }

        @JvmStatic
        fun get(): PPBlackListManager {
            return instance!!
        }
    }

    private var mBlackListConfig : BlackListConfigBean? = null

    public fun getBlackConfig(): BlackListConfigBean? {
        return mBlackListConfig
    }

    /**
     * 从接口获取黑名单配置
     */
    public fun loadPlatformBlackConfig() {
        val param = PPParamSet.JavaParam(JavaUrl.BLACK_LIST_CONFIG, BlackListConfigBean::class.java)
        param.method(PPParamSet.Method.GET)
        param.put("currentTime", System.currentTimeMillis())
        PPRequest().excute(PPParamSet(param)) { response ->
            //获取数据
            val data = response.getData(JavaUrl.BLACK_LIST_CONFIG) as BlackListConfigBean?
            if (data != null) {
                mBlackListConfig = data;
            }
        }
    }

    fun requestAddBlackList(userId : String, reasonType : String, violaDetail : String?, bannedWord : String?) {
        val param = PPParamSet.JavaParam(JavaUrl.BLACK_LIST_ADD_USER, Any::class.java)
        param.put("userId", userId)
        val deviceId = getIMEI(MyApp.getContext())
        // The device id is sent only when it is not empty, and violaDetail only when it is
        // non-null and not blank.
        if (!TextUtils.isEmpty(deviceId)) param.put("deviceId", deviceId)
        param.put("bannedWord", bannedWord)
        param.put("reasonType", reasonType)
        param.put("state", "1")
        if (violaDetail?.isNotBlank() == true) param.put("violaDetail", violaDetail)
        param.put("remarks", "")
        // The response is not read, so the caller gets no result or error.
        PPRequest().excute(PPParamSet(param)) { response ->

        }
    }
}
