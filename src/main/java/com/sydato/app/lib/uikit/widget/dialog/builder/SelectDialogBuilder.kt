/*
 * Builds and shows a list-selection dialog. The setters store a title, the candidate items, the
 * preselected items, a single or multi mode and dialog flags, and each returns the builder for
 * chaining. show() marks candidates whose id matches a preselected item, wraps each candidate in a
 * row model typed for the mode, and binds them to the adapter. The builder registers itself as the
 * adapter's child-click listener, so taps flip isSelect directly on the shared selectData items.
 * The confirm button then collects every flagged item for the listener, while the listener and
 * auto-dismiss are read again on each tap.
 */
package com.sydato.app.lib.uikit.widget.dialog.builder

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sydato.app.lib.uikit.R
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.adapter.SelectDialogAdapter
import com.sydato.app.lib.uikit.widget.dialog.config.SelectMode
import com.sydato.app.lib.uikit.widget.dialog.model.PPSelectItemData
import com.sydato.app.lib.uikit.widget.dialog.sheet.model.PPSelectDialogModel
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 选择条目弹窗
 *
 * @property mContext Context
 * @property selectData ArrayList<PPSelectItemData>
 * @property chooseData ArrayList<PPSelectItemData>
 * @property selectType Int
 * @property listener OnSelectListener?
 * @property mCancelable Boolean
 * @property mCanceledOnTouchOutside Boolean
 * @property mAutoDismiss Boolean
 * @property mThemeStyle ThemeStyle
 * @property mAdapter SelectDialogAdapter?
 */
open class SelectDialogBuilder(context: Context?) : BaseQuickAdapter.OnItemChildClickListener {

    private var title: String? = null

    private var mContext: Context? = context

    // data
    private var selectData = ArrayList<PPSelectItemData>()
    /**
     * Items to show as already checked; show() matches them to selectData by id, not by reference.
     */
    private var chooseData = ArrayList<PPSelectItemData>()
    /**
     * Any value other than SelectMode.SINGLE produces multi-select rows in show().
     */
    private var selectType: Int = SelectMode.SINGLE
    private var listener: OnSelectListener? = null

    // config
    private var mCancelable: Boolean = true
    private var mCanceledOnTouchOutside: Boolean = true
    /**
     * When false, confirming still calls the listener but leaves the dialog open.
     */
    private var mAutoDismiss: Boolean = true
    private var mThemeStyle: PPDialog.ThemeStyle = PPDialog.ThemeStyle.BUYER

    // 业务
    private var mAdapter: SelectDialogAdapter? = null

    fun setSelectType(selectType: Int): SelectDialogBuilder {
        this.selectType = selectType
        return this
    }

    fun setTitle(title: String): SelectDialogBuilder {
        this.title = title
        return this
    }

    /**
     * Keeps the caller's list itself, so show() and clicks set isSelect on the caller's item
     * objects.
     */
    fun setData(selectData: ArrayList<PPSelectItemData>): SelectDialogBuilder {
        this.selectData = selectData
        return this
    }

    /**
     * Replaces any items added earlier through the single-item overload.
     */
    fun setChooseData(chooseData: ArrayList<PPSelectItemData>): SelectDialogBuilder {
        this.chooseData = chooseData
        return this
    }

    /**
     * Appends to the current list, so repeated calls accumulate, and a null argument changes
     * nothing. If a list was passed to the other overload, the item goes into that same list.
     */
    fun setChooseData(chooseData: PPSelectItemData?): SelectDialogBuilder {
        if (chooseData != null) {
            this.chooseData.add(chooseData)
        }
        return this
    }

    fun setSelectListener(listener: OnSelectListener): SelectDialogBuilder {
        this.listener = listener
        return this
    }

    fun setCancelable(cancelable: Boolean): SelectDialogBuilder {
        mCancelable = cancelable
        return this
    }

    fun setCanceledOnTouchOutside(cancelable: Boolean): SelectDialogBuilder {
        mCanceledOnTouchOutside = cancelable
        return this
    }

    fun setAutoDismiss(isAutoDismiss: Boolean): SelectDialogBuilder {
        mAutoDismiss = isAutoDismiss
        return this
    }

    fun setThemeStyle(themeStyle: PPDialog.ThemeStyle): SelectDialogBuilder {
        mThemeStyle = themeStyle
        return this
    }

