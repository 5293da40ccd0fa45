/*
 * A sheet for reporting a live-chat message. It shows a masked copy of the message and switches
 * from an entry panel to a list of report types, which is fetched once when the sheet is built. It
 * then submits the chosen type with the message content and sender id. Row clicks keep exactly one
 * type selected and enable confirm. setChatLive should be called before confirm, or content and
 * user id go out as null. Both requests share one PPRequest, which dismiss cancels.
 */
package com.sydato.module.live.dialog

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.live.ChatLive
import com.galvito.pilaipiwang.model.live.LiveReportTypeModel
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.net.LiveApi

class LiveReportTypeSheet constructor(context: Context) : PPDialog(context,R.layout.dialog_live_report_sheet_layout,true) {

    private val vLlReport:View = findViewById(R.id.ll_report)
    private val vLlReportType:View = findViewById(R.id.ll_report_type)

    private val tvReportContent:TextView = findViewById(R.id.tv_report_content)
    private val rvReportType:RecyclerView = findViewById(R.id.rv_report_type)
    private val tvConfirm:PUIRoundTextView = findViewById(com.sydato.app.lib.R.id.tv_confirm)

    private val mAdapter = ReportTypeAdapter()

    private val mPPRequest = PPRequest()

    private var mChatLive: ChatLive? = null

    /**
     * -1 means no type is chosen yet; only a row click replaces it, and that same click enables
     * the confirm button.
     */
    private var mReportType = -1

    init {
        this.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }

        // Only swaps panels; the type list was already requested in init, so it may still be
        // loading when this panel appears.
        this.findViewById<TextView>(R.id.tv_report).setOnClickListener {
            vLlReport.visibility = View.GONE
            vLlReportType.visibility = View.VISIBLE
        }
        this.tvConfirm.setOnClickListener {
            confirmReportData()
        }

        initRecyclerView()

        loadReportTypeData()
    }

    fun setChatLive(chatLive: ChatLive) {
        this.mChatLive = chatLive

        // Keeps the first character and appends "***", so "Tom" becomes "T***"; an empty or
        // one-character name is shown as is.
        var userName = chatLive.userName?:""
        if(userName.length > 1){
            userName = userName.substring(0,1) + "***"
        }

        this.tvReportContent.text = "${userName}：${chatLive.content}"
    }

    private fun initRecyclerView() {
        rvReportType.adapter = mAdapter
        rvReportType.layoutManager = LinearLayoutManager(rvReportType.context)
        // Fires for clicks on v_container, which convert registers. It marks the clicked row and
        // clears every other row, so clicking row 2 of 4 leaves rows 0, 1 and 3 unselected. It
        // also stores that row's type for confirmReportData.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val datas = adapter.data as ArrayList<LiveReportTypeModel>
            val size = datas.size
            for(i in 0 until size) {
                if(i == position) {
                    datas[i].isSelect = true
                    mReportType = datas[i].type!!
                    this.tvConfirm.isEnabled = true
                }else {
                    datas[i].isSelect = false
                }
            }
            // Rebinds every row so convert redraws each checkbox from its isSelect flag.
            mAdapter.notifyDataSetChanged()
        }
    }

    private fun loadReportTypeData() {
        val param = LiveApi.createReportTypeListParam()
        mPPRequest.excute(PPParamSet(param)){
            // On failure the list keeps its current contents and no message is shown.
            if(!it.hasException()){
                val data = it.getData(param.tag) as ArrayList<LiveReportTypeModel>?
                mAdapter.setNewData(data)
            }
        }
    }

    /**
     * The sheet closes only when the reply carries result true. A false result or a null body
     * leaves it open with no message, and an exception shows the header message instead.
     */
    private fun confirmReportData() {
        val contet = mChatLive?.content
        val param = LiveApi.createReportParam(contet,mChatLive?.userId,mReportType)
        mPPRequest.excute(PPParamSet(param)){
            if(!it.hasException()){
                val data = it.getData(param.tag) as ResultData<Boolean>?
                if (data != null) {
                    if (data.result) {
                        PPToast.show("举报成功")
                        dismiss()
                    }
                }
            }else{
                PPToast.show(it.headExceptionMsg)
            }
        }
    }

    /**
     * Cancels any type-list load or report still running on the shared request.
     */
    override fun dismiss() {
        super.dismiss()
        mPPRequest.cancel()
    }

    /**
     * Binds each type's name and checkbox from the model's isSelect flag.
     */
    private class ReportTypeAdapter : PPBaseAdapter<LiveReportTypeModel>(R.layout.item_live_report_type_layout) {

        override fun convert(helper: PPBaseViewHolder, item: LiveReportTypeModel) {
            helper.setText(R.id.tv_type,item.typeName)
            helper.getView<CheckBox>(com.sydato.app.lib.R.id.cb_select).isChecked = item.isSelect
            helper.addOnClickListener(R.id.v_container)
        }

    }

}
