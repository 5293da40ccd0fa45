/*
 * Drives the buyer-side personal center screen. initView binds every view, installs the click
 * handlers and adapters, and then asks BuyerCenterContract.Presenter to load data. The presenter
 * answers through the IView callbacks, such as onShowUserInfo, onShowOrderTabs and
 * onShowExpansionCouponDetail, which fill those views. onResume and onHiddenChanged re-apply the
 * login-dependent state, and most navigation passes checkLoginState first. The switch-role
 * container's Boolean tag is written in onShowUserInfo and read in onClick. A fragment-owned Timer
 * ticks the coupon countdown, and scan results return through onActivityResult into a POST binding
 * request.
 */
package com.sydato.module.buyer.ui

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.lzy.okgo.utils.HttpUtils
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.logic.TCLoginMgr
import com.galvito.pilaipiwang.model.base.ResultData
import com.galvito.pilaipiwang.model.buyer.BuyerIdentifyStatus
import com.galvito.pilaipiwang.model.eventbus.CommentEventMessage
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.model.order.OrderCountModel
import com.galvito.pilaipiwang.model.order.OrderIconModel
import com.galvito.pilaipiwang.net.CacheManager
import com.galvito.pilaipiwang.net.java.JavaUrl
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.MainActivity
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity
import com.galvito.pilaipiwang.ui.activity.arbitration.ArbitrationOrderListActivity
import com.galvito.pilaipiwang.ui.activity.discount.DiscountListActivity
import com.galvito.pilaipiwang.ui.activity.income.MyIncomeActivity
import com.galvito.pilaipiwang.ui.activity.members.MembersActivity
import com.galvito.pilaipiwang.ui.activity.mine.MyFollowStoreActivity
import com.galvito.pilaipiwang.ui.activity.other.HelpAcitvity
import com.galvito.pilaipiwang.ui.activity.shop.ApplyOpenShopActivity
import com.galvito.pilaipiwang.ui.activity.user.UserInfoActivity
import com.galvito.pilaipiwang.ui.activity.user.UserSetingActivity
import com.galvito.pilaipiwang.ui.dialog.agreement.CommentAppDialog
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.ui.fragment.SellerFragment
import com.galvito.pilaipiwang.ui.view.authentication.AuthenticationBannerView
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager
import com.galvito.pilaipiwang.util.catche.SPUtils
import com.galvito.pilaipiwang.util.intent.PPIntentUtil
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.base.constants.Constants
import com.sydato.app.biz.base.dialog.PPTopMessageDialog
import com.sydato.app.biz.base.utils.LiveImageResource
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.account.model.User
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.bundle.base.utils.PPCustomerUserType
import com.sydato.app.bundle.base.utils.PPWxShareUtils
import com.sydato.app.bundle.cache.ImageCacheManager
import com.sydato.app.lib.cache.PPCache
import com.sydato.app.lib.common.PPBuildConfig
import com.sydato.app.lib.common.PPContext
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.mario.loader.Mario
import com.sydato.app.lib.permission.OnPermissionCallback
import com.sydato.app.lib.permission.PPPermission
import com.sydato.app.lib.request.bean.PPResponse
import com.sydato.app.lib.request.core.PPParamSet
import com.sydato.app.lib.request.core.PPRequest
import com.sydato.app.lib.scan.PPScan
import com.sydato.app.lib.toast.PPToast
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.layout.PUILinearLayout
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder
import com.sydato.app.lib.uikit.widget.dialog.PPDialog
import com.sydato.app.lib.uikit.widget.dialog.builder.MessageDialogBuilder
import com.sydato.app.lib.uikit.widget.span.PUISpanTextView
import com.sydato.app.lib.utils.DateUtils
import com.sydato.app.lib.utils.DeviceUtil
import com.sydato.model.activity.ExpansionCouponModel
import com.sydato.model.activity.ExpansionCouponSimpleModel
import com.sydato.module.buyer.control.BuyerCenterContract
import com.sydato.module.buyer.model.UserOrderMsgModel
import com.sydato.module.buyer.model.UserTabModel
import com.sydato.module.factory.consult.model.ConsultVerifyModel
import com.sydato.module.factory.enter.model.FactoryManageInfo
import com.sydato.module.factory.enter.ui.activity.FactoryEnterActivity
import com.sydato.module.factory.enter.ui.activity.PerfectFactoryDataActivity
import com.sydato.module.factory.inquiry.ui.activity.MyInquiryActivity
import com.sydato.module.factory.management.ui.activity.FactoryManageActivity
import com.sydato.module.factory.management.ui.activity.FactoryOrderRecordActivity
import com.sydato.module.saas.cmr.ui.activity.MembersShareActivity
import com.sydato.net.ActivityApi
import com.sydato.ppbase.base.net.ApiURLConfig
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sydato.widget.VerticalFlipView
import com.sydato.widget.textview.CountDownTextView
import java.math.BigDecimal
import java.util.Date
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the contract's view callbacks and one View.OnClickListener, so every plain view
 * registered with setOnClickListener(this) is dispatched by its id inside onClick.
 */
