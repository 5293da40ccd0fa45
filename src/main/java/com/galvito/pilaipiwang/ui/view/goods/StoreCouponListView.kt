/*
 * Shows a store's coupons as one horizontal row whose look is fixed once, at construction, by a
 * styleable integer: styles 0 and 1 use StoreCouponModel adapters, and style 2 uses a plain-string
 * adapter fed by bindCouponTestData. bindCouponData keeps the caller's list and hands the adapter
 * a reordered copy with unreceived coupons first. A tap on the row or on any cell runs the
 * listener from setOnMoreOperateListener if one is set; otherwise it opens StoreCouponListSheet
 * with the adapter's current coupons. When the sheet reports a claimed coupon, the source list is
 * marked and re-sorted, so the row matches the sheet. setModuleSource and setCouponSource must be
 * called before a tap for their values to reach the sheet.
 */
package com.galvito.pilaipiwang.ui.view.goods

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galvito.pilaipiwang.R
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.ui.StoreCouponListSheet
import com.sydato.app.lib.uikit.layout.PUIConstraintLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

/**
 * 店铺优惠券列表View
 */
class StoreCouponListView : FrameLayout {

    /**
     * 优惠券展示样式
     */
    private var mThemeStyle: Int

    /**
     * 主题背景颜色
     */
    private var mThemeBackgroundColor: Int

    /**
     * Assigned only in style 2 and null otherwise, so bindCouponTestData has no effect in styles 0
     * and 1.
     */
    private var mGoodsDetailsCouponAdapter: GoodsDetailsCouponStyleAdapter? = null

    /**
     * Assigned only in styles 0 and 1; in style 2 it stays null, so bindCouponData shows nothing
     * and getCouponData returns null.
     */
    private var mCouponAdapter: CouponAdapter? = null

    /**
     * 点击全部抽屉模块来源
     */
    private var mModuleSource: String? = null

    /**
     * 点击全部抽屉优惠券样式来源
     */
    private var mCouponSource: Int? = null

    /**
     * When non-null, it replaces the default sheet-opening action for both container taps and cell
     * taps.
     */
    private var mMoreClickListener: OnClickListener? = null

    private lateinit var mContentRv: RecyclerView
    private lateinit var mMoreBackgroundTv: PUIRoundTextView
    private lateinit var mMoreBtnLl: View

    /**
     * The list exactly as passed to bindCouponData, in caller order; re-sorting after a claim
     * starts from this list, not from the adapter's reordered copy.
     */
    private var mSourceCouponList: List<StoreCouponModel>? = null

