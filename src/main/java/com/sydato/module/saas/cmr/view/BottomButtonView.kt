/*
 * Shows a horizontal row of buttons built from BottomViewBean items. addButtonList replaces the
 * buttons on display. A tap passes the tapped item's text to the listener registered through
 * onButtonViewTextLister, which must be set before any tap because the field is lateinit.
 */
package com.sydato.module.saas.cmr.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.sydato.module.saas.cmr.model.BottomViewBean
import com.sydato.module.saas.cmr.ui.adapte.BottomButtonAdapter

class BottomButtonView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val mRecyclerView: RecyclerView
    private val mAdapter: BottomButtonAdapter
    private lateinit var mLister: OnButtonViewTextLister

    init {
        View.inflate(context, R.layout.view_bottom_button_layout, this)
        mRecyclerView = findViewById(R.id.recycler_view)
        // Horizontal orientation places the buttons side by side.
        mRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mAdapter = BottomButtonAdapter()
        mRecyclerView.adapter = mAdapter
        // Looks up the tapped item by adapter position and forwards only its text.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean: BottomViewBean? = mAdapter.getData().get(position)
            if (bean != null) {
                val text: String = bean.text
                mLister.getButtonText(text)
            }
        }
    }


    private val mModel: Any
        private get() {
            return throw NotImplementedError()
        }

    fun onButtonViewTextLister(lister: OnButtonViewTextLister) {
        mLister = lister
    }

    /**
     * Replaces any earlier buttons instead of adding to them.
     */
    fun addButtonList(list: ArrayList<BottomViewBean>) {
        mAdapter.setNewData(list)
    }

    interface OnButtonViewTextLister {
        fun getButtonText(text: String)
    }

}
