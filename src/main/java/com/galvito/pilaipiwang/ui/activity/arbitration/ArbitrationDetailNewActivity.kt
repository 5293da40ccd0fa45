/*
 * Shows one arbitration case as a refreshable list, with a bottom row of up to three action
 * buttons, an overflow popup and a countdown bar. The presenter loads the case using ids read from
 * the launching Intent and calls back onShowDetailData. That callback rebuilds the list items,
 * then the buttons, from the state label ArbitrationOrderManager returns for the case fields.
 * Button and popup labels double as action keys: a tap passes the label text to onHandleEvent,
 * which opens confirm, rating, refund or chat flows that call back into the presenter.
 * Pull-to-refresh, a true ArbitrationMessage event and an expired countdown all reload through
 * loadDetailData, so the screen is redrawn from fresh data.
 */
package com.galvito.pilaipiwang.ui.activity.arbitration

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.OnClick

import com.chad.library.adapter.base.BaseQuickAdapter
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.order.arbitration.ArbitrationOrderInfoContract
import com.galvito.pilaipiwang.model.arbitration.ArbitrationCountDownInfo
import com.galvito.pilaipiwang.model.arbitration.ArbitrationDetailData
import com.galvito.pilaipiwang.model.arbitration.ArbitrationDetailTypeModel
import com.galvito.pilaipiwang.model.arbitration.RefundAddressInfoItem
import com.galvito.pilaipiwang.model.chat.Handler2Chat
import com.galvito.pilaipiwang.model.dialog.DialogListBean
import com.galvito.pilaipiwang.model.eventbus.ArbitrationMessage
import com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity
import com.galvito.pilaipiwang.ui.activity.seller.SendSignalActivity
import com.galvito.pilaipiwang.ui.adapter.arbitration.ArbitrationDetailAdapter
import com.galvito.pilaipiwang.ui.dialog.BaseListDialog
import com.galvito.pilaipiwang.ui.dialog.arbitration.ArbitrationServiceMarkDialog
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.ui.view.ArbitrationDetailPopupWindow
import com.galvito.pilaipiwang.util.arbitration.ArbitrationOrderManager
import com.galvito.pilaipiwang.util.arouter.ARouterProxy
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.StringUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the MVP view for ArbitrationOrderInfoContract, the adapter's child-click listener and
 * the refresh layout's listener, so every callback lands on this instance and shares the
 * presenter's ids.
 */
class ArbitrationDetailNewActivity : PPBaseMvpActivity<ArbitrationOrderInfoContract.Presenter>(), ArbitrationOrderInfoContract.IView, BaseQuickAdapter.OnItemChildClickListener, OnRefreshListener {

    /**
     * Kept in a field rather than a local so onDestroy can release whichever chat handler
     * onHandleEvent or loadDialogData built last.
     */
    private var handler2Chat: Handler2Chat? = null

    @BindView(R.id.rv_arbitration)
    lateinit var mRvArbitration: RecyclerView

    @BindView(R.id.tv_countdown_time)
    lateinit var mTvCountDownTime: TextView

    @BindView(R.id.ll_count_down)
    lateinit var mllCountDown: LinearLayout

    @BindView(R.id.tv_btn1)
    lateinit var mTvBtn1: PUIRoundTextView

    @BindView(R.id.tv_btn2)
    lateinit var mTvBtn2: PUIRoundTextView

    @BindView(R.id.tv_btn3)
    lateinit var mTvBtn3: PUIRoundTextView

    @BindView(R.id.tv_btn_more)
    lateinit var mTvBtnMore: TextView


    @BindView(R.id.view_pop_local)
    lateinit var popViewLocal: View


    @BindView(R.id.refreshlayout)
    lateinit var mRefreshLayout: SmartRefreshLayout

    @BindView(R.id.multistatus_layout)
    lateinit var mStatesLayout: PUIMultiStatesLayout

    /**
     * Holds at most one running timer. initBtnState cancels it before onShowCountDownView may
     * start a new one, and onDestroy cancels it so no tick or reload follows destruction.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Labels for the overflow popup, rebuilt on each initBtnState. Each entry must be a label
     * onHandleEvent recognises, or tapping it does nothing.
     */
    private val mBtnList: ArrayList<String> = ArrayList()

