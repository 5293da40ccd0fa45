/*
 * Holds route path strings as constants; RECORD_VIDEO alone sits under /goods instead of the
 * /publish prefix.
 */
package com.sydato.app.biz.api.router

object BizPublishRouterTable {
    const val ACTIVITY_GOODS_STOCK = "/publish/goods_stock"
    const val ACTIVITY_TAKE_PHOTO = "/publish/take_photo"
    const val ACTIVITY_TAKE_PHOTO_PUBLISH = "/publish/take_photo_publish"
    const val RECORD_VIDEO = "/goods/publish/recordVideo"
}
