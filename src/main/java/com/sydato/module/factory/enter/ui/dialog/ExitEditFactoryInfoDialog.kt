/*
 * Presents a confirmation with exit and continue options and passes the tapped view's id to
 * onClickListener. onClick itself does not dismiss the dialog, so closing it is left to that
 * callback.
 */
package com.sydato.module.factory.enter.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.dialog.BaseDialog

class ExitEditFactoryInfoDialog(mContext: Context) : BaseDialog(mContext, R.style.newStyleDialogTheme2), View.OnClickListener {


    init {
        initView()
    }

    /**
     * Null until a caller sets it; taps before then do nothing.
     */
    var onClickListener: ((id: Int) -> Unit)? = null

    private fun initView() {
        findViewById<TextView>(R.id.tv_exit).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_continue).setOnClickListener(this)
    }

    override fun isBottomShow(): Boolean = false

    override fun onClick(v: View) {
        onClickListener?.invoke(v.id)
    }

    override fun getContentView(viewType: Int) = R.layout.dialog_exit_edit_factory_info

}
