/*
 * Collects the data for a personal shop certification, fills much of it from photos, and submits
 * it in one of three modes read from the intent: 1 for first certification, 2 for a subject change
 * and 3 for a supplement. Each photo takes the same path: a preview dialog, a camera permission
 * request, the media picker, onActivityResult, Luban compression, an OBS upload, and then a
 * recognition request whose result is written into the form. At start the activity loads any saved
 * data into mApplyPersonalShopBean and the form, and the store-status reply sets mStatus, which
 * decides whether the payment fields are shown, checked and sent. upCommitData checks the fields
 * in a fixed order, writes them into the same bean, and upPersonalShopInfo posts it to the
 * endpoint chosen by mEnterType.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.dialog.DialogListBean
import com.galvito.pilaipiwang.model.eventbus.AuthenticateStoreMessage
import com.galvito.pilaipiwang.model.incom.BankCardModel
import com.galvito.pilaipiwang.model.shop.ActivityCodeBean
import com.galvito.pilaipiwang.model.shop.ApplyPersonalShopBean
import com.galvito.pilaipiwang.model.shop.BusinessBean
import com.galvito.pilaipiwang.model.shop.CardModel
import com.galvito.pilaipiwang.model.shop.LegalCardTypeData
import com.galvito.pilaipiwang.model.shop.StoreStatusBean
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.net.java.JavaCallbackManager
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.ui.activity.income.BankCardListActivity
import com.galvito.pilaipiwang.ui.dialog.BaseListDialog
import com.galvito.pilaipiwang.ui.dialog.shop.ImagePreviewDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.bundle.obs.PPObs
import com.sydato.app.bundle.obs.constant.PPObsEnum
import com.sydato.app.bundle.obs.core.IPPObsListener
import com.sydato.app.bundle.obs.model.result.PPObsResult
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.request.interfaces.IPPApiListener
import com.sydato.app.lib.selector.PPMediaPicker
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.module.storeAuthentication.activity.AuthenticationChangeAgreementActivity
import com.sydato.module.storeAuthentication.bean.AuthenticationOldSubjectInfoData
import com.sydato.net.StoreApi
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PermissionsUtils
import com.sydato.ppbase.utils.imageload.LuBanUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import top.zibin.luban.OnCompressListener
import java.io.File

/**
 * Listens to its own views through onClick, and receives AuthenticateStoreMessage on the main
 * thread through the event bus that onCreate registers.
 */
class ShopPersonalCertificationActivity : BaseActivity(), View.OnClickListener {

    private var mTopBar: PUITopBar? = null
    private var mPositiveImage: PUIRoundImageView? = null
    /**
     * Each image constant is used twice: as the picker request code and as the image-type tag. The
     * tag is passed through compression, upload and recognition to decide which URL field and
     * preview the result belongs to.
     */
    var POSITIVE_IMAGE = 10000
    private var mReverseImage: PUIRoundImageView? = null
    var REVERSE_IMAGE = 10001
    private var mMerchantsImage: PUIRoundImageView? = null
    var MERCHANTS_IMAGE = 10002

    private var mMerchantsName: EditText? = null
    private var mMerchantsCode: EditText? = null//统一社会信用代码
    private var mMerchantsTime: EditText? = null
    private var mRegisteredTime: EditText? = null//注册时间
    private var mCardName: EditText? = null
    private var mCardCode: EditText? = null//身份证号码
    private var mCardAddress: EditText? = null//身份证地址
    private var mCardStartTime: EditText? = null//身份证开始时间
    private var mCardEndTime: EditText? = null//身份证结束时间
    private var mBindPhone: EditText? = null//绑定手机号
    private var mAlipay: TextView? = null
    private var mAlipayAccount: EditText? = null
    /**
     * Request code for BankCardListActivity. It must differ from the three image codes, because
     * onActivityResult tells the results apart only by this value.
     */
    private var BANKCARD_DATE = 10003
    private var mTvBankCard: TextView? = null
    /**
     * Set only from a picked BankCardModel or from loaded data. When mStatus is true, upCommitData
     * rejects the form while this is null or empty.
     */
    private var mCardId: String? = null//银行卡标识
    private var mEmail: EditText? = null
    private var mCardType: TextView? = null//身份证类型
    private var mModifySelect: TextView? = null//营业执照类型
    private var mRlPositive: RelativeLayout? = null//身份证正面布局
    private var mRlReverse: RelativeLayout? = null//身份证反面布局
    private var mRlMerchants: RelativeLayout? = null//营业执照布局
    /**
     * Hidden or shown together with mTvPrompt by the store-status reply in getStoreStatus.
     */
    private var mLlPayLayout: LinearLayout? = null//只有融资客需要填支付宝信息
    private var mTvPrompt: TextView? = null//给融资客的提示语

    private var mLlBeforeInfo: PUILinearLayout? = null//店铺主体变更-变更前信息
    private var mLlBeforeMerchantName: LinearLayout? = null//店铺主体变更-变更前商户名称
    private var mLlBeforeMerchantsCode: LinearLayout? = null//店铺主体变更-变更前统一信用代码
    private var mTvBeforeMerchantName: TextView? = null//店铺主体变更-变更前商户名称
    private var mTvBeforeCardName: TextView? = null//店铺主体变更-变更前身份证姓名
    private var mTvBeforeCardNum: TextView? = null//店铺主体变更-变更前身份证编号
    private var mTvBeforeStoreName: TextView? = null//店铺主体变更-变更前店铺名称
    private var mTvBeforeMerchantsCode: TextView? = null//店铺主体变更-变更前统一信用代码
    private var mLlBeforeLegalPersonName: LinearLayout? = null//店铺主体变更-变更前法定代表人
    private var mTvBeforeLegalPersonName: TextView? = null//店铺主体变更-变更前法定代表人名字

    private var mCbAgreement: CheckBox? = null//店铺主体变更-我同意《变更主体协议》
    private var mTvAgreement: TextView? = null//店铺主体变更-变更主体协议
    private var mLlAgreement : LinearLayout? = null
    /**
     * Becomes true only through onAuthenticateEvent. While it is false, the cb_agreement click
     * handler unchecks the box again.
     */
    private var mHasReadChangeAgreement : Boolean = false//是否已阅读变更主体协议

