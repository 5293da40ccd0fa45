/*
 * Holds the ARouter path that ChannelServiceUtil looks up.
 */
package com.sydato.app.bundle.api.router

class ChannelRouterTable {
    companion object {
        const val SERVICE = "/appchannel/service"
    }
}
