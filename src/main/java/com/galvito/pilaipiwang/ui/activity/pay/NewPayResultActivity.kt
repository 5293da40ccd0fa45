/*
 * Shows the result screen after a payment and picks one of four layouts depending on whether a
 * lottery URL was passed in and whether the backend returns a store coupon for the paid orders.
 * initView reads the intent extras into fields first. For the increment pay type it goes straight
 * to showPayResult with no coupon; otherwise loadInit fetches coupons and then calls
 * showPayResult. The click listeners route to the order list, the home page, the live room or the
 * lottery page. Every exit goes through the overridden finish, which also closes the cart and pay
 * screens. A broadcast receiver registered in initView and removed in onDestroy reacts to WeChat
 * binding finishing.
 */
package com.galvito.pilaipiwang.ui.activity.pay

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import butterknife.BindView
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.callback.NavigationCallback
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.model.coupon.OrderPayCoupon
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.ui.MainActivity
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity
import com.galvito.pilaipiwang.ui.activity.increment.IncrementPayActivity
import com.galvito.pilaipiwang.ui.activity.live.LiveRoomWatchActivity
import com.galvito.pilaipiwang.ui.activity.seller.SalesOrderActivity
import com.galvito.pilaipiwang.ui.activity.shopcar.PayActivity
import com.galvito.pilaipiwang.ui.activity.shopcar.ShopCartActivity
import com.galvito.pilaipiwang.util.sensorsdata.ModuleSourceHelper
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.WechatSubscribeManager
import com.sydato.app.bundle.base.ui.core.PPBaseActivity
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import java.io.Serializable

/**
 * Needed for the unchecked cast of the untyped response data to ArrayList<OrderPayCoupon> in
 * loadInit.
 */
@Suppress("UNCHECKED_CAST")
class NewPayResultActivity : PPBaseActivity() {

    companion object {
        private const val KEY_PAY_ORDERIDS = "key_pay_orderids"
        private const val KEY_ACTIVITY_LOTTERY_URL = "key_activity_lottery_url"
        private const val KEY_PAY_TYPE = "KEY_PAY_TYPE"
        /**
         * Public so callers can pass it to the payType factory below; initView and showPayResult
         * compare mPayType against it.
         */
        const val KEY_PAY_TYPE_INCREMENT = "KEY_PAY_INCREMENT"


        /**
         * JvmOverloads gives Java callers a two-argument form with no lottery URL.
         */
        @JvmStatic
        @JvmOverloads
        fun getIntent(
            context: Context,
            orderIds: ArrayList<String>?,
            lotteryUrl: String? = null
        ): Intent =
            Intent(context, NewPayResultActivity::class.java).apply {
                // The extra is written only when non-null, so initView's hasExtra check leaves
                // mActivityLotteryUrl null and both lottery branches of showPayResult are skipped.
                lotteryUrl?.let {
                    putExtra(KEY_ACTIVITY_LOTTERY_URL, it)
                }

                // A null or empty list writes no extra, so loadInit sends the request without an
                // orderIdList parameter.
                if (!orderIds.isNullOrEmpty()) {
                    putExtra(KEY_PAY_ORDERIDS, orderIds as Serializable)
                }
            }

        /**
         * Sets only the pay type, so the screen has no order ids and no lottery URL; with
         * KEY_PAY_TYPE_INCREMENT this leads to the default layout without any network call.
         */
        @JvmStatic
        fun getIntent(context: Context, payType: String): Intent = Intent(context, NewPayResultActivity::class.java).apply {
            putExtra(KEY_PAY_TYPE, payType)
        }
    }


    private var mPayOrderIds: ArrayList<String>? = null
    private var mActivityLotteryUrl: String? = null
    /**
     * Empty unless KEY_PAY_TYPE is passed, so it never equals KEY_PAY_TYPE_INCREMENT by default.
     */
    private var mPayType = ""

    @BindView(R.id.multistatus_layout)
    lateinit var mMultiStatusLayout: PUIMultiStatesLayout

    @BindView(R.id.v_status_bar)
    lateinit var mStatusBarV: View

