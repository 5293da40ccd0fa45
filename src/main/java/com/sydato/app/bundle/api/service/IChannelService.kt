/*
 * ARouter provider contract returning a channel name that may be null.
 */
package com.sydato.app.bundle.api.service

import com.alibaba.android.arouter.facade.template.IProvider

interface IChannelService : IProvider {
    fun getChannelName(): String?
}
