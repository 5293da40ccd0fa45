/*
 * Shows each outer entry, which is a list of form fields, in its own nested vertical RecyclerView
 * backed by a FactoryItemAdapter, and sends taps on those fields to a handler chosen by the
 * field's numeric type. Address, category, date and option fields open a dialog whose callback
 * writes the display text into showValue and the ids or timestamp into value or arrayValue, then
 * refreshes the row through mAdapter. Image and video fields go to the host through the registered
 * listener instead. The shared mAdapter must point at the inner adapter that owns the tapped row
 * before a callback fires, which is why both binding and clicking reassign it.
 */
package com.sydato.module.factory.management.ui.adapter

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter
import com.galvito.pilaipiwang.ui.dialog.order.SelectAddressDialog
import com.galvito.pilaipiwang.util.dateToTimeStamp
import com.sydato.module.factory.enter.ui.dialog.SelectDateDialog
import com.sydato.module.factory.management.model.FactoryInfoMultiItem
import com.sydato.module.factory.management.model.FactoryParentBean
import com.sydato.module.factory.management.model.FactorySelectItem
import com.sydato.module.factory.management.model.FactorySubCateBean
import com.sydato.module.factory.management.ui.dialog.FactorySelectDialog
import com.sydato.module.factory.management.ui.dialog.FactorySelectType
import com.sydato.module.factory.management.ui.dialog.SelectFactoryMajorDialog
import com.sydato.ppbase.utils.PPSafeDialogUtils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Each outer item is a whole list of fields, not a single field, and binding it builds a fresh
 * inner adapter.
 */
class FactoryInfoBaseAdapter : BaseSingleAdapter<ArrayList<FactoryInfoMultiItem>>(R.layout.include_recycler_view_layout) {

    /**
     * While this is null, image and video taps (types 31, 32, 41) do nothing, because every call
     * on it is a safe call.
     */
    private var mOnLister: OnFactoryInfoItemClickLters? = null;

    /**
     * Holds the inner adapter of the most recently bound or clicked row; every dialog callback below notifies
     * through it.
     */
    lateinit var mAdapter: FactoryItemAdapter
    lateinit var mRecyclerView: RecyclerView

    /**
     * Registers the host callbacks used for image and video fields.
     */
    fun OnFactoryInfoItemClickLters(onLister: OnFactoryInfoItemClickLters) {
        mOnLister = onLister;
    }

