/*
 * Shows the seller's side of one exchange request, gives the seller buttons to act on it, and
 * counts down the time left to handle it. The return and order ids come from the launch intent,
 * and the presenter is asked for the detail again on every resume. The presenter then calls back
 * into deteilData and addButtonView, and these fill the views. When the seller taps a bottom
 * button, the matching presenter action runs directly or behind a confirm dialog. A Timer sends a
 * message to the handler once per second, and the handler updates the countdown text on the thread
 * that created the activity.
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
import com.galvito.pilaipiwang.model.chat.Handler2Chat
import com.galvito.pilaipiwang.ui.activity.refund.RefundAddressActivity
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.app.lib.utils.StringUtil
import com.sydato.module.saas.cmr.model.BottomViewBean
import com.sydato.module.saas.cmr.model.SellerExchangeDetailBean
import com.sydato.module.saas.cmr.presenter.SellerExchangeDetailResultContrat
import com.sydato.module.saas.cmr.ui.adapte.BuyerExchangeDetailAdapter
import com.sydato.module.saas.cmr.ui.dialog.RefusedExchangeDialog
import com.sydato.module.saas.cmr.view.BottomButtonView
import java.util.Timer
import java.util.TimerTask

class SellerCarefreeExchangeDetailActivity :
    PPBaseMvpActivity<SellerExchangeDetailResultContrat.Presenter>(),
    SellerExchangeDetailResultContrat.IView {

    @BindView(R.id.multistatus_layout)
    lateinit var mMultiStatesLayout: PUIMultiStatesLayout
    override fun attachLayoutRes(): Int {
        return R.layout.activity_seller_carefree_exchange_detail
    }

    @BindView(R.id.tv_countdown)
    lateinit var mCountdownText: TextView
    /**
     * Seconds left to handle the request. deteilData sets it and the handler lowers it by one on
     * each tick.
     */
    private var mExchangeCountdown: Long = 0

    @BindView(R.id.tv_buyer_name)
    lateinit var mBuyerName: TextView

    @BindView(R.id.tv_exchange_status)
    lateinit var mExchangeStatus: TextView

    @BindView(R.id.recycler_view)
    lateinit var mRecycleView: RecyclerView

    @BindView(R.id.bootom_view)
    lateinit var mButtonViewList: BottomButtonView

    @BindView(R.id.tv_exchange_num)
    lateinit var mExchangeNum: TextView

    @BindView(R.id.tv_exchange_price)
    lateinit var mExchangePrice: TextView

    var mTimer: Timer? = null

    @BindView(R.id.tv_time)
    lateinit var mExchangeTime: TextView

    /**
     * All three stay empty until set. mReturnId and mOrderId come from the intent, and mBuyerId is
     * only known after the first detail load.
     */
    var mReturnId = ""
    var mBuyerId = ""
    var mOrderId = ""

    @BindView(R.id.tv_invoiceName)
    lateinit var mInvoiceName: TextView

    @BindView(R.id.pui_logistics)
    lateinit var mPuiLogistics: PUILinearLayout

    @BindView(R.id.tv_invoiceNo)
    lateinit var mInvoiceNo: TextView

    /**
     * Each message takes one second off the countdown and splits the rest into parts. For example,
     * 90061 gives 90061/86400 = 1 day, 3661/3600 = 1 hour, 61/60 = 1 minute and 1 second. Seconds
     * are used only in the end check, so when every part reaches zero the countdown is hidden.
     */
    private val handler = Handler(Handler.Callback { msg ->
        val activity = this@SellerCarefreeExchangeDetailActivity
        //计算时间
        mExchangeCountdown = mExchangeCountdown - 1L
        val day = mExchangeCountdown / (24 * 60 * 60)
        val hour = (mExchangeCountdown % (24 * 60 * 60)) / (60 * 60)
        val minuter = (mExchangeCountdown % (24 * 60 * 60)) % (60 * 60) / 60
        val second = (mExchangeCountdown % (24 * 60 * 60)) % (60 * 60) % 60
        if (day <= 0 && hour <= 0 && minuter <= 0 && second <= 0) {
            //close order
            activity.closeOrder()
        } else {
            val Hour = String.format("%02d", hour)
            val Minute = String.format("%02d", minuter)
            // The day part is shown only while at least one full day is left. Otherwise the text
            // shows just hours and minutes.
            if (day > 0L) {
                val Day = String.format("%02d", day)
                val time = "请在[$Day]天[$Hour]小时[$Minute]分钟内进行处理"
                activity.mCountdownText.text = StringUtil.formatColor(time, intArrayOf(activity.resources.getColor(com.sydato.app.lib.R.color.text_color_FF2727)))
            } else {
                val time = "请在[$Hour]小时[$Minute]分钟内进行处理"
                activity.mCountdownText.text = StringUtil.formatColor(time, intArrayOf(activity.resources.getColor(com.sydato.app.lib.R.color.text_color_FF2727)))
            }
        }
        // Returning false also lets the Handler's own handleMessage see the message.
        false
    })

    lateinit var mAdapter: BuyerExchangeDetailAdapter
    lateinit var mDialog: DefaultDialog

    override fun initView() {
        initImmersionBar()
        //init intent
        initIntent(intent)
        // The loading state stays until deteilData switches to the content layout.
        mMultiStatesLayout.showLoadingLayout()
        mRecycleView = findViewById(R.id.recycler_view)
        mButtonViewList = findViewById(R.id.bootom_view)
        mAdapter = BuyerExchangeDetailAdapter()
        mRecycleView.layoutManager = LinearLayoutManager(this)
        mRecycleView.adapter = mAdapter

        // This reads mBuyerId when clicked, so a click before the first load passes an empty buyer
        // id.
        findViewById<PUIRelativeLayout>(R.id.pui_consultation_record).setOnClickListener {
            startActivity(Intent(ExchangeConsultationRecordActivity.getReturnId(this, mBuyerId, mReturnId)))
        }
        //button view click
        buttonViewClick()

    }

    companion object {
        val RETURN_ID = "returnId"
        var BUYER_ID = "buyerId"
        var ORDER_ID = "orderId"
        /**
         * Only the return id and order id are put in the intent. BUYER_ID is declared but not
         * written here.
         */
        fun getReturnId(context: Context, returnId: String, orderId: String): Intent {
            val intent = Intent(context, SellerCarefreeExchangeDetailActivity::class.java)
            intent.putExtra(RETURN_ID, returnId)
            intent.putExtra(ORDER_ID, orderId)
            return intent
        }
    }

    override fun onResume() {
        super.onResume()
        // The detail is reloaded on each resume, so returning from a screen such as the refund
        // address page shows the new state. Each reload can restart the countdown through
        // deteilData.
        mPresenter.loadData(mReturnId)
    }

    /**
     * The timer is stopped and pending tick messages are dropped. Without this, the handler could
     * update views of a destroyed activity.
     */
    override fun onDestroy() {
        mTimer?.cancel()
        mTimer = null
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * init intent
     */
    private fun initIntent(intent: Intent?) {
        //returnId
        if (intent?.getStringExtra(RETURN_ID) != null) {
            // A missing extra leaves the empty default in place.
            mReturnId = intent?.getStringExtra(RETURN_ID) ?: ""
        }
        //orderId
        if (intent?.getStringExtra(ORDER_ID) != null) {
            mOrderId = intent?.getStringExtra(ORDER_ID) ?: ""
        }
    }

    /**
     *  倒计时
     */
    private fun catTime() {
        mCountdownText.visibility = View.VISIBLE
        // data is reloaded on every resume, so stop a countdown that is still running
        mTimer?.cancel()
        mTimer = Timer()
        // The first tick is sent at once, with no delay, then every 1000 ms. The TimerTask runs on
        // the Timer's own thread and only posts a message. All view work happens in the handler.
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                handler.sendEmptyMessage(1)
            }
        }, 0, 1000)
    }

    /**
     * close order
     */
    private fun closeOrder() {
        // mTimer keeps the cancelled Timer, and the next catTime cancels it again before making a
        // new one.
        mTimer?.cancel()
        mCountdownText.visibility = View.GONE
    }

    /**
     * bottom view click
     */
    private fun buttonViewClick() {
        mButtonViewList.onButtonViewTextLister(object : BottomButtonView.OnButtonViewTextLister {
            override fun getButtonText(text: String) {
                // Actions are chosen by the exact label text the bottom view reports. A label that
                // matches no branch does nothing.
                when (text) {
                    "拒绝换货" -> {
                        //拒绝换货
                        val mRefusedDialog = RefusedExchangeDialog(this@SellerCarefreeExchangeDetailActivity)
                        mRefusedDialog.OnGetReasonTextListener(object : RefusedExchangeDialog.OnGetReasonTextListener {
                            override fun getReasonText(text: String) {
                                // The reason typed in the dialog goes to the presenter with both
                                // ids. No reload is triggered from here.
                                mPresenter.sellerRejectBarter(text, mOrderId, mReturnId)
                            }
                        })
                        mRefusedDialog.show()
                    }
                    "同意换货申请" -> {
                        mDialog = DefaultDialog(this@SellerCarefreeExchangeDetailActivity)
                        mDialog.setTitle("同意申请")
                        mDialog.setMessage("同意换货申请")
                        mDialog.setOkButton("确定") {
                            // Agreeing does not call the presenter. It opens the refund address
                            // screen with this order and return, and the change shows on the
                            // reload in onResume.
                            startActivity(RefundAddressActivity.getIntent(this@SellerCarefreeExchangeDetailActivity, mOrderId, mReturnId, 2, "无忧换货"))
                            mDialog.dismiss()
                        }
                        mDialog.setCancelButton("取消") { mDialog.dismiss() }
                        mDialog.show()

                    }
                    "确认收货" -> {
                        //确认收货
                        mDialog = DefaultDialog(this@SellerCarefreeExchangeDetailActivity)
                        mDialog.setTitle("确认收货")
                        mDialog.setMessage("确认后，换货完成，换货券将发放到买家账户中。是否确认收货？")
                        mDialog.setOkButton("确定") {
                            // Receipt is confirmed through the presenter only after the seller
                            // taps OK in the dialog.
                            mPresenter.sellerAgreeConfirmBarter(mOrderId, mReturnId)
                            mDialog.dismiss()
                        }
                        mDialog.setCancelButton("取消") {
                            mDialog.dismiss()
                        }
                        mDialog.show()

                    }
                    "延长收货" -> {
                        mDialog = DefaultDialog(this@SellerCarefreeExchangeDetailActivity)
                        mDialog.setTitle("延长收货")
                        mDialog.setMessage("收货时间只可以延长一次（3天）")
                        mDialog.setOkButton("确定") {
                            mDialog.dismiss()
                            // The result comes back through getSellerDelayConfirmTime, which
                            // reloads the detail on success.
                            mPresenter.sellerDelayConfirmTime(mOrderId, mReturnId)
                        }
                        mDialog.setCancelButton("取消") {
                            mDialog.dismiss()
                        }
                        mDialog.show()
                    }
                    "联系客服" -> {

                        PPFlutterEngineBuilder.build("/flutter/mine/platform/supportCenter").navigation(this@SellerCarefreeExchangeDetailActivity)

                    }
                }
            }
        })
    }

    override fun attachPresenter(): SellerExchangeDetailResultContrat.Presenter {
        return SellerExchangeDetailResultContrat.Presenter(this)
    }

    /**
     * Called by the presenter with the loaded detail. It fills every section and sets up click
     * handlers that capture this data object.
     */
    override fun deteilData(data: com.sydato.module.saas.cmr.model.SellerExchangeDetailBean) {
        mMultiStatesLayout.showContentLayout()
        mBuyerId = data.buyerId
        // The timer is started before the countdown value is set. The first decrement runs in the
        // handler and needs this field assigned by then, which happens only if deteilData runs on
        // the handler's own thread, so the tick queues until this method returns.
        if (data.remainProcessTime > 0L) {
            catTime()
            mExchangeCountdown = data.remainProcessTime
        } else {
            mCountdownText.visibility = View.GONE
        }
        mBuyerName.text = data.buyerName
        mExchangeStatus.text = data.statusText
        // statusTextColor is used as a color resource id, not as a color value.
        mExchangeStatus.setTextColor(ContextCompat.getColor(this, data.statusTextColor))
        //拒绝理由
        if(TextUtils.isEmpty(data.rejectReason)){
            findViewById<PUILinearLayout>(R.id.pui_rejectReason).visibility = View.GONE
        }else{
            findViewById<PUILinearLayout>(R.id.pui_rejectReason).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_rejectReason).text = data.rejectReason
        }
        // The logistics block shows only when both the carrier name and the tracking number are
        // non-empty.
        if (TextUtils.isEmpty(data.invoiceName) || TextUtils.isEmpty(data.invoiceNo)) {
            mPuiLogistics.visibility = android.view.View.GONE
        } else {
            mPuiLogistics.visibility = android.view.View.VISIBLE
            mInvoiceName.text = data.invoiceName
            mInvoiceNo.text = data.invoiceNo
        }
        // The listener is set on each load, whether or not the block is visible, so it always
        // routes with the latest return id and invoice fields.
        mPuiLogistics.setOnClickListener {
            ARouter.getInstance().build("/seller/order/express")
                    .withString("businessId", data.returnId)
                    .withString("logistics_type", "2")
                    .withString("invoiceName", data.invoiceName)
                    .withString("invoiceNo", data.invoiceNo).withBoolean("isSeller", true).navigation()
        }
        findViewById<RelativeLayout>(R.id.rl_detailIm).setOnClickListener {
            // Opens a chat with the buyer from this load's buyerId.
            Handler2Chat.Builder(this).setRequestChatType(1).setShowNormalDialog(true).setUserId(data.buyerId)
                    .build().startChat()
        }
        mExchangeNum.text = data.applyGoodsQuantity
        // The amount is formatted by PriceFormatUtil, with the two 14 values passed straight
        // through.
        mExchangePrice.text = PriceFormatUtil.getFormatPercentPrice(data.barterAmount, 14, 14)
        mExchangeTime.text = data.operatorDate
        mAdapter.setNewData(data.detailExchangeGoodsList)
    }

    override fun addButtonView(list: ArrayList<BottomViewBean>) {
        // An empty or missing button list hides the whole bottom bar. A non-empty list makes the
        // bar visible and passes the list to it.
        if (ArrayUtil.isEmpty(list)) {
            mButtonViewList.visibility = View.GONE
        } else {
            mButtonViewList.visibility = View.VISIBLE
            mButtonViewList.addButtonList(list)
        }

    }

    override fun getSellerDelayConfirmTime(t: Boolean) {
        // Only a successful delay reloads the detail, so the new deadline and buttons appear. On
        // failure the screen is left as it was.
        if (t) {
            mPresenter.loadData(mReturnId)
        }
    }
}
