/*
 * First use loads PPNativeExpand-lib, which both external getters need before they can run.
 */
package com.sydato.request.sign

/**
 * 通过ndk获取秘钥
 */
object PPNativeSignUtils {

    // 定义native类型的获取app_id 自定义方法
    external fun getAppId(): String

    // 通过flag获取对应的秘钥
    external fun getSignKey(flag: Int): String


    init {
        System.loadLibrary("PPNativeExpand-lib")
    }


}
