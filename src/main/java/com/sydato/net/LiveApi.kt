/*
 * Builds request descriptors for the live-streaming features without sending anything. Each
 * function creates a PPParamSet.JavaParam from a path, or a PPParamSet.PhpParam from a command
 * string, and pairs it with the type the response is decoded into. It then fills in fields,
 * sometimes picks GET or POST, and returns the object. Several builders read the current
 * AccountManager user while they run, so the ids and token they carry belong to whoever is logged
 * in at that moment. No state is kept between calls, and every call returns a new object.
 */
package com.sydato.net

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.buyer.GoldCoin
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.live.AirSeedingBean
import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.model.live.GoldScheduleCalculateTotalModel
import com.galvito.pilaipiwang.model.live.GoldSchedulePendingListModel
import com.galvito.pilaipiwang.model.live.GoldSchedulePreviewModel
import com.galvito.pilaipiwang.model.live.GoldScheduleSendLogListModel
import com.galvito.pilaipiwang.model.live.GoldScheduleStatusModel
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.model.live.LiveGoodsSortModel
import com.galvito.pilaipiwang.model.live.LiveModule
import com.galvito.pilaipiwang.model.live.LiveNewTab
import com.galvito.pilaipiwang.model.live.LiveRankBean
import com.galvito.pilaipiwang.model.live.LiveRecommendGoodsModel
import com.galvito.pilaipiwang.model.live.LiveReportTypeModel
import com.galvito.pilaipiwang.model.live.LiveViewNum
import com.galvito.pilaipiwang.model.live.ModifyGoodsSortModel
import com.galvito.pilaipiwang.model.live.RedPacketInfo
import com.galvito.pilaipiwang.model.live.SellerLiveGoodsCountModel
import com.galvito.pilaipiwang.model.live.SellerLiveModel
import com.galvito.pilaipiwang.model.live.SellerLiveOrderCountModel
import com.galvito.pilaipiwang.model.live.SellerLivePunishModel
import com.galvito.pilaipiwang.model.live.StartLiveBean
import com.galvito.pilaipiwang.model.live.StoreLiveStateBean
import com.galvito.pilaipiwang.model.live.TopmostGoods
import com.galvito.pilaipiwang.model.shopcar.Order
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.net.live.LiveRealViewModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.module.live.model.LiveRecordAsyncModel
import com.sydato.module.live.model.LiveRecordAsyncResultModel
import com.sydato.module.live.model.LiveRecordTokenModel
import com.sydato.module.live.model.LiveRoomGoodsModel

object LiveApi {

