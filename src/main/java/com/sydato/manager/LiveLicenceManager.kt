/*
 * Fetches a live-streaming licence from the server, installs it into TXLiveBase and TXUGCBase,
 * then polls until TXLiveBase reports licence info before calling the listener. Both checkLicence
 * overloads show a progress dialog, request a LiveLicenceModel either as a new licence or by room
 * id, and pass a non-null result to handleData; request errors or an empty result show a toast and
 * dismiss the dialog. handleData sets the licence only when none is present, resets checkTimes and
 * starts checkFile, which checks once per second for at most 25 attempts. All paths share the
 * dialog field, which hideDialog clears.
 */
package com.sydato.manager

import android.os.Handler
import android.text.TextUtils

import com.belreren.dialog.ExProgressDialog
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.tencent.rtmp.TXLiveBase
import com.tencent.ugc.TXUGCBase

class LiveLicenceManager {

    private val TAG = "LiveLicenceManager"

    /**
     * Set only when handleData installs a licence; if the SDK already had licence info it stays as
     * before, possibly null.
     */
    private var licenceModel: LiveLicenceModel? = null

    /**
     * Only one dialog is tracked; a second checkLicence call overwrites it, so hideDialog then
     * dismisses only the latest one.
     */
    private var dialog: ExProgressDialog? = null

    /**
     * Returns the cached licenseId, or "" when no model is cached or its id is null or empty.
     */
    fun getLicenseId(): String {

        try {
            licenceModel?.let {
                if (!TextUtils.isEmpty(it.licenseId)) {
                    return it.licenseId!!
                }
            }
        } catch (e: Exception) {

        }
        return ""
    }

    class LiveLicenceModel {
        var licenseId: String? = null
        var licenseUrl: String? = null
        var key: String? = null
    }

    fun checkLicence(listener: IOnSuccessListener) {

        try {
            dialog = ExProgressDialog(PPContext.context)
            PPSafeDialogUtils.showDialogSafely(dialog)
            val p = PPParamSet.JavaParam("/live/liveLicense/getNewLiveLicense",
                    LiveLicenceModel::class.java)
            p.method(PPParamSet.Method.GET)
            // Only debug builds add the licenseId parameter, read from PPCache.
            if (PPBuildConfig.DEBUG) {
                p.put("licenseId", PPCache.getString("Next_LicenceId_CACHE_KEY"))
            }

            // The callback reads the result with the same path string given to JavaParam, since
            // getData is keyed by it.
            PPRequest().excute(PPParamSet(p)) {
                if (it.hasException()) {
                    PPToast.show(it.headExceptionMsg)
                    hideDialog()
                } else {
                    val mLiveLicenceModel = it.getData("/live/liveLicense/getNewLiveLicense") as LiveLicenceModel?
                    if (mLiveLicenceModel != null) {
                        handleData(mLiveLicenceModel, listener)
                    } else {
                        PPToast.show("没有获取到验证数据")
                        hideDialog()
                    }
                }
            }
        } catch (e: Exception) {
            // Catches exceptions raised while building or sending the request, not ones thrown
            // later inside the callback.
            hideDialog()
            PPToast.show(e.toString())
        }

    }

    fun checkLicence(roomId:String,listener: IOnSuccessListener) {

        try {
            dialog = ExProgressDialog(PPContext.context)
            PPSafeDialogUtils.showDialogSafely(dialog)
            val p = PPParamSet.JavaParam("/live/liveLicense/getLiveLicenseByRoomId",
                    LiveLicenceModel::class.java)
            p.method(PPParamSet.Method.GET)
            // roomId is sent unchanged, with no check for an empty value.
            p.put("roomId",roomId)

            PPRequest().excute(PPParamSet(p)) {
                if (it.hasException()) {
                    PPToast.show(it.headExceptionMsg)
                    hideDialog()
                } else {
                    val mLiveLicenceModel = it.getData("/live/liveLicense/getLiveLicenseByRoomId") as LiveLicenceModel?
                    if (mLiveLicenceModel != null) {
                        handleData(mLiveLicenceModel, listener)
                    } else {
                        PPToast.show("没有获取到验证数据")
                        hideDialog()
                    }
                }
            }
        } catch (e: Exception) {
            hideDialog()
            PPToast.show(e.toString())
        }

    }

    private fun hideDialog(){
        // Clearing the field makes repeated calls harmless once the dialog is gone.
        dialog?.let {
            PPSafeDialogUtils.dismissDialogSafely(it)
            dialog = null
        }
    }

    private fun handleData(model: LiveLicenceModel, listener: IOnSuccessListener) {
        // The licence is set only when the SDK reports no licence info; otherwise the existing one
        // is kept and licenceModel is left unchanged.
        if (TextUtils.isEmpty(TXLiveBase.getInstance().getLicenceInfo(PPContext.context))) {
            PPLog.d(TAG, "初始化Licence")
            TXLiveBase.getInstance().setLicence(PPContext.context, model.licenseUrl, model.key)
            TXUGCBase.getInstance().setLicence(PPContext.context, model.licenseUrl, model.key)
            PPLog.d(TAG, "licenseId = " + model.licenseId)
            PPLog.d(TAG, "licenseUrl = " + model.licenseUrl)
            licenceModel = model
        } else {
            PPLog.d(TAG, "Licence信息一致，无需处理，直接使用")
        }
        // Reset so every successful fetch gets a fresh run of 25 checks.
        checkTimes = 0
        checkFile(listener)
    }


    private var checkTimes: Int = 0

    private fun checkFile(listener: IOnSuccessListener) {
        PPLog.d(TAG, "检查licenceInfo")
        // Pre-increment trace: calls 1 to 25 each check, call 26 makes checkTimes 26 and gives up,
        // roughly 25 seconds after the first check.
        if (++checkTimes > 25) {
            PPLog.d(TAG, "已检查了25次, 没有licenceInfo")
            PPToast.show("请重试")
            hideDialog()
            return
        }
        if (!TextUtils.isEmpty(TXLiveBase.getInstance().getLicenceInfo(PPContext.context))) {
            PPLog.d(TAG, "存在licenceInfo，回调")
            listener.onSuccess()
            hideDialog()
        } else {
            // Handler() uses the calling thread's Looper, so each repeat check runs on the same
            // thread one second later.
            Handler().postDelayed({ checkFile(listener) }, 1000)
        }
    }


    interface IOnSuccessListener {
        fun onSuccess()
    }

    companion object {

        /**
         * The getter creates the instance on first read without any locking.
         */
        private var instance: LiveLicenceManager? = null
            get() {
                if (field == null) {
                    field = LiveLicenceManager()
                }
                return field
            }

        /**
         * Never null here, because the getter of instance creates the object when it is missing.
         */
        fun get(): LiveLicenceManager {
            return instance!!
        }

    }
}
