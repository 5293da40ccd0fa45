/*
 * Shows the new-user coupon list, marks the status of each coupon the user already has, and links
 * out to the shop's main screen. initView wires up the list and the buttons, then starts loading
 * under a loading state. The presenter answers through the IView callbacks, which switch the state
 * layout to error, empty or content.
 */
package com.sydato.app.biz.coupon.ui

import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.sydato.app.biz.coupon.R
import com.sydato.app.biz.coupon.contract.NewUserCouponContract
import com.sydato.app.biz.coupon.model.CouponManager
import com.sydato.app.biz.coupon.model.NewUserCouponModel
import com.sydato.app.biz.coupon.ui.adapter.NewUserCouponAdapter
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpActivity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout

class NewUserCouponActivity : PPBaseMvpActivity<NewUserCouponContract.Presenter>(),
    NewUserCouponContract.IView {

    override fun attachPresenter() = NewUserCouponContract.Presenter(this)

    override fun attachLayoutRes(): Int {
        return R.layout.activity_new_user_coupon
    }

    private var mAdapter: NewUserCouponAdapter? = null
    private val tvToGoods by lazy { findViewById<TextView>(R.id.tvToGoods) }
    private val tvToLive by lazy { findViewById<TextView>(R.id.tvToLive) }
    private val tvToBack by lazy { findViewById<TextView>(R.id.tvToBack) }
    private val statesLayout by lazy { findViewById<PUIMultiStatesLayout>(R.id.statesLayout) }
    private val rvCoupon by lazy { findViewById<RecyclerView>(R.id.rvCoupon) }
    override fun initView() {
        initImmersionBar().statusBarColor(R.color.color_FFFFFF).addTag(getTAG()).init()
        initRecyclerView()
        // Both buttons open the same route and differ only in the page-type extra: goods
        // classification (1) or main (0).
        tvToGoods.setOnClickListener {
            ARouter.getInstance()
                .build("/shop/mainActivity")
                .withInt(CouponManager.MAIN_ACTIVITY_PAGE_TYPE, CouponManager.PAGE_TYPE_GOODS_CLASSIFY)
                .navigation()
        }

        tvToLive.setOnClickListener {
            ARouter.getInstance()
                .build("/shop/mainActivity")
                .withInt(CouponManager.MAIN_ACTIVITY_PAGE_TYPE, CouponManager.PAGE_TYPE_MAIN)
                .navigation()
        }

        tvToBack.setOnClickListener {
            finish()
        }

        loadData()

    }

    private fun loadData() {
        // The loading layout stays until one of the three view callbacks replaces it.
        statesLayout.showLoadingLayout()
        mPresenter.loadCouponData()
    }

    private fun initRecyclerView() {
        rvCoupon.layoutManager = LinearLayoutManager(this)
        mAdapter = NewUserCouponAdapter()
        rvCoupon.adapter = mAdapter
    }

    override fun onShowErrorLayout() {
        statesLayout.showErrorLayout()
    }

    override fun onShowEmptyLayout() {
        statesLayout.showEmptyLayout()
    }

    override fun onReceiveCouponSuccess(
        allCouponList: ArrayList<NewUserCouponModel.CouponList>,
        receiveCouponList: ArrayList<NewUserCouponModel.CouponList>?
    ) {
        statesLayout.showContentLayout()
        // Each coupon starts at status "1", and a returned coupon with the same couponId replaces
        // that with its own status, with the first match winning. For example, with all ids A and
        // B and a returned A with status "2", A gets "2" and B keeps "1".
        for (couponList in allCouponList) {
            couponList.status = "1"
            // A null or empty returned list leaves every coupon at "1".
            if (!receiveCouponList.isNullOrEmpty()) {
                for (receiveCoupon in receiveCouponList) {
                    if (receiveCoupon.couponId == couponList.couponId) {
                        couponList.status = receiveCoupon.status
                        break
                    }
                }
            }
        }
        // The adapter gets the full list, changed in place, not the returned one.
        mAdapter?.setNewData(allCouponList)
    }
}
