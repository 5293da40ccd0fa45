/*
 * Runs a store's enterprise verification form, in one of three modes: plain verification, change
 * of the verified subject, or supplementing store data. onCreate reads the mode and binds the
 * views. Except in supplement mode it queries the store status, which decides whether the payout
 * contact fields are shown and required. It then loads saved company data and the ID-type list to
 * pre-fill the form. Each photo slot goes from a preview dialog to a camera-permission request,
 * the media picker, onActivityResult, compression, upload, and for ID and license photos a
 * recognition request that fills the text fields. upCommitData checks the fields in a fixed order
 * and copies them into mEnterpriseCertificationBean, then upPersonalShopInfo posts them to the
 * endpoint for the current mode.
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
import com.galvito.pilaipiwang.model.shop.ApplyEnterpriseCertificationBean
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
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.sydato.ppbase.utils.imageload.LuBanUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import top.zibin.luban.OnCompressListener

/**
 * The activity is its own click listener, so onClick routes every clickable control by view id.
 * All lateinit views are bound in initView, which must run before any click, result or network
 * callback reads them.
 */
class ShopEnterpriseCertificationActivity : BaseActivity(), View.OnClickListener {
    lateinit var mTopBar: PUITopBar
    lateinit var mCardName: EditText
    lateinit var mCardCode: EditText
    lateinit var mCardAddress: EditText
    lateinit var mCardStartTime: EditText
    lateinit var mCardEndTime: EditText
    lateinit var mCardType: TextView
    lateinit var mMerchantsName: EditText
    lateinit var mMerchantsCode: EditText
    lateinit var mMerchantsTime: EditText
    lateinit var mRegisteredTime: EditText

    lateinit var mBindPhone: EditText
    lateinit var mAlipayAccount: EditText
    lateinit var mEmail: EditText
    private lateinit var mTvBankCard: TextView
    lateinit var mMerchantsSelect: TextView
    lateinit var mOrganizationCode: EditText
    lateinit var mOrganizationTime: EditText

    lateinit var mPositiveImage: PUIRoundImageView
    lateinit var mReverseImage: PUIRoundImageView
    lateinit var mMerchantsImage: PUIRoundImageView
    lateinit var mOrganizationImage: PUIRoundImageView

    lateinit var mLlOrganization: LinearLayout
    lateinit var mRlPositive: RelativeLayout
    lateinit var mRlReverse: RelativeLayout
    lateinit var mRlMerchants: RelativeLayout
    lateinit var mRlOrganization: RelativeLayout
    private lateinit var mLlPayLayout: LinearLayout
    private lateinit var mTvPrompt: TextView
    private lateinit var mLlBeforeInfo: PUILinearLayout//之前的主体信息
    private lateinit var mLlBeforeMerchantName: LinearLayout//之前的主体信息
    private lateinit var mTvBeforeMerchantName: TextView
    private lateinit var mTvBeforeCardName: TextView
    private lateinit var mTvBeforeCardNum: TextView
    private lateinit var mTvBeforeStoreName: TextView
    private lateinit var mTvBeforeMerchantsCode: TextView//之前的营业执照
    private lateinit var mLlBeforeMerchantsCode: LinearLayout//之前的营业执照

    private lateinit var mLlBeforeLegalPersonName: LinearLayout//之前的法人姓名
    private lateinit var mTvBeforeLegalPersonName: TextView//之前的法人姓名

    private lateinit var mCbAgreement: CheckBox
    private lateinit var mTvAgreement: TextView
    private lateinit var mLlAgreement: LinearLayout

    /**
     * Set only by getStoreStatus. When true, the pay layout is shown, upCommitData requires the
     * phone, Alipay account, bank card and email, upPersonalShopInfo sends them, and a reminder
     * dialog comes before submission. The status query never runs in mode 3, so there it stays
     * false.
     */
    private var mStatus = false
    /**
     * Becomes true only through onAuthenticateEvent. While it is false, any tap on the agreement
     * checkbox unticks it again.
     */
    private var mHasReadChangeAgreement = false
    /**
     * Filled by loadEnterpriseCertificationData. Until it holds at least one entry, tapping the
     * ID-type field opens nothing, and bindView cannot turn a saved type id into a display name.
     */
    private var mCardTypeListData: ArrayList<LegalCardTypeData>? = null
    /**
     * Id of the chosen bank card, taken from the bank card list result or from the loaded data.
     * When mStatus is true, a null or empty value blocks submission.
     */
    private var mCardId: String? = null

    private lateinit var mLlSupplementPhone: LinearLayout//补充手机号
    private lateinit var mEtSupplementPhone: EditText//补充手机号
    /**
     * These five values are used as request codes for the picker and the bank card screen, and
     * again as the type argument of upFildImg to route upload results. They must stay distinct
     * from one another.
     */
    var POSITIVE_IMAGE = 10000//正面
    var REVERSE_IMAGE = 10001//反面
    var MERCHANTS_IMAGE = 10002//营业执照
    var ORGANIZATION_IMAGE = 10003//组织机构代码
    var BANKCARD_DATE = 10004//银行卡

    /**
     * Remote access URLs of the uploaded or previously saved photos. An empty value means the
     * photo is missing, and upCommitData refuses to submit.
     */
    var mPositiveUrl = ""
    var mReverseUrl = ""
    var mMerchantsUrl = ""
    var mOrganizationUrl = ""

    var mEnterType = 1//店铺状态 1 主体认证 2 变更主体认证 3 补充资料
    /**
     * Collects the form values for submission. A successful load replaces this object with the
     * server's bean, so values written into the old instance before then, such as the license type
     * set in initView, are dropped. bindView then sets the license type again.
     */
    var mEnterpriseCertificationBean = ApplyEnterpriseCertificationBean()

    /**
     * True when business license type "1" is selected or loaded. Only then is the organization
     * section shown, its fields required, and its values sent.
     */
    var mMerchantsType = false
    /**
     * True once an organization photo URL is confirmed, either uploaded or loaded. It is cleared
     * when a new organization photo is picked and when that upload fails, which makes upCommitData
     * retry the upload.
     */
    var mOrganizationType = false
    /**
     * One request object is shared by every network call in this screen: the recognition calls,
     * the initial load and the submission.
     */
    val mRequest = PPRequest()
    /**
     * Starts as "1". It is replaced by the ID-type dialog choice or by the loaded bean, and
     * upCommitData copies it into legalPersonCardType.
     */
    private var mIdentityCardTypeId = "1"

