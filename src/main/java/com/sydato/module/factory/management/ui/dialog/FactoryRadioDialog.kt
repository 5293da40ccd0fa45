/*
 * Shows a titled dialog listing FactorySelectItem rows, where tapping a row reports its id and
 * value to an OnTitleClickListener. The init block finds the views and attaches the inner adapter
 * during construction, so setTitleText and addBaseBeanData are meant to be called after that. Data
 * passed to addBaseBeanData replaces whatever the adapter held. Tapping a row does not close the
 * dialog; only the dismiss view does.
 */
package com.sydato.module.factory.management.ui.dialog

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.factory.management.model.FactorySelectItem

class FactoryRadioDialog(context: Context) : BaseDialog(context, R.style.myDialogTheme2) {
    lateinit var mRecyclerView: RecyclerView
    lateinit var mTitle: TextView
    lateinit var mDismiss: PUIRoundTextView
    var mListener: OnTitleClickListener? = null
    /**
     * This is declared above the init block so it already exists when initView attaches it,
     * because Kotlin runs property initializers and init blocks in source order.
     */
    var mAdapter: BaseDialogTextAdapter = BaseDialogTextAdapter()

    init {
        initView()
    }

    private fun initView() {
        mRecyclerView = findViewById(R.id.rv_dialog_base_text)
        mTitle = findViewById(R.id.tv_dialog_base_text_title)
        mDismiss = findViewById(R.id.tv_dialog_base_text_dismiss)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
        mDismiss.setOnClickListener {
            dismiss()
        }
    }
    fun setOnTitleClickListener(listener: OnTitleClickListener) {
        mListener = listener
    }

    interface OnTitleClickListener {
        fun onClick(id: String, name: String)
    }


    /**
     * Returns the dialog itself so calls can be chained.
     */
    fun setTitleText(charSequence: CharSequence): FactoryRadioDialog {
        mTitle.text = charSequence
        return this
    }

    fun addBaseBeanData(list: ArrayList<FactorySelectItem>) {
        mAdapter.setNewData(list)
    }

    inner class BaseDialogTextAdapter :
        BaseSingleAdapter<FactorySelectItem>(R.layout.uselect_item_base_dialog_text) {

        override fun convert(helper: BaseViewHolder?, item: FactorySelectItem?) {
            (helper!!.getView<TextView>(R.id.tv_dialog_base_text_content)).run {
                text = item!!.value
                setOnClickListener {
                    // mListener is read at tap time, so a listener set after the data is loaded
                    // still gets clicks, and taps do nothing while none is set.
                    mListener?.onClick(item.id, item.value)
                }
            }
        }
    }

    override fun getContentView(viewType: Int): Int = R.layout.uselect_dialog_base_text
}
