/*
 * Shows a titled dialog listing goods attributes, each row showing a title and a description from
 * an AttrModel. The constructor binds the title, layout manager and adapter once. Callers then
 * pass rows through setNewData, and the adapter hides the divider under the final row.
 */
package com.sydato.module.goods.details.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog

/**
 *
 * 商品属性列表
 */
class GoodsAttrListSheet(context: Context) : PPDialog(context, R.layout.dialog_simple_title_list_layout) {

    private val mSheetTitleTv: TextView = findViewById(R.id.tv_sheet_title)
    private val mRecyclerView: RecyclerView = findViewById(R.id.rv_dialog_base_text)
    private val mAdapter = AttrListAdapter()

    init {
        mSheetTitleTv.text = "产品属性"
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mRecyclerView.adapter = mAdapter
    }

    /**
     * Replaces the rows shown, and can be called again after the dialog is built.
     */
    fun setNewData(data: List<AttrModel>) {
        mAdapter.setNewData(data)
    }


    private class AttrListAdapter : PPBaseAdapter<AttrModel>(R.layout.item_goods_details_attrs_layout) {
        override fun convert(helper: PPBaseViewHolder, item: AttrModel) {
            val nameView = helper.getView<TextView>(com.sydato.app.biz.ad.R.id.tv_title)
            val valueView = helper.getView<TextView>(com.sydato.app.biz.ad.R.id.tv_content)
            val dividerView = helper.getView<View>(R.id.v_divider)
            // A null field is shown as empty text, which also clears any text left in a recycled
            // row view.
            nameView.text = item.serviceTitle ?: ""
            valueView.text = item.serviceDesc ?: ""
            // Subtracting header rows maps the adapter position to a data index. With no headers
            // and 3 items, position 2 gives 2-0+1=3, which is >= 3, so that row's divider is made
            // invisible.
            val isLastPosition = helper.adapterPosition - headerLayoutCount + 1 >= data.size
            dividerView.visibility = if (isLastPosition) View.INVISIBLE else View.VISIBLE
        }
    }

    data class AttrModel(
            val serviceTitle: String? = null,//服务内容标题
            val serviceDesc: String? = null//服务内容描述
    )
}
