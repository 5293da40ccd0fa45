/*
 * Holds one goods record as mutable properties, each with a default value, so an instance can be
 * created empty and filled in field by field; it extends PPJsonBody and is Serializable.
 */
package com.sydato.app.biz.publish.model

import com.sydato.app.lib.request.core.PPJsonBody
import java.io.Serializable

/**
 * Every property is a var and takes part in the generated equals, hashCode and copy, so changing
 * one while the instance sits in a hash set or map key breaks lookups. Java serialization also
 * needs every held GoodsImage, GoodsSpec and ServiceItem to be serializable, or writing fails with
 * NotSerializableException.
 */
data class GoodsInfo(
    var id: Int = 0,

    var addSoure  :String  ="",
    var cateId  :String  ="",
    var code  :String  ="",
    var defaultImage  :String  ="",
    var height  :kotlin.Int = 0,
    var width  :Int = 0,

    var description  :String  ="",
    var descriptionText  :String  ="",
    var goodsId  :String  ="",
    var packPrice  :String  ="",
    var retailPrice  :String  ="",
    var storeId  :String  ="",
    var subId  :String  ="",
    var videoSecond  :String  ="",
    var videoUrl :String  ="",
    var weight  :String  ="",

    var cateName  :String  ="",
    var parentName  :String  ="",
    var failMsg :String = "",

    var userId  :String  ="",
    var videoSource  :String  ="",

    var goodsAttrDB  :String  ="",
    var goodsSpecDB  :String  ="",
    var goodsImageDB  :Collection<GoodsImage>  = emptyList(),

    var goodsSpec:List<GoodsSpec> = emptyList(),
    var photo:List<String> = emptyList(),
    var sizeChart:List<String> = emptyList(),
    var goodsAttr:List<String> = emptyList(),
    var progress:String = "",

    var uploadAgain:Boolean = false,
    var cateLabelIdList:List<String>? = null,
    var groupId:String? = null,
    var brandId:String? = null,
    var brandName:String? = null,
    var featureServiceList: List<ServiceItem>? = null,
    var deleteVideo:Boolean = false
): PPJsonBody(), Serializable
