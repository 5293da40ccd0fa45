/*
 * Defines the contract for a goods detail screen: a view interface of display callbacks and a
 * presenter that sends requests and passes each reply to one of them. loadInitData is the entry
 * point. It sends the detail, the two evaluation requests and the banner request in one batch. It
 * then stores the returned goods id, store id and model in fields and chains the store data, live
 * status and page-view requests from them. The first-order check runs only inside the store-data
 * reply. The fields filled by the first reply are read later by the coupon, collect and refresh
 * calls, so those calls do nothing or use defaults until loadInitData has returned details.
 */
package com.sydato.module.goods.details.contract

import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.goods.Goods
import com.galvito.pilaipiwang.model.live.StoreLiveStateBean
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.net.ShopCarServerApi
import com.galvito.pilaipiwang.net.base.PageBean
import com.sydato.app.biz.home.model.goods.GoodsLabelModel
import com.sydato.app.biz.home.model.home.HomeItemModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.net.GoodsApi
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreFreeShippingModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.model.goods.GoodsDecorationModel.DecorationItem
import com.sydato.module.evaluate.model.EvaluateCountModel
import com.sydato.module.evaluate.model.GoodsEvaluateModel
import com.sydato.module.goods.details.model.GoodsDetailModel
import com.sydato.module.goods.details.model.GoodsDetailModel.MemberRight
import com.sydato.module.goods.details.model.GoodsDetailModel.ThirdPlatformSaleItem
import com.sydato.module.goods.details.model.multi.MultiGoodsDescModel
import com.sydato.module.store.model.StoreDetailModel
import com.sydato.module.store.model.StoreSaleConfModel
import com.sydato.net.ActivityApi
import com.sydato.net.LiveApi
import com.sydato.net.PlatformApi
import com.sydato.net.StoreApi
import com.sydato.net.UserApi

/**
 * Holds no state of its own and only groups the view interface and the presenter that drives it.
 */
class GoodsDetailsContract {
    /**
     * Callbacks called only from the presenter's request replies. Several of them get null or
     * empty data, for example onShowGoodsDetails(null, null) after a detail error, so
     * implementations must accept nulls.
     */
    interface IView : IBaseView {
        /**
         * goodsDescList comes from handleGoodsDescList: an optional description text, the second
         * text header, size chart images, goods images and then decoration images.
         */
        fun onShowGoodsDetails(goodsInfo: GoodsDetailModel?, goodsDescList: List<MultiGoodsDescModel>?)

        fun onShowBeforeDecorate(before: List<DecorationItem>?)

        /**
         * count is the evaluation total parsed as an integer, or 0 when it is missing or not
         * numeric; data is the list from the evaluation request sent in loadInitData.
         */
        fun onShowEvaluateData(count: Int, data: List<GoodsEvaluateModel>?)

        fun onShowSimilarGoodsData(goodsList: List<Goods>?)

        fun onShowReommendGoods(goodsList: List<MultiGoodsDescModel>?)

        fun onShowGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?)

        fun onShowStoreDetails(storeInfo: StoreDetailModel?)

        fun onShowSaleInfo(list: List<StoreSaleConfModel>?)

        /**
         * 展示业务渠道信息
         */
        fun onUploadChannelData(isShopFirstBuy: Boolean, isShopFans: Boolean?, isMember: Boolean?)

        /**
         * 展示优惠券列表
         */
        fun onShowCouponListSheet(list: List<StoreCouponModel>?, freeShipModel: StoreFreeShippingModel?, mixBuyNum: Int)

        /**
         * 展示购物车item 数量
         */
        fun onShowShopCartCount(count: Int?)

        /**
         * Called only after the server confirms a collect or cancel with a true result.
         */
        fun onShowCollectState(collected: Boolean)

        fun onShowThirdPlaformSale(thirdPlatformSale: ThirdPlatformSaleItem?)

        /**
         * Receives false and null when the store id is empty or when the live-state list comes
         * back empty.
         */
        fun onShowLiveStatus(isLiving: Boolean, roomId: String?)

        fun onShowStoreLevelInfo(storeMemberRight: MemberRight?)

        fun onPlayGoodsVideo(toPlay: Boolean)

        fun onShowAdsBanner(list: List<CustomerService>?)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * A single request object shared by every call in this presenter; onDestroy calls cancel
         * on it.
         */
        private val mRequest = PPRequest()

        /**
         * First set from the loadInitData argument, then replaced by the id in the detail reply,
         * which may be null; getGoodsDescription stops early while it is null.
         */
        var mGoodsId: String? = null

        /**
         * Stays null until a detail reply carries a store id; loadCouponListData does nothing
         * while it is null.
         */
        var mStoreId: String? = null