    @BindView(R.id.ll_default_pay_result_container)
    lateinit var mDefaultPayResultContainer: View

    @BindView(R.id.ll_single_lottery_container)
    lateinit var mSingleLotteryContainer: View

    @BindView(R.id.ll_single_coupon_container)
    lateinit var mSingleCouponContainer: View

    @BindView(R.id.ll_coupon_lottery_container)
    lateinit var mCouponAndLotterContainer: View

    @BindView(R.id.tv_submit01)
    lateinit var mSubmit01Tv: TextView

    @BindView(R.id.tv_submit02)
    lateinit var mSubmit02Tv: TextView

    @BindView(R.id.tv_pay_success_hint)
    lateinit var mGoodsPaySuccessHintTv: TextView

    /**
     * One request object per screen, shared by loadInit and the cancel in onDestroy.
     */
    private val mRequest = PPRequest()

    private val mWxBindSuccessCast = WxBindSuccessCast()


    /**
     * Extras must be read before the branch below, because showPayResult and the listeners read
     * these fields.
     */
    override fun initView() {
        if (intent.hasExtra(KEY_ACTIVITY_LOTTERY_URL)) {
            mActivityLotteryUrl = intent.getStringExtra(KEY_ACTIVITY_LOTTERY_URL)
        }

        if (intent.hasExtra(KEY_PAY_ORDERIDS)) {
            mPayOrderIds = intent.getStringArrayListExtra(KEY_PAY_ORDERIDS)
        }

        if (intent.hasExtra(KEY_PAY_TYPE)) {
            mPayType = intent.getStringExtra(KEY_PAY_TYPE) ?: ""
        }

        setImmersionBar()

        // The increment flow skips the coupon request and renders at once with no coupon.
        if (mPayType == KEY_PAY_TYPE_INCREMENT) {
            showPayResult(null)
        } else {
            loadInit()
        }

        // The subscribe prompt is shown only to users who are not yet subscribed buyers.
        if(!WechatSubscribeManager.getInstance().isSubscribeBuyer()){
            findViewById<PUILinearLayout>(R.id.ll_wechat_subscribe).visibility = View.VISIBLE
            findViewById<PUIRoundTextView>(R.id.btn_wechat_subscribe).setOnClickListener {
                // When checkIsBanWechat is true, it opens the link directly. Otherwise it sets
                // needToMiniWx and starts binding, and the link is opened later by
                // WxBindSuccessCast when the binding broadcast arrives.
                if(WechatSubscribeManager.getInstance().checkIsBanWechat()){
                    WechatSubscribeManager.getInstance().jumpToLink(this@NewPayResultActivity,false)
                }else{
                    WechatSubscribeManager.getInstance().needToMiniWx = true
                    WechatSubscribeManager.getInstance().bindWechat()
                }
            }
        }
        // Registered on every launch, whether or not the prompt is shown, which matches the
        // unconditional unregister in onDestroy.
        registerReceiver(mWxBindSuccessCast, IntentFilter("com.sydato.app.bundle.account.to.mini_wx"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the coupon request if it is still pending when the screen goes away.
        mRequest.cancel()
        unregisterReceiver(mWxBindSuccessCast)
    }

    private fun loadInit() {
        // The loading state stays up until the response callback switches to the content layout.
        mMultiStatusLayout.showLoadingLayout()

        val param = PPParamSet.JavaParam(
            JavaUrl.ACTIVITY_MARKET_ORDER_PAY_STORE_COUPON,
            object : TypeToken<ArrayList<OrderPayCoupon?>?>() {}.type
        )
        mPayOrderIds?.let {
            param.put("orderIdList", it)
        }

        // The callback always shows content first and then renders, with no coupon when the list
        // is null or empty.
        mRequest.excute(
            PPParamSet(param)
        ) { response: PPResponse ->
            mMultiStatusLayout.showContentLayout()

            val couponList =
                response.getData(JavaUrl.ACTIVITY_MARKET_ORDER_PAY_STORE_COUPON) as ArrayList<OrderPayCoupon>?
            if (!couponList.isNullOrEmpty()) {
                // Only the first coupon is shown; any further entries are ignored.
                showPayResult(couponList[0])
            } else {
                showPayResult(null)
            }
        }
    }

    /**
     * The branch is chosen by lottery URL presence and coupon presence. Both present gives the
     * combined container, URL only gives the lottery container, coupon only gives the coupon
     * container, and neither gives the default container.
     */
    private fun showPayResult(coupon: OrderPayCoupon?) {
        // The live-room flag is read once here for the button labels; the back listener reads it
        // again at click time.
        LiveRoomWatchActivity.sIsLiveRoomPlaying.let { isLiveRoomPlaying ->
            if (mActivityLotteryUrl != null && coupon != null) {
                // In the combined layout, order and lottery actions live inside the container, so
                // only the second bottom button stays visible.
                mCouponAndLotterContainer.visibility = View.VISIBLE
                mSubmit01Tv.visibility = View.GONE
                mSubmit02Tv.visibility = View.VISIBLE
                mSubmit02Tv.text = if (isLiveRoomPlaying) "返回直播间" else "返回首页"
                mSubmit02Tv.setOnClickListener(mOnBackToMainOrLiveRoomClickListener)

                val couponDescTV =
                    mCouponAndLotterContainer.findViewById<PUISpanTextView>(R.id.tv_lottery_and_coupon_coupon_desc)
                val storeName = (coupon.storeName ?: "")
                val couponText = coupon.couponAmountText ?: ""
                couponDescTV.text = "店铺“%s”优惠券".format(storeName)
                // The offset is the index just past the closing quote. For example, storeName
                // "ABC" gives text 店铺“ABC”优惠券, and offset 4 + 3 = 7 falls on the first character
                // after ”.
                couponDescTV.setSpan(
                    couponText,
                    ContextCompat.getColor(this, R.color.color_FF2727),
                    4 + storeName.length
                )

                mCouponAndLotterContainer.findViewById<View>(R.id.tv_lottery_and_coupon_check_order)
                    .setOnClickListener(mOnCheckOrderListener)
                mCouponAndLotterContainer.findViewById<View>(R.id.tv_lottery_and_coupon_goto_lottery)
                    .setOnClickListener(mOnLotteryClickListener)
            } else if (mActivityLotteryUrl != null) {
                mSingleLotteryContainer.visibility = View.VISIBLE
                mSubmit01Tv.visibility = View.VISIBLE
                mSubmit02Tv.visibility = View.VISIBLE
                mSubmit01Tv.text = "查看订单"
                mSubmit01Tv.setOnClickListener(mOnCheckOrderListener)
                mSubmit02Tv.text = "去抽奖"
                mSubmit02Tv.setOnClickListener(mOnLotteryClickListener)
            } else if (coupon != null) {
                mSingleCouponContainer.visibility = View.VISIBLE
                mSubmit01Tv.visibility = View.VISIBLE
                mSubmit02Tv.visibility = View.VISIBLE
                mSubmit01Tv.text = "查看订单"
                mSubmit01Tv.setOnClickListener(mOnCheckOrderListener)
                mSubmit02Tv.text = if (isLiveRoomPlaying) "返回直播间" else "返回首页"
                mSubmit02Tv.setOnClickListener(mOnBackToMainOrLiveRoomClickListener)

                val couponDescTV =
                    mSingleCouponContainer.findViewById<PUISpanTextView>(R.id.tv_single_coupon_coupon_desc)
                val storeName = (coupon.storeName ?: "")
                val couponText = coupon.couponAmountText ?: ""
                couponDescTV.text = "店铺“%s”优惠券".format(storeName)
                couponDescTV.setSpan(
                    couponText,
                    ContextCompat.getColor(this, R.color.color_FF2727),
                    4 + storeName.length
                )


            } else {
                //正常下单页面就可以

                mDefaultPayResultContainer.visibility = View.VISIBLE
                mSubmit01Tv.visibility = View.VISIBLE
                mSubmit02Tv.visibility = View.VISIBLE

                // The increment flow hides the first button and the goods success hint, leaving
                // only the back button.
                if (mPayType == KEY_PAY_TYPE_INCREMENT) {
                    mSubmit01Tv.text = "查看套餐"
                    mSubmit01Tv.setOnClickListener(mGotoIncrementListener)
                    mSubmit01Tv.visibility = View.GONE
                    mGoodsPaySuccessHintTv.visibility = View.GONE
                    mSubmit01Tv.visibility = View.GONE
                } else {
                    mSubmit01Tv.text = "查看订单"
                    mSubmit01Tv.setOnClickListener(mOnCheckOrderListener)
                }

                mSubmit02Tv.text = if (isLiveRoomPlaying) "返回直播间" else "返回首页"
                mSubmit02Tv.setOnClickListener(mOnBackToMainOrLiveRoomClickListener)
            }
        }
    }


    /*      ---------------------------------------------------------
     *      Listener
     *      ---------------------------------------------------------
     */

    private val mOnCheckOrderListener = View.OnClickListener {
        // Resets the current pay type to -1 before routing to the main screen's order list through
        // page_type 7 and toOrderList.
        AccountManager.getInstance().setCurrentPayType(-1)
        PRouter.build("/shop/mainActivity")
            .withInt("page_type", 7)
            .withBoolean("toOrderList", true)
            .navigation(this, object : NavigationCallback {
                override fun onFound(postcard: Postcard?) {}
                override fun onLost(postcard: Postcard?) {}
                override fun onArrival(postcard: Postcard?) {}
                override fun onInterrupt(postcard: Postcard?) {}
            })
    }

    /**
     * Closes the increment pay screen and its dialog, then leaves through the overridden finish.
     */
    private val mGotoIncrementListener = View.OnClickListener {
        IncrementPayActivity.closeAcitivity(this)
        IncrementPayActivity.closeDialog(this)
        finish()
    }

    private val mOnBackToMainOrLiveRoomClickListener = View.OnClickListener {
        // While a live room is playing, it closes the cart and finishes, which goes back toward
        // the live room. Otherwise it starts MainActivity with CLEAR_TOP and page_type 0.
        if (LiveRoomWatchActivity.sIsLiveRoomPlaying) {
            ShopCartActivity.closeAcitivity(this)
            finish()
        } else {
            val intent = Intent(this, MainActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.putExtra("page_type", 0)
            startActivity(intent)
            finish()
        }
    }

    private val mOnLotteryClickListener = View.OnClickListener {
        // Does nothing for a null or blank URL. Otherwise it records the module source and opens
        // the lottery page before finishing.
        if (!mActivityLotteryUrl.isNullOrBlank()) {
            ModuleSourceHelper.getInstance().moduleSource = "支付成功页"
            startActivity(ActivityDetailActivity.getIntent(this, mActivityLotteryUrl))
            finish()
        }
    }


    /*      ---------------------------------------------------------
      *     状态栏相关
      *     ---------------------------------------------------------
      */


    /**
     * 设置沉浸式状态栏
     */
    private fun setImmersionBar() {
        // Builds the bar only once per screen, tagging it with TAG so later calls reuse the same
        // configuration through getTag.
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                .transparentStatusBar()
                .statusBarView(mStatusBarV)
                .addTag(TAG)
        }
        if (mImmersionBar!!.getTag(TAG) != null) {
            mImmersionBar!!.getTag(TAG).init()
        }
    }

    /*      ---------------------------------------------------------
      *     重写一些方法
      *     ---------------------------------------------------------
      */

    override fun finish() {
        // Every exit path, including all the listeners above, closes the cart and pay screens and
        // refreshes the sales order list before the activity really finishes.
        ShopCartActivity.closeAcitivity(this)
        PayActivity.closeAcitivity(this)
        SalesOrderActivity.refreshDatas(this)
        super.finish()
    }

    override fun attachLayoutRes(): Int = R.layout.activity_new_pay_result


    /**
     * On the binding broadcast it opens the subscribe link with the receiving context, which
     * completes the flow started by the subscribe button.
     */
    private class WxBindSuccessCast : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            WechatSubscribeManager.getInstance().jumpToLink(context,false)
        }
    }
}
