/*
 * Forwards a route and an argument map to the provider at "/flutter/service". Null arguments pass
 * through unchanged, and the call does nothing when no provider resolves.
 */
package com.sydato.app.biz.api.service

import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter

object BizFlutterService {

    private fun getService(): IBizFlutterService? {
        return ARouter.getInstance().build("/flutter/service").navigation() as IBizFlutterService?
    }

    @JvmStatic
    fun build(context: Context?, route: String?, map: Map<String, Any>?) {
        getService()?.build(context, route, map)
    }

}
