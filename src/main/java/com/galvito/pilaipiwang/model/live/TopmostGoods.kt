/*
 * Holds one goods item shown in a live room: its ids, display text, prices kept as strings, specs,
 * purchase state and linked activities. Every field has a default, so it can be built with no
 * arguments.
 */
package com.galvito.pilaipiwang.model.live

import com.galvito.pilaipiwang.model.release.GoodsSpec
import com.sydato.app.biz.base.model.ActivityInfoModel
import com.sydato.module.seller.service.model.StoreFeatureServiceBean

/**
 * Equality and hash cover every field, including the mutable lists, so changing one changes the
 * hash. featureServiceList is the only nullable field.
 */
data class TopmostGoods(
    var explainVideoUrl: String = "",
    var goodsId: String = "",
    var goodsImage: String = "",
    var goodsName: String = "",
    var packPrice: String = "", var retailPrice: String = "", var roomId: String = "", var serialNumber: String = "",
    var specList: ArrayList<GoodsSpec> = arrayListOf(), var status: String = "", var statusStr: String = "",
    var storeId: String = "", var videoSource: String = "",
    var code: String = "",
    var goodsPurchaseType: Int = 0,
    var goodsPurchaseStatus: Int = 0,
    var goodsPurchaseBottonText: String = "",//当前商品活动底部文案

    var featureServiceList: List<StoreFeatureServiceBean>? = null,//商品特色服务内容

    var activityInfo: ArrayList<ActivityInfoModel> = arrayListOf() //单品商品活动关联对象
)
