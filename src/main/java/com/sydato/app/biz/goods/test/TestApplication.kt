/*
 * Sets up an application for the test environment: on creation it points the request config at the
 * TEST host, refreshes its timestamp and initialises OkGo with common headers. Mario is
 * initialised only in the privacy-success callback, not in onCreate. PPPrivacyApplication decides
 * when the privacy callbacks fire.
 */
package com.sydato.app.biz.goods.test

import android.app.Application
import android.content.Context
import android.os.Build
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.sydato.app.biz.base.PPPrivacyApplication
import com.sydato.app.bundle.channel.ChannelUtil
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.constact.PPRequestConfig
import com.sydato.app.lib.utils.DeviceUtil

class TestApplication : PPPrivacyApplication() {


    override fun onCreate() {
        super.onCreate()
        initOkgo()
    }

    override fun onPrivacyPolicyApplyBefore() {

    }

    override fun onPrivacyPolicySuccess() {
        Mario.init(this as Context)
    }

    /**
     * 初始化网络
     */
    private fun initOkgo() {
        // The host switch and timestamp refresh run before OkGo is initialised, so the config is
        // set when the client is built.
        PPRequestConfig.getInstance().switchHost(PPRequestConfig.ENVIRON.TEST)
        PPRequestConfig.getInstance().updateTimeStamp()

        val headers = HttpHeaders()
        headers.put("User-Agent", String.format("sydato/Andorid %s", Build.VERSION.RELEASE))
        headers.put("versioncode", DeviceUtil.getVersionCode(this).toString())
        headers.put("channel", ChannelUtil.getChannelName())
        headers.put("platform", "Android")
        headers.put("pea-mg-uuid", "00000000-0000-0000-0000-000000000000")
        headers.put("versionname", DeviceUtil.getVsesionName(this))
        // The RC header is added only when the build environment is the RC constant; the check
        // uses identity (===).
        if (PPBuildConfig.ENVIRONMENT === PPBuildConfig.NETWORK.RC) {
            headers.put("RCTRIIGERONLINE", "Android")
        }

        // The retry count of 2 and these headers apply to every request sent through the shared
        // OkGo instance.
        OkGo.getInstance().init(this as Application).setRetryCount(2).addCommonHeaders(headers)
    }

}
