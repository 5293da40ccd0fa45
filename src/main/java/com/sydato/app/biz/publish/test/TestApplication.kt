/*
 * Test host application that points the request layer at the test environment and sets up OkGo
 * once in onCreate. Mario waits until the privacy-policy success callback.
 */
package com.sydato.app.biz.publish.test

import android.os.Build
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.sydato.app.biz.base.PPBaseApplication
import com.sydato.app.bundle.channel.ChannelUtil
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.constact.PPRequestConfig
import com.sydato.app.lib.utils.DeviceUtil

class TestApplication: PPBaseApplication() {
    companion object {
        private const val TRIIG_ONLINE = "RCTRIIGERONLINE"
        private const val PP_MG_UUID = "pea-mg-uuid"
        private const val UA_FORMAT = "sydato/Andorid %s"
    }

    override fun onCreate() {
        super.onCreate()
        initOkgo()
    }

    override fun onPrivacyPolicySuccess() {
        super.onPrivacyPolicySuccess()
        Mario.init(this)
    }

    /**
     * The host is switched first. Then the headers are built and OkGo is initialised with two
     * retries and these headers as common headers on every request. The request timestamp is
     * updated last.
     */
    private fun initOkgo() {
        //切换到测试环境
        PPRequestConfig.getInstance().switchHost(PPRequestConfig.ENVIRON.TEST)
        val mHeaders = HttpHeaders()
        // On Android 13 this gives "sydato/Andorid 13".
        val ua = String.format(UA_FORMAT, Build.VERSION.RELEASE)
        mHeaders.put("User-Agent", ua)
        mHeaders.put("versioncode", DeviceUtil.getVersionCode(this).toString())
        mHeaders.put("channel", ChannelUtil.getChannelName())
        mHeaders.put("platform", "Android")
        mHeaders.put(PP_MG_UUID, "67fa83b4-20aa-4d3b-86d7-992d0f291d74")
        mHeaders.put("versionname", DeviceUtil.getVsesionName(this))
        // The trigger header is added only when the build environment is RC.
        if (PPBuildConfig.ENVIRONMENT == PPBuildConfig.NETWORK.RC) {
            mHeaders.put(TRIIG_ONLINE, "Android")
        }
        OkGo.getInstance().init(this) //必须调用初始化
            .setRetryCount(2) //设置重试次数
            .addCommonHeaders(mHeaders) // 设置全局公共头
        PPRequestConfig.getInstance().updateTimeStamp()
    }
}
