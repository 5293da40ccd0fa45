/*
 * Two-level color picker: a list of color groups from mSysColorList, with a two-column grid
 * showing the colors of the highlighted group. setInitData should follow construction; it
 * preselects colors, records colors that may not be picked, chooses a mode and highlights a group.
 * In normal mode, tapping a grid cell toggles it in a multi-selection. In edit mode, at most one
 * color is selected, and the submit button switches between confirm and cancel styles. On submit
 * the sheet dismisses itself and reports preselected colors that are now deselected, plus a copy
 * of the current selection; an edit-mode cancel reports nothing. Both inner adapters read the
 * sheet's selection state directly.
 */
package com.galvito.pilaipiwang.ui.dialog.release

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.release.GoodsColorModel
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class GoodsColorEditSheet(
    context: Context,
    val mSysColorList: List<GoodsColorModel>?,
) : PPDialog(context, R.layout.dialog_goods_color_edit_layout, true), View.OnClickListener {

    private var mOnColorSelectedListener: OnColorSelectedListener? = null

    private val mContentHintTv: View
    private val mSubmitTv: PUIRoundTextView
    private val mFirstColorRv: RecyclerView
    private val mSecondColorRv: RecyclerView

    /**
     * The current selection, compared with GoodsColorModel equality; SecondLevelAdapter uses
     * membership in this list to draw the highlight.
     */
    private val mCurrentSelectedColorList = ArrayList<GoodsColorModel>()

    /**
     * Color names preselected by setInitData; getRemoveSysColor compares against this baseline.
     */
    private val mInitSelectedSysColorBook = ArrayList<String>()
    /**
     * Color names that grid taps reject with a toast, so they can never enter the selection.
     */
    private var mFilterSysColorBook = ArrayList<String>()

    /**
     * Switches grid taps from multi-select toggling to single selection.
     */
    private var mIsEditMode = false

    private val mFirstColorAdapter: FirstColorAdapter
    private val mSecondColorAdapter: SecondLevelAdapter

    init {
        mContentHintTv = findViewById(R.id.tv_hint_content)
        mSubmitTv = findViewById(R.id.tv_submit)
        mFirstColorRv = findViewById(R.id.rv_frist_color)
        mSecondColorRv = findViewById(R.id.rv_second_color)
        mSubmitTv.setOnClickListener(this)

        mFirstColorAdapter = FirstColorAdapter()
        mFirstColorRv.layoutManager = LinearLayoutManager(context)
        mFirstColorRv.adapter = mFirstColorAdapter
        mFirstColorAdapter.setOnItemClickListener { _, _, position ->
            setCurrentColorSet(position)
        }

        mSecondColorAdapter = SecondLevelAdapter()
        mSecondColorRv.layoutManager = GridLayoutManager(context, 2)
        mSecondColorRv.adapter = mSecondColorAdapter
        // Cells with a null color are ignored, and filtered colors are refused before the
        // selection changes.
        mSecondColorAdapter.setOnItemClickListener { adapter, _, position ->
            val secondColor = adapter.data[position] as GoodsColorModel

            if (secondColor.color == null) {
                return@setOnItemClickListener
            }

            if (mFilterSysColorBook.contains(secondColor.color)) {
                PPToast.show("该颜色已存在于颜色列表中")
                return@setOnItemClickListener
            }

            // Edit mode matches by color name: tapping the selected color clears it, and tapping
            // another replaces it. Example: selection [Red], tap Red → [] (button shows cancel);
            // tap Blue → [Blue]. The full refresh is needed because the cell losing its highlight
            // may be anywhere.
            if (mIsEditMode) {
                val editContain = mCurrentSelectedColorList.isNotEmpty() && mCurrentSelectedColorList[0].color == secondColor.color
                mCurrentSelectedColorList.clear()
                if (!editContain) {
                    mCurrentSelectedColorList.add(secondColor)
                }
                onNotifySubmitInEditModiy()
                mSecondColorAdapter.notifyDataSetChanged()
                return@setOnItemClickListener
            }

            // Multi-select toggles membership, and only the tapped cell needs redrawing.
            if (mCurrentSelectedColorList.contains(secondColor)) {
                mCurrentSelectedColorList.remove(secondColor)
            } else {
                mCurrentSelectedColorList.add(secondColor)
            }
            mSecondColorAdapter.notifyItemChanged(position)
        }

        // Until setInitData or a group tap, no group is highlighted and the grid is empty.
        mFirstColorAdapter.setNewData(mSysColorList)
    }

    /**
     * 乞求外界填充数据
     */
    fun setInitData(
        initSelectedColor: List<String>?,
        filterColorList: List<String>? = null,
        isEditMode: Boolean = false,
    ) {
        // Both the selection and the baseline are cleared first, so repeated calls replace state
        // instead of accumulating it.
        mCurrentSelectedColorList.clear()
        mInitSelectedSysColorBook.clear()
        // Index of the first group that holds a preselected color, e.g. a match only in group 2
        // gives 2.
        var firLevelPosi = -1
        if (!initSelectedColor.isNullOrEmpty()) {
            // 如果进来的时候是带颜色选中的，那么默认会自动选中指定的一级目录
            mSysColorList?.let { firstColorList ->
                if (firstColorList.isNotEmpty()) {
                    for (i in firstColorList.indices) {
                        // Groups with a null colorList are skipped.
                        val secondColorList = firstColorList[i].colorList ?: continue
                        for (j in secondColorList.indices) {
                            val secondColor = secondColorList[j]
                            // Every matching entry is added, so a name that appears in two groups
                            // is added twice.
                            if (initSelectedColor.contains(secondColor.color)
                                && !secondColor.color.isNullOrEmpty()
                            ) {
                                mCurrentSelectedColorList.add(secondColor)
                                mInitSelectedSysColorBook.add(secondColor.color!!)
                                if (firLevelPosi < 0) {
                                    firLevelPosi = i
                                }
                            }
                        }
                    }
                }
            }
        }

        // The filter is copied into the sheet's own list; a null argument leaves it empty.
        mFilterSysColorBook.clear()
        if (filterColorList != null) {
            for (item in filterColorList) {
                mFilterSysColorBook.add(item)
            }
        }

        // With no preselected match, the first group is shown.
        if (firLevelPosi < 0) {
            firLevelPosi = 0
        }
        // Guarded because setCurrentColorSet indexes the adapter data, which has no position 0
        // when the list is empty.
        mSysColorList?.let { firstColorList ->
            if (firstColorList.isNotEmpty()) {
                // 确保二级被选中
                setCurrentColorSet(firLevelPosi)
            }
        }

        // The mode is stored before the button is styled, since onNotifySubmitInEditModiy returns
        // early outside edit mode; there the button keeps its layout look.
        mIsEditMode = isEditMode
        if (isEditMode) {
            onNotifySubmitInEditModiy()
            mContentHintTv.visibility = View.GONE
        } else {
            mContentHintTv.visibility = View.VISIBLE
        }
    }

    fun setOnColorSelectedListener(l: OnColorSelectedListener?) {
        mOnColorSelectedListener = l
    }

    /**
     * Orange confirm style when something is selected, grey cancel style when the selection is
     * empty.
     */
    private fun onNotifySubmitInEditModiy() {
        if (!mIsEditMode) {
            return
        }
        if (mCurrentSelectedColorList.isNotEmpty()) {
            mSubmitTv.text = "确定"
            mSubmitTv.primaryColor = ContextCompat.getColor(context, R.color.color_FF6301)
            mSubmitTv.secondaryColor = ContextCompat.getColor(context, R.color.color_FF4800)
            mSubmitTv.setTextColor(ContextCompat.getColor(context, R.color.color_FFFFFF))
        } else {
            mSubmitTv.text = "取消"
            mSubmitTv.primaryColor = ContextCompat.getColor(context, R.color.color_F6F6F6)
            mSubmitTv.secondaryColor = ContextCompat.getColor(context, R.color.color_F6F6F6)
            mSubmitTv.setTextColor(ContextCompat.getColor(context, R.color.color_666666))
        }
    }

    /**
     * position must index the group adapter's data; the grid shows that group's colorList, which
     * may be null.
     */
    private fun setCurrentColorSet(position: Int) {
        mFirstColorAdapter.setCurrentItem(position)
        val secondColorList = mFirstColorAdapter.data[position] as GoodsColorModel
        mSecondColorAdapter.setNewData(secondColorList.colorList)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_submit -> {
                // The sheet dismisses before the callback runs.
                PPSafeDialogUtils.dismissDialogSafely(this)
                if (mIsEditMode && mCurrentSelectedColorList.isEmpty()) {
                    // 编辑状态下的取消，将不会产生任何的回调
                } else {
                    // A copy of the selection is passed, so later changes to this sheet do not
                    // alter the listener's list.
                    mOnColorSelectedListener?.onColorListSelected(
                        getRemoveSysColor(),
                        ArrayList(mCurrentSelectedColorList)
                    )
                }
            }
        }
        // Runs for every click, including edit-mode cancel.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    // 获取需要移除的颜色值
    private fun getRemoveSysColor(): MutableList<String> {
        // 获取当前勾选的颜色
        val currentSelectedColorBook = ArrayList<String>(mCurrentSelectedColorList.size)
        for (item in mCurrentSelectedColorList) {
            if (!item.color.isNullOrEmpty()) {
                currentSelectedColorBook.add(item.color!!)
            }
        }
        // 过滤出来实际移除的元素
        val removeList : MutableList<String> = ArrayList()
        // Example: baseline [Red, Blue], selection [Blue, Green] → removed [Red]; colors added
        // beyond the baseline never appear here.
        for (item in mInitSelectedSysColorBook) {
            if (!currentSelectedColorBook.contains(item)) {
                removeList.add(item)
            }
        }
        return removeList
    }

    /**
     * 一级颜色
     */
    private inner class FirstColorAdapter :
        PPBaseAdapter<GoodsColorModel>(R.layout.item_goods_frist_level_color_layout) {

        /**
         * -1 means no group is highlighted.
         */
        private var mCurrentPosition = -1

        fun setCurrentItem(position: Int) {
            if (mCurrentPosition == position) {
                return
            }
            mCurrentPosition = position
            // The old and new highlighted rows both change, so every row is rebound.
            notifyItemRangeChanged(0, data.size)
        }

        override fun convert(helper: PPBaseViewHolder, item: GoodsColorModel) {
            // 名称
            val colorNameTv = helper.getView<TextView>(R.id.tv_color_name)
            colorNameTv.text = item.color ?: ""
            // 颜色值
            val colorValueView = helper.getView<View>(R.id.v_color_value)
            var colorValue: Int? = null
            try {
                // colorValue is hex without a leading '#'; if parsing throws (including a null
                // value formatted as "#null"), the swatch falls back to transparent.
                colorValue = Color.parseColor(String.format("#%s", item.colorValue))
            } catch (e: Exception) {
            }
            if (colorValue != null) {
                colorValueView.setBackgroundColor(colorValue)
            } else {
                colorValueView.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.transparent)
                )
            }
            // 选中状态
            helper.getView<View>(R.id.v_indicator_selected).visibility =
                if (helper.adapterPosition - headerLayoutCount != mCurrentPosition) {
                    View.INVISIBLE
                } else {
                    View.VISIBLE
                }
        }
    }

    /**
     * 二级颜色
     */
    private inner class SecondLevelAdapter :
        PPBaseAdapter<GoodsColorModel>(R.layout.item_goods_second_level_color_layout) {

        override fun convert(helper: PPBaseViewHolder, item: GoodsColorModel) {
            // 名称
            val colorNameTv = helper.getView<TextView>(R.id.tv_color_name)
            colorNameTv.text = item.color ?: ""
            // 颜色值
            val colorValueView = helper.getView<View>(R.id.v_color_value)
            var colorValue: Int? = null
            try {
                colorValue = Color.parseColor(String.format("#%s", item.colorValue))
            } catch (e: Exception) {
            }
            if (colorValue != null) {

                colorValueView.setBackgroundColor(colorValue)
            } else {
                colorValueView.setBackgroundColor(
                    ContextCompat.getColor(mContext, R.color.transparent)
                )
            }
            // 容器的状态
            val colorPickerContainer = helper.getView<PUILinearLayout>(R.id.ll_color_container)
            val selectedBgColor =
                ContextCompat.getColor(context, R.color.color_FFEFE7)
            val selectedBorderColor =
                ContextCompat.getColor(context, R.color.color_FFBEA0)
            val normalColor =
                ContextCompat.getColor(context, R.color.color_F7F7F7)
            // Highlight follows membership in the sheet's selection list, so notify calls after
            // selection changes keep it current.
            if (mCurrentSelectedColorList.contains(item)) {
                colorPickerContainer.setBorderColor(selectedBorderColor)
                colorPickerContainer.setBackgroundColor(selectedBgColor)
            } else {
                colorPickerContainer.setBorderColor(normalColor)
                colorPickerContainer.setBackgroundColor(normalColor)
            }
        }
    }

    /**
     * removeSysColor holds preselected names that were deselected; newSysColorList holds the
     * models selected at submit.
     */
    interface OnColorSelectedListener {
        fun onColorListSelected(
            removeSysColor: List<String>,
            newSysColorList: List<GoodsColorModel>?,
        )
    }
}