    /**
     * Both shorter constructors delegate to the three-argument one, which does all the setup.
     */
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StoreCouponListView)
        // 样式属性下标：1 为展示样式，0 为主题背景颜色
        mThemeStyle = typedArray.getInteger(1, 0);
        // Falls back to the color_FFFFFF resource when the attribute is not set.
        mThemeBackgroundColor =
            typedArray.getColor(0, ContextCompat.getColor(context, R.color.color_FFFFFF))
        typedArray.recycle()
        // 初始化优惠券Layout
        val couponLayoutContentView = LayoutInflater
            .from(context)
            .inflate(R.layout.include_store_discount_coupon_layout, this,false)
        // The layout is inflated with attachToRoot false and then added here, so these
        // MATCH_PARENT, vertically centered params are the ones that apply.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        layoutParams.gravity = Gravity.CENTER_VERTICAL
        addView(couponLayoutContentView, layoutParams)
        mContentRv = findViewById(R.id.rv_content)
        // Cells are laid out horizontally, but the manager refuses horizontal scrolling, so cells
        // beyond the view's width cannot be reached by swiping.
        mContentRv.layoutManager = DisableHorizontalScrollLinearManager(context)
        // An external listener takes priority, and the sheet opens only when none is set; the
        // click-tracking call runs in both cases.
        findViewById<View>(R.id.ll_content_container).setOnClickListener {
            if (mMoreClickListener != null) {
                mMoreClickListener?.onClick(it)
            } else {
                onShowCouponListSheet()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // The same theme color fills this view and is the secondary color of the more-button
        // background, so the two look continuous.
        setBackgroundColor(mThemeBackgroundColor)
        mMoreBackgroundTv = findViewById(R.id.tv_more_background)
        mMoreBackgroundTv.setSecondaryColor(mThemeBackgroundColor)
        mMoreBtnLl = findViewById(R.id.ll_more_container)
        // Holds whichever adapter the style chose, so a single item-click listener can be attached
        // below; for a style value other than 0, 1 or 2 it stays null, and the list gets no
        // adapter and no cell clicks.
        var baseAdapter: PPBaseAdapter<*>? = null
        when(mThemeStyle) {
            0 -> {
                mMoreBtnLl.visibility = VISIBLE
                mCouponAdapter = StoreDetailsCouponStyleAdapter()
                mContentRv.adapter = mCouponAdapter
                baseAdapter = mCouponAdapter
            }
            1 -> {
                // Style 1 is the only style that hides the more button.
                mMoreBtnLl.visibility = GONE
                mCouponAdapter = LiveRoomCouponStyleAdapter()
                mContentRv.adapter = mCouponAdapter
                baseAdapter = mCouponAdapter
            }
            2 -> {
                mMoreBtnLl.visibility = VISIBLE
                // Style 2 also replaces the more button's label, text color and arrow icon.
                val moreBtnTv = mMoreBtnLl.findViewById<TextView>(R.id.tv_more_operate)
                moreBtnTv.text = "更多"
                moreBtnTv.setTextColor(ContextCompat.getColor(context, R.color.color_FF591B))
                val ivMoreOperate = mMoreBtnLl.findViewById<ImageView>(R.id.iv_more_operate)
                ivMoreOperate.setImageResource(R.drawable.ic_arrow_right_orange)
                mGoodsDetailsCouponAdapter = GoodsDetailsCouponStyleAdapter()
                mContentRv.adapter = mGoodsDetailsCouponAdapter
                baseAdapter = mGoodsDetailsCouponAdapter
            }
        }
        // Cell taps act like container taps; the position is ignored, so tapping any cell opens
        // the sheet for the whole list rather than for one coupon.
        baseAdapter?.setOnItemClickListener { adapter, view, position ->
            if (mMoreClickListener != null) {
                mMoreClickListener?.onClick(view)
            } else {
                onShowCouponListSheet()
            }
        }
    }

    /**
     * 设置点击来源
     */
    fun setModuleSource(moduleSource: String?) {
        mModuleSource = moduleSource
    }

    /**
     * 设置优惠券样式来源
     */
    fun setCouponSource(couponSource: Int) {
        // Stored as nullable so the sheet receives a coupon source only after one has been set
        // here.
        this.mCouponSource = couponSource
    }

    /**
     * Stores the list without changing it and displays a sorted copy; a null list leaves the
     * adapter with an empty list.
     */
    fun bindCouponData(couponList: List<StoreCouponModel>?) {
        mSourceCouponList = couponList
        onSortAndShowCouponList(couponList)
    }

    fun bindCouponTestData(couponTextList: MutableList<String>?) {
        mGoodsDetailsCouponAdapter?.setNewData(couponTextList)
    }

    fun setOnMoreOperateListener(l: OnClickListener?) {
        mMoreClickListener = l
    }

    /**
     * Returns the displayed, sorted list, not the source list.
     */
    private fun getCouponData(): List<StoreCouponModel>? {
        return mCouponAdapter?.data
    }

    private fun onShowCouponListSheet() {
        if (!ButtonClickUtils.isFastDoubleClick()) return
        val couponData = getCouponData()
        // With missing or empty data, no sheet is shown.
        if (couponData.isNullOrEmpty()) return
        val storeCouponListBottomSheet = StoreCouponListSheet(context, getCouponData())
        storeCouponListBottomSheet.setModuleSource(mModuleSource)
        mCouponSource?.let {
            storeCouponListBottomSheet.setCouponSource(it)
        }
        // 领取优惠券成功回调
        storeCouponListBottomSheet.setOnCouponGetCallback(object : StoreCouponListSheet.OnCouponGetCallback {
            // A null id is ignored. Every source coupon whose id matches, duplicates included, is
            // marked received, and the row is then rebuilt from the source list, so the order
            // follows the original bind.
            override fun onCouponGetSuccess(couponId: String?) {
                couponId ?: return
                mSourceCouponList?.forEach {
                    if (it.couponId == couponId) {
                        it.isReceive = true
                    }
                }
                onSortAndShowCouponList(mSourceCouponList)
            }
        })
        PPSafeDialogUtils.showDialogSafely(storeCouponListBottomSheet)
    }

    /**
     * A stable two-bucket partition: for input [A received, B not, C received, D not] the adapter
     * gets [B, D, A, C]. A null isReceive counts as unreceived. A fresh list is built on every
     * call.
     */
    private fun onSortAndShowCouponList(sourceCouponList: List<StoreCouponModel>?) {
        val unCouponList = mutableListOf<StoreCouponModel>()
        val reCouponList = mutableListOf<StoreCouponModel>()
        sourceCouponList?.forEach {
            if(it.isReceive == true) {
                reCouponList.add(it)
            } else{
                unCouponList.add(it)
            }
        }
        val showCouponList = mutableListOf<StoreCouponModel>()
        showCouponList.addAll(unCouponList)
        showCouponList.addAll(reCouponList)
        mCouponAdapter?.setNewData(showCouponList)
    }

    /**
     * 优惠券适配器基类
     */
    private abstract class CouponAdapter(layoutId: Int) : PPBaseAdapter<StoreCouponModel>(layoutId)

    /**
     * 店铺详情优惠券样式适配器
     */
    private class StoreDetailsCouponStyleAdapter :
        CouponAdapter(R.layout.item_coupon_list_view_cell_layout) {

        /**
         * Null text falls back to empty, and the status icon is hidden for received coupons and
         * shown otherwise.
         */
        override fun convert(holder: PPBaseViewHolder, item: StoreCouponModel) {
            // 价格信息
            val discountAmountTv = holder.getView<PUIRoundTextView>(R.id.tv_discount_price)
            discountAmountTv.text = item.discountAmountText ?: ""
            val discountConditionTv = holder.getView<TextView>(R.id.tv_discount_condition)
            discountConditionTv.text = item.desc ?: ""
            holder.setGone(R.id.iv_coupon_status, item.isReceive == true)
        }
    }

    /**
     * 直播间优惠券样式适配器
     */
    private class LiveRoomCouponStyleAdapter : CouponAdapter(R.layout.item_coupon_list_view_cell_style02_layout) {

        /**
         * Both branches below set every color and label, so a recycled holder never keeps the
         * previous coupon's state.
         */
        override fun convert(holder: PPBaseViewHolder, item: StoreCouponModel) {
            // 容器
            val llContainer = holder.getView<PUIConstraintLayout>(R.id.ll_coupon_container)
            val vDivider = holder.getView<View>(R.id.v_divider)
            // 价格信息
            val discountAmountTv = holder.getView<PUIRoundTextView>(R.id.tv_discount_price)
            discountAmountTv.text = item.discountAmountText ?: ""
            // 优惠券描述
            val discountStatusDescTv = holder.getView<TextView>(R.id.tv_discount_status_desc)
            discountStatusDescTv.text = item.desc ?: ""

            val pinkColor = ContextCompat.getColor(mContext, R.color.color_F9325A)
            val blackColor = ContextCompat.getColor(mContext, R.color.color_999999)
            val whiteColor = ContextCompat.getColor(mContext, R.color.color_FFEDEF)
            val greenColor = ContextCompat.getColor(mContext, R.color.color_E1E1E1)
            // Received coupons switch the label, amount text, divider and border to the blackColor
            // and greenColor pair; all others use pinkColor and whiteColor.
            if (item.isReceive == true) {
                discountStatusDescTv.text = String.format("已领")
                discountStatusDescTv.setTextColor(blackColor)
                discountStatusDescTv.setBackgroundColor(greenColor)
                vDivider.setBackgroundColor(greenColor)
                discountAmountTv.setTextColor(blackColor)
                llContainer.setBorderColor(blackColor)
            } else {
                discountStatusDescTv.text = String.format("领")
                discountStatusDescTv.setTextColor(pinkColor)
                discountStatusDescTv.setBackgroundColor(whiteColor)
                vDivider.setBackgroundColor(pinkColor)
                discountAmountTv.setTextColor(pinkColor)
                llContainer.setBorderColor(pinkColor)
            }
        }
    }

    /**
     * 商品详情优惠券样式适配器（测试用）
     */
    private class GoodsDetailsCouponStyleAdapter : PPBaseAdapter<String>(R.layout.item_coupon_list_view_cell_style03_layout) {

        /**
         * Each item is shown as its full text, with no model fields involved.
         */
        override fun convert(holder: PPBaseViewHolder, item: String) {
            val discountContentTv = holder.getView<TextView>(R.id.tv_discount_content)
            discountContentTv.text = item
        }
    }

    /**
     * A horizontal, non-reversed LinearLayoutManager that reports it cannot scroll horizontally,
     * which keeps the row fixed in place.
     */
    private class DisableHorizontalScrollLinearManager(context: Context) : LinearLayoutManager(
        context,
        LinearLayoutManager.HORIZONTAL,
        false
    ) {
        override fun canScrollHorizontally(): Boolean {
            return false
        }
    }
}
