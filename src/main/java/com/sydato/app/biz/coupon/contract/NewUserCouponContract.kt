/*
 * Defines the view callbacks and the presenter for the new-user coupon screen, which loads its
 * data in two chained requests. loadCouponData sends request 21050 for the full coupon list. A
 * non-null list goes to getAllCoupon, which sends request 21051 with each coupon's store and
 * coupon ids, then hands both the full list and the returned list to the view. Any request
 * exception shows a toast and the error layout, and a missing list shows the empty layout.
 */
package com.sydato.app.biz.coupon.contract

import com.sydato.app.biz.coupon.model.CouponModel
import com.sydato.app.biz.coupon.model.NewUserCouponModel
import com.sydato.app.biz.coupon.net.CouponApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast

class NewUserCouponContract {

    interface IView : IBaseView {
        fun onShowErrorLayout()

        fun onShowEmptyLayout()

        fun onReceiveCouponSuccess(
            allCouponList: ArrayList<NewUserCouponModel.CouponList>,
            receiveCouponList: ArrayList<NewUserCouponModel.CouponList>?
        )
    }


    class Presenter(view: IView) : IBasePresenter<IView>(view) {

        /**
         * The same request object serves both calls, so the second request is issued from inside
         * the first one's callback.
         */
        private var mRequest = PPRequest()

        fun loadCouponData() {
            val param = CouponApi.create21050()
            mRequest.excute(PPParamSet(param)) { response: PPResponse ->
                if (response.hasException()) {
                    PPToast.show(response.headExceptionMsg)
                    mView.onShowErrorLayout()
                } else {
                    val data = response.getData(param.tag) as NewUserCouponModel?
                    val list = data?.list
                    // An empty but non-null list still goes on to the second request.
                    if (list != null) {
                        getAllCoupon(list)
                    } else {
                        mView.onShowEmptyLayout()
                    }
                }
            }
        }

        fun getAllCoupon(list: ArrayList<NewUserCouponModel.CouponList>) {
            val idList = ArrayList<CouponModel>()
            for (couponList in list) {
                idList.add(CouponModel(couponList.storeId, couponList.couponId))
            }

            val param = CouponApi.create21051(idList)
            mRequest.excute(PPParamSet(param)) { response: PPResponse ->
                if (response.hasException()) {
                    PPToast.show(response.headExceptionMsg)
                    mView.onShowErrorLayout()
                } else {
                    val data = response.getData(param.tag) as ArrayList<NewUserCouponModel.CouponList>?
                    mView.onReceiveCouponSuccess(list, data)
                }
            }

        }

    }


}
