/*
 * Builds the store detail header: it inflates one layout holding a notice row, a
 * full-discount/full-subtract row and a horizontal coupon list, then shows each part only when its
 * setter gets usable data. Callers push data through setNoticeData, setFullDiscountData and
 * setCouponData. notifyCouponData re-sorts the coupons so that received ones go last. The module
 * and coupon sources are only stored here and are passed to StoreCouponListSheet when a coupon is
 * tapped. Tapping a coupon needs a logged-in user, and a successful grab in the sheet is posted on
 * the default EventBus.
 */
package com.sydato.app.biz.store.ui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.api.service.BizLoginService
import com.sydato.app.biz.api.service.BizStoreService
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.eventBus.StoreDetailMsg
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreModel
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.ppbase.utils.PPSafeDialogUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import org.greenrobot.eventbus.EventBus

/**
 * 店铺详情头部公告,优惠券领取信息布局
 */
class StoreDetailHeadInfoLayout(context: Context, attrs: AttributeSet?) : PUILinearLayout(context, attrs) {
    private lateinit var mVStoreNotice: View
    /**
     * Container shared by the full-discount row and the coupon list, so either setter can make it
     * visible.
     */
    private lateinit var mVStoreCoupon: View
    private lateinit var mTvNotice: TextView

    private lateinit var mRvCoupon: RecyclerView
    private lateinit var mVStoreFullDiscount: View
    private lateinit var mVFullDiscountPadding: View
    private lateinit var mLlFullDiscount: LinearLayout
    private lateinit var mLlFullSubtract: LinearLayout
    private lateinit var mTvFullDiscountTip: TextView
    private lateinit var mTvFullSubtractTip: TextView

    // 来源
    private var mModuleSource: String? = null
    /**
     * Nullable so the sheet only receives a coupon source after setCouponSource has been called.
     */
    private var mCouponSource: Int? = null

    private var mCouponAdapter: CouponAdapter? = null

    /**
     * Inflation must come before the findViewById calls, and initRecyclerView must run after
     * mRvCoupon is assigned, because reading a lateinit field before then throws.
     */
    init {
        View.inflate(context, R.layout.biz_store_item_detail_head_info_layout, this)
        mVStoreNotice = findViewById(R.id.v_store_notice)
        mVStoreCoupon = findViewById(R.id.v_store_coupon)
        mTvNotice = findViewById(R.id.tv_notice)
        mRvCoupon = findViewById(R.id.rv_coupon)
        mVStoreFullDiscount = findViewById(R.id.v_store_full_discount)
        mVFullDiscountPadding = findViewById(R.id.v_full_discount_padding)
        mLlFullDiscount = findViewById(R.id.ll_full_discount)
        mLlFullSubtract = findViewById(R.id.ll_full_subtract)
        mTvFullDiscountTip = findViewById(R.id.tv_full_discount_tip)
        mTvFullSubtractTip = findViewById(R.id.tv_full_subtract_tip)

        initRecyclerView()
    }


    /**
     * A blank or whitespace-only description changes nothing, so this never hides a notice that is
     * already shown.
     */
    fun setNoticeData(description: String) {
        if (description.isNotBlank()) {
            mVStoreNotice.visibility = View.VISIBLE
            mTvNotice.text = description
        }
    }

    /**
     * Hides the row when both tips are null or empty; otherwise each tip line is toggled on its
     * own. Example: fullDiscountTip "x" with fullSubtractTip null shows the discount line and its
     * padding and hides the subtract line. The early return leaves mVStoreCoupon as it was.
     */
    fun setFullDiscountData(storeId: String, data: StoreModel.StoreDiscountInfo) {
        if (data.fullDiscountTip.isNullOrEmpty() && data.fullSubtractTip.isNullOrEmpty()) {
            mVStoreFullDiscount.visibility = View.GONE
            return
        }
        mVStoreCoupon.visibility = View.VISIBLE
        mVStoreFullDiscount.visibility = View.VISIBLE

        if (!data.fullDiscountTip.isNullOrEmpty()) {
            mLlFullDiscount.visibility = View.VISIBLE
            // The padding view follows the discount line, so it only appears when that line is
            // shown.
            mVFullDiscountPadding.visibility = View.VISIBLE
            mTvFullDiscountTip.text = data.fullDiscountTip
        } else {
            mLlFullDiscount.visibility = View.GONE
            mVFullDiscountPadding.visibility = View.GONE
        }
        if (!data.fullSubtractTip.isNullOrEmpty()) {
            mLlFullSubtract.visibility = View.VISIBLE
            mTvFullSubtractTip.text = data.fullSubtractTip
        } else {
            mLlFullSubtract.visibility = View.GONE
        }

        // Each call replaces the previous listener, so the dialog opens with the storeId from the
        // latest call.
        mVStoreFullDiscount.setOnClickListener {
            BizStoreService.toShowFullDiscountDialog(context, storeId)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }


    }

