/*
 * Builds a full-width promotional coupon dialog from an ExpansionCouponModel and fills its texts
 * from the model. When showType is 2, it swaps the activity details for a task list with progress
 * bars and an expiry line. The constructor's order matters: it sizes the window, stores the model,
 * binds and shapes the views by showType, then fills the texts. Showing and dismissing update a
 * shared home-banner flag in AuthenticationStateManager and post AuthenticateMessage events on the
 * default EventBus, and showing also records the time in PPCache. The main button only forwards to
 * mListener and leaves closing to the caller.
 */
package com.galvito.pilaipiwang.ui.dialog

import android.content.Context
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.eventbus.AuthenticateMessage
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DateUtils
import com.sydato.model.activity.ExpansionCouponModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.Date
import org.greenrobot.eventbus.EventBus

class ExpansionCouponDialog : BaseDialog {

    private lateinit  var btnRegister: PUIRoundTextView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var tvMoney: TextView
    private lateinit var tvDesc: TextView
    private lateinit var tvDesc2: TextView
    private lateinit var tvMaxExpand: TextView
    private lateinit var tvTopTitle: TextView
    private lateinit var mLinearLayoutManager: LinearLayoutManager
    private lateinit var mIvCancel: ImageView
    private var mAdapter: ExpansionCouponAdapter? = null
    var mResult = PPRequest()
    private lateinit var mModel: ExpansionCouponModel
    private lateinit var ivCoupon: ImageView
    private lateinit var tvCardTip: TextView
    private lateinit var ivCancel: ImageView

    /**
     * Receives main-button taps and can be set directly or through
     * onExpansionCouponDialogClickListener; when it is null, taps are only tracked.
     */
    var mListener: OnExpansionCouponDialogClickListener? = null

    constructor(context: Context?, model: ExpansionCouponModel) : super(
        context, R.style.defaultDialogTheme
    ) {
        // mModel must be assigned before initView, which reads showType, and setupData must follow
        // initView because it writes into the views bound there; reordering would hit an
        // uninitialized lateinit property.
        initDialog()
        mModel = model;
        initView();
        setupData()
    }

    fun onExpansionCouponDialogClickListener(listener: OnExpansionCouponDialogClickListener?) {
        mListener = listener
    }

    /**
     * 设置活动信息与按钮文案
     */
    private fun setupData() {
        tvMaxExpand.text = mModel.activityInfo?.subTitle
        tvTopTitle.text = mModel.activityInfo?.activityTitle
        tvMoney.text = mModel.activityInfo?.maxAmountPerUser.toString()
        tvDesc.text = mModel.activityInfo?.rewardDescription
        tvDesc2.text = mModel.activityInfo?.usageCondition
        // showType values other than 0, 1 or 2 leave the button with the layout's own text.
        when (mModel.showType) {
            //提示文案
            0 -> btnRegister.text = "注册领新人优惠券"
            //提示文案
            1 -> btnRegister.text = "立即参与"
            //提示文案
            2 -> btnRegister.text = "查看活动详情"

        }
    }

    override fun show() {
        super.show()
        // Stores the current time in milliseconds under KEY_AUTHENTICATION_DIALOG, written after
        // super.show() returns.
        PPCache.set("KEY_AUTHENTICATION_DIALOG", System.currentTimeMillis())
        //当前首页已显示
        AuthenticationStateManager.getInstance().setIsHomeBannerShow(true)
        EventBus.getDefault().post(AuthenticateMessage(5, true))
    }

    override fun dismiss() {
        // Clears the home-banner flag that show sets, and posts a message with code 4 where show
        // posts code 5.
        super.dismiss()
        AuthenticationStateManager.getInstance().setIsHomeBannerShow(false)
        EventBus.getDefault().post(AuthenticateMessage(4, true))
    }

    private fun initDialog() {
        val window = window
        val params: WindowManager.LayoutParams
        // The modified attributes must be assigned back to window.attributes for the MATCH_PARENT
        // width to take effect.
        if (window != null) {
            params = window.attributes
            // The dialog spans the window width.
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes = params
        } else {
            params = WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
        }
    }

