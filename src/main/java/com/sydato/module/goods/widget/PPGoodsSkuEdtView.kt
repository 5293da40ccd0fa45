/*
 * A FrameLayout widget for choosing quantities across a two-level SKU tree. Top-level items appear
 * as labels in a flow layout, and the selected item's children appear in a RecyclerView, each with
 * a count selector. setNewData sums child stock into each parent, rebuilds the labels, selects the
 * first one and refreshes every label's count badge, then fires a single onSkuChange. A count
 * change travels from the adapter into the child's chooseNum, and notifySkuLabelChooseNumber then
 * re-totals that label's badge. Styling and badge updates find their views through a cache keyed
 * by the parent's skuId.
 */
package com.sydato.module.goods.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.internal.FlowLayout
import com.sydato.app.biz.base.widget.PPCountSelectView
import com.sydato.app.lib.R
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.alpha.PUIAlphaLinearLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.DeviceUtil

class PPGoodsSkuEdtView : FrameLayout {

    private var mOnSkuEditListener: OnSkuEditListener? = null

    private var mStyleTheme: StyleTheme = StyleTheme.DEFAULT

    private var mSkuListData: List<SkuItem>? = null

    /**
     * Maps a top-level skuId to its label views: index 0 is the name view and index 1 is the count
     * badge. It is filled by generateSkuLabelView and cleared on every full rebuild. A duplicate
     * skuId overwrites the earlier entry, so only the last label with that id is reachable.
     */
    private val mFristSkuViewCache = HashMap<String, Array<TextView>>(8)

    /**
     * The top-level item whose children the list is showing. It is null after a rebuild until a
     * label is selected.
     */
    private var mCurrentSkuItem: SkuItem? = null

    fun setOnSkuEditListener(l: OnSkuEditListener?) {
        mOnSkuEditListener = l
    }

    /**
     * Property initializers run before any constructor body, so these values exist when initView
     * calls setStyleTheme. That call then overwrites the normal text, selected and count colours.
     */
    private var mLabelNormalTextColor = ContextCompat.getColor(context, R.color.color_666666)
    private var mLabelNormalBgColor = ContextCompat.getColor(context, R.color.color_F7F7F7)
    private var mLabelDisabledTextColor = ContextCompat.getColor(context, R.color.color_999999)
    private var mLabelDisabledBgColor = ContextCompat.getColor(context, R.color.color_EBEBEB)
    private var mLabelSelectedTextColor = ContextCompat.getColor(context, R.color.color_FF682F)
    private var mLabelSelectedBgColor = ContextCompat.getColor(context, R.color.color_FFF6F2)
    private var mLabelSelectedBorderColor = ContextCompat.getColor(context, R.color.color_FFAE90)
    private var mChooseNumPrimaryColor = ContextCompat.getColor(context, R.color.color_FE994E)
    private var mChooseNumSsecondaryColor = ContextCompat.getColor(context, R.color.color_FF682F)
    private var mChooseNumDisabledPrimaryColor = ContextCompat.getColor(context, R.color.color_AAAAAA)


    /**
     * Only the colour fields change here, so labels that already exist keep their old look until
     * they are restyled or rebuilt. Neither branch touches the normal background or the disabled
     * colours.
     */
    fun setStyleTheme(styleTheme: StyleTheme) {
        when (styleTheme) {
            StyleTheme.LIVE_ROOM -> {
                mLabelNormalTextColor = ContextCompat.getColor(context, R.color.color_333333)
                mLabelSelectedTextColor = ContextCompat.getColor(context, R.color.color_F9325A)
                mLabelSelectedBgColor = ContextCompat.getColor(context, R.color.color_FEF5F7)
                mLabelSelectedBorderColor = ContextCompat.getColor(context, R.color.color_D62E50)
                mChooseNumPrimaryColor = ContextCompat.getColor(context, R.color.color_FF5F91)
                mChooseNumSsecondaryColor = ContextCompat.getColor(context, R.color.color_F9325A)
            }
            else -> {
                mLabelNormalTextColor = ContextCompat.getColor(context, R.color.color_333333)
                mLabelSelectedTextColor = ContextCompat.getColor(context, R.color.color_FF682F)
                mLabelSelectedBgColor = ContextCompat.getColor(context, R.color.color_FFF6F2)
                mLabelSelectedBorderColor = ContextCompat.getColor(context, R.color.color_FF682F)
                mChooseNumPrimaryColor = ContextCompat.getColor(context, R.color.color_FE994E)
                mChooseNumSsecondaryColor = ContextCompat.getColor(context, R.color.color_FF682F)
            }
        }
    }

