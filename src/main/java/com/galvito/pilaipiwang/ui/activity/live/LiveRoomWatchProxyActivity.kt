/*
 * Routes an incoming request to watch a live room without showing a layout of its own.
 * Router-injected extras choose the path: a store id is first checked for live status, and if that
 * store is live with a room id, its room is loaded; otherwise the room id is loaded directly. An
 * open room starts the watch activity. Other outcomes show a toast and may open the store detail
 * page, and the activity finishes once the last response is handled.
 */
package com.galvito.pilaipiwang.ui.activity.live

import android.os.Bundle

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.galvito.pilaipiwang.contract.net.LiveRoomApi
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.model.live.StoreLiveStateBean
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.net.LiveApi

import java.util.ArrayList

/**
 * 判断房间状态
 * [mIsSkipStore] 主播离开后是否跳转店铺，默认 false 不跳
 */
class LiveRoomWatchProxyActivity : PPBaseActivity() {
    @JvmField
    @Autowired(name = "storeId")
    var mStoreId: String? = null

    @JvmField
    @Autowired(name = "roomId")
    var mRoomId: String? = null

    @JvmField
    @Autowired(name = "isSkipStore")
    var mIsSkipStore: Boolean = false

    @JvmField
    @Autowired(name = "moduleSource")
    var mExtModuleSource: String? = null

    /**
     * A single request object serves both lookups, so onDestroy can cancel whichever one is
     * pending.
     */
    private val mRequest = PPRequest()

    override fun attachLayoutRes(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // The dim amount is set to zero before super.onCreate, so the window does not darken what
        // lies behind it.
        window.setDimAmount(0f)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        ARouter.getInstance().inject(this)
        // A non-empty store id takes priority over the room id; when both are missing, the user is
        // told the host has left.
        if (!mStoreId.isNullOrEmpty()) {
            loadLiveStateByStoreId(mStoreId!!)
        } else if (!mRoomId.isNullOrEmpty()) {
            loadLiveRoomData(mRoomId!!)
        } else {
            showToast("主播已离开")
            finish()
        }
    }

    private fun loadLiveStateByStoreId(storeId: String) {
        showLoadingDialog()
        val param = LiveApi.createCheckStoreLiveStatusParam(listOf(storeId))
        mRequest.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()
            if (response.hasException()) {
                showToast(response.headExceptionMsg)
            } else {
                val list = response.getData(param.tag) as ArrayList<StoreLiveStateBean>?
                if (list != null && list.size > 0) {
                    val storeInfo = list[0]
                    if (storeInfo.isStoreLiving) {
                        val roomId = storeInfo.roomId
                        if (!roomId.isNullOrEmpty()) {
                            loadLiveRoomData(roomId)
                            // Returning here skips this callback's finish, because the room-data
                            // callback finishes the activity instead.
                            return@excute
                        }
                    }
                }
                // This is reached when the list is null or empty, the first store is not live, or
                // its room id is empty; for example, a live store with a blank room id still opens
                // its detail page.
                ARouter.getInstance().build("/store/detail").withString("storeId", storeId).navigation()
                showToast("主播已离开")
            }
            finish()
        }
    }

    private fun loadLiveRoomData(roomId: String) {
        showLoadingDialog()
        val param = LiveRoomApi.create11502(null, roomId)
        mRequest.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()
            if (response.hasException()) {
                showToast(response.headExceptionMsg)
            } else {
                val live = response.getData(param.tag) as Live?
                if (live != null && live.isOpen) {
                    startActivity(LiveRoomWatchActivity.getIntent(this@LiveRoomWatchProxyActivity, live, mExtModuleSource))
                } else {
                    showToast("主播已离开")
                    // When live is null its store id is also null, so only the toast is shown.
                    if (mIsSkipStore && !(live?.storeID.isNullOrBlank())) {
                        ARouter.getInstance().build("/store/detail").withString("storeId", live?.storeID).navigation()
                    }
                }
            }
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mRequest.cancel()
    }
}
