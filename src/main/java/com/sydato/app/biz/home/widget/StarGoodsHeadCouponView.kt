/*
 * Shows a horizontal row of new-user coupons and one action button. The button means "check
 * coupons" when no listed coupon still has isReceive 0, and "receive all" otherwise. The adapter's
 * data list is the shared state that the button, the item clicks and the receive logic all read.
 * setCouponData replaces that list, and setReceiveCouponData marks received ids in place; both
 * then redraw the button through changeCouponBtnState. Requests go out through
 * OnViewClickListener. The container shows only when a user is logged in and the list is
 * non-empty, checked again whenever the view becomes truly visible.
 */
package com.sydato.app.biz.home.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.home.R
import com.sydato.app.biz.home.model.home.CouponModel
import com.sydato.app.biz.home.model.home.NewUserCouponModel
import com.sydato.app.biz.home.module.classify.adapter.NewUserCouponAdapter
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class StarGoodsHeadCouponView
constructor(context: Context, attrs: AttributeSet?) : PUILinearLayout(context, attrs) {

    /**
     * 新用户优惠券
     */
    private var couponList: List<NewUserCouponModel>? = null
    private var mNewUserCouponAdapter: NewUserCouponAdapter? = null
    private var onViewClickListener: OnViewClickListener? = null
    // True means no coupon with isReceive 0 remains, so the button checks instead of receiving;
    // changeCouponBtnState recomputes it from the adapter data.
    private var mIsReceiveAllCoupon: Boolean = true

    private val vCoupon: View
    private val rvNewUserCoupon: RecyclerView
    private val ivCouponBtn: ImageView

    fun setOnViewClickListener(listener: OnViewClickListener?) {
        onViewClickListener = listener
    }

    init {
        View.inflate(context, R.layout.include_star_goods_head_new_user, this)

        vCoupon = findViewById(R.id.cl_new_user_container)
        rvNewUserCoupon = findViewById(R.id.rv_new_user_coupon)
        ivCouponBtn = findViewById(R.id.iv_coupon_btn)

        // This branch is only correct once changeCouponBtnState has run on the latest adapter
        // data.
        ivCouponBtn.setOnClickListener { view ->
            if (mIsReceiveAllCoupon) {
                onViewClickListener?.onCheckCoupon()
            } else {
                onReceiveAllCoupon()
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        initCouponView()
    }

    private fun initCouponView() {
        mNewUserCouponAdapter = NewUserCouponAdapter()

        rvNewUserCoupon.layoutManager = LinearLayoutManager(rvNewUserCoupon.context, LinearLayoutManager.HORIZONTAL, false)
        rvNewUserCoupon.adapter = mNewUserCouponAdapter

        // Only a coupon whose isReceive is exactly 0 sends a request, as a one-element list of its
        // storeId and id as strings; null or 1 does nothing.
        mNewUserCouponAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val dataList = adapter.data
            val couponModel = dataList[position] as NewUserCouponModel
            val isReceive = couponModel.isReceive
            if (isReceive != null && isReceive == 0) {
                val coupons = arrayListOf(CouponModel(couponModel.storeId.toString(), couponModel.id.toString()))
                onViewClickListener?.onReceiveCoupon(coupons)
            }
        }
    }

    interface OnViewClickListener {

        fun onCheckCoupon()

        fun onReceiveCoupon(couponList: List<CouponModel>)

    }

    // For example, logged out with three coupons gives GONE, and logged in with a null or empty
    // list also gives GONE.
    private fun initView() {
        val user = AccountManager.getInstance().user
        if (user != null && !couponList.isNullOrEmpty()) {
            vCoupon.visibility = View.VISIBLE
        } else {
            vCoupon.visibility = View.GONE
        }
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // onVisibilityChanged also fires when an ancestor changes, so the container is rechecked
        // only when every view up to the changed one is visible; login may have changed while it
        // was hidden.
        if (visibility == View.VISIBLE && isViewRealVisibility(changedView)) {
            initView()
        }
    }

    fun setViewAlpha(alpha: Float) {
        vCoupon.alpha = alpha
    }

    fun setCouponData(dataList: List<NewUserCouponModel>?) {
        couponList = dataList
        // changeCouponBtnState reads the adapter's data, so setNewData has to run first.
        mNewUserCouponAdapter?.setNewData(dataList)
        changeCouponBtnState()
        initView()
    }

    // Only input entries with isReceive 1 mark adapter items with the same id; other values never
    // clear a flag. Example: ids 5 and 7 are unreceived, and input [7 with isReceive 1] sets 7 to
    // 1, but the button stays "get" because 5 is still 0.
    fun setReceiveCouponData(dataList: List<NewUserCouponModel>?) {
        if (dataList.isNullOrEmpty()) return
        for (dataItem in dataList) {
            val list = mNewUserCouponAdapter?.data as List<NewUserCouponModel>
            val isReceive = dataItem.isReceive
            if (isReceive != null && isReceive == 1 && list.isNotEmpty()) {
                for (couponData in list) {
                    if (couponData.id == dataItem.id) {
                        couponData.isReceive = 1
                    }
                }
            }
        }
        mNewUserCouponAdapter?.notifyDataSetChanged()
        changeCouponBtnState()
    }

    // Collects every coupon with isReceive 0; if there are none, the listener is still called with
    // an empty list.
    fun onReceiveAllCoupon() {
        val coupons = mutableListOf<CouponModel>()
        val list = mNewUserCouponAdapter?.data as List<NewUserCouponModel>
        if (list.isNotEmpty()) {
            for (i in list.indices) {
                val newUserCoupon = list[i]
                val isReceive = newUserCoupon.isReceive
                if (isReceive != null && isReceive == 0) {
                    coupons.add(CouponModel(list[i].storeId.toString(), list[i].id.toString()))
                }
            }
        }
        onViewClickListener?.onReceiveCoupon(coupons)
    }

    // The scan stops at the first isReceive 0; null counts as received, so [1, null] shows the
    // check icon.
    fun changeCouponBtnState() {
        mIsReceiveAllCoupon = true
        val list = mNewUserCouponAdapter?.data as List<NewUserCouponModel>
        if (list.isNotEmpty()) {
            for (i in list.indices) {
                val newUserCoupon = list[i]
                val isReceive = newUserCoupon.isReceive
                if (isReceive != null && isReceive == 0) {
                    mIsReceiveAllCoupon = false
                    break
                }
            }
        }
        if (mIsReceiveAllCoupon) {
            ivCouponBtn.setImageResource(R.drawable.ic_new_user_coupon_check)
        } else {
            ivCouponBtn.setImageResource(R.drawable.ic_new_user_coupon_get)
        }
    }


    // If changedView is this view, its own visibility decides. Otherwise the walk climbs the
    // ancestors until it reaches changedView or the root, and the first one that is not VISIBLE
    // returns false.
    private fun isViewRealVisibility(changedView: View): Boolean {
        var view: View = this
        if (changedView === view) {
            return view.visibility == View.VISIBLE
        }

        while (true) {
            val parent = view.parent
            if (parent == null || parent === changedView) {
                break
            }
            view = parent as View
            if (view.visibility != View.VISIBLE) {
                return false
            }
        }

        return true
    }

}