    //<editor-fold desc="Inflate">

    private lateinit var mFristSkuContainer: FlowLayout

    private lateinit var mSecondSkuRv: RecyclerView

    private var mSkuAdapter: SkuListAdapter? = null

    private lateinit var mMixBuyHintTv: TextView


    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * 初始化
     */
    private fun initView() {
        setStyleTheme(StyleTheme.DEFAULT)
        LayoutInflater.from(context).inflate(com.galvito.pilaipiwang.R.layout.include_goods_sku_edit_view_layout, this, true)
        mFristSkuContainer = findViewById(com.galvito.pilaipiwang.R.id.fl_frist_sku_container)
        mSecondSkuRv = findViewById(com.galvito.pilaipiwang.R.id.rv_second_sku_list)
        mSkuAdapter = SkuListAdapter()
        mSecondSkuRv.adapter = mSkuAdapter
        mSecondSkuRv.layoutManager = LinearLayoutManager(context)
        // Only children of the current item are searched. A match stores the new count and
        // re-totals the parent's badge, and if several children share an id the badge is
        // re-totalled once per match.
        mSkuAdapter!!.setOnSkuValueChangeListener(object : SkuListAdapter.OnSkuValueChangeListener{
            override fun onValueChanged(skuId:String,value: Int) {
                mCurrentSkuItem?.childList?.forEach {
                    if(it.skuId == skuId) {
                        it.chooseNum = value
                        notifySkuLabelChooseNumber(mCurrentSkuItem)
                    }

                }

            }
        })
        mMixBuyHintTv = findViewById(com.galvito.pilaipiwang.R.id.tv_mixbuy_content)
    }
    //</editor-fold>


    //<editor-fold desc="Interface">

    fun setNewData(data: List<SkuItem>?) {
        // The list is kept by reference, and each parent's stockNum is overwritten in place with
        // the sum of its children's stock, with null counted as 0. For example, children with 3,
        // null and 5 give 8. A parent with no childList ends up at 0 and is drawn as out of stock.
        mSkuListData = data
        data?.forEach{
            var totalStockNum = 0
            it.childList?.forEach {
                totalStockNum +=it.stockNum?:0
            }
            it.stockNum = totalStockNum
        }
        // Rebuilds every label and selects the first item if there is one. That selection fires
        // onColorSelected before the onSkuChange below.
        updateData(true, mSkuListData?.getOrNull(0))
        // Suppresses the per-label onSkuChange, so restoring badges for N items emits one callback
        // at the end instead of N.
        mCallbackIntercept = true
        mSkuListData?.forEach {
            notifySkuLabelChooseNumber(it)
        }
        mCallbackIntercept = false
        mOnSkuEditListener?.onSkuChange()
    }

    /**
     * Zero or a negative number hides the hint.
     */
    fun setMixBuyContent(mixBuyNum: Int) {
        if (mixBuyNum > 0)    {
            mMixBuyHintTv.text = String.format("支持%s件混批",mixBuyNum.toString())
            mMixBuyHintTv.visibility = View.VISIBLE
        }
        else {
            mMixBuyHintTv.visibility = View.GONE
        }
    }

