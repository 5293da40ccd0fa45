/*
 * Passes a context to the install method of the provider routed at "/debug/service". The call is
 * dropped when the context is null or no provider resolves.
 */
package com.sydato.app.biz.api.service

import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.alibaba.android.arouter.launcher.ARouter

object BizDebugService {

    private fun getService(): IBizDebugService? {
        return ARouter.getInstance().build("/debug/service").navigation() as IBizDebugService?
    }

    @JvmStatic
    fun install(context: Context?) {
        // Returning early on null keeps the provider's non-null install parameter from ever
        // receiving null.
        context ?: return
        getService()?.install(context)
    }

    interface IBizDebugService : IProvider{
        fun install(context: Context)
    }

}