class BuyerCenterFragment : PPBaseMvpFragment<BuyerCenterContract.Presenter>(),
    BuyerCenterContract.IView,
    View.OnClickListener {

    private lateinit var mStatusBarV: View
    private lateinit var mUserNameContainer: View //用户名所在的容器
    private lateinit var mToLoginContainer: View //登录容器
    private lateinit var mSwitchSellerLl: PUILinearLayout  //切换至卖家所在的容器
    private lateinit var mSwitchDivideView: View  //用户切换至卖家之间的分割线
    private lateinit var mSwitchRoleIv: ImageView  //切换角色的Icon
    private lateinit var mSwitchRoleTv: TextView //是我要开店还是切换卖家的标题
    private lateinit var mScanView: View
    private lateinit var mHeaderBgIv: ImageView //头部背景icon
    private lateinit var mUserNameTv: PUISpanTextView
    private lateinit var mUserSpanTagTv: PUISpanTextView
    private lateinit var mUserAvatarIv: ImageView
    private lateinit var mGoodsCollectNumTv: TextView
    private lateinit var mStoreCollectNumTv: TextView
    private lateinit var mBrowseHistoryNumTv: TextView
    private lateinit var mExpansionCouponLL: PUILinearLayout
    private lateinit var mCouponAmountTv: TextView
    private lateinit var mCouponTitleTv: TextView
    private lateinit var mCouponDescTv: TextView
    private lateinit var mCouponExpireTv: TextView
    private lateinit var mCouponRemainTimeTv: TextView
    private lateinit var mVipTipTv: TextView  //超级VIP提示
    private lateinit var mVipDefaultIconIv: ImageView  //超级VIP默认的Icon
    private lateinit var mVipCenterIconLl: View  //会员中心的Icon
    private lateinit var mUserOrderRv: RecyclerView
    /**
     * Adapter for the horizontal row of order-status icons; it is filled only after the
     * RecyclerView has been measured, because each item's width is derived from the row width.
     */
    private lateinit var mOrderAdapter: UserOrderTabAdapter
    private lateinit var mOrderPreviewView: View
    /**
     * Flipping list of order messages; it is flipped only while visible and is stopped on pause or
     * hide, so the flipping does not continue off screen.
     */
    private lateinit var mOrderFlipView: VerticalFlipView<UserOrderMsgModel>
    private lateinit var mCommTabRv: RecyclerView
    private lateinit var mCommTabAdapter: UserTabAdapter
    private lateinit var mPlatformTabRv: RecyclerView
    private lateinit var mPlatformTabAdapter: UserTabAdapter
    private lateinit var mAuthenticationBannerView: AuthenticationBannerView
    private lateinit var mExclusiveServiceView: View
    private lateinit var mExclusiveServiceTv: TextView
    private lateinit var mBtmBannerView: PUIBanner<CustomerService>

    /**
     * Countdown ticker for the expansion coupon. Only one exists at a time: it is replaced in
     * onShowExpansionCouponDetail, cancelled on expiry inside updateCountdownLabel and released in
     * onDestroyView.
     */
    private var timer: Timer? = null

    override fun attachLayoutRes(): Int = R.layout.fragment_buyer_center_layout

    /**
     * Runs once per view creation. It looks up the views, wires the listeners and adapters and
     * fills both tab grids with presenter defaults, and only then calls loadInitData, so every
     * presenter callback finds its views and adapters already assigned.
     */
    override fun initView(rootView: View) {
        // cacheEngine only writes a debug log line; it has no other effect on the views.
        cacheEngine()
        mStatusBarV = rootView.findViewById(R.id.v_status_bar)
        mUserNameContainer = rootView.findViewById(R.id.ll_user_name_container)
        mToLoginContainer = rootView.findViewById(R.id.ll_to_login_container)
        mToLoginContainer.setOnClickListener(this)
        mSwitchDivideView = rootView.findViewById(R.id.v_divide_switch_seller)
        mSwitchSellerLl = rootView.findViewById(R.id.ll_switch_seller_role_container)
        mSwitchSellerLl.setOnClickListener(this)
        // Seeds the Boolean tag that onClick reads with `as Boolean`. It stays false until
        // onShowUserInfo sees an open store, so a tap before that opens the shop application
        // rather than the seller fragment.
        mSwitchSellerLl.tag = false
        mSwitchRoleIv = rootView.findViewById(R.id.iv_switch_seller_role)
        mSwitchRoleTv = rootView.findViewById(R.id.tv_switch_seller_role)
        mScanView = rootView.findViewById(R.id.iv_scan)
        mScanView.setOnClickListener(this)
        rootView.findViewById<View>(R.id.iv_system_setting).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tv_check_super_vip).setOnClickListener(this)
        mHeaderBgIv = rootView.findViewById(R.id.iv_user_header_background)
        mUserNameTv = rootView.findViewById(R.id.tv_username)
        mUserSpanTagTv = rootView.findViewById(R.id.tv_user_span_tag)
        mUserAvatarIv = rootView.findViewById(R.id.iv_user_avatar)
        rootView.findViewById<View>(R.id.fl_user_avatar_container).setOnClickListener(this)
        mGoodsCollectNumTv = rootView.findViewById(R.id.tv_goods_collect_number)
        mStoreCollectNumTv = rootView.findViewById(R.id.tv_store_collect_number)
        mBrowseHistoryNumTv = rootView.findViewById(R.id.tv_browse_history_number)
        mExpansionCouponLL = rootView.findViewById(R.id.ll_expansion_coupon)
        mCouponAmountTv = rootView.findViewById(R.id.tv_coupon_amount)
        mCouponTitleTv = rootView.findViewById(R.id.tv_coupon_title)
        mCouponDescTv = rootView.findViewById(R.id.tv_coupon_desc)
        mCouponExpireTv = rootView.findViewById(R.id.tv_expire_status)
        mCouponRemainTimeTv = rootView.findViewById(R.id.tv_remain_time)
        mExpansionCouponLL.setOnClickListener(this)
        rootView.findViewById<View>(R.id.cl_coupon_center).setOnClickListener(this)
        rootView.findViewById<View>(R.id.cl_store_members_container).setOnClickListener(this)
        mVipTipTv = rootView.findViewById(R.id.tv_super_vip_tip)
        mVipDefaultIconIv = rootView.findViewById(R.id.iv_buyer_vip_default)
        mVipCenterIconLl = rootView.findViewById(R.id.ll_buyer_vip_center_container)
        rootView.findViewById<View>(R.id.ll_goods_collect).setOnClickListener(this)
        rootView.findViewById<View>(R.id.ll_store_collect).setOnClickListener(this)
        rootView.findViewById<View>(R.id.ll_browse_history).setOnClickListener(this)
        rootView.findViewById<View>(R.id.tv_all_order_tab).setOnClickListener(this)
        mUserOrderRv = rootView.findViewById(R.id.rv_user_order)
        mOrderAdapter = UserOrderTabAdapter()
        mUserOrderRv.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        mUserOrderRv.adapter = mOrderAdapter

        mOrderPreviewView = rootView.findViewById(R.id.fl_order_preview_container)
        mOrderFlipView = rootView.findViewById(R.id.vfl_order_preview)
        // Binds one order message per flip page; the branch taken depends on item.type and chooses
        // which of the two containers in the item layout is visible.
        val orderPreviewAdapter = object :
            VerticalFlipView.Adapter<UserOrderMsgModel>(R.layout.item_buyer_center_order_preview_layout) {

            override fun convert(
                holder: VerticalFlipView.BaseViewHolder,
                position: Int,
                item: UserOrderMsgModel
            ) {
                val mainImageIv = holder.getView<ImageView>(R.id.iv_order_main_goods)
                // A null image URL is replaced by an empty string, so Mario always receives a
                // non-null URL; the application context is read with `!!`.
                Mario.with(PPContext.context!!).url(item.goodsImage ?: "").into(mainImageIv)
                // item.type is converted with toInt(). Type 2 shows the logistics container, and
                // types 1, 3 and 4 show the other-state container. A null or unlisted type matches
                // no branch, so the holder's views keep whatever they were last bound to.
                when (item.type?.toInt()) {
                    2 -> { //物流信息
                        holder.getView<View>(R.id.ll_wait_received_container).visibility =
                            View.VISIBLE
                        holder.getView<View>(R.id.ll_other_state_container).visibility = View.GONE
                        val titleTv = holder.getView<TextView>(R.id.tv_logistics_title)
                        val timeTv = holder.getView<TextView>(R.id.tv_logistics_time)
                        val contentTv = holder.getView<TextView>(R.id.tv_logistics_content)
                        titleTv.text = item.title ?: ""
                        timeTv.text = item.time ?: ""
                        contentTv.text = item.content ?: ""
                        // The row opens the Flutter order detail only when orderId is non-null,
                        // but the click is tracked in either case.
                        holder.itemView.setOnClickListener {
                            item.orderId?.let { orderId ->
                                PPFlutterEngineBuilder.build("/flutter/order/detail")
                                    .withString("orderId", orderId).navigation(activity)
                            }
                            SensorsDataUtil.trackModuleClick("个人中心（买家端）-订单")
                        }
                    }
                    // Type 1 shows a countdown started from timeOut (0 when null) and a "去支付"
                    // button. The button sends a one-element orderIds array, for example ["123"],
                    // to the pay route, while the row itself opens the order detail.
                    1 -> {
                        holder.getView<View>(R.id.ll_wait_received_container).visibility =
                            View.GONE
                        holder.getView<View>(R.id.ll_other_state_container).visibility = View.VISIBLE

                        val timeCountTv = holder.getView<CountDownTextView>(R.id.tv_count_down)
                        timeCountTv.startCountDown(item.timeOut ?: 0L)
                        timeCountTv.visibility = View.VISIBLE

                        val nameTv = holder.getView<TextView>(R.id.tv_state_name)
                        nameTv.text = item.title ?: ""
                        val descTv = holder.getView<TextView>(R.id.tv_state_desc)
                        descTv.text = item.content ?: ""
                        val submitTv = holder.getView<TextView>(R.id.tv_submit)
                        submitTv.text = "去支付"
                        submitTv.setOnClickListener {
                            item.orderId?.let { orderId ->
                                PRouter.build("/order/pay")
                                    .withStringArray("orderIds", arrayListOf(orderId))
                                    .navigation()
                            }
                            SensorsDataUtil.trackModuleClick("个人中心（买家端）-订单")
                        }
                        holder.itemView.setOnClickListener {
                            item.orderId?.let { orderId ->
                                PPFlutterEngineBuilder.build("/flutter/order/detail")
                                    .withString("orderId", orderId).navigation(activity)
                            }
                            SensorsDataUtil.trackModuleClick("个人中心（买家端）-订单")
                        }
                    }
                    // Type 3 shows a "去写评价" button that opens the Flutter review page. This branch
                    // does not touch the countdown view, so that view keeps the visibility it was
                    // last given.
                    3 -> {
                        holder.getView<View>(R.id.ll_wait_received_container).visibility =
                            View.GONE
                        holder.getView<View>(R.id.ll_other_state_container).visibility = View.VISIBLE

                        val nameTv = holder.getView<TextView>(R.id.tv_state_name)
                        nameTv.text = item.title ?: ""
                        val descTv = holder.getView<TextView>(R.id.tv_state_desc)
                        descTv.text = item.content ?: ""
                        val submitTv = holder.getView<TextView>(R.id.tv_submit)

                        submitTv.text = "去写评价"
                        submitTv.setOnClickListener {
                            item.orderId?.let { orderId ->
                                PPFlutterEngineBuilder.build("/flutter/order/review")
                                    .withString("orderId", orderId).navigation(activity)
                            }
                            SensorsDataUtil.trackModuleClick("个人中心（买家端）-订单")
                        }
                        holder.itemView.setOnClickListener {
                            item.orderId?.let { orderId ->
                                PPFlutterEngineBuilder.build("/flutter/order/detail")
                                    .withString("orderId", orderId).navigation(activity)
                            }
                            SensorsDataUtil.trackModuleClick("个人中心（买家端）-订单")
                        }
                    }
                    // Type 4 hides the submit button and runs the countdown. A click navigates and
                    // is tracked only when both returnId and orderId are present; otherwise the
                    // tap does nothing.
                    4 -> { //退款详情
                        holder.getView<View>(R.id.ll_wait_received_container).visibility =
                            View.GONE
                        holder.getView<View>(R.id.ll_other_state_container).visibility = View.VISIBLE
                        val submitTv = holder.getView<TextView>(R.id.tv_submit)
                        submitTv.visibility = View.GONE
                        val timeCountTv = holder.getView<CountDownTextView>(R.id.tv_count_down)
                        timeCountTv.startCountDown(item.timeOut ?: 0L)
                        timeCountTv.visibility = View.VISIBLE

                        val nameTv = holder.getView<TextView>(R.id.tv_state_name)
                        nameTv.text = item.title ?: ""
                        val descTv = holder.getView<TextView>(R.id.tv_state_desc)
                        descTv.text = item.content ?: ""
                        holder.itemView.setOnClickListener {
                            if (item.returnId != null && item.orderId != null) {
                                PPFlutterEngineBuilder.build("/flutter/refund/detail")
                                    .withString("returnId", item.returnId)
                                    .withString("orderId", item.orderId)
                                    .navigation(activity)
                                SensorsDataUtil.trackModuleClick("个人中心（买家端）-退款详情")
                            }
                        }
                    }
                }
            }
        }
        mOrderFlipView.setAdapter(orderPreviewAdapter)

        // Proceeds only when isFastDoubleClick returns true, the same sense onClick uses, and when
        // a user is logged in. Because of short-circuiting, checkLoginState, which can open the
        // login page, is evaluated only after the click-rate check passes.
        mOrderAdapter.setOnItemClickListener { adapter, _, position ->
            if (!ButtonClickUtils.isFastDoubleClick() || !checkLoginState()) {
                return@setOnItemClickListener
            }
            val item = adapter.getItem(position) as OrderIconModel
            when (item.type) {
                "0", "1", "2", "3" -> {
                    SensorsDataUtil.trackModuleClick("个人中心（买家端）-订单")
                    // orderListTabType is parsed as an Int, so "2" becomes tabCode 2. A null or
                    // non-numeric value skips navigation, although the click has already been
                    // tracked.
                    val tabCode = item.orderListTabType?.toIntOrNull()
                    tabCode?.let {
                        PPFlutterEngineBuilder.build("/flutter/order/list")
                            .withInt("tabCode", it).navigation(activity)
                    }
                }
                "4" -> { //退款
                    // Refund entries open the refund list with no tab code; they are reached only
                    // after the login gate above.
                    PRouter.build("/flutter/refund/list").navigation()
                }
            }
        }

        mCommTabRv = rootView.findViewById(R.id.rv_user_common_tab)
        mCommTabAdapter = UserTabAdapter()
        // Five columns, so for example seven tabs wrap into a row of five and a row of two.
        mCommTabRv.layoutManager = GridLayoutManager(context, 5)
        mCommTabRv.adapter = mCommTabAdapter
        // Dispatches on the tab's string tag; a tag not listed here makes the click do nothing.
        // Most branches require login, but the gold mall ("3") opens without a login check.
        mCommTabAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as UserTabModel
            val tag = item.tag
            when (tag) {
                "2" -> {//余额
                    SensorsDataUtil.trackAppModuleClick("买家个人中心", -1, "余额")
                    if (checkLoginState()) {
                        startActivity(MyIncomeActivity.getIntent(activity, true))
                    }
                }
                "3" -> { //金币商城
                    SensorsDataUtil.trackModuleClick("个人中心（买家端）-金币商城")
                    SensorsDataUtil.trackAppModuleClick("买家个人中心", -1, "金币")
                    // The gold mall URL is the WAP host followed by "/storeGold", opened in the
                    // in-app web activity.
                    val url = String.format("%s/storeGold", ApiURLConfig.getWapMHost())
                    startActivity(ActivityDetailActivity.getIntent(
                        activity,
                        url
                    ))
                }
                "4" -> {  //满返活动
                    SensorsDataUtil.trackModuleClick("个人中心（买家端）-满返活动")
                    SensorsDataUtil.trackAppModuleClick("买家个人中心", -1, "减满活动")
                    if (checkLoginState()) {
                        startActivity(Intent(activity, DiscountListActivity::class.java))
                    }
                }
                "5" -> { //发布询价
                    SensorsDataUtil.trackModuleClick("个人中心（买家端）-发布询价")
                    if (checkLoginState()) {
                        // Does not navigate directly: the presenter answers through
                        // onCheckInquiryLimit, which either opens the inquiry page or shows a
                        // limit dialog.
                        mPresenter.requestCheckInquiryLimit()
                    }
                }
                "6" -> { //工厂管理
                    if (checkLoginState()) {
                        // extraData is cast to FactoryManageInfo?; when it is null nothing
                        // happens, otherwise its pageCode chooses the screen in
                        // onJumpToFactoryManage.
                        val extraData = item.extraData as FactoryManageInfo?
                        if (extraData != null) {
                            onJumpToFactoryManage(extraData.pageCode)
                        }
                    }
                }
                "12" -> {//卡券
                    SensorsDataUtil.trackModuleClick("个人中心（买家端）-我的卡券")
                    if (checkLoginState()) {
                        PRouter.build("/buyer/couponList")
                            .navigation()
                    }
                }
            }
        }

        mPlatformTabRv = rootView.findViewById(R.id.rv_user_platform_tab)
        mPlatformTabAdapter = UserTabAdapter()
        mPlatformTabRv.layoutManager = GridLayoutManager(context, 5)
        mPlatformTabRv.adapter = mPlatformTabAdapter
        // Platform tabs use tags "7" to "11". Every branch requires login, but some track the
        // click before checking and "8" tracks nothing.
        mPlatformTabAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as UserTabModel
            val tag = item.tag
            when (tag) {
                "7" -> { //客服中心
                    SensorsDataUtil.trackAppModuleClick("买家个人中心", -1, "联系客服")
                    if (checkLoginState()) {
                        PPFlutterEngineBuilder.build("/flutter/mine/platform/supportCenter")
                            .navigation(activity)
                    }
                }
                "8" -> { //平台规则
                    if (checkLoginState()) {
                        startActivity(
                            ActivityDetailActivity.getIntent(
                                PPContext.context,
                                ApiURLConfig.getWapMHost() + "/platformRules"
                            )
                        )
                    }
                }
                "9" -> { //帮助中心
                    SensorsDataUtil.trackAppModuleClick("买家个人中心", -1, "帮助中心")
                    if (checkLoginState()) {
                        startActivity(HelpAcitvity.getIntent(activity, false))
                    }
                }
                "10" -> { //跳转微信
                    if (checkLoginState()) {
                        // Asks for confirmation before leaving for WeChat; whichever button is
                        // pressed, the click is tracked and then forwarded to
                        // FeedbackDialogClickListener along with the button text.
                        PPDialog.MessageBuilder(activity as Context)
                            .setTitle("提示")
                            .setMessage("即将跳转到微信")
                            .setLeftBtn("取消")
                            .setRightBtn("跳转")
                            .setOnClickListener(object :
                                MessageDialogBuilder.OnClickListener {
                                override fun onClick(dialog: PPDialog, text: String) {
                                    SensorsDataUtil.trackModuleClick("个人中心（买家端）-平台介入")
                                    FeedbackDialogClickListener(this@BuyerCenterFragment).onClick(dialog, text)
                                }
                            })
                            .show()
                    }
                }
                "11" -> { //仲裁订单
                    SensorsDataUtil.trackModuleClick("个人中心（买家端）-平台介入")
                    if (checkLoginState()) {
                        // When the fragment is detached and context is null, the arbitration list
                        // is silently not opened.
                        context?.let {
                            it.startActivity(
                                ArbitrationOrderListActivity.getIntent(
                                    it,
                                    0
                                )
                            )
                        }
                    }
                }
            }
        }

        // The default tab lists are shown at once, so the grids are populated before loadInitData
        // returns. onShowUserCommTabs can later replace the common grid, and nothing in this class
        // replaces the platform grid afterwards.
        val commTabList = mPresenter.generateDefaultCommTabs()
        mCommTabAdapter.setNewData(commTabList)
        val platformTabList = mPresenter.generatePlatformTab()
        mPlatformTabAdapter.setNewData(platformTabList)

        mAuthenticationBannerView = rootView.findViewById(R.id.authentication_banner)
        mAuthenticationBannerView.setIsParentVisible(true)
        mExclusiveServiceView = rootView.findViewById(R.id.ll_exclusive_service_container)
        mExclusiveServiceTv = rootView.findViewById(R.id.tv_exclusive_service)
        mExclusiveServiceView.setOnClickListener(this)

        //底部banner
        mBtmBannerView = rootView.findViewById(R.id.buyer_center_btm_banner)
        mBtmBannerView.setUpAdapter(BottomBannerAdapter())
        // Banner clicks are pushed as a sensor source and tracked before navigation. The clicked
        // item is read from the adapter's data by position and handed to PPIntentUtil.toPage with
        // two empty strings.
        mBtmBannerView.setOnItemClickListener(object : PUIBanner.OnItemClickListener {
            override fun onItemClick(adapter: PUIBanner.Adapter<*>, view: View, position: Int) {
                PPSensorSource.getInstance().push("个人中心底部banner")
                SensorsDataUtil.trackModuleClick("个人中心（买家端）-我的底部banner")
                val item = adapter.data[position] as CustomerService
                PPIntentUtil.toPage(context, item, "", "")
            }
        })
        // Called last in initView, so any synchronous callback from the presenter already finds
        // every lateinit view assigned.
        mPresenter.loadInitData()
    }

    override fun attachPresenter(): BuyerCenterContract.Presenter {
        // Creates the presenter with this fragment as its view; the base class calls this, and the
        // result is the mPresenter that is used throughout.
        return BuyerCenterContract.Presenter(this)
    }


    fun cacheEngine() {
        PPLog.d("Engine_Test", "buyer cacheEngine")
    }

    /**
     * Re-applies the status bar, login visibility and authentication banner on each resume,
     * because login may have changed on another screen. Data is refreshed only when the fragment
     * is visible to the user.
     */
    override fun onResume() {
        super.onResume()
        onInitImmersionBar()
        onUpdateLoginState()
        onShowAuthenticationBanner()

        // Flipping restarts only if a previous onShowOrderPreviewMsg left the view visible; an
        // empty preview stays stopped.
        if (mOrderFlipView.visibility == View.VISIBLE) {
            mOrderFlipView.startFlipping()
        }
        if (isVisibleToUser()) {
            mPresenter.refreshData()
        }
    }

    override fun onPause() {
        super.onPause()
        if (mOrderFlipView.visibility == View.VISIBLE) {
            mOrderFlipView.stopFlipping()
        }
    }

    /**
     * The timer is cancelled before the view goes away because its TimerTask keeps posting label
     * updates every second to views that would otherwise outlive the screen.
     */
    override fun onDestroyView() {
        timer?.cancel()
        timer = null
        super.onDestroyView()
    }

    /**
     * Handles show and hide transactions, which do not trigger onResume. Showing mirrors onResume
     * but refreshes data unconditionally and starts flipping even when the preview is hidden;
     * hiding only stops flipping.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            onInitImmersionBar()
            mPresenter.refreshData()
            onUpdateLoginState()
            onShowAuthenticationBanner()
            mOrderFlipView.startFlipping()
        } else {
            mOrderFlipView.stopFlipping()
        }
    }

    /**
     * Returns immediately when detached, because requireContext() below would throw. With no user,
     * it resets the name and avatar, hides the exclusive service entry and applies the non-VIP
     * header through onSwitchSuperVipBar(null).
     */
    override fun onShowUserInfo(identifyStatus: BuyerIdentifyStatus?) {
        if (context == null) {
            return
        }
        val user = AccountManager.getInstance().getUser()
        if (user == null) {
            mUserNameTv.text = ""
            mUserAvatarIv.setImageResource(R.drawable.ic_user_default_avatar)
            mExclusiveServiceView.visibility = View.GONE
            onSwitchSuperVipBar(null)
            return
        }
        Mario.with(requireContext())
            .url(user.portrait ?: "")
            .into(mUserAvatarIv)
        mUserNameTv.text = user.nickname ?: ""
        // A missing VIP grade falls back to "0". The level drawable is attached with the current
        // name length as its position, so it must be added after the nickname text has been set.
        val levelDrawableRes =
            LiveImageResource.getPlatformLevelDrawableRes(user.vip?.grade ?: "0")
        levelDrawableRes?.let {
            mUserNameTv.setSpan(it, mUserNameTv.text.length)
        }

        // hasSetSpan records whether plain tag text was written; together with the span count it
        // decides whether the tag view is visible.
        var hasSetSpan = false
        val spanConfig = PUISpanTextView.SpanConfig()
        // A single space is the neutral text for statuses 2, any unlisted status or a null
        // identifyStatus, and it replaces any text left by a previous call.
        mUserSpanTagTv.text = " "
        // Status 1 or 3 shows "identityType(msg)", for example "企业(审核中)". Status 2 adds a cached
        // bitmap span only if ImageCacheManager returns one. Status 4 shows the "未认证" text.
        when (identifyStatus?.status) {
            1, 3 -> {
                mUserSpanTagTv.text =
                    String.format("%s(%s)", identifyStatus.identityType, identifyStatus.msg)
                hasSetSpan = true
            }
            2 -> {
                val bipmap = ImageCacheManager.getInstance()
                    .getBitmap(1, identifyStatus.id)
                bipmap?.let {
                    spanConfig.addSpan(it, 0)
                }
            }
            4 -> {
                mUserSpanTagTv.text = "未认证"
                hasSetSpan = true
            }
        }
        onSwitchSuperVipBar(user)
        // The super VIP flag is added to the same SpanConfig after any identity bitmap, so both
        // can appear together.
        if (user.isSuperVip) {
            spanConfig.addSpan(R.drawable.ic_buyer_center_super_vip_flag, 0)
        }
        mUserSpanTagTv.setSpanConfig(spanConfig)
        // For example, status 2 with no cached bitmap and a non-VIP user leaves the text " " and
        // no spans, so the tag view is hidden.
        mUserSpanTagTv.visibility =
            if (hasSetSpan || spanConfig.size() > 0) View.VISIBLE else View.GONE

        // The tag written here is the only thing that makes the role button switch to the seller
        // side in onClick; both branches also pick a VIP or default icon.
        if (user.isOpenStore) {
            mSwitchRoleTv.text = "切换卖家"
            mSwitchSellerLl.tag = true

            if (user.isSuperVip) {
                mSwitchRoleIv.setImageResource(R.drawable.iv_switch_user_role_vip)
            } else {
                mSwitchRoleIv.setImageResource(R.drawable.iv_switch_user_role_default)
            }
        } else {
            mSwitchRoleTv.text = "我要开店"
            mSwitchSellerLl.tag = false

            if (user.isSuperVip) {
                mSwitchRoleIv.setImageResource(R.drawable.iv_open_store_user_role_vip)
            } else {
                mSwitchRoleIv.setImageResource(R.drawable.iv_open_store_user_role_default)
            }
        }
        onShowVipService()
    }

    /**
     * A null user is treated as non-VIP. The header background, the switch-role text and border
     * color, the VIP tip text and which of the two VIP icons is shown are all set together, so the
     * two states never mix.
     */
    private fun onSwitchSuperVipBar(user: User?) {
        val isSuperVip = user?.isSuperVip ?: false
        if (isSuperVip) {
            mHeaderBgIv.setImageResource(R.drawable.bg_user_center_header_vip)
            val color = ContextCompat.getColor(requireContext(), com.sydato.app.lib.R.color.color_B95808)
            mSwitchRoleTv.setTextColor(color)
            mSwitchSellerLl.setBorderColor(color)

            mVipTipTv.text = "领取超级VIP专属权益"
            mVipCenterIconLl.visibility = View.VISIBLE
            mVipDefaultIconIv.visibility = View.GONE
        } else {
            mHeaderBgIv.setImageResource(R.drawable.bg_user_center_header_default)
            val color = ContextCompat.getColor(requireContext(), com.sydato.app.lib.R.color.color_FF682F)
            mSwitchRoleTv.setTextColor(color)
            mSwitchSellerLl.setBorderColor(color)

            mVipTipTv.text = "开通超级VIP会员 | 立享专属优惠"
            mVipDefaultIconIv.visibility = View.VISIBLE
            mVipCenterIconLl.visibility = View.GONE
        }
    }

    /**
     * Only the browse count is capped: 150 shows "99+" and 99 shows "99". Goods and store counts
     * are shown as they are.
     */
    override fun onShowCollectCount(goodsCount: Int, storeCount: Int, browserCount: Int) {
        mGoodsCollectNumTv.text = goodsCount.toString()
        mStoreCollectNumTv.text = storeCount.toString()
        mBrowseHistoryNumTv.text = if (browserCount > 99) "99+" else browserCount.toString()
    }

    /**
     * 更新登录相关状态
     */
    override fun onUpdateLoginState() {
        // Visibility depends only on whether AccountManager currently holds a user; the name and
        // avatar content are filled separately by onShowUserInfo.
        val user = AccountManager.getInstance().getUser()
        if (user == null) {
            mUserNameContainer.visibility = View.GONE
            mSwitchSellerLl.visibility = View.GONE
            mSwitchDivideView.visibility = View.GONE
            mToLoginContainer.visibility = View.VISIBLE
        } else {
            mUserNameContainer.visibility = View.VISIBLE
            mSwitchSellerLl.visibility = View.VISIBLE
            mSwitchDivideView.visibility = View.VISIBLE
            mToLoginContainer.visibility = View.GONE
        }
    }

    /**
     * 展示订单滚动消息
     */
    override fun onShowOrderPreviewMsg(orderList: List<UserOrderMsgModel>?) {
        // The data is set before the visibility is toggled. A null or empty list stops flipping
        // and hides both the container and the flip view, so onResume and onPause leave them
        // alone.
        mOrderFlipView.setNewData(orderList)
        if (orderList.isNullOrEmpty()) {
            mOrderFlipView.stopFlipping()
            mOrderPreviewView.visibility = View.GONE
            mOrderFlipView.visibility = View.GONE
        } else {
            mOrderFlipView.startFlipping()
            mOrderPreviewView.visibility = View.VISIBLE
            mOrderFlipView.visibility = View.VISIBLE
        }
    }

    /**
     * 展示订单TAB，等RecyclerView测量完成后按其宽度五等分计算每项宽度
     */
    override fun onShowOrderTabs(list: List<OrderIconModel>, countData: List<OrderCountModel>?) {
        // Posting defers the work until after layout, so measuredWidth is real. For example, a
        // 1080 px row gives 216 px per tab, and a width of 0 makes the adapter fall back to 68 dp.
        mUserOrderRv.post {
            val itemWidth = mUserOrderRv.measuredWidth / 5
            mOrderAdapter.updateOrderTabData(list, countData, itemWidth)
        }
    }

    /**
     * 展示普通的Tab
     */
    override fun onShowUserCommTabs(list: List<UserTabModel>) {
        mCommTabAdapter.setNewData(list)
    }

    /**
     * Left empty, so coupon counts reported by the presenter change nothing on screen.
     */
    override fun onShowCouponCount(couponCount: Int) {
    }

    /**
     * Empty as well; onShowUserInfo calls it at the end, but it has no effect.
     */
    override fun onShowVipService() {
    }

    /**
     * 展示用户返回的状态
     */
    override fun onIsRelateFactory(isRelateFactory: Boolean?) {
        // true maps to status 1, and false or null maps to 2. The MainActivity cast relies on the
        // fragment being hosted there.
        val status = if (isRelateFactory == true) 1 else 2
        if (activity != null) {
            (activity as MainActivity?)?.setFactoryEnterVisible(status)
        }
        //更新用户信息，做一个缓存
        val user: User? = AccountManager.getInstance().getUser()
        if (user != null) {
            // Caches the status per user under "KEY_RELATE_FACTORY_STATUS_" plus the userId and
            // also writes it onto the in-memory User, so both reads agree.
            PPCache.set("KEY_RELATE_FACTORY_STATUS_" + user.userId, status)
            user.setRelateFactoryStatus(status)
        }
    }

    /**
     * An empty or null list clears the banner data and hides it, so stale items from an earlier
     * call are not kept.
     */
    override fun onShowBottomBanner(list: List<CustomerService>?) {
        if (list.isNullOrEmpty()) {
            mBtmBannerView.setNewData(emptyList())
            mBtmBannerView.visibility = View.GONE
        } else {
            mBtmBannerView.setNewData(list)
            mBtmBannerView.visibility = View.VISIBLE
        }
    }

    /**
     * 判断询价额度
     */
    override fun onCheckInquiryLimit(result: ConsultVerifyModel?) {
        // A null result is ignored. A passing result opens the inquiry page with "个人中心" as its
        // source; otherwise a dialog shows the server's hint text.
        result ?: return
        if (result.result) {
            startActivity(MyInquiryActivity.getIntent(activity, "个人中心"))
        } else {
            val dialog = DefaultDialog(activity)
            dialog.setTitle("提示")
            dialog.setMessage(result.hint)
            // Only identityTypeId -1 adds the "去认证" button leading to authentication; every other
            // value gets a single dismiss button.
            if (result.identityTypeId == -1) {
                dialog.setCancelButton("我知道了", {
                    dialog.dismiss()
                })
                dialog.setOkButton("去认证", {
                    dialog.dismiss()
                    AuthenticationStateManager.getInstance()
                        .toAuthenticationAc(activity, "发起询价")
                })
            } else {
                dialog.setCancelButton("我知道了", {
                    dialog.dismiss()
                })
            }
            showDialogSafely(dialog)
        }
    }

    /**
     * 跳转到工厂管理
     */
    override fun onJumpToFactoryManage(pageCode: Int) {
        // Page codes 1 to 4 choose enter, complete-data, manage and order-record screens; any
        // other code yields null and no screen opens.
        val intent = when (pageCode) {
            1 -> Intent(activity, FactoryEnterActivity::class.java)
            2 -> Intent(activity, PerfectFactoryDataActivity::class.java)
            3 -> Intent(activity, FactoryManageActivity::class.java)
            4 -> Intent(activity, FactoryOrderRecordActivity::class.java)
            else -> null
        }
        intent?.let {
            startActivity(intent)
        }
    }

    /**
     * 展示认证BANNER
     */
    override fun onShowAuthenticationBanner() {
        // Shown for any logged-in user. The click listener is reinstalled on each call; it tracks
        // the click and opens authentication with a banner source label.
        val user: User? = AccountManager.getInstance().getUser()
        if (user == null) {
            mAuthenticationBannerView.visibility = View.GONE
        } else {
            mAuthenticationBannerView.visibility = View.VISIBLE
            mAuthenticationBannerView.setOnViewClickListener(object :
                AuthenticationBannerView.OnViewClickListener {
                override fun onViewClick() {
                    SensorsDataUtil.trackModuleClick("个人中心（买家端）-答题认证")
                    AuthenticationStateManager.getInstance()
                        .toAuthenticationAc(context, "个人中心顶部认证banner")
                }
            })
        }
    }

    /**
     * 展示App评论弹出框
     */
    override fun onShowAppCommentDialog() {
        // The dialog cannot be dismissed by touching outside or pressing back, so only one of the
        // three listeners closes it. The first two record first_comment_time, which
        // onAppCommentEvent later reads; the third only dismisses.
        val dialog = CommentAppDialog(context)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setListener(
            {
                dialog.dismiss()
                //记录时间
                SPUtils.setLong("first_comment_time", System.currentTimeMillis())
                ARouter.getInstance().build("/feedback/detail")
                    .navigation()
            }, {
                dialog.dismiss()
                //记录时间
                SPUtils.setLong("first_comment_time", System.currentTimeMillis())

                try {
                    val uri =
                        Uri.parse("market://details?id=" + context?.packageName)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    PPToast.show("找不到应用市场")
                }
            }, {
                dialog.dismiss()
            })
        showDialogSafely(dialog)
    }

    /**
     * 展示需要弹出的优惠券信息
     */
    override fun onShowExpansionCouponDetail(model: ExpansionCouponSimpleModel?) {
        // A null model hides the coupon card. Otherwise the title, the amount prefixed with "¥"
        // (for example "¥20") and the description are filled, and the expiry label is shown only
        // when endTimeStr is non-empty.
        if (model == null) {
            mExpansionCouponLL.visibility = View.GONE
        } else {
            mExpansionCouponLL.visibility = View.VISIBLE
            mCouponTitleTv.text = model.activityTitle
            mCouponAmountTv.text = "¥" + model.rewardedAmount
            mCouponDescTv.text = model.maxAmountPerUserStr
            if (model.endTimeStr.isEmpty()) {
                mCouponExpireTv.visibility = View.GONE
            } else {
                mCouponExpireTv.visibility = View.VISIBLE
            }
            // The label is updated once at once, then any earlier timer is cancelled before a new
            // one is created, so two tickers never write the same label.
            updateCountdownLabel()
            timer?.cancel()
            timer = Timer()
            // Zero delay and a 1000 ms period; each tick runs on the Timer's own thread, which is
            // why updateCountdownLabel switches to the UI thread.
            timer?.schedule(object : TimerTask() {
                override fun run() {
                    updateCountdownLabel()
                }
            }, 0, 1000)
        }
    }

    /**
     * Reads endTime from the presenter's current coupon model, not from the model passed to
     * onShowExpansionCouponDetail. A null model or endTime counts as 0, so the label shows
     * expired.
     */
    fun updateCountdownLabel() {
        val current = Date().time
        val model = mPresenter.mExpansionCouponModel
        val leftTime = (model?.endTime ?: 0L) - current
        // leftTime is computed on the calling thread, but the view and timer are touched inside
        // runOnUiThread.
        HttpUtils.runOnUiThread {
            // Anything under one second counts as expired and stops the timer, for example 999 ms.
            // Otherwise whole seconds are formatted, so 90 500 ms is passed to formatCountDown as
            // 90.
            if (leftTime < 1000) {
                timer?.cancel()
                mCouponRemainTimeTv.text = "已过期"
            } else {
                mCouponRemainTimeTv.text =
                    String.format("剩余%s", DateUtils.formatCountDown(leftTime / 1000))
            }
        }
    }

    /**
     * Any exception while building or showing the dialog is caught and ignored, so the dialog
     * simply does not appear.
     */
    override fun onShowModifyUserNameDialog() {
        try {
            val name = AccountManager.getInstance().user.nickname
            val message = "您当前用户昵称（$name）辨识度比较低，请尝试修改昵称以提高辨识度"
            val colorSpan = SpannableStringBuilder(message)
            // The message starts with seven characters and then "（", so offset 7 is the opening
            // bracket. With name "ab" the span covers 7 to 11 exclusive, which colors "（ab）"
            // including both brackets.
            colorSpan.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(requireContext(), com.sydato.app.lib.R.color.color_FF682F)),
                7,
                name.length + 9,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            PPDialog.MessageBuilder(requireContext())
                .setTitle("提示")
                .setMessage(colorSpan)
                .setLeftBtn("取消")
                .setRightBtn("去修改", ModifyUserNameDialogClickListener())
                .show()
        } catch (e: Exception) {
        }
    }

    /**
     * Returns early when detached, since an Intent and a broadcast need the activity. The account
     * is cleared and the user state is set to 0 before the login screen starts and the logout
     * broadcast is sent.
     */
    override fun onLogout() {
        if (activity == null) {
            return
        }
        AccountManager.getInstance().logout()
        AccountManager.getInstance().setCurrentUserState(0)
        TCLoginMgr.getInstance().logout()
        if (PPContext.context != null) {
            CacheManager.getInstance(PPContext.context).clearCache("1004")
        }
        startActivity(LoginPresenter.getLoginIntent(activity, false))
        Constants.sendLogoutReceiver(activity)
    }

    private var mImmersionBar: ImmersionBar? = null
    /**
     * The ImmersionBar is built once and stored under TAG. Later calls fetch it by that tag and
     * call init() again, so the transparent bar with dark font is reapplied after each resume or
     * show.
     */
    private fun onInitImmersionBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                .transparentStatusBar().statusBarView(mStatusBarV)
                .statusBarColor(android.R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .addTag(TAG)
        }
        if (mImmersionBar!!.getTag(TAG) != null) {
            mImmersionBar!!.getTag(TAG).init()
        }
    }

    /**
     * Has a side effect: with no user it starts the login flow and returns false, so every caller
     * simply skips its action.
     */
    private fun checkLoginState(): Boolean {
        if (AccountManager.getInstance().getUser() == null) {
            LoginPresenter.requestLoginState(
                activity,
                false,
                1
            )
            return false
        }
        return true
    }

    /**
     * Dispatches by view id for the listeners registered in initView; ids that are not listed do
     * nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_to_login_container -> { //登录/注册
                // Uses the same isFastDoubleClick sense as the order tab listener, proceeding only
                // when it returns true.
                if (ButtonClickUtils.isFastDoubleClick()) {
                    PPSensorSource.getInstance().push("顶部登录/注册")
                    LoginPresenter.requestLoginState(activity, false, 1)
                }
            }
            R.id.iv_scan -> { //扫一扫登录超级店长
                if (checkLoginState()) {
                    var dialog: PPTopMessageDialog? = null
                    // An explanatory top dialog is shown only while the camera permission is
                    // missing; when it is already granted, dialog stays null and the request
                    // callback still runs.
                    if (!PPPermission.isGranted(activity, Manifest.permission.CAMERA)) {
                        dialog = PPTopMessageDialog(activity as Context)
                        dialog.setMessage("用于超级店长授权，扫码登录。")
                        showDialogSafely(dialog)
                    }
                    PPPermission.with(activity)
                        .permission(Manifest.permission.CAMERA)
                        .request(object : OnPermissionCallback {
                            override fun onGranted(
                                permissions: MutableList<String>,
                                all: Boolean
                            ) {
                                dismissDialogSafely(dialog)
                                // Starts the scanner from this fragment, so the scan result
                                // arrives in this fragment's onActivityResult.
                                PPScan.startScan(this@BuyerCenterFragment)
                            }

                            override fun onDenied(
                                permissions: MutableList<String>,
                                never: Boolean
                            ) {
                                dismissDialogSafely(dialog)
                                PPToast.show("您没有授权摄像头权限")
                            }
                        })
                }
            }
            R.id.ll_switch_seller_role_container -> { //切换卖家
                if (ButtonClickUtils.isFastDoubleClick()) {
                    // Reads the Boolean written by onShowUserInfo. true sets user state 1 and asks
                    // MainActivity to swap in the seller fragment and update its bottom bar; false
                    // opens the shop application.
                    if (v.tag as Boolean) {
                        if (activity is MainActivity) {
                            AccountManager.getInstance().setCurrentUserState(1)
                            (activity as MainActivity).switchFragment(SellerFragment::class.java)
                            (activity as MainActivity).changeCenterButton()
                            (activity as MainActivity).switchBottomStatus(MainActivity.FRAGMENT_MINE)
                            (activity as MainActivity).updateUnreadLabel()
                        }
                    } else {
                        SensorsDataUtil.trackModuleClick("个人中心（买家端）-我要开店")
                        startActivity(
                            Intent(
                                activity,
                                ApplyOpenShopActivity::class.java
                            )
                        )
                    }
                }
            }
            R.id.tv_check_super_vip -> { //进入超级vip页面
                SensorsDataUtil.trackModuleClick("个人中心（买家端）-超级VIP")
                SensorsDataUtil.trackAppModuleClick("超级VIP", -1, "超级VIP")
                if (checkLoginState()) {
                    startActivity(Intent(activity, MembersActivity::class.java))
                }
            }
            R.id.iv_system_setting -> { //设置
                SensorsDataUtil.trackAppModuleClick("买家个人中心", -1, "设置")
                startActivity(Intent(activity, UserSetingActivity::class.java))
            }
            R.id.fl_user_avatar_container -> { //头像
                if (checkLoginState()) {
                    SensorsDataUtil.trackAppModuleClick("买家个人中心", -1, "设置个人信息")
                    startActivity(Intent(activity, UserInfoActivity::class.java))
                }
            }
            // This entry tracks the click after the login check, so the click is tracked even when
            // the user is sent to login.
            R.id.cl_store_members_container -> { //我的店铺权益
                if (checkLoginState()) {
                    startActivity(Intent(activity, MembersShareActivity::class.java))
                }
                SensorsDataUtil.trackModuleClick("个人中心（买家端）-店铺权益")
            }
            R.id.cl_coupon_center -> { //领券中心
                SensorsDataUtil.trackModuleClick("个人中心（买家端）-领券中心")
                if (checkLoginState()) {
                    PRouter.build("/web/detail")
                        .withString("url", ApiURLConfig.getCouponCenterUrl())
                        .navigation()
                }
            }
            R.id.ll_goods_collect -> { //商品收藏
                SensorsDataUtil.trackAppModuleClick("买家个人中心", -1, "商品收藏")
                SensorsDataUtil.trackModuleClick("个人中心（买家端）-收藏商品")
                if (checkLoginState()) {
                    PPSensorSource.getInstance().push("商品收藏")
                    PRouter.build("/flutter/mine/collectGoodsPage")
                        .navigation()
                }
            }
            R.id.ll_store_collect -> { //店铺关注
                SensorsDataUtil.trackAppModuleClick("买家个人中心", -1, "店铺关注")
                SensorsDataUtil.trackModuleClick("个人中心（买家端）-关注店铺")
                if (checkLoginState()) {
                    startActivity(
                        Intent(
                            activity,
                            MyFollowStoreActivity::class.java
                        )
                    )
                }
            }
            R.id.ll_browse_history -> { //浏览足迹
                SensorsDataUtil.trackAppModuleClick("买家个人中心", -1, "我的足迹")
                SensorsDataUtil.trackModuleClick("个人中心（买家端）-浏览足迹")
                if (checkLoginState()) {
                    PPFlutterEngineBuilder.build("/flutter/mine/browseHistory")
                        .navigation(activity)
                }
            }
            R.id.tv_all_order_tab -> {
                SensorsDataUtil.trackModuleClick("个人中心（买家端）-订单")
                if (checkLoginState()) {
                    PPFlutterEngineBuilder.build("/flutter/order/list")
                        .navigation(activity)
                }
            }
            R.id.ll_exclusive_service_container -> {
                // The first tap reveals the service hint and hides it again after 2000 ms. A tap
                // while the hint is visible opens the WeChat customer page for the VIP type,
                // passing whether the build is a release build.
                if (mExclusiveServiceTv.visibility == View.GONE) {
                    mExclusiveServiceTv.visibility = View.VISIBLE
                    mExclusiveServiceTv.postDelayed(
                        { mExclusiveServiceTv.visibility = View.GONE },
                        2000
                    )
                } else {
                    activity?.let {
                        PPWxShareUtils.toWxCustomerPage(
                            it,
                            PPCustomerUserType.VIP.type,
                            PPBuildConfig.isRelease()
                        )
                    }
                }
            }
            R.id.ll_expansion_coupon -> {
                val model = mPresenter.mExpansionCouponModel
                model?.let {
                    // When participation is allowed, the coupon is claimed first and the page
                    // opens only if the response parses into an ExpansionCouponModel. When it is
                    // not allowed, the same page opens directly.
                    if (model.allowParticipation) { //领取优惠券
                        showLoadingDialog("请求中...")
                        val param = ActivityApi.expansionCouponParticipation(model.activityId)
                        // The loading dialog is dismissed before the response is checked, so it
                        // closes on both failure and success. A failure shows the header message
                        // as a toast.
                        PPRequest().excute(PPParamSet(param)) {
                            dismissLoadingDialog()
                            if (it.hasException()) {
                                showToast(it.getHeadExceptionMsg())
                            } else {
                                val responseData = it.getData<ExpansionCouponModel>(param.tag)
                                responseData?.let {
                                    val url = ApiURLConfig.getWapMHost() +
                                            "/expansionCoupon?activityId=" + model.activityId
                                    ARouter.getInstance().build("/web/detail")
                                        .withString("url", url)
                                        .navigation()
                                }
                            }
                        }
                    } else {
                        val url = ApiURLConfig.getWapMHost() +
                                "/expansionCoupon?activityId=" + it.activityId
                        ARouter.getInstance().build("/web/detail")
                            .withString("url", url)
                            .navigation()
                    }
                }
            }
        }
    }

    /**
     * 用户Tab的Adapter
     */
    private class UserTabAdapter :
        PPBaseAdapter<UserTabModel>(R.layout.item_buyer_center_tab_layout) {
        /**
         * Binds one grid tab. The icon is a drawable resource id, the hint text is shown only when
         * it is not blank, and the red point follows showPoint; every view is set in both states
         * because holders are reused.
         */
        override fun convert(helper: PPBaseViewHolder, item: UserTabModel) {
            val iconIv = helper.getView<ImageView>(R.id.iv_tab_icon)
            val nameTv = helper.getView<TextView>(R.id.tv_tab_name)
            iconIv.setImageResource(item.iconDrawable)
            nameTv.text = item.name

            val hintMsgTv = helper.getView<TextView>(R.id.tv_tab_hint_msg)
            if (item.hintMsg.isNullOrBlank()) {
                hintMsgTv.visibility = View.GONE
            } else {
                hintMsgTv.text = item.hintMsg
                hintMsgTv.visibility = View.VISIBLE
            }

            val pointLayout = helper.getView<PUILinearLayout>(R.id.pui_point_layout)
            if (item.showPoint) {
                pointLayout.visibility = View.VISIBLE
            } else {
                pointLayout.visibility = View.GONE
            }
        }
    }

    /**
     * 订单类型Adapter
     */
    private class UserOrderTabAdapter :
        PPBaseAdapter<OrderIconModel>(R.layout.item_buyer_center_order_tab_layout) {
        /**
         * Maps an order type to its count; it is rebuilt from scratch on each update, so types
         * missing from the latest data show no badge.
         */
        private val mOrderCountMap = HashMap<String, Int>()
        private var mItemWidth = 0

        /**
         * Called by onShowOrderTabs with the measured width. Both the counts and the width must be
         * set before setNewData, because convert reads them when it binds.
         */
        fun updateOrderTabData(
            tabList: List<OrderIconModel>,
            orderCountList: List<OrderCountModel>?,
            itemWidth: Int
        ) {
            mOrderCountMap.clear()
            // Entries with a null type are skipped and a null count becomes 0. When a type appears
            // twice, the later entry overwrites the earlier one.
            orderCountList?.forEach { count ->
                if (count.type != null) {
                    mOrderCountMap[count.type!!] = count.count ?: 0
                }
            }
            // A non-positive width, as happens when the row had not been measured, falls back to
            // 68 dp converted to pixels.
            mItemWidth = if (itemWidth > 0) {
                itemWidth
            } else {
                DeviceUtil.dipToPx(mContext, 68f)
            }
            setNewData(tabList)
        }

        override fun convert(helper: PPBaseViewHolder, item: OrderIconModel) {
            val iconIv = helper.getView<ImageView>(R.id.iv_tab_icon)
            val nameTv = helper.getView<TextView>(R.id.tv_tab_name)
            val countTv = helper.getView<TextView>(R.id.tv_tab_number)
            Mario.with(mContext)
                .url(item.icon ?: "")
                .into(iconIv)
            nameTv.text = item.name
            // A null tab type is looked up as the empty string, so it only gets a badge if some
            // count entry has the type "".
            val number: Int = mOrderCountMap[if (item.type == null) "" else item.type] ?: 0
            // For example, 150 shows "99+", 7 shows "7", and 0 or a negative number hides the
            // badge.
            if (number > 99) {
                countTv.text = "99+"
                countTv.visibility = View.VISIBLE
            } else if (number > 0) {
                countTv.text = number.toString()
                countTv.visibility = View.VISIBLE
            } else {
                countTv.visibility = View.GONE
            }
            // The width is changed and a layout requested only when it differs, which avoids a
            // relayout on every rebind.
            if (helper.itemView.layoutParams.width != mItemWidth) {
                helper.itemView.layoutParams.width = mItemWidth
                helper.itemView.requestLayout()
            }
        }
    }

    /**
     * Any RESULT_OK shows "扫码成功!" whatever the request code. Only request code 66 with data is
     * then parsed, and super is always called last.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            PPToast.show("扫码成功!")
            if (data != null && requestCode == 66) {
                val result = PPScan.getResult(data)
                // Only results containing both "scheme" and "superstore" are treated as JSON. A
                // parse or cast failure in superstoreAuth is caught here, so no request is sent.
                if (result != null && result.contains("scheme") && result.contains("superstore")) {
                    try {
                        // Gson turns the JSON object into a Map; superstoreAuth reads its values
                        // as Strings.
                        val map = Gson().fromJson(result, Map::class.java)
                        superstoreAuth(map)
                    } catch (e: Exception) {
                    }
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * POSTs the scanned fields to the QR binding endpoint. The body holds the eight fields read
     * from the scan map, and the reply is parsed as ResultData<Boolean>.
     */
    private fun superstoreAuth(map: Map<*, *>) {
        val param = PPParamSet.JavaParam(
            JavaUrl.USER_QRCODE_SCAN_BINDING,
            object : TypeToken<ResultData<Boolean>>() {}.type
        )
        param.method(PPParamSet.Method.POST)
        // Each `as String` throws when a key is missing or not a string, which ends the method
        // before the request starts.
        param.put("platformType", map["platform_type"] as String)
        param.put("redirectUri", map["redirect_uri"] as String)
        param.put("shopId", map["shop_id"] as String)
        param.put("state", map["state"] as String)
        param.put("platform", map["platform"] as String)
        param.put("scheme", map["scheme"] as String)
        param.put("uuid", map["uuid"] as String)
        param.put("action", map["action"] as String)
        PPRequest().excute(PPParamSet(param)) { response: PPResponse ->
            if (response.hasException()) {
                showToast(response.getHeadExceptionMsg())
            } else {
                val result = response.getData<ResultData<Boolean>>(param.tag)
                // Only a non-null result whose result flag is true counts as success; a missing
                // body also shows "授权失败".
                if (result != null && result.result) {
                    showToast("授权成功")
                } else {
                    showToast("授权失败")
                }
            }
        }
    }

    /**
     * Receives the comment event on the main thread and decides whether to show the rating dialog,
     * using registration time and the stored first_comment_time and first_cancel_comment_time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAppCommentEvent(event: CommentEventMessage?) {
        if (event != null && event.type == CommentEventMessage.COMMENT_SHOW_DIALOG) {
            val user = AccountManager.getInstance().user
            if (user != null) {
                val registerTime = user.registerTime
                // registerTime is in seconds and is multiplied by 1000 to get milliseconds,
                // matching System.currentTimeMillis().
                val dialogShowData = BigDecimal(registerTime.toLong() * 1000)
                val lastCancelCommentTime = SPUtils.getLong("first_cancel_comment_time")
                val lastCommentTime = SPUtils.getLong("first_comment_time")
                // 2592000000 ms equals 30 days; it is added to the registration time and, below,
                // to the last cancel time.
                val loadTime = BigDecimal(2592000000L)
                val cancelShowTime = dialogShowData.add(loadTime)
                val loadCancelTime = BigDecimal(2592000000L)
                val afterCancelTime = BigDecimal(lastCancelCommentTime).add(loadCancelTime)
                // 5184000000 ms equals 60 days after the last recorded comment time.
                val loadCommentTime = BigDecimal(5184000000L)
                val afterCommentTime = BigDecimal(lastCommentTime).add(loadCommentTime)
                // Once a comment time is recorded, only the 60-day rule applies, and a time still
                // inside that window shows nothing. The cancel rules are checked only while no
                // comment time exists.
                if (lastCommentTime != 0L
                    && System.currentTimeMillis() > afterCommentTime.toLong()
                ) {
                    //再次显示弹窗时间
                    onShowAppCommentDialog()
                } else if (lastCommentTime == 0L) {
                    // With no cancel time recorded, the dialog shows 30 days after registration: a
                    // registerTime of 1 000 000 000 s gives 1 002 592 000 000 ms as the threshold.
                    // With a cancel time, the threshold is 30 days after that cancel.
                    if (lastCancelCommentTime == 0L
                        && System.currentTimeMillis() > cancelShowTime.toLong()
                    ) {
                        onShowAppCommentDialog()
                    } else if ((lastCancelCommentTime != 0L
                                && (System.currentTimeMillis() > afterCancelTime.toLong()))
                    ) {
                        onShowAppCommentDialog()
                    }
                }
            }
        }
    }


}
