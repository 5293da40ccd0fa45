/*
 * Shows a signing record's PDF. The sign id comes from the launching intent, the store server is
 * asked for the record's PDF URL, and the file is downloaded and rendered in a PDFView. initView
 * must run initIntent before getPdfUrl, because the request is built from signId. The commit
 * button in the layout is hidden on this screen.
 */
package com.galvito.pilaipiwang.ui.activity.shop

import android.content.Context
import android.content.Intent
import android.view.View

import com.github.barteksc.pdfviewer.PDFView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.shop.SignDetailBean
import com.galvito.pilaipiwang.net.StoreServerApi
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.ppbase.utils.downloadZip.DownLoadPdfUtils

import kotlin.jvm.JvmStatic

class SignDetailActivity : PPBaseActivity() {

    companion object {

        var SIGN_ID = "sign_id"

        /**
         * Builds the launch intent; a null signId leaves the extra absent, so initIntent keeps
         * signId empty.
         */
        @JvmStatic
        fun getSingId(context: Context, signId: String?): Intent {

            val intent = Intent(context, SignDetailActivity::class.java)

            intent.putExtra(SIGN_ID, signId)

            return intent
        }
    }

    lateinit var mPdfView: PDFView

    lateinit var mCommitCode: PUIRoundTextView

    var signId: String = ""

    override fun attachLayoutRes(): Int {

        return R.layout.activity_signing_result
    }

    override fun initView() {

        initImmersionBar()

        val intent = intent

        initIntent(intent)

        mCommitCode = findViewById(R.id.pui_tv_commit)

        mCommitCode.visibility = View.GONE

        mPdfView = findViewById(R.id.pdfView)

        getPdfUrl(signId)
    }

    /**
     * A new intent only updates signId; the PDF is not requested again here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initIntent(intent)
    }

    private fun initIntent(intent: Intent) {
        if (intent.getStringExtra(SIGN_ID) != null) {
            signId = intent.getStringExtra(SIGN_ID) ?: ""
        }
    }

    fun getPdfUrl(signId: String) {

        // Without a logged-in user no request is sent and the viewer stays empty.
        val user = AccountManager.getInstance().user ?: return

        val ppRequest = PPRequest()

        ppRequest.excute(
            PPParamSet(StoreServerApi.signDetailUrl(user.storeId, signId))
        ) {
            if (it.hasException()) {

                PPToast.show(it.headExceptionMsg)
            } else {

                val signDetailBean = it.getData(JavaUrl.SIGN_GETSIGNPDFURL) as SignDetailBean?

                signDetailBean?.let {pdfUrl ->

                    downloadFile(pdfUrl.signPdfUrl)
                }
            }
        }
    }

    /**
     * A null URL is passed on to DownLoadPdfUtils unchanged.
     */
    fun downloadFile(pdfUrl: String?){

        val utils =
            DownLoadPdfUtils.initial()
        utils.downloadPdfFile(pdfUrl)
        // Each delivered file opens at the first page, with swiping and annotation rendering
        // enabled.
        utils.onDownPdfCallBackListener { file ->

            mPdfView.fromFile(file)

                .defaultPage(0)

                .enableSwipe(true)

                .enableAnnotationRendering(true)

                .load()
        }
    }
}