        /**
         * Set only when the store detail reply contains a non-null store name.
         */
        var mStoreName: String? = null

        /**
         * Latest detail model. loadFirstOrderBuyer reads it for the member flag,
         * loadCouponListData for mixBuy, and requestCollectGoods for the goods id.
         */
        var mGoodsInfo: GoodsDetailModel? = null

        fun loadInitData(goodsId: String) {
            mGoodsId = goodsId
            val goodsParam = com.sydato.net.GoodsApi.createGoodsDetailsParam(goodsId)
            val goodsEvaluateListParam = com.sydato.net.GoodsApi.createGoodsEvaluateParam(goodsId, 0, 2)
            val evaluateCountParam = com.sydato.net.GoodsApi.createGoodsEvaluateCountParam(goodsId)

            val adsBannerParam = ActivityApi.createGoodsBannerParam()

            // The cart count has its own request and reply, so it is shown even when the detail
            // batch fails.
            loadShopCartCount()

            mRequest.excute(PPParamSet(goodsParam, goodsEvaluateListParam, evaluateCountParam, adsBannerParam)) { res ->
                if (res.hasException()) {
                    val exception = res.getErrorException(goodsParam.tag)
                    if (exception != null) {
                        val message = exception.message
                        mView.showToast(if (message.isNullOrBlank()) "数据异常，请重试" else message)
                        mView.onShowGoodsDetails(null, null)
                        return@excute
                    }
                }

                val goodsDetailModel = res.getData<GoodsDetailModel>(goodsParam.tag)
                mGoodsInfo = goodsDetailModel
                // Replaced with the id the server returned, so later calls use the server's value.
                mGoodsId = goodsDetailModel?.goodsId
                mStoreId = goodsDetailModel?.storeId

                //加载店铺数据,如果有需要请求所有店铺数据,请在此处请求
                loadStoreData(goodsDetailModel?.storeId)

                loadLiveStatus(goodsDetailModel?.storeId)

                // requestGoodsPV reads mGoodsId and mStoreId, so it must run after both fields are
                // assigned above.
                requestGoodsPV()

                val evaluateCount = res.getData<EvaluateCountModel>(evaluateCountParam.tag)
                val evaluateList = res.getData<ArrayList<GoodsEvaluateModel>>(goodsEvaluateListParam.tag)
                // For example, a total of "12" gives 12, while null or "abc" gives 0.
                val total = evaluateCount?.total?.toIntOrNull() ?: 0

                mView.onShowBeforeDecorate(goodsDetailModel?.storeDecoration?.before)
                // The "before" decoration items go to their own callback, and the "after" items
                // are appended at the end of the description list.
                val handleGoodsDescList = handleGoodsDescList(goodsDetailModel, goodsDetailModel?.storeDecoration?.after)
                mView.onShowGoodsDetails(goodsDetailModel, handleGoodsDescList)

                mView.onShowEvaluateData(total, evaluateList)

                val adsBannerList = res.getData<List<CustomerService>>(adsBannerParam.tag)
                mView.onShowAdsBanner(adsBannerList)
            }
        }

        /** Asks the goods details again and shows the refreshed description list. */
        fun getGoodsDescription() {
            // Without an id from an earlier load there is nothing to request.
            val goodsId = mGoodsId ?: return
            val goodsParam = com.sydato.net.GoodsApi.createGoodsDetailsParam(goodsId)
            mRequest.excute(PPParamSet(goodsParam)) { res ->
                val goodsDetailModel = res.getData<GoodsDetailModel>(goodsParam.tag) ?: return@excute
                mGoodsInfo = goodsDetailModel
                mView.onShowGoodsDetails(goodsDetailModel,
                    handleGoodsDescList(goodsDetailModel, goodsDetailModel.storeDecoration?.after))
            }
        }

        private fun requestGoodsPV() {
            // Submits a "GOODS" record and ignores the reply; a missing id is sent as an empty
            // string.
            val param = PlatformApi.createDataStatusSubmit(mGoodsId ?: "", "GOODS", mStoreId ?: "")
            mRequest.excute(PPParamSet(param)) { }
        }