    /**
     * Replaced by initRecyclerView because the adapter receives userType at construction; reading
     * it before initView runs throws for an uninitialized lateinit.
     */
    lateinit var mAdapter: ArbitrationDetailAdapter
    /**
     * Assigned by initListData on each load. onShowCountDownView, onShowAgreeRefundDialog and
     * onItemChildClick read it, so they must only run after the first onShowDetailData.
     */
    lateinit var mArbitrationDetailData: ArbitrationDetailData
    /**
     * Reassigned for each rating dialog; the score callback dismisses whichever instance is
     * current.
     */
    lateinit var commentDialog: ArbitrationServiceMarkDialog


    override fun attachLayoutRes(): Int = R.layout.activity_arbitration_detail_new

    override fun attachPresenter(): ArbitrationOrderInfoContract.Presenter = ArbitrationOrderInfoContract.Presenter(this)

    /**
     * Order matters here. Extras are read before initRecyclerView because the adapter copies
     * mPresenter.userType, and loading starts last so the presenter already holds arbitrationId
     * and buyerId.
     */
    override fun initView() {
        mStatesLayout.showLoadingLayout()
        registerEventBus()
        initExtraData()
        initImmersionBar()
        initRecyclerView()
        mPresenter.loadDetailData()
    }

    /**
     * Only overwrites presenter fields whose extras are present, so on a new Intent any missing
     * key keeps the previous value. A KEY_USER_TYPE extra without an int value reads as 0.
     */
    private fun initExtraData() {
        if (intent != null) {
            if (intent.hasExtra("KEY_USER_TYPE")) {
                mPresenter.userType = intent.getIntExtra("KEY_USER_TYPE", 0)
            }
            if (intent.hasExtra(KEY_ARBITRATION_ID)) {
                mPresenter.arbitrationId = intent.getStringExtra(KEY_ARBITRATION_ID)
            }

            if (intent.hasExtra(KEY_BUYER_ID)) {
                mPresenter.buyerId = intent.getStringExtra(KEY_BUYER_ID)
            }
        }
    }

