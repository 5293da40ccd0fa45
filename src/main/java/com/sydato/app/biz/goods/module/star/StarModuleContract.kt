/*
 * Pairs the subject page's view callbacks with a presenter that sends all its requests through one
 * PPRequest. loadInitData stores the subject id, fetches the detail and the new-user coupons in
 * one batch, and passes both to the view. It then fetches the categories in the background.
 * showCateDialog reads the cached category list. receiveCoupon claims coupons and passes the first
 * returned one back to the view. Category loading does nothing until loadInitData has stored a
 * subject id.
 */
package com.sydato.app.biz.goods.module.star

import com.sydato.app.biz.goods.model.coupon.CouponModel
import com.sydato.app.biz.goods.model.star.NewUserCouponModel
import com.sydato.app.biz.goods.model.star.SubjectGoodsCateModel
import com.sydato.app.biz.goods.model.star.SubjectModel
import com.sydato.app.biz.goods.net.ActivityApi
import com.sydato.app.biz.goods.net.CouponApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast

class StarModuleContract {
    interface IView : IBaseView {
        fun onUpdateImmersionBar()//更新沉浸式状态栏
        fun onShowSubjectDetailData(subjectModel: SubjectModel?)
        fun onShowCouponData(couponList: ArrayList<NewUserCouponModel>?)
        fun onRefreshCouponData(data: NewUserCouponModel)
        fun onClickSortNaviView(index: Int)
        fun onShowGoodsCateDialog(cateList: List<SubjectGoodsCateModel>?)
        fun onListScrollChanged(newState: Int)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        private val mRequest = PPRequest()
        /**
         * Cached category list. It stays null until a category response arrives, and once set,
         * showCateDialog reuses it instead of sending another request.
         */
        private var mGoodsCateList: List<SubjectGoodsCateModel>?=null

        private var mSubjectId: String? = null

        fun loadInitData(subjectId:String) {
            mSubjectId = subjectId
            val p_subjectDetail = ActivityApi.createSubjectDetailParam(mSubjectId!!)
            val p_subjectCoupon = ActivityApi.createSubjectNewExclusiveCouponList(mSubjectId!!)
            // Both params go into one PPParamSet, so the detail and coupon results arrive in the
            // same callback and each is read back by its own tag.
            val paramSet = PPParamSet(p_subjectDetail)
            paramSet.addParam(p_subjectCoupon)
            mRequest.excute(paramSet) {
                    getMView().onShowSubjectDetailData(
                        it.getData(p_subjectDetail.tag) as SubjectModel?)
                    mView.onShowCouponData(
                        it.getData(p_subjectCoupon.tag) as ArrayList<NewUserCouponModel>?)
                }
            //预加载分类数据
            loadGoodsCateData(false)
        }

        fun showCateDialog() {
            // On a cache miss, the categories are requested with a loading dialog and the dialog
            // opens when they arrive.
            if (mGoodsCateList != null) {
                mView.onShowGoodsCateDialog(mGoodsCateList)
            }else {
                loadGoodsCateData(true)
            }

        }

        private fun loadGoodsCateData(needShowDialog: Boolean) {
            // Without a subject id from loadInitData no request is sent, so calling showCateDialog
            // before loadInitData shows nothing.
            if (mSubjectId == null) return
            if (needShowDialog)getMView().showLoadingDialog()
            val p_cate = ActivityApi.createSubjectGoodsCateParam(mSubjectId!!)
            mRequest.excute(PPParamSet(p_cate)) {
                // The result is stored even when needShowDialog is false, which is how the
                // background fetch fills the cache. A null result leaves the cache empty, so the
                // next showCateDialog requests again.
                mGoodsCateList = it.getData(p_cate.tag) as List<SubjectGoodsCateModel>?
                if (needShowDialog) {
                    getMView().dismissLoadingDialog()
                    mView.onShowGoodsCateDialog(mGoodsCateList)
                }
            }
        }


        fun receiveCoupon(receiveList: List<CouponModel>, source: Int) {
            // The loading dialog is dismissed first in the callback, so it closes on both the
            // error path and the success path.
            getMView().showLoadingDialog()
            val p_receive = CouponApi.create21051(receiveList,source)
            mRequest.excute(PPParamSet(p_receive)) {
                getMView().dismissLoadingDialog()
                if (it.hasException()) {
                    PPToast.show(it.headExceptionMsg)
                }else {
                    val newCouponList = it.getData(p_receive.tag)
                        as List<NewUserCouponModel>?
                    if (!newCouponList.isNullOrEmpty()) {
                        getMView().onRefreshCouponData(newCouponList[0])
                    }
                }
            }
        }

    }

}
