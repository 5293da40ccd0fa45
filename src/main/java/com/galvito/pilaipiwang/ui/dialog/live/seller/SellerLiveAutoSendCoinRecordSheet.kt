/*
 * Shows a sheet for a seller's live room that lists scheduled gold-coin sends, with a pending tab
 * and a sent-log tab, and lets the seller stop the schedule. The constructor routes the two tab
 * labels and the stop label to one click handler, then loads the pending tab. Each tab switch
 * recolours the labels, resets mOffset, clears the adapter and refetches through the shared
 * mRequest, and the request's callback refills the single adapter. Stopping goes through a
 * confirmation dialog, then a request wrapped in a lazily created progress dialog, and the sheet
 * closes on success.
 */
package com.galvito.pilaipiwang.ui.dialog.live.seller

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.live.GoldSchedulePendingListModel
import com.galvito.pilaipiwang.model.live.GoldScheduleSendLogListModel
import com.galvito.pilaipiwang.model.live.IGoldSchedulePendingListModel
import com.galvito.pilaipiwang.model.live.SellerLiveModel
import com.galvito.pilaipiwang.ui.adapter.live.SellerLiveAutoCoinPendingListAdapter
import com.sydato.app.bundle.base.dialog.PPProgressDialog
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.net.LiveApi
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils

/**
 * 自动发送金币记录弹框
 */
class SellerLiveAutoSendCoinRecordSheet : PPDialog, View.OnClickListener {
    val mContext: Context
    val mLive: SellerLiveModel
    /**
     * These views are looked up in property initializers, which run after the PPDialog super
     * constructor has received the layout, so each id must exist in that layout.
     */
    private val mRecyclerView: RecyclerView = findViewById(R.id.rv_feature_service)
    private val mTimerConfigTv: TextView = findViewById(R.id.tv_timer_config)
    private val mSendedRecordTv: TextView = findViewById(R.id.tv_sended_record)
    private val mEmptyTv: TextView = findViewById(R.id.tv_empty)
    private val mRequest: PPRequest = PPRequest()
    /**
     * One adapter serves both tabs and holds IGoldSchedulePendingListModel rows, so it can show
     * pending schedules, their preview items and sent-log entries.
     */
    private var mAdapter: SellerLiveAutoCoinPendingListAdapter = SellerLiveAutoCoinPendingListAdapter()

    constructor(mContext: Context, mLive:SellerLiveModel) : super(
        mContext,
        R.layout.dialog_seller_live_auto_send_coin_record_sheet_layout,
        true,
        false
    ) {
        this.mContext = mContext
        this.mLive = mLive
        mTimerConfigTv.setOnClickListener(this)
        mSendedRecordTv.setOnClickListener(this)
        findViewById<View>(R.id.tv_stop).setOnClickListener(this)
        mRecyclerView.setLayoutManager(LinearLayoutManager(mContext))
        mRecyclerView.setAdapter(mAdapter)
        // The sheet opens on the pending tab, so that list is fetched as soon as the sheet is
        // built.
        requestPendingListData()
    }

    private var mProgressDialog: PPProgressDialog? = null

    override fun onClick(v: View?) {
        // Handling continues only when isFastDoubleClick(500) returns true; otherwise the click is
        // dropped.
        if (!ButtonClickUtils.isFastDoubleClick(500)) {
            return
        }
        when (v?.id) {
            R.id.tv_timer_config->{
                // The selected tab gets a transparent background and the other tab gets
                // color_333333.
                mTimerConfigTv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                mSendedRecordTv.setBackgroundColor(mContext.getResources().getColor(R.color.color_333333));
                mOffset = 0;
                // Clearing the rows before refetching keeps the previous tab's entries from
                // showing while the new request runs.
                mAdapter.setNewData(ArrayList());
                requestPendingListData();
            }
            R.id.tv_sended_record -> {
                mTimerConfigTv.setBackgroundColor(mContext.getResources().getColor(R.color.color_333333));
                mSendedRecordTv.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
                mOffset = 0;
                mAdapter.setNewData(ArrayList());
                requestSendedData()
            }
            R.id.tv_stop -> {
                PPDialog.MessageBuilder(mContext)
                    .setTitle("提示")
                    .setMessage("是否确认终止定时发送金币任务？")
                    .setLeftBtn("取消")
                    .setRightBtn("确定", object : MessageDialogBuilder.OnClickListener {
                    override fun onClick(dialog: PPDialog, text: String) {
                        // Only the confirm button triggers the stop; the left button has no
                        // listener here.
                        this@SellerLiveAutoSendCoinRecordSheet.stop()
                    }

                }).show()
            }
        }
    }

