/*
 * Looks up the channel provider by its ARouter path on every call and returns that provider's
 * channel name, or null when nothing resolves.
 */
package com.sydato.app.bundle.api

import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.bundle.api.service.IChannelService

object ChannelServiceUtil {
    private fun getService(): IChannelService? {
        return ARouter.getInstance().build("/appchannel/service").navigation() as IChannelService?
    }
    @JvmStatic
    fun getChannelName(): String? {
       return getService()?.getChannelName()
    }
}
