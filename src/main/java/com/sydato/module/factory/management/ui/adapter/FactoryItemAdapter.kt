/*
 * Binds a form of factory details into a RecyclerView list, with one row per FactoryInfoMultiItem
 * and a layout picked by its itemType in init. convert first sets corner radii on grouped rows by
 * looking at neighbouring items in data, then hands off to a binder for each type. Edit binders
 * write typed text back into item.value through a TextWatcher kept in the EditText tag. A recycled
 * view drops the previous row's watcher before new text is set. Image additions and code requests
 * go to the host through two callback properties, while deletions rewrite the item's lists and
 * rebind every row.
 */
package com.sydato.module.factory.management.ui.adapter

import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.ui.activity.seller.riskcontrol.AddImageGridView
import com.galvito.pilaipiwang.util.getColour
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout
import com.sydato.app.lib.utils.DecimalInputTextWatcher
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.app.lib.utils.InputUtil
import com.sydato.app.lib.utils.PPTextWatcher
import com.sydato.module.factory.management.model.FactoryInfoMultiItem
import com.sydato.module.factory.management.model.PuiSide
import com.sydato.ppbase.utils.imageload.ImageUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.zenvenor.mediapick.entity.MediaEntity

/**
 * convert reads the same data list the adapter shows to find each row's neighbours, so that list
 * must match what is displayed.
 */
