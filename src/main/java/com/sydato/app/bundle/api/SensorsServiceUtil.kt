/*
 * Looks up the sensors provider by ARouter path each time logout is called and forwards the call,
 * doing nothing when none resolves.
 */
package com.sydato.app.bundle.api

import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.bundle.api.service.ISensorsService

object SensorsServiceUtil {

    private fun getService(): ISensorsService? {
        return ARouter.getInstance().build("/sensors/service").navigation() as ISensorsService?
    }

    @JvmStatic
    fun logout() {
        getService()?.logout()
    }

}
