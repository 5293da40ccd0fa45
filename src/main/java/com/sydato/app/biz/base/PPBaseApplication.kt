/*
 * Fills in the two startup phases of PPPrivacyApplication. The first phase runs before consent is
 * checked: it installs the context, the build config and the cache, then picks the network
 * environment. The second phase runs only after consent. It initialises ARouter, accounts,
 * analytics and the image cache, and starts the subscription and chat-setting downloads.
 */
package com.sydato.app.biz.base

import android.app.Application
import android.content.Context

import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.ChatSettingManager
import com.sydato.app.bundle.account.WechatSubscribeManager
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.DeviceUtil

open class PPBaseApplication : PPPrivacyApplication() {

    override fun onPrivacyPolicyApplyBefore() {
        // 初始化context
        // 必须放到第一位
        PPContext.install(applicationContext)
        // 初始化buildconfig的debug定义，方便后续可以调用PPBuildConfig.isDebug()
        PPBuildConfig.install(BuildConfig::class.java)
        //初始化缓存
        PPCache.initialize(this)
        if (PPBuildConfig.isDebug()) {
            // In debug builds the stored int is used as an index into NETWORK.values(). A null
            // from getInt makes !! throw, and an index past the last value throws
            // ArrayIndexOutOfBoundsException.
            val network = PPCache.getInt("PPBuildConfig.NETWORK")
            PPBuildConfig.ENVIRONMENT = PPBuildConfig.NETWORK.values()[network!!]
        }
        // A manifest meta-data value of 1 under IS_GRAY_EVN overrides the debug choice above with
        // GRAY and marks the build as a test APK.
        val isGray: Int = DeviceUtil.getAppIntMetaData(this@PPBaseApplication, "IS_GRAY_EVN")
        PPLog.d("TAG_Gray", "isGray: $isGray")
        if (isGray == 1) {
            PPBuildConfig.ENVIRONMENT = PPBuildConfig.NETWORK.GRAY
            PPBuildConfig.mIsTestApk = true
        }

    }

    private fun setupEnvironment(type: PPBuildConfig.NETWORK) {
        PPBuildConfig.mIsTestApk = true
        PPBuildConfig.ENVIRONMENT = type
    }

    /**
     * 后续初始化，在隐私协议政策通过之后进行其他的初始化操作
     */
    override fun onPrivacyPolicySuccess() {
        Mario.init(this)
        PPToast.init(this)
        // Log and debug switches are set before ARouter.init, because ARouter applies them during
        // init.
        if (PPBuildConfig.isDebug()) {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(this)
        AccountManager.init(this)
        PPSensorSource.getInstance().init(this)
        ImageCacheManager.getInstance().install()

        //初始化微信订阅管理类
        WechatSubscribeManager.instance.downloadData()
        //初始化微信私聊设置状态管理类
        ChatSettingManager.getInstance().downloadData()
    }

}