class FactoryItemAdapter(data: ArrayList<FactoryInfoMultiItem>) :
    BaseMultiItemQuickAdapter<FactoryInfoMultiItem,
            BaseViewHolder>(data) {

    /**
     * Receives the adapter position of the media row whose add tile was tapped; while null, those
     * taps do nothing.
     */
    var onAddImageListener: ((position: Int) -> Unit)? = null
    /**
     * Invoked when the get-code text on a type 7 row is tapped; while null, the tap is only
     * tracked.
     */
    var onSendCodeListener: (() -> Unit)? = null


    /**
     * One flag shared by every edit row: any focus change resets it to false, and the first touch
     * after that moves the cursor to the end and sets it true.
     */
    private var textFocus: Boolean = false

    /**
     * Maps each itemType number to its row layout; these numbers must match the ones tested in
     * convert.
     */
    init {
        addItemType(5, R.layout.item_factory_info_title_layout)
        addItemType(0, R.layout.item_factory_info_edittext_layout)
        addItemType(1, R.layout.item_factory_info_radio_layout)
        addItemType(2, R.layout.item_factory_info_select_layout)
        addItemType(3, R.layout.item_factory_info_image_layout)
        addItemType(
            4,
            R.layout.item_factory_info_edit_introduce_layout
        )
        addItemType(
            6,
            R.layout.item_factory_info_image_or_video_layout
        )
        addItemType(7, R.layout.item_factory_info_code_layout)
        addItemType(
            8,
            R.layout.item_factory_info_edit_prefix_layout
        )
    }


    override fun convert(helper: BaseViewHolder, item: FactoryInfoMultiItem) {
        // 分组内首项圆角在底边、末项圆角在顶边
        if (item.itemType == 0 || item.itemType == 1 || item.itemType == 2 || item.itemType == 3
            || item.itemType == 4 || item.itemType == 6
        ) {
            // Only a root of one of these two corner-capable layout classes gets radii; any other
            // root class is left as is.
            val layout = helper.getView<View>(R.id.root)
            if (layout is PUILinearLayout) {
                // Cleared first because a recycled row may still carry corners from its previous
                // position.
                layout.setRadius(0)
                // Inside this block itemType is never 5, so position 0 alone chooses this branch.
                if (helper.adapterPosition == 0 && item.itemType != 5) {
                    layout.setRadius(DeviceUtil.dipToPx(mContext, 12f), PuiSide.Bottom.value)
                } else {
                    // Reached only at position 1 or later, so the previous index exists; a row
                    // right after a title is rounded on the Bottom side.
                    if (data[helper.adapterPosition - 1].itemType == 5) {
                        layout.setRadius(DeviceUtil.dipToPx(mContext, 12f), PuiSide.Bottom.value)
                    }
                    // The last row, or a row followed by a title, gets the Top side. For data
                    // [title, A, B, title, C], A gets Bottom, B gets Top, and C gets both calls,
                    // Bottom then Top.
                    if (helper.adapterPosition == data.lastIndex || helper.adapterPosition < data.size - 1 && data[helper.adapterPosition + 1].itemType == 5) {
                        layout.setRadius(DeviceUtil.dipToPx(mContext, 12f), PuiSide.Top.value)
                    }
                }
            } else if (layout is PUIRelativeLayout) {
                // Same neighbour rules as the linear layout branch.
                layout.setRadius(0)
                if (helper.adapterPosition == 0 && item.itemType != 5) {
                    layout.setRadius(DeviceUtil.dipToPx(mContext, 12f), PuiSide.Bottom.value)
                } else {
                    if (data[helper.adapterPosition - 1].itemType == 5) {
                        layout.setRadius(DeviceUtil.dipToPx(mContext, 12f), PuiSide.Bottom.value)
                    }
                    if (helper.adapterPosition == data.lastIndex || helper.adapterPosition < data.size - 1 && data[helper.adapterPosition + 1].itemType == 5) {
                        layout.setRadius(DeviceUtil.dipToPx(mContext, 12f), PuiSide.Top.value)
                    }
                }

            }

        }

        // Types 5, 7 and 8 skip the radius step above; each type then goes to its own binder.
        when (item.itemType) {
            5 -> {
                convertTitleType(helper, item)
            }
            0 -> {
                convertEditTextType(helper, item)
            }
            8 -> {
                convertEditPrefix(helper, item)
            }
            1 -> {
                convertRaidoType(helper, item)
            }
            2 -> {
                convertSelectType(helper, item)
            }
            3 -> {
                convertImageType(helper, item)
            }
            4 -> {
                convertEditIntroduceType(helper, item)
            }
            6 -> {
                convertVideoType(helper, item)
            }
            7 -> {
                convertCodeType(helper, item)
            }
        }
    }


    private fun convertTitleType(helper: BaseViewHolder, item: FactoryInfoMultiItem) {
        helper.setText(R.id.tv_title_name, item.name)
    }

    /**
     * valueType "1", "2" and "3" choose a text, whole-number or decimal keyboard; any other value
     * falls back to text.
     */
    private fun convertEditTextType(helper: BaseViewHolder, item: FactoryInfoMultiItem) {
        helper.setText(R.id.tv_title_name, item.name)
        val editText: EditText = helper.getView<EditText>(R.id.et_fill_values)
        editText.inputType = when (item.valueType) {
            "1" -> InputType.TYPE_CLASS_TEXT
            "2" -> InputType.TYPE_CLASS_NUMBER
            "3" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            else -> InputType.TYPE_CLASS_TEXT
        }
        // Only the row with id "6" limits input to 1–99; every other row gets an empty filter
        // array, so a recycled view loses that filter.
        if (item.id == "6") {
            editText.filters = arrayOf<InputFilter>(IPSectionFilter())
        } else {
            editText.filters = arrayOf<InputFilter>()
        }
        editText.isEnabled = item.editor
        editText.hint = item.subtitle
        // 获得焦点后的首次触摸把光标移到末尾
        editText.setOnTouchListener { v, event ->
            editText.onTouchEvent(event)
            // The touch is passed to the EditText first so focus and cursor placement still
            // happen, and the listener then returns true to consume the event.
            if (!textFocus) {
                editText.setSelection(editText.text.length)
                textFocus = true
            }
            true
        }
        // Any focus gain or loss rearms the move-to-end for the next touch.
        editText.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                textFocus = false
            }
        // The old watcher belongs to an earlier bind of this recycled view; removing it before
        // setText stops the new text from being written into that earlier item.
        val textWatcher = editText.getTag() as? TextWatcher
        editText.removeTextChangedListener(textWatcher)
        editText.setText(item.value)
        // Truncating with setText fires this watcher again, and the second pass finds the length
        // within max and stops. For max 20 and 25 pasted characters, the text is trimmed to 20
        // with the cursor at the end. With a null limit, item.value is not updated.
        editText.setTag(object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                item.limit?.let { limit ->
                    val max = limit.max
                    if (s.length > max) {
                        editText.setText(s.subSequence(0, max).toString())
                        editText.setSelection(editText.length())
                    }
                    item.value = editText.getText().toString()
                }
            }
        })
        // Kept in the tag so the next bind of this view can find and remove it.
        editText.addTextChangedListener(editText.getTag() as TextWatcher)
        helper.setText(R.id.tv_unit, item.unit)
        // The unit label is visible only when unit is non-empty.
        helper.setGone(R.id.tv_unit, item.unit.length > 0)
    }


    /**
     * Same steps as the plain edit row plus a prefix label; here filters are assigned only when id
     * is "6".
     */
    private fun convertEditPrefix(helper: BaseViewHolder, item: FactoryInfoMultiItem) {
        helper.setText(R.id.tv_title_name, item.name)
        helper.setText(R.id.tv_prefix, item.prefix)
        val editText: EditText = helper.getView<EditText>(R.id.et_fill_values)
        editText.inputType = when (item.valueType) {
            "1" -> InputType.TYPE_CLASS_TEXT
            "2" -> InputType.TYPE_CLASS_NUMBER
            "3" -> InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
            else -> InputType.TYPE_CLASS_TEXT
        }
        if (item.id == "6") {
            editText.filters = arrayOf<InputFilter>(IPSectionFilter())
        }
        editText.isEnabled = item.editor
        editText.hint = item.subtitle
        // 获得焦点后的首次触摸把光标移到末尾
        editText.setOnTouchListener { v, event ->
            editText.onTouchEvent(event)
            if (!textFocus) {
                editText.setSelection(editText.text.length)
                textFocus = true
            }
            true
        }
        editText.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                textFocus = false
            }
        val textWatcher = editText.getTag() as? TextWatcher
        editText.removeTextChangedListener(textWatcher)
        editText.setText(item.value)
        // Changes arrive through DecimalInputTextWatcher's onTextChanged, built with this EditText
        // and 2. Trimming to limit.max and the write to item.value then follow the plain edit
        // row's steps.
        editText.setTag(object : DecimalInputTextWatcher(editText, 2) {
            override fun onTextChanged(input: String) {
                item.limit?.let { limit ->
                    val max = limit.max
                    if (input.length > max) {
                        val str = input.substring(0, max)
                        editText.setText(str)
                        editText.setSelection(editText.length())
                    }
                    item.value = editText.getText().toString()
                }
            }
        })
        editText.addTextChangedListener(editText.getTag() as TextWatcher)
        helper.setText(R.id.tv_unit, item.unit)
        helper.setGone(R.id.tv_unit, item.unit.length > 0)
    }


    /**
     * Shows showValue in dark text, or subtitle as a grey placeholder when showValue is null or
     * empty.
     */
    private fun convertRaidoType(helper: BaseViewHolder, item: FactoryInfoMultiItem) {
        helper.setText(R.id.tv_title_name, item.name)

        val (text, color) = if (TextUtils.isEmpty(item.showValue)) {
            item.subtitle to R.color.color_999999
        } else {
            item.showValue to R.color.color_333333
        }
        helper.setText(R.id.tv_select_text, text)
        helper.setTextColor(R.id.tv_select_text, getColour(color))
    }

    private fun convertSelectType(helper: BaseViewHolder, item: FactoryInfoMultiItem) {
        helper.setText(R.id.tv_title_name, item.name)
        // The arrow appears only on editable rows.
        helper.setGone(R.id.iv_narrow, item.editor)
        val (text, color) = if (item.showValue.isEmpty()) {
            item.subtitle to R.color.color_999999
        } else {
            item.showValue to R.color.color_333333
        }
        helper.setText(R.id.tv_select_text, text)
        helper.setTextColor(R.id.tv_select_text, getColour(color))


        val tv_text: TextView = helper.getView<TextView>(R.id.tv_select_text)
        // Long choices wrap to two lines and end with an ellipsis.
        tv_text.setMaxLines(2)
        tv_text.setEllipsize(TextUtils.TruncateAt.END)
    }

    private fun convertImageType(helper: BaseViewHolder, item: FactoryInfoMultiItem) {
        helper.setText(R.id.tv_title_name, item.name)
        helper.setText(R.id.tv_content, item.subtitle)
        // item.value is used as the image source, drawn with corner radius 4.
        ImageUtils.loadGlideRound(mContext, item.value, helper.getView(R.id.pui_image), 4)
    }

    private fun convertEditIntroduceType(helper: BaseViewHolder, item: FactoryInfoMultiItem) {
        helper.setText(R.id.tv_title_name, item.name)
        val tip = item.tip
        // An empty tip falls back to a fixed default text.
        helper.setText(R.id.tv_tip, if (tip.length == 0) "选填，400字以内" else tip)
        val introduce = helper.getView<EditText>(R.id.et_introduce)
        // Allows printable ASCII, general and CJK punctuation, common CJK ideographs and
        // full-width forms; other characters are refused.
        InputUtil.addFilter(
            introduce,
            InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*")
        )

        introduce.isEnabled = item.editor
        introduce.hint = item.subtitle
        val textWatcher = introduce.getTag() as? TextWatcher
        introduce.removeTextChangedListener(textWatcher)
        introduce.setText(item.value)
        // Besides trimming to limit.max and storing the value, refreshes the counter: 37
        // characters with max 400 shows 37/400.
        introduce.setTag(object : PPTextWatcher() {
            override fun afterTextChanged(s: Editable) {
                val i = item.limit.max
                if (s.length > i) {
                    introduce.setText(s.subSequence(0, i).toString())
                    introduce.setSelection(introduce.length())
                }
                item.value = introduce.text.toString()
                helper.setText(R.id.tv_text_num, "${introduce.text.length}/${i}")
            }
        })
        introduce.addTextChangedListener(introduce.getTag() as TextWatcher)
        // Sets the counter for the bound text, because setText ran before this watcher was
        // attached.
        helper.setText(R.id.tv_text_num, "${introduce.length()}/${item.limit.max}")
        helper.getView<TextView>(R.id.tv_clear).setOnClickListener {
            // Clearing goes through the watcher, so item.value and the counter update as well.
            introduce.setText("")
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }


    private fun convertVideoType(helper: BaseViewHolder, item: FactoryInfoMultiItem) {
        helper.setText(R.id.tv_title_name, item.name)
        helper.setText(R.id.tv_content, item.subtitle)
        val imageGridView = helper.getView<AddImageGridView>(R.id.add_iamge_view)
        imageGridView.setImageNumVisible(View.GONE)
        // A limit.max of 0 or less falls back to nine images.
        imageGridView.setMaxImgCount(if (item.limit.max > 0) item.limit.max else 9)
        imageGridView.setOnAddImageClicklister(object :
            AddImageGridView.OnAddImageClicklister {
            override fun addImageList() {
                // Reports the row's position at tap time, not at bind time.
                onAddImageListener?.let { it(helper.adapterPosition) }
            }

            override fun deteleImage(delImg: String, list: List<MediaEntity>) {
                // The grid's remaining list is taken as current: arrayValue is rebuilt from its
                // paths, then every row rebinds.
                item.cacheArrayValue.remove(delImg)
                item.arrayValue.clear()
                item.arrayValue.addAll(list.map { entry ->
                    entry.getPath()
                })
                notifyDataSetChanged()
            }
        })
        if (item.arrayValue.isNotEmpty()) {
            imageGridView.addImageList(ArrayList(item.arrayValue.map { s ->
                val mediaEntity = MediaEntity()
                // Type "41" marks each entity with file type 3; other types keep the entity's
                // default.
                if ("41" == item.type) {
                    mediaEntity.setFileType(3)
                }
                mediaEntity.setPath(s)
                mediaEntity
            }))
        } else {
            // A row with no media shows only the add tile, not what a recycled grid held before.
            imageGridView.addImageList(ArrayList())
        }
    }


    private fun convertCodeType(helper: BaseViewHolder, item: FactoryInfoMultiItem) {
        // The tap is also reported to Sensors analytics tracking.
        helper.getView<TextView>(R.id.tv_get_code).setOnClickListener {
            onSendCodeListener?.let { it() }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }



    /**
     * Limits input to whole numbers from 1 to 99 by checking the text as it would read after the
     * edit.
     */
    inner class IPSectionFilter : InputFilter {
        /**
         * @param source 新输入的字符串
         * @param start  新输入的字符串起始下标
         * @param end    新输入的字符串终点下标
         * @param dest   输入之前文本框内容
         * @param dstart 原内容起始坐标
         * @param dend   原内容终点坐标
         */
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence {
            val sourceText = source.toString()
            val destText = dest.toString()
            //首位不能输入0
            if (dstart == 0 && "0" == source) {
                // A lone "0" inserted at the start is refused, so the number never begins with
                // zero.
                return ""
            }
            //拼出输入后的文本
            val builder = StringBuilder()
            // Builds the would-be text from dest before dstart, then the source, then dest after
            // dend. With dest "9", typing "5" at the end gives "95", which is accepted; typing "0"
            // after "10" gives "100", which is refused.
            builder.append(destText.substring(0, dstart))
            builder.append(sourceText)
            builder.append(destText.substring(dend, destText.length))
            //只允许1~99
            try {
                // Results above 99 or equal to 0 are refused.
                if (builder.toString().toInt() > 99) {
                    return ""
                }
                if (builder.toString().toInt() == 0) {
                    return ""
                }
            } catch (e: Exception) {
                // Non-numeric or empty results are refused. For a deletion, source is already
                // empty, so returning "" still lets the deletion happen.
                return ""
            }
            // An accepted insertion comes back in integer form, so a pasted "07" becomes "7".
            return if ("" == source.toString()) {
                ""
            } else source.toString().toInt().toString()
        }
    }


}
