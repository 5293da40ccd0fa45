package com.sydato.module.goods.details.ui

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.api.router.BizStoreRouterTable
import com.sydato.app.biz.api.router.BizWebRouterTable
import com.sydato.app.biz.api.router.RouterKey

/**
 * Opens the pages the goods details coupon row leads to: the store's home page, or the store's
 * own link as a web page.
 */
object PPRouteUtil {

    /** Opens the store page of [storeId]; [tabIndex] is the store page tab to show first. */
    fun goShopActivity(context: Context, storeId: String, tabIndex: String) {
        ARouter.getInstance().build(BizStoreRouterTable.STORE_DETAIL)
            .withString(RouterKey.STORE_ID, storeId)
            .withString("tabIndex", tabIndex)
            .navigation(context)
    }

    /** Opens [url] in the web page screen; [title] is its title, empty for the page's own. */
    fun goToWebPage(context: Context, title: String, url: String) {
        ARouter.getInstance().build(BizWebRouterTable.WEB_DETAIL)
            .withString(RouterKey.WEB_URL, url)
            .withString("title", title)
            .navigation(context)
    }
}
