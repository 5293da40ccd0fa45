/*
 * Gson maps a package record with icons, name, grade, offer count and default images. Every field
 * is nullable and stays null when the JSON omits it, so readers must handle that.
 */
package com.sydato.module.factory.home.model

import com.google.gson.annotations.SerializedName

class FactoryPackageBean {
    @SerializedName("id")
    var id: Int? = null

    //封面
    @SerializedName("packageIcon")
    var packageIcon: String? = null

    //封面
    @SerializedName("packageBigIcon")
    var packageBigIcon: String? = null

    //标题
    @SerializedName("packageName")
    var packageName: String? = null

    //咨询数量
    @SerializedName("offerNumber")
    var offerNumber: Int? = null

    //等级
    @SerializedName("grade")
    var grade: Int? = null

    //货品详情
    @SerializedName("goodsDetailDefaultImg")
    var goodsDetailDefaultImg: String? = null

    //商铺页
    @SerializedName("storeIndexDefaultImg")
    var storeIndexDefaultImg: String? = null
}
