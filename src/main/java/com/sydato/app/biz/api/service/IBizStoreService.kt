/*
 * Provider contract behind BizStoreService. It also declares the two callback interfaces that
 * callers hand in to receive results.
 */
package com.sydato.app.biz.api.service

import android.app.Activity
import android.content.Context
import android.view.View

import com.alibaba.android.arouter.facade.template.IProvider

interface IBizStoreService : IProvider {

    fun toChat(activity: Activity, view: View, storeId: String?, storeName: String?)
    fun getUnreadMsgCount(l: OnUnreadMsgCountListener)
    fun toShowVipEquityDetailDialog(context: Context, storeId: String, levelId: String?, l: OnLoadStatusListener)
    fun toShowFullDiscountDialog(context: Context, storeId: String)
    fun onShowLivePreviewWindowStatus(): Boolean
    fun onShowLivePreviewWindow(visible: Boolean)

    /**
     * Receives the total of unread messages requested through getUnreadMsgCount.
     */
    interface OnUnreadMsgCountListener {
        fun onUnreadMsgTotal(total: Int)
    }

    /**
     * Handed to toShowVipEquityDetailDialog so that the caller hears loadBefore and loadAfter
     * status callbacks.
     */
    interface OnLoadStatusListener {
        fun loadBefore()
        fun loadAfter()
    }
}