    /**
     * Collects child skuId to chosen count across every parent. Empty ids and counts of zero or
     * less are skipped, and a duplicate child id keeps the last value seen.
     */
    fun getSkuEditData(): Map<String, Int> {
        val infoMap = HashMap<String, Int>()
        mSkuListData?.forEach {
            val childList = it.childList ?: return@forEach
            childList.forEach {
                val skuId = it.skuId
                val chooseNum = it.chooseNum ?: 0
                if (skuId.isNotEmpty() && chooseNum > 0) {
                    infoMap[skuId] = chooseNum
                }
            }
        }
        return infoMap
    }
    //</editor-fold>

    /**
     * 内部

     */

    /**
     * 为 true 时不触发 SKU 变化回调
     */
    private var mCallbackIntercept = true

    /**
     * 刷新数据
     */
    private fun updateData(replace: Boolean, targetSkuItem: SkuItem?) {
        // Clearing mCurrentSkuItem makes the id comparison below treat the target as a new
        // selection, so it is always restyled after a rebuild.
        if (replace) {
            mFristSkuContainer.removeAllViews()
            mFristSkuViewCache.clear()
            mCurrentSkuItem = null

            mSkuListData?.forEach {
                val skuView = generateSkuLabelView(it)
                mFristSkuContainer.addView(skuView)
                // The tag carries the data item to the click handler. A click takes the
                // non-replace path, which only switches the selection.
                skuView.tag = it
                skuView.setOnClickListener { view ->
                    updateData(replace = false, targetSkuItem = skuView.tag as SkuItem)
                }
            }
        }
        targetSkuItem?.apply {
            // Clicking the already selected label does nothing. Because the comparison is by
            // skuId, two parents that share an id cannot be switched between.
            if (this.skuId != mCurrentSkuItem?.skuId) {
                mCurrentSkuItem?.apply {
                    // The label being left goes back to the normal or disabled look, chosen by its
                    // aggregated stock being above 0.
                    onUpdateSkuLabelViewStyle(this.skuId, this.stockNum?:0>0, false)
                }

                val skuId = this.skuId
                // The selected look takes priority over stock, so an out-of-stock label can still
                // be selected and its children listed.
                onUpdateSkuLabelViewStyle(skuId, this.stockNum?:0>0, true)

                // 刷新子规格列表 显示
                notifychildSkuListChanged(skuId)

                mCurrentSkuItem = this
                // Fires on every selection change, including the automatic first selection made by
                // setNewData.
                mOnSkuEditListener?.onColorSelected(skuId)
            }
        }
    }


    /**
     * 更新SkuLabel View 外观
     */
    private fun onUpdateSkuLabelViewStyle(skuId: String, isEnabled: Boolean, selected: Boolean) {
        // Ids that have no cached views are ignored.
        if (skuId.isEmpty() || !mFristSkuViewCache.containsKey(skuId)) {
            return
        }
        // Only the name view at index 0 is restyled; the count badge keeps its own colours.
        mFristSkuViewCache[skuId]?.get(0)?.apply {
            // 更新view外观
            if (this is PUIRoundTextView) {
                if (selected) {
                    this.setTextColor(mLabelSelectedTextColor)
                    this.setPrimaryColor(mLabelSelectedBgColor)
                    this.setBorderColor(mLabelSelectedBorderColor)
                } else if (isEnabled) {
                    this.setTextColor(mLabelNormalTextColor)
                    this.setPrimaryColor(mLabelNormalBgColor)
                    this.setBorderColor(mLabelNormalBgColor)
                } else {
                    this.setTextColor(mLabelDisabledTextColor)
                    this.setPrimaryColor(mLabelDisabledBgColor)
                    this.setBorderColor(mLabelDisabledBgColor)
                }
            }
        }
    }


