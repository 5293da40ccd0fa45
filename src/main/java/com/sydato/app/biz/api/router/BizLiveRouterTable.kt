/*
 * Holds route path strings for live-stream pages as constants.
 */
package com.sydato.app.biz.api.router

object BizLiveRouterTable {
    /**
     * 返回参数 null
     */
    const val PATCH_LIVE_HISTORY = "/bizLive/history"

    /**
     * 返回参数 null
     */
    const val LIVE_DETAIL = "/live/detail"

    /**
     * 直播更多
     */
    const val PATH_MORE_LIVE_ACTIVITY = "/live/moreList"
    /**
     * All-lowercase customlist, unlike moreList beside it.
     */
    const val ACTIVITY_CUSTOM_LIVE_LIST = "/live/customlist"
}
