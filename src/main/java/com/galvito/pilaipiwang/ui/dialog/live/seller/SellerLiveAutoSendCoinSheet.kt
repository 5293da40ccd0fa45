/*
 * Provides a seller's live-room sheet that turns four text inputs into a scheduled gold-sending
 * task. The inputs are interval minutes, gold amount, receive gold and repeat times. Each edit
 * re-checks them, and once all four are non-empty two requests run: a total-cost estimate that
 * fills the consume label and sets mAllow, and a schedule preview that fills the list. Submitting
 * needs all four inputs, mAllow true and at least one preview row. It then sends the first row's
 * date with the room and store ids, shows a progress dialog, and closes the sheet on success.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.GoldScheduleCalculateTotalModel
import com.galvito.pilaipiwang.model.live.GoldSchedulePreviewModel
import com.galvito.pilaipiwang.model.live.SellerLiveModel
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.net.LiveApi
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 卖家-自动发送金币
 */
class SellerLiveAutoSendCoinSheet(
    val mContext: Context,
    val mLive: SellerLiveModel
) :
    PPDialog(mContext, R.layout.dialog_seller_live_auto_send_coin_sheet_layout, true, false),
    View.OnClickListener {
    private val mRecyclerView: RecyclerView = findViewById(R.id.rv_feature_service)
    private val mIntervalMinutesEt: EditText = findViewById(R.id.et_timer_interval)
    private val mGoldAmountEt: EditText = findViewById(R.id.et_coin_count)
    private val mReceiveGoldEt: EditText = findViewById(R.id.et_coin_receive)
    private val mRepeatTimesEt: EditText = findViewById(R.id.et_coin_times)
    private val mConsumeCoinTv: TextView = findViewById(R.id.tv_consume_coin)

    /**
     * The estimate, preview and commit requests are all sent through this one instance.
     */
    private val mRequest = PPRequest()
    private var mIntervalMinutes = ""
    private var mGoldAmount = ""
    private var mReceiveGold = ""
    private var mRepeatTimes = ""
    /**
     * Starts false, so submit is blocked until an estimate response arrives with allow true; only
     * calculateTotalGold changes it.
     */
    private var mAllow = false
    /**
     * Holds the last preview error so commit can show it when mAllow is false; a successful
     * preview clears it.
     */
    private var mErrorMessage:String?=null

    private var mProgressDialog: PPProgressDialog? = null

    private var mAdapter: SellerLiveAutoSendCoinAdapter =
        SellerLiveAutoSendCoinAdapter()

    init {
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<View>(R.id.tv_submit).setOnClickListener(this)

        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mAdapter


        // Each of the four watchers copies the whole text into its field and re-runs requestData,
        // so typing "15" evaluates first with "1" and then with "15".
        mIntervalMinutesEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                mIntervalMinutes = s.toString()
                requestData()
            }
        })

        mGoldAmountEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                mGoldAmount = s.toString()
                requestData()
            }
        })

        mReceiveGoldEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                mReceiveGold = s.toString()
                requestData()
            }
        })

        mRepeatTimesEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }


            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                mRepeatTimes = s.toString()
                requestData()
            }
        })

    }

    /**
     * Requests are sent only when every field is filled; otherwise the old preview and estimate
     * are cleared so stale numbers are not shown.
     */
    private fun requestData(){
        if (!TextUtils.isEmpty(mIntervalMinutes)
            && !TextUtils.isEmpty(mGoldAmount)
            && !TextUtils.isEmpty(mReceiveGold)
            && !TextUtils.isEmpty(mRepeatTimes)){
            downloadData()
        }else {
            val list = arrayListOf<GoldSchedulePreviewModel>()
            mAdapter.setNewData(list)
            mConsumeCoinTv.visibility = View.GONE

        }
    }

    override fun onClick(v: View?) {
        // The click is acted on only when isFastDoubleClick(500) returns true; either way the
        // click is still passed to the tracker.
        if (!ButtonClickUtils.isFastDoubleClick(500)) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        when (v?.id) {
            R.id.tv_cancel -> {
                this.dismiss()
            }
            R.id.tv_submit -> {
                commit()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Starts the estimate and the preview together; both answer asynchronously and nothing here
     * depends on which comes back first.
     */
    private fun downloadData() {
        calculateTotalGold()
        val param = LiveApi.createLiveGoldPreviewParam(
            mRepeatTimes,
            mGoldAmount,
            mReceiveGold,
            mIntervalMinutes
        )
        mRequest.excute(PPParamSet(param)) {
            if (it.hasException()) {
                // On failure the list is emptied, so commit's row check also stops a submit based
                // on a failed preview.
                mErrorMessage = it.headExceptionMsg
                mAdapter.setNewData(arrayListOf<GoldSchedulePreviewModel>())
                PPToast.show(mErrorMessage)
            } else {
                mErrorMessage = null
                // A null payload becomes an empty list rather than leaving old rows in place.
                val list =
                    it.getData(param.tag) as ArrayList<GoldSchedulePreviewModel>?
                        ?: arrayListOf()
                mAdapter.setNewData(list)
            }
        }
    }

    /**
     * 预计消耗
     */
    private fun calculateTotalGold() {
        val param = LiveApi.createCalculateTotalGoldParam(
            mRepeatTimes,
            mGoldAmount,
            mLive.storeId ?: ""
        )
        mRequest.excute(PPParamSet(param)) {
            // No exception check is made here; a null model leaves the label empty but visible and
            // sets mAllow to false.
            val model =
                it.getData(param.tag) as GoldScheduleCalculateTotalModel?
            mConsumeCoinTv.text = model?.content
            mConsumeCoinTv.visibility = View.VISIBLE
            mAllow = model?.allow?:false
        }
    }


    private fun commit() {
        // Empty inputs return silently, before the mAllow check, so mAllow left over from earlier
        // input cannot trigger a toast here.
        if (TextUtils.isEmpty(mIntervalMinutes)
            || TextUtils.isEmpty(mGoldAmount)
            || TextUtils.isEmpty(mReceiveGold)
            || TextUtils.isEmpty(mRepeatTimes)
        ) {
            return
        }
        if (!mAllow){
            // Shows the preview's error if there was one, otherwise a fixed insufficient-balance
            // message.
            PPToast.show(mErrorMessage?:"预计消耗的数量不足抵扣")
            return
        }
        if (mAdapter.data.size <= 0) {
            return
        }
        // Only the first preview row's date is sent with the task.
        val model = mAdapter.data.first()

        showLoadingDialog()

        val param = LiveApi.createLiveGoldCommitParam(
            mLive.roomId ?: "",
            mLive.storeId ?: "",
            mRepeatTimes,
            mGoldAmount,
            mReceiveGold,
            mIntervalMinutes,
            model.date
        )
        mRequest.excute(PPParamSet(param)) {
            // The progress dialog is closed before either result is handled, so it never stays
            // open after a reply.
            dismissLoadingDialog()

            if (it.hasException()) {
                PPToast.show(it.headExceptionMsg)
            } else {
                PPToast.show("定时发送金币任务创建完成")
                dismiss()
            }
        }

    }

    private fun showLoadingDialog() {
        // Created once on first submit and reused for later submits.
        if (mProgressDialog == null) {
            mProgressDialog = PPProgressDialog(context)
        }
        mProgressDialog?.setCancelable(true)
        mProgressDialog?.setCanceledOnTouchOutside(true)
        mProgressDialog?.setMessage("提交中，请稍后…")
        PPSafeDialogUtils.showDialogSafely(mProgressDialog)
    }

    private fun dismissLoadingDialog() {
        // Does nothing if no submit has created the dialog yet.
        mProgressDialog?.apply {
            PPSafeDialogUtils.dismissDialogSafely(this)
        }
    }

}
