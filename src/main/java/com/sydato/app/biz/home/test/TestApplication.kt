/*
 * Configures a test build of the app. On creation it points the request config at the test host,
 * refreshes its timestamp and initialises OkGo with a set of common headers. Mario is initialised
 * in the privacy-policy success callback rather than in onCreate.
 */
package com.sydato.app.biz.home.test

import android.os.Build
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.sydato.app.biz.base.PPBaseApplication
import com.sydato.app.bundle.channel.ChannelUtil
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.constact.PPRequestConfig
import com.sydato.app.lib.utils.DeviceUtil

class TestApplication : PPBaseApplication() {

    override fun onCreate() {
        super.onCreate()
        // initOkgo runs after super.onCreate, so the base class finishes its own setup first.
        initOkgo()
    }

    override fun onPrivacyPolicySuccess() {
        super.onPrivacyPolicySuccess()
        Mario.init(this)
    }

    private fun initOkgo() {
        PPRequestConfig.getInstance().switchHost(PPRequestConfig.ENVIRON.TEST)
        PPRequestConfig.getInstance().updateTimeStamp()
        //okgo网络初始化
        val header = HttpHeaders()
        header.put(
            "User-Agent", String.format(
                "sydato/Andorid %s",
                Build.VERSION.RELEASE
            )
        )
        header.put("versioncode", DeviceUtil.getVersionCode(this).toString())
        header.put("channel", ChannelUtil.getChannelName())
        header.put("platform", "Android")
        header.put("pea-mg-uuid", "67fa83b4-20aa-4d3b-86d7-992d0f291d74")
        header.put("versionname", DeviceUtil.getVsesionName(this))
        // The extra header is sent only when the build environment is RC.
        if (PPBuildConfig.ENVIRONMENT == PPBuildConfig.NETWORK.RC) {
            header.put("RCTRIIGERONLINE", "Android")
        }

        // Every request made through OkGo carries these headers, and setRetryCount(2) allows a
        // failed request up to two retries.
        OkGo.getInstance().init(this)
            .setRetryCount(2)
            .addCommonHeaders(header)
    }

}