    /**
     * Delivered on the main thread, so it can tick the checkbox directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthenticateEvent(event: AuthenticateStoreMessage) {
        // Only messages of type 1 are handled here; every other type is ignored.
        if (event.type != 1) {
            return
        }
        // A null or false payload leaves both the flag and the checkbox unchanged.
        if (event.data != null && event.data as Boolean) {
            mHasReadChangeAgreement=true
            mCbAgreement.isChecked = true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_enterprise_certification)
        // Registered before any request starts, so an agreement message posted while this screen
        // is open reaches onAuthenticateEvent.
        registerEventBus()
        // Read before initView because initView picks the title and the visible sections from the
        // mode. When the extra is missing the mode defaults to 1.
        mEnterType = intent.getIntExtra("AUTHENTICATION_STATE", 1)
        initView()
        immersionBar
        // In supplement mode getStoreStatus is never called, so the payout fields are never
        // required.
        if (mEnterType != 3) {
            AuthenticationManager.createQueryStoreStatusParam(true, getStoreStatus)//获取店铺状态
        }
        // The saved data is loaded in every mode, including supplement mode, which uses its own
        // query endpoint.
        loadEnterpriseCertificationData()
    }

    /**
     * Binds every view field and sets the mode-dependent title and sections. It has to run before
     * loadEnterpriseCertificationData's callback, because bindView writes into these views.
     */
    fun initView() {
        mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar)
        mPositiveImage = findViewById(R.id.pui_positive_image)
        mReverseImage = findViewById(R.id.pui_reverse_image)
        mMerchantsImage = findViewById(R.id.pui_merchants_image)
        mOrganizationImage = findViewById(R.id.pui_organization_image)

        mMerchantsName = findViewById(R.id.et_merchants_name)
        mMerchantsCode = findViewById(R.id.et_merchants_code)
        mMerchantsTime = findViewById(R.id.et_merchants_time)
        mRegisteredTime = findViewById(R.id.et_registered_time)

        mMerchantsSelect = findViewById(R.id.tv_merchants_dialog)

        mCardName = findViewById(R.id.et_card_name)
        mCardCode = findViewById(R.id.et_card_code)
        mCardAddress = findViewById(R.id.et_card_address)
        mCardStartTime = findViewById(R.id.et_card_start_time)
        mCardEndTime = findViewById(R.id.et_card_time)
        mCardType = findViewById(R.id.tv_card_type)
        mBindPhone = findViewById(R.id.et_bind_phone)
        mEmail = findViewById(R.id.et_email)
        mAlipayAccount = findViewById(R.id.et_alipay_account)
        mTvBankCard = findViewById(R.id.tv_bank_card)

        mOrganizationCode = findViewById(R.id.et_organization_code)
        mOrganizationTime = findViewById(R.id.et_organization_time)
        mLlOrganization = findViewById(R.id.ll_organization)

        mRlPositive = findViewById(R.id.rl_positive)
        mRlReverse = findViewById(R.id.rl_reverse)
        mRlMerchants = findViewById(R.id.rl_merchants)
        mRlOrganization = findViewById(R.id.rl_organization)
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
        mCbAgreement = findViewById(R.id.cb_agreement)
        mTvAgreement = findViewById(R.id.tv_agreement)

