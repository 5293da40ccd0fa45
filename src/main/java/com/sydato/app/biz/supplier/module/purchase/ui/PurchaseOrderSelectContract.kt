/*
 * Backs the order-picking list: it pages through choosable orders using a cursor and filter state,
 * then checks that the chosen orders have preview goods before opening the edit screen. Filters
 * set through the accessor pairs take effect on the next request. A generation counter lets a
 * refresh discard replies to earlier requests, and pages that come back empty while more remain
 * are skipped automatically.
 */
package com.sydato.app.biz.supplier.module.purchase.ui

import com.sydato.app.biz.supplier.module.purchase.model.ChoseOrderModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast

class PurchaseOrderSelectContract {
    interface IView: IBaseView {
        fun onShowChoosableOrderListData(replace:Boolean, list:List<ChoseOrderModel.OrderItemModel>?)
        fun onStartEditActivity(orderIdList:ArrayList<String>)
    }

    class Presenter(view: IView): IBasePresenter<IView>(view) {
        private val mRequest = PPRequest()

        /**
         * Filter and sort state read by every list request; changing it does nothing until
         * refreshData or loadMoreData sends a new request.
         */
        private var mPayTimeSortByOder = true
        private var mSearchGoodsName:String? = null
        private var mSearchGoodsSn:String? = null
        private var mStartTime:String? = null
        private var mEndTime:String? = null

        fun getMPayTimeSortByOder():Boolean{
            return mPayTimeSortByOder
        }

        fun setMPayTimeSortByOder(payTimeSortByOder:Boolean){
            mPayTimeSortByOder = payTimeSortByOder
        }

        fun getMSearchGoodsName():String?{
            return mSearchGoodsName
        }

        fun setMSearchGoodsName(searchGoodsName:String?){
            mSearchGoodsName = searchGoodsName
        }

        fun getMSearchGoodsSn():String?{
            return mSearchGoodsSn
        }

        fun setMSearchGoodsSn(searchGoodsSn:String?){
            mSearchGoodsSn = searchGoodsSn
        }

        fun getMStartTime():String?{
            return mStartTime
        }

        fun setMStartTime(startTime:String?){
            mStartTime = startTime
        }

        fun getMEndTime():String?{
            return mEndTime
        }

        fun setMEndTime(endTime:String?){
            mEndTime = endTime
        }

        /**
         * Paging cursor taken from the last reply's nextOrderId; null means the next request
         * fetches the first page.
         */
        private var mLastOrderId:String? = null

        /**
         * Bumped on each refresh so that responses to requests sent before it are ignored.
         */
        private var mLoadGeneration = 0

        /**
         * Clearing the cursor makes the reply replace the list, and bumping the generation drops
         * any reply still in flight.
         */
        fun refreshData(){
            mLastOrderId = null
            mLoadGeneration++
            loadData(null)
        }

        fun loadMoreData(){
            loadData(null)
        }

        private fun loadData(originalReplace:Boolean?){
            // Captured when the request is sent, so the reply can tell whether a refresh has
            // happened since.
            val generation = mLoadGeneration
            val p1 = StoreSaasApi.createChoiceOrderListParam(
                lastOrderId = mLastOrderId,
                payTimeSortByOrder = mPayTimeSortByOder,
                goodsName = mSearchGoodsName,
                goodsSn = mSearchGoodsSn,
                startTime = mStartTime,
                endTime = mEndTime)
            mRequest.excute(PPParamSet(p1)){
                if(generation != mLoadGeneration) return@excute
                if(it.hasException()){
                    mView.showToast(it.headExceptionMsg)
                }

                // Read before the cursor is updated below, so a first-page reply replaces and
                // later pages append. A recursive call passes its flag on, so a refresh stays a
                // replace across skipped pages. Example: a refresh returns an empty list with
                // nextOrderId B and end false, so loadData(true) fetches from B and still
                // replaces.
                val replace = originalReplace?:(mLastOrderId==null)
                val data = it.getData<ChoseOrderModel>(p1.tag)
                when{
                    // A missing body is still reported to the view, with a null list.
                    data == null -> mView.onShowChoosableOrderListData(replace, null)
                    else -> {
                        mLastOrderId = data.nextOrderId
                        // Only an explicit end of true stops paging; null counts as more to come.
                        val hasMore = (data.end != true)
                        val list = data.orderList?:emptyList()
                        when{
                            // empty page while more remain: fetch the next one
                            mLastOrderId!=null && list.isEmpty() && hasMore->loadData(replace)
                            else -> mView.onShowChoosableOrderListData(replace, list)
                        }
                    }
                }
            }
        }

        /**
         * Opens the edit screen only when the preview has at least one goods item; an empty or
         * null result just closes the dialog.
         */
        fun getGoodsData(orderIdList:ArrayList<String>){
            mView.showLoadingDialog()
            val p1 = StoreSaasApi.createPurchasePreviewGoodsParam(orderIdList)
            mRequest.excute(PPParamSet(p1)){
                mView.dismissLoadingDialog()
                when{
                    it.hasException() ->{
                        PPToast.show(it.headExceptionMsg)
                    }
                    else->{
                        val model = it.getData<ArrayList<*>>(p1.tag)
                        if(model!=null && model.isNotEmpty()){
                            mView.onStartEditActivity(orderIdList)
                        }
                    }
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
        }
    }
}