    /**
     * 更新数字显示
     */
    private fun notifySkuLabelChooseNumber(targetLabelItem: SkuItem?) {
        // The badge shows the sum of the children's chooseNum. For example, 60 + 45 = 105 shows
        // "99+", 7 shows "7", and 0 hides the badge with INVISIBLE, which keeps its space in the
        // layout.
        targetLabelItem ?: return
        var currentChooseNum = 0
        targetLabelItem.childList?.forEach {
            currentChooseNum += it.chooseNum ?: 0
        }
        val skuId = targetLabelItem.skuId
        if (mFristSkuViewCache.containsKey(skuId)) {
            mFristSkuViewCache[skuId]?.get(1)?.apply {
                // A disabled badge is the out-of-stock marker set in generateSkuLabelView. This
                // return leaves the whole function, since apply is inline, so the marker text
                // stays and onSkuChange is skipped for that label.
                if (!this.isEnabled) return
                if (currentChooseNum > 99) {
                    this.text = String.format("%d+", 99)
                    this.visibility = View.VISIBLE
                } else if (currentChooseNum > 0) {
                    this.text = currentChooseNum.toString()
                    this.visibility = View.VISIBLE
                } else {
                    this.text = 0.toString()
                    this.visibility = View.INVISIBLE
                }
                this.invalidate()
            }
        }
        // 触发SKU变化回调
        if (!mCallbackIntercept) {
            mOnSkuEditListener?.onSkuChange()
        }
    }

    /**
     * 刷新子规格列表数据
     */
    private fun notifychildSkuListChanged(targetId: String) {
        // Hands the matching parent's children to the adapter. If several parents share the id,
        // the last one wins; if none match, the list keeps its current data.
        mSkuListData?.forEach {
            if (it.skuId == targetId) {
                mSkuAdapter?.setNewData(it.childList)
            }
        }
    }


    /**
     * 产生 sku item
     */
    private fun generateSkuLabelView(skuItem: SkuItem): View {
        // The view is inflated without attaching it, and the caller adds it to the container.
        val resView = LayoutInflater.from(context)
            .inflate(com.galvito.pilaipiwang.R.layout.include_goods_sku_label_cell_layout, mFristSkuContainer, false)

        val skuNameView: PUIRoundTextView = resView.findViewById(com.galvito.pilaipiwang.R.id.tv_sku_label)
        skuNameView.text = skuItem.name
        val countView: PUIRoundTextView = resView.findViewById(com.galvito.pilaipiwang.R.id.tv_count)
        val skuId = skuItem.skuId
        // Registered before styling so that later selection and badge updates can find these
        // views.
        mFristSkuViewCache[skuId] = arrayOf(skuNameView, countView)
        // This is the aggregated stock computed in setNewData.
        val totalStockNum: Int = skuItem.stockNum?:0
        if (totalStockNum > 0) {
            skuNameView.setPrimaryColor(mLabelNormalBgColor)
            skuNameView.setTextColor(mLabelNormalTextColor)
            countView.setPrimaryColor(mChooseNumPrimaryColor)
            countView.setSecondaryColor(mChooseNumSsecondaryColor)
        } else {
            // Out of stock: the badge becomes a permanently visible disabled marker padded 2dp on
            // each side. Its disabled state is what notifySkuLabelChooseNumber checks.
            skuNameView.setPrimaryColor(mLabelDisabledBgColor)
            skuNameView.setTextColor(mLabelDisabledTextColor)
            countView.setPrimaryColor(mChooseNumDisabledPrimaryColor)
            countView.text = "缺货"
            countView.visibility = View.VISIBLE
            val paddingX = DeviceUtil.dipToPx(context, 2f)
            countView.setPadding(paddingX, 0, paddingX, 0)
            countView.isEnabled = false
        }
        return resView
    }

    /**
     * 数据实体
     */
    data class SkuItem(var skuId: String, var name: String, var stockNum: Int? = 0, var chooseNum: Int? = 0, var childList: List<SkuItem>? = null)

    enum class StyleTheme {
        DEFAULT, LIVE_ROOM
    }

    /**
     * 回调
     */
    interface OnSkuEditListener {
        /**
         * Receives the top-level skuId each time the selection changes.
         */
        fun onColorSelected(selectedId:String)
        /**
         * Called after a badge total changes outside setNewData, and once at the end of
         * setNewData.
         */
        fun onSkuChange()
    }

