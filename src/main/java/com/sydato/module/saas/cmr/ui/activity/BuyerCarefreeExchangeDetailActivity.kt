/*
 * Shows the buyer's view of one carefree exchange request. The return id arrives in the launching
 * Intent, and each onResume asks the presenter to load it. The presenter answers through
 * deteilData for the detail fields and addButtonView for the action bar. When the loaded data has
 * remaining processing time, a java.util.Timer posts a message every second to a Handler, which
 * counts mExchangeCountdown down and rewrites the prompt until it reaches zero. Bottom-bar taps
 * are matched by button label to edit the request, revoke it after confirmation, or fill in
 * logistics, and a successful revoke reloads the page.
 */
package com.sydato.module.saas.cmr.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView

import com.alibaba.android.arouter.launcher.ARouter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.chat.Handler2Chat
import com.galvito.pilaipiwang.ui.activity.seller.SendSignalActivity
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.app.lib.utils.ClipboardUtil
import com.sydato.app.lib.utils.DateUtils
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.app.lib.utils.StringUtil
import com.sydato.module.saas.cmr.model.BottomViewBean
import com.sydato.module.saas.cmr.model.BuyterExchangeDetailBean
import com.sydato.module.saas.cmr.presenter.BuyerExchangeDetailResultContrat
import com.sydato.module.saas.cmr.ui.adapte.BuyerExchangeDetailAdapter
import com.sydato.module.saas.cmr.view.BottomButtonView

import java.util.ArrayList
import java.util.Date
import java.util.Timer
import java.util.TimerTask

class BuyerCarefreeExchangeDetailActivity : PPBaseMvpActivity<BuyerExchangeDetailResultContrat.Presenter>(), BuyerExchangeDetailResultContrat.IView {

    companion object {
        /**
         * Extra key written by getReturnId and read back by initIntent.
         */
        val RETURN_ID = "returnId"

        /**
         * Builds the Intent that opens this screen; the id put here is the one every loadData call
         * and button action uses.
         */
        fun getReturnId(context: Context, returnId: String): Intent {
            val intent = Intent(context, BuyerCarefreeExchangeDetailActivity::class.java)
            intent.putExtra(RETURN_ID, returnId)
            return intent
        }
    }

