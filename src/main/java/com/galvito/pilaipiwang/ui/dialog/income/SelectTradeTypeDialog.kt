/*
 * Offers three trade-type filters plus cancel. Each tap closes the dialog, and a tap on one of the
 * filters also reports the matching Type to the listener.
 */
package com.galvito.pilaipiwang.ui.dialog.income

import android.content.Context
import android.view.View

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SelectTradeTypeDialog(context: Context?) : BaseDialog(context, R.style.myDialogTheme2), View.OnClickListener {

    private var mSelectTypeListener: OnSelectTypeListener? = null

    init {
        findViewById<View>(R.id.tv_all).setOnClickListener(this)
        findViewById<View>(R.id.tv_income).setOnClickListener(this)
        findViewById<View>(R.id.tv_outlay).setOnClickListener(this)
        findViewById<View>(R.id.tv_cancel).setOnClickListener(this)
    }

    fun setOnSelectTypeListener(l: OnSelectTypeListener?) {
        mSelectTypeListener = l
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_select_flow_type
    }

    override fun onClick(v: View?) {
        // Dismisses before the branch, so every tap closes the dialog. Cancel and any unlisted
        // view call no listener.
        dismiss()
        when (v?.id) {
            R.id.tv_all ->
                mSelectTypeListener?.onSelectType(Type.TYPE_ALL)
            R.id.tv_income ->
                mSelectTypeListener?.onSelectType(Type.TYPE_INCOME)
            R.id.tv_outlay ->
                mSelectTypeListener?.onSelectType(Type.TYPE_OUTLAY)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    interface OnSelectTypeListener {
        fun onSelectType(type: Type)
    }

    /**
     * Each value maps to exactly one view in onClick: tv_all, tv_income and tv_outlay.
     */
    enum class Type {
        TYPE_ALL,
        TYPE_INCOME,
        TYPE_OUTLAY
    }
}
