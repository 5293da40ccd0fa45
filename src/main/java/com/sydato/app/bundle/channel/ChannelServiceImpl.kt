/*
 * Implements IChannelService by returning ChannelUtil's channel name, or an empty string when that
 * name is null; init does nothing.
 */
package com.sydato.app.bundle.channel

import android.content.Context

import com.sydato.app.bundle.api.service.IChannelService

class ChannelServiceImpl : IChannelService {
    override fun getChannelName(): String {
        return ChannelUtil.getChannelName() ?: ""
    }

    override fun init(context: Context?) {
    }
}
