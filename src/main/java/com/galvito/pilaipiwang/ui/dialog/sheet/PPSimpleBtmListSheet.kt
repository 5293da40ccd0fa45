/*
 * Builds a bottom-anchored dialog that shows an optional title, a vertical list of strings and an
 * optional cancel row. Builder collects the title, data, cancel visibility and listener, and
 * build() hands them to the private constructor. Its init block copies them into fields and then
 * calls init() to wire the views. A row tap reports the dialog itself and the row position to the
 * listener but does not dismiss the dialog, so the listener must dismiss it if needed. The cancel
 * row dismisses through PPSafeDialogUtils.
 */
package com.galvito.pilaipiwang.ui.dialog.sheet

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 底部列表dialog
 */
class PPSimpleBtmListSheet private constructor(
    context: Context,
    title: String?,
    data: List<String?>?,
    isShowCancelBtn: Boolean,
    listener: OnItemClickListener?
) : BaseDialog(context, R.style.myDialogTheme2) {
    /**
     * Created on first access, which happens inside init() when it is attached to the
     * RecyclerView.
     */
    private val mSimpleTextAdapter by lazy { SimpleTextAdapter() }
    private var mTitle: String? = null
    private var mData: List<String?>? = null
    private var mIsShowCancelBtn = true
    private var mOnItemClickListener: OnItemClickListener? = null

    /**
     * The property initializers above run first, in declaration order, and these assignments then
     * replace their defaults. init() is called last because it reads the fields.
     */
    init {
        mTitle = title
        mData = data
        mIsShowCancelBtn = isShowCancelBtn
        mOnItemClickListener = listener
        init()
    }

    /**
     * Views are looked up by id, so the layout from getContentView must already be in place when
     * the init block runs.
     */
    private fun init() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        // A title of only spaces counts as blank and hides the title view, just like null.
        if (mTitle.isNullOrBlank()) {
            tvTitle.isVisible = false
        } else {
            tvTitle.isVisible = true
            tvTitle.text = mTitle
        }
        findViewById<View>(R.id.fl_cancel_container).isVisible = mIsShowCancelBtn
        val rv = findViewById<RecyclerView>(R.id.recycle_view)
        rv.layoutManager = LinearLayoutManager(context)
        rv.adapter = mSimpleTextAdapter
        // The position is the adapter position. With data ["A","B"], tapping "B" calls
        // onClick(dialog, 1).
        mSimpleTextAdapter.setOnItemClickListener { _, _, position ->
            if (null != mOnItemClickListener) {
                mOnItemClickListener!!.onClick(this@PPSimpleBtmListSheet, position)
            }
        }
        // Only this cancel view dismisses the dialog, and the click is also reported to the
        // analytics helper.
        findViewById<View>(R.id.tv_cancel).setOnClickListener { v ->
            PPSafeDialogUtils.dismissDialogSafely(this@PPSimpleBtmListSheet)
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
        // The data is set after both click listeners are wired.
        mSimpleTextAdapter.setNewData(mData)
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_simple_bottom_list_sheet
    }

    override fun isBottomShow(): Boolean {
        return true
    }

    interface OnItemClickListener {
        fun onClick(dialog: Dialog, position: Int)
    }

    private class SimpleTextAdapter : BaseSingleAdapter<String?>(R.layout.item_dialog_base_text) {
        private var isFristItemShowTopLine = false
        /**
         * Binds the text of each row and toggles its top divider.
         */
        override fun convert(helper: BaseViewHolder, item: String?) {
            helper.setText(R.id.tv_text, item)
            val topLine = helper.getView<View>(R.id.v_top_line)
            //默认不显示第一个item的top line
            if (helper.adapterPosition == 0 && !isFristItemShowTopLine) {
                // INVISIBLE keeps the divider's space, so the first row stays the same height as
                // the others.
                topLine.visibility = View.INVISIBLE
            } else {
                // The reset is needed because a recycled holder may last have shown row 0 with a
                // hidden line.
                topLine.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shows the cancel row by default. Each build() call makes a new dialog from the current
     * values.
     */
    class Builder(val context: Context) {
        private var mTitle: String? = null
        private var mData: List<String?>? = null
        private var mIsShowCancelBtn = true
        private var mOnItemClickListener: OnItemClickListener? = null
        fun title(title: String?): Builder {
            mTitle = title
            return this
        }

        fun data(data: List<String?>?): Builder {
            mData = data
            return this
        }

        fun showCancelBtn(show: Boolean): Builder {
            mIsShowCancelBtn = show
            return this
        }

        fun listener(l: OnItemClickListener?): Builder {
            mOnItemClickListener = l
            return this
        }

        fun build(): PPSimpleBtmListSheet {
            return PPSimpleBtmListSheet(
                context,
                mTitle,
                mData,
                mIsShowCancelBtn,
                mOnItemClickListener
            )
        }
    }
}