    override fun convert(holder: BaseViewHolder, item: ArrayList<FactoryInfoMultiItem>?) {
        mRecyclerView = holder.getView<View>(R.id.recycler_view) as RecyclerView
        mRecyclerView.layoutManager = LinearLayoutManager(mContext);
        // The inner image-add callback reuses the same type dispatch as a normal row click, with
        // the field taken from this list.
        item?.let {
            mAdapter = FactoryItemAdapter(it).apply {
                onAddImageListener = { position ->
                    onItemClick(position, it[position])
                };
            };
        }
        mRecyclerView.adapter = mAdapter;
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val fb = adapter.getItem(position) as? FactoryInfoMultiItem;
            fb?.let {
                // Points mAdapter at the clicked row's own adapter, so the dialog callbacks
                // refresh the list that was tapped and not the last one bound.
                mAdapter = adapter as FactoryItemAdapter
                onItemClick(position, fb);
            }
        }

    }


    private fun onItemClick(position: Int, item: FactoryInfoMultiItem) {
        // An empty type becomes 0, which matches no branch, so the tap is ignored; non-numeric
        // text would throw NumberFormatException from toInt.
        val type = if (item.type.isNotEmpty()) item.type.toInt() else 0;
        when (type) {
            101 -> {
                showAddressDialog(position, item)
            }
            102 -> {
                showMainCategoryDialog(position, item)
            }
            103 -> {
                showDateDialog(position, item)
            }
            // Both types open the same option dialog; the type picks single or multiple choice.
            21,22->{
                showFactorySelectDialog(position, item, type)
            }
            31 -> {
                mOnLister?.onClickImage(item.value, position, item.id)
            }
            // Passes the current paths along with the size of cacheArrayValue and the field's
            // tagPosition.
            32 -> {
                mOnLister?.onClickSelectImage(
                    item.arrayValue,
                    position,
                    item.id,
                    item.cacheArrayValue.size,
                    item.tagPosition
                )
            }
            41 -> {
                mOnLister?.onClickSelectVideo(
                    item.arrayValue,
                    position,
                    item.id,
                    item.cacheArrayValue.size
                )
            }
        }

    }

    private fun showMainCategoryDialog(position: Int, item: FactoryInfoMultiItem) {
        val dialog = SelectFactoryMajorDialog(mContext, item.arrayValue)
        dialog.OnClickListerSelectData(object : SelectFactoryMajorDialog.OnClickListerSelectData {
            override fun getSelectData(
                parent: ArrayList<FactoryParentBean>,
                child: ArrayList<FactorySubCateBean>
            ) {
                // Joins the chosen child names with commas and drops the trailing one, so "A,B,"
                // becomes "A,B"; an empty choice gives an empty showValue.
                val sb = StringBuilder();
                child.forEach { bean ->
                    sb.append(bean.name).append(",")
                }
                if (sb.isNotEmpty()) {
                    sb.setLength(sb.length - 1);
                }
                item.showValue = sb.toString();
                // Only the child ids are kept; the parent list is ignored.
                item.arrayValue = ArrayList(child.map { bean -> bean.id })
                mAdapter.notifyItemChanged(position)
                dialog.dismiss();
            }
        })
        dialog.show();
    }


    private fun showAddressDialog(position: Int, item: FactoryInfoMultiItem) {
        val dialog = SelectAddressDialog(mContext)
        dialog.setFinishListener3 { province_id, province_title, city_id, city_title, area_id, area_title ->
            item.showValue = "$province_title $city_title $area_title";
            // Ids are stored in the fixed order province, city, area, while the shown text joins
            // the three titles with spaces.
            item.arrayValue = arrayListOf(
                province_id.toString(),
                city_id.toString(),
                area_id.toString()
            )
            mAdapter.notifyItemChanged(
                position
            )
        }
        PPSafeDialogUtils.showDialogSafely(dialog)
    }

    private fun showDateDialog(position: Int, item: FactoryInfoMultiItem) {
        val startDialog = SelectDateDialog(mContext)
        startDialog.setOnMonthSelectedListener(object : SelectDateDialog.OnMonthSelectedListener {
            override fun onSelected(year: String, month: String, day: String) {
                val cMonth = addFirstWhileSingle(month)
                val cDay = addFirstWhileSingle(day)
                // The month and day come back unpadded and are zero-padded here, so month "3" and
                // day "12" give "-03-12" at the end of the text.
                item.showValue =year+"-" + cMonth + "-" + cDay;
                // The stored value is the timestamp converted from the padded date text.
                item.value =dateToTimeStamp(item.showValue)
                mAdapter.notifyItemChanged(
                    position
                )
            }
        })
        // Without a saved date the dialog starts at today, formatted as yyyy-MM-dd; otherwise it
        // starts at the saved text. Either way the split must yield at least three parts.
        val mValue = if (item.showValue.isEmpty()) {
            val currentTime = System.currentTimeMillis()
            val date =
                SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
            date.format(Date(currentTime)).split("-")
        } else {
            item.showValue.split("-")
        }
        // Strips the leading zero that the formatted text carries ("03" becomes "3") before
        // handing the values to the dialog.
        val month = dropFirstWhileStartWith0(mValue[1])
        val day = dropFirstWhileStartWith0(mValue[2])
        startDialog.updateDate(mValue[0], month, day)
        PPSafeDialogUtils.showDialogSafely(startDialog)
    }

    /**
     * Pads only one-character values: "3" becomes "03", and "11" is unchanged.
     */
    private fun addFirstWhileSingle(value: String): String {
        return if (value.length == 1) {
            "0$value";
        } else value;
    }

    /**
     * Drops a zero only from two-character values: "07" becomes "7", while "0" and "10" stay the
     * same.
     */
    private fun dropFirstWhileStartWith0(value: String): String {
        var nVal = value;
        if (nVal.startsWith("0") && nVal.length == 2) {
            nVal = nVal.drop(1);
        }
        return nVal;
    }


    private fun showFactorySelectDialog(position: Int, item: FactoryInfoMultiItem,type: Int) {
        // Type 21 is single choice; every other type that reaches here (22) is multiple choice.
        val selectType = if (type==21) FactorySelectType.Single else FactorySelectType.Multi;
        val dialog = FactorySelectDialog(mContext, item.name,item.list, selectType)
        // The listener receives the full option list and keeps only the entries marked isSelected.
        dialog.onSelectChangedListener = {
            val selectList = ArrayList<FactorySelectItem>();
            it.forEach { bean ->
                if (bean.isSelected){
                    selectList.add(bean);
                }
            }
            if (selectList.isNotEmpty()){
                if (type==21){
                    // Single choice stores the first selected entry's text and id.
                    item.showValue=selectList.first().value
                    item.value=selectList.first().id
                }else{
                    // Multiple choice joins the selected texts with commas and stores their ids in
                    // arrayValue.
                    val sb = StringBuilder()
                    selectList.map { bean ->
                        bean.value;
                    }.forEach { str ->
                        sb.append(str).append(",")
                    }
                    if (sb.isNotEmpty()) {
                        sb.setLength(sb.length - 1);
                    }
                    item.showValue =sb.toString()
                    item.arrayValue=ArrayList(selectList.map { bean -> bean.id })
                }
                mAdapter.notifyItemChanged(position)
            }
        };
        dialog.show();

    }

    /**
     * Callbacks that hand image and video fields to the host, together with the row position and
     * the field id as key.
     */
    interface OnFactoryInfoItemClickLters {
        //上传图片
        fun onClickImage(url: String, position: Int, key: String)

        //图片列表
        fun onClickSelectImage(
            arrayList: ArrayList<String>,
            position: Int,
            key: String,
            maxSize: Int,
            tagPosition: Int
        )

        //视频列表
        fun onClickSelectVideo(
            arrayList: ArrayList<String>,
            position: Int,
            key: String,
            maxSize: Int
        )
    }
}
