/*
 * Presenter logic for the seller's pre-live screen: it checks whether the store may start live
 * from PC, loads the prepared goods count and the live notice, saves a notice, and starts a live
 * session. Each action sends one request through the shared mRequest and reports the outcome to
 * IView from the response callback. Starting live is two-staged: the start request is sent only
 * after checkAndSetLiveLicense reports success, and it carries the push URL from that step. The
 * loading dialog shown before the license step is dismissed both in the license-failure branch and
 * in the start request's callback.
 */
package com.galvito.pilaipiwang.contract.live

import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.live.LiveGoodsSortModel
import com.galvito.pilaipiwang.model.live.StartLiveBean
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.IBasePresenter
import com.sydato.app.bundle.base.ui.mvp.IBaseView
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.manager.V2LiveLicenseManager
import com.sydato.net.LiveApi

class SellerLivePrepareContract {
    interface IView : IBaseView {
        //商品数量
        fun onShowGoodsCount(count: Int)
        //开播结果
        fun onStartLiveComplete(roomId: String?, pullUrl: String?)
        //可以PC开播
        fun onPcLiveTypeEnabled(pcLiveEnable: Boolean)
        //显示直播公告
        fun onShowLiveNotice(content: String?)
        //显示错误弹框
        fun onShowErrorDialog(title: String?, message: String?)
    }

    class Presenter(view: IView) : IBasePresenter<IView>(view) {
        /**
         * One PPRequest instance is reused by every request this presenter sends.
         */
        private val mRequest = PPRequest()

        //初始化数据
        fun loadInitData() {
            //查询商家直播权限白名单
            val param = LiveApi.createCheckStoreIdExistsWhiteParam(AccountManager .getInstance().store.storeId)
            mRequest.excute(PPParamSet(param)) {
                val result = it.getData<ResultData<Boolean>>(param.tag)
                // A null result, a false result or missing data all come out as false, so PC live
                // stays disabled unless the server explicitly returns true.
                mView.onPcLiveTypeEnabled(result?.result == true)
            }
        }

        /**
         * 开始直播
         * @param isMobileLive 是否手机开播
         */
        fun toStartLive(isMobileLive: Boolean = true) {
            mView.showLoadingDialog()
            //设置直播license
            V2LiveLicenseManager.get().checkAndSetLiveLicense(null, true) { success, pushUrl ->
                if (success) {
                    val param = LiveApi.createStartLiveParam(isMobileLive, pushUrl)
                    mRequest.excute(PPParamSet(param)) {
                        mView.dismissLoadingDialog()
                        if (it.hasException()) {
                            val exception = it.getErrorException(param.tag)
                            // Error code 1005 gets a dialog with no title and the server message
                            // as its body; any other failure only shows the head exception message
                            // as a toast.
                            if (exception?.code == 1005) {//处理挂停播弹框
                                val subTitle = if (exception.message.isNotEmpty()) exception.message else ""
                                mView.onShowErrorDialog(null, subTitle)
                            } else {
                                mView.showToast(it.headExceptionMsg)
                            }
                            return@excute
                        }
                        val response = it.getData<StartLiveBean>(param.tag)
                        // The prohibition check runs before the roomId check, so a banned response
                        // shows the dialog even if it also carries a roomId.
                        if (response?.liveProhibit?.isProhibit == true) {
                            val title = response.liveProhibit.prompt
                            val prohibitReason = response.liveProhibit.prohibitReason
                            val unlockTime = response.liveProhibit.unlockTime
                            //拼接错误字段
                            val subTitle = buildString {
                                append("禁播原因：${prohibitReason.orEmpty()}\n")
                                if (!unlockTime.isNullOrBlank()) {
                                    append("\n")
                                    append("解封时间：$unlockTime")
                                }
                            }
                            mView.onShowErrorDialog(title, subTitle)
                            return@excute
                        }

                        // A null response also lands here, because response?.roomId is then null.
                        if (response?.roomId.isNullOrBlank()) {
                            mView.showToast("开播失败：roomId invalid")
                            return@excute
                        }
                        // The pull URL is always passed as an empty string.
                        mView.onStartLiveComplete(response?.roomId, "")
                    }
                } else {
                    mView.dismissLoadingDialog()
                    mView.showToast("开播license设置失败，请重试或联系平台客服")
                }
            }
        }

        /**
         * 获取直播商品ids
         */
        fun getLiveGoodsIds() {
            val param = LiveApi.createPreparedRoomUpGoodsIds()
            mRequest.excute(PPParamSet(param)) {
                val response = it.getData<LiveGoodsSortModel>(param.tag)
                // A missing response sends nothing to the view, so any count already shown is left
                // unchanged.
                if (response != null) {
                    // A null or empty list sends a count of 0, so the view drops a count it had.
                    mView.onShowGoodsCount(response.goodsSortModelList?.size ?: 0)
                }
            }
        }

        /**
         * 获取直播公告
         */
        fun getLiveNotice() {
            val param = LiveApi.createSettingLiveNotice()
            mRequest.excute(PPParamSet(param)) {
                if (it.hasException()) {
                    // Errors here go straight to PPToast rather than to the view's showToast.
                    PPToast.show(it.headExceptionMsg)
                    return@excute
                }
                val response = it.getData<String>(param.tag)
                //显示公告
                if (response.isNullOrEmpty()) return@excute
                mView.onShowLiveNotice(response)
            }
        }

        /**
         * 保存直播公告
         * @param content 公告内容
         */
        fun saveLiveNotice(content: String) {
            val param = LiveApi.createLiveNotice(content)
            mRequest.excute(PPParamSet(param)) { response ->
                if (response.hasException()) {
                    PPToast.show(response.headExceptionMsg)
                    return@excute
                }
                // Both null and false count as failure; the view is then left unchanged and no
                // message is shown.
                val isSuccess = response.getData<Boolean>(param.tag) == true
                if (isSuccess) {
                    //显示公告
                    mView.onShowLiveNotice(content)
                }
            }
        }
    }
}
