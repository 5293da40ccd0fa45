/*
 * Shows a dialog with a title and a vertical list of text rows. Tapping a row passes that bean's
 * id, title and type to the listener, if one is set. The dismiss button closes the dialog. Views
 * are bound in init during construction, so setTitleText and addBaseBeanData can be called right
 * after creating the dialog. Every click is also reported to the analytics helper.
 */
package com.galvito.pilaipiwang.goodselect.ui.dialog

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.model.UselectBaseDialogBean
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class UselectBaseTextDialog(context: Context) : BaseDialog(context, R.style.myDialogTheme2) {

    lateinit var mRecyclerView: RecyclerView
    lateinit var mTitle: TextView
    lateinit var mDismiss: PUIRoundTextView
    var mAdapter: BaseDialogTextAdapter = BaseDialogTextAdapter()
    var mListener: OnTitleClickListener? = null

    init {
        // Property initializers and init blocks run in declaration order, so mAdapter already
        // exists when initView attaches it to the list.
        initView()
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.uselect_dialog_base_text
    }

    private fun initView() {
        mRecyclerView = findViewById(R.id.rv_dialog_base_text)
        mTitle = findViewById(R.id.tv_dialog_base_text_title)
        mDismiss = findViewById(R.id.tv_dialog_base_text_dismiss)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        mDismiss.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
    fun setOnTitleClickListener(listener: OnTitleClickListener) {
        this.mListener = listener
    }

    /**
     * Returns the dialog itself so the title can be set in a call chain.
     */
    fun setTitleText(charSequence: CharSequence): UselectBaseTextDialog {
        mTitle.text = charSequence
        return this
    }

    /**
     * Beans are only appended, never checked for repeats, so adding the same bean twice shows two
     * rows. Each add refreshes the whole list.
     */
    fun addBaseBeanData(mBean: UselectBaseDialogBean) {
        mAdapter.addData(mBean)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * An inner class, so each row's click handler reads the dialog's current mListener when
     * tapped, not when bound.
     */
    inner class BaseDialogTextAdapter : BaseSingleAdapter<UselectBaseDialogBean>(R.layout.uselect_item_base_dialog_text) {
        override fun convert(helper: BaseViewHolder?, item: UselectBaseDialogBean?) {
            val textView = helper!!.getView<TextView>(R.id.tv_dialog_base_text_content)
            textView.text = item!!.title
            textView.setOnClickListener {
                // With no listener set, a tap only records the analytics event.
                mListener?.onClick(item.id, item.title, item.type)
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    interface OnTitleClickListener {
        fun onClick(id: String, title: String, type: String)
    }
}