        /**
         * 加载是否是店的首单
         */
        private fun loadFirstOrderBuyer(storeId: String, storeInfo: StoreDetailModel?) {
            // Cached per-store flag from AccountManager, where null means the value is not known
            // yet.
            var mIsStoreFirstBuy = AccountManager.getInstance().isStoreFirstBuy(storeId)
            val mIsShopFans = storeInfo?.follow
            val mIsVip = mGoodsInfo?.storeDiscountInfo?.memberRight?.isStoreMember
            val mUser = AccountManager.getInstance().user
            // Asks the server only when the cache has no value and a user is logged in. Otherwise
            // it reports the cached value with null treated as false, so a logged-out user gets
            // false.
            if (mIsStoreFirstBuy == null && mUser != null) {
                val param = com.sydato.net.GoodsApi.createFirstOrderParam(mUser.userId, storeId)
                mRequest.excute(PPParamSet(param)) { res ->
                    val firstData = res.getData<ResultData<*>>(param.tag)
                    // The reply's result is cast to Boolean? and cached for this store, and a null
                    // result is reported as false.
                    mIsStoreFirstBuy = firstData?.result as Boolean?
                    AccountManager.getInstance().setStoreFirstBuy(mIsStoreFirstBuy, storeId)
                    mView.onUploadChannelData(mIsStoreFirstBuy ?: false, mIsShopFans, mIsVip)
                }
            } else {
                mView.onUploadChannelData(mIsStoreFirstBuy ?: false, mIsShopFans, mIsVip)
            }
        }

        /**
         * Shows the total from the cart count reply, or 0 when there is no data.
         */
        fun loadShopCartCount() {
            val param = ShopCarServerApi.createCartCountParam()
            mRequest.excute(PPParamSet(param)) { res ->
                val pageBean = res.getData<PageBean>(param.tag)
                mView.onShowShopCartCount(pageBean?.total ?: 0)
            }
        }

        fun loadRecommendGoods(page: Int, cateId: String) {
            mView.onShowReommendGoods(ArrayList<MultiGoodsDescModel>())
            return
            val goodsParam = GoodsApi.createRecommendGoodsParam(page, cateId, "GOODS_DETAIl")
            mRequest.excute(PPParamSet(goodsParam)) { response ->
                if (response.hasException()) {
                    val exception = response.getErrorException(goodsParam.tag)
                    if (exception != null) {
                        val message = exception.message
                        mView.showToast(if (message.isNullOrBlank()) null else message)
                        mView.onShowGoodsDetails(null, null)
                        return@excute
                    }
                }

                val newWayList = response.getData<ArrayList<HomeItemModel>>(goodsParam.tag)
                if (newWayList != null) {

                    val list = mutableListOf<MultiGoodsDescModel>()
                    val newList = newWayList.chunked(2)
                    newList.forEach {
                        list.add(MultiGoodsDescModel.createRecommendGoodsItem(it))
                    }

                    val goodsIdList = arrayListOf<String>()
                    newWayList.map { it.dataModel }.filterIsInstance<HotGoodsModel>().forEach { goodsIdList.add(it.goodsId ?: "") }
                    requestGoodsLabelData(goodsIdList)
                    mView.onShowReommendGoods(list)
                } else {
                    mView.onShowReommendGoods(arrayListOf())
                }
            }
        }

        // 优惠券
        fun loadCouponListData() {
            // Before a detail reply has set mStoreId, nothing happens and no loading dialog
            // appears.
            if (mStoreId != null) {
                val couponListParam = ActivityApi.createStoreEnabledCouponListParam(mStoreId!!)
                val freeShippingParam = StoreApi.createStoreFreeShippingParam(mStoreId!!)
                // The dialog shown here is dismissed first in the callback, whether or not the
                // requests succeeded.
                mView.showLoadingDialog()
                mRequest.excute(PPParamSet(couponListParam, freeShippingParam)) { response ->
                    mView.dismissLoadingDialog()
                    val couponList = response.getData<ArrayList<StoreCouponModel>>(couponListParam.tag)
                    val freeShippingModel = response.getData<StoreFreeShippingModel>(freeShippingParam.tag)
                    // Falls back to 0 when the goods model or its mixBuy value is missing.
                    mView.onShowCouponListSheet(couponList, freeShippingModel, mGoodsInfo?.mixBuy
                            ?: 0)
                }
            }
        }

        private fun loadStoreData(storeId: String?) {
            // A null or blank id shows empty store details, and the first-order check never runs
            // for this load.
            if (storeId.isNullOrBlank()) {
                mView.onShowStoreDetails(null)
                return
            }

            val storeDetailsParam = StoreApi.createStoreDetailParam(storeId)
            //有需要还可以加载其他店铺数据

            val storeSaleConfParam = StoreApi.createStoreSaleConfParam(storeId)

            mRequest.excute(PPParamSet(storeDetailsParam, storeSaleConfParam)) { response ->
                if (response.hasException()) {
                    mView.showToast(response.headExceptionMsg)
                    return@excute
                }

                val storeDetailModel = response.getData<StoreDetailModel>(storeDetailsParam.tag)
                storeDetailModel?.apply {
                    // Copies a non-null store name into mStoreName and into the current goods
                    // model if one is loaded.
                    storeName?.let { mStoreName = it;mGoodsInfo?.run { mGoodsInfo?.storeName = it } }
                }
                mView.onShowStoreDetails(storeDetailModel)

                val tempList = response.getData<ArrayList<StoreSaleConfModel>>(storeSaleConfParam.tag)
                mView.onShowSaleInfo(tempList)

                // Runs after the detail reply has assigned mGoodsInfo, because loadStoreData is
                // only called from that reply, so the member flag is available here.
                loadFirstOrderBuyer(storeId, storeDetailModel)
            }
        }

