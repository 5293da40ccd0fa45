/*
 * Sets out the contract for the live goods-detail screen. IView takes the display data, ILogicView
 * receives the presenter and the live info, and Presenter runs every request through one
 * PPRequest. Each load method builds request params and runs them as one PPParamSet. In the
 * callback it reads each result by tag or path and forwards it to the view.
 */
package com.galvito.pilaipiwang.contract.live

import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.live.GoodsDetailUserOptModel
import com.galvito.pilaipiwang.model.live.GoodsEvaluateMessageModel
import com.galvito.pilaipiwang.model.live.Live
import com.galvito.pilaipiwang.model.live.UserStoreLevelInfo
import com.galvito.pilaipiwang.net.java.JavaCallbackManager
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreFreeShippingModel
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.net.ActivityApi
import com.sydato.net.GoodsApi
import com.sydato.net.StoreCrmApi

class LiveVideoContract {

    private val TAG = LiveVideoContract::class.java.simpleName

    companion object {
        const val TAG_ANIMATION_GOLD = "tag_animation_gold"
    }


    /**
     * Screen callbacks; each one is fed by a single result from a presenter request.
     */
    interface IView: IBaseView {

        fun showGoodsEvaluteMessageList(goodsEvaList: List<GoodsEvaluateMessageModel>)
        // liveVideo
        fun onSwitchVideo(visible: Boolean)
        // 显示用户操作动画
        fun showAnimation(giftList : List<GoodsDetailUserOptModel>)
        // 拿到最新的等级图标
        fun onShowStoreLevelIcon(levelInfo: UserStoreLevelInfo?)
        // 拿到包邮文字
        fun onShowFreeShippingWords(freeShippingWords: String?)
        // 显示优惠券图标
        fun onShowStoreCouponIcon(couponList : List<StoreCouponModel>?)
        // 显示店铺优惠券列表
        fun onShowStoreCouponList(couponList : List<StoreCouponModel>?)
    }

    /**
     * The logic-side view gets the presenter through init and the current live through
     * onShowLiveInfo.
     */
    interface ILogicView: IBaseView {
        fun init(presenter: Presenter)
        /** 当前直播信息 */
        fun onShowLiveInfo(liveInfo: Live)
    }

    /**
     * Loading dialogs are driven through mView from IBasePresenter, while screen data goes to the
     * view property held here.
     */
    class Presenter(private var view: IView): IBasePresenter<IView>(view) {

        private val mRequest = PPRequest()
        private var mCurrentLive: Live? = null

        /**
         * 标签动画缓存
         */
        val mLabelAnimCache = HashMap<String,Boolean>()

        /**
         * Shows the loading dialog, fetches the coupons usable in storeId, and dismisses the
         * dialog first thing in the callback before reading the data.
         */
        fun requestStoreCouponList(storeId : String) {
            val storeCouponListParam = ActivityApi.createStoreEnabledCouponListParam(storeId)
            mView.showLoadingDialog()
            mRequest.excute( PPParamSet(storeCouponListParam) ){ response ->
                mView.dismissLoadingDialog()
                // The list is read by the param's own tag and may be null, which the view receives
                // unchanged.
                val storeCouponList = response.getData<ArrayList<StoreCouponModel>>(storeCouponListParam.tag)
                view.onShowStoreCouponList(storeCouponList)
            }
        }

        fun loadGoodsMessage(goodsId:String , storeId: String) {
            val param = GoodsApi.requestGoodsEvaluateMessageList(goodsId)
            val userStoreLevelInfoParam = StoreCrmApi.createUserStoreLevelInfo(storeId)
            // 包邮文字
            val getStoreFreeShippingFromCacheParam = JavaCallbackManager.getStoreFreeShippingFromCache(storeId)
            //请求可用的店铺优惠券列表
            val storeCouponListParam = ActivityApi.createStoreEnabledCouponListParam(storeId)

            // Four requests share one PPParamSet, so a single callback gets all results together.
            // It updates the view in order: evaluation messages, level icon, free-shipping words,
            // then coupon icon.
            mRequest.excute( PPParamSet(param , userStoreLevelInfoParam , getStoreFreeShippingFromCacheParam , storeCouponListParam)){ response ->
                var list = response.getData<ArrayList<GoodsEvaluateMessageModel>>("/goods/detail/messageList")
                // A null message list becomes empty, and an empty list skips the view call, so no
                // message list is shown.
                if (list == null){
                    list = ArrayList<GoodsEvaluateMessageModel>()
                }
                if(list.isNotEmpty()) {
                    view.showGoodsEvaluteMessageList(list)
                }
                // 等级图标
                val levelInfo = response.getData<UserStoreLevelInfo>(userStoreLevelInfoParam.tag)
                // Level info is forwarded even when null, which leaves the missing-level case to
                // the view.
                view.onShowStoreLevelIcon(levelInfo)
                // 包邮文字
                val words = response.getData<StoreFreeShippingModel>(JavaUrl.GET_STORE_FREESHIPPING_FROM_CACHE)
                // Null words and blank words such as "  " both reach the view as null, so the view
                // handles only one no-text case.
                view.onShowFreeShippingWords(words?.freeShippingWords?.takeIf { it.isNotBlank() })
                // 优惠券图标
                val storeCouponList = response.getData<ArrayList<StoreCouponModel>>(storeCouponListParam.tag)
                // The same coupon data feeds the coupon icon here, while requestStoreCouponList
                // feeds the full coupon list.
                view.onShowStoreCouponIcon(storeCouponList)
            }
        }

        /**
         * 请求商品详情用户操作列表
         */
        fun loadGoodsDetailUserOptList(goodsId: String){
            // Loads recent user actions on the goods; a null result counts as empty, and
            // showAnimation runs only when at least one action exists.
            val param = GoodsApi.requestGoodsDetailUserOptList(goodsId)
            mRequest.excute(PPParamSet(param)){ response ->
                var list = response.getData<ArrayList<GoodsDetailUserOptModel>>("/goods/detail/userOpList")
                if (list == null){
                    list = ArrayList()
                }
                if(list.isNotEmpty()) {
                    view.showAnimation(list)
                }
            }
        }

        /**
         * 商品详情页-访问量统计
         */
        fun loadGoodsDetailVisit(goodsId: String){
            val paramSet = GoodsApi.reqestGoodsDetailUpdateVisit(goodsId)
            // Records a visit; the response is read but its value is dropped, and the view is not
            // touched.
            mRequest.excute(PPParamSet(paramSet)){ response ->
                response.getData<ResultData<Any>>("/goods/detail/updateVisit")
            }
        }

    }
}
