/*
 * Collects a shop's identity-card details and submits them either as a principal certification or,
 * for page type 3, as a profile supplement. onCreate reads the page type, binds the views and
 * starts a batched load of the saved record and the card-type list. For types other than 3 it also
 * starts a store-status query, which sets mStatus and decides whether the payment fields are shown
 * and required. Each card side runs one photo chain: preview dialog, camera permission, image
 * selector, onActivityResult, Luban compression, OBS upload, then a recognition request that fills
 * the matching form fields. upCommitData checks the form, copies it into the shared bean and posts
 * it; on success it opens AuthenticationSuccessActivity and finishes.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.dialog.DialogListBean
import com.galvito.pilaipiwang.model.shop.CardModel
import com.galvito.pilaipiwang.model.shop.LegalCardTypeData
import com.galvito.pilaipiwang.model.shop.MicroCertifcatonBean
import com.galvito.pilaipiwang.model.shop.StoreStatusBean
import com.galvito.pilaipiwang.net.java.JavaCallbackManager
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.ui.dialog.BaseListDialog
import com.galvito.pilaipiwang.ui.dialog.shop.ImagePreviewDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.request.interfaces.IPPApiListener
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PermissionsUtils
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.sydato.ppbase.utils.imageload.LuBanUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.io.File

import me.nereo.multi_image_selector.MultiImageSelectorActivity

import top.zibin.luban.OnCompressListener

class ShopMicroCertificationActivity : BaseActivity() {
    private lateinit var mTopBar: PUITopBar
    private lateinit var mPositiveImage: PUIRoundImageView
    private lateinit var mReverseImage: PUIRoundImageView
    private lateinit var mCardName: EditText
    private lateinit var mCardCode: EditText
    private lateinit var mCardAddress: EditText
    private lateinit var mCardStartTime: EditText
    private lateinit var mCardEndTime: EditText
    private lateinit var mCardType: TextView
    /**
     * Stays null until the batched load response arrives. showCardTypeListDialog and bindView both
     * skip their card-type logic while it is null or empty.
     */
    private var mCardTypeListData: ArrayList<LegalCardTypeData>? = null
    private lateinit var mPhone: EditText
    private lateinit var mAlipay: EditText
    private lateinit var mCommit: TextView
    private lateinit var mRlPositive: RelativeLayout
    private lateinit var mRlReverse: RelativeLayout
    private lateinit var mLlPayLayout: LinearLayout
    private lateinit var mTvPrompt: TextView

    /** 补充手机号码输入框  */
    private lateinit var mLlSupplementPhone: LinearLayout
    private lateinit var mEtSupplementPhone: EditText
    /**
     * Stays false until the store-status response sets it. When true, commit requires mPhone and
     * mAlipay and sends alipayAccount. Page type 3 never sends that query, so the flag stays false
     * there.
     */
    private var mStatus = false

    /** 页面类型 1.主体认证 3 资料补充 */
    private var mPageType = 1
    /**
     * Each code is passed to startActivityForResult and then carried through compression, upload
     * and recognition to pick the card side. 1 means the portrait side and 2 the emblem side.
     */
    var REQUEST_POSITIVE_CODE = 1
    var REQUEST_REVERSE_CODE = 2
    /**
     * An empty string means that side has no uploaded image yet. The value is set by a successful
     * upload or by bindView from the saved record, and commit stops while either URL is empty.
     */
    private var mPositiveUrl = "" //上传人像图片地址
    private var mReverseUrl = "" //上传国徽图片地址

    /**
     * Starts as "1". It is replaced when the user picks from the type dialog or the saved record
     * carries a type, and it is submitted as legalPersonCardType.
     */
    private var mIdentityCardTypeId = "1"//证件类型
    /**
     * Starts empty and is replaced by the loaded record, so server fields that the form never
     * edits, such as storeSubjectId, still go into the submission.
     */
    private var bean = MicroCertifcatonBean()
    /**
     * One request object serves recognition, the initial load and the submission. onDestroy
     * cancels it.
     */
    private val mRequest = PPRequest()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_micro_certification)
        // With no extra the type stays 1. Values other than 1 and 3 take the non-supplement
        // requests but get no title in initView.
        if (intent != null) {
            if (intent.hasExtra("AUTHENTICATION_STATE")) {
                mPageType = intent.getIntExtra(
                    "AUTHENTICATION_STATE",
                    1
                )
            }
        }
        // Must run before any request, because the response callbacks write to these lateinit
        // views.
        initView()
        immersionBar
        // Skipping the status query for the supplement page keeps mStatus false, so the phone and
        // Alipay fields are never required on that page.
        if (mPageType != 3) {
            AuthenticationManager.createQueryStoreStatusParam(true, getStoreStatus)
        }
        loadMicroCretificationData()
    }

    override fun onDestroy() {
        super.onDestroy()
        mRequest.cancel()
    }

    fun initView() {
        // The top bar's id comes from another module's R class, not this app's.
        mTopBar = findViewById<View>(com.sydato.app.biz.store.R.id.topbar) as PUITopBar
        mPositiveImage = findViewById<View>(R.id.pui_positive_image) as PUIRoundImageView
        mReverseImage = findViewById<View>(R.id.pui_reverse_image) as PUIRoundImageView
        mCardName = findViewById<View>(R.id.et_card_name) as EditText
        mCardCode = findViewById<View>(R.id.et_card_code) as EditText
        mCardAddress = findViewById<View>(R.id.et_card_address) as EditText
        mCardStartTime = findViewById<View>(R.id.et_card_start_time) as EditText
        mCardEndTime = findViewById<View>(R.id.et_card_time) as EditText
        mCardType = findViewById<View>(R.id.tv_card_type) as TextView
        mPhone = findViewById<View>(R.id.et_phone) as EditText
        mAlipay = findViewById<View>(R.id.et_alipay) as EditText
        mCommit = findViewById<View>(R.id.pui_tv_commit) as TextView
        mRlPositive = findViewById<View>(R.id.rl_positive) as RelativeLayout
        mRlReverse = findViewById<View>(R.id.rl_reverse) as RelativeLayout
        mLlPayLayout = findViewById<View>(R.id.ll_pay_layout) as LinearLayout
        mTvPrompt = findViewById<View>(R.id.tv_prompt) as TextView
        mLlSupplementPhone = findViewById(R.id.ll_supplement_phone)
        mEtSupplementPhone = findViewById(R.id.et_supplement_phone)
        mCardType.setOnClickListener { v ->
            showCardTypeListDialog()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        mPositiveImage.setOnClickListener { v ->
            setDialog(
                REQUEST_POSITIVE_CODE,
                R.drawable.icon_card_positive,
                "请按照示例图上传“人像面身份证”照片，拍照对焦证件，避免反光，不可遮挡。可清晰显示证件内容，证件四边完全露出。"
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        mReverseImage.setOnClickListener { v ->
            setDialog(
                REQUEST_REVERSE_CODE,
                R.drawable.icon_card_reverse,
                "请按照示例图上传“国徽面身份证”照片，拍照对焦证件，避免反光，不可遮挡。可清晰显示证件内容，证件四边完全露出。"
            )
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // upCommitData runs only when ButtonClickUtils.isFastDoubleClick returns true.
        mCommit.setOnClickListener { v ->
            if (ButtonClickUtils.isFastDoubleClick()) {
                upCommitData()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // The supplement page also shows the extra phone row; upCommitData requires that row only
        // when mPageType is 3.
        when (mPageType) {
            1 -> {
                mTopBar.setTitle("店铺主体认证")
            }
            3 -> {
                mTopBar.setTitle("店铺资料补充")
                mLlSupplementPhone.visibility = View.VISIBLE
            }
        }
    }

    /** 页面功能提示 Dialog  */
    private fun setDialog(requestCode: Int, sampleNamecardfront: Int, textString: String) {
        // sampleNamecardfront is the drawable shown as the example photo. The dialog's upload
        // click asks for camera permission and then closes the dialog.
        val imageDialog = ImagePreviewDialog(this, sampleNamecardfront, textString)
        imageDialog.show()
        imageDialog.setOnTitleClickListener(object : ImagePreviewDialog.OnUpImageClickListener{
            override fun onClick() {
                checkPermissions(requestCode)
                imageDialog.dismiss()
            }

        })
    }

    fun checkPermissions(requestPhotoCode: Int) {
        // addPictrue runs only from the permission callback, so the selector never opens without
        // the permission grant.
        PermissionsUtils.requestCameraPermissions(this) { addPictrue(requestPhotoCode) }
    }

    /*
     * 添加相片
     */
    fun addPictrue(type: Int) {
        // Asks the selector for at most one image with the camera option. The result returns to
        // onActivityResult under the same request code.
        val intent = Intent(this, MultiImageSelectorActivity::class.java)
        intent.putExtra("show_camera", true)
        intent.putExtra("max_select_count", 1)
        intent.putExtra(
            "select_count_mode",
            1
        )
        startActivityForResult(intent, type)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks are ignored. On RESULT_OK the result Intent is assumed non-null, and
        // only the first selected path is used.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_POSITIVE_CODE) {
                val returnDatas = data!!.getStringArrayListExtra("select_result")
                if (returnDatas != null && returnDatas.size > 0) {
                    lubanSize(returnDatas[0], REQUEST_POSITIVE_CODE)
                }
            }
            if (requestCode == REQUEST_REVERSE_CODE) {
                val returnDatas = data!!.getStringArrayListExtra("select_result")
                if (returnDatas != null && returnDatas.size > 0) {
                    lubanSize(returnDatas[0], REQUEST_REVERSE_CODE)
                }
            }
        }
    }

    /**
     * Both branches of onSuccess make the same call, so a request code other than 1 or 2 drops the
     * compressed file. A null file is ignored, and compression errors only show a toast.
     */
    fun lubanSize(photoUrl: String, requestPhotoCode: Int) {
        LuBanUtils.compressionImageSize(this, photoUrl, object : OnCompressListener {
            override fun onStart() {}
            override fun onSuccess(file: File?) {
                if (file != null) {
                    if (requestPhotoCode == REQUEST_POSITIVE_CODE) {
                        upFildImg(file.path, requestPhotoCode)
                    } else if (requestPhotoCode == REQUEST_REVERSE_CODE) {
                        upFildImg(file.path, requestPhotoCode)
                    }
                }
            }

            override fun onError(e: Throwable?) {
                PPToast.show("图片处理失败，请重新选择")
            }

        })
    }

    /** 上传图片  */
    fun upFildImg(data: String, imgType: Int) {

        showLoadingDialog("正在上传，请稍候...", false,false)

        PPObs.getInstance().excute(
            listOf(data),
            PPObsEnum.ObsScenario.STORE_PRIVATE,
            PPObsEnum.PathPrefix.STORE_IDENTITY,
            object : IPPObsListener{
                // Recognition starts right away with the remote URL, while the preview loads the
                // local path. A null accessUrl becomes "", which commit treats as not uploaded.
                override fun onUploadSuccess(result: PPObsResult) {
                    dismissLoadingDialog()
                    loadCardData(result.accessUrl ?: "", imgType) //解析图片
                    if (imgType == REQUEST_POSITIVE_CODE) {
                        mPositiveUrl = result.accessUrl ?: ""
                        Mario.with(this@ShopMicroCertificationActivity).url(data)
                            .into(mPositiveImage)
                    } else if (imgType == REQUEST_REVERSE_CODE) {
                        mReverseUrl = result.accessUrl ?: ""
                        Mario.with(this@ShopMicroCertificationActivity).url(data)
                            .into(mReverseImage)
                    }
                }

                override fun onUploadFail(result: PPObsResult) {
                    dismissLoadingDialog()
                }

                // Dismisses the loading dialog again after the per-file callbacks and shows a
                // toast only when some upload failed.
                override fun onUploadComplete(isAllSuccess: Boolean, relativeUrlList: ArrayList<PPObsResult>) {
                    if (!isAllSuccess){
                        PPToast.show("图片上传失败")
                    }
                    dismissLoadingDialog()
                }

            }
        )
    }

    /** 加载证件类型List  */
    private fun showCardTypeListDialog() {
        // No dialog appears until the card-type list has loaded with at least one entry.
        if (mCardTypeListData != null && mCardTypeListData!!.isNotEmpty()) {
            val bean: MutableList<DialogListBean> = ArrayList()
            // Each entry becomes DialogListBean(name, legalPersonCardType). The clicked item's
            // text becomes the label and its id becomes mIdentityCardTypeId.
            for (i in mCardTypeListData!!.indices) {
                bean.add(
                    DialogListBean(
                        mCardTypeListData!![i].name,
                        mCardTypeListData!![i].legalPersonCardType
                    )
                )
            }
            /** (显示证件类型选择框)  */
            val listDialog = BaseListDialog(this)
            // The cast holds because the list was created as an ArrayList.
            listDialog.onLoadBean(bean as ArrayList<DialogListBean>)
            listDialog.setTitle("身份证类型")
            listDialog.setOnItemClickListener { position, item ->
                mCardType.text = item.text
                mIdentityCardTypeId = item.id
                listDialog.dismiss()
            }
            listDialog.show()
        }
    }

    /** 识别身份证图片  */
    private fun loadCardData(idCardUrl: String, imgType: Int) {
        val isIdCardFront = imgType == REQUEST_POSITIVE_CODE
        val param: PPParamSet.Param = JavaCallbackManager.createIdentifyIDCardParam(
            idCardUrl,
            isIdCardFront
        )
        // The response type is chosen by isIdCardFront, which decides both which data key is read
        // and which fields are filled or cleared.
        mRequest.excute(
            PPParamSet(param),
            IPPApiListener { response: PPResponse ->
                val isError = response.hasException()
                // On failure the upload placeholder for that side is shown again and only the
                // fields that side fills are cleared, so the user can upload it again.
                if (isError) {
                    //此类错误 用户重传图片
                    if (isIdCardFront) {
                        mRlPositive.visibility = View.VISIBLE
                        mCardName.setText("")
                        mCardCode.setText("")
                        mCardAddress.setText("")
                    } else {
                        mRlReverse.visibility = View.VISIBLE
                        mCardStartTime.setText("")
                        mCardEndTime.setText("")
                    }
                    val errorString: String = response.headExceptionMsg
                    showToast(errorString)
                    return@IPPApiListener
                }
                if (isIdCardFront) {
                    //识别人像
                    val bean =
                        response.getData(JavaUrl.STORE_IDCARD) as CardModel?
                    mRlPositive.visibility = View.GONE
                    // A null recognition result sets the fields to empty. The address copied into
                    // this.bean is overwritten from mCardAddress at commit.
                    mCardName.setText(bean?.name)
                    mCardCode.setText(bean?.namidNume)
                    mCardAddress.setText(bean?.address)
                    bean?.let {
                        this.bean.legalPersonCardAddress = it.address
                    }
                    ImageUtils.loadImageWithGlide(this, mPositiveImage, bean?.imgUrl)
                } else {
                    //识别国徽
                    val bean =
                        response.getData(JavaUrl.STORE_IDCARDBACK) as CardModel?
                    mRlReverse.visibility = View.GONE
                    val validDate: String? = bean?.validDate
                    // Example: "2015.06.01-2035.06.01" splits on "-" into "2015.06.01" and
                    // "2035.06.01", and the dots become dashes, giving 2015-06-01 and 2035-06-01.
                    // A value without "-" leaves both date fields unchanged.
                    if (!TextUtils.isEmpty(validDate) && validDate!!.contains("-")) {
                        val strList = validDate.split("-").toTypedArray()
                        val startTime = strList[0].replace(".", "-")
                        val endTime = strList[1].replace(".", "-")
                        mCardStartTime.setText(startTime)
                        mCardEndTime.setText(endTime)
                    }
                    ImageUtils.loadImageWithGlide(this, mReverseImage, bean?.imgUrl)
                }
            })
    }

    /** 提交 */
    fun upCommitData() {
        // The checks run in order: name, number, address, start date, end date, then the payment
        // fields when mStatus is true, then the supplement phone, then the two image URLs. The
        // first empty one shows a toast and returns. Fields that already passed stay written in
        // bean.
        if (TextUtils.isEmpty(mCardName.text.toString())) {
            PPToast.show("请填写身份证姓名")
            return
        }
        bean.legalPersonName = mCardName.text.toString()
        if (TextUtils.isEmpty(mCardCode.text.toString())) {
            PPToast.show("请填写身份证号码")
            return
        }
        bean.legalPersonCard = mCardCode.text.toString()
        if (TextUtils.isEmpty(mCardAddress.text.toString())) {
            PPToast.show("请填写身份证地址")
            return
        }
        bean.legalPersonCardAddress = mCardAddress.text.toString()
        if (TextUtils.isEmpty(mCardStartTime.text.toString())) {
            PPToast.show("请填写身份证开始时间")
            return
        }
        bean.legalPersonCardValidTimeBegin = mCardStartTime.text.toString()
        if (TextUtils.isEmpty(mCardEndTime.text.toString())) {
            PPToast.show("请填写身份证结束时间")
            return
        }
        bean.legalPersonCardValidTime = mCardEndTime.text.toString()
        bean.legalPersonCardType = mIdentityCardTypeId
        if (mStatus) {
            if (TextUtils.isEmpty(mPhone.text.toString())) {
                PPToast.show("请填写微信绑定号码")
                return
            }
            bean.mobile = mPhone.text.toString()
            if (TextUtils.isEmpty(mAlipay.text.toString())) {
                PPToast.show("请填写支付宝账号")
                return
            }
            bean.alipayAccount = mAlipay.text.toString()
        }
        // On page type 3 this check runs after the mStatus block, so the value here replaces any
        // mobile taken from mPhone and is the one that gets submitted.
        if (mPageType == 3 && (mEtSupplementPhone.text == null || mEtSupplementPhone.text.isBlank())) {
            PPToast.show("请填写手机号码")
            return
        } else if (mPageType == 3) {
            bean.mobile = mEtSupplementPhone.text.toString()
        }
        if (TextUtils.isEmpty(mPositiveUrl)) {
            PPToast.show("请上传身份证人像图")
            return
        }
        bean.legalPersonPortrait = mPositiveUrl
        if (TextUtils.isEmpty(mReverseUrl)) {
            PPToast.show("请上传身份证国徽图")
            return
        }
        bean.legalPersonNational = mReverseUrl
        // The submit callback dismisses this loading dialog whether the request succeeds or fails.
        showLoadingDialog()
        upMicroCretificationData(bean)
    }

    /** 上传主体认证数据  */
    private fun upMicroCretificationData(bean: MicroCertifcatonBean) {
        // Page type 3 posts to the supplement endpoint. Every other type posts to STORE_ADDMICRO
        // with no typed result.
        val param: PPParamSet.Param = if (mPageType == 3) {
            //资料补充
            StoreApi.createSupplementSaveMicroInfoParam()
        } else {
            PPParamSet.JavaParam(JavaUrl.STORE_ADDMICRO, Any::class.java)
        }
        val user: User = AccountManager.getInstance().getUser()
        // storeId is sent only when the user has one, and storeSubjectId only when the loaded
        // record supplied it.
        if (!user.storeId.isNullOrBlank()) {
            param.put("storeId", user.storeId)
        }
        if (!TextUtils.isEmpty(bean.storeSubjectId)) {
            param.put("storeSubjectId", bean.storeSubjectId)
        }
        param.put("legalPersonName", bean.legalPersonName)
        param.put("legalPersonCard", bean.legalPersonCard)
        param.put("legalPersonPortrait", bean.legalPersonPortrait)
        param.put("legalPersonNational", bean.legalPersonNational)
        param.put("legalPersonCardAddress", bean.legalPersonCardAddress) //证件地址
        param.put("legalPersonCardValidTimeBegin", bean.legalPersonCardValidTimeBegin) //开始时间
        param.put("legalPersonCardValidTime", bean.legalPersonCardValidTime) //结束时间
        param.put("legalPersonCardType", bean.legalPersonCardType)
        // alipayAccount is sent only when payment fields are active. mobile is always sent, and it
        // may still hold the value from the loaded record.
        if (mStatus) {
            param.put("alipayAccount", bean.alipayAccount)
        }
        param.put("mobile", bean.mobile)
        mRequest.excute(PPParamSet(param),
            IPPApiListener { response: PPResponse ->
                dismissLoadingDialog()
                // On error the page stays open with a toast. On success it opens the success
                // screen and finishes itself.
                if (response.hasException()) {
                    val resultString: String = response.headExceptionMsg
                    showToast(resultString)
                    return@IPPApiListener
                }
                startActivity(
                    Intent(
                        this@ShopMicroCertificationActivity, AuthenticationSuccessActivity::class
                            .java
                    )
                )
                finish()
            })
    }

    private fun loadMicroCretificationData() {
        val param: PPParamSet.Param
        // The supplement page uses its own query. Other types send a GET to STORE_QUERYMICROINFO
        // with storeId when the user has one.
        if (mPageType == 3) {
            param = StoreApi.createSupplementQueryMicroInfoParam()
        } else {
            val javaParam = PPParamSet.JavaParam(
                JavaUrl.STORE_QUERYMICROINFO,
                MicroCertifcatonBean::class.java
            )
            val user: User? = AccountManager.getInstance().getUser()
            if (!user?.storeId.isNullOrBlank()) {
                javaParam.put("storeId", user!!.storeId)
            }
            javaParam.method(PPParamSet.Method.GET)
            param = javaParam
        }
        //证件类型
        val cardTypeParam = StoreApi.createLegalPersonCardTypeListParam()
        // The record and the card-type list go out in one PPParamSet, and each result is read back
        // by its own tag.
        mRequest.excute(PPParamSet(param, cardTypeParam),
            IPPApiListener { response: PPResponse ->
                if (response.hasException()) {
                    val string: String = response.headExceptionMsg
                    showToast(string)
                    return@IPPApiListener
                }
                // The list is assigned before bindView runs, so bindView can map the saved type id
                // to its display name.
                mCardTypeListData =
                    response.getData(cardTypeParam.tag) as ArrayList<LegalCardTypeData>?
                val bean = response.getData(param.tag) as MicroCertifcatonBean?
                if (bean != null) {
                    // Replacing the field ties later submissions to this record, so it carries
                    // fields such as storeSubjectId.
                    this.bean = bean
                    bindView(bean)
                }
            })
    }

    /** 渲染页面方法  */
    fun bindView(bean: MicroCertifcatonBean?) {
        mCardName.setText(bean?.legalPersonName)
        mCardCode.setText(bean?.legalPersonCard)
        mCardAddress.setText(bean?.legalPersonCardAddress)
        mCardStartTime.setText(bean?.legalPersonCardValidTimeBegin)
        mCardEndTime.setText(bean?.legalPersonCardValidTime)
        // If the saved type is not in the list, the label stays unchanged but the id is still
        // adopted.
        if (bean?.legalPersonCardType != null) {
            if (mCardTypeListData != null && mCardTypeListData!!.isNotEmpty()) {
                for (data in mCardTypeListData!!) {
                    if (bean.legalPersonCardType == data.legalPersonCardType) {
                        mCardType.text = data.name
                        break
                    }
                }
            }
            mIdentityCardTypeId = bean.legalPersonCardType
        }
        mPhone.setText(bean?.mobile)
        mAlipay.setText(bean?.alipayAccount)
        // The supplement phone box is prefilled from the same mobile as mPhone.
        mEtSupplementPhone.setText(bean?.mobile)

        // Saved image URLs count as already uploaded, so commit accepts them without a new upload.
        // 4 is passed as the corner radius.
        if (!TextUtils.isEmpty(bean?.legalPersonPortrait)) {
            val portrait = bean?.legalPersonPortrait!!
            mPositiveUrl = portrait
            ImageUtils.loadGlideRound(this, portrait, mPositiveImage, 4)
        }
        if (!TextUtils.isEmpty(bean?.legalPersonNational)) {
            val national = bean?.legalPersonNational!!
            mReverseUrl = national
            ImageUtils.loadGlideRound(this, national, mReverseImage, 4)
        }
    }

    /** 校验开店状态  */
    private val getStoreStatus = IPPApiListener { response ->
        if (response.hasException()) {
            PPToast.show(response.headExceptionMsg)
        } else {
            val bean =
                response.getData(JavaUrl.STORE_QUERYSTORESTATUS) as StoreStatusBean?
            if (bean != null) {
                // true shows the payment layout and prompt and makes those fields required at
                // commit. false hides them. An error or a null body leaves the previous state
                // unchanged.
                val status = bean.getStoreStatus()
                if (!status) {
                    mLlPayLayout.visibility = View.GONE
                    mTvPrompt.visibility = View.GONE
                    mStatus = false
                } else {
                    mLlPayLayout.visibility = View.VISIBLE
                    mTvPrompt.visibility = View.VISIBLE
                    mStatus = true
                }
            }
        }
    }
}
