/*
 * Forwards chat, dialog and live-preview calls to the provider routed at "/store_app/service".
 * Every call is dropped when no provider resolves. This matters most for the listener-based
 * methods, whose callbacks are then never invoked.
 */
package com.sydato.app.biz.api.service

import android.app.Activity
import android.content.Context
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter

object BizStoreService {

    private fun getService(): IBizStoreService? {
        return ARouter.getInstance().build("/store_app/service").navigation() as IBizStoreService?
    }

    @JvmStatic
    fun toChat(activity: Activity, view: View, storeId: String?, storeName: String?) {
        getService()?.toChat(activity, view, storeId, storeName)
    }

    @JvmStatic
    fun getUnreadMsgCount(l: IBizStoreService.OnUnreadMsgCountListener) {
        // With no provider, onUnreadMsgTotal is never called, so a caller waiting on it for a
        // count gets nothing.
        getService()?.getUnreadMsgCount(l)
    }

    @JvmStatic
    fun toShowVipEquityDetailDialog(
        context: Context,
        storeId: String,
        levelId: String?,
        l: IBizStoreService.OnLoadStatusListener
    ) {
        // With no provider, neither loadBefore nor loadAfter fires on the listener.
        getService()?.toShowVipEquityDetailDialog(context, storeId, levelId, l)
    }

    @JvmStatic
    fun toShowFullDiscountDialog(context: Context, storeId: String) {
        getService()?.toShowFullDiscountDialog(context, storeId)
    }

    //直播预览状态管理
    @JvmStatic
    fun onShowLivePreviewWindowStatus(): Boolean? {
        // Returns null rather than false when no provider resolves, even though the provider's own
        // method returns a non-null Boolean.
        return getService()?.onShowLivePreviewWindowStatus()
    }

    @JvmStatic
    fun onShowLivePreviewWindow(visible: Boolean) {
        getService()?.onShowLivePreviewWindow(visible)
    }
}
