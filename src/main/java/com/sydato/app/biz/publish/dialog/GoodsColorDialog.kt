/*
 * Shows a dialog where the user picks goods colors from a six-column grid of built-in colors plus
 * user-added ones, and passes the chosen list to a listener on submit. Construction builds the
 * views, fills mCommonColors, resets the stored custom-color JSON in SharedPreferences, then
 * refresh merges stored colors and marks every color from mSelectColors as selected. The adapter
 * and the click handlers share mData, so every change to selection or contents is followed by
 * notifyDataSetChanged. The "如图" entry cannot be selected together with any other color.
 * Submitting writes the selected, previously stored colors back to preferences before dismissing.
 */
package com.sydato.app.biz.publish.dialog

import android.content.Context
import android.content.SharedPreferences
import android.text.Editable
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galvito.pilaipiwang.ui.dialog.BaseDialog
import com.sydato.app.biz.publish.R
import com.sydato.app.biz.publish.adapter.GoodsColorAdapter
import com.sydato.app.biz.publish.model.GoodsColor
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.utils.PPTextWatcher

class GoodsColorDialog(
    private val mContext: Context,
    private val mSelectColors: ArrayList<GoodsColor>
) : BaseDialog(
    mContext, R.style.PublishGoodsDialogTheme
), View.OnClickListener {

    private lateinit var mEtAddNew: EditText
    private lateinit var mRecyclerView: RecyclerView
    /**
     * The listener is called from submit with the colors selected at that moment; a null value
     * means submit only saves and dismisses.
     */
    fun setOnColorChangedListener(value: ((List<GoodsColor>) -> Unit)?) {
        onColorChangedListener = value
    }

    private var onColorChangedListener: ((List<GoodsColor>) -> Unit)? = null

    /**
     * The list backing the adapter; the grid, the click handlers and submit all read and change
     * this same instance.
     */
    private val mData = arrayListOf<GoodsColor>()
    private val mAdapter =
        GoodsColorAdapter(R.layout.item_publish_select_color_dialog, mData)

    private val mPreferences: SharedPreferences by lazy {
        mContext.getSharedPreferences(SELECT_COLOR_NAME, Context.MODE_PRIVATE)
    }

    private val mGson: Gson by lazy { Gson() }

    private val mCommonColors = arrayListOf<GoodsColor>()

    init {
        initView()
    }

    override fun getContentView(viewType: Int): Int {
        return R.layout.dialog_publish_select_color
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = "选择颜色"

        mEtAddNew = findViewById(R.id.select_dialog_input_new_colorstr)
        mRecyclerView = findViewById(R.id.recycler_view)

        val btnAddNew = findViewById<TextView>(R.id.btn_add_new)
        mEtAddNew.hint = "请输入新的颜色"
        btnAddNew.text = "添加新的颜色"
        // Truncating with setText fires afterTextChanged again, but the new length is at most
        // MAX_COLOR_SIZE, so the early return ends the recursion. For example, ten typed
        // characters become the first eight, and the cursor moves to the end.
        mEtAddNew.addTextChangedListener(object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                if (s.length <= MAX_COLOR_SIZE) return
                mEtAddNew.setText(s.subSequence(0, MAX_COLOR_SIZE).toString())
                mEtAddNew.setSelection(mEtAddNew.text.length)
                mEtAddNew.requestFocus()
            }
        })

        mAdapter.setOnItemClickListener { adapter, view, position ->

            val goodsColor = mData[position]
            // Toggles the tapped item first; the branches below use this new state. Tapping a
            // plain color clears "如图", while tapping "如图" leaves only "如图" selected, or nothing if
            // it was just turned off.
            goodsColor.isSelect = !goodsColor.isSelect

            if (goodsColor.colorName != "如图") {
                mData.firstOrNull { it.colorName == "如图" }?.apply {
                    this.isSelect = false
                }
            } else {
                for (color in mData) {
                    color.isSelect = color.colorName == goodsColor.colorName && goodsColor.isSelect
                }
            }
            mAdapter.notifyDataSetChanged()
        }

        mRecyclerView.layoutManager = GridLayoutManager(mContext, 6)
        mRecyclerView.adapter = mAdapter
        mRecyclerView.itemAnimator = null

        btnAddNew.setOnClickListener(this)
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(this)

        // initData must run before refresh, because refresh copies mCommonColors into mData.
        initData()

        clear()

        refresh()
    }

    private fun initData() {
        mCommonColors.add(GoodsColor("如图", R.drawable.ico_colorbill))
        mCommonColors.add(GoodsColor("白色", R.color.common_white))
        mCommonColors.add(GoodsColor("灰色", R.color.common_gray))
        mCommonColors.add(GoodsColor("黑色", R.color.common_black))
        mCommonColors.add(GoodsColor("红色", R.color.common_red))
        mCommonColors.add(GoodsColor("黄色", R.color.common_yellow))
        mCommonColors.add(GoodsColor("绿色", R.color.common_green))
        mCommonColors.add(GoodsColor("蓝色", R.color.common_blue))
        mCommonColors.add(GoodsColor("紫色", R.color.common_purple))
        mCommonColors.add(GoodsColor("粉色", R.color.common_pink))
        mCommonColors.add(GoodsColor("卡其色", R.color.common_khaki))
        mCommonColors.add(GoodsColor("橙色", R.color.common_orange))
        mCommonColors.add(GoodsColor("米色", R.color.common_beige))
        mCommonColors.add(GoodsColor("杏色", R.color.common_apricot))
        mCommonColors.add(GoodsColor("咖色", R.color.common_coffee))
    }

    private fun clear() {
        mPreferences.edit().putString(JSON_COLOR_DATA, null).apply()
    }

    /**
     * Order gives the grid layout: built-in colors first, then stored colors not already present
     * (all deselected), then any preselected colors that are not in the grid yet.
     */
    private fun refresh() {
        mData.addAll(mCommonColors)
        getColorsFromSP().forEach {
            it.isSelect = false
            if (!mData.contains(it))
                mData.add(it)
        }

        mSelectColors.forEach innerForEach@{ color ->
            val findColor = mData.firstOrNull {
                it.colorName == color.colorName
            }
            findColor?.apply {
                isSelect = true
            }

            // A preselected color with no match by name is added as a custom color with the
            // add-color icon, selected, and is also appended to storage.
            if (findColor == null) {
                color.isSelect = true
                color.setColor(R.drawable.ico_addcolors)
                mData.add(color)
                saveColorToSP(color)
            }
        }

        mAdapter.notifyDataSetChanged()
    }

    private fun getColorsFromSP(): List<GoodsColor> {
        // Returns an empty list when nothing is stored, so callers never get null.
        val json = mPreferences.getString(JSON_COLOR_DATA, null) ?: return arrayListOf()

        return mGson.fromJson(json, object :
            TypeToken<ArrayList<GoodsColor>>() {}.type)
    }

    /**
     * Reads the stored list, appends the color unless the list already contains it (in which case
     * it shows a toast), and always writes the list back.
     */
    private fun saveColorToSP(color: GoodsColor) {

        val json = mPreferences.getString(JSON_COLOR_DATA, null)
        val colors = if (json == null) arrayListOf<GoodsColor>() else
            mGson.fromJson<ArrayList<GoodsColor>>(json, object :
                TypeToken<ArrayList<GoodsColor>>() {}.type)

        if (colors.contains(color))
            PPToast.show(color.colorName + " 已经存在")
        else
            colors.add(color)

        val json_str = mGson.toJson(colors)

        mPreferences.edit().putString(JSON_COLOR_DATA, json_str).apply()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_add_new -> addNewColor()
            R.id.tv_submit -> submit()
        }
    }

    /**
     * An empty name or a name already in mData is rejected with a toast. Otherwise the new color
     * is stored, selected, clears "如图" to keep the exclusive rule, and is added to the end of the
     * grid.
     */
    private fun addNewColor() {
        mEtAddNew.text.toString().apply {
            if (this.length == 0) {
                PPToast.show("颜色不能为空")
                return
            }

            if (mData.any { it.colorName == this }) {
                PPToast.show(this + " 已经存在")
                return
            }

            val goodsColor = GoodsColor(this, R.drawable.ico_addcolors)
            goodsColor.isSelect = true

            saveColorToSP(goodsColor)

            mData.firstOrNull { it.colorName == "如图" }?.apply {
                this.isSelect = false
            }
            mEtAddNew.setText("")
            mData.add(goodsColor)

            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * selectData holds every selected color for the listener. newData keeps only the selected
     * colors that are also in the stored list, and that list replaces the stored JSON.
     */
    private fun submit() {
        val selectData = arrayListOf<GoodsColor>()
        val newData = arrayListOf<GoodsColor>()

        val oldList = getColorsFromSP()

        mData.filter { it.isSelect }.forEach {
            selectData.add(it)
            if (oldList.contains(it)) {
                newData.add(it)
            }
        }

        addNewColors(newData)
        onColorChangedListener?.invoke(selectData)
        dismiss()
    }

    /**
     * Replaces the stored list completely instead of merging with it.
     */
    private fun addNewColors(colors: List<GoodsColor>) {
        val json = mGson.toJson(colors)

        mPreferences.edit().putString(JSON_COLOR_DATA, json).apply()
    }

    companion object {
        private const val SELECT_COLOR_NAME = "select_color"
        /**
         * Highest number of characters allowed in the new-color input; the text watcher cuts
         * longer input down to this length.
         */
        private const val MAX_COLOR_SIZE = 8
        private const val JSON_COLOR_DATA = "json_color_data"
    }
}
