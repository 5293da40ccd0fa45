/*
 * Builds request parameter objects for live-room calls and returns them without sending anything.
 * Each factory creates either a PhpParam, keyed by a numeric code, or a JavaParam, keyed by a
 * path, together with the type the reply should map to. It then puts the request fields on that
 * object. Some factories also switch the method to GET or set a module. Most factories are
 * independent and stateless. The only shared state read is the BrandADGather singleton, which
 * create5201 uses to attach ad attribution ids.
 */
package com.galvito.pilaipiwang.contract.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.buyer.UserBlackInfo
import com.galvito.pilaipiwang.model.datastatis.AdAnalyze
import com.galvito.pilaipiwang.model.datastatis.BrandADGather
import com.galvito.pilaipiwang.model.discounts.FullReduceDetail
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.goods.RoomRecommendGoodsV2Model
import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.model.live.CheckWelfare
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.model.live.LiveCoupon
import com.galvito.pilaipiwang.model.live.LiveGoodsCountBean
import com.galvito.pilaipiwang.model.live.LiveViewNum
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.model.store.StoreCoupon
import com.galvito.pilaipiwang.model.store.StoreLevelInfo
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.ui.activity.live.playback.LivePlayBackModel
import com.sydato.app.bundle.account.model.User
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPParamSet.JavaParam
import com.sydato.app.lib.request.core.PPParamSet.PhpParam

import kotlin.jvm.JvmStatic

object LiveRoomApi {
    /**
     * 直播间首页数据
     */
    @JvmStatic
    fun create11502(user: User?, roomId: String): PPParamSet.Param {
        // The class argument pairs code 11502 with the Live type the reply is expected to map to.
        val param = PhpParam("11502", Live::class.java)
        param.put("room_id", roomId)
        // A guest id is derived from the clock. At 1700000000000 ms it becomes
        // "tmp_android_1700000000000". A logged-in user's userId replaces it, so tmp_id is always
        // sent, and user_id and token are sent only when user is non-null.
        var tmp_id = "tmp_android_" + System.currentTimeMillis()
        if (user != null) {
            tmp_id = user.userId
            param.put("user_id", user.userId)
            param.put("token", user.token)
        }
        param.put("tmp_id", tmp_id)
        return param
    }

    /**
     * 获取聊天室客服
     */
    @JvmStatic
    fun create1014(): PPParamSet.Param {
        // An anonymous TypeToken subclass keeps the full generic type ArrayList<CustomerService?>.
        // A plain class literal would lose this to erasure, so each list-returning factory here
        // uses the same pattern.
        return PhpParam("1014", object : TypeToken<ArrayList<CustomerService?>?>() {}.type)
    }


    /**
     * 自动上架商品
     */
    @JvmStatic
    fun create11524(roomId: String): PPParamSet.Param {
        val param = PhpParam("11524", Goods::class.java)
        param.put("room_id", roomId)
        return param
    }

    /**
     * 进入房间
     */
    @JvmStatic
    fun create11553(user: User?, roomId: String): PPParamSet.Param {
        // The reply type is Any, so nothing here depends on a typed result from entering the room.
        val param: PhpParam = PhpParam("11553", Any::class.java)
        param.put("room_id", roomId)

        // This builds the same guest or user tmp_id as create11502. Unlike create11502, it sends
        // token without user_id when a user is present.
        var tmp_id = "tmp_android_" + System.currentTimeMillis()
        if (user != null) {
            tmp_id = user.userId
            param.put("token", user.token)
        }
        param.put("tmp_id", tmp_id)
        return param
    }

    /**
     * 直播观看人次
     */
    @JvmStatic
    fun create21040(roomId: String): PhpParam {
        val param = PhpParam("21040", LiveViewNum::class.java)
        param.put("room_id", roomId)
        return param
    }

    /**
     * 获取聊天室信息
     */
    @JvmStatic
    fun create11558(roomId: String): PhpParam {
        val param = PhpParam("11558", ChatLive::class.java)
        // This request uses the camelCase key "roomId", while the other PHP calls for rooms use
        // "room_id".
        param.put("roomId", roomId)
        return param
    }

    /**
     * 直播间优惠券
     */
    @JvmStatic
    fun create31103(user: User?, roomId: String): PhpParam {
        // The room id alone is enough for a guest. user_id and token are added only for a
        // logged-in user.
        val param = PhpParam("31103", LiveCoupon::class.java)
        param.put("room_id", roomId)
        if (user != null) {
            param.put("user_id", user.userId)
            param.put("token", user.token)
        }
        return param
    }