    /**
     * Requires a non-null context, because it is read with !! and a null one throws
     * NullPointerException. The dialog is already showing when it is returned.
     */
    fun show(): PPDialog {
        val layoutId = R.layout.lib_uikit_dialog_select
        val builder: SelectDialogBuilder = this
        val dialog = PPDialog(builder.mContext!!, layoutId, true).apply {
            val tvTitle = findViewById<TextView>(R.id.tv_title)
            val rvContent = findViewById<RecyclerView>(R.id.rv_content)
            val tvConfirm = findViewById<TextView>(R.id.tv_confirm)

            if (builder.title != null) {
                tvTitle.text = builder.title
            }

            rvContent.layoutManager = LinearLayoutManager(rvContent.context)
            val dataList = ArrayList<PPSelectDialogModel>()
            // 回显：把已选数据关联到可选数据上
            if (builder.chooseData.isNotEmpty()) {
                // Each chosen item marks only the first candidate with the same id. Flags that are
                // already true on candidates are not cleared here.
                for (i in 0 until builder.chooseData.size) { // chooseData
                    for (j in 0 until builder.selectData.size) { // selectData
                        if (builder.chooseData[i].id == builder.selectData[j].id) {
                            builder.selectData[j].isSelect = true
                            break
                        }
                    }
                }
            }
            // Rows keep selectData's order, so adapter position i maps to selectData[i], which the
            // multi-select click handler depends on. Row type 1 means single-select and 2 means
            // multi-select; for example, selectType 2 makes every row type 2.
            for (i in 0 until builder.selectData.size) {
                if (builder.selectType == SelectMode.SINGLE) {
                    dataList.add(PPSelectDialogModel(1, builder.selectData[i]))
                } else {
                    dataList.add(PPSelectDialogModel(2, builder.selectData[i]))
                }
            }

            // Stored on the builder so onItemChildClick can refresh the list after changing flags.
            builder.mAdapter = SelectDialogAdapter(dataList, builder.mThemeStyle).apply {
                setOnItemChildClickListener(builder)
            }
            rvContent.adapter = builder.mAdapter

            tvConfirm.setOnClickListener { v -> // 按钮
                val chooseList = ArrayList<PPSelectItemData>()
                for (i in 0 until builder.selectData.size) {
                    if (builder.selectData[i].isSelect) {
                        chooseList.add(builder.selectData[i])
                    }
                }
                // With nothing selected, the tap only runs the tracking call: there is no callback
                // and no dismissal.
                if (chooseList.isNotEmpty()) {
                    builder.listener?.onSelect(this, chooseList)
                    if (builder.mAutoDismiss) {
                        dismiss()
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // 样式
            if (builder.mContext != null && builder.mThemeStyle == PPDialog.ThemeStyle.SELLER) {
                tvConfirm.setTextColor(
                    ContextCompat.getColor(
                        builder.mContext!!,
                        R.color.lib_uikit_color_4158EC
                    )
                )
            }
        }

        dialog.setCancelable(mCancelable)
        dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside)
        dialog.show()

        return dialog
    }

    /**
     * 弹出条目点击回调
     *
     * @param adapter BaseQuickAdapter<*, *>
     * @param view View
     * @param position Int
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Relies on the adapter holding the PPSelectDialogModel rows built by show(). The row's
        // data is the same object stored in selectData.
        val model = adapter.data[position] as PPSelectDialogModel
        val data: PPSelectItemData = model.data
        when (view.id) {
            R.id.item_select_single -> {
                if (data.isSelect) {
                    return
                }
                // Selects every item whose id equals the tapped one and clears the rest; for
                // example, ids [a, b, c] with b tapped gives [false, true, false]. Because tapping
                // the selected row returns early, single mode keeps one choice once something is
                // chosen.
                this.selectData.indices.forEach { i ->
                    this.selectData[i].isSelect = this.selectData[i].id == data.id
                }
                mAdapter?.notifyDataSetChanged()
            }
            R.id.item_select_multi -> {
                // Indexes selectData by adapter position, which works because the rows were built
                // in the same order. Each tap toggles the flag.
                this.selectData[position].isSelect = !this.selectData[position].isSelect
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * 回调
     *
     */
    fun interface OnSelectListener {
        /**
         * on select
         *
         * @param dialog PPDialog
         * @param listData List<PPSelectItemData>
         */
        fun onSelect(dialog: PPDialog, listData: List<PPSelectItemData>)
    }
}
