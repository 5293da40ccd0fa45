/*
 * A dialog showing a six-column grid of colour names the user can toggle, add to and submit. The
 * grid combines a fixed list of common colours, colours stored as JSON in SharedPreferences and
 * the colours passed in as already selected. The "如图" entry excludes every other choice: selecting
 * it clears the rest, and selecting or adding anything else clears it. On submit the selected
 * colours go to the listener, and the stored list is rewritten to hold only those selected colours
 * that were already stored. Setup must run in the order initData, clear, refresh.
 */
package com.galvito.pilaipiwang.ui.dialog.release

import android.content.Context
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.release.SelectColor
import com.galvito.pilaipiwang.ui.adapter.release.SelectColorAdapter
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.galvito.pilaipiwang.util.toast
import com.sydato.app.lib.utils.PPTextWatcher
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class SelectColorDialog(
        private val mContext: Context,
        private val mSelectColors: ArrayList<SelectColor>
) : BaseDialog(mContext, R.style.newStyleDialogTheme2),
        View.OnClickListener {

    private val mData: ArrayList<SelectColor> = arrayListOf()
    private val mAdapter = SelectColorAdapter(R.layout.item_select_color_dialog, mData)
    private val mPreferences by lazy {
        mContext.getSharedPreferences(SELECT_COLOR_NAME, android.content.Context.MODE_PRIVATE)
    }
    private val mGson by lazy {
        Gson()
    }
    /**
     * Filled once by initData and copied to the front of mData by refresh.
     */
    private val mCommonColors = arrayListOf<SelectColor>()
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mEtAddNew: EditText
    // 添加颜色的SelectColor应当具备
    //          1. isSelect 为true
    //          2. colorInt 为 R.drawable.ico_addcolors

    init {

        initView()
    }

    fun setOnColorChangedListener(value: ((List<SelectColor>) -> Unit)?) {
        onColorChangedListener = value
    }

    /**
     * Declared after the init block, so its null initializer runs after initView; set it with
     * setOnColorChangedListener only after construction.
     */
    private var onColorChangedListener: ((List<SelectColor>) -> Unit)? = null

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_select_color
    }

    private fun initView() {
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        mEtAddNew = findViewById(R.id.select_dialog_input_new_colorstr)
        mRecyclerView = findViewById(R.id.recycler_view)
        val btnAddNew = findViewById<TextView>(R.id.btn_add_new)
        val tvSubmit = findViewById<TextView>(R.id.tv_submit)
        tvTitle.text = "选择颜色"
        mEtAddNew.hint = "请输入新的颜色"
        btnAddNew.text = "添加新的颜色"
        mEtAddNew.addTextChangedListener(object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                // Input longer than MAX_COLOR_SIZE is cut back: pasting 10 characters keeps the
                // first 8, and the cursor moves to the end. The setText call fires this watcher
                // again, but the length is then at most 8, so it goes no further.
                if (s.length > MAX_COLOR_SIZE) {
                    val text = s.subSequence(0, MAX_COLOR_SIZE).toString()
                    mEtAddNew.setText(text)
                    mEtAddNew.setSelection(mEtAddNew.text.length)
                    mEtAddNew.requestFocus()
                }
            }

        })

        mAdapter.setOnItemClickListener { adapter, view, position ->
            val color = mData[position]

            // Tapping "如图" ends with it selected whatever the toggle did, because the loop sets
            // each item's flag to whether its name is "如图".
            color.isSelect = !color.isSelect

            if (color.colorName == "如图") {
                mData.forEach {
                    it.isSelect = it.colorName == color.colorName
                }
            }else{
                // Any other tap only flips that item and clears "如图".
                val color1 = mData.find {
                    it.colorName =="如图"
                }
                color1?.isSelect=false
            }
            mAdapter.notifyDataSetChanged()
        }

        mRecyclerView.layoutManager = GridLayoutManager(mContext, 6)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.itemAnimator = null
        btnAddNew.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)
        // initData must run first so refresh has common colours to copy; clear writes null under
        // the key, so refresh's read from storage sees no JSON.
        initData()
        clear()
        refresh()
    }


    private fun initData() {
        mCommonColors.add(SelectColor("如图", R.drawable.ico_colorbill))
        mCommonColors.add(SelectColor("白色", R.color.common_white))
        mCommonColors.add(SelectColor("灰色", R.color.common_gray))
        mCommonColors.add(SelectColor("黑色", R.color.common_black))
        mCommonColors.add(SelectColor("红色", R.color.common_red))
        mCommonColors.add(SelectColor("黄色", R.color.common_yellow))
        mCommonColors.add(SelectColor("绿色", R.color.common_green))
        mCommonColors.add(SelectColor("蓝色", R.color.common_blue))
        mCommonColors.add(SelectColor("紫色", R.color.common_purple))
        mCommonColors.add(SelectColor("粉色", R.color.common_pink))
        mCommonColors.add(SelectColor("卡其色", R.color.common_khaki))
        mCommonColors.add(SelectColor("橙色", R.color.common_orange))
        mCommonColors.add(SelectColor("米色", R.color.common_beige))
        mCommonColors.add(SelectColor("杏色", R.color.common_apricot))
        mCommonColors.add(SelectColor("咖色", R.color.common_coffee))


    }

    private fun clear() {
        mPreferences.edit().putString(JSON_COLOR_DATA, null).apply()
    }

    private fun refresh() {
        // Common colours come first, then stored colours not already present under SelectColor
        // equality, all reset to unselected.
        mData.addAll(mCommonColors)

        val colors = getColorsFromSP()
        colors.forEach {
            it.isSelect = false
            if (!mData.contains(it)) {
                mData.add(it)
            }
        }

        // 需要高亮的颜色数据 如果已保存则高亮，否则加到下一个位置去
        for (hcolor in mSelectColors) {
            // Pre-selected colours are matched by colorName, not by equality, so an item with the
            // same name but other fields is still highlighted.
            var color = mData.find {
                it.colorName == hcolor.colorName
            }

            color?.isSelect = true


            if (color == null) {
                // apply changes the caller's SelectColor object itself. Unmatched colours get the
                // add icon, are appended to the end of the grid and are written to storage.
                color = hcolor.apply {
                    isSelect = true
                }
                color.setColor(R.drawable.ico_addcolors)
                mData.add(color)
                saveColorToSP(color)
            }
        }

        mAdapter.notifyDataSetChanged()
    }

    private fun getColorsFromSP(): List<SelectColor> {
        // With no JSON stored, an empty list is returned instead of calling Gson.
        val json = mPreferences.getString(JSON_COLOR_DATA, null)
        val type = object : TypeToken<ArrayList<SelectColor>>() {}.type
        return if (json == null) {
            arrayListOf()
        } else {
            mGson.fromJson<List<SelectColor>>(json, type)
        }

    }

    private fun saveColorToSP(color: SelectColor) {
        val json = mPreferences.getString(JSON_COLOR_DATA, null)
        val type = object : TypeToken<ArrayList<SelectColor>>() {}.type
        // The stored list is read, modified and written back. A colour already present under
        // equality raises a toast and is not added again, but the unchanged list is still
        // rewritten.
        val list = json?.let {
            mGson.fromJson<ArrayList<SelectColor>>(json, type)
        } ?: arrayListOf()
        if (list.contains(color)) {
            toast("${color.colorName} 已经存在")
        } else {
            list.add(color)
        }

        val json2 = mGson.toJson(list)
        mPreferences.edit().putString(JSON_COLOR_DATA, json2).apply()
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
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun addNewColor() {
        val colorStr = mEtAddNew.text.toString()
        // Empty input only raises a toast and changes nothing.
        if (!colorStr.isEmpty()) {
            val color = SelectColor(colorStr, R.drawable.ico_addcolors).apply {
                isSelect = true
            }
            // The colour is saved before the grid check, so typing a name that already appears in
            // the grid still stores it.
            saveColorToSP(color)
            val color1 = mData.find {
                it.colorName =="如图"
            }
            color1?.isSelect=false
            mEtAddNew.setText("")
            // A name already in the grid is marked selected instead of being added twice.
            val existing = mData.find { it.colorName == colorStr }
            if (existing == null) {
                mData.add(color)
            } else {
                existing.isSelect = true
            }
            mAdapter.notifyDataSetChanged()
        } else {
            toast("颜色不能为空")
        }
    }

    private fun submit() {
        val newColors = arrayListOf<SelectColor>()
        val removeColors = arrayListOf<SelectColor>()
        val colorsFromSP = getColorsFromSP()
        // If storage holds [A, B] and the user selects [白色, A], the listener gets [白色, A] and
        // storage becomes [A].
        mData.filter {
            it.isSelect
        }.forEach {
            newColors.add(it)
            if (colorsFromSP.contains(it)) {
                removeColors.add(it)
            }
        }

            addNewColors(removeColors)
            onColorChangedListener?.invoke(newColors)
            dismiss()
    }

    private fun addNewColors(newColors: List<SelectColor>) {
        // Replaces the whole stored list rather than appending to it.
        val json = mGson.toJson(newColors)
        mPreferences.edit().putString(JSON_COLOR_DATA, json).apply()
    }

    companion object {
        private const val SELECT_COLOR_NAME = "select_color"
        /**
         * Maximum number of characters kept in the new-colour input.
         */
        private const val MAX_COLOR_SIZE = 8
        private const val JSON_COLOR_DATA = "json_color_data"
    }


}