    /**
     * SKU 列表 Adapter
     */
    private class SkuListAdapter : PPBaseAdapter<SkuItem>(com.galvito.pilaipiwang.R.layout.item_goods_sku_edit_second_cell_sku_layout) {

        private var mOnSkuValueChangeListener: OnSkuValueChangeListener? = null

        fun setOnSkuValueChangeListener(l: OnSkuValueChangeListener) {
            mOnSkuValueChangeListener = l
        }

        /**
         * Binds one child row. Rows are recycled, so each listener installed here has to replace
         * the one from the previous bind.
         */
        override fun convert(helper: PPBaseViewHolder, item: SkuItem) {
            val containerView: PUIAlphaLinearLayout = helper.getView(com.galvito.pilaipiwang.R.id.ll_item_container)
            val skuNameView: TextView = helper.getView(com.galvito.pilaipiwang.R.id.tv_sku_name)
            skuNameView.text = item.name
            val stockNumView: TextView = helper.getView(com.galvito.pilaipiwang.R.id.tv_stock_num)
            val countSelectView: PPCountSelectView = helper.getView(com.galvito.pilaipiwang.R.id.count_select_view)
            // A null or zero stock disables input and sets the maximum count to 0.
            val currentSkuStockNum: Int = item.stockNum ?: 0
            if (currentSkuStockNum > 0) {
                stockNumView.text = String.format("库存：%d", currentSkuStockNum)
                countSelectView.setInputEnabled(true)
                countSelectView.setMaxCountValue(currentSkuStockNum)
                containerView.isEnabled = true
            } else {
                stockNumView.text = String.format("缺货")
                countSelectView.setInputEnabled(false)
                countSelectView.setMaxCountValue(0)
                containerView.isEnabled = false
            }
            // The previous watcher is kept in the EditText's tag, so a recycled row removes it
            // before adding a new one. Otherwise watchers capturing another item would keep
            // firing.
            val inputEditText = countSelectView.getInputEditText()
            (inputEditText.tag as? TextWatcher)?.apply {
                inputEditText.removeTextChangedListener(this)
            }
            val textWatcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                // Only shows a toast when the typed number exceeds stock; the text itself is left
                // unchanged here.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val number = s.toString().toIntOrNull() ?: 0
                    if (number > item.stockNum?:0) {
                        PPToast.show("不能超过库存数量")
                    }
                }

                // Text that does not parse as an Int, including empty text, is replaced with "0"
                // and the cursor moves to the end. The re-entrant call then sees "0", which
                // parses, so it does not loop.
                override fun afterTextChanged(s: Editable?) {
                    if (s.toString().toIntOrNull() == null) {
                        inputEditText.setText("0")
                        inputEditText.setSelection(inputEditText.text.length)
                    }
                }
            }
            // When focus is lost, unparsable text becomes "0" and other text is rewritten as the
            // parsed number, so "007" becomes "7". Setting the listener replaces any earlier one,
            // so these do not accumulate.
            inputEditText.setOnFocusChangeListener { v, hasFocus ->
                if (!hasFocus) {
                    val number = inputEditText.text.toString().toIntOrNull()
                    if (number == null) {
                        inputEditText.setText("0")
                        inputEditText.setSelection(1)
                    } else {
                        inputEditText.setText(number.toString())
                    }
                }
            }
            inputEditText.addTextChangedListener(textWatcher)
            inputEditText.tag = textWatcher

            val skuId = item.skuId
            // Captures this bind's child skuId so the parent can locate the child when its count
            // changes.
            countSelectView.setOnValueChangeListener(object : PPCountSelectView.OnValueChangeListener {
                override fun onValueChanged(value: Int) {
                    mOnSkuValueChangeListener?.onValueChanged(skuId,value)
                }
            })
            // Restores the stored count, with null shown as 0.
            countSelectView.setDefaultValue(item.chooseNum ?: 0)
        }

        interface OnSkuValueChangeListener {
            fun onValueChanged(skuId: String,value: Int)
        }
    }
}