        private fun loadLiveStatus(storeId: String?) {
            // A null or empty store id is reported as not living, without a request.
            if (storeId.isNullOrEmpty()) {
                mView.onShowLiveStatus(false, null)
                return
            }
            val param = LiveApi.createCheckStoreLiveStatusParam(listOf(storeId))
            mRequest.excute(PPParamSet(param)) {
                val list = it.getData<ArrayList<StoreLiveStateBean>>(param.tag)
                var living = false
                var roomId: String? = null
                // Only one store id was sent, so only the first entry is read.
                if (list != null && list.isNotEmpty()) {
                    val liveModel = list[0]
                    living = liveModel.isStoreLiving
                    roomId = liveModel.roomId
                }
                mView.onShowLiveStatus(living, roomId)
            }
        }

        /**
         * Builds the list in a fixed order. For example, a text description with two size chart
         * images and three goods images gives the text item, the header, five image items, and
         * then any decoration items.
         */
        private fun handleGoodsDescList(goodsInfo: GoodsDetailModel?, afterList: List<DecorationItem>?): MutableList<MultiGoodsDescModel> {
            val list = mutableListOf<MultiGoodsDescModel>()
            var desc = goodsInfo?.descriptionText
            // descriptionText is preferred and description is used when it is null or blank. For
            // example, "" and "cotton" gives a "cotton" text item.
            if (desc.isNullOrBlank()) {
                desc = goodsInfo?.description
            }
            // When both texts are null no description item is added, but the second header is
            // always added.
            if (desc != null) {
                list.add(MultiGoodsDescModel.createGoodsDescTextItem("商品描述", desc))
            }
            list.add(MultiGoodsDescModel.createGoodsDescTextItem("商品实拍"))

            goodsInfo?.sizeChart?.forEach {
                list.add(MultiGoodsDescModel.createGoodsDescImgItem(it))
            }

            goodsInfo?.imageList?.forEach {
                list.add(MultiGoodsDescModel.createGoodsDescImgItem(it))
            }

            if (afterList != null) {
                for (item in afterList) {
                    // Decoration items without an image URL are skipped.
                    if (!item.imgUrl.isNullOrBlank()) {
                        list.add(MultiGoodsDescModel.createGoodsDecorateItem(item))
                    }
                }
            }
            return list
        }

        fun requestCollectGoods(toCollected: Boolean, moduleSource: String?) {
            // Uses the loaded model's id rather than mGoodsId, so nothing happens until details
            // have loaded.
            val goodsId = mGoodsInfo?.goodsId ?: return
            mView.showLoadingDialog()
            // Only the collect request sends the source JSON from PPSensorSource; the cancel
            // request sends just the id list.
            val param: PPParamSet.Param = if (toCollected) {
                UserApi.createAddGoodsCollectParam(listOf(goodsId), PPSensorSource.getInstance().peekSourceJson())
            } else {
                UserApi.createCancelGoodsCollectParam(listOf(goodsId))
            }
            mRequest.excute(PPParamSet(param)) { res ->
                mView.dismissLoadingDialog()
                if (res.hasException()) {
                    mView.showToast(res.headExceptionMsg)
                    return@excute
                }

                val result = res.getData<ResultData<*>>(param.tag)
                // Only an explicit true result counts as success; false, null or a non-Boolean
                // result shows the failure toast.
                if (result?.result == true) {
                    if (toCollected) {
                        mView.onShowCollectState(true)
                        mView.showToast("收藏成功")
                    } else {
                        mView.onShowCollectState(false)
                        mView.showToast("取消成功")
                    }
                } else {
                    mView.showToast("操作失败，请稍后重试")
                }
            }
        }

        private fun requestGoodsLabelData(goodsIdList: ArrayList<String>) {
            val recordParam = GoodsApi.createGoodsLabelListParam(goodsIdList)
            mRequest.excute(PPParamSet(recordParam)) { response ->
                val recommendRecordArray = response.getData<ArrayList<GoodsLabelModel>>(recordParam.tag)
                mView.onShowGoodsLabelData(recommendRecordArray)
            }
        }

        /**
         * Calls super first, then cancels the shared request object used by every load in this
         * presenter.
         */
        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }
}
