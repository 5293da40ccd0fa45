/*
 * Loads the subject types offered for a certification change and fetches rule texts on demand.
 * loadSubjectTypeData fills the main content, or switches the view to an error or empty state.
 * loadRegulation fetches the rules for a given unique code. It passes that code back with the
 * content, so the view can match each response to its request.
 */
package com.sydato.module.storeAuthentication.contract

import com.galvito.pilaipiwang.model.shop.ShopRulesBean
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.storeAuthentication.bean.AuthenticationSubjectTypeData

class ShopCertificationChangeContract {

    interface IView: IBaseView{
        fun onShowContent(authenticationSubjectTypeData: AuthenticationSubjectTypeData)
        fun onShowNetError()
        fun onShowNotData()
        fun onShowRegulation(uniqueCode: String,content: String)
    }

    class Presenter(view: IView): IBasePresenter<IView>(view){
        private val mRequest = PPRequest()

        fun loadSubjectTypeData(){
            val requestParam = PPParamSet(StoreServerApi.createParamAuthenticationSubjectType())
            mRequest.excute(requestParam) {
                if(it.hasException()){
                    mView.showToast(it.headExceptionMsg)
                    // A failure shows both a toast and the network-error state, which replaces the
                    // content area.
                    mView.onShowNetError()
                }else{
                    val data = it.getData<AuthenticationSubjectTypeData>(JavaUrl.STORE_QUERY_SUBJECT_TYPE)
                    data?.let { os ->
                        mView.onShowContent(os)
                    }?: run {
                        mView.onShowNotData()
                    }
                }
            }

        }

        /***
         * 根据 uniqueCode 获取规则内容
         */
        fun loadRegulation(uniqueCode: String){
            val requestParam = PPParamSet(StoreServerApi.createParamAuthenticationRegulation(uniqueCode))
            mRequest.excute(requestParam){
                // A failure here only shows a toast and does not change the screen state, unlike a
                // failed subject-type load.
                if(it.hasException()){
                    mView.showToast(it.headExceptionMsg)
                }else{
                    val data = it.getData<ShopRulesBean>(JavaUrl.STORE_REGULATION)
                    // When the response parses to null, no callback is made, so the view gets no
                    // signal for that unique code.
                    data?.let { os ->
                        mView.onShowRegulation(uniqueCode,os.content)
                    }
                }
            }

        }
    }
}
