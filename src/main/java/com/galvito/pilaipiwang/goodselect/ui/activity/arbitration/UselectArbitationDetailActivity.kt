/*
 * Shows the detail of a selection arbitration: order number, buyer, seller, start time and a list
 * of proofs. onCreate reads the order id and identity type from the intent built by
 * getArbitrationId and binds the views. It then shows a loading dialog and schedules a 3000 ms
 * Timer task that posts the presenter's loadData call to the main thread. The presenter answers
 * through onLoadDataSuccess, which fills the views and the adapter, or onLoadDataErrorr, which
 * shows a toast. The one shared timer is cancelled in onDestroy.
 */
package com.galvito.pilaipiwang.goodselect.ui.activity.arbitration

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectArbitrationDetailBean
import com.galvito.pilaipiwang.goodselect.model.UselectProofListBean
import com.galvito.pilaipiwang.goodselect.presenter.UselectArbitationDetailResultContrat
import com.galvito.pilaipiwang.goodselect.ui.adapter.UselectArbitrationCellAdapter
import com.galvito.pilaipiwang.presenter.base.BaseMvpActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DateUtils
import com.sydato.app.lib.utils.StringUtil

import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * 选品仲裁详情
 */
class UselectArbitationDetailActivity : BaseMvpActivity<UselectArbitationDetailResultContrat.Presenter>(), UselectArbitationDetailResultContrat.IView {
    /**
     * These keys are shared by getArbitrationId and initIntent, so both sides must use the same
     * values for the extras to be found.
     */
    companion object {
        var ARBITRATIONID = "ppOrderId"
        var IDENTIYTYPE = "identiytype"

        @JvmStatic
        fun getArbitrationId(context: Context, arbitrationId:String?, identiyType:Int): Intent {
            val intent = Intent(context, UselectArbitationDetailActivity::class.java).apply {
                putExtra(ARBITRATIONID, arbitrationId)
                putExtra(IDENTIYTYPE, identiyType)
            }
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_uselect_arbitation_detail)
        intent.run { initIntent(this) }
        initView()
        isFastDouble()
        // The presenter is assigned after isFastDouble schedules the task; the task reads
        // mPresenter only when it fires 3000 ms later, and skips the load if it is still null.
        mPresenter = UselectArbitationDetailResultContrat.Presenter(this)
    }

    private fun initIntent(intent: Intent) {
        // The default ppOrderId is overwritten only when the extra exists, so a null id passed to
        // getArbitrationId leaves the default in place.
        if (intent.getStringExtra(ARBITRATIONID) != null)
            ppOrderId = intent.getStringExtra(ARBITRATIONID) ?: ""

        intent.getIntExtra(IDENTIYTYPE, 0)
        // Defaults to 0 when the extra is absent.
        identiyType = intent.getIntExtra(IDENTIYTYPE, 0)
    }

    private fun initView() {
        mRecyclerView = findViewById(R.id.recyclerview)
        mTvOrdernum = findViewById(R.id.tv_arbitration_detail_ordernum)
        mTvBuyerName = findViewById(R.id.tv_arbitration_detail_buyer)
        mTvSellerName = findViewById(R.id.tv_arbitration_detail_seller)
        mTvTime = findViewById(R.id.tv_arbitration_detail_time)
        mButCommit = findViewById(R.id.pui_refund_commit)

        mAdapter = UselectArbitrationCellAdapter()
        mRecyclerView.layoutManager = LinearLayoutManager(this@UselectArbitationDetailActivity)
        mRecyclerView.adapter = mAdapter
    }

    /**
     * The same Timer is used by isFastDouble to schedule the load and by onDestroy to cancel it.
     */
    val timer = Timer()

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling discards the pending task, so the delayed dialog dismissal and load do not
        // run once the activity is destroyed.
        timer.cancel()
    }


    var ppOrderId = ""
    var identiyType = 0
    var proofArray: ArrayList<UselectProofListBean> = ArrayList()

    // Shows a loading dialog and loads the data on the main thread after a 3 second delay
    fun isFastDouble() {
        showLoadingDialog("正在同步数据...", true, false)
        timer.schedule(object : TimerTask() {
            override fun run() {
                // TimerTask.run executes on the timer's own thread, so the dialog and presenter
                // work is posted to the main looper.
                Handler(Looper.getMainLooper()).post {
                    dismissLoadingDialog()
                    if (mPresenter != null) {
                        mPresenter!!.loadData(ppOrderId, identiyType)
                    }
                }
            }
        }, 3000)
    }

    /**
     * The loading dialog was already dismissed by the timer task before loadData, so success only
     * binds.
     */
    override fun onLoadDataSuccess(bean: UselectArbitrationDetailBean) {
        bindBean(bean)
    }


    override fun onLoadDataErrorr(errorrMessage: String) {
        dismissLoadingDialog()
        PPToast.show(errorrMessage)
    }

    fun bindBean(data:UselectArbitrationDetailBean?){
        mTvOrdernum.text = data?.orderNo
        //1：买家  2：商家
        if (data!!.startUserType=="1"){
            // For userName "A" this gives "A[(申请人)]", passed to StringUtil.formatColor with
            // color_FF682F, while the other party's name is set as plain text.
            val strAdded= String.format("%s[(申请人)]", data.userName)
            val formatColor = StringUtil.formatColor(strAdded, intArrayOf(ContextCompat.getColor(this, R.color.color_FF682F)))
            mTvBuyerName.text =formatColor
            mTvSellerName.text =data.mchName

        }else {
            val strAdded= String.format("%s[(申请人)]", data.mchName)
            val formatColor = StringUtil.formatColor(strAdded, intArrayOf(ContextCompat.getColor(this, R.color.color_FF682F)))
            mTvSellerName.text = formatColor
            mTvBuyerName.text =data.userName
        }
        // addTime holds seconds and Date takes milliseconds, so 60 becomes 60000.
        mTvTime.text = DateUtils.dateToString(Date(data?.addTime!!*1000), "yyyy-MM-dd HH:mm:ss")

        // With an empty proof list the adapter is not updated and keeps whatever it showed before.
        if (data.proofList.size > 0) {
            proofArray=data.proofList
            BindData(data)
        }
    }

    private  fun BindData(data:UselectArbitrationDetailBean ){
        // proofArray refers to this same list after the assignment in bindBean, so names set here
        // are in the list given to the adapter.
        for (b in data?.proofList!!){
            // userType 1 takes the buyer name and 2 the merchant name; null or other values keep
            // the proof's existing name.
            if (b.userType!=null&&b.userType==1){
                b.name = data.userName
            }else if(b.userType!=null&&b.userType==2){
                b.name = data.mchName
            }
        }
        mAdapter.setNewData(proofArray)
    }

    /**
     * These lateinit views are set in initView; reading any of them before initView runs throws.
     */
    lateinit var mAdapter: UselectArbitrationCellAdapter
    lateinit var mRecyclerView: RecyclerView
    lateinit var mTvOrdernum: TextView
    lateinit var mTvBuyerName: TextView
    lateinit var mTvSellerName: TextView
    lateinit var mTvTime: TextView
    lateinit  var mButCommit: PUIRoundTextView
}
