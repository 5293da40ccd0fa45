/*
 * Collects platform-rule feedback made of a 10–200 character text and up to three pictures or
 * videos, and submits it through request "7028". Tapping the add slot asks for camera permission
 * and opens MediaPicker; onActivityResult and the grid's delete callback both replace mSelectList,
 * which holds the selected files. Submitting validates the text and shows a loading dialog, then
 * either uploads the selected files through PPObs and posts the returned URLs, or posts the text
 * alone. onDestroy clears the picker cache and releases the video editor if one exists.
 */
package com.galvito.pilaipiwang.ui.activity.mine

import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.ui.activity.seller.riskcontrol.AddImageGridView
import com.galvito.pilaipiwang.ui.activity.seller.riskcontrol.UpComplaintBean
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.ppbase.utils.PermissionsUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tencent.ugc.TXVideoEditConstants
import com.tencent.ugc.TXVideoEditer
import com.zenvenor.mediapick.MediaPicker
import com.zenvenor.mediapick.entity.MediaEntity

/**
 * 平台规则反馈
 */
class RuleFeedbackActivity : PPBaseActivity(), TXVideoEditer.TXVideoGenerateListener {
    lateinit var mAddIamgeView: AddImageGridView
    lateinit var mEtReason: EditText
    var mTXVideoEditer: TXVideoEditer? = null
    /**
     * Compared with the size of mUpBean.proofList in onGenerateComplete.
     */
    var mVideoSize: Int = 0
    /**
     * Sent to MediaPicker.forResult and matched again in onActivityResult.
     */
    var REQUEST_PHOTO_CODE = 1
    var request = PPRequest()
    var mUpBean: UpComplaintBean = UpComplaintBean()
    /**
     * 用来显示选中的文件
     */
    private val mSelectList: ArrayList<MediaEntity> = ArrayList()

    /**
     * Caps both the grid's image count and the picker's selection count, so the two limits stay
     * equal.
     */
    val mSelectUrlNum = 3

