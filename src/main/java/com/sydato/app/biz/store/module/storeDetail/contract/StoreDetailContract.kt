/*
 * Defines the store detail screen's MVP contract: the view callbacks and a presenter that sends
 * all its requests through one PPRequest. loadStoreDetail batches the detail, follow, live,
 * discount and coupon requests into one PPParamSet. For a logged-in user it also adds cart count
 * and, if not already cached, a first-purchase check. Results are read back by each parameter's
 * tag. A detail failure ends with onShowDetailError. Otherwise the view receives the success data,
 * then the cart count, then the first-purchase flag for tracking. requestStorePV records a visit
 * and toFollowStore follows or unfollows under a loading dialog.
 */
package com.sydato.app.biz.store.module.storeDetail.contract

import android.util.Log

import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.model.base.ResultData
import com.sydato.app.biz.store.module.storeDetail.model.ShopCarCountModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreModel
import com.sydato.app.biz.store.net.GoodsApi
import com.sydato.app.biz.store.net.StoreApi
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast

class StoreDetailContract {

    interface IView : IBaseView {

        fun onShowDetailSuccess(
                data: StoreModel?,
                liveData: StoreModel.LiveInfo?,
                discountInfoData: StoreModel.StoreDiscountInfo?,
                couponListData: ArrayList<StoreCouponModel>?,
                followData: ResultData<Boolean>?
        )

        fun onShowDetailError()

        /**
         * 展示购物车总件数
         */
        fun onShowShopCarCount(data: ShopCarCountModel?)

        /**
         * 关注或取关品专成功后回调
         */
        fun onStoreFollowSuccess(isFollow: Boolean)

        //上传品专数据，需要调用神策埋点
        fun onUpStoreSensorsData(isStoreFirstBuy: Boolean)
    }

    /**
     * One PPRequest instance serves every call this presenter makes.
     */
    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        private var mPPRequest: PPRequest = PPRequest()

        fun loadStoreDetail(storeId: String) {
            val user = AccountManager.getInstance().user
            val detailParams = StoreApi.createStoreDetail(storeId, user)
            val paramSets = PPParamSet(detailParams)
            // 购物车件数
            val shopCarCountParam = if (user != null) {
                GoodsApi.createCartGoodsCountParam().also {
                    paramSets.addParam(it)
                }
            } else null

            // 品专是否完成购买
            val checkFirstOrderInBpParam = if (user != null && AccountManager.getInstance().isStoreFirstBuy(storeId) == null) {
                StoreApi.createFirstOrderParam(user.userId!!, storeId).also {
                    paramSets.addParam(it)
                }
            } else null


            // 是否关注 品专
            val followStoreParam = StoreApi.createUserFollowStore(storeId)
            paramSets.addParam(followStoreParam)
            // 品专直播数据
            val liveBaseParam = StoreApi.createStoreLiveBaseInfo(storeId)
            paramSets.addParam(liveBaseParam)
            // 优惠信息
            val discountInfoParam = StoreApi.createStoreDiscountInfo(storeId)
            paramSets.addParam(discountInfoParam)
            // 优惠券列表
            val couponListParam = StoreApi.createStoreCouponList(storeId)
            paramSets.addParam(couponListParam)

            // Only a failure of the detail request aborts. Failures of the other batched requests
            // do not stop the success path, and their results are passed on as read.
            mPPRequest.excute(paramSets) { response ->
                if (response.hasException() &&
                        response.getErrorException(detailParams.tag) != null) {
                    // 详情信息错误，整体翻车
                    mView.onShowDetailError()
                    return@excute
                }

                // 详情
                val detailData = response.getData(detailParams.tag) as StoreModel?
                // 直播
                val liveBaseData = response.getData(liveBaseParam.tag) as StoreModel.LiveInfo?
                // 优惠信息
                val discountInfoData = response.getData(discountInfoParam.tag) as StoreModel.StoreDiscountInfo?
                // 优惠券
                val couponListData = response.getData(couponListParam.tag) as ArrayList<StoreCouponModel>?
                // 是否关注
                val followData = response.getData(followStoreParam.tag) as ResultData<Boolean>?
                mView.onShowDetailSuccess(
                        detailData,
                        liveBaseData,
                        discountInfoData,
                        couponListData,
                        followData
                )

                // The cart count is delivered after onShowDetailSuccess, so the view has its
                // detail data by then.
                if (shopCarCountParam != null) {
                    val shopCarCountData = response.getData(shopCarCountParam.tag) as ShopCarCountModel?
                    mView.onShowShopCarCount(shopCarCountData)
                }
                // The fetched result is stored in AccountManager, so later loads of the same store
                // skip this request.
                if (checkFirstOrderInBpParam != null) {
                    val checkFirstBPData = response.getData(checkFirstOrderInBpParam.tag) as ResultData<Boolean>?
                    AccountManager.getInstance().setStoreFirstBuy(checkFirstBPData?.result, storeId)
                }
                // Read back from the cache, so it reflects either the earlier cached value or the
                // one just stored. A missing value is reported as false.
                val isFirstStore = AccountManager.getInstance().isStoreFirstBuy(storeId)
                mView.onUpStoreSensorsData(isFirstStore ?: false)
            }
        }

        //品专上传数据
        fun requestStorePV(storeId: String) {
            // Logs at error level with a fixed tag on every call.
            Log.e("api_test", "createDataStatusSubmit")
            // The response is described as a String-to-Any map for the request layer.
            val tp = object : TypeToken<Map<String, Any>>() {}
            val dataPParams = PPParamSet.JavaParam("/data/stats/submit", tp.type)
            // The visitor id comes from a cached string and is sent as visitorUuid.
            val anaLysisId = PPCache.getString("PEA_MG_CACHE_KEY")
            dataPParams.put("bizId", storeId)
            dataPParams.put("statsType", "STORE")
            dataPParams.put("storeId", storeId)
            dataPParams.put("visitorUuid", anaLysisId)
            dataPParams.method(PPParamSet.Method.POST)
            // The callback is empty, so both the result and any failure are ignored.
            mPPRequest.excute(PPParamSet(dataPParams)) { response -> }
        }

        fun toFollowStore(storeId: String, isFollow: Boolean) {
            // Shown before the request. The callback dismisses it first, on failure as well as
            // success.
            mView.showLoadingDialog()
            val params = StoreApi.createUserConcernStoreParam(
                    storeId,
                    PPSensorSource.getInstance().peekSourceJson(),
                    isFollow
            )
            mPPRequest.excute(PPParamSet(params)) { response ->
                mView.dismissLoadingDialog()
                // On failure the header exception message is toasted and onStoreFollowSuccess is
                // not called.
                if (response.hasException()) {
                    PPToast.show(response.getHeadExceptionMsg())
                    return@excute
                }
                // The view hears back only when the body exists and its result is true. Any other
                // outcome is silent.
                val body = response.getData(params.tag) as ResultData<Boolean>?
                if (body != null && body.result) {
                    mView.onStoreFollowSuccess(isFollow)
                }

            }
        }

    }

}
