/*
 * Shows the consultation records of one order in a list. onCreate runs initIntent, initView and
 * loadData in that order. initIntent stores the order id and identity type from the launching
 * intent. initView wires a RecyclerView and its adapter and leaves the loading layout showing
 * progress. loadData posts a request built by creatParam51003 and hands the "51003" bean's list to
 * the adapter.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.refund

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.api.UselectSevice
import com.galvito.pilaipiwang.goodselect.model.UselectConsultationRecordBean
import com.galvito.pilaipiwang.goodselect.ui.adapter.UselectConsultationRecordAdapter
import com.galvito.pilaipiwang.ui.BaseActivity
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.toast.PPToast
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.base.net.param.MapServerValue
import com.sydato.ppbase.base.net.request.OkGoRequestUtil
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout

class UselectConsultationRecordActivity : BaseActivity() {


    lateinit var mRecyclerView : RecyclerView
    lateinit var mAdapter: UselectConsultationRecordAdapter
    lateinit var mLoadingLayout: LoadingLayout
    /**
     * Stays empty unless initIntent finds a non-null extra, and is then sent to creatParam51003 as
     * it is.
     */
    var ppOrderId =""
    /**
     * Falls back to 0 when the launching intent carries no such extra.
     */
    var identiyType =0
    var okhttps = OkGoRequestUtil()

    companion object {
        var PPORDERID = "ppOrderId"
        var IDENTIYTYPE = "identiyType"
        @JvmStatic
        fun getRefundId(context: Context,ppOrderId: String?, identiyType: Int): Intent {
            val intent = Intent(context, UselectConsultationRecordActivity::class.java)
            intent.putExtra(PPORDERID,ppOrderId)
            intent.putExtra(IDENTIYTYPE, identiyType)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_uselect_consultation_record)
        //获取上一Activity传过来的值
        val intent = getIntent()
        // This order matters because loadData reads the fields set here and the lateinit views set
        // in initView; running it earlier would touch uninitialized properties.
        initIntent(intent)
        initView()
        loadData()
    }
    private fun initIntent(intent: Intent) {

        // Only a non-null extra replaces the default, so a missing order id leaves ppOrderId as
        // "".
        if (intent.getStringExtra(UselectRefundDetailActivity.PPORDERID) !=null){
            this.ppOrderId = intent.getStringExtra(UselectRefundDetailActivity.PPORDERID) ?:""
        }
        intent.getIntExtra(UselectRefundDetailActivity.IDENTIYTYPE, 0)
        this.identiyType = intent.getIntExtra(UselectRefundDetailActivity.IDENTIYTYPE, 0)
    }
    private fun initView() {
        mRecyclerView = findViewById(R.id.content_layout)
        mLoadingLayout = findViewById(R.id.loading_layout)
        mAdapter = UselectConsultationRecordAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(this)
        mRecyclerView.adapter = mAdapter
        mLoadingLayout = findViewById(R.id.loading_layout)
        // The empty view is registered before any data arrives, and showLoading keeps progress
        // visible until loadData calls showContent.
        mLoadingLayout.setEmptyView(createEmptyView())
        mLoadingLayout.showLoading()
    }


    private fun createEmptyView(): View {
        // Inflated without a parent, so MATCH_PARENT layout params are set below to make it fill
        // the loading layout.
        val view = LayoutInflater.from(this).inflate(R.layout.empty_template, null) as ViewGroup
        val empty_text = view.findViewById<TextView>(R.id.empty_text) as TextView
        empty_text.setText("没有数据")
        empty_text.setTextColor(resources.getColor(R.color.text_color_999999))
        empty_text.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.ic_empty_message_list,
            0,
            0
        )
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        return view
    }

    //请求 51003 接口数据
    private fun loadData() {
        // With no logged-in user no request is sent, and the loading state is never replaced.
        val user = AccountManager.getInstance().user ?: return
        val value = MapServerValue()
        value.addValue(UselectSevice.creatParam51003(user,ppOrderId,identiyType))
        val activity = this

        okhttps.post(ApiURLConfig.goodsUrl(), value) { response ->
            if (response.hasError()) {
                // On error only a toast appears, and the loading layout keeps showing progress.
                PPToast.show(response.errorMessage)
            } else {
                // A successful response must be a map whose "51003" entry is the parsed bean; a
                // missing entry or another type makes these casts throw.
                val map : HashMap<String, Any?> = response.get() as HashMap<String, Any?>
                val bean51003: UselectConsultationRecordBean = map["51003"] as UselectConsultationRecordBean
                //填充数据
                activity.mAdapter.setNewData(bean51003.list)
                activity.mLoadingLayout.showContent()
            }
        }
    }
}