    /**
     * An empty list leaves the section untouched, and a non-empty list goes to the adapter in its
     * given order, without the received-last sort that notifyCouponData applies.
     */
    fun setCouponData(couponList: ArrayList<StoreCouponModel>) {
        if (couponList.isNotEmpty()) {
            mVStoreCoupon.visibility = View.VISIBLE
            mRvCoupon.visibility = View.VISIBLE

            mCouponAdapter?.setNewData(couponList)
        }
    }

    /**
     * Only stored; it is read when the coupon sheet opens, so it must be set before the tap.
     */
    fun setModuleSource(moduleSource: String?) {
        mModuleSource = moduleSource
    }

    fun setCouponSource(couponSource: Int) {
        mCouponSource = couponSource
    }

    /**
     * 刷新优惠券列表，已领取的排在后面
     */
    fun notifyCouponData(couponData: ArrayList<StoreCouponModel>) {
        // Example: coupons [A received, B not received] are shown as [B, A].
        onSortAndShowCouponList(couponData)
    }

    private fun initRecyclerView() {

        mCouponAdapter = CouponAdapter()
        mRvCoupon.run {
            // Horizontal list, laid out in normal order (not reversed).
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = mCouponAdapter
        }
        mRvCoupon.run {
            isFocusableInTouchMode = false
            requestFocus()
        }
        // Any registered child click opens the sheet with the whole list; the clicked position is
        // ignored.
        mCouponAdapter?.setOnItemChildClickListener { _, _, _ ->
            onShowCouponListSheet()
        }
    }

    /**
     * 点击优惠券时显示底部弹框
     */
    private fun onShowCouponListSheet() {
        // With no logged-in user the login flow starts and the sheet is not shown.
        val user = AccountManager.getInstance().user
        if (user == null) {
            BizLoginService.toLogin(context)
            return
        }
        // The sheet gets the list the adapter currently shows, which includes any order applied by
        // notifyCouponData.
        val couponData = mCouponAdapter?.data as ArrayList<StoreCouponModel>
        val couponListSheet = StoreCouponListSheet(context, couponData)

        couponListSheet.setModuleSource(mModuleSource)
        mCouponSource?.let { couponListSheet.setCouponSource(it) }
        couponListSheet.setOnCouponGetCallback(object : StoreCouponListSheet.OnCouponGetCallback {
            override fun onCouponGetSuccess(couponId: String?) {
                // A null couponId posts nothing; otherwise a TYPE_STORE_GET_COUPON message
                // carrying the id goes to EventBus subscribers.
                if (couponId != null) {
                    EventBus.getDefault().post(StoreDetailMsg(StoreDetailMsg.TYPE_STORE_GET_COUPON, couponId))
                }
            }
        })
        PPSafeDialogUtils.showDialogSafely(couponListSheet)
    }

    /**
     * 让已领取的优惠券排列在未领取的后面
     */
    private fun onSortAndShowCouponList(sourceCouponList: List<StoreCouponModel>?) {
        // Stable split: coupons keep their relative order inside each group, and a null isReceive
        // counts as not received. Example: [A true, B null, C false] becomes [B, C, A]. A null
        // source list gives an empty list.
        val noReceivedCouponList = mutableListOf<StoreCouponModel>()
        val receivedCouponList = mutableListOf<StoreCouponModel>()


        sourceCouponList?.forEach {
            if (it.isReceive == true) {
                receivedCouponList.add(it)
            } else {
                noReceivedCouponList.add(it)
            }
        }

        val sortCouponList = ArrayList<StoreCouponModel>()
        sortCouponList.addAll(noReceivedCouponList)
        sortCouponList.addAll(receivedCouponList)

        mCouponAdapter?.setNewData(sortCouponList)

    }


    /**
     * 优惠券Adapter
     */
    private class CouponAdapter : PPBaseAdapter<StoreCouponModel>(R.layout.biz_store_item_store_coupon_layout) {
        /**
         * cl_container is registered as a child click target, which routes taps to the listener
         * set in initRecyclerView.
         */
        override fun convert(holder: PPBaseViewHolder, item: StoreCouponModel) {
            holder.addOnClickListener(R.id.cl_container)
            holder.getView<TextView>(R.id.tv_discount_conpon_price).text = item.discountAmountText ?: ""
            // Removes every ".00", so "100.00" shows as "100"; a null desc leaves the text empty.
            holder.getView<TextView>(R.id.tv_discount_coupon_condition).text = item.desc?.replace(".00", "")

            val llLeftContainer = holder.getView<LinearLayout>(R.id.ll_left_container)
            val tvReceive = holder.getView<TextView>(R.id.tv_receive)
            // Both branches set the background, the label and the color, so a recycled holder does
            // not keep the state of its previous item.
            if (item.isReceive == true) {
                llLeftContainer.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_999999))
                tvReceive.run {
                    text = "已领"
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_999999))
                }
            } else {
                llLeftContainer.setBackgroundResource(R.drawable.biz_store_bg_gradient_f93288_to_ff7150)
                tvReceive.run {
                    text = "领取"
                    setTextColor(ContextCompat.getColor(mContext, R.color.color_FF4B66))
                }
            }
        }

    }
}