    /**
     * These three remote image URLs are filled by an upload or by bindView, and each must be
     * non-empty before upCommitData sends the form. An empty string means no image yet.
     */
    private var mPositiveUrl = ""
    private var mReverseUrl = ""
    private var mMerchantsUrl = ""
    /**
     * Read once in initIntent before initView. It picks the title, the visible sections, the query
     * and save endpoints and the extra checks. Values other than 1 to 3 keep the layout defaults
     * and use the first-certification endpoints.
     */
    private var mEnterType = 1//1:默认认证进入 2:变更进入 3:补充进入
    /**
     * Null until loadPersonalCertificationData returns. Until then the card-type dialog does not
     * open.
     */
    private var mCardTypeListData: ArrayList<LegalCardTypeData>? = null

    private var mLlSupplementPhone : LinearLayout? = null//补充进入-电话
    private var mEtSupplementPhone : EditText? = null//补充进入-电话
    /**
     * Sent as alipayType only when mStatus is true. "1" and "2" match the two entries of the
     * tv_alipay dialog.
     */
    private var alipayType: String = ""//支付宝类型
    /**
     * Default "1" is sent as legalPersonCardType unless the user picks a type in the dialog or
     * loaded data supplies one.
     */
    private var mIdentityCardTypeId : String = "1"

    /**
     * Shared by loading, the selection dialogs and submission. The loaded bean replaces this
     * object, so any value written into it before the load reply arrives is lost unless bindView
     * writes it again.
     */
    var mApplyPersonalShopBean= ApplyPersonalShopBean()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthenticateEvent(event: AuthenticateStoreMessage){
        // Acts only on type 1 with a Boolean true payload. The cast assumes that a type-1 message
        // always carries a Boolean.
        if (event.type == 1 && event.data != null && event.data as Boolean){
            mHasReadChangeAgreement = true
            mCbAgreement?.isChecked = true//主体变更跳转过来
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_personal_certification)
        // Registration has to happen before the agreement screen can post its message, so it is
        // done first.
        registerEventBus()
        // initIntent must run before initView and the queries below, because all of them branch on
        // mEnterType.
        initIntent(intent)
        initView()
        immersionBar
        // In mode 3 the store status is never queried, so mStatus stays false and the payment
        // fields are neither checked nor sent.
        if(mEnterType != 3){ AuthenticationManager.createQueryStoreStatusParam(true,getStoreStatus) }//获取是否显示支付宝
        // The load and the status query run at the same time, and neither waits for the other.
        loadPersonalCertificationData()
    }

    fun initIntent(intent: Intent) {
        mEnterType = intent.getIntExtra("AUTHENTICATION_STATE", 1)
    }

    private fun initView() {
        mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar)
        mPositiveImage = findViewById(R.id.pui_positive_image)
        mReverseImage = findViewById(R.id.pui_reverse_image)
        mMerchantsImage = findViewById(R.id.pui_merchants_image)
        mMerchantsName = findViewById(R.id.et_merchants_name)
        mMerchantsCode = findViewById(R.id.et_merchants_code)
        mMerchantsTime = findViewById(R.id.et_merchants_time)
        mRegisteredTime = findViewById(R.id.et_registered_time)
        mCardName = findViewById(R.id.et_card_name)
        mCardCode = findViewById(R.id.et_card_code)
        mCardAddress = findViewById(R.id.et_card_address)
        mCardStartTime = findViewById(R.id.et_card_start_time)
        mCardEndTime = findViewById(R.id.et_card_time)
        mCardType = findViewById(R.id.tv_card_type)
        mModifySelect = findViewById(R.id.tv_modify_image)
        mBindPhone = findViewById(R.id.et_bind_phone)
        mAlipay = findViewById(R.id.tv_alipay)
        mAlipayAccount = findViewById(R.id.et_alipay_account)
        mTvBankCard = findViewById(R.id.tv_bank_card)
        mEmail = findViewById(R.id.et_email)
        mRlPositive = findViewById(R.id.rl_positive)
        mRlReverse = findViewById(R.id.rl_reverse)
        mRlMerchants = findViewById(R.id.rl_merchants)
        mLlPayLayout = findViewById(R.id.ll_pay_layout)
        mTvPrompt = findViewById(R.id.tv_prompt)

        mLlBeforeInfo = findViewById(R.id.ll_before_info)
        mLlBeforeMerchantName = findViewById(R.id.ll_before_merchant_name)
        mLlBeforeMerchantsCode = findViewById(R.id.ll_before_merchants_code)
        mTvBeforeMerchantName = findViewById(R.id.tv_before_merchant_name)
        mTvBeforeCardName = findViewById(R.id.tv_before_card_name)
        mTvBeforeCardNum = findViewById(R.id.tv_before_card_num)
        mTvBeforeStoreName = findViewById(R.id.tv_before_store_name)
        mTvBeforeMerchantsCode = findViewById(R.id.tv_before_merchants_code)
        mLlBeforeLegalPersonName = findViewById(R.id.ll_before_legal_person_name)
        mTvBeforeLegalPersonName = findViewById(R.id.tv_before_legal_person_name)
        mLlAgreement = findViewById(R.id.ll_agreement)
        mLlAgreement = findViewById(R.id.ll_agreement)
        mCbAgreement = findViewById(R.id.cb_agreement)
        mTvAgreement = findViewById(R.id.tv_agreement)