        // For each photo slot, both the small icon and the image itself are wired to the same
        // listener, and onClick maps both ids to the same preview dialog.
        mMerchantsSelect.setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_positive).setOnClickListener(this)
        findViewById<ImageView>(R.id.pui_positive_image).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_reverse).setOnClickListener(this)
        findViewById<ImageView>(R.id.pui_reverse_image).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_merchants).setOnClickListener(this)
        findViewById<ImageView>(R.id.pui_merchants_image).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_organization).setOnClickListener(this)
        findViewById<ImageView>(R.id.pui_organization_image).setOnClickListener(this)
        findViewById<PUIRoundTextView>(R.id.pui_tv_commit).setOnClickListener(this)
        mCardType.setOnClickListener(this)
        mTvBankCard.setOnClickListener(this)
        mLlSupplementPhone = findViewById(R.id.ll_supplement_phone)
        mEtSupplementPhone = findViewById(R.id.et_supplement_phone)
        // Defaults to license type "2" with the matching label. The type dialog or bindView may
        // change it later.
        mEnterpriseCertificationBean.businessLicenseType = "2"
        mMerchantsSelect.text = "营业执照(统一社会信用代码)"
        // Mode 3 hides the previous-subject block and the agreement row and shows the supplement
        // phone field. Mode 2 shows the block and the agreement row. Any other value gets the
        // plain verification layout.
        if (mEnterType == 3) {
            mTopBar.setTitle("店铺资料补充")
            mLlBeforeInfo.visibility = View.GONE
            mLlAgreement.visibility = View.GONE
            mLlSupplementPhone.visibility = View.VISIBLE
        } else if (mEnterType == 2) {
            mTopBar.setTitle("店铺变更主体认证")
            mLlBeforeInfo.visibility = View.VISIBLE
            mLlAgreement.visibility = View.VISIBLE
            // The agreement text and checkbox get listeners only in mode 2; in the other modes
            // onClick never sees these ids.
            mTvAgreement.setOnClickListener(this)
            mCbAgreement.setOnClickListener(this)
        } else {
            mTopBar.setTitle("店铺主体认证")
            mLlBeforeInfo.visibility = View.GONE
            mLlAgreement.visibility = View.GONE
        }
    }

    /**
     * The picker opens only from the permission helper's callback. The request code passed in is
     * handed unchanged to addPictrue and comes back in onActivityResult.
     */
    fun checkPermissions(requestPhotoCode: Int) {
        PermissionsUtils.requestCameraPermissions(this) {
            addPictrue(requestPhotoCode)
        }
    }

    /**
     * Opens the picker for a single image, with camera capture allowed. type becomes the request
     * code, so it must be one of the photo constants.
     */
    fun addPictrue(type: Int) {
        PPMediaPicker.from(this@ShopEnterpriseCertificationActivity)
            .choose(PPMediaPicker.PPImageSelectorType.IMAGE_ONLY)
            .capture(true)
            .maxSelectable(1)
            .showSingleMediaType(true)
            .forResult(type)
            .show()
    }

    /**
     * Routes the picker and bank card results by request code. Every photo code takes only the
     * first returned path and compresses it with size argument 2.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed result is ignored, so the field keeps its previous photo and URL.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == POSITIVE_IMAGE) {
                val path = PPMediaPicker.obtainPathResult(data)
                // A null or empty path list starts no compression.
                if (path != null && path.size > 0) {
                    lubanSize(path[0], POSITIVE_IMAGE, 2)
                }
            } else if (requestCode == REVERSE_IMAGE) {
                val path = PPMediaPicker.obtainPathResult(data)
                if (path != null && path.size > 0) {
                    lubanSize(path[0], REVERSE_IMAGE, 2)
                }
            } else if (requestCode == MERCHANTS_IMAGE) {
                val path = PPMediaPicker.obtainPathResult(data)
                if (path != null && path.size > 0) {
                    lubanSize(path[0], MERCHANTS_IMAGE, 2)
                }
            } else if (requestCode == ORGANIZATION_IMAGE) {
                val path = PPMediaPicker.obtainPathResult(data)
                if (path != null && path.size > 0) {
                    lubanSize(path[0], ORGANIZATION_IMAGE, 2)
                    // Picking an organization photo hides its placeholder and clears
                    // mOrganizationType. upFildImg sets it back to true only when the upload
                    // succeeds.
                    mRlOrganization.visibility = View.GONE
                    mOrganizationType = false
                }
            } else if (requestCode == BANKCARD_DATE) {
                // The bank card screen returns a BankCardModel under "key_result_data". Its id is
                // stored for submission, and the label shows the bank name with at most the last
                // four card digits.
                val serializableExtra = data?.getSerializableExtra("key_result_data")
                if (serializableExtra != null) {
                    with(serializableExtra as BankCardModel) {
                        mCardId = this.card_id
                        mTvBankCard.text = getBankInfo(this.bank_name, this.card_no)
                    }
                }
            }
        }
    }

    /**
     * A null file is ignored. A compression failure starts no upload and asks the user to pick
     * the photo again.
     */
    private fun lubanSize(photoUrl: String, requestPhotoCode: Int, compressionImageSize: Int) {
        // The size argument comes from the caller and is 2 everywhere in this file. onSuccess
        // passes the compressed file's path, together with the original request code, to
        // upFildImg.
        LuBanUtils.compressionImageSize(
            this,
            photoUrl,
            compressionImageSize,
            object : OnCompressListener {
                override fun onStart() {
                }

                // 压缩完成后上传压缩后的图片
                override fun onSuccess(file: File?) {
                    if (file != null) {
                        upFildImg(file.path, requestPhotoCode)
                    }
                }

                override fun onError(e: Throwable?) {
                    PPToast.show("图片处理失败，请重新选择")
                }
            }
        )
    }

    /**
     * Every click, matched or not, is reported to the tracking helper after the when block.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // Each photo id opens a preview dialog with an example picture and instructions.
            // Confirming that dialog starts the permission, picker and upload chain for that slot.
            R.id.iv_positive -> {
                setDialog(
                    POSITIVE_IMAGE,
                    R.drawable.icon_card_positive,
                    "请按照示例图上传“人像面身份证”照片，拍照对焦证件，避免反光，不可遮挡。可清晰显示证件内容，证件四边完全露出。"
                )
            }

            R.id.pui_positive_image -> {
                setDialog(
                    POSITIVE_IMAGE,
                    R.drawable.icon_card_positive,
                    "请按照示例图上传“人像面身份证”照片，拍照对焦证件，避免反光，不可遮挡。可清晰显示证件内容，证件四边完全露出。"
                )
            }

            R.id.iv_reverse -> {
                setDialog(
                    REVERSE_IMAGE,
                    R.drawable.icon_card_reverse,
                    "请按照示例图上传“国徽面身份证”照片，拍照对焦证件，避免反光，不可遮挡。可清晰显示证件内容，证件四边完全露出。"
                )
            }

            R.id.pui_reverse_image -> {
                setDialog(
                    REVERSE_IMAGE,
                    R.drawable.icon_card_reverse,
                    "请按照示例图上传“国徽面身份证”照片，拍照对焦证件，避免反光，不可遮挡。可清晰显示证件内容，证件四边完全露出。"
                )
            }

            R.id.iv_merchants -> {
                setDialog(
                    MERCHANTS_IMAGE,
                    R.drawable.icon_business_license,
                    "请上传证件的彩色扫描件或彩色数码拍摄件，黑白复印件需加盖公章（公章信息需完整） \n需提供证件的正面拍摄件，完整、照面信息清晰可见。信息不清晰、扭曲、压缩变形、反光、不完整均不接受 \n不接受二次剪裁、翻拍、PS的证件照片"
                )
            }

            R.id.pui_merchants_image -> {
                setDialog(
                    MERCHANTS_IMAGE,
                    R.drawable.icon_business_license,
                    "请上传证件的彩色扫描件或彩色数码拍摄件，黑白复印件需加盖公章（公章信息需完整） \n需提供证件的正面拍摄件，完整、照面信息清晰可见。信息不清晰、扭曲、压缩变形、反光、不完整均不接受 \n不接受二次剪裁、翻拍、PS的证件照片"
                )
            }

            R.id.iv_organization -> {
                setDialog(
                    ORGANIZATION_IMAGE,
                    R.drawable.icon_enterprise_organization,
                    "请上传证件的彩色扫描件或彩色数码拍摄件，黑白复印件需加盖公章（公章信息需完整） \n需提供证件的正面拍摄件，完整、照面信息清晰可见。信息不清晰、扭曲、压缩变形、反光、不完整均不接受 \n不接受二次剪裁、翻拍、PS的证件照片"
                )
            }

            R.id.pui_organization_image -> {
                setDialog(
                    ORGANIZATION_IMAGE,
                    R.drawable.icon_enterprise_organization,
                    "请上传证件的彩色扫描件或彩色数码拍摄件，黑白复印件需加盖公章（公章信息需完整） \n需提供证件的正面拍摄件，完整、照面信息清晰可见。信息不清晰、扭曲、压缩变形、反光、不完整均不接受 \n不接受二次剪裁、翻拍、PS的证件照片"
                )
            }

            R.id.tv_card_type -> {
                showCardTypeListDialog()
            }

            // Builds a two-item dialog with ids "1" and "2". The chosen id goes into the bean as
            // businessLicenseType and controls whether the organization section is shown.
            R.id.tv_merchants_dialog -> {
                val list: ArrayList<DialogListBean> = ArrayList()
                val dialogListBean = DialogListBean("营业执照(未三证合一)", "1")

                val dialogListBeans = DialogListBean("营业执照(统一社会信用代码)", "2")

                list.add(dialogListBean)
                list.add(dialogListBeans)
                val listDialog = BaseListDialog(this)
                listDialog.setTitle("商户证件类型")
                listDialog.onLoadBean(list)
                listDialog.setOnItemClickListener(object : BaseListDialog.OnItemClickListener {
                    override fun onClick(position: Int, item: DialogListBean) {
                        // Only id "1" counts as the type that needs the organization section. An
                        // empty id gives false.
                        mMerchantsType =
                            !TextUtils.isEmpty(item.id) && "1" == item.id
                        if (mMerchantsType) {
                            mLlOrganization.visibility = View.VISIBLE
                        } else {
                            mLlOrganization.visibility = View.GONE
                        }
                        mEnterpriseCertificationBean.businessLicenseType = item.id
                        mMerchantsSelect.text = item.text
                        listDialog.dismiss()
                    }
                })
                listDialog.show()
            }

            // The bank card screen is started for a result under BANKCARD_DATE, which
            // onActivityResult handles.
            R.id.tv_bank_card -> {
                startActivityForResult(
                    BankCardListActivity.getCertificationSelectIntent(this),
                    BANKCARD_DATE
                )
            }

            R.id.pui_tv_commit -> {
                // upCommitData runs only when ButtonClickUtils.isFastDoubleClick() returns true.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    upCommitData()
                }
            }

            // Checking the box is undone with a toast until the agreement has been marked as read.
            // Unchecking it is always allowed.
            R.id.cb_agreement -> {
                if (!mHasReadChangeAgreement) {
                    PPToast.show("请先点击阅读协议再勾选同意")
                    mCbAgreement.isChecked = false
                }
            }

            // Opens the agreement screen. This screen itself only receives the read result through
            // onAuthenticateEvent.
            R.id.tv_agreement -> {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    startActivity(Intent(this,AuthenticationChangeAgreementActivity::class.java))
                }
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Builds the bank card label. For example, bank name "X" with card number "6222020012345678"
     * gives "X(5678)", and card number "123" gives "X(123)". If either value is null or empty the
     * label is "".
     */
    private fun getBankInfo(bankName: String?, cardNo: String?): String {
        if (bankName.isNullOrEmpty() || cardNo.isNullOrEmpty()) {
            return ""
        }
        var bankinfo = ""

        var cardNos = ""
        // Only numbers longer than four characters are cut down to their last four; shorter ones
        // are shown whole.
        if (cardNo.length > 4) {
            cardNos = cardNo.substring(cardNo.length - 4, cardNo.length)
            bankinfo = "$bankName($cardNos)"
        } else {
            bankinfo = "$bankName($cardNo)"
        }
        return bankinfo
    }

    /**
     * Opens the ID-type picker from the loaded list. It returns silently when the list is null or
     * empty.
     */
    private fun showCardTypeListDialog() {
        if (mCardTypeListData == null || mCardTypeListData!!.isEmpty()) return
        val list: ArrayList<DialogListBean> = ArrayList()
        for (data in mCardTypeListData!!) {
            // The list entry's display name becomes the dialog text, and its legalPersonCardType
            // becomes the id later stored in mIdentityCardTypeId.
            val dialogListBean = DialogListBean(data.name, data.legalPersonCardType)
            list.add(dialogListBean)
        }
        val listDialog = BaseListDialog(this)
        listDialog.onLoadBean(list)
        listDialog.setTitle("身份证类型")
        listDialog.setOnItemClickListener(object : BaseListDialog.OnItemClickListener {
            override fun onClick(position: Int, item: DialogListBean) {
                mCardType.text = item.text
                mIdentityCardTypeId = item.id
                listDialog.dismiss()
            }
        })
        listDialog.show()
    }

    /**
     * Shows the example image and message. A tap on the dialog's title starts the permission
     * request for the given request code and then dismisses the dialog.
     */
    private fun setDialog(requestPositiveCode: Int, drawableRes: Int, message: String) {
        val imageDialog = ImagePreviewDialog(this, drawableRes, message)
        imageDialog.show()
        imageDialog.setOnTitleClickListener {
            checkPermissions(requestPositiveCode)
            imageDialog.dismiss()
        }
    }

    /**
     * Checks fields in a fixed order and stops at the first problem with a toast. Each value that
     * passes is written into mEnterpriseCertificationBean at once, so a failed attempt leaves the
     * earlier fields already updated in the bean.
     */
    private fun upCommitData() {
        if (TextUtils.isEmpty(mCardName.text.toString())) {
            PPToast.show("请填写身份证姓名")
            return
        }
        mEnterpriseCertificationBean.legalPersonName = (mCardName.text.toString())

        if (TextUtils.isEmpty(mCardCode.text.toString())) {
            PPToast.show("请填写身份证号码")
            return
        }
        mEnterpriseCertificationBean.legalPersonCard = (mCardCode.text.toString())
        if (TextUtils.isEmpty(mCardAddress.text.toString())) {
            PPToast.show("请填写身份证地址")
            return
        }
        mEnterpriseCertificationBean.legalPersonCardAddress = (mCardAddress.text.toString())
        if (TextUtils.isEmpty(mCardStartTime.text.toString())) {
            PPToast.show("请填写身份证开始时间")
            return
        }
        mEnterpriseCertificationBean.legalPersonCardValidTimeBegin = (mCardStartTime.text.toString())
        if (TextUtils.isEmpty(mCardEndTime.text.toString())) {
            PPToast.show("请填写身份证结束时间")
            return
        }
        mEnterpriseCertificationBean.legalPersonCardValidTime = (mCardEndTime.text.toString())
        // The ID type is never checked for emptiness, because mIdentityCardTypeId always holds at
        // least its default "1".
        mEnterpriseCertificationBean.legalPersonCardType = mIdentityCardTypeId
        if (TextUtils.isEmpty(mMerchantsName.text.toString())) {
            PPToast.show("请填写商户名称")
            return
        }
        mEnterpriseCertificationBean.merchantName = (mMerchantsName.text.toString())
        if (TextUtils.isEmpty(mMerchantsCode.text.toString())) {
            PPToast.show("请填写营业执照编号")
            return
        }
        mEnterpriseCertificationBean.socialCreditCode = (mMerchantsCode.text.toString())
        if (TextUtils.isEmpty(mMerchantsTime.text.toString())) {
            PPToast.show("请填写营业执照有效期限")
            return
        }
        mEnterpriseCertificationBean.businessLicenseValidTime = (mMerchantsTime.text.toString())
        if (TextUtils.isEmpty(mRegisteredTime.text.toString())) {
            PPToast.show("请填写注册时间")
            return
        }
        mEnterpriseCertificationBean.businessLicenseStartTime = (mRegisteredTime.text.toString())

        // The payout fields are required only when the store status has set mStatus.
        if (mStatus) {
            if (TextUtils.isEmpty(mBindPhone.text.toString())) {
                PPToast.show("请填写绑定微信的手机号")
                return
            }
            mEnterpriseCertificationBean.mobile = (mBindPhone.text.toString())
            if (TextUtils.isEmpty(mAlipayAccount.text.toString())) {
                PPToast.show("请填写支付宝账号")
                return
            }
            mEnterpriseCertificationBean.alipayAccount = (mAlipayAccount.text.toString())

            if (mCardId.isNullOrEmpty()) {
                PPToast.show("请选择银行卡")
                return
            }
            mEnterpriseCertificationBean.cardId = (mCardId)

            if (TextUtils.isEmpty(mEmail.text.toString())) {
                PPToast.show("请填写邮箱地址")
                return
            }
            mEnterpriseCertificationBean.email = (mEmail.text.toString())
        }
        // This check runs only in supplement mode (3), where the supplement phone is what gets
        // submitted. bindView pre-fills it from the loaded mobile.
        if (mEnterType == 3 && mEtSupplementPhone.text.isNullOrBlank()) {
            PPToast.show("请填写手机号码")
            return
        }
        if (mEnterType == 3) mEnterpriseCertificationBean.mobile = (mEtSupplementPhone.text.toString())

        // The photo checks use the stored remote URLs, so an image that is still uploading or
        // failed to upload counts as missing.
        if (TextUtils.isEmpty(mPositiveUrl)) {
            PPToast.show("请上传身份证人像图")
            return
        }
        mEnterpriseCertificationBean.legalPersonPortrait = (mPositiveUrl)
        if (TextUtils.isEmpty(mReverseUrl)) {
            PPToast.show("请上传身份证国徽图")
            return
        }
        mEnterpriseCertificationBean.legalPersonNational = (mReverseUrl)
        if (TextUtils.isEmpty(mMerchantsUrl)) {
            PPToast.show("请上传营业执照图片")
            return
        }
        mEnterpriseCertificationBean.businessLicense = (mMerchantsUrl)
        // When the license type needs it, the organization number and validity are required as
        // well.
        if (mMerchantsType) {
            if (TextUtils.isEmpty(mOrganizationCode.text.toString())) {
                PPToast.show("请填写组织机构编码")
                return
            }
            mEnterpriseCertificationBean.organizationNumber = (mOrganizationCode.text.toString())
            if (TextUtils.isEmpty(mOrganizationTime.text.toString())) {
                PPToast.show("请填写组织机构有效期")
                return
            }
            mEnterpriseCertificationBean.organizationTime = (mOrganizationTime.text.toString())

            // With no confirmed organization photo, an empty URL only shows a toast. A non-empty
            // one starts the upload again and returns. If that upload succeeds, its handler sees
            // that the path matches mOrganizationUrl and calls upCommitData again, which then
            // passes this check.
            if (!mOrganizationType) {
                if (TextUtils.isEmpty(mOrganizationUrl)) {
                    PPToast.show("请上传组织机构代码证照片")
                } else {
                    upFildImg(mOrganizationUrl, ORGANIZATION_IMAGE)
                }
                return
            }
        }
        // In change mode the agreement checkbox must be ticked, and it can only be ticked after
        // the read event has arrived.
        if (mEnterType == 2) {
            if (!mCbAgreement.isChecked) {
                PPToast.show("请先点击阅读协议再提交审核")
                return
            }
        }
        // If no user is logged in, nothing is submitted and no message is shown.
        val user = AccountManager.getInstance().user
        // When the payout fields apply, submission waits for the right button of the reminder
        // dialog. Cancelling leaves the form as it is.
        if (mStatus) {
            PPDialog.MessageBuilder(this)
                .setTitle("重要提醒")
                .setMessage("务必使用一个独立的支付宝账号，不要与日常支付宝混用，以免对账不清晰，支付宝需要关闭余额宝转入服务，以免售后退款失败。")
                .setLeftBtn("取消")
                .setRightBtn("确定", MessageDialogBuilder.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    if (user != null) {
                        showLoadingDialog()
                        upPersonalShopInfo(user, mEnterpriseCertificationBean, mMerchantsType)
                    }
                })
                .show()
        } else {
            if (user != null) {
                showLoadingDialog()
                upPersonalShopInfo(user, mEnterpriseCertificationBean, mMerchantsType)
            }
        }
    }

    /**
     * Uploads one local path under the store-private scenario and the identity path prefix, behind
     * a loading dialog. On success the type decides which URL field is set and whether a
     * recognition request follows.
     */
    fun upFildImg(imgUrl: String, type: Int) {
        showLoadingDialog("正在上传，请稍候...", false, false)
        PPObs.getInstance().excute(
            listOf<String>(imgUrl), PPObsEnum.ObsScenario.STORE_PRIVATE,
            PPObsEnum.PathPrefix.STORE_IDENTITY, object : IPPObsListener {
                override fun onUploadProgress(percent: Int) {
                    super.onUploadProgress(percent)
                }

                override fun onUploadSuccess(result: PPObsResult) {
                    dismissLoadingDialog()
                    // The front and back ID photos and the business license photo each store their
                    // access URL, or "" if it is null, and start recognition on that remote URL.
                    if (type == POSITIVE_IMAGE) {
                        mPositiveUrl = result.accessUrl ?: ""
                        loadCardData(mPositiveUrl, true)
                        // The preview is loaded from the local path passed in, not from the
                        // uploaded URL.
                        Mario.with(this@ShopEnterpriseCertificationActivity)
                            .url(imgUrl)
                            .into(mPositiveImage)
                    } else if (type == REVERSE_IMAGE) {
                        mReverseUrl = result.accessUrl ?: ""
                        loadCardData(mReverseUrl, false)
                        Mario.with(this@ShopEnterpriseCertificationActivity)
                            .url(imgUrl)
                            .into(mReverseImage)
                    } else if (type == MERCHANTS_IMAGE) {
                        mMerchantsUrl = result.accessUrl ?: ""
                        loadBizlicenseData(mMerchantsUrl)
                        Mario.with(this@ShopEnterpriseCertificationActivity)
                            .url(imgUrl)
                            .into(mMerchantsImage)
                    } else if (type == ORGANIZATION_IMAGE) {
                        // Captured before mOrganizationUrl is overwritten. It is true only when
                        // upCommitData started this upload with the stored value, and only then is
                        // submission resumed.
                        val fromCommit = imgUrl == mOrganizationUrl
                        mOrganizationUrl = result.accessUrl ?: ""
                        // Unlike the other photos, the organization copy is written into the bean
                        // here, not in upCommitData.
                        mEnterpriseCertificationBean.organizationCopy = (result.accessUrl)
                        mOrganizationType = true
                        Mario.with(this@ShopEnterpriseCertificationActivity)
                            .url(imgUrl)
                            .into(mOrganizationImage)
                        if (fromCommit) upCommitData()
                    }
                }

                // A failed organization upload clears mOrganizationType, so the next submit
                // retries it.
                override fun onUploadFail(result: PPObsResult) {
                    if (type == ORGANIZATION_IMAGE) {
                        mOrganizationType = false
                    }
                    dismissLoadingDialog()
                }

                override fun onUploadComplete(
                    isAllSuccess: Boolean,
                    urlList: ArrayList<PPObsResult>
                ) {
                    // Shown once per batch. Any item that did not succeed gives the generic upload
                    // failure toast.
                    if (!isAllSuccess) {
                        PPToast.show("图片上传失败")
                    }
                    dismissLoadingDialog()
                }
            })
    }

    /**
     * Sends the ID photo URL for recognition. Success fills the fields for that side, and an error
     * clears them and shows the server message.
     */
    private fun loadCardData(idCardUrl: String, isIDCardFront: Boolean) {
        val param = JavaCallbackManager.createIdentifyIDCardParam(idCardUrl, isIDCardFront)
        mRequest.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                // A failed front scan clears name, number and address but leaves the front
                // placeholder as it was. A failed back scan shows the back placeholder again and
                // clears both dates.
                if (isIDCardFront) {
                    mCardName.setText("")
                    mCardCode.setText("")
                    mCardAddress.setText("")
                } else {
                    mRlReverse.visibility = View.VISIBLE
                    mCardStartTime.setText("")
                    mCardEndTime.setText("")
                }
                showToast(response.headExceptionMsg)
            } else {
                if (isIDCardFront) {
                    val data = response.getData(JavaUrl.STORE_IDCARD) as CardModel?
                    mRlPositive.visibility = View.GONE
                    mCardName.setText(data?.name)
                    mCardCode.setText(data?.namidNume)
                    mCardAddress.setText(data?.address)
                } else {
                    val data = response.getData(JavaUrl.STORE_IDCARDBACK) as CardModel?
                    mRlReverse.visibility = View.GONE
                    val validDate = data?.validDate
                    // The validity is split on "-" and only the first two parts are used. For
                    // example "2020.01.01-2040.01.01" gives start "2020-01-01" and end
                    // "2040-01-01". Without a "-" both date fields keep their values.
                    if (!validDate.isNullOrEmpty() && validDate.contains("-")) {
                        val split = validDate.split("-")
                        mCardStartTime.setText(split[0].replace(".", "-"))
                        mCardEndTime.setText(split[1].replace(".", "-"))
                    }
                }
            }
        }
    }

    /**
     * Sends the license photo URL for recognition. An error clears the four license fields, shows
     * the placeholder again and shows the server message.
     */
    private fun loadBizlicenseData(url: String) {
        val param = JavaCallbackManager.createIdentifyBizLicenseParam(url)
        mRequest.excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                mRlMerchants.visibility = View.VISIBLE
                mMerchantsName.setText("")
                mMerchantsCode.setText("")
                mMerchantsTime.setText("")
                mRegisteredTime.setText("")
                showToast(response.headExceptionMsg)
            } else {
                val data = response.getData(JavaUrl.STORE_BIZLICENSE) as BusinessBean?
                mRlMerchants.visibility = View.GONE
                mMerchantsName.setText(data?.name)
                mMerchantsCode.setText(data?.regNum)
                val setDate = data?.setDate
                if (!setDate.isNullOrEmpty()) {
                    // A date with all three of 年, 月 and 日 becomes dash-separated, so "2015年3月2日"
                    // becomes "2015-3-2". Any other non-empty text is shown as received.
                    if (setDate.contains("年") && setDate.contains("月") && setDate.contains("日")) {
                        mRegisteredTime.setText(
                            setDate.replace("年", "-").replace("月", "-").replace("日", "")
                        )
                    } else
                        mRegisteredTime.setText(setDate)
                }
                val period = data?.period
                if (!period.isNullOrEmpty()) {
                    // Only the part after 至 is used as the end of the validity. For example
                    // "2015年3月2日至2035年3月1日" gives "2035-3-1". A period without 至 leaves the field
                    // unchanged.
                    if (period.contains("至")) {
                        val substring = period.substring(period.indexOf("至") + 1, period.length)
                        if (substring.contains("年") && substring.contains("月") && substring.contains(
                                "日"
                            )
                        ) {
                            mMerchantsTime.setText(
                                substring.replace("年", "-").replace("月", "-").replace("日", "")
                            )
                        } else
                            mMerchantsTime.setText(substring)
                    }
                }
            }
        }
    }

    /**
     * Sends one batch with the company info query, the old-subject query in mode 2 only, and the
     * ID-type list in every mode. Mode 3 uses the supplement query, and the other modes use a GET
     * on the failed-company endpoint.
     */
    fun loadEnterpriseCertificationData() {
        val set = PPParamSet()
        var param: PPParamSet.Param? = null
        var paramCardTypeList: PPParamSet.Param? = null
        if (mEnterType == 3) {
            param = StoreApi.createSupplementQueryCompanyInfoParam()
        } else {
            param = PPParamSet.JavaParam(
                JavaUrl.STORE_QUERYCOMPANYFAILED,
                ApplyEnterpriseCertificationBean::class.java
            )
            param.method(PPParamSet.Method.GET)
        }
        val user = AccountManager.getInstance().user
        // storeId is added only when the logged-in user has a non-blank one.
        if (!user?.storeId.isNullOrBlank()) {
            param.put("storeId", user?.storeId!!)
        }
        set.addParam(param)
        if (mEnterType == 2) {//变更主体认证
            val paramAuthenticationOldSubjectInfo =
                StoreServerApi.createParamAuthenticationOldSubjectInfo()
            set.addParam(paramAuthenticationOldSubjectInfo)
        }
        paramCardTypeList = StoreApi.createLegalPersonCardTypeListParam()
        set.addParam(paramCardTypeList)
        mRequest.excute(set) { response ->
            if (response.hasException()) {
                showToast(response.headExceptionMsg)
            } else {
                // The ID-type list is stored before bindView runs, so bindView can turn the saved
                // type id into its display name.
                mCardTypeListData = response.getData(paramCardTypeList.tag) as ArrayList<LegalCardTypeData>?
                val data = response.getData(param.tag) as ApplyEnterpriseCertificationBean?
                val oldSubjectData =
                    response.getData(JavaUrl.STORE_QUERY_OLD_SUBJECT_INFO) as AuthenticationOldSubjectInfoData?
                if (data != null) {
                    // The loaded bean becomes the submission bean, so fields the form never edits,
                    // such as storeSubjectId, are kept for submission.
                    mEnterpriseCertificationBean = data
                    bindView(data,oldSubjectData)
                }
            }
        }
    }

    /**
     * Fills the form from the loaded bean. In mode 2 it also fills the previous-subject block,
     * whose optional rows appear only when their value is non-empty.
     */
    fun bindView(bean: ApplyEnterpriseCertificationBean?,oldSubjectData:AuthenticationOldSubjectInfoData?) {
        if (mEnterType == 2 && oldSubjectData != null) {
            mTvBeforeStoreName.text = oldSubjectData.storeName
            mTvBeforeCardName.text = oldSubjectData.idCardName
            mTvBeforeCardNum.text = oldSubjectData.legalPersonCard

            val merchantName = oldSubjectData.merchantName
            if (!merchantName.isNullOrEmpty()) {
                mLlBeforeMerchantName.visibility = View.VISIBLE
                mTvBeforeMerchantName.text = oldSubjectData.merchantName
            }

            val socialCreditCode = oldSubjectData.socialCreditCode
            if (!socialCreditCode.isNullOrEmpty()) {
                mLlBeforeMerchantsCode.visibility = View.VISIBLE
                mTvBeforeMerchantsCode.text = oldSubjectData.socialCreditCode
            }
            val legalPersonName = oldSubjectData.legalPersonName
            if (!legalPersonName.isNullOrEmpty()) {
                mLlBeforeLegalPersonName.visibility = View.VISIBLE
                mTvBeforeLegalPersonName.text = oldSubjectData.legalPersonName
            }
        }
        mCardName.setText(bean?.legalPersonName)
        mCardCode.setText(bean?.legalPersonCard)
        mCardAddress.setText(bean?.legalPersonCardAddress)
        mCardStartTime.setText(bean?.legalPersonCardValidTimeBegin)
        mCardEndTime.setText(bean?.legalPersonCardValidTime)
        //处理身份证类型
        val cardTypeId = bean?.legalPersonCardType
        // When the bean has a card type id, the id is always kept. The label changes only if the
        // loaded list has an entry with that id.
        if (cardTypeId != null) {
            //有列表的话显示名称
            mCardTypeListData?.let {
                if (it.isNotEmpty()) {
                    val cardType =
                        it.firstOrNull { cardTypeId == it.legalPersonCardType }
                    if (cardType != null) mCardType.text = cardType.name
                }
            }
            //记录证件类型id
            mIdentityCardTypeId = cardTypeId
        }
        mMerchantsName.setText(bean?.merchantName)
        mMerchantsCode.setText(bean?.socialCreditCode)
        mMerchantsTime.setText(bean?.businessLicenseValidTime)
        mRegisteredTime.setText(bean?.businessLicenseStartTime)

        mBindPhone.setText(bean?.mobile)
        mAlipayAccount.setText(bean?.alipayAccount)
        mEmail.setText(bean?.email)

        mCardId = bean?.cardId
        mTvBankCard.text = getBankInfo(
            bean?.bankName,
            bean?.cardNo
        )
        mEtSupplementPhone.setText(bean?.mobile)

        // Only "1" keeps the organization section; anything else, including null or empty, is
        // stored back on the bean as "2".
        mMerchantsType = (!bean?.businessLicenseType.isNullOrEmpty()
                && bean?.businessLicenseType == "1")
        if (mMerchantsType) {
            bean?.businessLicenseType = "1"
            mOrganizationCode.setText(bean?.organizationNumber)
            mOrganizationTime.setText(bean?.organizationTime)
            mLlOrganization.visibility = View.VISIBLE
            mMerchantsSelect.text = "营业执照(未三证合一)"
        } else {
            bean?.businessLicenseType = "2"
            mLlOrganization.visibility = View.GONE
            mMerchantsSelect.text = "营业执照(统一社会信用代码)"
        }
        // Each saved photo URL hides its placeholder and is loaded as a rounded image with radius
        // 4. The URL is kept, so upCommitData accepts it without a new upload.
        if (!TextUtils.isEmpty(bean?.legalPersonPortrait)) {
            mRlPositive.visibility = View.GONE
            mPositiveUrl = bean?.legalPersonPortrait ?: ""
            ImageUtils.loadGlideRound(this, mPositiveUrl, mPositiveImage, 4)
        }
        if (!TextUtils.isEmpty(bean?.legalPersonNational)) {
            mRlReverse.visibility = View.GONE
            mReverseUrl = bean?.legalPersonNational ?: ""
            ImageUtils.loadGlideRound(this, mReverseUrl, mReverseImage, 4)
        }
        if (!TextUtils.isEmpty(bean?.businessLicense)) {
            mMerchantsUrl = bean?.businessLicense ?: ""
            ImageUtils.loadGlideRound(this, mMerchantsUrl, mMerchantsImage, 4)
            mRlMerchants.visibility = View.GONE
        }
        // A saved organization copy counts as confirmed, so submission does not try to upload it
        // again.
        if (!TextUtils.isEmpty(bean?.organizationCopy)) {
            mOrganizationType = true
            mRlOrganization.visibility = View.GONE
            mOrganizationUrl = bean?.organizationCopy!!
            ImageUtils.loadGlideRound(this, mOrganizationUrl, mOrganizationImage, 4)
        }
    }

    /**
     * The parameter mMerchantsType hides the field of the same name; the value passed in decides
     * whether organization data is sent.
     */
    fun upPersonalShopInfo(
        user: User,
        bean: ApplyEnterpriseCertificationBean,
        mMerchantsType: Boolean
    ) {
        var param: PPParamSet.Param? = null
        // Mode 3 posts to the supplement save endpoint, mode 2 to the change-subject endpoint, and
        // any other mode to STORE_ADDCOMPANYV2.
        if (mEnterType == 3) {
            param = StoreApi.createSupplementSaveCompanyInfoParam()
        } else {
            val tag = if (mEnterType == 2) {
                JavaUrl.STORE_CHANGE_SAVE_COMPANY
            } else {
                JavaUrl.STORE_ADDCOMPANYV2
            }
            param = PPParamSet.JavaParam(
                tag,
                ActivityCodeBean::class.java
            )
        }
        if (!user.storeId.isNullOrBlank()) {
            param.put("storeId", user.storeId!!)
        }
        param.put("legalPersonName", bean.legalPersonName)
        param.put("legalPersonCard", bean.legalPersonCard)
        param.put("legalPersonPortrait", bean.legalPersonPortrait)
        param.put("legalPersonNational", bean.legalPersonNational)
        param.put("legalPersonCardAddress", bean.legalPersonCardAddress)
        param.put("legalPersonCardValidTimeBegin", bean.legalPersonCardValidTimeBegin)
        param.put("legalPersonCardValidTime", bean.legalPersonCardValidTime)
        param.put("legalPersonCardType", bean.legalPersonCardType)
        // An empty license type is sent as "2" and also written back to the bean.
        if (TextUtils.isEmpty(bean.businessLicenseType)) {
            bean.businessLicenseType = "2"
        }
        param.put("businessLicenseType", bean.businessLicenseType)
        param.put("businessLicense", bean.businessLicense)
        param.put("socialCreditCode", bean.socialCreditCode)
        param.put("businessLicenseValidTime", bean.businessLicenseValidTime)
        param.put("businessLicenseStartTime", bean.businessLicenseStartTime)
        param.put("merchantName", bean.merchantName)
        // The payout fields are sent only when mStatus is true.
        if (mStatus) {
            param.put("mobile", bean.mobile)
            param.put("alipayAccount", bean.alipayAccount)
            param.put("email", bean.email)
            param.put("cardId", bean.cardId)
        } else if (mEnterType == 3) {
            param.put("mobile", bean.mobile)
        }
        // mobile is put again on every call, whatever the mode or status, so the bean's mobile is
        // always part of the request.
        param.put("mobile", bean.mobile)
        if (mMerchantsType) {
            param.put("organizationCopy", bean.organizationCopy)
            param.put("organizationTime", bean.organizationTime)
            param.put("organizationNumber", bean.organizationNumber)
        }
        // storeSubjectId comes from the loaded bean and is sent only when it is present.
        if (!TextUtils.isEmpty(bean.storeSubjectId)) {
            param.put("storeSubjectId", bean.storeSubjectId)
        }
        // The loading dialog is dismissed on every response. On success, activityCode goes to
        // AuthenticationManager, with "0" used when the data or the code is null.
        mRequest.excute(PPParamSet(param)) { response ->
            dismissLoadingDialog()
            if (response.hasException()) {
                showToast(response.headExceptionMsg)
            } else {
                val data = response.getData(param.tag) as ActivityCodeBean?
                AuthenticationManager.startAvtivity(data?.activityCode ?: "0")
            }
        }
    }

    /**
     * Callback for the store-status query started in onCreate. It shows or hides the pay layout
     * and prompt and sets mStatus to match.
     */
    private val getStoreStatus = IPPApiListener { response ->
        if (response.hasException()) {
            PPToast.show(response?.headExceptionMsg)
        } else {
            val data = response.getData(JavaUrl.STORE_QUERYSTORESTATUS) as StoreStatusBean?
            if (data != null) {
                val storeStatus = data.getStoreStatus()
                // Only an explicit false hides the section. A null status falls into the else
                // branch and shows the payout fields as required.
                if (storeStatus == false) {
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
