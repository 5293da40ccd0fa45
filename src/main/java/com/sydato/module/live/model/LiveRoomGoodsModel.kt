/*
 * Gson-mapped goods entry shown in a live room. It carries store, price, spec, video and
 * purchase-button data. Prices arrive as Long values in hundredths and are turned into display
 * strings by derived properties. isTop and mOptimalCoupon have no @SerializedName, so Gson maps
 * them by field name if they appear in the JSON.
 */
package com.sydato.module.live.model

import com.google.gson.annotations.SerializedName
import com.galvito.pilaipiwang.ui.activity.live.playback.LivePlayBackModel
import com.sydato.app.biz.base.model.ActivityInfoModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.module.seller.service.model.StoreFeatureServiceBean
import java.io.Serializable

class LiveRoomGoodsModel :Serializable {
    @SerializedName("activityItem")
    var activityItem: ActivityInfoModel? = null//活动信息（可为空）
    @SerializedName("goodsSn")
    var goodsSn: String? = null//商品货号
    @SerializedName("closed")
    var closed: Int? = null//当前店铺有没有关闭 （1已关闭 0未关闭)
    @SerializedName("defaultImage")
    var defaultImage: String? = null//商品图片
    @SerializedName("description")
    var description: String? = null//商品名
    @SerializedName("explainVideoUrl")
    var explainVideoUrl: String? = null//视频解说地址（可为空)
    @SerializedName("featureServiceList")
    var featureServiceList: List<StoreFeatureServiceBean>? = null//服务保障
    @SerializedName("goodsExplainVideoPlay")
    var goodsExplainVideoPlay: LivePlayBackModel? = null//商品解说视频播放数据（可为空）

    @SerializedName("ifShow")
    var ifShow: Int? = null//是否上架 1是 0否 2禁售
    @SerializedName("retailPrice")
    var retailPrice: Long? = null//商品价格
    @SerializedName("packPrice")
    var packPrice: Long? = null//拼好货价格(可能为空)
    @SerializedName("sortOrder")
    var sortOrder: String? = null//商品编号
    @SerializedName("specList")
    var specList: List<SpecItem>? = null//规格数据
    @SerializedName("videoExplanationStatus")
    var videoExplanationStatus: Boolean? = null//视频解说权限
    @SerializedName("videoUrl")
    var videoUrl: String? = null//视频播放地址（可为空)
    @SerializedName("storeId")
    var storeId: String? = null//店铺id
    @SerializedName("goodsId")
    var goodsId: String? = null//商品id
    @SerializedName("goodsPurchase")
    var goodsPurchase:GoodsPurchaseItem? = null//商品直接购买类型（为空不显示按钮）

    /**
     * Defaults to false when the JSON has no such field.
     */
    var isTop: Boolean = false

    //最佳优惠券
    var mOptimalCoupon: StoreCouponModel?= null

    /**
     * True for ifShow 0 or 2; a null ifShow or 1 counts as not sold out.
     */
    val isSoldOut: Boolean get() {
        return (ifShow == 0 || ifShow == 2)
    }

    /**
     * Divides by 100 and keeps two decimals, so 12345 becomes "123.45". A null packPrice passes
     * null to the formatter, which yields "null". The default locale may use a comma as the
     * separator.
     */
    val packPriceDiv: String get() {
        return String.format("%.2f",packPrice?.toDouble()?.div(100))
    }

    /**
     * Same conversion as packPriceDiv, applied to retailPrice.
     */
    val retailPriceDiv: String get() {
        return String.format("%.2f",retailPrice?.toDouble()?.div(100))
    }

    class SpecItem : Serializable {
        @SerializedName("color")
        var color: String? = null//颜色
        @SerializedName("size")
        var size: String? = null//尺寸
        @SerializedName("spec")
        var spec: String? = null//规格
        @SerializedName("specId")
        var specId: String? = null//规格id
        @SerializedName("stock")
        var stock: Int? = null//库存数量
    }

    class GoodsPurchaseItem: Serializable{
        @SerializedName("goodsPurchaseType")
        var goodsPurchaseType:Int? = null// 0 直接购买 1报名额购买
        @SerializedName("goodsPurchaseButtonText")
        var goodsPurchaseBottonText:String? = null//直接购买按钮，为空不显示按钮
    }
}
