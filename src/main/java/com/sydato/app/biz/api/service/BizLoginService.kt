/*
 * Three toLogin overloads forward to the matching overload of the provider at "/login/service".
 * Each one adds an optional argument, first the module source and then the navigate path. Every
 * argument may be null and is passed through, and each call does nothing if the provider cannot be
 * resolved.
 */
package com.sydato.app.biz.api.service

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter

object BizLoginService {

    private fun getService(): IBizLoginService? {
        return ARouter.getInstance().build("/login/service").navigation() as IBizLoginService?
    }

    @JvmStatic
    fun toLogin(context: Context?) {
        getService()?.toLogin(context)
    }

    @JvmStatic
    fun toLogin(context: Context?, moduleSource: String?) {
        getService()?.toLogin(context, moduleSource)
    }

    @JvmStatic
    fun toLogin(context: Context?, moduleSource: String?, navigatePath: String?) {
        getService()?.toLogin(context, moduleSource, navigatePath)
    }

}