    /**
     * This page offset is sent with both list requests, and every tab switch resets it to 0 so the
     * new tab starts from its first page.
     */
    private var mOffset: Int = 0

    private fun stop() {
        showLoadingDialog()
        // A null roomId or storeId is sent as an empty string rather than stopping the request.
        val item = LiveApi.createLiveGoldStopParam(mLive.roomId?:"", mLive.storeId?:"")
        mRequest.excute(PPParamSet(item)) { response ->
            dismissLoadingDialog()
            if (response.hasException()) {
                PPToast.show(response.headExceptionMsg)
            } else {
                PPToast.show("已终止任务")
                this@SellerLiveAutoSendCoinRecordSheet.dismiss()
            }
        }
    }

    /**
     * 请求定时未发送列表
     */
    private fun requestPendingListData() {
        val item = LiveApi.createLiveGoldPendingListParam(mLive.roomId?:"", mLive.storeId?:"", mOffset)
        mRequest.excute(PPParamSet(item)) { response ->
            val data: ArrayList<GoldSchedulePendingListModel> = response.getData(item.getTag()) ?: ArrayList()
            val list = ArrayList<IGoldSchedulePendingListModel>()
            // Each schedule is followed directly by its preview items, which flattens two levels
            // into one list. For example, schedules A (previews a1, a2) and B (null previews)
            // become A, a1, a2, B.
            data.forEach { model ->
                list.add(model)
                model.previewList?.let {
                    list.addAll(it)
                }
            }
            mAdapter.setNewData(list)
            // Unlike the sent tab, this path shows the list and hides the empty text whatever the
            // row count is.
            mEmptyTv.visibility = View.GONE
            mRecyclerView.visibility = View.VISIBLE
        }
    }

    /**
     * 请求定时已发送数据
     */
    private fun requestSendedData() {
        val item = LiveApi.createLiveGoldSendLogListParam(mLive.roomId?:"", mLive.storeId?:"", mOffset)
        mRequest.excute(PPParamSet(item)) { response ->
            val data: ArrayList<GoldScheduleSendLogListModel> = response.getData(item.getTag()) ?: ArrayList()
            val list = ArrayList<IGoldSchedulePendingListModel>()
            data.forEach { model ->
                list.add(model)
            }
            mAdapter.setNewData(list)
            // The empty text replaces the list only when the sent log has no entries.
            if (list.isEmpty()) {
                mEmptyTv.visibility = View.VISIBLE
                mRecyclerView.visibility = View.GONE
            } else {
                mEmptyTv.visibility = View.GONE
                mRecyclerView.visibility = View.VISIBLE
            }
        }
    }

    private fun showLoadingDialog() {
        // The progress dialog is created once and reused on later stops, and its cancel flags and
        // message are applied again each time.
        if (mProgressDialog == null) {
            mProgressDialog = PPProgressDialog(getContext())
        }
        mProgressDialog?.setCancelable(true)
        mProgressDialog?.setCanceledOnTouchOutside(true)
        mProgressDialog?.setMessage("提交中，请稍后…")
        PPSafeDialogUtils.showDialogSafely(mProgressDialog)
    }

    private fun dismissLoadingDialog() {
        mProgressDialog?.let {
            PPSafeDialogUtils.dismissDialogSafely(
                it
            )
        }
    }
}