    /**
     * 获取房间商品数量
     */
    @JvmStatic
    fun create11518(roomId: String): PhpParam {
        val param = PhpParam("11518", LiveGoodsCountBean::class.java)
        param.put("room_id", roomId)
        return param
    }

    /**
     * 查询店铺满减信息
     */
    @JvmStatic
    fun create25025(user: User?, storeId: String): PhpParam {
        val param = PhpParam("25025", FullReduceDetail::class.java)
        param.put("store_id", storeId)
        if (user != null) {
            param.put("token", user.token)
            param.put("user_id", user.userId)
        }
        return param
    }

    /**
     * 查询店铺满减信息
     */
    @JvmStatic
    fun create25028(user: User?, storeId: String): PPParamSet.Param {
        // This puts the same fields as create25025 and differs only in the code 25028.
        val param = PhpParam("25028", FullReduceDetail::class.java)
        param.put("store_id", storeId)
        if (user != null) {
            param.put("token", user.token)
            param.put("user_id", user.userId)
        }
        return param
    }

    /**
     * This returns a list of ChatLive entries for the room, with credentials attached only when
     * user is non-null.
     */
    @JvmStatic
    fun create11528(user: User?, roomId: String): PPParamSet.Param {
        val param: PhpParam = PhpParam("11528", object : TypeToken<ArrayList<ChatLive?>?>() {}.type)
        param.put("room_id", roomId)
        if (user != null) {
            param.put("user_id", user.userId)
            param.put("token", user.token)
        }
        return param
    }


    /**
     * 查询用户黑名单信息
     */
    @JvmStatic
    fun create44448(user: User?, storeId: String): PPParamSet.Param {
        val param = PhpParam("44448", UserBlackInfo::class.java)
        param.put("store_id", storeId)
        if (user != null) {
            param.put("user_id", user.userId)
            param.put("token", user.token)
        }
        return param
    }


