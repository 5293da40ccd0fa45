/*
 * Bottom sheet listing a store's coupons alongside its free-shipping notice and its mixed-batch
 * purchase minimum. The constructor decides which of the three sections to show from its
 * arguments: coupons when the list is non-empty, shipping when the words are non-empty, and
 * mixed-batch when the count is positive. Each unclaimed coupon row has a claim button that sends
 * a login-gated request through a shared PPRequest, using the coupon source set by
 * setCouponSource. On success the row flips to the claimed state and the optional callback
 * receives the coupon id.
 */
package com.sydato.app.biz.store.ui

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sydato.app.biz.api.service.BizLoginService
import com.sydato.app.biz.store.R
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.module.storeDetail.model.StoreFreeShippingModel
import com.sydato.app.biz.store.net.CouponApi
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.utils.DateUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.util.Date

class StoreCouponListSheet(context: Context, couponList: List<StoreCouponModel>?, storeFreeShippingModel: StoreFreeShippingModel? = null, mixBuyNum: Int = 0) : PPDialog(context, R.layout.biz_store_dialog_store_coupon_list_layout, true) {

    private val mCouponContainer = findViewById<View>(R.id.ll_store_coupon_list_container)
    private val mContentRv = findViewById<RecyclerView>(R.id.rv_content)
    private var mAdapter: CouponAdapter? = null
    /**
     * One request object is shared by all claim buttons in the list.
     */
    private var mPPRequest = PPRequest()

    private val mExpressDiscountContainer =  findViewById<View>(R.id.ll_store_express_discount_container)
    private val mExpressDiscountTv =  findViewById<TextView>(R.id.tv_store_express_discount)
    private val mExpressDiscountTimeTv =  findViewById<TextView>(R.id.tv_store_express_discount_time)


    private val mMixBuyContainer = findViewById<View>(R.id.ll_store_mixbuy_container)
    private val mMixBuyTv = findViewById<TextView>(R.id.tv_store_mixbuy_details)

    private var mOnCouponGetCallback: OnCouponGetCallback? = null


    private var mModuleSource : String? = null

    interface OnCouponGetCallback {

        fun onCouponGetSuccess(couponId: String?)
    }

    fun setOnCouponGetCallback(l: OnCouponGetCallback?) {
        mOnCouponGetCallback = l
    }

    fun setModuleSource(moduleSource: String?){
        this.mModuleSource = moduleSource
    }


    /**
     * Null until setCouponSource runs; it is read at tap time, so a value set after construction
     * still reaches later claim requests.
     */
    private var mCouponSource : Int? = null

    fun setCouponSource(couponSource: Int){
        this.mCouponSource = couponSource
    }

    init {
        // An empty or null list hides the whole coupon section, and no adapter is created.
        mCouponContainer.visibility = if (couponList.isNullOrEmpty()) View.GONE else View.VISIBLE
        if (!couponList.isNullOrEmpty()){
            mAdapter = CouponAdapter()
            mContentRv.layoutManager = LinearLayoutManager(this.context)
            mContentRv.adapter = mAdapter
            mAdapter?.setNewData(couponList)
        }
        val freeShippingWords = storeFreeShippingModel?.freeShippingWords
        mExpressDiscountContainer.visibility = if (freeShippingWords.isNullOrEmpty()) View.GONE else  View.VISIBLE
        if (!freeShippingWords.isNullOrEmpty()){
            mExpressDiscountTv.text = freeShippingWords
            // Builds the validity text as start only, end only, or start~end; for example, two
            // positive stamps give yyyy.MM.dd HH:mm:ss~yyyy.MM.dd HH:mm:ss. A stamp of zero or
            // less is left out.
            val sb = StringBuilder()
            val endTime = storeFreeShippingModel?.endTime
            val startTime = storeFreeShippingModel?.startTime
            if (startTime!! > 0){
                sb.append(DateUtils.stampToString(startTime, "yyyy.MM.dd HH:mm:ss"))
            }
            if (endTime!! > 0){
                val stampToDate = DateUtils.stampToString(endTime, "yyyy.MM.dd HH:mm:ss")
                // The separator is added only when a start time was written first.
                if (sb.isNotEmpty()){
                    sb.append("~")
                }
                sb.append(stampToDate)
            }

            mExpressDiscountTimeTv.text = if (sb.isEmpty()) "" else sb.toString()
        }

        // Zero or a negative count hides the mixed-batch line; for example, a count of 3 puts 3 in
        // place of %s in the text.
        mMixBuyContainer.visibility = if (mixBuyNum > 0) View.VISIBLE else View.GONE
        if(mixBuyNum > 0){
            val str = String.format("店铺设置%s件可混批采购", mixBuyNum.toString())
            mMixBuyTv.text = str

        }
    }

