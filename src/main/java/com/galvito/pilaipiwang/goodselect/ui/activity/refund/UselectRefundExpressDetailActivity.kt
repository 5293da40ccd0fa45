/*
 * Shows the courier tracking for one refund or replacement: it reads the IDs from the launching
 * Intent, binds the views, then asks the presenter to load the tracking. The presenter answers
 * through onLoadSuccess or onEmptyView. onLoadSuccess fills the header texts and hands the
 * tracking steps to mAdapter. The stored bean also feeds the copy-number button. The companion
 * builds the launch Intents with the extra keys that initIntent reads back.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectExpressBean
import com.galvito.pilaipiwang.goodselect.presenter.UselectRefundExpressResultContrat
import com.galvito.pilaipiwang.goodselect.ui.adapter.UselectExpressAdapter
import com.galvito.pilaipiwang.presenter.base.BaseMvpActivity
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.ClipboardUtil

class UselectRefundExpressDetailActivity : BaseMvpActivity<UselectRefundExpressResultContrat.Presenter>(),
    UselectRefundExpressResultContrat.IView {
    private val mAdapter = UselectExpressAdapter()
    /**
     * Null until the first successful load, so tapping copy before then does nothing.
     */
    private var mExpressBean: UselectExpressBean? = null
    /**
     * Passed to loadData unchanged and defaults to 0 when the launching Intent carries no such
     * extra.
     */
    var identiyType: Int = 0
    lateinit var mExpressStatusTv: TextView
    lateinit var mExpressCompanyTv: TextView
    lateinit var mExpressSnTv: TextView
    lateinit var mRecyclerView: RecyclerView
    lateinit var mCopyText:TextView


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uselect_express_details)
        // Must run before the load calls below, because they are gated on the refundId and
        // replacementid this sets.
        initIntent(intent)
        // Views are bound before any load starts, because setExpressInfo writes to these lateinit
        // fields and would throw if the presenter answered first.
        initView()
        mPresenter = UselectRefundExpressResultContrat.Presenter(this)
        val user = AccountManager.getInstance().user
        // A blank refundId means no refund was requested, so this request is skipped.
        if (user != null && refundId.isNotBlank())  {
            mPresenter.loadData(user, refundId,identiyType)

        }

        // This is checked separately from the refund case, so an Intent carrying both IDs starts
        // both loads.
        if (user != null && replacementid.isNotBlank()) {

            mPresenter.replacementLoad(user, replacementid)
        }
    }


    /**
     * This only re-reads the extras and starts no new load, so the screen keeps showing the
     * earlier result.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initIntent(intent)
    }


    fun initIntent(intent: Intent) {
        // An ID is overwritten only when its extra is present, so a value from an earlier Intent
        // survives one that lacks it.
        if (intent.getStringExtra(REFUNDID) != null)
            refundId = intent.getStringExtra(REFUNDID) ?: ""
        if (intent.getStringExtra(REPLACEMENTID) != null)
            replacementid = intent.getStringExtra(REPLACEMENTID) ?: ""
        intent.getIntExtra(UselectApplyRefundActivity.IDENTITYTYPE, 0)
        identiyType = intent.getIntExtra(UselectApplyRefundActivity.IDENTITYTYPE, 0)

    }


    private fun initView() {
        mExpressStatusTv = findViewById(R.id.tv_express_statue)
        mExpressCompanyTv = findViewById(R.id.tv_express_company)
        mExpressSnTv = findViewById(R.id.tv_express_no)
        mRecyclerView = findViewById(R.id.recyclerview)
        mCopyText = findViewById(R.id.tv_express_no_copy)


        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter

        mCopyText.setOnClickListener {

            // The number copied is the one from the last loaded bean, not the current text of
            // mExpressSnTv.
            mExpressBean?.let {
                ClipboardUtil.copyText(this, it.express_no)
                PPToast.show("复制成功")
            }
        }

    }

    /**
     * Empty means no ID was supplied, and onCreate uses that to decide which load to start.
     */
    var refundId = ""
    var replacementid = ""

    override fun onLoadSuccess(bean: UselectExpressBean) {
        setExpressInfo(bean)
    }

    override fun onEmptyView(msg: String) {
        PPToast.show(msg)
    }

    /**
     * Each header line is set only when its value is non-blank. Otherwise the line keeps its
     * earlier or layout text, so a blank express_no leaves the number line as it was. The step
     * list is always replaced.
     */
    fun setExpressInfo(express: UselectExpressBean) {
        mExpressBean = express
        if (!express.status_text.isBlank())
            mExpressStatusTv.text = "物流状态：%s".format(express.status_text)

        if (!express.express.isBlank())
            mExpressCompanyTv.text = "快递公司：%s".format(express.express)

        if (!express.express_no.isBlank())
            mExpressSnTv.text = "快递单号：%s".format(express.express_no)
        mAdapter.setNewData(express.list)
    }

    companion object {
        var REFUNDID = "refundId"
        var  IDENTITYTYPE ="identityType"
        var REPLACEMENTID ="replacementid"
        @JvmStatic
        fun getRefundId(context: Context, refundId: String?,identiyType: Int): Intent {
            val intent = Intent(context, UselectRefundExpressDetailActivity::class.java)
            intent.putExtra(REFUNDID, refundId)
            intent.putExtra(IDENTITYTYPE, identiyType)
            return intent
        }

        @JvmStatic
        fun getReplacementid(context: Context, replacementid: String?): Intent {
            val intent = Intent(context, UselectRefundExpressDetailActivity::class.java)
            intent.putExtra(REPLACEMENTID, replacementid)
            return intent
        }
    }

}
