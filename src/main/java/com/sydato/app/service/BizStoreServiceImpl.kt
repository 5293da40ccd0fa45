/*
 * Implements the store service by forwarding each call to app components. Chat opens through
 * Handler2Chat and the unread total comes from V2ImUtil. The VIP-equity and full-reduce dialogs
 * are built and shown here. Live preview window visibility is read and set on the shared
 * LivePreviewWindowManager instance. Listener types from IBizStoreService are wrapped in the app's
 * own listener types, so calls are relayed to the caller.
 */
package com.sydato.app.service

import android.app.Activity
import android.content.Context
import android.view.View
import com.galvito.pilaipiwang.model.chat.Handler2Chat
import com.galvito.pilaipiwang.ui.dialog.live.FullReduceDialog
import com.galvito.pilaipiwang.ui.dialog.live.VipEquityDetailDialog
import com.galvito.pilaipiwang.ui.view.live.LivePreviewWindowManager
import com.galvito.pilaipiwang.util.V2ImUtil
import com.sydato.app.biz.api.service.IBizStoreService

class BizStoreServiceImpl : IBizStoreService {
    override fun init(context: Context?) {
    }

    override fun toChat(
        activity: Activity,
        view: View,
        storeId: String?,
        storeName: String?
    ) {
        // Uses a fixed module source label and request type 0. storeId and storeName may be null
        // and are passed through unchanged.
        Handler2Chat.Builder(activity)
            .setModuleSource("店铺首页")
            .setStoreId(storeId)
            .setStoreName(storeName)
            .setRequestChatType(0)
            .setView(view)
            .build()
            .startChat()
    }

    override fun getUnreadMsgCount(l: IBizStoreService.OnUnreadMsgCountListener) {
        // The total is never returned; l receives it each time V2ImUtil invokes onUnreadMsgTotal.
        V2ImUtil.getTotalUnreadMessage(object : V2ImUtil.OnImOperateListener {
            override fun onUnreadMsgTotal(total: Int) {
                l.onUnreadMsgTotal(total)
            }
        })
    }

    override fun toShowVipEquityDetailDialog(
        context: Context,
        storeId: String,
        levelId: String?,
        l: IBizStoreService.OnLoadStatusListener
    ) {
        // loadBefore and loadAfter are relayed one to one around the data load that
        // showWithRefreshData starts.
        VipEquityDetailDialog(context, storeId, levelId, object : VipEquityDetailDialog.OnLoadStatusListener {
            override fun loadBefore() {
                l.loadBefore()
            }

            override fun loadAfter() {
                l.loadAfter()
            }
        }).showWithRefreshData()
    }

    override fun toShowFullDiscountDialog(context: Context, storeId: String) {
        FullReduceDialog(context, storeId).show()
    }

    override fun onShowLivePreviewWindowStatus(): Boolean {
        return LivePreviewWindowManager.getInstance().isShowWindow
    }

    override fun onShowLivePreviewWindow(visible: Boolean) {
        LivePreviewWindowManager.getInstance().setWindowVisible(visible)
    }
}