    override fun initView() {
        initImmersionBar()
        onNewIntent(intent)
        mAddIamgeView = findViewById(R.id.add_iamge_view)
        mAddIamgeView.setTips("上传图片/视频")
        mAddIamgeView.setMaxImgCount(mSelectUrlNum)
        mAddIamgeView.setOnAddImageClicklister(object : AddImageGridView.OnAddImageClicklister {
            override fun addImageList() { // 添加图片
                checkPermissions()
            }

            override fun deteleImage(
                delImg: String,
                deteleUrlList: List<MediaEntity>
            ) { // 删除
                // The callback passes the entries that remain, so replacing mSelectList keeps the
                // upload paths and the picker's preselection in step with the grid.
                mSelectList.clear()
                if (!ArrayUtil.isEmpty(deteleUrlList)) {
                    mSelectList.addAll(deteleUrlList)
                }
            }
        })
        mEtReason = findViewById(R.id.et_reason)
        findViewById<PUIRoundTextView>(R.id.pui_submit).setOnClickListener {
            submitData()
            // Tracking runs after submitData, including when validation rejects the input.
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        MediaPicker.clearCache(this)
        // Listeners are detached before cancel and release, and the field is nulled so this block
        // runs at most once.
        if (mTXVideoEditer != null) {
            mTXVideoEditer!!.setThumbnailListener(null)
            mTXVideoEditer!!.setVideoProcessListener(null)
            mTXVideoEditer!!.cancel()
            mTXVideoEditer!!.release()
            mTXVideoEditer = null
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

    }

    override fun attachLayoutRes(): Int {
        return R.layout.activity_rule_feedback
    }


    fun checkPermissions() {
        // The picker opens only from the permission callback, never directly from the add button.
        PermissionsUtils.requestCameraPermissions(
            this
        ) { addPictrue() }
    }


    private fun addPictrue() {
        // Passing mSelectList preselects the current files, so reopening the picker edits the
        // existing selection instead of adding to it.
        MediaPicker.create(this)
            .setMaxPickNum(mSelectUrlNum)
            .setMediaType(3)
            .setSelectUrl(mSelectList)
            .forResult(REQUEST_PHOTO_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == REQUEST_PHOTO_CODE) {
            // A null result leaves the selection untouched; a non-null one replaces it wholesale,
            // and the grid is refilled from it.
            val list: List<MediaEntity>? = MediaPicker.obtainMediaResults(data)
            if (list != null) {
                mSelectList.clear()
                mSelectList.addAll(list)
                mAddIamgeView.addImageList(mSelectList)
            }
        }
    }

    private fun submitData() {
        // Empty text and out-of-range length show the same toast: 9 characters is rejected, 10 and
        // 200 pass, 201 is rejected.
        if (TextUtils.isEmpty(mEtReason.text.toString())) {
            PPToast.show("请填写10-200字。")
            return
        }
        var proveContent = mEtReason.text.toString()
        if (proveContent.length !in 10..200) {
            PPToast.show("请填写10-200字。")
            return
        }
        showLoadingDialog("请稍候...")
        // The media upload path runs only when the grid reports two or more entries, but the file
        // paths themselves come from mSelectList through getMediaList.
        if (!ArrayUtil.isEmpty(mAddIamgeView.getAddImageList())
            && mAddIamgeView.getAddImageList().size >= 2
        ) { //最后一个位加号
            //自定义OBS上传图片
            upFildImg(getMediaList())
        } else {
            // Posts without the "img" field, because upLoadData skips it when given null.
            upLoadData(null)
        }
    }

    private fun getMediaList(): ArrayList<String> {
        val mList: ArrayList<String> = ArrayList()
        for (bean in mSelectList) {
            mList.add(bean.path)
        }
        return mList
    }

    override fun onGenerateProgress(progress: Float) {

    }

    override fun onGenerateComplete(result: TXVideoEditConstants.TXGenerateResult?) {
        if (result == null) {
            return
        }
        if (result.retCode == TXVideoEditConstants.GENERATE_RESULT_OK) {
            // This runs only when proofList is non-empty and its size equals mVideoSize; then
            // every entry with proofType 1 gets its videoUrl copied into proofUrl.
            if (mUpBean.proofList.size != 0 && mVideoSize == mUpBean.proofList.size) {
                for (bean in mUpBean.proofList) {
                    if (bean.proofType == 1) bean.proofUrl = bean.videoUrl
                }
            }
        }
    }

    /**
     * 自定义OBS上传
     */
    fun upFildImg(imageList: ArrayList<String>) {
        // URLs are collected in the order the success callbacks arrive, and a null accessUrl is
        // stored as an empty string.
        val results = ArrayList<String>()
        PPObs.getInstance().excute(
            imageList,
            PPObsEnum.ObsScenario.USER,
            PPObsEnum.PathPrefix.USER_OPINION,
            object : IPPObsListener {
                override fun onUploadSuccess(result: PPObsResult) {
                    results.add(result.accessUrl ?: "")
                }

                override fun onUploadFail(result: PPObsResult) {
                    PPLog.e(
                        "ComplaintActivity",
                        result.srcPath
                    )
                    // Each failed file shows a toast and hides the loading dialog.
                    showToast("图片上传失败")
                    dismissLoadingDialog()
                }

                override fun onUploadComplete(
                    isAllSuccess: Boolean,
                    urlList: ArrayList<PPObsResult>
                ) {
                    // Submission continues only when every file succeeded, so a single failure
                    // stops the whole request.
                    if (isAllSuccess) {
                        upLoadData(results)
                    }
                }
            })
    }

    /**
     * 用来上传数据
     */
    fun upLoadData(urls: List<String>?) {
        var proveContent = mEtReason.text.toString()//说明
        // Tells the response parser to read the "7028" result as ResultData<Boolean?>.
        val typeToken = object : TypeToken<ResultData<Boolean?>?>() {}.type
        val addSuggestParam = PPParamSet.PhpParam("7028", typeToken)
        addSuggestParam.put("content", proveContent)
        addSuggestParam.put("add_source", "平台规则反馈")
        if (urls != null) {
            addSuggestParam.put("img", urls)
        }
        val userInfo = AccountManager.getInstance().user
        // user_id and token are added only when a user is logged in; otherwise the request is sent
        // without them.
        if (userInfo != null) {
            addSuggestParam.put("user_id", userInfo.userId)
            addSuggestParam.put("token", userInfo.token)
        }
        request.excute(PPParamSet(addSuggestParam)) { response ->
            dismissLoadingDialog()
            // The loading dialog is already dismissed above, so an error only needs the toast.
            if (response.hasException()) { //有异常
                showToast(response.headExceptionMsg)
                return@excute
            }
            val result =
                response.getData("7028") as ResultData<Boolean?>?
            result?.let {
                showToast("提交成功")
                finish()
            }
        }
    }
}
