/*
 * A dialog that lists attribute groups and lets the user tick child attributes, then hands back
 * every ticked child. Each group in dataList becomes two sections, a header holding the group name
 * followed by one section holding the group's whole child list, and these feed
 * SelectAttributeAdapter through the shared mData list. initView runs from init, so the list is
 * built and bound while the dialog is constructed. Call setOnAttrChangedListener before the user
 * presses submit, or the result is dropped when the dialog closes.
 */
package com.galvito.pilaipiwang.ui.dialog.release

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.goods.AttributeModel
import com.galvito.pilaipiwang.ui.adapter.release.AttributeSection
import com.galvito.pilaipiwang.ui.adapter.release.SelectAttributeAdapter
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SelectAttributeDialog(private val mContext: Context,
                            private val attr: ArrayList<AttributeModel>,
                            private val dataList: ArrayList<AttributeModel>?)
    : BaseDialog(mContext, R.style.newStyleDialogTheme2), View.OnClickListener {

    private lateinit var mRecyclerView: RecyclerView
    /**
     * Section list shared with mAdapter by reference, so it must be filled before the adapter is
     * attached in initView.
     */
    private val mData: ArrayList<AttributeSection> = arrayListOf()
    private val mAdapter = SelectAttributeAdapter(R.layout.item_select_attribute,
            R.layout.header_select_attribute,mData)

    fun setOnAttrChangedListener(value: ((List<AttributeModel>) -> Unit)?) {
        onAttrChangedListener = value
    }

    private var onAttrChangedListener: ((List<AttributeModel>) -> Unit)? = null

    init {
        initView()
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_select_attribute
    }

    private fun initView() {

        initData()

        mRecyclerView = findViewById(R.id.recycler_view)
        val tvSubmit = findViewById<TextView>(R.id.tv_submit)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.itemAnimator = null
        tvSubmit.setOnClickListener(this)

    }

    private fun initData(){

        dataList?.forEach {

            it.child.forEach { attributeModel ->
                if (attr.isNotEmpty() ){
                    // Pre-selection runs only when attr is non-empty, and matching uses
                    // AttributeModel equality; with an empty attr each child keeps the isSelect
                    // value it already had.
                    attributeModel.isSelect = attr.contains(attributeModel)
                }

            }
            // Two groups with 3 and 2 children give four sections: header, [3 children], header,
            // [2 children].
            mData.add(AttributeSection(true,it.attrName))
            mData.add(AttributeSection(it.child))

        }

    }


    override fun onClick(v: View) {
        when (v.id) {

            R.id.tv_submit -> {
                submit()
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun submit() {

        // Headers carry no children, so only the child-list sections are kept.
        val list = mData.filter {
            !it.isHeader
        }

        // Each section's list is filtered to its selected children and then flattened in section
        // order; sections holding [a✓, b] and [c✓] yield [a, c].
        val data = list.map { mSection ->
            mSection.t
        }.map {
            it.filter {

                it.isSelect
            }

        }
        var mResultList = mutableListOf<AttributeModel>()
        data.forEach {
            mResultList.addAll(it)

        }


        // With no listener set, the selection is discarded and the dialog still closes.
        onAttrChangedListener?.invoke(mResultList)
        dismiss()
    }
}