    // Ticks once per second from the timer and refreshes the countdown text
    private val handler = Handler {
        // The counter drops before it is split, so the text shows the time left after this tick.
        // Example: remainProcessTime 90061 becomes 90060, which splits into 1 day, 1 hour, 1
        // minute and 0 seconds, so the day form of the prompt is used.
        mExchangeCountdown--
        val mDay: Long = mExchangeCountdown / (24 * 60 * 60)
        val mHour: Long = mExchangeCountdown % (24 * 60 * 60) / (60 * 60)
        val mMinute: Long = mExchangeCountdown % (24 * 60 * 60) % (60 * 60) / 60
        val mSecond: Long = mExchangeCountdown % (24 * 60 * 60) % (60 * 60) % 60
        // Once the counter reaches zero or goes negative, every part is zero or below, so the
        // countdown closes instead of showing zeros.
        if (mDay <= 0 && mHour <= 0 && mMinute <= 0 && mSecond <= 0) {
            closeOrder()
        } else {
            val mHourString = String.format("%02d", mHour)
            val mMinuteString = String.format("%02d", mMinute)
            // Seconds only feed the zero check and are never displayed; the day field appears only
            // while at least one full day remains.
            if (mDay > 0) {
                val mDayString = String.format("%02d", mDay)
                val mString = String.format("请在[%s]天[%s]小时[%s]分钟内进行处理", mDayString, mHourString, mMinuteString)
                mCountdownText.text = StringUtil.formatColor(mString, intArrayOf(resources.getColor(com.sydato.app.lib.R.color.text_color_FF2727)))
            } else {
                mCountdownText.text = StringUtil.formatColor("请在[$mHourString]小时[$mMinuteString]分钟内进行处理", intArrayOf(resources.getColor(com.sydato.app.lib.R.color.text_color_FF2727)))
            }
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage also
        // runs.
        false
    }

    @BindView(R.id.multistatus_layout)
    lateinit var mMultiStatesLayout: PUIMultiStatesLayout
    @BindView(R.id.recycler_view)
    lateinit var mRecycleView: RecyclerView
    @BindView(R.id.bootom_view)
    lateinit var mButtonViewList: BottomButtonView

    @BindView(R.id.tv_store_name)
    lateinit var mStoreName: TextView
    @BindView(R.id.tv_exchange_status)
    lateinit var mExchangeStatus: TextView
    @BindView(R.id.tv_exchange_num)
    lateinit var mExchangeNum: TextView
    @BindView(R.id.tv_exchange_price)
    lateinit var mExchangePrice: TextView
    @BindView(R.id.tv_time)
    lateinit var mExchangeTime: TextView

    @BindView(R.id.pui_address)
    lateinit var mPuiAddress: PUILinearLayout
    @BindView(R.id.tv_returnAddress)
    lateinit var mReturnAddress: TextView
    @BindView(R.id.tv_consignee)
    lateinit var mConsignee: TextView
    @BindView(R.id.tv_mobile)
    lateinit var mAddressMobile: TextView
    @BindView(R.id.tv_freightRemark)
    lateinit var mFreightRemark: TextView

    lateinit var mAdapter: BuyerExchangeDetailAdapter

    /**
     * Replaced on every catTime call and cancelled in closeOrder and onDestroy.
     */
    var mTimer: Timer? = null
    @BindView(R.id.tv_countdown)
    lateinit var mCountdownText: TextView
    /**
     * Seconds left; set from data.remainProcessTime and decremented only by the handler.
     */
    var mExchangeCountdown: Long = 0

    /**
     * Stays empty until the launching Intent supplies the id; mOrderId and mStoreId stay empty
     * until deteilData fills them for the bottom-bar routes.
     */
    var mReturnId = ""
    var mOrderId = ""
    var mStoreId = ""
    @BindView(R.id.pui_logistics)
    lateinit var mPuiLogistics: PUILinearLayout
    @BindView(R.id.tv_invoiceName)
    lateinit var mInvoiceName: TextView
    @BindView(R.id.tv_invoiceNo)
    lateinit var mInvoiceNo: TextView
    lateinit var mDialog: DefaultDialog

    override fun attachLayoutRes(): Int {
        return R.layout.activity_buyer_carefree_exchange_detail
    }

    override fun initView() {
        initImmersionBar()
        initIntent(intent)
        // The loading state stays up until deteilData switches to the content layout.
        mMultiStatesLayout.showLoadingLayout()
        mRecycleView = findViewById(R.id.recycler_view)
        mButtonViewList = findViewById(R.id.bootom_view)

        mAdapter = BuyerExchangeDetailAdapter()
        mRecycleView.layoutManager = LinearLayoutManager(this)
        mRecycleView.adapter = mAdapter

        buttonViewClick()
        // mReturnId is read when tapped, so the record screen gets the id of the latest load.
        findViewById<PUIRelativeLayout>(R.id.pui_consultation_record).setOnClickListener {
            SensorsDataUtil.taskBuyerOrderManagementOperation("换货详情-协商记录")
            startActivity(Intent(ExchangeConsultationRecordActivity.getReturnId(this, mReturnId)))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only updates the id; the onResume that follows performs the reload with it.
        initIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        // Re-fetches on every return to the foreground, for example after the apply or logistics
        // screens opened from the bottom bar.
        mPresenter.loadData(mReturnId)
    }

    private fun initIntent(intent: Intent?) {
        // An Intent without the extra leaves the previous id in place.
        if (intent?.getStringExtra(RETURN_ID) != null) {
            mReturnId = intent.getStringExtra(RETURN_ID) ?: ""
        }
    }

    private fun catTime() {
        mCountdownText.visibility = View.VISIBLE
        // A cancelled Timer cannot be rescheduled, so the old one is stopped and a new one
        // created; without the cancel, repeated loads would stack timers and tick faster.
        mTimer?.cancel()
        mTimer = Timer()
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                // The timer thread only posts a message; the view work runs in the handler on the
                // looper the activity was created on.
                handler.sendEmptyMessage(1)
            }
        }, 0, 1000)
    }

    private fun closeOrder() {
        // Stops further ticks; the Timer reference is kept until catTime or onDestroy replaces or
        // clears it.
        mTimer?.cancel()
        mCountdownText.visibility = View.GONE
    }

    override fun onDestroy() {
        mTimer?.cancel()
        mTimer = null
        // Drops ticks already queued so none reach the views after destruction.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }


    override fun attachPresenter(): BuyerExchangeDetailResultContrat.Presenter {
        return BuyerExchangeDetailResultContrat.Presenter(this)
    }

    override fun deteilData(data: BuyterExchangeDetailBean) {
        mMultiStatesLayout.showContentLayout()
        // Only positive remaining time starts a countdown; otherwise the prompt is hidden.
        if (data.remainProcessTime > 0) {
            catTime()
            mExchangeCountdown = data.remainProcessTime
        } else {
            mCountdownText.visibility = View.GONE
        }
        mOrderId = data.orderId
        mStoreId = data.storeId
        mStoreName.text = data.storeName
        mExchangeStatus.setText(data.statusDesc)
        // statusTextColor is used as a color resource id, not as a color value.
        mExchangeStatus.setTextColor(ContextCompat.getColor(this, data.statusTextColor))//字体颜色
        mExchangeNum.text = data.applyGoodsQuantity
        mExchangePrice.text = PriceFormatUtil.getFormatPercentPrice(data.barterAmount, 14, 14)
        // operatorTime is taken as milliseconds since the epoch by Date(Long).
        mExchangeTime.text = DateUtils.dateToString(Date(data.operatorTime), "yyyy-MM-dd HH:mm:ss")
        // Without a seller return address the whole address block is hidden and no copy listener
        // is set.
        if (data.sellerReturnAddress == null) {
            mPuiAddress.visibility = View.GONE
        } else {
            val mAddressData = data.sellerReturnAddress
            mPuiAddress.visibility = View.VISIBLE
            mReturnAddress.text = mAddressData.returnAddress
            mConsignee.text = mAddressData.consignee
            mAddressMobile.text = mAddressData.mobile
            mFreightRemark.text = mAddressData.freightRemark

            findViewById<TextView>(R.id.tv_copy).setOnClickListener {
                SensorsDataUtil.taskBuyerOrderManagementOperation("换货详情-复制收货信息")
                // Only the return address is copied, not the consignee or phone.
                ClipboardUtil.copyText(this, mAddressData.returnAddress)
                PPToast.show("复制成功")
            }
        }


        mAdapter.setNewData(data.detailExchangeGoodsList)
        //展示物流
        if (!TextUtils.isEmpty(data.invoiceName) && !TextUtils.isEmpty(data.invoiceNo)) {
            // The logistics row is shown only when both the carrier name and the tracking number
            // are non-empty.
            mPuiLogistics.visibility = View.VISIBLE
            mInvoiceName.text = data.invoiceName
            mInvoiceNo.text = data.invoiceNo
        } else {
            mPuiLogistics.visibility = View.GONE
        }
        if (TextUtils.isEmpty(data.rejectReason)) {
            // The rejection block is shown only when a reason is present.
            findViewById<PUILinearLayout>(R.id.pui_rejectReason).visibility = View.GONE
        } else {
            findViewById<PUILinearLayout>(R.id.pui_rejectReason).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_rejectReason).text = data.rejectReason
        }
        //查看物流
        mPuiLogistics.setOnClickListener {
            SensorsDataUtil.taskBuyerOrderManagementOperation("换货详情-查看物流")
            ARouter.getInstance().build("/seller/order/express").withString("businessId", data.returnId).withString("logistics_type", "2").withString("invoiceName", data.invoiceName).withString("invoiceNo", data.invoiceNo).withBoolean("isSeller", false).navigation()
        }

        findViewById<RelativeLayout>(R.id.rl_detailIm).setOnClickListener {
            SensorsDataUtil.taskBuyerOrderManagementOperation("换货详情-联系卖家")
            // Chat is opened against the store from this load's data.
            Handler2Chat.Builder(this)
                .setRequestChatType(0)
                .setShowNormalDialog(true)
                .setStoreId(data.storeId)
                .build().startChat()
        }
    }

    override fun addButtonView(list: ArrayList<BottomViewBean>) {
        // An empty button list hides the whole bar.
        if (ArrayUtil.isEmpty(list)) {
            mButtonViewList.visibility = View.GONE
        } else {
            mButtonViewList.visibility = View.VISIBLE
            mButtonViewList.addButtonList(list)
        }
    }

    override fun getRevokeBarter(data: ResultData<Boolean>?) {
        // Only an explicit true result reloads; a null or false result leaves the page unchanged.
        if (data?.result == true) {
            mPresenter.loadData(mReturnId)
        }
    }

    private fun buttonViewClick() {
        // Buttons are told apart by their visible label text, and a label not listed here does
        // nothing.
        mButtonViewList.onButtonViewTextLister(object : BottomButtonView.OnButtonViewTextLister {
            override fun getButtonText(text: String) {
                when (text) {
                    "修改换货申请" -> {
                        // Opens the apply route prefilled with the order, store and return ids
                        // from the last load.
                        PRouter.build("/barter/apply")
                            .withString("orderId", mOrderId)
                            .withString("storeId", mStoreId)
                            .withString("returnId", mReturnId)
                            .navigation()
                    }
                    "撤销换货申请" -> {
                        if (mPresenter != null) {
                            // A new dialog is built on each tap; confirming sends the revoke
                            // request and dismisses, and the answer comes back through
                            // getRevokeBarter.
                            mDialog = DefaultDialog(this@BuyerCarefreeExchangeDetailActivity)
                            mDialog.setTitle("撤销换货申请")
                            mDialog.setMessage("是否确认撤销吗？")
                            mDialog.setCancelButton("取消") {
                                mDialog.dismiss()
                            }
                            mDialog.setOkButton("确定") {
                                mPresenter.buyerRevokeBarter(mReturnId)
                                mDialog.dismiss()
                            }
                            mDialog.show()
                        }
                    }
                    "填写物流" -> {
                        SensorsDataUtil.taskBuyerOrderManagementOperation("换货详情-填写物流")
                        // Opens the logistics entry screen with the order and return ids from the
                        // last load.
                        startActivity(SendSignalActivity.getExchangeIntent(this@BuyerCarefreeExchangeDetailActivity, "无忧换货", mOrderId, mReturnId))
                    }
                }
            }
        })
    }
}
