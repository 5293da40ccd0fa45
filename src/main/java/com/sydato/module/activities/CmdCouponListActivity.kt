/*
 * Screen that lists coupons fetched for a token passed in its Intent and lets the user claim each
 * unclaimed one. initView reads the token, wires the RecyclerView to the adapter, shows the
 * loading state and calls loadData. The callback of loadData switches the multi-state layout to
 * empty on error or on no items, and to content otherwise. For each row the nested adapter shows
 * either a status badge or a claim button. A tap on the button checks login, sends a receive
 * request, and on success marks the item received and rebinds only its row.
 */
package com.sydato.module.activities

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sydato.app.biz.api.service.BizLoginService
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.R
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.model.common.CmdCoupon
import com.sydato.net.ActivityApi
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

class CmdCouponListActivity : PPBaseActivity() {

    companion object {
        private const val KEY_TOKEN = "key_token"
        @JvmStatic
        fun getIntent(context: Context, cmdToken: String?): Intent {
            val intent = Intent(context, CmdCouponListActivity::class.java)
            intent.putExtra(KEY_TOKEN, cmdToken)
            return intent
        }
    }

    private val mRequest = PPRequest()
    private var mCmdToken: String? = null
    private lateinit var mCouponRv: RecyclerView
    private lateinit var mAdapter: CouponListAdapter
    private lateinit var mMultiStatusLayout : PUIMultiStatesLayout
    override fun initView() {
        if (intent.hasExtra(KEY_TOKEN)) {
            mCmdToken = intent.getStringExtra(KEY_TOKEN)
        }
        mAdapter = CouponListAdapter()
        mCouponRv = findViewById(R.id.rv_content)
        mCouponRv.layoutManager = LinearLayoutManager(this)
        mCouponRv.adapter = mAdapter
        mMultiStatusLayout = findViewById(com.galvito.pilaipiwang.R.id.multistatus_layout)
        mMultiStatusLayout.showLoadingLayout()
        // A missing or null token reaches the request as an empty string through the elvis
        // fallback.
        loadData(mCmdToken?:"")
    }

    private fun loadData(tokenId: String) {
        val param = ActivityApi.createCmdCouponListParam(tokenId)
        mRequest.excute(PPParamSet(param)) {
            if (it.hasException()) {
                // Any failure shows the empty layout with no message and leaves the adapter's
                // previous data in place.
                mMultiStatusLayout.showEmptyLayout()
                return@excute
            }

            // The cast is unchecked, and a missing result is passed to setNewData as null. Both
            // null and an empty list end in the empty layout.
            val couponList = it.getData(param.tag) as ArrayList<CmdCoupon>?
            mAdapter.setNewData(couponList)
            if (couponList != null && couponList.size > 0) {
                mMultiStatusLayout.showContentLayout()
            } else {
                mMultiStatusLayout.showEmptyLayout()
            }
        }
    }

    override fun attachLayoutRes(): Int {
        return com.galvito.pilaipiwang.R.layout.activity_command_coupont_list_layout
    }

    private class CouponListAdapter : PPBaseAdapter<CmdCoupon>(com.galvito.pilaipiwang.R.layout.item_my_discount_coupon_list) {

        override fun convert(helper: PPBaseViewHolder, item: CmdCoupon?) {
            val couponPriceTv = helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_discount_conpon_price)
            val rightOperateContainer = helper.getView<View>(com.galvito.pilaipiwang.R.id.ll_right_operate_container)
            val rightOperate = helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_right_operate)
            val statImg = helper.getView<ImageView>(com.galvito.pilaipiwang.R.id.iv_coupon_status)
            val couponConditionTv = helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_discount_conpon_codition)
            val couponTypeTv = helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_coupon_type)
            val couponDescTv = helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_coupon_desc)
            val couponTimeRangeTv = helper.getView<TextView>(com.galvito.pilaipiwang.R.id.tv_discount_time_rang)
            couponTypeTv.text = item?.couponTypeString
            couponDescTv.text = item?.couponTypeDesc
            couponConditionTv.text = item?.conditionString
            couponTimeRangeTv.text = item?.useEffectiveTime
            // A null item or amount falls back to "0", giving ¥0, while an amount of 15 gives ¥15.
            val couponPriceStr = String.format("%s%s", "¥", item?.discountAmount?:"0")
            couponPriceTv.text = couponPriceStr

            // Branch order decides ties: status 6 is checked before receiveStatus 1. An item with
            // both values shows the status-6 badge, and only items matching neither get the claim
            // button.
            when {
                item?.couponStatus == 6 -> {
                    rightOperateContainer.visibility = View.GONE
                    statImg.setImageResource(com.sydato.app.biz.im.R.drawable.ic_my_discount_coupon_status_received_out)
                    statImg.visibility = View.VISIBLE
                }
                item?.receiveStatus == 1 -> {
                    rightOperateContainer.visibility = View.GONE
                    statImg.setImageResource(com.galvito.pilaipiwang.R.drawable.ic_my_discount_coupon_status_received)
                    statImg.visibility = View.VISIBLE
                }
                else -> {
                    // Rows are recycled, so every branch sets both visibilities. Without that, a
                    // reused row could keep the previous item's badge or button.
                    rightOperateContainer.visibility = View.VISIBLE
                    statImg.visibility = View.GONE
                    // The newlines stack the label one character per line. String.format with no
                    // arguments returns the text unchanged.
                    val rightOperateText = String.format("立\n即\n领\n取")
                    rightOperate.text = rightOperateText
                    // The listener is set again on each bind, so it captures the current item
                    // rather than one from an earlier binding of this row.
                    rightOperate.setOnClickListener {
                        item?.apply {
                            getCoupon(this, helper)
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(it)
                    }
                }
            }
        }

        private fun getCoupon(item: CmdCoupon, helper: PPBaseViewHolder) {
            // A logged-out user is sent to login and no request is made, so the tap has to be
            // repeated afterwards.
            if (!AccountManager.getInstance().isLogin) {
                BizLoginService.toLogin(mContext)
                return
            }

            val param = ActivityApi.createReceiveCouponParam(item.tokenId, item.couponId)
            PPRequest().excute(PPParamSet(param)) {
                if (it.hasException()) {
                    PPToast.show(it.headExceptionMsg)
                    return@excute
                }

                PPToast.show("领取成功")
                // Changing the item makes the next bind take the receiveStatus 1 branch, which
                // swaps the button for the received badge.
                item.receiveStatus = 1
                // The row is found by identity after the response, because the list may have
                // changed while the request ran. A result of -1 means the item is gone, and
                // nothing is refreshed.
                val position = data.indexOfFirst { it === item }
                if (position >= 0) {
                    // Adding headerLayoutCount turns a data index into an adapter position. For
                    // example, data index 2 with one header refreshes position 3.
                    notifyItemChanged(position + headerLayoutCount)
                }
            }
        }
    }
}
