/*
 * A filter popup that shows up to five factory property groups, each a title above a flow of tag
 * cells, and allows at most one selected cell per group. updatePropertyData rebuilds the groups
 * from a FactoryPropertyBean and preselects the entries that match the values passed in.
 * ModuleAdapter draws the groups, and tapping a cell toggles that group's selectedPosition. The
 * reset button clears every group. The submit button collects the selected values, dismisses the
 * popup and passes them to OnFilterMoreListener, so the adapter's data is the only selection
 * state.
 */
package com.sydato.module.home.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.ui.view.flowlayout.FlowLayout
import com.sydato.app.lib.R
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.module.factory.home.model.FactoryPropertyBean
import com.sydato.module.factory.home.model.FactoryPropertyWrapModel

class FactoryFilterMorePopup(context : Context) : FactoryBasePopup<FactoryCatePopup>(context), View.OnClickListener {

    private var mContentRv : RecyclerView? = null
    private lateinit var mAdapter : ModuleAdapter
    /**
     * Backing list for the adapter; it is cleared and refilled on every updatePropertyData call
     * before being handed over with setNewData.
     */
    private val mPropertyList = ArrayList<FactoryPropertyWrapModel>(8)
    private var mOnFilterMoreListener : OnFilterMoreListener? = null

    /**
     * mAdapter is lateinit and is only assigned here, so updatePropertyData and onClick must not
     * run before this method.
     */
    override fun initView(rootView : View) {
        mContentRv = rootView.findViewById(R.id.rv_content)
        mAdapter = ModuleAdapter()
        mContentRv!!.layoutManager = LinearLayoutManager(mContext)
        mContentRv!!.adapter = mAdapter

        rootView.findViewById<View>(com.galvito.pilaipiwang.R.id.tv_reset).setOnClickListener(this)
        rootView.findViewById<View>(com.galvito.pilaipiwang.R.id.tv_submit).setOnClickListener(this)
    }

    fun setOnFilterMoreListener(l : OnFilterMoreListener?) {
        mOnFilterMoreListener = l
    }

    /**
     * Adds groups in a fixed order (factory type, acreage, employee count, process method, foundry
     * model) and skips any group whose list is null or empty; null data leaves the popup with no
     * groups. Factory type and acreage are matched by propertyId, while the other three are
     * matched by propertyName, which mirrors what onClick reports back for each group.
     */
    fun updatePropertyData(data : FactoryPropertyBean?, factoryTypeId : String?, factoryAcreageId : String?,
                           employeeNum : String?, processMethod : String?, foundryModel : String?) {
        mPropertyList.clear()
        data?.let {
            it.factoryType?.let {
                if (it.isNotEmpty()) {
                    // The second argument is the type key that onClick switches on, so it must
                    // stay identical to the matching when branch.
                    val model = FactoryPropertyWrapModel("工厂类型", "factoryType", it)
                    for ((index, propertyItem) in it.withIndex()) {
                        // For example, with factoryTypeId "3" and items whose ids are "1" and "3",
                        // selectedPosition becomes 1; break keeps the first match if ids repeat.
                        if (factoryTypeId == propertyItem.propertyId) {
                            model.selectedPosition = index
                            break
                        }
                    }
                    mPropertyList.add(model)
                }
            }
            it.factoryAcreage?.let {
                if (it.isNotEmpty()) {
                    val model = FactoryPropertyWrapModel("工厂面积", "factoryAcreage", it)
                    for ((index, propertyItem) in it.withIndex()) {
                        if (factoryAcreageId == propertyItem.propertyId) {
                            model.selectedPosition = index
                            break
                        }
                    }
                    mPropertyList.add(model)
                }
            }

            it.employeeNum?.let {
                if (it.isNotEmpty()) {
                    val model = FactoryPropertyWrapModel("员工人数", "employeeNum", it)

                    for ((index, propertyItem) in it.withIndex()) {
                        // Compared by display name, not id, because submit reports this group's
                        // name.
                        if (employeeNum == propertyItem.propertyName) {
                            model.selectedPosition = index
                            break
                        }
                    }

                    mPropertyList.add(model)
                }
            }
            it.processMethod?.let {
                if (it.isNotEmpty()) {
                    val model = FactoryPropertyWrapModel("加工方式", "processMethod", it)

                    for ((index, propertyItem) in it.withIndex()) {
                        if (processMethod == propertyItem.propertyName) {
                            model.selectedPosition = index
                            break
                        }
                    }

                    mPropertyList.add(model)
                }
            }
            it.foundryModel?.let {
                if (it.isNotEmpty()) {
                    val model = FactoryPropertyWrapModel("代工模式", "foundryModel", it)

                    for ((index, propertyItem) in it.withIndex()) {
                        if (foundryModel == propertyItem.propertyName) {
                            model.selectedPosition = index
                            break
                        }
                    }

                    mPropertyList.add(model)
                }
            }
        }

        mAdapter.setNewData(mPropertyList)
    }