    /**
     * getIntent's flags bring an instance already in the task to the front instead of a new one,
     * so the arbitration it now names is read and loaded here, as initView does on create.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        mStatesLayout.showLoadingLayout()
        initExtraData()
        // Builds a fresh adapter so a changed userType in the new Intent reaches the list, and
        // drops the old case's items before the reload.
        initRecyclerView()
        mPresenter.loadDetailData()
    }

    private fun initRecyclerView() {
        mRvArbitration.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mAdapter = ArbitrationDetailAdapter(this, mPresenter.userType, ArrayList())
        mRvArbitration.adapter = mAdapter
        mAdapter.onItemChildClickListener = this
        mRefreshLayout.setOnRefreshListener(this)
    }


    /**
     * Delivered on the main thread because the handler touches views; only the two refresh types
     * pass the filter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthenticateEvent(event: ArbitrationMessage) {
        if (event.type != ArbitrationMessage.ARBITRATION_REFRESH && event.type != ArbitrationMessage.ARBITRATION_DETAIL_REFRESH) {
            return
        }
        if (event.data == null) return
        // The payload is read as a Boolean. A null payload or false leaves the screen as it is,
        // while true scrolls to the top and reloads.
        val result = event.data as Boolean
        if (result) {
            mRvArbitration.smoothScrollToPosition(0)
            mPresenter.loadDetailData()

        }
    }


    private fun onShowAgreeRefundDialog() {
        val listDialogBeans: ArrayList<DialogListBean> = ArrayList()
        // A returnType of 8 offers only option "2". Any other value offers "1" (send the return
        // address) before it. The chosen id becomes the type argument 1 or 2 of applyRefund
        // through the confirm dialog.
        if (mArbitrationDetailData.applyInfo.returnType == 8) {
            val listBean2 = DialogListBean("无需寄回退款商品，同意退款", "2")
            listDialogBeans.add(listBean2)
        } else {
            val listBean = DialogListBean("需要寄回退款商品，发送退货地址", "1")
            val listBean2 = DialogListBean("无需寄回退款商品，同意退款", "2")
            listDialogBeans.add(listBean)
            listDialogBeans.add(listBean2)
        }
        val listDialog = BaseListDialog(this)
        listDialog.setTitle("同意退款退货")
        listDialog.onLoadBean(listDialogBeans)
        listDialog.setOnItemClickListener(object : BaseListDialog.OnItemClickListener {


            override fun onClick(position: Int, item: DialogListBean) {
                if (item.id == "1") {

                    onShowConfirmRefundDialog(mPresenter.arbitrationId, mPresenter.buyerId, 1)
                    listDialog.dismiss()
                } else if (item.id == "2") {

                    onShowConfirmRefundDialog(mPresenter.arbitrationId, mPresenter.buyerId, 2)
                    listDialog.dismiss()
                }
            }
        })
        listDialog.show()
    }


    private fun onShowCommentDialog(arbitrationId: String?, buyerId: String?) {

        // Nothing opens when either id is null. The lambda reads commentDialog only when a score
        // is submitted, and by then the assignment below has completed.
        if (arbitrationId == null || buyerId == null) return
        commentDialog = ArbitrationServiceMarkDialog(this) { score, suggest ->
            mPresenter.arbitrationScore(arbitrationId, buyerId, score, suggest)
            commentDialog.dismiss()
        }

        commentDialog.setCanceledOnTouchOutside(true)
        commentDialog.setCancelable(true)
        commentDialog.show()
    }


    private fun onShowConfirmDialog(arbitrationId: String?, buyerId: String?) {
        val dialog = DefaultDialog(this)
        dialog.setTitle("撤销平台介入")
        dialog.setMessage("确认撤销平台介入吗？")
        dialog.setCancelButton("取消") { dialog.dismiss() }
        // If an id is null the dialog stays open, because dismiss only runs after
        // revokeArbitration has been called.
        dialog.setOkButton("确认") {
            if (arbitrationId != null && buyerId != null) {
                mPresenter.revokeArbitration(arbitrationId, buyerId)
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    private fun onShowConfirmRefundDialog(arbitrationId: String?, buyerId: String?, type: Int) {
        val dialog = DefaultDialog(this)
        dialog.setTitle("同意退款退货")
        dialog.setMessage("确定退货吗？")
        dialog.setCancelButton("取消") { dialog.dismiss() }
        // Same rule as the revoke dialog: applyRefund receives the type 1 or 2 chosen in
        // onShowAgreeRefundDialog, and the dialog closes only when both ids are present.
        dialog.setOkButton("确认") {
            if (arbitrationId != null && buyerId != null) {

                mPresenter.applyRefund(arbitrationId, buyerId, type)
                dialog.dismiss()
            }
        }
        dialog.show()
    }


    private fun onShowMoreBtnDialog() {

        // The popup is anchored to popViewLocal and lists mBtnList as the last initBtnState filled
        // it. A chosen label takes the same path as a bottom-button tap.
        val popupWindow = ArbitrationDetailPopupWindow()
        popupWindow.init(this, popViewLocal, mBtnList)

        popupWindow.OnPopupWindowClicklister(object : ArbitrationDetailPopupWindow.OnPopupWindowClicklister {
            override fun onClick(text: String) {
                onHandleEvent(text)
            }
        })
    }


    /**
     * Dispatches on the visible label text, so every label set in initBtnState and mBtnList must
     * match one of these cases exactly; an unmatched label is ignored.
     */
    private fun onHandleEvent(str: String) {
        when (str) {
            "评价" -> {
                onShowCommentDialog(mPresenter.arbitrationId, mPresenter.buyerId)
            }
            "同意退款退货" -> {
                onShowAgreeRefundDialog()
            }

            "提出反驳" -> {
                onRefute()
            }
            "撤销介入" -> {
                onShowConfirmDialog(mPresenter.arbitrationId, mPresenter.buyerId)
            }
            "联系买家" -> {
                // Chat request type 1 targets the buyer by user id, while loadDialogData uses type
                // 0 with the store id.
                handler2Chat = Handler2Chat.Builder(this).setRequestChatType(1)
                        .setUserId(mPresenter.buyerId).build()
                if (handler2Chat != null) {
                    handler2Chat?.startChat()
                }
            }
            "联系卖家" -> {
                loadDialogData()
            }
            "退款详情" -> {
                // userType 1 opens the native refund screen with orderId and returnId. Any other
                // userType opens the Flutter refund detail route with returnId only.
                if (mPresenter.userType == 1) {
                    startActivity(RefundDetailActivity.getIntent(this, mPresenter.orderId, mPresenter.returnId, true))
                } else {
                    PPFlutterEngineBuilder.build("/flutter/refund/detail").withString("returnId", mPresenter.returnId).navigation(this)
                }
            }
        }

    }

