/*
 * Keeps one shared manager that caches the signed-in user's WeChat subscription info for the buyer
 * and seller roles, opens the WeChat mini program at the cached link, and runs WeChat account
 * binding. downloadData posts a polling runnable on mHandler. Each run calls
 * downloadBuyerAndSeller, whose request callback reposts the same runnable after five seconds
 * until buyerModel is set. bindWechat() sends a WeChat auth request, and the code that comes back
 * is passed to bindWechatSucceed. That call posts the code to the server and, on success, marks
 * the user bound, starts polling if needed and broadcasts the outcome.
 */
package com.sydato.app.bundle.account

import android.content.Context
import android.content.Intent
import android.os.Handler
import com.sydato.app.bundle.account.utils.PPDeviceUtil
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WechatSubscribeManager {

    companion object {
        /**
         * The same as instance, for callers that ask with a call.
         */
        @JvmStatic
        fun getInstance(): WechatSubscribeManager = instance

        /**
         * Broadcast actions sent through PPContext.context; the mini-program one is sent at most
         * once per needToMiniWx request, after a successful download.
         */
        const val BROADCAST_WX_BIND_SUCCESS = "com.sydato.app.bundle.account.wxbind_success"
        const val BROADCAST_WX_BIND_FAIL = "com.sydato.app.bundle.account.wxbind_fail"
        const val BROADCAST_TO_MINI_WX = "com.sydato.app.bundle.account.to.mini_wx"

        @Volatile
        private var mImageCacheManager: WechatSubscribeManager? = null

        @JvmStatic
        @get:JvmName("instanceValue")
        val instance: WechatSubscribeManager
            get() {
                // Double-checked locking: the volatile field and the second null check inside the
                // lock keep two racing threads from building two instances.
                if (mImageCacheManager == null) {
                    synchronized(WechatSubscribeManager::class.java) {
                        if (mImageCacheManager == null) {
                            mImageCacheManager = WechatSubscribeManager()
                        }
                    }
                }
                return mImageCacheManager!!
            }
    }

    /**
     * Last fetched models; they stay null until a download returns data, and a failed or empty
     * response keeps the previous value.
     */
    private var buyerModel: WechatSubscribeModel? = null
    private var sellerModel: WechatSubscribeModel? = null
    @JvmField
    var isBindWechat: Boolean = false
    /**
     * Handler() binds to the looper of the thread that first builds the singleton, so polling runs
     * there.
     */
    private var mHandler: Handler? = Handler()
    private var mRunnable: Runnable? = null
    private var mCurrentUserId: String? = null

    /**
     * Consumed by the next successful download, which broadcasts BROADCAST_TO_MINI_WX and clears
     * it.
     */
    @JvmField
    var needToMiniWx: Boolean = false

    /**
     * Reads wx_bind from the account on every call; only "1" counts, and no user gives false.
     */
    fun checkIsBanWechat(): Boolean {
        val virtualUser = AccountManager.getInstance().user ?: return false
        return virtualUser.wx_bind == "1"
    }

    /**
     * Unlike checkIsBanWechat, this stores the result and leaves isBindWechat unchanged when there
     * is no user.
     */
    private fun checkIsBandWechat() {
        val virtualUser = AccountManager.getInstance().user ?: return
        isBindWechat = virtualUser.wx_bind == "1"
    }

    /**
     * Before any download this reports false, even though a parsed model defaults subscribe to
     * true.
     */
    fun isSubscribeBuyer(): Boolean {
        val model = buyerModel ?: return false
        return model.subscribe
    }

    fun isSubscribeSeller(): Boolean {
        val model = sellerModel ?: return false
        return model.subscribe
    }

    /**
     * Empty until loaded; jumpToLink treats a blank link as nothing to open.
     */
    fun buyerJumpLink(): String {
        return buyerModel?.jumpLink ?: ""
    }

    fun sellerJumpLink(): String {
        return sellerModel?.jumpLink ?: ""
    }

    fun cleanData() {
        buyerModel = null
        sellerModel = null
        isBindWechat = false
    }

    /**
     * Requires a user whose wx_bind is "1". It removes any pending earlier runnable before
     * replacing it, so an older chain cannot repost itself.
     */
    fun downloadData() {
        AccountManager.getInstance().user ?: return
        if (!checkIsBanWechat()) return
        destroyRunnable()
        // Each run checks buyerModel: once it is set the loop ends, otherwise another fetch
        // starts.
        mRunnable = Runnable {
            if (buyerModel != null) {
                destroyRunnable()
            } else {
                downloadBuyerAndSeller()
            }
        }
        mHandler?.post(mRunnable!!)
    }

    private fun downloadBuyerAndSeller() {
        // The buyer query always goes out; the seller query joins the same param set only when the
        // account has a store, so one request serves both.
        val buyerParam = "/user/userWechatSubscribe/getUserWechatSubscribeInfo?storeRole=" + false
        val buyerJavaParam = PPParamSet.JavaParam(buyerParam, WechatSubscribeModel::class.java)
        buyerJavaParam.method(PPParamSet.Method.GET)
        val paramSet = PPParamSet(buyerJavaParam)
        val store = AccountManager.getInstance().store
        // Captured so the callback can tell whether downloadData installed a newer runnable while
        // this request was in flight.
        val runnable = mRunnable
        val sellerParam = "/user/userWechatSubscribe/getUserWechatSubscribeInfo?storeRole=" + true
        val sellerJavaParam = PPParamSet.JavaParam(sellerParam, WechatSubscribeModel::class.java)
        sellerJavaParam.method(PPParamSet.Method.GET)
        if (store != null) {
            paramSet.addParam(sellerJavaParam)
        }
        PPRequest().excute(paramSet) {
            if (!it.hasException()) {
                val buyerModel = it.getData(buyerJavaParam.tag) as WechatSubscribeModel?
                if (buyerModel != null) {
                    this.buyerModel = buyerModel
                }
                // Uses the store captured at request time, so the seller result is read only when
                // its param was added.
                if (store != null) {
                    val sellerModel = it.getData(sellerJavaParam.tag) as WechatSubscribeModel?
                    if (sellerModel != null) {
                        this.sellerModel = sellerModel
                    }
                }

                if (needToMiniWx) {
                    val intent = Intent(BROADCAST_TO_MINI_WX)
                    PPContext.context?.sendBroadcast(intent)
                    needToMiniWx = false
                }
            }
            // Called on success and on failure, so the runnable runs again in 5 seconds, unless a
            // later downloadData replaced it. The next run stops polling if buyer info arrived.
            if (runnable === mRunnable) retry()
        }

    }

    /**
     * Sends storeRole as a request parameter instead of in the path, and reposts the polling
     * runnable whatever the outcome.
     */
    private fun downloadBuyer() {
        val param = "/user/userWechatSubscribe/getUserWechatSubscribeInfo"
        val buyerJavaParam = PPParamSet.JavaParam(param, WechatSubscribeModel::class.java)
        buyerJavaParam.put("storeRole", false)
        buyerJavaParam.method(PPParamSet.Method.GET)
        val paramSet = PPParamSet(buyerJavaParam)
        PPRequest().excute(paramSet) {
            if (!it.hasException()) {
                val buyerModel = it.getData(buyerJavaParam.tag) as WechatSubscribeModel?
                if (buyerModel != null) {
                    this.buyerModel = buyerModel
                }
            }
            retry()
        }
    }

    private fun downloadSeller() {
        val param = "/user/userWechatSubscribe/getUserWechatSubscribeInfo"
        val sellerJavaParam = PPParamSet.JavaParam(param, WechatSubscribeModel::class.java)
        sellerJavaParam.put("storeRole", true)
        sellerJavaParam.method(PPParamSet.Method.GET)
        val paramSet = PPParamSet(sellerJavaParam)
        PPRequest().excute(paramSet) {
            if (!it.hasException()) {
                val sellerModel = it.getData(sellerJavaParam.tag) as WechatSubscribeModel?
                if (sellerModel != null) {
                    this.sellerModel = sellerModel
                }
            }
            retry()
        }
    }

    /**
     * Example: with isSeller false and an empty buyer link, the blank check returns without
     * creating a WeChat API.
     */
    fun jumpToLink(activity: Context, isSeller: Boolean) {
        if (!checkIsBanWechat()) return
        var path = buyerJumpLink()
        if (isSeller) {
            path = sellerJumpLink()
        }
        if (path.isBlank()) return
        val appId = "YOUR_WECHAT_APP_ID"
        val api = WXAPIFactory.createWXAPI(activity, appId)
        val req = WXLaunchMiniProgram.Req()
        req.userName = "YOUR_MINI_PROGRAM_ID"  // 填小程序原始id
        req.path = path  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        // Release builds open the release mini program; every other build opens the preview one.
        if (PPBuildConfig.isRelease()) {
            req.miniprogramType =
                WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE// 可选打开 开发版，体验版和正式版
        } else {
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW//体验版
        }
        api.sendReq(req)
    }

    fun bindWechat() {
        val appId = "YOUR_WECHAT_APP_ID"
        val api = WXAPIFactory.createWXAPI(PPContext.context, appId, true)
        // When WeChat is missing, no request is sent and only a toast is shown.
        val isInstalled = api.isWXAppInstalled
        if (isInstalled) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            api.sendReq(req)
        } else {
            PPToast.show("操作失败！没有安装微信")
        }
    }

    /**
     * Public entry that hands the WeChat auth code to the private bind request.
     */
    fun bindWechatSucceed(code: String) {
        bindWechat(code)
    }

    // Schedules the polling runnable again after five seconds
    private fun retry() {
        try {
            // When mRunnable is null, the !! throws and the empty catch swallows it, so nothing is
            // scheduled.
            if (mHandler != null || mRunnable != null) {
                mHandler?.postDelayed(mRunnable!!, 5000)
            }
        } catch (e: Exception) {

        }
    }

    /**
     * This only drops pending posts; it does not cancel an in-flight request and leaves mRunnable
     * in place.
     */
    private fun destroyRunnable() {
        if (mRunnable != null && mHandler != null) {
            mHandler?.removeCallbacks(mRunnable!!)
        }
    }

    private fun bindWechat(code: String) {
        // IMEI is sent as null when no context is available.
        val IMEI = if (PPContext.context == null) null else {
            PPDeviceUtil.getIMEI(PPContext.context!!)
        }
        val user = AccountManager.getInstance().user
        val bindJsonParam = PPParamSet.PhpParam("8101", Boolean::class.java)
        bindJsonParam.put("user_id", user.userId)
        bindJsonParam.put("token", user.token)
        bindJsonParam.put("idfa_imei", IMEI)
        bindJsonParam.put("repeat_time", 1)
        bindJsonParam.put("code", code)
        bindJsonParam.method(PPParamSet.Method.POST)
        PPRequest().excute(PPParamSet(bindJsonParam)) {

            // On a request error, the server's message is shown and the fail broadcast goes out.
            if (it.hasException()) {
                PPToast.show(it.getHeadExceptionMsg())
                val intent = Intent(BROADCAST_WX_BIND_FAIL)
                PPContext.context?.let { context ->
                    context.sendBroadcast(intent)
                }
            } else {
                val data = it.getData(bindJsonParam.tag) as Boolean?
                if (data == true) {
                    isBindWechat = true
                    user.wx_bind = "1"
                    // Writing the user back lets checkIsBanWechat see "1", so the downloadData
                    // call below gets past its guard.
                    AccountManager.getInstance().user = (user)
                    // Polling starts only when buyer info has not been loaded yet.
                    if (buyerModel == null) {
                        downloadData()
                    }
                    //广播绑定成功
                    val intent = Intent(BROADCAST_WX_BIND_SUCCESS)
                    PPContext.context?.let { context ->
                        context.sendBroadcast(intent)
                    }
                }
            }
            // Runs after either outcome and reposts whatever runnable is current.
            retry()
        }
    }
}
