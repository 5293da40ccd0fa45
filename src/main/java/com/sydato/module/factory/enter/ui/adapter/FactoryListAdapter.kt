/*
 * Binds each FactoryList group to a nested RecyclerView backed by FactoryItemAdapter. Taps on
 * inner rows are routed by their numeric type code either to a picker dialog or to an external
 * media listener. Each picker writes its result back into the tapped FactoryInfoMultiItem, as
 * showValue plus value or arrayValue, and then refreshes only that inner row through the inner
 * adapter. The outer group position and the inner row position are both passed on only for media
 * types. A new dialog is created on every tap.
 */
package com.sydato.module.factory.enter.ui.adapter

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.util.dateToTimeStamp
import com.sydato.module.factory.enter.ui.dialog.SelectDateDialog
import com.sydato.module.factory.inquiry.ui.dialog.SelectAddressNewDialog
import com.sydato.module.factory.management.model.FactoryInfoMultiItem
import com.sydato.module.factory.management.model.FactoryList
import com.sydato.module.factory.management.model.FactoryParentBean
import com.sydato.module.factory.management.model.FactorySubCateBean
import com.sydato.module.factory.management.ui.adapter.FactoryItemAdapter
import com.sydato.module.factory.management.ui.dialog.FactorySelectDialog
import com.sydato.module.factory.management.ui.dialog.FactorySelectType
import com.sydato.module.factory.management.ui.dialog.SelectFactoryMajorDialog
import com.sydato.ppbase.utils.PPSafeDialogUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class FactoryListAdapter(
    data: MutableList<FactoryList>,
    layoutId: Int = R.layout.item_factory_list
) : BaseQuickAdapter<FactoryList, BaseViewHolder>(layoutId, data) {
    /**
     * Receives the raw type string, the tapped item, the outer group position and the inner row
     * position. While it is null, media taps do nothing.
     */
    var onSelectMediaListener: ((String, FactoryInfoMultiItem, Int, Int) -> Unit)? =
        null

    override fun convert(helper: BaseViewHolder, item: FactoryList) {
        helper.getView<RecyclerView>(R.id.recycler_view).let {
            // A new inner adapter is built on every bind. helper.adapterPosition is read when the
            // click happens, not when the row is bound.
            val adapter = FactoryItemAdapter(item.list)
            // The add-image callback and a plain row click both move focus to the inner list and
            // then go through the same dispatcher.
            adapter.onAddImageListener = { itemPosition ->
                it.requestFocus()
                onItemClick(adapter, helper.adapterPosition, itemPosition)
            }
            adapter.setOnItemClickListener { _, _, itemPosition ->
                it.requestFocus()
                onItemClick(adapter, helper.adapterPosition, itemPosition)
            }
            it.layoutManager = LinearLayoutManager(mContext)
            it.adapter = adapter
            // With no item animator, the notifyItemChanged refreshes made after each selection run
            // without animation.
            it.itemAnimator = null
        }
    }

    // 21/22 single/multi selection, 31/32/41 media, 101 address, 102 major, 103 date
    private fun onItemClick(
        adapter: FactoryItemAdapter,
        pos1: Int,
        pos2: Int
    ) {
        val item = adapter.data[pos2]
        // An empty type becomes 0, which matches no branch, so the tap is ignored. A non-numeric
        // type makes toInt throw NumberFormatException.
        val type = item.type.ifEmpty { "0" }.toInt()
        if (type == 21 || type == 22) {
            showFactorySelectDialog(adapter, pos2, item, type)
        } else if (type == 31 || type == 32 || type== 41) {
            onSelectMediaListener?.invoke(item.type, item, pos1, pos2)
        } else {
            // Codes not listed here fall through without any effect.
            when (type) {
                101 -> {
                    showAddressDialog(adapter, pos2, item)
                }
                102 -> {
                    showMainCategoryDialog(adapter, pos2, item)
                }
                103 -> {
                    showDateDialog(adapter, pos2, item)
                }
            }
        }
    }

    private fun showMainCategoryDialog(
        adapter: FactoryItemAdapter,
        position: Int,
        item: FactoryInfoMultiItem
    ) {
        val dialog = SelectFactoryMajorDialog(mContext, item.arrayValue)
        // A limit max of exactly 1 switches the dialog to single mode. Any other limit leaves the
        // dialog's default mode.
        if (item.limit.max == 1) {
            dialog.isSingleMode = true
        }
        dialog.OnClickListerSelectData(object :
            SelectFactoryMajorDialog.OnClickListerSelectData {
            override fun getSelectData(
                parent: ArrayList<FactoryParentBean>,
                child: ArrayList<FactorySubCateBean>
            ) {
                var showValue = StringBuilder()
                // Child names are joined with a trailing comma, which is then trimmed, so A and B
                // give "A,B". An empty child list leaves both showValue and arrayValue empty.
                child.forEach {
                    showValue.append(it.name)
                    showValue.append(",")
                }
                if (showValue.isNotEmpty()) {
                    showValue.length.minus(1).let { showValue.setLength(it) }
                }
                item.showValue = showValue.toString()
                item.arrayValue = ArrayList(child.map { it.id })
                adapter.notifyItemChanged(position)
                dialog.dismiss()
            }
        })
        dialog.show()
    }


    private fun showAddressDialog(adapter: FactoryItemAdapter, position: Int, item: FactoryInfoMultiItem) {
        val addressNewDialog = SelectAddressNewDialog(mContext)
        addressNewDialog.onSelectChangedListener = { province, city, area ->
            if (province != null && city != null && area != null) {
                item.showValue = "${province.name} ${city.name} ${area.name}"
                // Region IDs are stored as strings in province, city, area order, matching the
                // order in showValue.
                item.arrayValue = arrayListOf(province.regionID.toString(),
                    city.regionID.toString(), area.regionID.toString())
                adapter.notifyItemChanged(position)
            }
        }
        PPSafeDialogUtils.showDialogSafely(addressNewDialog)
    }

    private fun showDateDialog(adapter: FactoryItemAdapter, position: Int, item: FactoryInfoMultiItem) {
        val dialog = SelectDateDialog(mContext)
        dialog.setOnMonthSelectedListener(object : SelectDateDialog.OnMonthSelectedListener {
            override fun onSelected(year: String, month: String, day: String) {
                // Month and day are padded to two digits, so "3" becomes "03". This gives the
                // yyyy-MM-dd form that dateToTimeStamp converts and that is split again when the
                // dialog reopens.
                val formattedMonth = addFirstWhileSingle(month)
                val formattedDay = addFirstWhileSingle(day)
                val showValue = "$year-$formattedMonth-$formattedDay"
                item.showValue = showValue
                item.value = showValue.dateToTimeStamp()
                adapter.notifyItemChanged(position)
            }
        })
        // The initial date is today when showValue is empty, otherwise the stored value. The
        // indexing below needs at least three dash-separated parts.
        val arraays: List<String> = if (item.showValue.isEmpty()) {
            val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            sdf.format(Date(System.currentTimeMillis())).split("-")
        } else {
            item.showValue.split("-")
        }
        // The leading zero is stripped for the dialog, so "03" becomes "3", reversing the padding
        // above.
        val monthPartial = arraays[1].dropFirstWhileStartWith0()
        val dayPartial = arraays[2].dropFirstWhileStartWith0()
        dialog.updateDate(arraays[0], monthPartial, dayPartial)
        PPSafeDialogUtils.showDialogSafely(dialog)
    }

    /**
     * Only single-character input is padded: "7" becomes "07", while "12" is unchanged.
     */
    private fun addFirstWhileSingle(type: String) = if (type.length == 1) {
        "0".plus(type)
    } else {
        type
    }

    /**
     * Only two-character strings starting with 0 lose it. "0" and "012" pass through unchanged.
     */
    private fun String.dropFirstWhileStartWith0() =
        if (startsWith("0") && this.length == 2) {
            drop(1)
        } else {
            this
        }

    private fun showFactorySelectDialog(
        adapter: FactoryItemAdapter,
        position: Int,
        item: FactoryInfoMultiItem,
        type: Int
    ) {
        // Code 21 selects single mode. The only other code that reaches here is 22, which selects
        // multi mode.
        var factoryType =
            if (type == 21) FactorySelectType.Single else FactorySelectType.Multi
        val title = item.name
        val list = item.list
        val dialog = FactorySelectDialog(mContext, title, list, factoryType)
        dialog.onSelectChangedListener = {
            val result = it.filter { it.isSelected }
            if (result.isNotEmpty()) {
                if (type == 21) {
                    // Single mode takes the first selected entry and stores its id in value,
                    // leaving arrayValue untouched.
                    item.showValue = result.first().value
                    item.value = result.first().id
                } else {
                    // Multi mode joins the selected values with commas and stores their ids in
                    // arrayValue, leaving value untouched.
                    var str = StringBuilder()
                    result.forEach {
                        str.append(it.value)
                        str.append(",")
                    }
                    if (str.isNotEmpty()) {
                        str.length.minus(1).let { str.setLength(it) }
                    }
                    item.showValue = str.toString()
                    item.arrayValue = ArrayList(result.map { it.id })
                }
                adapter.notifyItemChanged(position)
            }
        }
        dialog.show()
    }
}
