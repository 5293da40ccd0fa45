/*
 * Runs a size-picker dialog. It copies the caller's sizes into a four-column grid, lets the user
 * toggle them so that the common size is never selected together with others, accepts newly typed
 * sizes, and on submit passes the selected sizes to the listener before closing. Sizes typed in
 * during the session are tracked as a JSON list in private SharedPreferences. That list is emptied
 * when the dialog is built, extended by each accepted new size, and on submit overwritten with
 * only the new sizes still selected.
 */
package com.sydato.app.biz.publish.dialog

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.biz.publish.R
import com.sydato.app.biz.publish.adapter.GoodsSizeAdapter
import com.sydato.app.biz.publish.model.GoodsSize
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.VerifyUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * Description: 自定义尺码选择对话框
 */
class GoodsSizeDialog(
    private val mContext: Context,
    private val mSelectSizes: ArrayList<GoodsSize>
) : BaseDialog(mContext, R.style.PublishGoodsDialogTheme), View.OnClickListener {
    companion object {
        private const val SELECT_SIZE_NAME = "select_size"
        private const val JSON_SIZE_DATA = "json_size_data"
        const val COMMON_SIZE = "均码"
    }
    /**
     * Holds the same GoodsSize objects as mSelectSizes, so toggling isSelect here also changes the
     * caller's items.
     */
    private val mData = ArrayList<GoodsSize>()
    private val mAdapter = GoodsSizeAdapter(R.layout.item_publish_select_size_detail, mData)
    private lateinit var mEtAddNew: EditText
    private lateinit var mRecyclerView: RecyclerView
    private val mPreferences: SharedPreferences by lazy { mContext.getSharedPreferences(SELECT_SIZE_NAME, Context.MODE_PRIVATE) }
    private val mGson: Gson by lazy { Gson() }
    fun setOnSizeChangedListener(value: ((ArrayList<GoodsSize>) -> Unit)?) {
        onSizeChangedListener = value
    }

    private var onSizeChangedListener: ((ArrayList<GoodsSize>) -> Unit)? = null
    /**
     * Runs after the property initializers declared above it, so mData and mAdapter already exist
     * when initView uses them.
     */
    init {
        initView()
    }
    override fun getContentView(viewType: Int): Int = R.layout.dialog_publish_select_color
    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "选择尺码"
        mEtAddNew = findViewById(R.id.select_dialog_input_new_colorstr)
        mRecyclerView = findViewById(R.id.recycler_view)
        val btnAddNew = findViewById<TextView>(R.id.btn_add_new)
        mEtAddNew.hint = "请输入新的尺码"
        btnAddNew.text = "添加新的尺码"
        mData.addAll(mSelectSizes)
        // Tapping an unselected common size selects it alone. Tapping another unselected item
        // clears the common size and selects that item. Tapping a selected item clears it only if
        // something else stays selected, so with only M selected, tapping M does nothing.
        mAdapter.setOnItemClickListener { _, _, position ->
            val clickedItem = mData[position]
            if (clickedItem.sizeName == COMMON_SIZE && !clickedItem.isSelect) {
                clickedItem.isSelect = true
                mData.forEach { data ->
                    data.isSelect = data.sizeName == clickedItem.sizeName
                }
                mAdapter.notifyDataSetChanged()
            } else if (!clickedItem.isSelect) {
                mData.firstOrNull { it.sizeName == COMMON_SIZE }?.isSelect = false
                clickedItem.isSelect = true
                mAdapter.notifyItemChanged(0)
                mAdapter.notifyItemChanged(position)
            } else if (clickedItem.isSelect) {
                val haveCount = mData.filter { it.isSelect }.size
                if (haveCount != 1) {
                    clickedItem.isSelect = false
                    mAdapter.notifyItemChanged(position)
                }
            }
        }
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 4)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.itemAnimator = null
        btnAddNew.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        // Empties the stored list each time the dialog is built, so duplicate checks and submit
        // see only sizes added in this dialog instance.
        clear()
    }
    private fun clear() {
        mPreferences.edit().putString(JSON_SIZE_DATA, null).apply()
    }
    private fun getSizesFromSP(): List<GoodsSize> {
        // No stored value, including right after clear(), yields an empty list.
        val json = mPreferences.getString(JSON_SIZE_DATA, null) ?: return ArrayList()
        val type = object : TypeToken<ArrayList<GoodsSize>>() {}.type
        return mGson.fromJson(json, type)
    }
    /**
     * Appends the size unless an equal one is stored, in which case it shows a toast with the
     * name. The list is written back either way, unchanged for a duplicate.
     */
    private fun saveSizeToSP(newGoodsSize: GoodsSize) {
        val json = mPreferences.getString(JSON_SIZE_DATA, null)
        val type = object : TypeToken<ArrayList<GoodsSize>>() {}.type
        val data: ArrayList<GoodsSize> = if (json == null) {
            ArrayList()
        } else {
            mGson.fromJson(json, type)
        }
        if (data.contains(newGoodsSize)) {
            PPToast.show("${newGoodsSize.sizeName} 已经存在")
        } else {
            data.add(newGoodsSize)
        }
        val newJson = mGson.toJson(data)
        mPreferences.edit().putString(JSON_SIZE_DATA, newJson).apply()
    }
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_add_new -> {
                addNewColor()
            }
            R.id.tv_submit -> {
                submit()
            }
        }
        // Reports the click to tracking after either button's action has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }
    private fun addNewColor() {
        val content = mEtAddNew.text.toString()
        // Checks run in order: empty, allowed characters, then length. An 11-character valid name
        // passes the first two and gets the length toast.
        when {
            content.isEmpty() -> {
                PPToast.show("尺码不能为空")
            }
            !VerifyUtil.isVerifyString(content) -> {
                PPToast.show("尺码只能输入中文、数字、英文")
            }
            content.length > 10 -> {
                PPToast.show("尺码长度必须小于等于10")
            }
            else -> {
                val newGoodsSize = GoodsSize(content, true)
                // Must be read before saveSizeToSP, since afterwards the new size would always be
                // found.
                val alreadyAdded = getSizesFromSP().contains(newGoodsSize)
                saveSizeToSP(newGoodsSize)
                if (alreadyAdded) return
                // The new size arrives selected, so the common size is cleared to keep it
                // exclusive.
                mData.firstOrNull { it.sizeName == COMMON_SIZE }?.isSelect = false
                mEtAddNew.setText("")
                mData.add(newGoodsSize)
                mAdapter.notifyDataSetChanged()
            }
        }
    }
    private fun submit() {
        val selected = ArrayList<GoodsSize>()
        val newSelected = ArrayList<GoodsSize>()
        val localData = getSizesFromSP()
        // selected gets every checked item. newSelected keeps only checked items that were added
        // this session. Adding XXL and 3XL and then unchecking 3XL stores just XXL.
        mData.filter {
            it.isSelect
        }.forEach {
            selected.add(it)
            if (localData.contains(it)) {
                newSelected.add(it)
            }
        }
        addNewSize(newSelected)
        // Invoked before dismiss, with a fresh list rather than mData.
        onSizeChangedListener?.invoke(selected)
        dismiss()
    }
    private fun addNewSize(newData: List<GoodsSize>) {
        // Replaces the stored list wholesale instead of appending.
        val newJson = mGson.toJson(newData)
        mPreferences.edit().putString(JSON_SIZE_DATA, newJson).apply()
    }
}
