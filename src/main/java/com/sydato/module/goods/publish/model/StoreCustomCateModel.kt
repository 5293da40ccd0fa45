/*
 * Holds one node of a two-level category tree. Gson fills cateId and cateName from first-level,
 * generic or second-level keys, and cateLabelList nests the second-level nodes under a first-level
 * one.
 */
package com.sydato.module.goods.publish.model

import com.google.gson.annotations.SerializedName

/**
 * 小店自定义商品分类
 * firstCateName 一级分类名
 * firstCateLabelId 一级分类标识
 * cateLabelList 二级分类信息
 */
class StoreCustomCateModel {
    /** 商品分类id **/
    @SerializedName(value = "firstCateLabelId", alternate = ["cateLabelId", "secondCateLabelId"])
    var cateId: String? = null
    @SerializedName(value = "firstCateName", alternate = ["cateName", "secondCateName"])
    var cateName: String? = null
    /** 第二分类信息 **/
    @SerializedName(value = "cateLabelList")
    var cateLabelList: List<StoreCustomCateModel>? = null

    var start:String?=null
    var end:String?=null
}