    @OnClick(R.id.tv_btn_more, R.id.tv_btn1, R.id.tv_btn2, R.id.tv_btn3)
    fun onViewClicked(view: View) {
        when (view.id) {
            // The three bottom buttons share one path; their current text, set by initBtnState,
            // decides the action.
            R.id.tv_btn1, R.id.tv_btn2, R.id.tv_btn3 -> {

                onHandleEvent((view as PUIRoundTextView).text.toString())
            }
            R.id.tv_btn_more -> {
                onShowMoreBtnDialog()
            }
        }
    }

    override fun onShowErrorLayout() {
        mStatesLayout.showErrorLayout()
    }

    override fun onShowNoData() {
        mStatesLayout.showEmptyLayout()
    }


    /**
     * Shows a toast only; no reload is started from here.
     */
    override fun onCommentSuccess(arbitrationId: String) {
        showToast("感谢您的评价，我们会继续努力")

    }

    override fun onAgreeRefundSuccess() {

    }

    override fun onRevokeArbitrationSuccess(arbitrationId: String) {
        showToast("撤销成功")
    }

    private fun onRefute() {
        // userType: 0 = buyer, 1 = store
        when (mPresenter.userType) {
            // The buyer side passes 4 and the store side passes 3 as the second argument of
            // getMerchanInten. Any other userType opens nothing.
            0 -> {
                startActivity(ArbitrationMerchantsActivity.getMerchanInten(this, 4, mPresenter.orderId, mPresenter.returnId, mPresenter.buyerId, mPresenter.storeId, mPresenter.arbitrationId, ""))
            }
            1 -> {
                startActivity(ArbitrationMerchantsActivity.getMerchanInten(this, 3, mPresenter.orderId, mPresenter.returnId, mPresenter.buyerId, mPresenter.storeId, mPresenter.arbitrationId, ""))
            }
        }
    }

    private fun loadDialogData() {

        // Type 0 with the store id and setShowNormalDialog(true) starts the chat with the store.
        // The handler is stored so onDestroy can release it.
        handler2Chat = Handler2Chat.Builder(this).setRequestChatType(0).setShowNormalDialog(true).setStoreId(mPresenter.storeId).build()
        if (handler2Chat != null) {
            handler2Chat!!.startChat()
        }
    }

    override fun onShowDetailData(data: ArbitrationDetailData) {
        // Ends any pull-to-refresh in progress and swaps the loading or error view for content. It
        // then fills the list before the buttons: initBtnState's countdown reads
        // mArbitrationDetailData, which is first assigned in initListData.
        mRefreshLayout.finishRefresh()

        mStatesLayout.showContentLayout()

        initListData(data)
        initBtnState(data)
    }

    private fun initListData(data: ArbitrationDetailData) {
        mArbitrationDetailData = data
        // Items in display order: view type 0 for applyInfo, then an optional type 3 result item
        // or type 1 address item chosen by state, then one type 2 item per log entry, and a
        // closing type 4 item.
        val list = ArrayList<ArbitrationDetailTypeModel<*>>()
        list.add(ArbitrationDetailTypeModel(0, data.applyInfo))
        // getOrderState combines status, lastContactStatus and the result into one label. A null
        // label adds neither the result item nor the address item.
        val orderType = ArbitrationOrderManager.getOrderState(data.status, data.lastContactStatus, data.arbitrationResultRecordInfo.arbitrationResult)
        if (orderType != null) {
            // finished states show the result item, a terminated one shows the return address
            when (orderType) {
                "买家撤销", "买家胜出", "卖家撤销", "卖家胜出", "平台撤销" -> {
                    list.add(ArbitrationDetailTypeModel(3, orderType, data.applyInfo.returnType, data.arbitrationResultRecordInfo))
                }
                "终止介入" -> {
                    list.add(ArbitrationDetailTypeModel(1, data.isReturnBack, data.refundAddressInfoItem))
                }
            }
        }

        for (i in data.arbitrationLog.indices) {
            list.add(ArbitrationDetailTypeModel(2, data.arbitrationLog[i]))
        }

        if (data.applyInfo != null) {
            list.add(ArbitrationDetailTypeModel(4, data.applyInfo))
        }

        // messageSize is the last index. For example, a finished case with three log entries gives
        // 1 + 1 + 3 + 1 = 6 items and a messageSize of 5.
        mAdapter.messageSize = list.size - 1
        mAdapter.setNewData(list)

    }

