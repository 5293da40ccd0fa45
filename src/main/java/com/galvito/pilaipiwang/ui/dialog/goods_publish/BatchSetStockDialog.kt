/*
 * Lets the user type one stock value and hands the raw text to a caller-supplied callback on
 * confirm. The view is inflated into a titleless, transparent window, and both buttons route to
 * onClick. The lifecycle overrides call super first and then pass visibility, pause, resume and
 * view-creation events on to the Sensors analytics helper.
 */
package com.galvito.pilaipiwang.ui.dialog.goods_publish

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.galvito.pilaipiwang.R
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class BatchSetStockDialog : DialogFragment(), View.OnClickListener {

    fun setOnStockChangedListener(value: ((String) -> Unit)?) {
        onStockChangedListener = value
    }

    private var onStockChangedListener: ((String) -> Unit)? = null

    private lateinit var mEtStock: EditText

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Runs before the layout is inflated, so the dialog window has no title bar and no default
        // background behind the layout.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_batch_set_stock, container, false).apply {
            mEtStock = findViewById(R.id.et_stock)

            findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this@BatchSetStockDialog)
            findViewById<TextView>(R.id.tv_sure).setOnClickListener(this@BatchSetStockDialog)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_cancel ->
                dismiss()
            // Confirm passes the text unchecked, including an empty string. Unlike cancel it does
            // not dismiss, so the dialog stays open after the callback runs.
            R.id.tv_sure ->
                onStockChangedListener?.invoke(mEtStock.text.toString())
        }
        // Every click on either button is reported to the analytics helper after it has been
        // handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    override fun onResume() {
        super.onResume()
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