    fun initView() {
        mIvCancel = findViewById(R.id.iv_cancel)
        tvMaxExpand = findViewById(R.id.tv_max_expand)
        tvTopTitle = findViewById(R.id.tv_top_title)
        ivCoupon = findViewById(R.id.iv_coupon)
        tvMoney = findViewById(R.id.tv_money)
        tvDesc = findViewById(R.id.tv_desc)
        tvDesc2 = findViewById(R.id.tv_desc2)
        btnRegister = findViewById(R.id.btn_register)
        tvCardTip = findViewById(R.id.tv_card_tip)
        ivCancel = findViewById(R.id.iv_cancel)
        // showType 2 hides the activity title, amount and descriptions, and instead shows the
        // per-user maximum from taskProgress as "<amount>元", the task list and the expiry time;
        // other types keep the layout's default visibility.
        if (mModel.showType == 2) {
            //扩圈红包
            tvMaxExpand.visibility = View.GONE
            tvTopTitle.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_money).visibility = View.GONE
            tvDesc.visibility = View.GONE
            tvDesc2.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_money_tips).apply {
                visibility = View.VISIBLE
                this@ExpansionCouponDialog.findViewById<TextView>(R.id.tv_money_tips).text =
                    "${mModel.taskProgress?.maxAmountPerUser}元"
            }


            mRecyclerView = findViewById(R.id.recyclerview)
            mRecyclerView.visibility = View.VISIBLE
            mLinearLayoutManager = LinearLayoutManager(context)
            mRecyclerView.layoutManager = mLinearLayoutManager
            mAdapter = ExpansionCouponAdapter()
            mRecyclerView.adapter = mAdapter
            // Without taskProgress or taskInfos, the adapter keeps its initial empty data.
            mModel.taskProgress?.taskInfos?.let {
                mAdapter?.setNewData(it)
            }
            findViewById<TextView>(R.id.tv_time).apply {
                visibility = View.VISIBLE
                val expireTime = mModel.taskProgress?.expireTime
                // A null or empty expireTime still makes tv_time visible but leaves its layout
                // text unchanged.
                if (expireTime == null || expireTime.isEmpty()) {
                    return@apply
                }
                // expireTime is parsed as epoch milliseconds and shown as yyyy-MM-dd HH:mm:ss
                // followed by 过期; a non-numeric string makes toLong throw NumberFormatException.
                val dateToString = DateUtils.dateToString(
                    Date(expireTime.toLong()),
                    "yyyy-MM-dd HH:mm:ss"
                )
                text = "$dateToString" + "过期"
            }
        }
        mIvCancel.setOnClickListener { v: View? ->
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // The button does not dismiss the dialog, and with no listener a tap is only reported to
        // click tracking.
        btnRegister.setOnClickListener { v: View? ->
            if (mListener != null) {
                mListener!!.onButtonClick()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_expansion_coupon
    }

    override fun isBottomShow(): Boolean {
        return false
    }

    interface OnExpansionCouponDialogClickListener {
        fun onButtonClick()
    }


    /**
     * Binds each TaskInfo row: the title, the amount prefixed with ¥, the description, a
     * "current/target" count such as "2/5", and a progress-bar percentage.
     */
    private class ExpansionCouponAdapter internal constructor() :
        BaseQuickAdapter<ExpansionCouponModel.TaskProgress.TaskInfo, BaseViewHolder>(
            R.layout.item_expansion_coupon, null
        ) {
        override fun convert(
            helper: BaseViewHolder,
            item: ExpansionCouponModel.TaskProgress.TaskInfo
        ) {
            helper.setText(R.id.tvRewardTitle, item.title)
            helper.setText(R.id.tvRewardAmount, "¥" + item.rewardAmount)
            helper.setText(R.id.tvTaskDesc, item.content)
            helper.setText(R.id.tvTaskProgress, "${item.currentCount}/${item.targetCount}")
            // Converting currentCount to Double keeps the fraction before truncation, so 1 of 3
            // gives 33.33 and a progress of 33. A targetCount of 0 yields Infinity or NaN, which
            // toInt turns into Int.MAX_VALUE or 0.
            helper.getView<ProgressBar>(R.id.progressBar)
                .progress = (item.currentCount.toDouble() / item.targetCount * 100).toInt()

        }
    }

}
