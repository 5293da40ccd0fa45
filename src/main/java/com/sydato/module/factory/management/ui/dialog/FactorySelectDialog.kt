/*
 * Shows a flow layout of FactorySelectItem chips that the user toggles in single or multi mode,
 * then hands the list back on submit. The adapter starts with mData. initView wires the click
 * handling and then calls loadData. For three known titles, loadData fetches fresh options from
 * StoreApi and rebuilds mData while keeping earlier selections by id. mData is the one shared
 * list: the loader rewrites it in place, and submit passes all of it, selected and unselected
 * items alike, to onSelectChangedListener, so the caller must check isSelected.
 */
package com.sydato.module.factory.management.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.adapter.release.SelectAttrDecoration
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.galvito.pilaipiwang.util.FlowLayoutManager
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.module.factory.management.model.FactorySelectItem
import com.sydato.module.factory.management.ui.adapter.FactorySelectAdapter
import com.sydato.net.StoreApi

class FactorySelectDialog(
    private val mContext: Context,
    private val mTitle: String = "",
    private val mData: ArrayList<FactorySelectItem>,
    private val mType: FactorySelectType = FactorySelectType.Single,
) : BaseDialog(mContext, R.style.newStyleDialogTheme2), View.OnClickListener {

    private lateinit var mRecyclerView: RecyclerView

    private val mAdapter = FactorySelectAdapter(R.layout.item_select_attribute_detail, mData)
    private val mItemDecoration = SelectAttrDecoration()
    private val mRequest by lazy { PPRequest() }

    var onSelectChangedListener: ((List<FactorySelectItem>) -> Unit)? = null

    init {
        initView()
    }

    private fun initView() {
        findViewById<TextView>(com.sydato.app.biz.ad.R.id.tv_title).text = mTitle
        mRecyclerView = findViewById(R.id.recycler_view)
        mAdapter.setOnItemClickListener { _, _, position ->
            val data = mAdapter.data[position]
            // In multi mode a tap toggles the item, and "无" or "不限" excludes every other choice.
            // For example, with A and B selected, tapping 不限 leaves only 不限 selected; tapping A
            // next deselects 不限 and selects A.
            if(mType is FactorySelectType.Multi){
                if(data.value == "无" || data.value =="不限"){
                    // "无"/"不限" excludes every other choice
                    mAdapter.data.forEach { if (it !== data) it.isSelected = false }
                    data.isSelected = data.isSelected.not()
                } else{
                    mAdapter.data.forEach {
                        if(it.value == "无" || it.value == "不限"){
                            it.isSelected = false
                        }
                    }
                    data.isSelected = data.isSelected.not()
                }
                mAdapter.notifyDataSetChanged()
            }else{
                // In single mode, tapping an unselected item clears all items before selecting it,
                // while tapping the selected item only deselects it, so at most one item ends up
                // selected.
                if(data.isSelected.not()){
                    mAdapter.data.forEach { it.isSelected = false }
                }
                data.isSelected = data.isSelected.not()
                mAdapter.notifyDataSetChanged()
            }
        }
        mRecyclerView.layoutManager = FlowLayoutManager()
        mRecyclerView.adapter = mAdapter
        //修复点击更新闪屏的情况
        mRecyclerView.itemAnimator = null
        if (mRecyclerView.itemDecorationCount > 0) {
            mRecyclerView.removeItemDecorationAt(0)
        }
        mRecyclerView.addItemDecoration(mItemDecoration)

        findViewById<View>(R.id.tv_submit).setOnClickListener(this)
        loadData()
    }

    private fun loadData() {
        // Only these three titles build a request; any other title keeps the passed-in mData and
        // makes no call.
        val param: PPParamSet.Param? = when (mTitle) {
            "加工方式" -> StoreApi.createFactoryProcessMethod()
            "员工人数" -> StoreApi.createFactoryTotalEmployees()
            "品质要求" -> StoreApi.createQualityType()
            else -> null
        }

        param?.let { p ->
            mRequest.excute(PPParamSet(p)) { response ->
                if (response.hasException()) return@excute
                val list = response.getData<ArrayList<FactorySelectItem>>(p.tag)
                // keep the previous selection on the freshly loaded items
                val select = mData.filter { it.isSelected }
                select.forEach { selectItem ->
                    list?.find { it.id ==  selectItem.id }?.isSelected = true
                }
                // mData is cleared in place because the adapter and submit both use this same
                // list; a null result leaves it empty.
                mData.clear()
                mData.addAll(list ?: listOf())
                mAdapter.setNewData(mData)
            }
        }

    }

    override fun onClick(v: View) {
        if (v.id == R.id.tv_submit) {
            submit()
        }
    }

    private fun submit() {
        onSelectChangedListener?.invoke(mData)
        dismiss()
    }

    override fun dismiss() {
        super.dismiss()
        // mRequest is cancelled whenever the dialog closes, whether through submit or any other
        // dismissal.
        mRequest.cancel()
    }

    override fun getContentView(viewType: Int): Int = R.layout.dialog_select_attribute

}
