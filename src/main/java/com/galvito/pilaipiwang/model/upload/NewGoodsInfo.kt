/*
 * Holds one goods listing for upload, and serves as three things at once: an OrmLite row in
 * t_new_goods_info, a JSON request body through PPJsonBody, and a Serializable object. Only
 * properties marked @DatabaseField become columns. Every property from goodsSpec down to saleInfo
 * is not stored. A record read back from the database therefore has those at their defaults and
 * must rebuild them, for example from goodsAttrDB and goodsSpecDB.
 */
package com.galvito.pilaipiwang.model.upload

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.field.ForeignCollectionField
import com.j256.ormlite.table.DatabaseTable
import com.sydato.app.lib.request.core.PPJsonBody
import com.sydato.app.biz.publish.model.ServiceItem
import java.io.Serializable

/**
 * Every constructor parameter has a default, so Kotlin also emits the no-argument constructor
 * OrmLite needs to build rows. With generatedId, id stays 0 until the database assigns it when the
 * row is created. goodsImageDB is not a column of this table; OrmLite fills it as a foreign
 * collection of GoodsImage rows. Java serialization of an instance succeeds only if every non-null
 * nested value is Serializable too, such as supplierDetail or the items of colorImageList.
 */
@DatabaseTable(tableName = "t_new_goods_info")
class NewGoodsInfo(
    @DatabaseField(generatedId = true)
    var id: Int = 0, // 主键id

    @DatabaseField
    var addSoure: String = "",
    @DatabaseField
    var cateId: String = "",
    @DatabaseField
    var code: String = "",// 商品编号
    @DatabaseField
    var defaultImage: String = "", // 首图
    @DatabaseField
    var height: Int = 0,

    @DatabaseField
    var width: Int = 0,
    @DatabaseField
    var description: String = "",
    @DatabaseField
    var descriptionText: String = "",

    @DatabaseField
    var goodsId: String = "",
    @DatabaseField
    var packPrice: String = "",

    @DatabaseField
    var retailPrice: String = "",
    @DatabaseField
    var purchasePrice: String = "",

    @DatabaseField
    var storeId: String = "",

    @DatabaseField
    var subId: String = "",

    @DatabaseField
    var videoSecond: String = "",

    @DatabaseField
    var videoUrl: String = "",
    // 推广视频信息
    @DatabaseField
    var explainVideoUrl: String = "",
    @DatabaseField
    var explainVideoSecond: String = "",
    @DatabaseField
    var explainVideoSource: String? = "",
    @DatabaseField
    var explainDesc: String? = "",

    @DatabaseField
    var weight: String = "",

    @DatabaseField
    var cateName: String = "",
    @DatabaseField
    var parentName: String = "",

    @DatabaseField
    var supplierId: String = "",

    @DatabaseField
    var failMsg: String = "",

    @DatabaseField
    var userId: String = "",

    @DatabaseField
    var videoSource: String = "",

    // 等同于goodsAttr，Json化一下
    @DatabaseField
    var goodsAttrDB: String = "",

    // 等同于goodsSpec，Json化一下
    @DatabaseField
    var goodsSpecDB: String = "",

    @ForeignCollectionField
    var goodsImageDB: Collection<GoodsImage> = emptyList(),

    var goodsSpec: Collection<GoodsSpec> = emptyList(),
    var photo: List<String> = emptyList(), // 图片数据
    var sizeChart: List<String> = emptyList(),
    var goodsAttr: List<String> = emptyList(),
    var progress: String = "",
    var uploadAgain: Boolean = false,
    var cateLabelIdList: List<String>? = null,
    var groupId: String? = null,
    var brandId: String? = null,
    var brandName: String? = null,
    var featureServiceList: List<ServiceItem>? = null,
    var deleteVideo: Boolean = false,
    var delExplainVideo: Int = 0,  // 1 删除已上传的推广视频
    var supplierDetail: SupplierDetail? = null,
    var colorImageList: List<ColorImgInfo>? = null, // 颜色图片
    var saleInfo: SaleInfo? = null// 预售信息
) : PPJsonBody(), Serializable