    private fun onShowCountDownView(countDownInfo: ArbitrationCountDownInfo, isBuyer: Boolean) {


        // Called with false for userType 0 and true for userType 1. A lastContactStatus of 600
        // with true, or 500 with false, shows the timeout text with no timer. Otherwise an
        // isPossess of 1 shows the bar and counts down.
        if (isBuyer && mArbitrationDetailData.lastContactStatus == 600) {
            mllCountDown.visibility = View.VISIBLE
            mTvCountDownTime.text = "超时不能回复"
            countDownTimer?.cancel()
        } else if (!isBuyer && mArbitrationDetailData.lastContactStatus == 500) {
            mllCountDown.visibility = View.VISIBLE
            mTvCountDownTime.text = "超时不能回复"
            countDownTimer?.cancel()
        } else {
            if (countDownInfo.isPossess == 1) {
                mllCountDown.visibility = View.VISIBLE
                // countDown is in seconds. A value of 90 becomes 90000 ms, ticking once a second,
                // and each tick formats the remaining milliseconds through StringUtil.
                val time = (countDownInfo.countDown * 1000).toLong()
                if (time > 0) {
                    countDownTimer = object : CountDownTimer(time, 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            mTvCountDownTime.text = String.format("请在%s内进行处理", StringUtil.formatLongToTimeStr(millisUntilFinished))
                        }

                        override fun onFinish() {
                            mTvCountDownTime.text = "超时不能回复"
                            // On expiry the screen reloads, so buttons and the countdown are
                            // redrawn from the server's new state through initBtnState.
                            mPresenter.loadDetailData()
                        }
                    }.start()
                } else {
                    // A zero or negative remainder shows the timeout text without starting a
                    // timer.
                    mTvCountDownTime.text = "超时不能回复"
                }
            } else {
                // Any isPossess other than 1 hides the bar.
                mllCountDown.visibility = View.GONE
                countDownTimer?.cancel()

            }
        }
    }

    private fun initBtnState(data: ArbitrationDetailData) {

        // The signed-in account decides the applicant check: its userId is compared with
        // applyInfo.applyUser on the userType 0 branches, and its storeId on the userType 1
        // branches.
        val user = AccountManager.getInstance().getUser()
        // Starts from a blank bar: overflow labels are cleared, all buttons and the countdown are
        // hidden, and the timer is cancelled, so nothing from the previous state survives a
        // reload.
        if (mBtnList.size > 0) {
            mBtnList.clear()
        }

        mTvBtnMore.visibility = View.GONE
        mTvBtn1.visibility = View.GONE
        mTvBtn2.visibility = View.GONE
        mTvBtn3.visibility = View.GONE
        mllCountDown.visibility = View.GONE
        countDownTimer?.cancel()

        // A null label leaves every button hidden. In the states that branch on userType, values
        // other than 0 and 1 get no buttons.
        val orderType = ArbitrationOrderManager.getOrderState(data.status, data.lastContactStatus, data.arbitrationResultRecordInfo.arbitrationResult)
        if (orderType != null) {
            when (orderType) {
                "卖家撤销", "买家撤销" -> {
                    mTvBtn2.visibility = View.VISIBLE
                    mTvBtn2.text = "退款详情"
                }

                "卖家胜出" -> {
                    // Rating is offered only while score is 0 and isExceedScoreTimeLimit is false,
                    // and only to the userType that gets the 评价 branch for this outcome. Otherwise
                    // 退款详情 sits alone on button 2.
                    when (mPresenter.userType) {
                        0 -> {
                            mTvBtn2.visibility = View.VISIBLE
                            mTvBtn2.text = "退款详情"
                        }
                        1 -> {
                            if (data.arbitrationResultRecordInfo.score == 0 && !data.isExceedScoreTimeLimit) {
                                mTvBtn2.visibility = View.VISIBLE
                                mTvBtn2.text = "评价"

                                mTvBtn3.visibility = View.VISIBLE
                                mTvBtn3.text = "退款详情"
                            } else {
                                mTvBtn2.visibility = View.VISIBLE
                                mTvBtn2.text = "退款详情"

                                mTvBtn3.visibility = View.GONE

                            }
                        }
                        else -> {
                        }
                    }
                }
                "买家胜出" -> {
                    when (mPresenter.userType) {
                        0 -> {
                            if (data.arbitrationResultRecordInfo.score == 0 && !data.isExceedScoreTimeLimit) {
                                mTvBtn2.visibility = View.VISIBLE
                                mTvBtn2.text = "评价"

                                mTvBtn3.visibility = View.VISIBLE
                                mTvBtn3.text = "退款详情"
                            } else {
                                mTvBtn2.visibility = View.VISIBLE
                                mTvBtn2.text = "退款详情"

                                mTvBtn3.visibility = View.GONE

                            }
                        }
                        1 -> {
                            mTvBtn2.visibility = View.VISIBLE
                            mTvBtn2.text = "退款详情"
                        }
                        else -> {
                        }
                    }
                }
                "等待买家处理" -> {
                    // Example: userType 0 with applyUser equal to userId and lastContactStatus 500
                    // gives 退款详情, 联系卖家 and 撤销介入, with no overflow. Any other status moves 退款详情
                    // into the overflow and puts 提出反驳 on button 3.
                    when (mPresenter.userType) {
                        0 -> {
                            mTvBtn1.visibility = View.VISIBLE
                            mTvBtn2.visibility = View.VISIBLE
                            mTvBtn3.visibility = View.VISIBLE
                            if (data.applyInfo.applyUser == user.userId) {
                                if (data.lastContactStatus == 500) {
                                    mTvBtnMore.visibility = View.GONE
                                    mTvBtn3.text = "撤销介入"
                                    mTvBtn2.text = "联系卖家"
                                    mTvBtn1.text = "退款详情"

                                } else {
                                    mTvBtnMore.visibility = View.VISIBLE
                                    mBtnList.add("退款详情")
                                    mTvBtn3.text = "提出反驳"
                                    mTvBtn2.text = "撤销介入"
                                    mTvBtn1.text = "联系卖家"
                                }

                            } else {
                                mTvBtnMore.visibility = View.GONE
                                if (data.lastContactStatus == 500) {
                                    mTvBtn3.visibility = View.GONE
                                } else {
                                    mTvBtn3.visibility = View.VISIBLE
                                    mTvBtn3.text = "提出反驳"
                                }
                                mTvBtn2.text = "联系卖家"
                                mTvBtn1.text = "退款详情"
                            }
                            val countDownInfo = mArbitrationDetailData.countDownInfo
                            // Because false is passed, a lastContactStatus of 500 makes this call
                            // show the timeout text instead of a countdown.
                            onShowCountDownView(countDownInfo, false)
                        }
                        1 -> {
                            mTvBtn2.visibility = View.VISIBLE
                            mTvBtn3.visibility = View.VISIBLE

                            if (data.applyInfo.applyUser == user.storeId) {
                                mTvBtn1.visibility = View.VISIBLE
                                mTvBtn3.text = "撤销介入"
                                mTvBtn2.text = "联系买家"
                                mTvBtn1.text = "退款详情"
                            } else {
                                mTvBtn1.visibility = View.GONE
                                mTvBtn3.text = "联系买家"
                                mTvBtn2.text = "退款详情"
                            }
                        }
                        else -> {
                        }
                    }
                }
                "等待卖家处理" -> {
                    when (mPresenter.userType) {
                        0 -> {
                            mTvBtn2.visibility = View.VISIBLE
                            mTvBtn3.visibility = View.VISIBLE

                            if (data.applyInfo.applyUser == user.userId) {
                                mTvBtn1.visibility = View.VISIBLE
                                mTvBtn3.text = "撤销介入"
                                mTvBtn2.text = "联系卖家"
                                mTvBtn1.text = "退款详情"
                            } else {
                                mTvBtn1.visibility = View.GONE
                                mTvBtn3.text = "联系卖家"
                                mTvBtn2.text = "退款详情"
                            }
                        }
                        1 -> {
                            // The overflow is shown up front and hidden again only in the
                            // non-applicant 600 case, where all three actions fit on the buttons.
                            mTvBtnMore.visibility = View.VISIBLE
                            mTvBtn1.visibility = View.VISIBLE
                            mTvBtn2.visibility = View.VISIBLE
                            mTvBtn3.visibility = View.VISIBLE
                            if (data.applyInfo.applyUser == user.storeId) {
                                // With status 600, 提出反驳 is not offered and 同意退款退货 takes button 3.
                                // Otherwise 提出反驳 takes button 3, which onSetBtnColor then
                                // highlights.
                                if (data.lastContactStatus == 600) {
                                    mBtnList.add("退款详情")

                                    mTvBtn3.text = "同意退款退货"
                                    mTvBtn2.text = "撤销介入"
                                    mTvBtn1.text = "联系买家"
                                } else {
                                    mBtnList.add("退款详情")
                                    mBtnList.add("联系买家")
                                    mTvBtn3.text = "提出反驳"
                                    mTvBtn2.text = "同意退款退货"
                                    mTvBtn1.text = "撤销介入"
                                }
                            } else {
                                if (data.lastContactStatus == 600) {
                                    mTvBtnMore.visibility = View.GONE
                                    mTvBtn3.text = "同意退款退货"
                                    mTvBtn2.text = "联系买家"
                                    mTvBtn1.text = "退款详情"
                                } else {
                                    mBtnList.add("退款详情")
                                    mTvBtn3.text = "提出反驳"
                                    mTvBtn2.text = "同意退款退货"
                                    mTvBtn1.text = "联系买家"

                                }
                            }
                            val countDownInfo = mArbitrationDetailData.countDownInfo
                            // Because true is passed, a lastContactStatus of 600 shows the timeout
                            // text instead of a countdown.
                            onShowCountDownView(countDownInfo, true)
                        }
                        else -> {
                        }
                    }
                }
                "平台撤销" -> {
                    mTvBtn2.visibility = View.VISIBLE
                    mTvBtn2.text = "退款详情"
                }

                "平台处理中" -> {
                    when (mPresenter.userType) {
                        0 -> {
                            mTvBtn2.visibility = View.VISIBLE
                            mTvBtn3.visibility = View.VISIBLE
                            if (data.applyInfo.applyUser == user.userId) {
                                mTvBtn1.visibility = View.VISIBLE
                                mTvBtn3.text = "撤销介入"
                                mTvBtn2.text = "联系卖家"
                                mTvBtn1.text = "退款详情"
                            } else {
                                mTvBtn1.visibility = View.GONE
                                mTvBtn3.text = "联系卖家"
                                mTvBtn2.text = "退款详情"
                            }
                        }
                        1 -> {
                            mTvBtn2.visibility = View.VISIBLE
                            mTvBtn3.visibility = View.VISIBLE
                            if (data.applyInfo.applyUser == user.storeId) {
                                mTvBtn1.visibility = View.VISIBLE
                                mTvBtn3.text = "撤销介入"
                                mTvBtn2.text = "联系买家"
                                mTvBtn1.text = "退款详情"
                            } else {
                                mTvBtn1.visibility = View.GONE

                                mTvBtn3.text = "联系买家"
                                mTvBtn2.text = "退款详情"
                            }
                        }
                        else -> {
                        }
                    }
                }

                "终止介入" -> {
                    mTvBtn2.visibility = View.VISIBLE
                    mTvBtn2.text = "退款详情"
                }

            }
        }
        // Runs last because it reads button 3's final visibility and text.
        onSetBtnColor()


    }

    /**
     * Only button 3 is restyled: color_FF682F text and border when it shows 提出反驳, and the
     * color_666666 and color_999999 pair otherwise. This also resets a colour left over from a
     * previous state.
     */
    fun onSetBtnColor() {
        if (mTvBtn3.visibility == View.VISIBLE && mTvBtn3.text.toString() == "提出反驳") {
            mTvBtn3.setTextColor(ContextCompat.getColor(this, R.color.color_FF682F))
            mTvBtn3.setBorderColor(ContextCompat.getColor(this, R.color.color_FF682F))
        } else {
            mTvBtn3.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
            mTvBtn3.setBorderColor(ContextCompat.getColor(this, R.color.color_999999))
        }

    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        when (view?.id) {
            R.id.tv_address_type -> {

                // position indexes adapter.data, and the element's data is cast to
                // RefundAddressInfoItem, so tv_address_type must only appear in items holding that
                // type.
                val dataIx = adapter!!.data[position] as ArbitrationDetailTypeModel<*>
                // For logisticsStatus 0, userType 0 opens SendSignalActivity with the case's
                // orderId and returnId. Other users open the store modify screen through
                // ARouterProxy with type 2, unless the account is a sub-account. For status 1, the
                // buyer gets the Flutter refund detail and other users get a toast. Any other
                // status does nothing.
                when ((dataIx.data as RefundAddressInfoItem).logisticsStatus) {
                    0 -> {
                        if (mPresenter.userType == 0) {
                            startActivity(SendSignalActivity.getIntent(this, mArbitrationDetailData.orderId, mArbitrationDetailData.returnId, false, false))
                        } else {
                            if (AccountManager.getInstance().getUser().isSubAccount) {
                                showToast("没有修改权限")
                            } else {
                                ARouterProxy.get()?.startModifyStoreActivity(2, mPresenter.returnId, mPresenter.orderId)
                            }
                        }

                    }
                    1 -> {
                        if (mPresenter.userType == 0) {
                            PPFlutterEngineBuilder.build("/flutter/refund/detail").withString("returnId", mPresenter.returnId).navigation(this)
                        } else {
                            showToast("买家已发货，如地址有误请立即联系买家处理")
                        }
                    }
                    else -> {
                    }

                }
            }
            R.id.tv_message_address -> {

                // Copies only when an address exists, then confirms with a toast.
                if (mArbitrationDetailData.refundAddressInfoItem.refundAddress != null) {
                    DeviceUtil.copyText(this, mArbitrationDetailData.refundAddressInfoItem.refundAddress)
                    PPToast.show("已复制到剪贴板")
                }
            }
        }

    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // The refresh spinner is stopped later, by finishRefresh in onShowDetailData.
        mPresenter.loadDetailData()
    }

    /**
     * Releases the chat handler and stops the countdown, so no tick updates views and no reload
     * starts after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (handler2Chat != null) {
            if (handler2Chat != null) {
                handler2Chat?.onDestory()
            }
        }
        if (countDownTimer != null) {
            if (countDownTimer != null) {
                countDownTimer!!.cancel()
            }
        }
    }


    companion object {


        private const val KEY_ARBITRATION_ID = "KEY_ARBITRATION_ID"
        private const val KEY_BUYER_ID = "KEY_BUYER_ID"
        private const val KEY_STORE_ID = "KEY_STORE_ID"
        private const val KEY_RETURN_ID = "KEY_RETURN_ID"
        private const val KEY_ORDER_ID = "KEY_ORDER_ID"

        @JvmStatic
        fun getIntent(context: Context?, arbitrationId: String, buyerId: String, mUserType: Int): Intent {
            val intent = Intent(context, ArbitrationDetailNewActivity::class.java)
            intent.putExtra(KEY_ARBITRATION_ID, arbitrationId)
            intent.putExtra(KEY_BUYER_ID, buyerId)
            // The user type key is a literal string here and in initExtraData, so both must change
            // together.
            intent.putExtra("KEY_USER_TYPE", mUserType)
            // CLEAR_TOP removes activities above an existing instance, and SINGLE_TOP hands the
            // Intent to that instance through onNewIntent instead of creating a second screen.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
            return intent
        }
    }
}
