/*
 * Drives the screen for changing a store's authentication. It loads the store's authentication
 * list, takes the first record and loads its detail. It then serves the change steps: a check
 * before the change, fetching the store phone for a code dialog, and checking the entered code.
 * Every request goes through one shared request object, and each result goes to the view through
 * its own callback. The list and the chosen record are kept in public fields so later detail loads
 * can find the entry by id. Nothing here enforces the order of the steps, and each method can be
 * called on its own.
 */
package com.sydato.module.storeAuthentication.contract

import com.galvito.pilaipiwang.model.shop.StoreStatusBean
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.storeAuthentication.bean.AuthenticationChangeVerification
import com.sydato.module.storeAuthentication.bean.AuthenticationInfoData
import com.sydato.module.storeAuthentication.bean.AuthenticationListData
import com.sydato.module.storeAuthentication.bean.AuthenticationStorePhoneData

class AuthenticationChangeContract {

    interface IView: IBaseView {

        fun onShowNetError()
        fun onShowNotData()
        fun onShowContent(data: StoreStatusBean?)
        fun onShowVerificationDialog(authenticationChangeVerification: AuthenticationChangeVerification)
        fun onShowPhoneCodeDialog(authenticationStorePhoneData: AuthenticationStorePhoneData)
        fun onVerifyCodeSuccess(activityCode: Int)
    }

    class Presenter(view: IView): IBasePresenter<IView>(view){

        private val mRequest: PPRequest = PPRequest()
        /**
         * Holds the last non-empty list from loadAuthenticationList. It stays null until that call
         * succeeds, and until then loadAuthenticationDetail cannot set mChooseAuthenticationData.
         */
        var mAuthenticationListData: List<AuthenticationListData>? = null
        /**
         * Set by loadAuthenticationDetail to the list entry whose id matches. When no entry
         * matches, it keeps its previous value rather than being cleared.
         */
        var mChooseAuthenticationData: AuthenticationListData? = null
        /**
         * Replaced by every successful detail response, including with null when the response
         * carries no data.
         */
        var mChooseAuthenticationInfoData: StoreStatusBean? = null
        /**
         * 获取认证列表数据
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
                    // A null or empty list shows the no-data state and leaves
                    // mAuthenticationListData unchanged from any earlier load.
                    if(data.isNullOrEmpty()){
                        mView.onShowNotData()
                    }else{
                        mAuthenticationListData = data
                        //取第一条认证记录加载详情
                        val id = data[0].id
                        // Only the first entry's detail loads on its own. With a list [A, B], A is
                        // loaded, and B is reached only by calling loadAuthenticationDetail with
                        // B's id.
                        loadAuthenticationDetail(id)
                    }
                }
            }
        }

        /**
         * 根据认证ID获取详情信息
         */
        fun loadAuthenticationDetail(authenticationId: String){
            val user = AccountManager.getInstance().user
            mAuthenticationListData?.let {
                if(it.isNotEmpty()){
                    // The loop scans the whole list without stopping early, so if ids repeat, the
                    // last matching entry becomes the chosen one.
                    it.forEach { it1->
                        if(it1.id == authenticationId){
                            mChooseAuthenticationData = it1
                        }
                    }
                }
            }

            // The detail request is sent whether or not the id matched a cached entry.
            val requestParam = PPParamSet(StoreServerApi.createParamAuthenticationDetail(user.storeId, authenticationId))
            mRequest.excute(requestParam){
                if(it.hasException()){
                    mView.showToast(it.headExceptionMsg)
                    mView.onShowNetError()
                }else{
                    mChooseAuthenticationInfoData = it.getData(JavaUrl.STORE_QUERYINFO)
                    mChooseAuthenticationInfoData?.let { os ->
                        mView.onShowContent(os)
                    }?: run {
                        mView.onShowNotData()
                    }
                }
            }
        }

        /**
         * 点击变更按钮后发起校验
         */
        fun verificationBeforeChange(){
            mView.showLoadingDialog()
            val requestParam = PPParamSet(StoreServerApi.createParamAuthenticationChangeVerification())

            mRequest.excute(requestParam){
                // The loading dialog is dismissed before the branch, so it closes on both failure
                // and success.
                mView.dismissLoadingDialog()
                if(it.hasException()){
                    mView.showToast(it.headExceptionMsg)
                }else{
                    val data = it.getData<AuthenticationChangeVerification>(JavaUrl.STORE_CHANGE_VERIFICATION)
                    // A null verification result opens no dialog and shows no toast, so the user
                    // only sees the loading dialog close.
                    data?.let { os ->
                        mView.onShowVerificationDialog(os)
                    }
                }
            }
        }

        /**
         * 获取验证码信息弹窗
         */
        fun getStorePhone(){
            mView.showLoadingDialog()
            val user = AccountManager.getInstance().user
            val requestParam = PPParamSet(StoreServerApi.createParamAuthenticationGetStorePhone(user.storeId))
            mRequest.excute(requestParam){
                mView.dismissLoadingDialog()
                if(it.hasException()){
                    mView.showToast(it.headExceptionMsg)
                }else{
                    val data = it.getData<AuthenticationStorePhoneData>(JavaUrl.STORE_GET_STORE_PHONE)
                    data?.let { os ->
                        mView.onShowPhoneCodeDialog(os)
                    }
                }
            }
        }

        /**
         * 校验验证码
         */
        fun verifyCode(code: String){
            mView.showLoadingDialog()
            val user = AccountManager.getInstance().user
            // The code is sent exactly as given, with no local check for an empty or malformed
            // value.
            val requestParam = PPParamSet(StoreServerApi.createParamAuthenticationVerifyCode(user.storeId, code))
            mRequest.excute(requestParam){
                mView.dismissLoadingDialog()
                if(it.hasException()){
                    mView.showToast(it.headExceptionMsg)
                }else{
                    val data = it.getData<AuthenticationInfoData>(JavaUrl.STORE_VERIFY_CODE)
                    // Only the response's activityCode reaches the view; the rest of the parsed
                    // data is dropped.
                    data?.let { os ->
                        mView.onVerifyCodeSuccess(os.activityCode)
                    }
                }
            }
        }
    }
}
