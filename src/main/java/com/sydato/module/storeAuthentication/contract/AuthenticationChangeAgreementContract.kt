/*
 * Fetches the rule text for a store change application and passes it to the view. The presenter
 * builds a GET request to the store-regulation endpoint with the fixed unique code
 * "storeChangeApply" and sends it through its own request object. On success the parsed rules bean
 * goes to the view; on failure only a toast is shown.
 */
package com.sydato.module.storeAuthentication.contract

import com.galvito.pilaipiwang.model.shop.ShopRulesBean
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast

class AuthenticationChangeAgreementContract{

    interface IView: IBaseView {
        fun onShowAgreementData(data: ShopRulesBean)
    }

    class Presenter(view: IView): IBasePresenter<IView>(view){
        private val mRequest = PPRequest()

        fun loadAgreementData(){
            val params = PPParamSet.JavaParam(JavaUrl.STORE_REGULATION, ShopRulesBean::class.java)
            params.method(PPParamSet.Method.GET)
            params.put("uniqueCode","storeChangeApply")

            mRequest.excute(PPParamSet(params)) {
                if(it.hasException()){
                    PPToast.show(it.headExceptionMsg)
                }else{
                    val data = it.getData<ShopRulesBean>(JavaUrl.STORE_REGULATION)
                  // When the response parses to null, nothing reaches the view and no toast
                  // appears, so the screen keeps what it already shows.
                  data?.let { os ->
                      mView.onShowAgreementData(os)
                  }
                }
            }

        }

    }
}
