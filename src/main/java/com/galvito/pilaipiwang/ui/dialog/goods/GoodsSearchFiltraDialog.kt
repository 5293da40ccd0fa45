/*
 * Shows a filter panel that slides in from the right at 90% of the screen width. It collects a
 * price range, a minimum wholesale quantity and option chips grouped into sections, and hands them
 * to OnSearchDataListener on confirm. setScreedData deep-copies the caller's sections, so chip
 * toggling edits the copy held by ScreenMainAdapter. Typing a non-empty price clears the chips in
 * configType 5 sections, and selecting a configType 5 chip empties both price fields, so one
 * choice replaces the other. Every dismissal, including cancel and confirm, also cancels mRequest.
 */
package com.galvito.pilaipiwang.ui.dialog.goods

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.R
import com.sydato.app.biz.goods.model.goods.GoodsSearchScreenModel
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.recyclerView.divider.PPGridItemDecoration
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.utils.ArrayUtil
import com.sydato.app.lib.utils.DeviceUtil
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class GoodsSearchFiltraDialog(context: Context) : Dialog (
    context,
    R.style.GoodsCateFilterDialogTheme
),
    View.OnClickListener  {
    private lateinit var mStateLayout: PUIMultiStatesLayout
    private var mScreenAdapter: ScreenMainAdapter? = null
    /**
     * Cancelled in dismiss().
     */
    private val mRequest = PPRequest()
    private var mListener: OnSearchDataListener? = null
    private var mScreenData:ArrayList<GoodsSearchScreenModel>? =null
    private lateinit var mInputNum: EditText
    private lateinit var mRvScreen: RecyclerView
    private lateinit var mHighPrice: EditText
    private lateinit var mLowPrice: EditText
    /**
     * Raw text of the price fields, captured on confirm and passed to onResult as is, possibly
     * empty.
     */
    private var mRangeLowPrice:String?=null
    private var mRangeHighPrice:String?=null

    init {
        // The content view must be set before any findViewById below. initSearchScreen runs last
        // because it needs mRvScreen to be assigned.
        setContentView(R.layout.dialog_search_goods_filtra)
        initDialog()
        // The status bar spacer is only wired up when the dialog is hosted by an Activity.
        if (context is Activity) {
            val statusView = findViewById<View>(R.id.v_status_bar)
            ImmersionBar.with(context, this).statusBarView(statusView).init()
        }
        mInputNum = findViewById(R.id.edit_number)
        mLowPrice = findViewById(R.id.low_price_edit)
        mHighPrice = findViewById(R.id.high_price_edit)
        mRvScreen=findViewById(R.id.rv_search_screen)
        mStateLayout = findViewById(R.id.statesLayout)
        findViewById<View>(R.id.dialog_search_reset).setOnClickListener(this)
        findViewById<View>(R.id.dialog_cancel).setOnClickListener(this)
        findViewById<View>(R.id.dialog_goods_manager_confirm).setOnClickListener(this)
        mLowPrice.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Only non-empty text clears the chips, so emptying the field (reset, cleanPriceScope)
            // leaves chip selections untouched.
            override fun afterTextChanged(s: Editable) {
                if(s.toString().length > 0) {
                    cleanDeliveryTimeData()
                }
            }
        })
        mHighPrice.addTextChangedListener(object :TextWatcher{
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Same rule as the low price field: any non-empty high price clears the configType 5
            // chips.
            override fun afterTextChanged(s: Editable) {
                if(s.toString().length > 0) {
                    cleanDeliveryTimeData()
                }
            }
        })
        initSearchScreen()
    }

    /**
     * 手动输入价格后清空送达时间section
     */
    private fun cleanDeliveryTimeData() {
        // Works on the adapter's copied sections, the same objects later sent to onResult. It
        // refreshes the whole list only when there is at least one section.
        val list = mScreenAdapter?.data

        if (list?.isNotEmpty() == true) {
            list.forEach {item->
                if (item?.configType != null && item.configType == 5) {

                    if(item?.itemList?.isNotEmpty() == true) {
                        item?.itemList?.forEach { list1->
                            list1.isSelect = false
                        }
                    }


                }
            }

            mScreenAdapter?.notifyDataSetChanged()
        }
    }

    override fun dismiss() {
        super.dismiss()
        // The request is cancelled after the window closes, so no pending result arrives for a
        // dismissed dialog.
        mRequest.cancel()
    }

    private fun initDialog() {
        val screenSize = DeviceUtil.getDisplaySize(context)
        // The width is 90% of the display width, e.g. 1080 px gives 972 px. Full height and right
        // gravity pin the panel to the right edge.
        val dialogWindow = this.window!!
        dialogWindow.setWindowAnimations(R.style.GoodsCateFilterDialogAnim)
        dialogWindow.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        dialogWindow.setGravity(Gravity.RIGHT)
        val lp = dialogWindow.attributes
        lp?.apply {
            width = (screenSize.x * 0.9).toInt()
            height=WindowManager.LayoutParams.MATCH_PARENT
        }
        dialogWindow.attributes = lp
    }

    private fun initSearchScreen() {
        mScreenAdapter = ScreenMainAdapter()
        mRvScreen.layoutManager=LinearLayoutManager(mRvScreen.context)
        mRvScreen.adapter=mScreenAdapter
    }

    override fun onClick(v: View) {
        when(v.id){
            R.id.dialog_search_reset->{
                reset()
            }
            R.id.dialog_cancel->dismiss()
            // The listener is only called when both range checks pass. The dialog closes even when
            // no listener is set.
            R.id.dialog_goods_manager_confirm->{
                if(mListener != null) {
                    mRangeLowPrice = mLowPrice?.text.toString()
                    mRangeHighPrice = mHighPrice?.text.toString()
                    // 判断最小值大于最大值
                    var lowNum = 0
                    var highNum = 0
                    if (!TextUtils.isEmpty(mRangeLowPrice) && mRangeLowPrice != null) {
                        lowNum = mRangeLowPrice!!.toInt()
                    }

                    if (!TextUtils.isEmpty(mRangeHighPrice) && mRangeHighPrice != null) {
                        highNum = mRangeHighPrice!!.toInt()
                    }

                    // Both bounds must be non-zero before they are compared. For example, low 50
                    // and high 30, or 50 and 50, show the toast and keep the dialog open. Low
                    // empty and high 30 passes.
                    if (lowNum != 0 && highNum != 0 && lowNum >= highNum) {
                        PPToast.show("最低价不能大于等于最高价")
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        // An early return skips the tracking call at the end of onClick, so it is
                        // called here instead.
                        return
                    }

                    // Catches both fields filled but both parsing to zero, e.g. "0" and "0", which
                    // the check above lets through.
                    if (!TextUtils.isEmpty(mRangeLowPrice) && !TextUtils.isEmpty(mRangeHighPrice)) {
                        if (lowNum == 0 && highNum == 0) {
                            PPToast.show("最低价不能大于等于最高价")
                            SensorsDataAutoTrackHelper.trackViewOnClick(v)
                            return
                        }
                    }

                    // These sections carry the user's isSelect flags, so the listener reads the
                    // chosen chips from them.
                    val data: List<GoodsSearchScreenModel>? = mScreenAdapter?.data
                    mListener?.onResult(
                        data,
                        mRangeLowPrice,
                        mRangeHighPrice,
                        mInputNum.text.toString(),
                        isDefault()
                    );
                }

                dismiss()
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * The adapter is already set up by init, so the copy goes straight to it. mScreenData keeps
     * the caller's original list, and the copy is the one that gets edited.
     */
    fun setScreedData(screedData: ArrayList<GoodsSearchScreenModel>) {
        mScreenData=screedData
        val cpData = ArrayUtil.deepCopy(screedData)
        mScreenAdapter?.setNewData(cpData)
    }

    /**
     * Re-binds every section, and with it each section's chip adapter, from the current isSelect
     * flags.
     */
    fun refreshStatue() {
        mScreenAdapter?.notifyDataSetChanged()
    }

    fun setMinNum(minPrice: String?) {
        // setText fires the price watcher, so a non-empty value clears the configType 5 chips,
        // just like typing would. The cursor is then moved to the end.
        mLowPrice.setText(minPrice)
        if (!minPrice.isNullOrEmpty()) {
            mLowPrice.setSelection(minPrice.length)
        }
    }

    fun setMaxNum(maxPrice: String?) {
        mHighPrice.setText(maxPrice)
        if (!maxPrice.isNullOrEmpty()) {
            mHighPrice.setSelection(maxPrice.length)
        }
    }

    fun setRetailNum(retailNum: String?) {
        // No watcher is attached to this field, so setting it affects no chips.
        mInputNum.setText(retailNum)
        if (!retailNum.isNullOrEmpty()) {
            mInputNum.setSelection(retailNum.length)
        }
    }

    fun setListener(listener: OnSearchDataListener?) {
        mListener = listener
    }



    /**
     * Unlike cleanDeliveryTimeData, this clears chips in every section, not only configType 5. The
     * dialog stays open.
     */
    private fun reset() {
        mLowPrice.setText("")
        mHighPrice.setText("")
        mInputNum.setText("")
        val data: List<GoodsSearchScreenModel>? = mScreenAdapter?.data
        if (data != null && data.isNotEmpty()){
            for (m in data) {
                val itemList=m.itemList
                if (itemList!=null&&itemList.isNotEmpty()){
                    for (list2 in itemList) {
                        list2.isSelect=false
                    }
                }
            }
            mScreenAdapter?.notifyDataSetChanged()
        }
    }
    fun cleanPriceScope() {
        // Setting empty text does not trigger the watchers' chip clearing, so only the price range
        // is removed.
        mLowPrice.setText("")
        mHighPrice.setText("")
    }
    /**
     * Returns true only when all three fields are empty and no chip in any section is selected. It
     * returns false at the first non-empty field, and the labelled break stops both loops at the
     * first selected chip.
     */
    private fun isDefault():Boolean{
        var isDefault = true
        val low_price = mLowPrice?.text.toString()
        val high_price = mHighPrice?.text.toString()
        val min_wholesale = mInputNum.text.toString()
        if (!TextUtils.isEmpty(low_price)) {
            isDefault = false
            return isDefault
        }
        if (!TextUtils.isEmpty(high_price)) {
            isDefault = false
            return isDefault
        }
        if (!TextUtils.isEmpty(min_wholesale)) {
            isDefault = false
            return isDefault
        }
        val data: List<GoodsSearchScreenModel>? = mScreenAdapter?.data
        if (data != null && data.isNotEmpty()){
            LOOP@ for (m in data) {
                val itemList=m.itemList
                if (itemList!=null&&itemList.isNotEmpty()){
                    for (list2 in itemList) {
                        if (list2.isSelect) {
                            isDefault = false
                            break@LOOP
                        }
                    }
                }
            }
        }
        return isDefault
    }

    /**
     * Binds one section per row. Each bind creates a fresh ScreenSubAdapter, so the chip state
     * lives only in the model objects.
     */
    private  inner class ScreenMainAdapter :
        PPBaseAdapter<GoodsSearchScreenModel>(R.layout.item_search_screen_main_layout) {
        override fun convert(helper: PPBaseViewHolder, item: GoodsSearchScreenModel) {
            val rvScreenSub=helper.getView<RecyclerView>(R.id.rv_screen_sub)
            val tvScreenTitle=helper.getView<TextView>(R.id.tv_screen_title)
            val tvScreenMore=helper.getView<TextView>(R.id.tv_more)
            tvScreenTitle.text=item.configName
            val screenSubAdapter=ScreenSubAdapter().apply {
                mMultiSelect= item.multiSelect == true
                configType= item.configType ?: 0
                mAllItems= item.itemList
            }
            // Sections with configType 7 use two columns. All others use three.
            rvScreenSub.layoutManager=GridLayoutManager(mContext,if (item.configType==7) 2 else 3)
            rvScreenSub.adapter=screenSubAdapter
            // Recycled rows keep their decorations, so the spacing is added only the first time a
            // row's grid is bound.
            if (rvScreenSub.itemDecorationCount == 0) {
                val space = DeviceUtil.dipToPx(rvScreenSub.context, 4f)
                rvScreenSub.addItemDecoration(PPGridItemDecoration(rvScreenSub.context,space))
            }
            val itemList=item.itemList
            if (itemList!=null&&itemList.isNotEmpty()){
                // Sections with more than 6 items start collapsed to the first 6. subList is a
                // view of itemList, so toggling a visible chip updates the full list's objects.
                if (itemList.size>6){
                    tvScreenMore.visibility=View.VISIBLE
                    tvScreenMore.text="更多"
                    tvScreenMore.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_gray, 0);
                    screenSubAdapter.setNewData(itemList.subList(0,6))
                    tvScreenMore.setOnClickListener {
                        val subList=screenSubAdapter.data;
                        // 已全部展开时收起为前6项，否则展开全部
                        if ((subList.size == item.itemList?.size)){
                            tvScreenMore.text="更多"
                            tvScreenMore.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_down_gray, 0);
                            screenSubAdapter.setNewData(item.itemList?.subList(0,6))
                        }else{
                            tvScreenMore.text="收起"
                            tvScreenMore.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_up_gray, 0);
                            screenSubAdapter.setNewData(item.itemList)
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }else{
                    tvScreenMore.visibility=View.GONE
                    screenSubAdapter.setNewData(item.itemList)
                }

            }
        }

    }
    /**
     * Its fields must be set before setNewData so the click handler knows the section's select
     * mode, type and full item list.
     */
    private inner class ScreenSubAdapter: PPBaseAdapter<GoodsSearchScreenModel.ScreenSubList>(R.layout.item_search_screnn_sub_layout){
        var mMultiSelect: Boolean = false
        var configType: Int = 0
        /**
         * The full item list of the section. It can hold more items than are shown while the
         * section is collapsed.
         */
        var mAllItems: List<GoodsSearchScreenModel.ScreenSubList>? = null
        override fun convert(helper: PPBaseViewHolder, item: GoodsSearchScreenModel.ScreenSubList) {
            val tvTitle=helper.getView<PUIRoundTextView>(R.id.tv_title)
            tvTitle.text=item.itemName
            if (item.isSelect){
                tvTitle.primaryColor = ContextCompat.getColor(mContext, R.color.color_FFE1D5)
                tvTitle.borderColor = ContextCompat.getColor(mContext, R.color.color_FF682F)
                tvTitle.borderWidth = 1
                tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_FF682F))
            }else{
                tvTitle.primaryColor = ContextCompat.getColor(mContext, R.color.color_F7F7F7);
                tvTitle.borderWidth = 0
                tvTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color_666666))
            }
            tvTitle.setOnClickListener {
                // Single-select: choosing an unselected item clears the others in the section
                // first, hidden ones included. Clicking the selected one only deselects it, so a
                // section can end with nothing selected.
                if (!mMultiSelect) {
                    if(!item.isSelect){
                        (mAllItems ?: data).forEach {
                            it.isSelect=false
                        }
                    }
                }
                item.isSelect=!item.isSelect
                // Only a newly selected configType 5 chip empties the price fields. Deselecting
                // one leaves them as they are.
                if (item.isSelect && configType == 5) {
                    cleanPriceScope()
                }
                // Redraws only this section's grid. Other sections do not change on a chip click.
                notifyDataSetChanged()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }

    }




    /**
     * Receives the section data, raw low and high price text, the wholesale quantity text, and
     * whether every filter is empty (from isDefault).
     */
    interface OnSearchDataListener{
        fun onResult(screenData: List<GoodsSearchScreenModel>?,
                     reageLow: String?,
                     reageHigh: String?,
                     minWholesale: String,
                     isDefult: Boolean);
    }

}
