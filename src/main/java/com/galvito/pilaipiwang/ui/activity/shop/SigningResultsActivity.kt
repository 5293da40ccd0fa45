/*
 * Shows a contract PDF and confirms its signing with an SMS code. Two intent extras choose the
 * mode: an empty JSON extra means the enterprise path, where getImage fetches the contract details
 * from the server; otherwise the personal path reads them from the JSON. Either path hands the
 * file URL and page to downloadFile, which loads the PDF into the viewer. Tapping the commit
 * button opens a code dialog, and the code entered there goes to validationCode, which uses the
 * same empty check to pick the endpoint. imageUrl, singId and mPhone are shared state that
 * initView or getImage fills and later code reads.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.github.barteksc.pdfviewer.PDFView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shop.ActivityCodeBean
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.ui.dialog.shop.SignCodeDialog
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.ppbase.utils.downloadZip.DownLoadPdfUtils

import kotlin.jvm.JvmStatic

import org.json.JSONObject

class SigningResultsActivity : PPBaseActivity() {

    /**
     * getImage parses the enterprise response into this shape; a missing number is later treated
     * as 0.
     */
    class EnterpriseSign{
        var contractFileUrl:String? = ""
        var phoneMob:String? = ""
        var number:Int? = 0
    }
    companion object {
        var IAMGE_URL = "iamge_url"
        var SING_ID = "sing_id"

        /***
         * 企业  管理员签收
         *
         * @param context
         * @param singId  合同签收记录单号
         */
        @JvmStatic
        fun getSingImage(context: Context, singId: String?): Intent {
            // Only SING_ID is set, so imageUrl stays empty and the activity takes the enterprise
            // path.
            val intent = Intent(context, SigningResultsActivity::class.java)
            intent.putExtra(SING_ID, singId)
            return intent
        }

        /***
         * @param context
         * @param iamgeUrl
         * 个人  接受微工签约
         * @param singId  合同签收记录单号
         * @return
         */
        @JvmStatic
        fun getSingImage(context: Context, iamgeUrl: String?, singId: String?): Intent {
            // A non-empty JSON string selects the personal path; when it holds contractFileUrl it
            // must also hold phoneMob and number, because getString and getInt in initView require
            // them.
            val intent = Intent(context, SigningResultsActivity::class.java)
            intent.putExtra(IAMGE_URL, iamgeUrl)
            intent.putExtra(SING_ID, singId)
            return intent
        }
    }
    lateinit var mCommitCode: PUIRoundTextView
    lateinit var mPdfView: PDFView

    /**
     * The empty or non-empty state of this value decides enterprise versus personal in initView,
     * the dialog and validationCode.
     */
    var imageUrl = ""//合同信息(JSON)
    var singId = ""//合同记录id
    /**
     * On the enterprise path this is set only when getImage's response arrives, so a tap before
     * then shows no phone text in the dialog.
     */
    var mPhone: String? = ""//接收短信的手机号

    override fun initView() {
        initImmersionBar()
        mCommitCode = findViewById(R.id.pui_tv_commit)
        mPdfView = findViewById(R.id.pdfView)
        if (intent.getStringExtra(IAMGE_URL) != null) {
            imageUrl = intent.getStringExtra(IAMGE_URL) ?: ""
        }
        if (intent.getStringExtra(SING_ID) != null) {
            singId = intent.getStringExtra(SING_ID) ?: ""
        }
        //判断是个人还是商家
        if (TextUtils.isEmpty(imageUrl)) {//商家
            getImage()
        } else {//个人
            val obg = JSONObject(imageUrl)
            if (obg.has("contractFileUrl")) {
                val url = obg.getString("contractFileUrl")
                mPhone = obg.getString("phoneMob")
                downloadFile(url, obg.getInt("number"))//下载文件
            }
        }
        mCommitCode.setOnClickListener {
            //发送验证码
            val dialog = SignCodeDialog(this@SigningResultsActivity, singId)
            if (TextUtils.isEmpty(imageUrl)) {//商家
                dialog.getAccountType(true)
            } else {
                dialog.getAccountType(false)//个人
            }
            // With mPhone set, the dialog content becomes 已向<phone>发送短信.
            if (!TextUtils.isEmpty(mPhone)) {
                var phone: String = String.format("已向%s发送短信", mPhone)
                dialog.setContent(phone)
            }
            dialog.OnBaseGetCodeClickler(object : SignCodeDialog.OnBaseGetCodeClickler {
                override fun commitCode(code: String) {
                    dialog.dismiss()
                    validationCode(code)
                }
            })
            dialog.show()
        }

    }

    /***
     * 校验验证码
     *
     * @param code
     */
    fun validationCode(code: String) {
        // Without a logged-in user, no request is sent and no loading dialog is opened.
        val user = AccountManager.getInstance().user ?: return

        showLoadingDialog()
        val empty = TextUtils.isEmpty(imageUrl)
        PPRequest().excute(PPParamSet(

            if (empty) {
                //商家
                StoreServerApi.validationEnterpriseCode(user.storeId, code, singId)
            } else {
                //个人
                StoreServerApi.validationMicroCode(user.storeId, code, singId)
            }
        )) { response ->
            dismissLoadingDialog()
            // dismissLoadingDialog has already run, so the spinner closes on both success and
            // failure.
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
            } else {
                // The tag is chosen by the same empty flag as the request above, pairing
                // validationEnterpriseCode with SIGN_COMPANYSAVE and validationMicroCode with
                // SIGN_PERSONSAVE.
                val bean = response.getData<ActivityCodeBean>(
                    if (empty) {
                        //商家
                        JavaUrl.SIGN_COMPANYSAVE
                    } else {
                        //个人
                        JavaUrl.SIGN_PERSONSAVE
                    }
                )
                // A null bean ends the flow silently, with no toast and no navigation.
                bean?.let {
                    val activityCode = it.activityCode
                    AuthenticationManager.startAvtivity(activityCode)
                }
            }
        }
    }

    /***
     * 获取电子合同签约图片
     */
    fun getImage() {
        val user = AccountManager.getInstance().user ?: return
        // param is kept so getData can read the response with this request's own tag.
        val param = StoreServerApi.enterpriseSignImage(user.storeId, singId)
        PPRequest().excute(PPParamSet(param)) { response ->
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
            } else {
                val bean = response.getData<EnterpriseSign>(param.tag)
                bean?.let {
                    // A missing page number falls back to 0, the first page.
                    val mNumber = it.number ?: 0
                    downloadFile(it.contractFileUrl, mNumber)//下载文件
                    // mPhone is read only when the commit button is tapped, so setting it after
                    // the download starts is enough.
                    mPhone = it.phoneMob
                }
            }
        }
    }

    /***
     * 文件下载
     *
     * @param pdfUrl
     * @param mNumber
     */
    fun downloadFile(pdfUrl: String?, mNumber: Int) {
        // The callback receives the downloaded file and opens it at the zero-based page mNumber,
        // so number 2 opens the third page.
        DownLoadPdfUtils.initial().apply {
            downloadPdfFile(pdfUrl)
            onDownPdfCallBackListener {
                mPdfView.fromFile(it).defaultPage(mNumber)//当前页码
                    .enableSwipe(true) // 是否允许翻屏
                    .enableAnnotationRendering(true)// render annotations (such as comments, colors or forms)
                    .load()}
        }

    }

    /**
     * This layout must contain pui_tv_commit and pdfView, which initView looks up.
     */
    override fun attachLayoutRes(): Int =R.layout.activity_signing_result
}