        findViewById<ImageView>(R.id.iv_positive).setOnClickListener(this)
        findViewById<ImageView>(R.id.pui_positive_image).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_reverse).setOnClickListener(this)
        findViewById<ImageView>(R.id.pui_reverse_image).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_merchants).setOnClickListener(this)
        findViewById<ImageView>(R.id.pui_merchants_image).setOnClickListener(this)
        mCardType?.setOnClickListener(this)
        mModifySelect?.setOnClickListener(this)
        mAlipay?.setOnClickListener(this)
        mTvBankCard?.setOnClickListener(this)
        findViewById<PUIRoundTextView>(R.id.pui_tv_commit).setOnClickListener(this)

        mLlSupplementPhone = findViewById(R.id.ll_supplement_phone)//补充进入-电话
        mEtSupplementPhone = findViewById(R.id.et_supplement_phone)//补充进入-电话

        // Defaults shown before any data arrives. bindView sets the license type and the alipay
        // type again from the loaded bean.
        mApplyPersonalShopBean.businessLicenseType = "2"
        mModifySelect?.text = "营业执照(统一社会信用代码)"
        alipayType = "1"
        mAlipay?.text = "个人账号"

        when(mEnterType){
            1 -> {//默认主体认证进入
                mTopBar?.setTitle("店铺主体认证")
                mLlBeforeInfo?.visibility = View.GONE
                mLlAgreement?.visibility = View.GONE
            }
            2 -> {//店铺变更主体认证进入
                mTopBar?.setTitle("店铺变更主体认证")
                mLlBeforeInfo?.visibility = View.VISIBLE
                mLlAgreement?.visibility = View.VISIBLE
                // The agreement views get listeners only in mode 2, so their click branches in
                // onClick cannot run in the other modes.
                mTvAgreement?.setOnClickListener(this)
                mCbAgreement?.setOnClickListener(this)
            }
            3 -> {//补充资料进入
                mTopBar?.setTitle("店铺资料补充")
                mLlBeforeInfo?.visibility = View.GONE
                mLlAgreement?.visibility = View.GONE
                // Only mode 3 shows the supplement phone row. upCommitData requires it in that
                // mode and sends it as mobile.
                mLlSupplementPhone?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 动态权限申请
     */
    fun checkPermissions(requestPhotoCode: Int) {
        // addPictrue is passed as the callback to the permission request, so the picker opens from
        // that callback and not directly.
        PermissionsUtils.requestCameraPermissions(this) { addPictrue(requestPhotoCode) }
    }

    /**
     * 选择图片
     */
    private fun addPictrue(requestPhotoCode : Int) {

        // Opens the picker for a single image, with camera capture allowed. The chosen path comes
        // back to onActivityResult under requestPhotoCode.
        PPMediaPicker.from(this@ShopPersonalCertificationActivity)
                .choose(PPMediaPicker.PPImageSelectorType.IMAGE_ONLY)
                .capture(true)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .forResult(requestPhotoCode)
                .show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored, so the earlier image and fields stay as they
        // were.
        if (resultCode == Activity.RESULT_OK) {
            // Logs every accepted request code under the subject-change tag before the code is
            // matched.
            PPLog.i("变更主体","onActivityResult  requestCode = " + requestCode)
            if (requestCode == POSITIVE_IMAGE) {//身份证正面
                // Only the first path is used. The picker is limited to one selection, and a null
                // or empty list does nothing.
                val photo = PPMediaPicker.obtainPathResult(data)
                if (photo != null && photo.isNotEmpty()){
                    lubanSize(photo[0], POSITIVE_IMAGE, 2)
                }
            }

            if (requestCode == REVERSE_IMAGE) {//身份证反面
                val photo = PPMediaPicker.obtainPathResult(data)
                if (photo != null && photo.isNotEmpty()) {
                    lubanSize(photo[0], REVERSE_IMAGE, 2)
                }
            }

            if (requestCode == MERCHANTS_IMAGE) {//营业执照
                val photo = PPMediaPicker.obtainPathResult(data)
                if (photo != null && photo.isNotEmpty()) {
                    lubanSize(photo[0], MERCHANTS_IMAGE, 2)
                }
            }

            if (requestCode ==  BANKCARD_DATE) {//绑定银行卡
                // The bank card screen returns a BankCardModel under key_result_data. If it is
                // missing, the current card stays selected.
                if (data?.getSerializableExtra("key_result_data") != null) {
                    val cardModel = data.getSerializableExtra("key_result_data") as BankCardModel
                    mCardId = cardModel.card_id
                    // Shows the bank name with the last four digits of the card number, built by
                    // getBankInfo.
                    mTvBankCard?.text = getBankInfo(cardModel.bank_name,cardModel.card_no)
                }
            }
        }
    }

    /**
     * 压缩上传
     */
    private fun lubanSize(photoUrl: String,requestPhotoCode: Int, size: Int) {
            // If compression fails nothing is uploaded and a message is shown.
            LuBanUtils.compressionImageSize(this@ShopPersonalCertificationActivity, photoUrl, size,
                    object : OnCompressListener {
                        // Nothing happens when compression starts. The loading dialog is only
                        // shown later, when upFildImg begins the upload.
                        override fun onStart() {
                        }

                        override fun onSuccess(file: File) {
                            // Uploads the compressed copy, not the original photo, and passes the
                            // same code on so the result reaches the right slot.
                            upFildImg(file.absolutePath, requestPhotoCode)
                        }

                        override fun onError(e: Throwable) {
                            PPToast.show("图片处理失败，请重新选择")
                        }
                    })
    }

    /**
     * Each of the three photo slots answers both to its placeholder icon and to its image view, so
     * tapping either opens the same example dialog.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_positive, R.id.pui_positive_image -> {//身份证正面
                val POSITIVE_TIP = "请按照示例图上传“人像面身份证”照片，拍照对焦证件，避免反光，不可遮挡。可清晰显示证件内容，证件四边完全露出。"
                setDialog(POSITIVE_IMAGE, R.drawable.icon_card_positive,POSITIVE_TIP)
            }
            R.id.iv_reverse, R.id.pui_reverse_image -> {//身份证反面
                val REVERSE_TIP = "请按照示例图上传“国徽面身份证”照片，拍照对焦证件，避免反光，不可遮挡。可清晰显示证件内容，证件四边完全露出。"
                setDialog(REVERSE_IMAGE, R.drawable.icon_card_reverse,REVERSE_TIP)
            }
            R.id.iv_merchants, R.id.pui_merchants_image -> {//营业执照
                val BUSINESS_LICENSE_TIP = "请上传证件的彩色扫描件或彩色数码拍摄件，黑白复印件需加盖公章（公章信息需完整） \n需提供证件的正面拍摄件，完整、照面信息清晰可见。信息不清晰、扭曲、压缩变形、反光、不完整均不接受 \n不接受二次剪裁、翻拍、PS的证件照片"
                setDialog(MERCHANTS_IMAGE, R.drawable.icon_business_license,BUSINESS_LICENSE_TIP)
            }
            R.id.tv_modify_image -> {//营业执照类型
                // Ids "1" and "2" are what businessLicenseType stores. bindView maps any other
                // loaded value to "2".
                val mBusinessLicenseList = ArrayList<DialogListBean>()
                val mBusinessLicense_first =  DialogListBean("营业执照(未三证合一)", "1")
                val mBusinessLicense_last =  DialogListBean("营业执照(统一社会信用代码)", "2")
                mBusinessLicenseList.add(mBusinessLicense_first)
                mBusinessLicenseList.add(mBusinessLicense_last)

                val listDialog = BaseListDialog(this)
                listDialog.setTitle("商户证件类型")
                listDialog.onLoadBean(mBusinessLicenseList)
                listDialog.setOnItemClickListener(object : BaseListDialog.OnItemClickListener {
                    override fun onClick(position: Int, item: DialogListBean) {
                        // Only the bean changes here. The value reaches the server when
                        // upPersonalShopInfo sends businessLicenseType.
                        mApplyPersonalShopBean.businessLicenseType = item.id
                        mModifySelect?.text = item.text
                        listDialog.dismiss()
                    }
                })
                listDialog.show()
            }
            R.id.tv_card_type -> {//选择证件类型
                showCardTypeListDialog()
            }
            R.id.tv_alipay -> {//支付宝类型
                val mAlipayList = ArrayList<DialogListBean>()
                val mAlipay_first =  DialogListBean("个人账号", "1")
                val mAlipay_last =  DialogListBean("企业账号", "2")
                mAlipayList.add(mAlipay_first)
                mAlipayList.add(mAlipay_last)

                val listDialog = BaseListDialog(this)
                listDialog.onLoadBean(mAlipayList)
                listDialog.setTitle("支付宝账号")
                listDialog.setOnItemClickListener(object : BaseListDialog.OnItemClickListener {
                    override fun onClick(position: Int, item: DialogListBean) {
                        mAlipay?.text = item.text
                        alipayType = item.id
                        // Only the hint of the account field changes with the type. An account
                        // already typed is kept.
                        if(item.id == "1"){
                            mAlipayAccount?.hint = "该身份证同名支付宝账号"
                        }else{
                            mAlipayAccount?.hint = "该营业执照同名的企业支付宝账号"
                        }
                        listDialog.dismiss()
                    }
                })
                listDialog.show()
            }
            R.id.tv_bank_card ->{//绑定银行卡
                // The result comes back to onActivityResult under BANKCARD_DATE.
                startActivityForResult(BankCardListActivity.getCertificationSelectIntent(this@ShopPersonalCertificationActivity),BANKCARD_DATE)
            }
            R.id.pui_tv_commit -> {//提交审核
                // Submission goes ahead only when ButtonClickUtils.isFastDoubleClick() returns
                // true.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    upCommitData()
                }
            }

            R.id.cb_agreement ->{//店铺变更主体认证跳过来 - 勾选协议
                // A CheckBox toggles itself before its click listener runs, so this branch reverts
                // the tick when the agreement has not been opened yet.
                if(!mHasReadChangeAgreement){
                    PPToast.show("请先点击阅读协议再勾选同意")
                    mCbAgreement?.isChecked = false
                }
            }

            R.id.tv_agreement ->{//店铺变更主体认证跳过来 - 变更主体协议
                // Opens the agreement screen. Reading it leads to the event that sets
                // mHasReadChangeAgreement.
                if(ButtonClickUtils.isFastDoubleClick()){ startActivity(Intent(this, AuthenticationChangeAgreementActivity::class.java)) }
            }
        }
        // Runs after every branch, including ids that no branch matches, so every click on these
        // views is tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Returns "" unless both parts are present. For example, name "Bank" and number
     * "6222021234567890" give "Bank(7890)", while a number of four or fewer characters such as
     * "123" is shown whole: "Bank(123)".
     */
    private fun getBankInfo(name: String?,num: String?): String {
        var info = ""
        if(!name.isNullOrEmpty() && !num.isNullOrEmpty()){
            if(num.length > 4){
                info = name + "(" + num.substring(num.length - 4,num.length) + ")"
            }else{
                info = name + "(" + num + ")"
            }
        }
        return info
    }

    private fun showCardTypeListDialog() {
        // Returns silently while the type list is still loading or came back empty, so tapping the
        // field then does nothing.
        if(mCardTypeListData.isNullOrEmpty()){ return }
        val cardTypeList = ArrayList<DialogListBean>()
        // Each entry keeps its display name and its legalPersonCardType. The id becomes
        // mIdentityCardTypeId when the entry is picked.
        mCardTypeListData?.forEach { cardTypeData ->
            cardTypeList.add(DialogListBean(cardTypeData.name,cardTypeData.legalPersonCardType))
        }
        val listDialog = BaseListDialog(this)
        listDialog.onLoadBean(cardTypeList)
        listDialog.setTitle("身份证类型")
        listDialog.setOnItemClickListener(object : BaseListDialog.OnItemClickListener {
            override fun onClick(position: Int, item: DialogListBean) {
                mCardType?.text = item.text
                mIdentityCardTypeId = item.id
                listDialog.dismiss()
            }
        })
        listDialog.show()
    }

    /**
     * Shows the example image res together with textString. Its upload button starts the
     * permission and picker chain for requestCode and then closes the dialog.
     */
    private fun setDialog(requestCode: Int, res: Int,textString: String) {
        val imageDialog = ImagePreviewDialog(this, res,textString)
        imageDialog.setOnTitleClickListener(object : ImagePreviewDialog.OnUpImageClickListener {
            override fun onClick() {
                checkPermissions(requestCode)
                imageDialog.dismiss()
            }
        })
        imageDialog.show()
    }

    /**
     * 提交审核
     */
    private fun upCommitData() {
        // Checks run in a fixed order, and the first empty field shows its message and stops.
        // Fields that passed before it are already written into mApplyPersonalShopBean and stay
        // there.
        if (TextUtils.isEmpty(mCardName?.text.toString())) {//姓名
            PPToast.show("请填写身份证姓名")
            return
        }else{
            mApplyPersonalShopBean.legalPersonName = mCardName?.text.toString()
        }
        if (TextUtils.isEmpty(mCardCode?.text.toString())) {//身份证号码
            PPToast.show("请填写身份证号码")
            return
        }else{
            mApplyPersonalShopBean.legalPersonCard = mCardCode?.text.toString()
        }
        if (TextUtils.isEmpty(mCardAddress?.text.toString())) {//身份证地址
            PPToast.show("请填写身份证地址")
            return
        }else{
            mApplyPersonalShopBean.legalPersonCardAddress = mCardAddress?.text.toString()
        }
        if (TextUtils.isEmpty(mCardStartTime?.text.toString())) {//身份证开始时间
            PPToast.show("请填写身份证开始时间")
            return
        }else{
            mApplyPersonalShopBean.legalPersonCardValidTimeBegin = mCardStartTime?.text.toString()
        }
        if (TextUtils.isEmpty(mCardEndTime?.text.toString())) {//身份证结束时间
            PPToast.show("请填写身份证结束时间")
            return
        }else{
            mApplyPersonalShopBean.legalPersonCardValidTime = mCardEndTime?.text.toString()
        }
        // The card type has no empty check, because mIdentityCardTypeId always holds a value and
        // defaults to "1".
        mApplyPersonalShopBean.legalPersonCardType = mIdentityCardTypeId
        if (TextUtils.isEmpty(mMerchantsName?.text.toString())) {//商户名称
            PPToast.show("请填写商户名称")
            return
        }else{
            mApplyPersonalShopBean.merchantName = mMerchantsName?.text.toString()
        }
        if (TextUtils.isEmpty(mMerchantsCode?.text.toString())) {//营业执照编号
            PPToast.show("请填写营业执照编号")
            return
        }else{
            mApplyPersonalShopBean.socialCreditCode = mMerchantsCode?.text.toString()
        }
        if (TextUtils.isEmpty(mMerchantsTime?.text.toString())) {//营业执照有效期限
            PPToast.show("请填写营业执照有效期限")
            return
        }else{
            mApplyPersonalShopBean.businessLicenseValidTime = mMerchantsTime?.text.toString()
        }
        if (TextUtils.isEmpty(mRegisteredTime?.text.toString())) {//注册时间
            PPToast.show("请填写注册时间")
            return
        }else{
            mApplyPersonalShopBean.businessLicenseStartTime = mRegisteredTime?.text.toString()
        }
        // mStatus depends on the asynchronous store-status reply. Until that reply says true, none
        // of these payment fields are required.
        if (mStatus) {
            if (TextUtils.isEmpty(mBindPhone?.text.toString())) {//绑定微信手机号
                PPToast.show("请填写绑定微信的手机号")
                return
            }else{
                mApplyPersonalShopBean.mobile = mBindPhone?.text.toString()
            }
            if (TextUtils.isEmpty(mAlipayAccount?.text.toString())) {//支付宝账号
                PPToast.show("请填写支付宝账号")
                return
            }else{
                mApplyPersonalShopBean.alipayAccount = mAlipayAccount?.text.toString()
            }
            if (mCardId.isNullOrEmpty()) {//绑定银行卡
                PPToast.show("请选择银行卡")
                return
            }else{
                mApplyPersonalShopBean.cardId = mCardId
            }
            // The alipay type has no check because it always holds "1" or "2" once initView or
            // bindView has run.
            mApplyPersonalShopBean.alipayType = alipayType

            if (TextUtils.isEmpty(mEmail?.text.toString())) {//邮箱
                PPToast.show("请填写邮箱地址")
                return
            }else{
                mApplyPersonalShopBean.email = mEmail?.text.toString()
            }
        }
        // This check runs only in mode 3, where the supplement phone row is shown. Its value then
        // sets the mobile.
        if(mEnterType == 3 && mEtSupplementPhone?.text.isNullOrBlank()){//电话(补充资料)
            PPToast.show("请填写手机号码")
            return
        }else if(mEnterType == 3){
            mApplyPersonalShopBean.mobile = mEtSupplementPhone?.text.toString()
        }
        // The URLs come from a finished upload or from loaded data. A failed upload leaves the
        // matching one empty, which stops submission here.
        if (TextUtils.isEmpty(mPositiveUrl)) {//身份证正面
            PPToast.show("请上传身份证人像图")
            return
        }else{
            mApplyPersonalShopBean.legalPersonPortrait = mPositiveUrl
        }
        if (TextUtils.isEmpty(mReverseUrl)) {//身份证反面
            PPToast.show("请上传身份证国徽图")
            return
        }else{
            mApplyPersonalShopBean.legalPersonNational = mReverseUrl
        }
        if (TextUtils.isEmpty(mMerchantsUrl)) {//营业执照
            PPToast.show("请上传营业执照图片")
            return
        }else{
            mApplyPersonalShopBean.businessLicense = mMerchantsUrl
        }

        PPLog.i("变更主体","upCommitData 身份证人像图 = " + mPositiveUrl)
        PPLog.i("变更主体","upCommitData 身份证国徽图 = " + mReverseUrl)
        PPLog.i("变更主体","upCommitData 营业执照图片 = " + mMerchantsUrl)

        //进行协议勾选检测
        if (mEnterType == 2) {
            // The box can only be ticked after the agreement was opened, because the cb_agreement
            // branch reverts any earlier tick.
            if(!mCbAgreement!!.isChecked){
                PPToast.show("请先点击阅读协议再提交审核")
                return
            }
        }

        // Read before the dialog is shown, so the confirm button uses the user taken at this
        // moment. With no user, nothing is sent and no message appears.
        val user = AccountManager.getInstance().user
        // When mStatus is true the request waits for confirmation in the reminder dialog. Pressing
        // the left button just closes it and sends nothing.
        if(mStatus){
            //融资客需要弹窗
            val messageBuilder = PPDialog.MessageBuilder(this)
                    .setTitle("重要提醒")
                    .setMessage("务必使用一个独立的支付宝账号，不要与日常支付宝混用，以免对账不清晰，支付宝需要关闭余额宝转入服务，以免售后退款失败。")
                    .setLeftBtn("取消")
                    .setRightBtn("确定", object : MessageDialogBuilder.OnClickListener {
                        override fun onClick(dialog: PPDialog, text: String) {
                            dialog.dismiss()
                            if(user != null) {
                                showLoadingDialog()
                                upPersonalShopInfo(user,mApplyPersonalShopBean)
                            }
                        }
                    })
            messageBuilder.show()
        }else{
            if(user != null) {
                showLoadingDialog()
                upPersonalShopInfo(user,mApplyPersonalShopBean)
            }
        }
    }

    /**
     * 上传图片
     */
    fun upFildImg(data: String, type : Int) {
        // Dismissed in each of the upload callbacks below, so it closes whether the upload
        // succeeds or fails.
        showLoadingDialog("正在上传，请稍候...",false,false)
        val strongObsScenario = PPObsEnum.ObsScenario.STORE_PRIVATE
        val pathPrefix = PPObsEnum.PathPrefix.STORE_IDENTITY
        // Uploads one local file under the store-private scenario and the store-identity path
        // prefix, and reports through the listener.
        PPObs.getInstance().excute(listOf(data), strongObsScenario, pathPrefix, object : IPPObsListener {
            override fun onUploadSuccess(result: PPObsResult) {
                dismissLoadingDialog()
                // A null accessUrl is stored as "", which upCommitData then treats as a missing
                // image.
                loadCardData(result.accessUrl?:"", type)
                PPLog.i("变更主体","上传成功  type = " + type + ", url = " + result.accessUrl)

                // The preview loads the local compressed file, not the uploaded URL.
                if(type == POSITIVE_IMAGE){
                    val builder = Mario.with(this@ShopPersonalCertificationActivity).url(data)
                    builder.into(mPositiveImage)
                }else if(type == REVERSE_IMAGE){
                    val builder = Mario.with(this@ShopPersonalCertificationActivity).url(data)
                    builder.into(mReverseImage)
                }else if(type == MERCHANTS_IMAGE){
                    val builder = Mario.with(this@ShopPersonalCertificationActivity).url(data)
                    builder.into(mMerchantsImage)
                }
            }
            override fun onUploadFail(result: PPObsResult) {
                dismissLoadingDialog()
            }
            // A failed upload gives no message in onUploadFail. The message comes only from here,
            // when isAllSuccess is false.
            override fun onUploadComplete(isAllSuccess: Boolean, relativeUrlList: ArrayList<PPObsResult>) {
                if(!isAllSuccess){
                    PPToast.show("图片上传失败")
                }
                dismissLoadingDialog()
            }
        })
    }

    //保存图片地址并识别图片内容
    private fun loadCardData(imgUrl: String,imgType : Int) {
        if(imgType == POSITIVE_IMAGE){
            mPositiveUrl = imgUrl
            loadCardData(imgUrl,true)
        }else if(imgType == REVERSE_IMAGE){
            mReverseUrl = imgUrl
            loadCardData(imgUrl,false)
        }else if(imgType == MERCHANTS_IMAGE){
            mMerchantsUrl = imgUrl
            loadBizlicenseData(imgUrl)
        }
    }

    /**
     * cardType true means the portrait side and false the emblem side. The same flag picks the
     * request, the result tag and the fields that are filled.
     */
    private fun loadCardData(imgUrl: String ,cardType : Boolean) {
        val request = PPRequest()
        val param = JavaCallbackManager.createIdentifyIDCardParam(imgUrl, cardType)
        request.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
                if(cardType){
                    mRlPositive?.visibility = View.VISIBLE
                    mCardName?.setText("")
                    mCardCode?.setText("")
                    mCardAddress?.setText("")
                }else{
                    mRlReverse?.visibility = View.VISIBLE
                    mCardStartTime?.setText("")
                    mCardEndTime?.setText("")
                }
            } else {
                if(cardType){
                    // The portrait side fills the name, the ID number and the address. A null
                    // model puts null into the three fields.
                    val cardModel = response.getData(JavaUrl.STORE_IDCARD) as CardModel?
                    mRlPositive?.visibility = View.GONE
                    mCardName?.setText(cardModel?.name)
                    mCardCode?.setText(cardModel?.namidNume)
                    mCardAddress?.setText(cardModel?.address)
                }else{
                    val cardModel = response.getData(JavaUrl.STORE_IDCARDBACK) as CardModel?
                    mRlReverse?.visibility = View.GONE
                    // validDate is split at "-" and "." turns into "-". For example,
                    // "2015.06.01-2035.06.01" gives the start "2015-06-01" and the end
                    // "2035-06-01". Without a "-" both date fields keep what they had.
                    if(!cardModel?.validDate.isNullOrEmpty() && cardModel?.validDate!!.contains("-")){
                        val timePart = cardModel?.validDate!!.split("-")
                        val startTime = timePart[0].replace(".","-")
                        val endTime = timePart[1].replace(".","-")
                        mCardStartTime?.setText(startTime)
                        mCardEndTime?.setText(endTime)
                    }

                }
            }
        }
    }

    /**
     * Recognition of the business license. It fills the merchant name, the code and both license
     * dates, and clears all four when the request fails.
     */
    private fun loadBizlicenseData(imgUrl: String) {
        val request = PPRequest()
        val param = JavaCallbackManager.createIdentifyBizLicenseParam(imgUrl)
        request.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                mRlMerchants?.visibility = View.VISIBLE
                mMerchantsName?.setText("")
                mMerchantsCode?.setText("")
                mMerchantsTime?.setText("")
                mRegisteredTime?.setText("")
                PPToast.show(response.headExceptionMsg)
            } else {

                // If the reply has no BusinessBean, the placeholder and the fields stay as they
                // were.
                val cardModel = response.getData(JavaUrl.STORE_BIZLICENSE) as BusinessBean?
                if(cardModel != null){
                    mRlMerchants?.visibility = View.GONE
                    mMerchantsName?.setText(cardModel.name)
                    mMerchantsCode?.setText(cardModel.regNum)

                    if(!TextUtils.isEmpty(cardModel.setDate)){
                        val registerOrigin = cardModel.setDate!!
                        // The date is changed only when all three markers are present. For
                        // example, "2015年6月1日" becomes "2015-6-1". Any other form is copied as it
                        // is.
                        if(registerOrigin.contains("年") && registerOrigin.contains("月") && registerOrigin.contains("日")){
                            val registerConvert = registerOrigin.replace("年","-").replace("月","-").replace("日","")
                            mRegisteredTime?.setText(registerConvert)
                        }else{
                            mRegisteredTime?.setText(registerOrigin)
                        }
                    }

                    // Only the part after the first "至" is kept. For example,
                    // "2015年6月1日至2035年5月31日" gives "2035-5-31". Without "至" the validity field is
                    // left as it was.
                    if(!TextUtils.isEmpty(cardModel?.period) && cardModel?.period!!.contains("至")){
                        val businessOrigin = cardModel?.period!!.substring(cardModel?.period!!.indexOf("至") +1,cardModel?.period!!.length)
                        if(businessOrigin.contains("年") && businessOrigin.contains("月") && businessOrigin.contains("日")){
                            val businessConvert = businessOrigin.replace("年","-").replace("月","-").replace("日","")
                            mMerchantsTime?.setText(businessConvert)
                        }else{
                            mMerchantsTime?.setText(businessOrigin)
                        }
                    }
                }
            }
        }
    }


    /**
     * Mode 3 uses the supplement save parameter. Mode 2 posts to the subject-change endpoint, and
     * every other mode posts to the person-add endpoint, each expecting an ActivityCodeBean.
     */
    fun upPersonalShopInfo(user: User,bean: ApplyPersonalShopBean){
        val request = PPRequest()
        var javaApi: PPParamSet.Param

        javaApi = if(mEnterType == 3){//补充资料
            StoreApi.createSupplementSavePersionInfoParam()
        }else{
            val javaApiTag = if(mEnterType == 2){
                JavaUrl.STORE_CHANGE_SAVE_PERSON//变更主体
            }else{
                JavaUrl.STORE_ADDPERSONV2
            }
            PPParamSet.JavaParam(javaApiTag, ActivityCodeBean::class.java)
        }


        javaApi.put("storeId", user.storeId)
        // storeSubjectId is only present when the bean came from the load reply, and it is sent
        // only when it is non-empty.
        if(!TextUtils.isEmpty(bean.storeSubjectId)){
            javaApi.put("storeSubjectId",bean.storeSubjectId)
        }
        javaApi.put("legalPersonName", bean.legalPersonName)
        javaApi.put("legalPersonCard", bean.legalPersonCard)
        javaApi.put("legalPersonPortrait", bean.legalPersonPortrait)
        javaApi.put("legalPersonNational", bean.legalPersonNational)
        javaApi.put("legalPersonCardAddress", bean.legalPersonCardAddress)
        javaApi.put("legalPersonCardValidTimeBegin", bean.legalPersonCardValidTimeBegin)
        javaApi.put("legalPersonCardValidTime", bean.legalPersonCardValidTime)
        javaApi.put("legalPersonCardType", bean.legalPersonCardType)
        javaApi.put("businessLicenseType", bean.businessLicenseType)
        javaApi.put("businessLicense", bean.businessLicense)
        javaApi.put("socialCreditCode", bean.socialCreditCode)
        javaApi.put("businessLicenseValidTime", bean.businessLicenseValidTime)
        javaApi.put("businessLicenseStartTime", bean.businessLicenseStartTime)
        javaApi.put("merchantName", bean.merchantName)
        // The payment block follows mStatus at the time of sending, the same flag that
        // upCommitData used for its checks.
        if(mStatus){
            javaApi.put("mobile", bean.mobile)
            javaApi.put("alipayType", bean.alipayType)
            javaApi.put("alipayAccount", bean.alipayAccount)
            javaApi.put("email", bean.email)
            javaApi.put("cardId", bean.cardId)
        }else if(mEnterType == 3){//补充资料
            javaApi.put("mobile", bean.mobile)
        }
        javaApi.put("mobile", bean.mobile)
        val paramSet = PPParamSet(javaApi)
        // The loading dialog is closed before the reply is examined, so it closes on error as
        // well.
        request.excute(paramSet) { response ->
            dismissLoadingDialog()
        if (response.hasException()) {
            PPToast.show(response.headExceptionMsg)
        } else {
            // The reply is read under the tag of the parameter that was actually sent. A null
            // result does nothing, and otherwise its activityCode goes to
            // AuthenticationManager.startAvtivity.
            val activityCode = response.getData(javaApi.tag) as ActivityCodeBean?
            activityCode?.let { AuthenticationManager.startAvtivity(it.activityCode) }
            }
        }
    }

    /**
     * Sends one batched request holding the saved personal info, the old subject info (in mode 2
     * only) and the card type list, then reads each result by its tag.
     */
    private fun loadPersonalCertificationData() {
        val request = PPRequest()
        val set = PPParamSet()
        val user = AccountManager.getInstance().user

        var javaApi: PPParamSet.Param

        javaApi = if(mEnterType == 3){//补充资料
            StoreApi.createSupplementQueryPersonInfoParam()
        }else{
            val javaApiTag = JavaUrl.STORE_QUERYPERSONFAILED
            val javaApiTemp = PPParamSet.JavaParam(javaApiTag, ApplyPersonalShopBean::class.java)
            // The non-supplement query is sent as a GET. No method is set on the supplement
            // parameter here.
            javaApiTemp.method(PPParamSet.Method.GET)
            javaApiTemp
        }

        // storeId is added only when a user is logged in. Without one, the query goes out without
        // it.
        if(user!= null){ javaApi.put("storeId", user.storeId) }
        set.addParam(javaApi)

        //获取店铺主体信息
        if(mEnterType == 2){
            val storeSubjectParam = StoreServerApi.createParamAuthenticationOldSubjectInfo()//获取店铺主体信息
            set.addParam(storeSubjectParam)
        }
        //获取身份证类型
        val cardDataParam = StoreApi.createLegalPersonCardTypeListParam()
        set.addParam(cardDataParam)

        request.excute(set) { response ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
            } else {
                // Stored before bindView runs, so the card-type lookup in bindView can match
                // against the list from this same reply.
                mCardTypeListData = response.getData(cardDataParam.tag) as ArrayList<LegalCardTypeData>?
                val personalInfo = response.getData(javaApi.tag) as ApplyPersonalShopBean?
                val oldInfo = response.getData(JavaUrl.STORE_QUERY_OLD_SUBJECT_INFO) as AuthenticationOldSubjectInfoData?//主体变更时需要获取
                if(personalInfo != null){
                    // Replaces the working bean, so defaults written into the old object are lost.
                    // If no personal info comes back, oldInfo is not shown either.
                    mApplyPersonalShopBean = personalInfo
                    bindView(personalInfo,oldInfo)
                }
            }
        }
    }

    /**
     * Copies loaded data into the form and into the URL, card and type fields that upCommitData
     * reads. Its only caller passes a non-null bean.
     */
    fun bindView(bean: ApplyPersonalShopBean?,oldSubjectData : AuthenticationOldSubjectInfoData?){

        if(mEnterType == 2 && oldSubjectData != null){
            mTvBeforeStoreName?.setText(oldSubjectData.storeName)
            mTvBeforeCardName?.setText(oldSubjectData.idCardName)
            mTvBeforeCardNum?.setText(oldSubjectData.legalPersonCard)
            // The merchant name, code and legal person rows appear only when they have a value.
            // Store name, ID name and ID number are always set.
            if(!oldSubjectData.merchantName.isNullOrEmpty()){
                mLlBeforeMerchantName?.visibility = View.VISIBLE
                mTvBeforeMerchantName?.setText(oldSubjectData.merchantName)
            }
            if(!oldSubjectData.socialCreditCode.isNullOrEmpty()){
                mLlBeforeMerchantsCode?.visibility = View.VISIBLE
                mTvBeforeMerchantsCode?.setText(oldSubjectData.socialCreditCode)
            }
            if(!oldSubjectData.legalPersonName.isNullOrEmpty()){
                mLlBeforeLegalPersonName?.visibility = View.VISIBLE
                mTvBeforeLegalPersonName?.setText(oldSubjectData.legalPersonName)
            }
        }

        mCardName?.setText(bean?.legalPersonName)
        mCardCode?.setText(bean?.legalPersonCard)
        mCardAddress?.setText(bean?.legalPersonCardAddress)
        mCardStartTime?.setText(bean?.legalPersonCardValidTimeBegin)
        mCardEndTime?.setText(bean?.legalPersonCardValidTime)

        val identityType = bean?.legalPersonCardType
        if(identityType != null){
            // Only the label depends on finding a match in the list. The id is taken as loaded
            // even when no entry matches.
            val data = mCardTypeListData?.filter { identityType == it.legalPersonCardType }?.firstOrNull()
            data?.let{ mCardType!!.text = it.name }
            mIdentityCardTypeId = identityType
        }
        mMerchantsName?.setText(bean?.merchantName)
        mMerchantsCode?.setText(bean?.socialCreditCode)
        mMerchantsTime?.setText(bean?.businessLicenseValidTime)
        mRegisteredTime?.setText(bean?.businessLicenseStartTime)
        mBindPhone?.setText(bean?.mobile)
        mEtSupplementPhone?.setText(bean?.mobile)

        // An empty or missing type falls back to "1", personal account. Any value other than "1"
        // shows the enterprise label.
        alipayType = if(bean?.alipayType.isNullOrEmpty()){ "1" }else{ bean!!.alipayType ?: "" }
        if(alipayType == "1"){
            mAlipay?.text = "个人账号"
        }else{
            mAlipay?.text = "企业账号"
        }

        mAlipayAccount?.setText(bean?.alipayAccount)
        mEmail?.setText(bean?.email)
        mCardId = bean?.cardId//银行卡
        // The card label is built the same way as for a freshly picked card, and it is "" when the
        // bank name or number is missing.
        mTvBankCard?.text = getBankInfo(bean?.bankName,bean?.cardNo)

        // Any value other than "1", whether loaded or empty, is stored as "2". For example, a
        // loaded "3" shows and sends the unified credit code type.
        if (TextUtils.isEmpty(bean!!.businessLicenseType)) {//营业执照默认统一社会信用代码
            mApplyPersonalShopBean.businessLicenseType = "2"
            mModifySelect?.text = "营业执照(统一社会信用代码)"
        } else {
            if (bean.businessLicenseType == "1") {
                mApplyPersonalShopBean.businessLicenseType = "1"
                mModifySelect?.text = "营业执照(未三证合一)"
            } else {
                mApplyPersonalShopBean.businessLicenseType = "2"
                mModifySelect?.text = "营业执照(统一社会信用代码)"
            }
        }
        // A loaded image hides its placeholder and fills its URL field, so it can be submitted
        // without uploading again.
        if (!TextUtils.isEmpty(bean.legalPersonPortrait)) {
            mRlPositive?.visibility = View.GONE
            mPositiveUrl = bean.legalPersonPortrait ?: ""

            val builder = Mario.with(this).url(mPositiveUrl).rectRoundCorner(4).needResize(false)
            builder.into(mPositiveImage)
        }
        if (!TextUtils.isEmpty(bean.legalPersonNational)) {
            mRlReverse?.visibility = View.GONE
            mReverseUrl = bean.legalPersonNational ?: ""

            val builder = Mario.with(this).url(mReverseUrl).rectRoundCorner(4).needResize(false)
            builder.into(mReverseImage)
        }
        if (!TextUtils.isEmpty(bean.businessLicense)) {
            mRlMerchants?.visibility = View.GONE
            mMerchantsUrl = bean!!.businessLicense ?: ""

            val builder = Mario.with(this).url(mMerchantsUrl).rectRoundCorner(4).needResize(false)
            builder.into(mMerchantsImage)
        }
    }

    /**
     * True only after the store-status reply reports a financed customer. It decides whether the
     * payment fields are shown, checked and sent.
     */
    private var mStatus = false

    //获取店铺状态
    private val getStoreStatus = IPPApiListener { response ->
        if (response.hasException()) {
            PPToast.show(response.headExceptionMsg)
        } else {
            val cardModel = response.getData(JavaUrl.STORE_QUERYSTORESTATUS) as StoreStatusBean?
            cardModel?.let {
                // Shows or hides the payment layout and the prompt together with mStatus. A reply
                // without a model changes none of them.
                val status = it.getStoreStatus()//店铺状态   false - 非融资客   true - 融资客
                if (!status) {//非融资客不需要填支付宝信息
                    mLlPayLayout?.visibility = View.GONE
                    mTvPrompt?.visibility = View.GONE
                    mStatus = false
                } else {
                    mLlPayLayout?.visibility = View.VISIBLE
                    mTvPrompt?.visibility = View.VISIBLE
                    mStatus = true
                }
            }
        }
    }
}