    /**
     * Lists live rooms for one label, decoded as a list of Live.
     */
    @JvmStatic
    fun requestListBroadcastinglist(liveLogicLabel: String, page: Int, pageSize: Int): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/broadcasting/list",
            object : TypeToken<ArrayList<Live?>>() {
            }.type
        )
        java.put("liveLogicLabel", liveLogicLabel)
        // Turns a page number into an offset, so page 0 is the first page. Example: page 2 with
        // pageSize 20 sends offset 40 and limit 20.
        java.put("pointer", hashMapOf("offset" to page * pageSize, "limit" to pageSize))
        return java
    }

    /**
     * Batch lookup of red-packet info, so one GET serves many rooms. The whole roomIdList is put
     * as one value, and the path comes from a JavaUrl constant rather than a literal.
     */
    @JvmStatic
    fun requestPacketInfo(roomIdList: ArrayList<String>): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            JavaUrl.Batch_Get_Red_Packet_Info,
            object : TypeToken<ArrayList<RedPacketInfo?>>() {
            }.type
        )
        java.method(PPParamSet.Method.GET)
        java.put("roomIdList", roomIdList)
        return java
    }

    /**
     * Asks whether a store is on the PC approver white list. The response is wrapped in
     * ResultData<Boolean?>, so callers read the flag from the wrapper rather than getting a bare
     * Boolean.
     */
    @JvmStatic
    fun createCheckStoreIdExistsWhiteParam(storeId: String?): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/monitor/app/live/pcApprover/checkStoreIdExistsWhiteList",
            object : TypeToken<ResultData<Boolean?>?>() {
            }.type
        )
        java.put("storeId", storeId)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * GET with no fields, so no argument here changes which tabs come back.
     */
    @JvmStatic
    fun createHomeLiveTabParam(): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/tab/tabList",
            object : TypeToken<ArrayList<LiveNewTab?>?>() {
            }.type
        )
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * Looks up live status for several stores at once. The nullable list is put as given, with no
     * filtering of null ids.
     */
    @JvmStatic
    fun createCheckStoreLiveStatusParam(storeIdList: List<String?>?): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveInfo/getStoreLiveStatus",
            object : TypeToken<ArrayList<StoreLiveStateBean?>?>() {
            }.type
        )
        java.method(PPParamSet.Method.GET)
        java.put("storeIdList", storeIdList)
        return java
    }

    /**
     * Topmost goods for a room, decoded as a single TopmostGoods object rather than a list.
     */
    @JvmStatic
    fun createTopmostGoodsParam(roomId: String?): PPParamSet.Param {
        val java: PPParamSet.JavaParam =
            PPParamSet.JavaParam(JavaUrl.GET_LIVE_ROOM_TOPMOST_GOODS, TopmostGoods::class.java)
        java.method(PPParamSet.Method.GET)
        java.put("roomId", roomId)
        return java
    }
    
    fun createSellerLiveTopmostParam(roomId: String?): PPParamSet.Param {
        val java: PPParamSet.JavaParam =
            PPParamSet.JavaParam("/live/liveGoods/getLiveRoomTopmostGoodsV2", LiveRoomGoodsModel::class.java)
        java.method(PPParamSet.Method.GET)
        java.put("roomId", roomId)
        return java
    }

    /**
     * Recommended goods for a room, decoded as one LiveRecommendGoodsModel. The V2 builder below
     * adds a type field and decodes a list instead.
     */
    @JvmStatic
    fun createLiveRecommendParam(roomId: String?): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveGoods/roomRecommendGoods",
            LiveRecommendGoodsModel::class.java
        )
        java.put("roomId", roomId)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * The recommendType Int is sent under the key type, next to roomId.
     */
    @JvmStatic
    fun createLiveRecommendParamV2(roomId: String?, recommendType: Int): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveGoods/roomRecommendGoodsV2",
            object : TypeToken<ArrayList<LiveRecommendGoodsModel?>?>() {
            }.type
        )
        java.put("roomId", roomId)
        java.put("type", recommendType)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * Rank lookup keyed by store, not by room.
     */
    @JvmStatic
    fun createSellerLiveRankParam(storeId: String): PPParamSet.Param {
        val java: PPParamSet.JavaParam =
            PPParamSet.JavaParam("/live/broadcasting/getMechanismRank", LiveRankBean::class.java)
        java.put("storeId", storeId)
        java.method(PPParamSet.Method.GET)
        return java
    }

    @JvmStatic
    fun createHotLiveParam(): PPParamSet.Param {
        val java: PPParamSet.JavaParam =
            PPParamSet.JavaParam("/live/broadcasting/onLiveCount", LiveModule::class.java)
        java.method(PPParamSet.Method.GET)
        return java
    }

    @JvmStatic
    fun createReportTypeListParam(): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/monitor/app/platformReport/reportTypeList",
            object : TypeToken<ArrayList<LiveReportTypeModel?>?>() {
            }.type
        )
        java.method(PPParamSet.Method.GET)
        return java
    }

    @JvmStatic
    fun createStartLiveParam(
        isMobileLive: Boolean = true,
        licenseId: String?
    ): PPParamSet.Param {
        val java: PPParamSet.JavaParam =
            PPParamSet.JavaParam("/live/broadcasting/start", StartLiveBean::class.java)
        java.put("isPc", if (isMobileLive) 0 else 1)
        java.put("licenseId", licenseId)
        return java
    }

    @JvmStatic
    fun createSellerLiveDetailParam(roomId: String?): PPParamSet.Param {
        val java: PPParamSet.JavaParam =
            PPParamSet.JavaParam("/live/liveDetail/sellerLiveDetail", SellerLiveModel::class.java)
        java.put("roomId", roomId)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * Changes a room's live status through GET, decoding a bare Boolean.
     */
    @JvmStatic
    fun createUpdateLiveStateParam(
        roomId: String,
        status: Int,
        operateSceneType: Int?,
    ): PPParamSet.Param {
        val java: PPParamSet.JavaParam =
            PPParamSet.JavaParam(
                "/live/broadcasting/modifyStatus",
                Boolean::class.java
            )
        java.put("liveStatus", status)
        java.put("roomId", roomId)
        // Only a non-null scene type is added, so when the caller has none the key is absent
        // rather than sent empty.
        operateSceneType?.let {
            java.put("operateSceneType", it)
        }
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * Ends a broadcast for one room through GET, decoding a bare Boolean.
     */
    @JvmStatic
    fun createRecordEndLiveParam(roomId: String): PPParamSet.Param {
        val java: PPParamSet.JavaParam =
            PPParamSet.JavaParam(
                "/live/broadcasting/end",
                Boolean::class.java
            )
        java.put("roomId", roomId)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * Viewer count for one room through an endpoint that takes a list. The single id is wrapped,
     * so roomIdList always holds exactly one element, and the response is still a list of
     * LiveViewNum.
     */
    @JvmStatic
    fun createLiveViewsParam(roomId: String): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveViewer/roomViewer",
            object : TypeToken<ArrayList<LiveViewNum?>?>() {
            }.type
        )
        java.put("roomIdList", listOf<String>(roomId))
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * Order amount statistics decoded as a String-to-String map. Every value arrives as a string,
     * so callers must convert any figure before doing arithmetic.
     */
    @JvmStatic
    fun createLiveOrderAmountParam(roomId: String): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveOrderInfo/searchStatisticsOrderAmount",
            object : TypeToken<MutableMap<String?, String?>?>() {
            }.type
        )
        java.put("roomId", roomId)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * Same one-element roomIdList wrapping as the viewer count, with a different path and response
     * type.
     */
    @JvmStatic
    fun createLiveOnlineViewsParam(roomId: String): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveViewer/sellerPlatformConfigRoomUv",
            object : TypeToken<ArrayList<LiveRealViewModel?>?>() {
            }.type
        )
        java.put("roomIdList", listOf<String>(roomId))
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * Reads a room's chat history through GET as a list of ChatLive.
     */
    @JvmStatic
    fun createLiveHistoryMsgListParam(roomId: String): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveRoomInfo/getLiveRoomChatRecord",
            object : TypeToken<ArrayList<ChatLive?>?>() {
            }.type
        )
        java.put("roomId", roomId)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * Saves chat records by POST. The list is untyped ArrayList<Any> and is put as is, so the
     * shape of each element is set by the caller and the serializer.
     */
    @JvmStatic
    fun createSaveLiveRoomChatRecordParam(
        roomId: String,
        data: ArrayList<Any>
    ): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveRoomInfo/saveLiveRoomChatRecord",
            object : TypeToken<ResultData<Boolean?>?>() {
            }.type
        )
        java.put("roomId", roomId)
        java.put("chatRecordList", data)
        java.method(PPParamSet.Method.POST)
        return java
    }

    /**
     * Store gold account info through GET. No store id is put, so no argument here chooses the
     * store.
     */
    @JvmStatic
    fun createStoreGoldInfoParam(): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/settlement/gold/storeGoldAccount/goldAccountInfo",
            GoldCoin::class.java
        )
        java.method(PPParamSet.Method.GET)
        return java
    }


    /**
     * Searches a room's goods, twenty per page. This page size is fixed here, whereas the
     * broadcasting list takes it as an argument.
     */
    @JvmStatic
    fun createLiveGoodsListParam(
        roomId: String,
        keyword: String?,
        isFilterSellOut: Boolean,
        page: Int
    ): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveGoodsSearch/liveGoodsList",
            object : TypeToken<ArrayList<LiveRoomGoodsModel?>?>() {
            }.type
        )
        // Offset is page times 20: page 0 sends offset 0, and page 3 sends offset 60.
        java.put("pointer", mapOf("limit" to 20, "offset" to page * 20))
        java.put("roomId", roomId)
        // keyword is added only when it has a non-blank character. A null, empty or
        // whitespace-only keyword leaves the key out.
        keyword.isNullOrBlank().let { if (it.not()) java.put("keyword", keyword) }
        // When sold-out goods are to be filtered, the list [1] is sent as ifShowList. Otherwise
        // the key is absent.
        if (isFilterSellOut) {
            java.put("ifShowList", listOf(1))
        }
        return java
    }

    /**
     * Removes one goods item, wrapped into a one-element goodsIdList. No method is set.
     */
    @JvmStatic
    fun createLiveRemoveGoodsParam(roomId: String, goodsId: String): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveGoods/liveGoodsRemove",
            object : TypeToken<ResultData<Boolean?>?>() {
            }.type
        )
        java.put("roomId", roomId)
        java.put("goodsIdList", listOf<String>(goodsId))
        return java
    }

    /**
     * Changes a goods item's sort number. sortNo travels as a string, and forceModify is always
     * sent, true or false. The result decodes into ModifyGoodsSortModel.
     */
    @JvmStatic
    fun createLiveGoodsModifyNumParam(
        roomId: String,
        goodsId: String,
        sortNo: String,
        forceModify: Boolean
    ): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveGoods/liveGoodsModifySortNo",
            ModifyGoodsSortModel::class.java
        )
        java.put("roomId", roomId)
        java.put("goodsId", goodsId)
        java.put("sortNo", sortNo)
        java.put("forceModify", forceModify)
        return java
    }


    /**
     * Pins a goods item to the top of the room. The response is decoded as Any, so callers get no
     * typed body.
     */
    @JvmStatic
    fun createLiveSetTopGoodsParam(roomId: String, goodsId: String): PPParamSet.Param {
        val param = PPParamSet.JavaParam(
            "/live/liveGoods/setGoodsToRoomTop",
            Any::class.java
        )
        param.put("roomId", roomId)
        param.put("goodsId", goodsId)
        return param
    }

    /**
     * Same fields and untyped response as the pin request, on the recommendation-setting path.
     */
    @JvmStatic
    fun createLiveSetRecommendGoodsParam(roomId: String, goodsId: String): PPParamSet.Param {
        val param = PPParamSet.JavaParam(
            "/live/liveGoods/roomRecommendGoodsSetting",
            Any::class.java
        )
        param.put("roomId", roomId)
        param.put("goodsId", goodsId)
        return param
    }


    /**
     * Uses the PHP command channel with command string "6015" instead of a Java path. price is a
     * string passed unchanged.
     */
    @JvmStatic
    fun createCmd6015Param(goodsId: String, price: String): PPParamSet.Param {
        val pp = PPParamSet.PhpParam("6015", object : TypeToken<Boolean?>() {
        }.type)
        // Store id and token come from the AccountManager user at build time, not from arguments.
        val user = AccountManager.getInstance().user
        pp.put("store_id", user.storeId)
        pp.put("token", user.token)
        pp.put("price", price)
        pp.put("goods_id", goodsId)
        // sub_id is added only for a sub-account, so a main account's request carries no sub_id
        // key.
        if (user.isSubAccount) {
            pp.put("sub_id", user.userId)
        }
        return pp
    }

    /**
     * PHP command "29001" for one goods id, decoded into Goods, with the same account-derived
     * store_id, token and sub_id fields as the command above.
     */
    @JvmStatic
    fun createCmd29001Param(goodsId: String): PPParamSet.Param {
        val pp = PPParamSet.PhpParam("29001", Goods::class.java)
        val user = AccountManager.getInstance().user
        pp.put("store_id", user.storeId)
        if (user != null && user.isSubAccount) {
            pp.put("sub_id", user.userId)
        }
        pp.put("token", user.token)
        pp.put("goods_id", goodsId)
        return pp
    }

    //直播间商品库存
    fun createLiveRoomSaveStockParam(
        roomId: String,
        goodsId: String,
        specList: List<Map<String, Any?>>
    ): PPParamSet.Param {
        // Saves per-spec stock for goods in a room. specList is a list of free-form maps put as
        // is.
        val pp = PPParamSet.JavaParam(
            "/goods/front/live/saveStock",
            object : TypeToken<ResultData<Boolean>>() {}.type
        )
        val user = AccountManager.getInstance().user
        pp.put("roomId", roomId)
        pp.put("goodsId", goodsId)
        pp.put("specStockList", specList)
        // storeId is read from the current user, while roomId and goodsId come from the arguments.
        pp.put("storeId", user.storeId)
        return pp
    }

    //直播间录制 开始
    fun createLiveRoomRecordStartParam(
        roomId: String,
        goodsId: String
    ): PPParamSet.Param {
        // Starts a recording for a room tied to one goods id. The response decodes into
        // LiveRecordTokenModel.
        val pp = PPParamSet.JavaParam(
            "/live/liveVideoRecording/liveVideoRecordStart",
            LiveRecordTokenModel::class.java
        )
        pp.put("roomId", roomId)
        pp.put("goodsId", goodsId)
        return pp
    }

    //直播间录制 结束开始转码/合并
    fun createLiveRoomRecordEndParam(
        roomId: String?,
        token: String?,
    ): PPParamSet.Param {
        // Ends a recording for a roomId and token, decoding into LiveRecordAsyncModel.
        val pp = PPParamSet.JavaParam(
            "/live/liveVideoRecording/liveVideoRecordEnd",
            LiveRecordAsyncModel::class.java
        )
        pp.put("roomId", roomId)
        pp.put("token", token)
        return pp
    }

    //直播间录制 再次结束开始转码/合并
    fun createLiveRoomRecordRetryParam(
        roomId: String?,
        token: String?,
    ): PPParamSet.Param {
        // Builds exactly the same two fields as the end request and differs only in path.
        val pp = PPParamSet.JavaParam(
            "/live/liveVideoRecording/liveVideoRecordRetry",
            LiveRecordAsyncModel::class.java
        )
        pp.put("roomId", roomId)
        pp.put("token", token)
        return pp
    }

    //查询录制的转码情况
    fun createRecordMediaTransResultParam(roomId: String?, asyncKey: String?): PPParamSet.Param {
        // Queries transcoding state by asyncKey, with roomId sent alongside, decoded into
        // LiveRecordAsyncResultModel.
        val pp = PPParamSet.JavaParam(
            "/live/liveVideoRecording/liveVideoRecordMediaTranscodingTaskByAsyncKey",
            LiveRecordAsyncResultModel::class.java
        )
        pp.put("roomId", roomId)
        pp.put("asyncKey", asyncKey)
        return pp
    }

    //取消录制
    fun createRecordCancelParam(roomId: String?): PPParamSet.Param {
        // Cancels recording with roomId as the only field. The response is untyped.
        val pp = PPParamSet.JavaParam(
            "/live/liveVideoRecording/liveVideoRecordCancel",
            Any::class.java
        )
        pp.put("roomId", roomId)
        return pp
    }

    /**
     * Goods ids prepared to go on air, fetched through GET with no fields and decoded into
     * LiveGoodsSortModel.
     */
    fun createPreparedRoomUpGoodsIds(): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveGoods/getPreparedUpLiveGoodIds",
            object : TypeToken<LiveGoodsSortModel?>() {}.type
        )
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * Reads the store's notice, decoded as a plain String.
     */
    fun createSettingLiveNotice(): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/notice/getNotice",
            String::class.java
        )
        val account = AccountManager.getInstance().user
        // storeId is added only when AccountManager has a user. Otherwise the request goes out
        // without that key.
        account?.let {
            java.put("storeId", it.storeId)
        }
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * Saves notice content through GET, with the same null-guarded storeId as the read. notice is
     * sent exactly as given.
     */
    fun createLiveNotice(content: String): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/notice/saveNotice",
            Boolean::class.java
        )
        val account = AccountManager.getInstance().user
        account?.let {
            java.put("storeId", it.storeId)
        }
        java.put("notice", content)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * PHP command "11506" carrying only the current user's user_id and token, decoded as Boolean.
     */
    fun createSendAirTicketParam(): PPParamSet.Param {
        val user = AccountManager.getInstance().user
        val java: PPParamSet.PhpParam =
            PPParamSet.PhpParam("11506", Boolean::class.java)
        java.put("user_id", user.userId)
        java.put("token", user.token)

        return java
    }

    //修改 pc直播流监听记录
    fun createModifyPcStreamListener(
        roomId: String,
        isAdd: Boolean
    ): PPParamSet.Param {
        // isAdd picks between the add and stop listener paths. Both take only roomId and decode a
        // Boolean.
        val url = if (isAdd) {
            "/live/listener/addStreamListener"
        } else {
            "/live/listener/stopStreamListener"
        }
        val pp: PPParamSet.Param = PPParamSet.JavaParam(url, Boolean::class.java)
        pp.put("roomId", roomId)
        return pp
    }

    /**
     *  直播间订单列表
     */
    fun createLiveOrderList(roomId: String, orderType: Int, page: Int): PPParamSet.PhpParam {
        // Order list for a room through PHP command "6501". This one sends page as is with a fixed
        // pagesize of 10, instead of turning it into an offset like the Java list builders.
        val user = AccountManager.getInstance().user
        val pp = PPParamSet.PhpParam("6501", object : TypeToken<ArrayList<Order?>?>() {
        }.type)
        pp.put("store_id", user.userId)
        pp.put("token", user.token)
        pp.put("live_room_id", roomId)
        // orderType goes under the key status.
        pp.put("status", orderType)
        pp.put("page", page)
        pp.put("pagesize", 10)
        return pp
    }

    /**
     * Cancels one order through PHP command "5428", authenticated by the current user's user_id
     * and token.
     */
    fun createLiveCancelOrder(orderId: String): PPParamSet.PhpParam {
        val user = AccountManager.getInstance().user
        val pp = PPParamSet.PhpParam("5428", Boolean::class.java)
        pp.put("user_id", user.userId)
        pp.put("token", user.token)
        pp.put("order_id", orderId)
        return pp
    }


    /**
     * Goods count for a room, decoded into SellerLiveGoodsCountModel. No method is set, unlike the
     * order count below.
     */
    fun createLiveGoodsCount(roomId: String): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveGoodsSearch/liveGoodsCountSearch",
            object : TypeToken<SellerLiveGoodsCountModel?>() {
            }.type
        )
        java.put("roomId", roomId)
        return java
    }

    /**
     * Order counts grouped by status through GET, decoded into SellerLiveOrderCountModel.
     */
    fun createLiveOrderCount(roomId: String): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/liveOrderInfo/searchCountGroupByStatus",
            object : TypeToken<SellerLiveOrderCountModel?>() {
            }.type
        )
        java.put("roomId", roomId)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * Air-seeding check for a room via a JavaUrl constant, decoded into AirSeedingBean.
     */
    fun createCheckAirLiveParam(roomId: String): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            JavaUrl.MONITOR_CHECKAIRSEEDING,
            AirSeedingBean::class.java
        )
        java.put("roomId", roomId)
        return java
    }

    /**
     *  检查直播间是否已关闭
     */
    fun createCheckLiveWasClose(roomId: String): PPParamSet.Param {
        // Closed-room check decoded as a loose String-to-Any map, so callers read fields by key
        // and cast them.
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            JavaUrl.MONITOR_CHECK_LIVE_WAS_CLOSE,
            object : TypeToken<MutableMap<String?, Any?>?>() {
            }.type
        )
        java.put("roomId", roomId)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * 移动端-直播无人操作的监控
     *
     * @param roomId  直播间Id
     * @param operate 操作
     */
    fun createLiveOperateParam(roomId: String, operate: String): PPParamSet.Param {
        // Reports an operator action for the unattended-room monitor. The operate argument is sent
        // under the key dicTopic, not operate.
        val java: PPParamSet.JavaParam =
            PPParamSet.JavaParam(JavaUrl.MONITOR_SAVEEMPTYLIVELOG, Any::class.java)
        java.put("roomId", roomId)
        java.put("dicTopic", operate)
        return java
    }

    /**
     * 强制关闭直播间
     */
    fun createForceCloseLiveParam(roomId: String, storeId: String): PPParamSet.Param {
        // Force-closes a room. Both roomId and storeId are required, and the result is wrapped in
        // ResultData<Boolean?>.
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            JavaUrl.MONITOR_CLOSEEMPTYLIVE,
            object : TypeToken<ResultData<Boolean?>?>() {
            }.type
        )
        java.put("roomId", roomId)
        java.put("storeId", storeId)
        return java
    }


    /**
     *  直播公示
     */
    fun createLiveStorePunishParam(roomId: String?): PPParamSet.Param {
        // Punishment notice for a room through GET, decoded into SellerLivePunishModel. roomId may
        // be null and is put as given.
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            JavaUrl.LIVE_PUNISHMENT,
            SellerLivePunishModel::class.java
        )
        java.put("roomId", roomId)
        java.method(PPParamSet.Method.GET)
        return java

    }

    /**
     * Files a report by POST. contentType is the fixed string "1" for every report built here,
     * while reportType goes into type as an Int. content and reportedUserId are nullable and put
     * as given.
     */
    @JvmStatic
    fun createReportParam(content: String?, reportedUserId: String?, reportType: Int): PPParamSet.Param {
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/monitor/app/platformReport/report",
            object : TypeToken<ResultData<Boolean?>?>() {
            }.type
        )
        java.put("content", content)
        java.put("reportedUserId", reportedUserId)
        java.put("contentType", "1")
        java.put("type", reportType)
        java.method(PPParamSet.Method.POST)
        return java
    }
    /**
     * 查询定时发红包配置及状态信息
     */
    @JvmStatic
    fun createLiveGoldConfigStatusInfoParam(roomId: String, storeId: String): PPParamSet.Param {
        // Reads the scheduled red-packet configuration and status for a room and store through
        // GET.
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/gold/schedule/queryConfigStatusInfo",
            GoldScheduleStatusModel::class.java
        )
        java.put("roomId", roomId)
        java.put("storeId", storeId)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * 预览定时发红包时间序列
     */
    @JvmStatic
    fun createLiveGoldPreviewParam(
        repeatTimes: String,
        goldAmount: String,
        envelopeQuantity: String,
        intervalMinutes: String
    ): PPParamSet.Param {
        // Previews the send times of a schedule. All four figures are strings passed unchanged,
        // and no number is parsed or checked here.
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/gold/schedule/queryPreview",
            object : TypeToken<ArrayList<GoldSchedulePreviewModel?>?>() {
            }.type
        )
        java.put("repeatTimes", repeatTimes) // 重复发送次数
        java.put("goldAmount", goldAmount) // 单个红包金币数
        java.put("envelopeQuantity", envelopeQuantity) //单次红包个数
        java.put("intervalMinutes", intervalMinutes)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * 计算定时发红包总共所需要的金币
     */
    @JvmStatic
    fun createCalculateTotalGoldParam(
        repeatTimes: String,
        goldAmount: String,
        storeId: String
    ): PPParamSet.Param {
        // Total gold a schedule needs. Only repeatTimes, goldAmount and storeId are sent, with no
        // envelopeQuantity or interval. The total is not computed locally; it decodes into
        // GoldScheduleCalculateTotalModel.
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/gold/schedule/calculateTotalGold",
            GoldScheduleCalculateTotalModel::class.java
        )
        java.put("repeatTimes", repeatTimes) // 重复发送次数
        java.put("goldAmount", goldAmount) // 单个红包金币数
        java.put("storeId", storeId)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * 创建配置
     */
    @JvmStatic
    fun createLiveGoldCommitParam(
        roomId: String,
        storeId: String,
        repeatTimes: String,
        goldAmount: String,
        envelopeQuantity: String,
        intervalMinutes: String,
        initialStartTime: String
    ): PPParamSet.Param {
        // Commits a schedule by POST with the same four figures as the preview, plus
        // initialStartTime, roomId and storeId. The start time is a string whose format is not
        // checked here.
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/gold/schedule/commit",
            Any::class.java
        )
        java.put("repeatTimes", repeatTimes) // 重复发送次数
        java.put("goldAmount", goldAmount) // 单个红包金币数
        java.put("envelopeQuantity", envelopeQuantity) //单次红包个数
        java.put("intervalMinutes", intervalMinutes)
        java.put("initialStartTime", initialStartTime)
        java.put("roomId", roomId)
        java.put("storeId", storeId)
        java.method(PPParamSet.Method.POST)
        return java
    }

    /**
     * 查询定时发红包,等待发送列表
     */
    @JvmStatic
    fun createLiveGoldPendingListParam(roomId: String, storeId: String, offset:Int): PPParamSet.Param {
        // Pending sends, twenty per call. The caller passes a raw offset, not a page, so the
        // second batch needs offset 20, unlike the goods list, which multiplies a page.
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/gold/schedule/queryPendingList",
            object : TypeToken<ArrayList<GoldSchedulePendingListModel?>?>() {
            }.type
        )
        java.put("roomId", roomId)
        java.put("storeId", storeId)
        // The pointer is flattened into the dotted keys pointer.offset and pointer.limit, rather
        // than the nested map the other list builders put.
        java.put("pointer.offset", offset)
        java.put("pointer.limit", 20)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * 查询定时发红包,发送记录列表
     */
    @JvmStatic
    fun createLiveGoldSendLogListParam(roomId: String, storeId: String, offset:Int): PPParamSet.Param {
        // Sent-log list with the same raw-offset paging and dotted pointer keys as the pending
        // list.
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/gold/schedule/querySendLogList",
            object : TypeToken<ArrayList<GoldScheduleSendLogListModel?>?>() {
            }.type
        )
        java.put("roomId", roomId)
        java.put("storeId", storeId)
        java.put("pointer.offset", offset)
        java.put("pointer.limit", 20)
        java.method(PPParamSet.Method.GET)
        return java
    }

    /**
     * 强制关闭配置
     */
    @JvmStatic
    fun createLiveGoldStopParam(roomId: String, storeId: String): PPParamSet.Param {
        // Stops a room's schedule by POST, with an untyped response.
        val java: PPParamSet.JavaParam = PPParamSet.JavaParam(
            "/live/gold/schedule/stop",
            Any::class.java
        )
        java.put("roomId", roomId)
        java.put("storeId", storeId)
        java.method(PPParamSet.Method.POST)
        return java
    }



}