    /**
     * Reset changes only the in-memory selection and keeps the popup open; submit reads the
     * selections, closes the popup, then notifies the listener.
     */
    override fun onClick(v : View?) {
        when (v?.id) {
            com.galvito.pilaipiwang.R.id.tv_reset -> {
                //重置
                mAdapter.data.forEach {
                    // -1 means nothing selected: the adapter highlights no cell and submit reports
                    // this group as unset.
                    it.selectedPosition = -1
                }
                mAdapter.notifyDataSetChanged()
            }
            com.galvito.pilaipiwang.R.id.tv_submit -> {
                //提交
                var factoryType = ""
                var factoryAcreage = ""
                var employeeNum = ""
                var processMethod = ""
                var foundryModel = ""
                mAdapter.data.forEach {
                    val list = it.propertyList ?: arrayListOf()
                    // Also covers -1 and any position left out of range by a shorter list.
                    if (it.selectedPosition >= 0 && it.selectedPosition < list.size) {
                        val propertyItem = list[it.selectedPosition]
                        // A group whose type matches none of these keys is ignored.
                        when (it.type) {
                            "factoryType" -> {
                                factoryType = propertyItem.propertyId
                            }
                            "factoryAcreage" -> {
                                factoryAcreage = propertyItem.propertyId
                            }
                            "employeeNum" -> {
                                employeeNum = propertyItem.propertyName
                            }
                            "processMethod" -> {
                                processMethod = propertyItem.propertyName
                            }
                            "foundryModel" -> {
                                foundryModel = propertyItem.propertyName
                            }
                        }
                    }

                }

                // The popup is dismissed before the listener runs.
                dismiss()
                mOnFilterMoreListener?.onSelected(factoryType, factoryAcreage, employeeNum, processMethod, foundryModel)
            }
        }
    }

    override fun attachLayoutRes() : Int {
        return com.galvito.pilaipiwang.R.layout.popup_home_factory_filter_more_layout
    }

    /**
     * Passes null as the initial data; the groups arrive through setNewData in updatePropertyData.
     */
    private class ModuleAdapter :
        BaseQuickAdapter<FactoryPropertyWrapModel, BaseViewHolder>(com.galvito.pilaipiwang.R.layout.item_home_factory_more_module_layout, null) {
        override
        fun convert(helper : BaseViewHolder, item : FactoryPropertyWrapModel) {
            helper.getView<TextView>(com.sydato.app.biz.ad.R.id.tv_title).text = item.title
            val container = helper.getView<FlowLayout>(com.galvito.pilaipiwang.R.id.fl_tag_container)
            val propertyList : List<FactoryPropertyBean.PropertyItem> = item.propertyList
                ?: arrayListOf()

            // Add or remove tag views until their number matches the property count
            val createCount = container.childCount
            val realCount = propertyList.size
            // Reuses existing cells: with 5 children and 3 properties, diff is 2 and the first
            // child is removed twice. With 1 child and 3 properties, two cells are inflated and
            // appended.
            val diff = Math.abs(createCount - realCount)
            for (i in 0 until diff) {
                if (createCount > realCount) {
                    container.removeViewAt(0)
                } else {
                    // Inflated without attaching so that addView can append it at the end of the
                    // container.
                    container.addView(LayoutInflater.from(mContext).inflate(com.galvito.pilaipiwang.R.layout.item_home_factory_more_cell_layout, container, false))
                }
            }

            for (index in 0 until realCount) {
                val propertyItem = propertyList[index]

                // The cast requires the root of the cell layout to be a PUIRoundTextView.
                val childView = container.getChildAt(index) as PUIRoundTextView
                childView.text = propertyItem.propertyName
                // The selected cell gets the highlight background and text colours, and every
                // other cell is reset to the neutral colours because recycled cells may keep a
                // previous state.
                if (index == item.selectedPosition) {
                    childView.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_F7E7E2))
                    childView.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
                } else {
                    childView.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_E8E8E8))
                    childView.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333))
                }
                // findViewById also checks the view itself, so this can resolve to childView.
                val contentTv = childView.findViewById<PUIRoundTextView>(com.sydato.app.biz.ad.R.id.tv_content)
                // A new listener is set on every bind, replacing the old one, and it captures this
                // binding's item and index.
                contentTv.setOnClickListener {
                    // Tapping the selected cell clears it, and tapping another cell moves the
                    // selection, so each group holds at most one choice.
                    if (item.selectedPosition == index) {
                        //取消选中状态
                        item.selectedPosition = -1
                    } else {
                        item.selectedPosition = index
                    }

                    // Rebinds every group so that the colours follow the new selectedPosition.
                    notifyDataSetChanged()
                }
            }
        }

    }

    /**
     * Parameters are nullable, but this popup always passes non-null strings, using empty ones for
     * groups without a selection.
     */
    interface OnFilterMoreListener {
        fun onSelected(factoryType : String?, factoryAcreageId : String?, employeeNum : String?,
                       processMethod : String?, foundryModel : String?)
    }
}
