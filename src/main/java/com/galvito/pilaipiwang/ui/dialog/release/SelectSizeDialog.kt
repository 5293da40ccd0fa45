/*
 * Shows a four-column grid of sizes the user can toggle and add to, then returns the chosen sizes
 * through a callback and closes. The given sizes are copied into the adapter list, and each click
 * changes an item's isSelect flag. The common size cannot be selected together with any other
 * size, and a tap never clears the last selected size. Sizes typed in during the dialog are stored
 * as a JSON list in shared preferences. That list is emptied when the dialog is built, grows with
 * each new size, and on submit is rewritten to hold only the new sizes that are still selected.
 */
package com.galvito.pilaipiwang.ui.dialog.release

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.release.SelectSize
import com.galvito.pilaipiwang.ui.adapter.release.SelectSizeAdapter
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.lib.utils.VerifyUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SelectSizeDialog(
    private val mContext: Context,
    private val mSelectSizes: ArrayList<SelectSize>
) : BaseDialog(mContext, R.style.newStyleDialogTheme2), View.OnClickListener {
    /**
     * Holds the same SelectSize objects as mSelectSizes plus any added ones, so toggling isSelect
     * here also changes the caller's objects.
     */
    private val mData = arrayListOf<SelectSize>()
    private val mAdapter = SelectSizeAdapter(R.layout.item_select_size_detail, mData)
    private val mPreferences: SharedPreferences by lazy {
        mContext.getSharedPreferences(SELECT_SIZE_NAME, Context.MODE_PRIVATE)
    }
    private val mGson: Gson by lazy { Gson() }
    fun setOnSizeChangedListener(value: ((selectSizes: ArrayList<SelectSize>) -> Unit)?) {
        onSizeChangedListener = value
    }

    private var onSizeChangedListener: ((selectSizes: ArrayList<SelectSize>) -> Unit)? = null

    override fun getContentView(viewType: Int) = R.layout.dialog_select_color

    private lateinit var mEtAddNew: EditText
    private lateinit var mRecyclerView: RecyclerView

    init {
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "选择尺码"
        mEtAddNew = findViewById(R.id.select_dialog_input_new_colorstr)
        mRecyclerView = findViewById(R.id.recycler_view)
        val addNewView = findViewById<TextView>(R.id.btn_add_new)
        mEtAddNew.hint = "请输入新的尺码"
        addNewView.text = "添加新的尺码"

        mData.addAll(mSelectSizes)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val clickSize = mData[position]
            // Choosing the common size while it is off selects it and deselects every other size;
            // with S and M selected, tapping it leaves only the common size selected.
            if (clickSize.sizeName == COMMON_SIZE && !clickSize.isSelect) {
                // 如果点击的是均码
                clickSize.isSelect = !clickSize.isSelect
                for (selectSize in mData) {
                    selectSize.isSelect = selectSize.sizeName == clickSize.sizeName
                }
                mAdapter.notifyDataSetChanged()
            } else {
                if (clickSize.isSelect) {
                    // Refuses to deselect the last selected size, so a tap never leaves the
                    // selection empty.
                    val selectCount = mData.count { it.isSelect }
                    if (selectCount == 1) return@setOnItemClickListener
                    clickSize.isSelect = false
                    mAdapter.notifyItemChanged(position)
                } else {
                    if (!clickSize.isSelect) {
                        // Selecting any other size clears the common size, and position 0 is
                        // refreshed for it together with the clicked item.
                        mData.firstOrNull { it.sizeName == COMMON_SIZE }?.isSelect = false
                        clickSize.isSelect = !clickSize.isSelect
                        mAdapter.notifyItemChanged(0)
                        mAdapter.notifyItemChanged(position)
                    }
                }
            }
        }
        mRecyclerView.layoutManager = GridLayoutManager(mContext, 4)
        mRecyclerView.adapter = mAdapter
        // With no item animator, the notify calls redraw items without change animations.
        mRecyclerView.itemAnimator = null
        addNewView.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)
        // Empties the stored list each time the dialog is built, so only sizes added in this
        // instance count as custom sizes.
        clear()
    }

    private fun clear() {
        mPreferences.edit().putString(JSON_SIZE_DATA, null).apply()
    }

    private fun getSizesFromSP(): List<SelectSize> {
        val json =
            mPreferences.getString(JSON_SIZE_DATA, null) ?: return arrayListOf()
        // Gson needs the TypeToken to rebuild a list of SelectSize from the stored JSON; when
        // nothing is stored, an empty list is returned instead.
        return mGson.fromJson(json, object : TypeToken<ArrayList<SelectSize?>?>() {}.type)
    }

    private fun saveSizeToSP(size: SelectSize) {
        val list: ArrayList<SelectSize> =
            if (mPreferences.getString(JSON_SIZE_DATA, null) != null) {
                mGson.fromJson(
                    mPreferences.getString(JSON_SIZE_DATA, null),
                    object : TypeToken<ArrayList<SelectSize?>?>() {}.type
                )
            } else {
                arrayListOf()
            }
        // A size already in the list only triggers a toast, and the list is written back
        // unchanged.
        if (list.contains(size)) {
            toast("${size.sizeName} 已经存在")
        } else {
            list.add(size)
        }
        val json = mGson.toJson(list)
        mPreferences.edit().putString(JSON_SIZE_DATA, json).apply()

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
        // Reports the click to analytics after the action has run.
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun addNewColor() {
        val newSizeName = mEtAddNew.text.toString()
        if (newSizeName.isEmpty()) {
            toast("尺码不能为空")
            return
        }
        if (!VerifyUtil.isVerifyString(newSizeName)) {
            toast("尺码只能输入中文、数字、英文")
            return
        }
        // A name is accepted only if it is not empty, passes VerifyUtil and has at most 10
        // characters, so an 11-character name is rejected.
        if (newSizeName.length > 10) {
            toast("尺码长度必须小于等于10")
            return
        }
        val selectSize = SelectSize(newSizeName, true)
        // The duplicate check is read before saving, because after saveSizeToSP the new size would
        // always be found in the list.
        val isDuplicate = getSizesFromSP().contains(selectSize)
        saveSizeToSP(selectSize)
        if (isDuplicate) return
        // A new size is created already selected, so the common size is turned off to keep the two
        // exclusive.
        mData.firstOrNull { it.sizeName == COMMON_SIZE }?.isSelect = false
        mEtAddNew.setText("")
        mData.add(selectSize)
        mAdapter.notifyDataSetChanged()
    }


    private fun submit() {
        val selectedSize = arrayListOf<SelectSize>()
        val selectedCustomSize = arrayListOf<SelectSize>()
        val sizes = getSizesFromSP()
        // Every selected size goes to the callback, but only those also in the stored list count
        // as custom sizes.
        mData.filter { it.isSelect }.forEach { selectedSize.add(it);if (sizes.contains(it)) selectedCustomSize.add(it) }
        // Overwrites the stored list so that it keeps only the added sizes that are still
        // selected.
        addNewSize(selectedCustomSize)
        onSizeChangedListener?.invoke(selectedSize)
        dismiss()
    }

    private fun addNewSize(sizes: List<SelectSize>) {
        val json = mGson.toJson(sizes)
        mPreferences.edit().putString(JSON_SIZE_DATA, json).apply()
    }

    companion object {
        private const val JSON_SIZE_DATA = "json_size_data"
        private const val SELECT_SIZE_NAME = "select_size"
        const val COMMON_SIZE = "均码"
    }
}
