/*
 * Routes a seller into a live screen. It reads the room id, live type and init flag from its
 * intent, checks and sets the live license unless the flag is set, then fetches the seller live
 * detail. The detail is handed to the push, PC or assist activity chosen by type, and this
 * activity then finishes. Failures show a toast and finish, and onDestroy cancels the detail
 * request.
 */
package com.galvito.pilaipiwang.ui.activity.live.sellerlive

import android.content.Context
import android.content.Intent

import com.galvito.pilaipiwang.model.live.SellerLiveModel
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.manager.V2LiveLicenseManager
import com.sydato.net.LiveApi

class SellerLiveProxyActivity : PPBaseActivity() {

    companion object {

        private const val KEY_ROOM_ID = "key_room_id"
        private const val KEY_TYPE = "key_type"
        private const val KEY_IS_INIT_LIVE = "key_is_init_live"

        /**
         * Type codes stored under KEY_TYPE; requestLiveDetail picks the target screen from them,
         * and a missing extra falls back to mobile.
         */
        private const val LIVE_TYPE_MOBILE = 1
        private const val LIVE_TYPE_PC = 2
        private const val LIVE_TYPE_ASSIST = 3

        @JvmStatic
        fun getIntentByMobileLive(context: Context, roomId: String, isInitLive: Boolean = false): Intent {
            val intent = Intent(context, SellerLiveProxyActivity::class.java)
            intent.putExtra(KEY_ROOM_ID, roomId)
            intent.putExtra(KEY_TYPE, LIVE_TYPE_MOBILE)
            intent.putExtra(KEY_IS_INIT_LIVE, isInitLive)
            return intent
        }

        @JvmStatic
        fun getIntentByPcLive(context: Context, roomId: String, isInitLive: Boolean): Intent {
            val intent = Intent(context, SellerLiveProxyActivity::class.java)
            intent.putExtra(KEY_ROOM_ID, roomId)
            intent.putExtra(KEY_TYPE, LIVE_TYPE_PC)
            intent.putExtra(KEY_IS_INIT_LIVE, isInitLive)
            return intent
        }

        @JvmStatic
        fun getIntentByAssistLive(context: Context, roomId: String): Intent {
            val intent = Intent(context, SellerLiveProxyActivity::class.java)
            intent.putExtra(KEY_ROOM_ID, roomId)
            intent.putExtra(KEY_TYPE, LIVE_TYPE_ASSIST)
            return intent
        }
    }

    private var mRoomId: String? = null
    private var mIsInitLive = false
    private var mLiveType = LIVE_TYPE_MOBILE

    override fun attachLayoutRes(): Int {
        return 0
    }

    /**
     * Shared by the detail request; onDestroy cancels it.
     */
    private val mRequest = PPRequest()

    override fun initView() {
        if (intent.hasExtra(KEY_ROOM_ID)) mRoomId = intent.getStringExtra(KEY_ROOM_ID)
        mIsInitLive = intent.getBooleanExtra(KEY_IS_INIT_LIVE, false)
        mLiveType = intent.getIntExtra(KEY_TYPE, LIVE_TYPE_MOBILE)
        // A missing or blank room id ends the activity before any loading dialog or request
        // starts.
        if (mRoomId.isNullOrBlank()) {
            showToast("roomId 异常，请重试")
            finish()
        } else {
            showLoadingDialog()
            if (mIsInitLive) {
                requestLiveDetail()
            } else {
                // 先校验并设置直播 License，成功后再获取直播详情
                V2LiveLicenseManager.get()
                    .checkAndSetLiveLicense(mRoomId!!, false) { is_success, message ->
                        if (is_success) {
                            requestLiveDetail()
                        } else {
                            // The loading dialog opened above must be closed here, because
                            // requestLiveDetail, which would otherwise dismiss it, never runs on
                            // this path.
                            dismissLoadingDialog()
                            showToast("直播License设置失败，请重试或联系平台客服")
                            finish()
                        }
                    }
            }
        }
    }

    private fun requestLiveDetail() {
        val liveDetailParam = LiveApi.createSellerLiveDetailParam(mRoomId)
        // The response callback dismisses the loading dialog first, whichever branch follows.
        mRequest.excute(PPParamSet(liveDetailParam)) {
            dismissLoadingDialog()
            if (it.hasException()) {
                showToast(it.headExceptionMsg)
                finish()
            } else {
                // The result is looked up by the param's tag, so the same param object must be
                // used for both the request and the lookup.
                val sellerLiveModel: SellerLiveModel? = it.getData<SellerLiveModel>(liveDetailParam.tag)
                if (sellerLiveModel == null) {
                    showToast("直播详情获取失败，请重试")
                    finish()
                } else {
                    // An unrecognized type starts nothing, but the activity still finishes below.
                    when (mLiveType) {
                        LIVE_TYPE_MOBILE -> startActivity(SellerLivePushActivity.getIntent(this@SellerLiveProxyActivity, sellerLiveModel, mIsInitLive))
                        LIVE_TYPE_PC -> startActivity(SellerPcLiveActivity.getIntent(this@SellerLiveProxyActivity, sellerLiveModel, mIsInitLive))
                        // The assist screen gets only the model; the init flag is not passed on.
                        LIVE_TYPE_ASSIST -> startActivity(SellerAssistLiveActivity.getIntent(this@SellerLiveProxyActivity, sellerLiveModel))
                    }
                    // The activity finishes after starting the target, so it does not stay in the
                    // back stack.
                    finish()
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the detail request if it is still pending.
        mRequest.cancel()
    }
}