    /**
     * Binds one coupon row; the adapter only exists when the list had entries.
     */
    private inner class CouponAdapter : PPBaseAdapter<StoreCouponModel>(R.layout.item_my_discount_coupon_list) {
        override fun convert(holder: PPBaseViewHolder, item: StoreCouponModel) {
            holder.getView<TextView>(R.id.tv_discount_conpon_price).text = item.discountAmountText ?: ""
            // Strips .00 from the condition text, so an amount written 100.00 becomes 100.
            holder.getView<TextView>(R.id.tv_discount_conpon_codition).text = item.desc?.replace(".00","")
            holder.getView<TextView>(R.id.tv_coupon_type).text = item.couponTypeSecondReason ?: ""
            holder.getView<TextView>(R.id.tv_coupon_desc).text = item.couponTypeSecondDesc ?: ""

            val start = if (item.startTime != null) DateUtils.dateToString (
                Date(item.startTime!!),
                "yyyy.MM.dd HH:mm:ss"
            ) else null
            val end = if (item.endTime != null) DateUtils.dateToString(
                Date(
                    item.endTime!!
                ),
                "yyyy.MM.dd HH:mm:ss"
            ) else null
            // The range text appears only when both start and end are known; otherwise the line is
            // blank.
            val timeRangeStr = if (start.isNullOrEmpty() || end.isNullOrEmpty()) "" else String.format("%s~%s", start, end)

            holder.getView<TextView>(R.id.tv_discount_time_rang).text = timeRangeStr
            val operateContainer = holder.getView<View>(R.id.ll_right_operate_container)
            val operateTv = holder.getView<TextView>(R.id.tv_right_operate)
            val statusIv = holder.getView<ImageView>(R.id.iv_coupon_status)
            // Claimed coupons hide the claim button and show a faded claimed badge, while
            // unclaimed ones show the button and hide the badge, so recycled rows are reset in
            // both directions.
            if (item.isReceive == true) {
                operateContainer.visibility = View.GONE
                statusIv.apply {
                    setImageResource(R.drawable.ic_my_discount_coupon_status_received_gray)
                    alpha = 0.3F
                    visibility = View.VISIBLE
                }
            } else {
                operateContainer.visibility = View.VISIBLE
                statusIv.visibility = View.GONE

                operateTv.text = String.format("立\n即\n领\n取")
                operateTv.setOnClickListener {
                    if (item.couponType == "5") {

                    }
                    val context = this@StoreCouponListSheet.context
                    // Logged-out users are sent to login and no request is made; the click is
                    // still recorded for analytics.
                    if (context != null) {
                        val instance = AccountManager.getInstance()
                        if (instance.user == null) {
                            BizLoginService.toLogin(context)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                            return@setOnClickListener
                        }
                    }
                    // Claims the coupon by id with the current coupon source; the result callback
                    // handles both the error and the success case.
                    mPPRequest.excute(
                        PPParamSet(
                            CouponApi.create31002(
                                item.couponId,
                                mCouponSource
                            )
                        )
                    ) {
                        if (it.hasException()) {
                            // Failure shows the server's message and leaves the row unclaimed, so
                            // the button stays.
                            PPToast.show(it.headExceptionMsg)
                        } else {
                            PPToast.show("领取成功")
                            // Marks the coupon claimed locally. The header count is added to turn
                            // the item's place in the data into the adapter position, so only this row
                            // redraws.
                            item.isReceive = true
                            // Matches by identity rather than equality, so the exact object bound
                            // to this row is found even if another coupon compares equal.
                            val position = data.indexOfFirst { it === item }
                            if (position >= 0) {
                                notifyItemChanged(position + headerLayoutCount)
                            }
                            if (null != mOnCouponGetCallback) {
                                mOnCouponGetCallback?.onCouponGetSuccess(item.couponId)
                            }
                        }
                    }
                    // Records the click for analytics right after the request is sent, without
                    // waiting for its result.
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
        }
    }
}
