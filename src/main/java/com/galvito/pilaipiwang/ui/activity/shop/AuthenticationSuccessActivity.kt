/*
 * Shows a store's certification review result and, once the first review is passed, the separate
 * WeChat and Alipay channel states. onCreate binds every view through initBar and initView. Each
 * onResume puts up the loading layout and requests the store status again. The request callback
 * then hands the returned StoreStatusBean to bindBean, which calls bindThirdParty for the channel
 * codes, and to setCilck, which attaches the click handlers. Both the top-bar back button and the
 * hardware back key go to MainActivity's mine tab instead of simply popping this screen. The
 * WeChat signing QR code can be saved to the album once storage permission is granted.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shop.StoreStatusBean
import com.galvito.pilaipiwang.net.java.JavaCallbackManager
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.ui.BaseActivity
import com.galvito.pilaipiwang.ui.MainActivity
import com.galvito.pilaipiwang.util.ShareUtil
import com.sydato.app.biz.base.utils.PPFileManager
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.scan.PPScan
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.StringUtil

class AuthenticationSuccessActivity : BaseActivity() {
    /**
     * When true, saveImage only shows the "already saved" toast and saves nothing.
     */
    var saveType = false
    /**
     * Every lateinit view below is assigned in initBar or initView during onCreate; onResume and
     * the request callback read them, so they depend on that binding having already run.
     */
    lateinit var mTopBar: PUITopBar
    lateinit var mStatesLayout: PUIMultiStatesLayout
    lateinit var mStatusPhoto: PUIRoundImageView
    lateinit var mStatusText: TextView
    lateinit var mStatusWhy: TextView
    lateinit var mModify: PUIRoundTextView
    lateinit var mWxImage: ImageView
    lateinit var mAliPayGuide: TextView
    /**
     * Block for the first platform review; for numbered codes bindBean shows either this block or
     * mAuditPending, never both.
     */
    lateinit var mFirstPending: LinearLayout
    lateinit var mAuditPending: LinearLayout
    lateinit var mWxAuditStausImage: ImageView
    lateinit var mWxAuditStausText: TextView
    lateinit var mWxAuditWhy: TextView
    /**
     * Holds the WeChat signing QR code and its save button; only WeChat subjectStatus 2 makes it
     * visible.
     */
    lateinit var mWxSigning: LinearLayout
    lateinit var mWxSaveCode: TextView
    lateinit var mAliPayAuditStausImage: ImageView
    lateinit var mAliPayAuditStausText: TextView
    lateinit var mAliPayAuditWhy: TextView
    lateinit var mAuthenticationPrompt: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_authentication_success)

        getImmersionBar()

        initBar()
        initView()
    }

    fun initBar() {
        mTopBar = findViewById(R.id.top_bar)
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, and
        // finish() removes this screen as well.
        mTopBar.addLeftBackImageButton().setOnClickListener {
            val intent = MainActivity.getIntentByType(this, MainActivity.FRAGMENT_MINE, false)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
        }
    }

    /**
     * Back key-up gets the same navigation as the top-bar button; returning true consumes it, so
     * the default back handling never runs, while other keys fall through to super.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            val intent = MainActivity.getIntentByType(this, MainActivity.FRAGMENT_MINE, false)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            startActivity(intent)
            finish()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    fun initView() {
        mStatesLayout = findViewById(R.id.multistatus_layout)
        mStatusPhoto = findViewById(R.id.iv_status_photo)
        mStatusText = findViewById(R.id.tv_status_text)
        mStatusWhy = findViewById(R.id.tv_why)
        mModify = findViewById(R.id.tv_submit)
        // Hidden until bindBean reaches a code that allows editing.
        mModify.visibility = View.GONE
        mFirstPending = findViewById(R.id.ll_first_pending)
        mAuditPending = findViewById(R.id.ll_audit_pending)

        mWxAuditStausImage = findViewById(R.id.iv_weixin_audit_status)
        mWxAuditStausText = findViewById(R.id.tv_weixin_audit_status)
        mWxAuditWhy = findViewById(R.id.tv_weixin_why)
        mWxSigning = findViewById(R.id.ll_weixin_signing)
        mWxImage = findViewById(R.id.iv_wechat_image)

        mWxSaveCode = findViewById(R.id.tv_save_code)
        // saveImage runs only when every requested permission is granted; a partial or full denial
        // shows a toast that points to the settings.
        mWxSaveCode.setOnClickListener {
            PPPermission.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request { permissions: List<String?>?, all: Boolean ->
                    if (all) {
                        saveImage()
                    } else {
                        showToast("存储权限被拒绝，请在设置中打开存储权限")
                    }
                }
        }

        mAliPayAuditStausImage = findViewById(R.id.iv_alipay_audit_status)
        mAliPayAuditStausText = findViewById(R.id.tv_alipay_audit_status)
        mAliPayAuditWhy = findViewById(R.id.tv_alipay_why)
        mAliPayGuide = findViewById(R.id.tv_alipay_guide)

        mAuthenticationPrompt = findViewById(R.id.tv_authentication_prompt)
    }

    override fun onResume() {
        super.onResume()
        // The status is fetched on every resume, so coming back from another screen shows the
        // latest review state.
        mStatesLayout.showLoadingLayout()

        getStoreStatusBean()
    }

    private fun getStoreStatusBean() {
        // The callback switches to the content layout first and then may replace it with the
        // net-off or empty layout.
        PPRequest().excute(
            PPParamSet(
                JavaCallbackManager.createQueryStoreStatusParam(true)
            )
        ) { response: PPResponse? ->
            mStatesLayout.showContentLayout()
            // The !! throws if the callback receives a null response.
            if (response!!.hasException()) {
                PPToast.show(response.headExceptionMsg)
                mStatesLayout.showNetOffLayout()
            } else {
                val storeStatusBean =
                    response.getData(JavaUrl.STORE_QUERYSTORESTATUS) as StoreStatusBean?
                if (storeStatusBean != null) {
                    bindBean(storeStatusBean)
                    // Handlers are rebound on each load so that they capture this response's bean
                    // and its nextActivityCode.
                    setCilck(storeStatusBean)
                } else {
                    mStatesLayout.showEmptyLayout()
                }
            }
        }
    }

    private fun setCilck(storeStatusBean: StoreStatusBean) {
        mModify.setOnClickListener {
            AuthenticationManager.startAvtivity(storeStatusBean.nextActivityCode)
        }
        mAliPayGuide.setOnClickListener {
            startActivity(
                Intent(
                    DetailedRulesActivity.getCode(
                        this,
                        "alipaySignGuide"
                    )
                )
            )
        }
    }

    /**
     * Sets a default reason text, then picks the layout from the code that setSubjectStatus
     * returns for activityCode. Pending codes replace the reason with the time estimate. Rejected
     * codes keep it; for example, 1031 with failedContent "x" shows "原因:x" and the edit button. An
     * unlisted code changes nothing but the reason text and the prompt.
     */
    fun bindBean(data: StoreStatusBean?) {
        val failedContent= data?.failedContent

        // String.format writes a null failedContent as the text "null".
        mStatusWhy.text = String.format("原因:%s", failedContent)
        val activityCode = data?.activityCode
        val setSubjectStatus = data?.setSubjectStatus(activityCode)
        when (setSubjectStatus) {
            1030, 1060, 2010 -> {
                mStatusPhoto.setBackgroundResource(R.drawable.icon_shop_review)
                mStatusText.text = "资料已提交，平台审核中"
                mModify.visibility = View.GONE
                mFirstPending.visibility = View.VISIBLE
                mAuditPending.visibility = View.GONE

                val format = String.format("%s", "预计1~2个工作日内完成审核")
                mStatusWhy.text = format
            }
            // mStatusWhy keeps the "原因:" text set above.
            1031, 1061, 2011 -> {
                mStatusPhoto.setBackgroundResource(R.drawable.icon_shop_not_approved)
                mModify.visibility = View.VISIBLE
                mModify.text = "点击修改"
                mFirstPending.visibility = View.VISIBLE
                mAuditPending.visibility = View.GONE
                mStatusText.text = "资料已提交，平台审核不通过"
            }
            // Example: wechat 2 and alipay 3 hide the edit button through the first test, and
            // wechat 4 with alipay 1 hides it through the else-if; with both channels at 3 or 4
            // the button stays visible.
            2021 -> {
                mModify.visibility = View.VISIBLE
                mModify.text = "点击修改"
                val format = String.format("失败原因:%s", failedContent)
                mStatusWhy.text = format

                mFirstPending.visibility = View.GONE
                mAuditPending.visibility = View.VISIBLE
                // No editing while either channel is still under review or awaiting signing
                if (data?.wechat != null || data?.alipay != null) {
                    if (data?.wechat?.subjectStatus == 1 || data?.wechat?.subjectStatus == 2) {
                        mModify.visibility = View.GONE
                    } else if (data?.alipay?.subjectStatus == 1 || data?.alipay?.subjectStatus == 2) {
                        mModify.visibility = View.GONE
                    }
                }
                // data cannot be null here, because a null data makes setSubjectStatus null, and
                // null matches none of the numbered branches.
                bindThirdParty(data!!)
            }
            // These codes do not touch mModify, so it keeps whatever visibility initView or an
            // earlier bind gave it.
            2022, 2020, 2202 -> {
                mFirstPending.visibility = View.GONE
                mAuditPending.visibility = View.VISIBLE

                bindThirdParty(data!!)
            }
            else -> {
            }
        }
        // The prompt shows only when infoPrompt is non-empty; a null data leaves it as laid out.
        if (data != null) {
            if (TextUtils.isEmpty(data?.infoPrompt)) {
                mAuthenticationPrompt.visibility = View.GONE
            } else {
                mAuthenticationPrompt.visibility = View.VISIBLE
                mAuthenticationPrompt.text = data?.infoPrompt
            }
        }
    }

    /**
     * Binds each channel on its own; a null channel leaves its views as the layout or an earlier
     * bind left them, and a listed status sets only the views its branch names.
     */
    private fun bindThirdParty(bean: StoreStatusBean) {
        if (bean.wechat != null) {
            // Channel subjectStatus: 1 under review, 2 approved and awaiting signing, 3 failed
            // with content as the reason, 4 done. Other values leave the WeChat views but the icon unchanged.
            mWxAuditStausImage.visibility = View.VISIBLE
            when (bean.wechat.subjectStatus) {
                1 -> {
                    mWxAuditWhy.visibility = View.VISIBLE
                    mWxSigning.visibility = View.GONE
                    val format = String.format("%s", "预计1~2个工作日内完成审核")
                    mWxAuditWhy.text = format

                    mWxAuditStausImage.setImageResource(R.drawable.icon_authentication_shen)
                    mWxAuditStausText.text = "资料已提交，微信认证中"
                }
                2 -> {
                    mWxAuditWhy.visibility = View.VISIBLE
                    mWxSigning.visibility = View.VISIBLE
                    mWxAuditStausImage.visibility = View.GONE
                    mWxAuditWhy.text = "请用店铺法人微信，扫描下方二维码，完成签约"
                    mWxAuditStausText.text = "微信已通过审核，待签约"
                    // The QR code encodes wechat.content as a 97dp square; if creation throws, the
                    // trace is printed, and the image and the save button's enabled state stay
                    // unchanged.
                    try {
                        val qrCode = PPScan.createQRCode(bean.wechat.content,
                            DeviceUtil.dipToPx(this, 97F),
                            DeviceUtil.dipToPx(this, 97F)
                        )
                        mWxImage.setImageBitmap(qrCode)
                        // Saving is enabled only after a QR bitmap has actually been set.
                        mWxSaveCode.isEnabled = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                3 -> {
                    mWxAuditWhy.visibility = View.VISIBLE
                    mWxSigning.visibility = View.GONE
                    val format = String.format("失败原因:%s", bean.wechat.content)
                    mWxAuditWhy.text = format

                    mWxAuditStausImage.setImageResource(R.drawable.icon_shop_audit_failure)
                    mWxAuditStausText.text = "微信认证失败"
                }
                4 -> {
                    mWxSigning.visibility = View.GONE
                    mWxAuditWhy.visibility = View.GONE

                    mWxAuditStausImage.setImageResource(R.drawable.icon_shop_audit_successful)
                    mWxAuditStausText.text = "微信已完成认证"
                }
                else -> {
                }
            }
        }
        // Uses the same subjectStatus meanings as the WeChat block; instead of a QR code, status 2
        // shows the guide link, which setCilck wires to DetailedRulesActivity.
        if (bean.alipay != null) {
            mAliPayAuditStausImage.visibility = View.VISIBLE
            when (bean.alipay.subjectStatus) {
                1 -> {
                    mAliPayAuditWhy.visibility = View.VISIBLE
                    mAliPayGuide.visibility = View.GONE

                    mAliPayAuditStausImage.setImageResource(R.drawable.icon_authentication_shen)
                    mAliPayAuditStausText.text = "资料已提交，支付宝认证中"
                    val format = String.format("%s", "预计1~2个工作日内完成审核")
                    mAliPayAuditWhy.text = format
                }
                2 -> {
                    mAliPayAuditWhy.visibility = View.GONE
                    mAliPayGuide.visibility = View.VISIBLE
                    mAliPayGuide.text = StringUtil.formatColor(
                        "[请前往支付宝完成签约，可查看]《支付宝签约指引》",
                        intArrayOf(resources.getColor(R.color.text_color_999999))
                    )

                    // Status 2 hides the status icon and uses the text alone.
                    mAliPayAuditStausImage.visibility = View.GONE
                    mAliPayAuditStausText.text = "支付宝已通过审核，待签约"
                }
                3 -> {
                    mAliPayAuditWhy.visibility = View.VISIBLE
                    mAliPayGuide.visibility = View.GONE
                    mAliPayAuditStausImage.setImageResource(R.drawable.icon_shop_audit_failure)
                    val format = String.format("失败原因:%s", bean.alipay.content)
                    mAliPayAuditWhy.text = format
                    mAliPayAuditStausText.text = "支付宝认证失败"
                }
                4 -> {
                    mAliPayAuditWhy.visibility = View.GONE
                    mAliPayGuide.visibility = View.GONE

                    mAliPayAuditStausImage.setImageResource(R.drawable.icon_shop_audit_successful)
                    mAliPayAuditStausText.text = "支付宝已完成认证"
                }
                else -> {
                }
            }
        }
    }

    /**
     * Reached only from the save button after permission is granted; the bitmap comes from the
     * mWxImage view, which holds the QR code set in bindThirdParty.
     */
    fun saveImage() {
        if (saveType) {
            PPToast.show("您已经保存过图片了，请前往相册查看")
            return
        }
        val bitmap = ShareUtil.convertViewToBitmap(mWxImage)
        saveImageToGallery(bitmap)
    }

    fun saveImageToGallery(bitmap: Bitmap) {
        // The toast depends only on the boolean that saveBitmapToAlbum returns, so after a failure
        // the user can simply tap again.
        if (PPFileManager.saveBitmapToAlbum(this, bitmap)) {
            PPToast.show("保存成功")
        } else {
            PPToast.show("保存失败，请重试")
        }
    }
}
