/*
 * Loads and shows the store's subject authentication information. It first fetches the
 * authentication list. When the list has entries, it shows the top view, requests the first
 * record's subject detail and then separately requests the store review status. Both follow-up
 * requests start from the list callback, one after the other, through the same request object. The
 * id last requested is kept in mAuthenticationId.
 */
package com.sydato.module.storeAuthentication.contract

import com.galvito.pilaipiwang.model.shop.StoreStatusBean
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.net.java.JavaCallbackManager
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.storeAuthentication.bean.AuthenticationListData
import com.sydato.module.storeAuthentication.bean.StoreSubjectDetailModel
import com.sydato.net.StoreApi

class AuthenticationInfoContract {

    interface IView: IBaseView {
        fun onShowData(data: StoreSubjectDetailModel)
        fun onShowNetError()
        fun onShowNotData()
        fun onShowTopViewStatus()
        fun onShowStoreStatusData(data: StoreStatusBean)
    }

    class Presenter(view: IView): IBasePresenter<IView>(view){

        private val mRequest: PPRequest = PPRequest()
        var mAuthenticationListData: List<AuthenticationListData>? = null
        /**
         * Set at the start of loadAuthenticationInfo, before any response, so it holds the
         * requested id even if that request fails. It is an empty string until the first call.
         */
        var mAuthenticationId = ""

        /**
         * 获取列表数据
         */
        fun loadAuthenticationList(){
            val user = AccountManager.getInstance().user
            val requestParam = PPParamSet()
            val itemParam = StoreServerApi.createParamAuthenticationList(user.storeId)
            requestParam.addParam(itemParam)
            mRequest.excute(requestParam) {
                if(it.hasException()){
                    mView.showToast(it.headExceptionMsg)
                    mView.onShowNetError()
                }else{
                    val data = it.getData<List<AuthenticationListData>>(JavaUrl.STORE_QUERYLIST)
                    // A null or empty list shows the no-data state and skips both the subject
                    // request and the status request.
                    if(data.isNullOrEmpty()){
                        mView.onShowNotData()
                    }else{
                        mAuthenticationListData = data
                        //显示view
                        mView.onShowTopViewStatus()
                        //取第一条认证记录加载主体信息
                        val id = data[0].id
                        loadAuthenticationInfo(id)

                        //请求店铺审核状态列表接口
                        loadStoresStatus()

                    }
                }
            }
        }

        private fun loadStoresStatus() {
            //请求店铺审核状态列表接口
            val param = JavaCallbackManager.createQueryStoreStatusParam(false)
            mRequest.excute(PPParamSet(param)) {
                // A failure here only switches to the network-error state, with no toast. A null
                // result is ignored.
                if (it.hasException()) {
                    mView.onShowNetError()
                } else {
                    // The result is read back by the parameter's own tag rather than by a URL
                    // constant.
                    val data = it.getData<StoreStatusBean>(param.tag)
                    data?.let { os ->
                        mView.onShowStoreStatusData(os)
                    }
                }
            }
        }

        /**
         * 根据ID 获取商家主体认证信息
         */
        fun loadAuthenticationInfo(authenticationId: String) {
            mAuthenticationId = authenticationId
            val requestParam = StoreApi.createStoreSubjectDetailParam(authenticationId)
            mRequest.excute(PPParamSet(requestParam)) {
                if (it.hasException()) {
                    mView.onShowNetError()
                } else {
                    // When the data is null, the no-data state is shown, so an existing record
                    // with no subject detail looks the same as an empty list.
                    val data = it.getData<StoreSubjectDetailModel>(requestParam.tag)
                    data?.let { os ->
                        mView.onShowData(os)
                    }?:run {
                        mView.onShowNotData()
                    }
                }
            }
        }
    }
}