    /**
     * 讲解回看
     */
    @JvmStatic
    fun createLivePlayBackList(goodsId: String): PPParamSet.Param {
        // The single goods id is wrapped in a one-element list under goodsIdList and sent by GET.
        val param = JavaParam("/goods/liveExplainVideo/goodsExplainVideoPlayList", object : TypeToken<ArrayList<LivePlayBackModel?>?>() {}.type)
        param.put("goodsIdList", listOf(goodsId))
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 商品详情
     */
    @JvmStatic
    fun create1001(goodsId: String): PhpParam {
        val param: PhpParam = PhpParam("1001", Goods::class.java)
        param.put("goods_id", goodsId)
        return param
    }


    /**
     * 虚拟红包
     */
    @JvmStatic
    fun create11523(user: User?, roomId: String): PhpParam {
        val param = PhpParam("11523", CheckWelfare::class.java)
        param.put("room_id", roomId)
        if (user != null) {
            param.put("user_id", user.userId)
            param.put("token", user.token)
        }
        return param
    }

    /**
     * 关注店铺
     */
    @JvmStatic
    fun create5201(user: User, storeId: String,
                   roomId: String, sourceJsonBody: String?): PPParamSet.Param {
        // Here user must be non-null, so credentials are always sent. module_source is put even
        // when sourceJsonBody is null.
        val param = PhpParam("5201", Boolean::class.java)
        param.put("room_id", roomId)
        param.put("store_id", storeId)
        param.put("module_source", sourceJsonBody)
        param.put("user_id", user.userId)
        param.put("token", user.token)

        //上报数据
        val brandADGather = BrandADGather.getInstance()
        val analyze: AdAnalyze? = brandADGather.getAdAnalyzeByStoreId(storeId)
        // Each of planId, unitId and materialId is added only when it is non-null. A partial
        // analysis therefore sends just the ids it has.
        analyze?.let {
            if (analyze.planId != null) {
                param.put("planId", analyze.planId)
            }
            if (analyze.unitId != null) {
                param.put("unitId", analyze.unitId)
            }
            if (analyze.materialId != null) {
                param.put("materialId", analyze.materialId)
            }
        }

        return param
    }


    /**
     * 关注店铺
     */
    @JvmStatic
    fun createExpansionCouponFollowStore(storeId: String): PPParamSet.Param {
        // Unlike create5201, this path-based follow request carries only storeId, with no user
        // credentials or ad ids.
        val param = JavaParam("/activity/task/followStore", Any::class.java)
        param.put("storeId", storeId)
        return param
    }


    /**
     * 获取直播间商品列表
     */
    @JvmStatic
    fun create11529(roomId: String, goodsNum: String): PPParamSet.Param {
        // goodsNum is sent as the string given, without any parsing or range check.
        val param: PhpParam = PhpParam("11529", object : TypeToken<ArrayList<Goods?>?>() {}.type)
        param.put("room_id", roomId)
        param.put("goods_num", goodsNum)
        return param
    }

    /**
     * 领取优惠券
     */
    @JvmStatic
    fun create31002(user: User, couponId: String, source: Int): PhpParam {
        val param = PhpParam("31002", Boolean::class.java)
        // This is the only factory here that sets a module, MEMBER, on its PhpParam.
        param.module(PhpParam.Module.MEMBER)
        param.put("user_id", user.userId)
        param.put("token", user.token)
        param.put("coupon_id", couponId)
        // The caller's integer source is sent unchanged as receive_position.
        param.put("receive_position", source)
        return param
    }

    /**
     * 订单创建之前检查 商品是否支持预售
     */
    @JvmStatic
    fun create53006(roomId: String, goodsId: String): PPParamSet.Param {
        val param = PhpParam("53006", Goods::class.java)
        // This uses camelCase keys roomId and goodsId. The reply maps to Goods.
        param.put("roomId", roomId)
        param.put("goodsId", goodsId)
        return param
    }

    /**
     * The activity id and mission type are sent as given, and the reply type is Any.
     */
    @JvmStatic
    fun createAddLotteryCountParam(activityId: String, missionType: String): PPParamSet.Param {
        val param = JavaParam("/activity/lottery/count/addLotteryCount", Any::class.java)
        param.put("activityId", activityId)
        param.put("missionType", missionType)
        return param
    }

    /**
     * 获取店铺等级信息
     */
    @JvmStatic
    fun create5017(user: User, storeId: String): PPParamSet.Param {
        val param = PhpParam("5017", StoreLevelInfo::class.java)
        // Credentials use the camelCase key userId here, not the user_id used by most other PHP
        // calls.
        param.put("userId", user.userId)
        param.put("token", user.token)
        param.put("storeId", storeId)
        return param
    }


    /**
     * 获取新人专享券列表
     */
    @JvmStatic
    fun createNewUserCouponParam(storeId: String): PPParamSet.Param {
        // The path comes from the JavaUrl constant. The reply is a generic StoreCoupon list
        // fetched by GET.
        val param = JavaParam(JavaUrl.ACTIVITY_MARKET_EXCLUSIVE_COUPON_LIST, object : TypeToken<ArrayList<StoreCoupon?>?>() {}.type)
        param.put("storeId", storeId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    /**
     * 直播设置公告
     */
    @JvmStatic
    fun createLiveSettingGetNotice(storeId: String): PPParamSet.Param {
        // The notice reply maps to a plain String, requested by GET with only storeId.
        val param = JavaParam("/live/notice/getNotice", String::class.java)
        param.put("storeId", storeId)
        param.method(PPParamSet.Method.GET)
        return param
    }

    @JvmStatic
    fun createLiveRecommendGoodsSales(roomId: String): PPParamSet.Param {
        // The reply maps to a loose Map<String, Any?>, so callers read sales values by key rather
        // than through a model.
        val params = JavaParam("/live/liveGoods/getLiveRecommendGoodsSales",
                object : TypeToken<Map<String, Any?>?>() {}.type
        )
        params.put("roomId", roomId)
        params.method(PPParamSet.Method.GET)
        return params
    }


    /**
     * 查询 房间推薦的商品
     */
    @JvmStatic
    fun createRoomRecommedGoodsV2(roomId: String, type: Int): PPParamSet.Param {
        val params = JavaParam(JavaUrl.ROOM_RECOMMEND_GOODS_V2, object : TypeToken<ArrayList<RoomRecommendGoodsV2Model?>?>() {}.type)
        params.put("roomId", roomId)
        // type is passed through as an integer with no check of its allowed values.
        params.put("type", type)
        params.method(PPParamSet.Method.GET)
        return params
    }


}
