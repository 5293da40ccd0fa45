/*
 * JSON request body for confirming a split: the order id, one entry per new package listing goods
 * specs, and which package's logistics number is reused.
 */
package com.sydato.app.biz.order.unpack.model

import com.sydato.app.lib.request.core.PPJsonBody

class ConfirmPackageModel : PPJsonBody() {

    var orderId: String? = null
    var packageInfoList: ArrayList<PackageInfoList>? = null

    var useLogisticsPackageIndex: String? = null // 使用的物流单号在packageInfoList中的index

    class PackageInfoList(specInfoList: ArrayList<GoodsSpecModel>?) {

        /**
         * specInfoList : [{"goodsId":"GO2020031412443816224585207","specId":"15842518378853","quantity":"1"}]
         */

        var specInfoList: ArrayList<GoodsSpecModel>? = null

        /**
         * The constructor argument is assigned here, so a package entry can be built straight from
         * a spec list.
         */
        init {
            this.specInfoList = specInfoList
        }
    }
}
