/*
 * Fetches live-tab labels, search hot words and new-user coupon lists through one shared
 * PPRequest, and hands each result to the view. loadInitData sends the tab and hot-word requests
 * together, while refreshData fetches only a hot word again. receiveCoupon shows a loading dialog,
 * sends the claim, and on success calls refreshCouponData so the view gets a fresh coupon list.
 * mLiveTabCache keeps the last tab list shown so a reload with the same tabs is not pushed again.
 * onDestroy cancels the shared request object.
 */
package com.sydato.app.biz.home.module.classify.ui

import com.sydato.app.biz.home.model.home.CouponModel
import com.sydato.app.biz.home.model.home.HotWord
import com.sydato.app.biz.home.model.home.NewUserCouponModel
import com.sydato.app.biz.home.model.live.LiveNewTab
import com.sydato.app.biz.home.net.CouponApi
import com.sydato.app.biz.home.net.GoodsApi
import com.sydato.app.biz.home.net.LiveApi
import com.sydato.app.biz.home.net.NewUserApi
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import java.util.Random

class HomeLiveContract {
    interface IView : IBaseView {
        fun onShowLabelData(labelData: ArrayList<LiveNewTab>?)
        fun onShowSearchHotWork(hotWork: HotWord?)
        fun onShowNewUserCouponData(couponList: List<NewUserCouponModel>)
        fun onReceiveCouponData(receiveList: List<NewUserCouponModel>)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        private val mRequest = PPRequest()
        /**
         * Last tab list passed to the view. It stays null until the first loadInitData response
         * and is compared by tabId, position by position, to skip repeat updates.
         */
        private var mLiveTabCache: ArrayList<LiveNewTab>? = null


        fun loadInitData() {
            val liveTabLabelParam = LiveApi.createHomeLiveTabParam()
            //直播列表热词
            val hotwordParam = GoodsApi.createSearchKeywordListParam()
            // Both params go in one set, so a single callback reads each result by its own tag.
            mRequest.excute(PPParamSet(liveTabLabelParam, hotwordParam)) { responsePack ->
                val resData = responsePack.getData(liveTabLabelParam.tag) as ArrayList<LiveNewTab>?
                // 去重：有过旧数据且新旧数据的 tabId 完全相同时跳过
                val isDuplicate = mLiveTabCache != null
                        && mLiveTabCache!!.isNotEmpty() && !resData.isNullOrEmpty()
                        && mLiveTabCache!!.size == resData.size
                        && mLiveTabCache!!.indices.all { mLiveTabCache!![it].tabId == resData[it].tabId }
                // Example: cached tabIds [1,2,3] and new [1,2,3] skip the update. New [1,3,2], or
                // a null or empty response, still reaches the view and replaces the cache, so an
                // empty result can clear the tabs.
                if (!isDuplicate) {
                    mLiveTabCache = resData
                    mView.onShowLabelData(resData)
                }
                //搜搜热词
                val resDataHotword = responsePack.getData(hotwordParam.tag) as List<HotWord>?
                if (!resDataHotword.isNullOrEmpty()) {
                    // nextInt(size) returns 0 to size-1, so five words give an index from 0 to 4.
                    // The empty check above keeps nextInt from getting a zero bound, which throws.
                    val index = Random().nextInt(resDataHotword.size)
                    mView.onShowSearchHotWork(resDataHotword[index])
                }
            }
        }

        private fun initNewExclusiveCouponData() {
            val newExCouListParam = NewUserApi.createNewExclusiveCouponList()
            mRequest.excute(PPParamSet(newExCouListParam)){ responsePack->
                val data = responsePack.getData(newExCouListParam.tag) as List<NewUserCouponModel>?
                if (!data.isNullOrEmpty()){
                    mView.onShowNewUserCouponData(data)
                }
            }
        }

        fun refreshData() {
            val searchKeywordListParam = GoodsApi.createSearchKeywordListParam()
            val paramSet = PPParamSet(searchKeywordListParam)
            AccountManager.getInstance().user
            mRequest.excute(paramSet) { response ->
                val hotKeyList = response.getData(searchKeywordListParam.tag) as List<HotWord>?
                if (!hotKeyList.isNullOrEmpty()) {
                    val index = Random().nextInt(hotKeyList.size)
                    mView.onShowSearchHotWork(hotKeyList[index])
                }
            }
        }

        fun refreshCouponData(){
            val request = NewUserApi.createNewExclusiveCouponListRefresh()
            mRequest.excute(PPParamSet(request)){response->
                if (response.hasException()) {
                    // On failure the header message is toasted and the view's coupon list is left
                    // as it was.
                    PPToast.show(response.headExceptionMsg)
                } else {
                    val data = response.getData(request.tag) as List<NewUserCouponModel>?
                    if (!data.isNullOrEmpty()) {
                        mView.onShowNewUserCouponData(data)
                    }
                }
            }
        }

        fun receiveCoupon(couponList: List<CouponModel>){
            // The dialog is shown before sending, and the callback dismisses it first on both the
            // success and the failure path.
            mView.showLoadingDialog()
            val request = CouponApi.create21051(couponList, 10003)
            mRequest.excute(PPParamSet(request)){response->
                mView.dismissLoadingDialog()
                if (response.hasException()) {
                    PPToast.show(response.headExceptionMsg)
                } else {
                    // On success the list is reloaded from the server through the refresh variant,
                    // which then calls onShowNewUserCouponData.
                    refreshCouponData()
                }
            }
        }


        override fun onDestroy() {
            super.onDestroy()
            // Cancels the shared mRequest after the base teardown, covering every request this
            // presenter started.
            mRequest.cancel()
        }


    }


}
