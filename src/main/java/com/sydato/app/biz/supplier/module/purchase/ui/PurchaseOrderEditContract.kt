/*
 * Drives the purchase-order edit screen: it loads preview goods and valid suppliers for the chosen
 * order IDs, then creates the order as a server-side async job and polls that job's status.
 * createOrder obtains a job ID and then createOrderResult repeats on a one-second Handler delay.
 * The loading dialog stays up across all polls until a final reply arrives. onDestroy cancels the
 * shared request and any pending poll.
 */
package com.sydato.app.biz.supplier.module.purchase.ui

import android.os.Handler
import com.sydato.app.biz.supplier.module.manage.model.SupplierInfoModel
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseCreateAsyncModel
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseOrderCreateModel
import com.sydato.app.biz.supplier.module.purchase.model.PurchaseOrderResultModel
import com.sydato.app.biz.supplier.module.purchase.model.PurchasePreviewGoodsModel
import com.sydato.app.biz.supplier.net.StoreSaasApi
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast

class PurchaseOrderEditContract {
    /**
     * If a loaded list is empty, its callback is not fired, so the view keeps whatever it showed
     * before.
     */
    interface IView:IBaseView {
        fun onShowGoodsList(goodsList:ArrayList<PurchasePreviewGoodsModel>)
        fun onShowSupplierData(supplierList:ArrayList<SupplierInfoModel>)
        fun onShowEmptyLayout()
        fun onShowErrorLayout()
        fun onCreateOrderSuccess(data:PurchaseOrderResultModel)
    }

    class Presenter(view:IView):IBasePresenter<IView>(view) {
        private var mRequest = PPRequest()
        /**
         * Created with no arguments, so it posts to the looper of the thread that builds the
         * presenter; it is used only to delay result polls.
         */
        private val mHandler = Handler()

        /**
         * Empty input shows the empty layout and sends no request; otherwise goods and suppliers
         * are fetched together in one PPParamSet, and each result is read back by its param's tag.
         */
        fun loadData(orderIdList:ArrayList<String>){
            when{
                orderIdList.isEmpty()-> mView.onShowEmptyLayout()
                else->{
                    val p1 = StoreSaasApi.createPurchasePreviewGoodsParam(orderIdList)
                    val p2 = StoreSaasApi.createQueryValidSupplierList()
                    mRequest.excute(PPParamSet(p1, p2)){
                        // A failure in the combined request shows only the error layout, so
                        // neither list is delivered.
                        if(it.hasException()){
                            PPToast.show(it.headExceptionMsg)
                            mView.onShowErrorLayout()
                        }else{
                            it.getData<ArrayList<PurchasePreviewGoodsModel>>(p1.tag)?.also {
                                if(it.isNotEmpty()){
                                    mView.onShowGoodsList(it)
                                }
                            }

                            it.getData<ArrayList<SupplierInfoModel>>(p2.tag)?.also {
                                if(it.isNotEmpty()){
                                    mView.onShowSupplierData(it)
                                }
                            }
                        }
                    }
                }
            }
        }

        /**
         * First step of creation: it only obtains an async job ID, and from then on
         * createOrderResult is responsible for dismissing the dialog.
         */
        fun createOrder(data:PurchaseOrderCreateModel){
            mView.showLoadingDialog()
            val p1 = StoreSaasApi.createPurchaseAsync(data)
            mRequest.excute(PPParamSet(p1)){
                if(it.hasException()){
                    PPToast.show(it.headExceptionMsg)
                    mView.dismissLoadingDialog()
                }else{
                    val model = it.getData<PurchaseCreateAsyncModel>(p1.tag)
                    val asyncId = model?.asyncId
                    when{
                        // A null model, a null ID or a blank ID all end here with a generic
                        // failure toast.
                        asyncId!=null && asyncId.isNotBlank()->{
                            createOrderResult(asyncId)
                        }
                        else->{
                            PPToast.show("请求失败，请重试")
                            mView.dismissLoadingDialog()
                        }
                    }
                }
            }
        }

        /**
         * Polls the job: status 2 is success, 1 means the job is still running, and any other
         * value ends with the server's remark. For example, replies of 1, 1, 2 give three requests
         * about a second apart and one success callback.
         */
        fun createOrderResult(asyncId:String){
            val p1 = StoreSaasApi.createPurchaseAsyncResult(asyncId)
            mRequest.excute(PPParamSet(p1)){
                if(it.hasException()){
                    mView.dismissLoadingDialog()
                    PPToast.show(it.headExceptionMsg)
                }else{
                    val model = it.getData<PurchaseOrderResultModel>(p1.tag)
                    if(model!=null){
                        when(model.status){
                            2->{
                                mView.dismissLoadingDialog()
                                PPToast.show(model.statusRemark)
                                mView.onCreateOrderSuccess(model)
                            }
                            1->{
                                // poll the async result again after a second
                                mHandler.postDelayed({
                                    createOrderResult(asyncId)
                                },1000)
                            }
                            else->{
                                mView.dismissLoadingDialog()
                                PPToast.show(model.statusRemark)
                            }
                        }
                    }else{
                        // Without a model there is no status to act on, so polling stops with only
                        // the dialog closed.
                        mView.dismissLoadingDialog()
                    }
                }
            }
        }

        override fun onDestroy() {
            super.onDestroy()
            mRequest.cancel()
            // Removing every queued message stops a pending poll from firing after the view is
            // gone.
            mHandler.removeCallbacksAndMessages(null)
        }

    }
}
