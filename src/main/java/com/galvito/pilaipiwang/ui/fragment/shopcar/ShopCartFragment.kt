/*
 * Runs the stock cart screen: a pull-to-refresh staggered list fed by a ShopCartContract
 * presenter, a list header holding a logged-out or empty notice and a banner, and a bottom bar for
 * select-all, total price, checkout, delete and move-to-collect. The presenter pushes data back
 * through the IView callbacks. Adapter listeners and bar clicks send requests to the presenter.
 * Edit mode lives in the tag of the top-bar right text view, so initView must create that view and
 * call onSwitchEditState(false) before any handler casts the tag to Boolean. Login is re-checked
 * on resume, when the fragment is shown again and on ShopCartEvent broadcasts, and a changed user
 * id forces a refresh.
 */
package com.galvito.pilaipiwang.ui.fragment.shopcar

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import butterknife.BindView
import butterknife.OnClick

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gyf.immersionbar.ImmersionBar
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.galvito.pilaipiwang.R
import com.galvito.pilaipiwang.contract.shopcart.ShopCartContract
import com.galvito.pilaipiwang.model.eventbus.ShopCartEvent
import com.galvito.pilaipiwang.model.message.CustomerService
import com.galvito.pilaipiwang.model.shopcar.CartStoreFullSubtractBean
import com.galvito.pilaipiwang.model.shopcar.GoodsSpecItem
import com.galvito.pilaipiwang.model.shopcar.ShopCartAmountBean
import com.galvito.pilaipiwang.model.shopcar.ShopCartAsyncDiscountItem
import com.galvito.pilaipiwang.model.shopcar.ShopCartItem
import com.galvito.pilaipiwang.model.shopcar.ShopCartMultiItem
import com.galvito.pilaipiwang.presenter.contract.MainContract
import com.galvito.pilaipiwang.presenter.user.LoginPresenter
import com.galvito.pilaipiwang.ui.MainActivity
import com.galvito.pilaipiwang.ui.activity.shopcar.OrderSubmitActivity
import com.galvito.pilaipiwang.ui.adapter.shopcar.ShopCartAdapter
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog
import com.galvito.pilaipiwang.ui.dialog.live.VipEquityDetailDialog
import com.galvito.pilaipiwang.ui.dialog.shopcar.CartGoodsItem
import com.galvito.pilaipiwang.ui.dialog.shopcar.DeleteCartItemDialog
import com.galvito.pilaipiwang.ui.dialog.shopcar.GoodsSpecInfoDialog
import com.galvito.pilaipiwang.ui.dialog.shopcar.PPShopCartSkuEditSheet
import com.galvito.pilaipiwang.ui.dialog.shopcar.ShopCarDiscountView
import com.galvito.pilaipiwang.ui.dialog.shopcar.ShopCartFullSubtractDialog
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil
import com.sydato.app.biz.api.router.PRouter
import com.sydato.app.biz.goods.model.goods.GoodsLabelModel
import com.sydato.app.biz.home.model.home.HotGoodsModel
import com.sydato.app.biz.home.sensor.SensorDataUtil
import com.sydato.app.biz.store.module.storeDetail.model.StoreCouponModel
import com.sydato.app.biz.store.ui.StoreCouponListSheet
import com.sydato.app.bundle.account.AccountManager
import com.sydato.app.bundle.base.analysis.core.PPSensorSource
import com.sydato.app.bundle.base.ui.mvp.PPBaseMvpFragment
import com.sydato.app.lib.log.PPLog
import com.sydato.app.lib.uikit.banner.PUIBanner
import com.sydato.app.lib.uikit.layout.PUIFrameLayout
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar
import com.sydato.app.lib.utils.PriceFormatUtil
import com.sydato.app.lib.utils.RecyclerViewExposureUtils
import com.sydato.ppbase.utils.ButtonClickUtils
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.io.Serializable
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the MVP view and as the click listener for the top-bar edit text and the four
 * ButterKnife-bound bottom-bar ids; all of those clicks meet in onClick.
 */
class ShopCartFragment : PPBaseMvpFragment<ShopCartContract.Presenter>(), ShopCartContract.IView, View.OnClickListener {

    @BindView(R.id.v_status_bar)
    lateinit var mStatusBarV: View
    @BindView(com.sydato.app.biz.store.R.id.topbar)
    lateinit var mTopBar: PUITopBar
    /**
     * Not bound by ButterKnife: it is assigned from mTopBar.setTitle in initView and later
     * rewritten by onShowCartGoodsTotal and onCheckLoginState.
     */
    lateinit var mTopTitleTv: TextView // 进货车标题

    @BindView(R.id.rc_content)
    lateinit var mExPullRv: ExPullRecycleView
    /**
     * The RecyclerView wrapped by mExPullRv, taken from its refreshableView in initView; the
     * adapter, layout manager and scroll listener are attached to it, not to the wrapper.
     */
    private lateinit var mShopCartRv: RecyclerView

    @BindView(R.id.multistates_layout)
    lateinit var mMultiStatesLayout: PUIMultiStatesLayout // 异常视图

    // 标题栏
    lateinit var mTopBarRitghtTv: TextView // 编辑
    /**
     * Its checked state is set both by the user and by the adapter's onAllItemSelected callback;
     * onClick reads it after the toggle to decide whether to select or clear every row.
     */
    @BindView(R.id.cb_select_all)
    lateinit var mAllGoodsItemCb: CheckBox
    @BindView(R.id.ll_sum_price_container)
    lateinit var mTotalPriceContainer: View
    @BindView(R.id.tv_sum_price)
    lateinit var mTotalPriceTv: TextView

    /**
     * Shown with data by onShowShopCartDiscountDialog and dismissed by the next tap on the
     * discount detail line while it is showing.
     */
    @BindView(R.id.v_shop_car_discount)
    lateinit var mVShopCarDiscount: ShopCarDiscountView // 门店优惠明细

    /**
     * Visible only while the presenter's mStoreFullDecrementList is non-empty; its label,
     * condition and click target come from the first entry of that list.
     */
    @BindView(R.id.v_store_full_discount)
    lateinit var mVShopFullDiscount: View
    @BindView(R.id.tv_full_discount_amount)
    lateinit var mTvFullDiscountAmount: PUIRoundTextView
    @BindView(R.id.tv_full_discount_condition)
    lateinit var mTvFullDiscountCondition: TextView

    /**
     * Its tag is 1 only while the line shows a computed savings sum; a tap then loads the discount
     * breakdown. Tag 0, or the fixed note text, makes a tap only tracked.
     */
    @BindView(R.id.tv_discount_details_info)
    lateinit var mDiscountDetailTv: TextView // 优惠明细

    @BindView(R.id.view_shopcart_bottom_bar)
    lateinit var mShopCartBtmBar: View
    /**
     * Its text is switched between checkout and delete by onSwitchEditState, and onClick picks the
     * matching action from the edit-state tag, not from the text.
     */
    @BindView(R.id.btn_submit)
    lateinit var mSubmitTv: TextView // 结算/删除
    @BindView(R.id.btn_collect)
    lateinit var mCollectTv: TextView // 移入收藏

    // adapter
    private val mAdapter: ShopCartAdapter by lazy { ShopCartAdapter() }

    /**
     * Set to true when the selection changes in edit mode and when a delete or move-to-collect is
     * confirmed.
     */
    private var mIsDataChangeWhenEditStateChange = false // 编辑态改变时发生数据改变

    // 异常视图(未登录)
    private var mExceptionContainerLl: LinearLayout? = null
    /**
     * These header views are null until initView inflates the header. They stay null if no
     * activity was attached then, which is why the show*UI methods reach them through safe calls.
     */
    private var mExceptionIv: ImageView? = null
    private var mExceptionDescTv: TextView? = null
    private var mExceptionActionTv: TextView? = null

    /**
     * Its visibility gates banner exposure tracking, and its measured height bounds
     * mBannerVisible.
     */
    private var mBannerContainer: PUIFrameLayout? = null // 顶部的banner

    private var mBanner: PUIBanner<CustomerService>? = null // 顶部的banner

    /**
     * Becomes true only inside the scroll listener, so it stays false until the list has scrolled
     * at least once, and until then onUpdateBannerExp reports nothing.
     */
    private var mBannerVisible = false // 顶部的banner是否可见

    // 曝光
    private var mExposureUtils: RecyclerViewExposureUtils? = null
    // 沉浸式
    private var mImmersionBar: ImmersionBar? = null

    // 上次登录的用户id, 用于判断用户是否切换
    private var mCacheLastUserId: String? = null

    // 列表滚动距离
    private var mScrollDistance = 0

    /**
     * Filled from the fragment arguments in initView. When true, a back button is added to the top
     * bar.
     */
    private var mIsNeedBack = false

    /**
     * Supplies the presenter constructed with this fragment as its IView; every mPresenter request
     * below goes to this object.
     */
    override fun attachPresenter(): ShopCartContract.Presenter {
        return ShopCartContract.Presenter(this)
    }

    override fun attachLayoutRes(): Int {
        return R.layout.fragment_shopcart
    }

    /**
     * Registers for EventBus so onEvent receives ShopCartEvent. It also caches the current user
     * id, so that a later onCheckLoginStatus can tell a switch of account from the same user
     * returning.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus()
        AccountManager.getInstance().user?.userId?.let {
            mCacheLastUserId = it
        }
    }

    /**
     * Wires every view and listener, then shows the loading layout and requests cart data.
     * onSwitchEditState(false) runs before the first refresh, so the edit-state tag is a Boolean
     * before any click or adapter callback reads it.
     */
    override fun initView(rootView: View) {
        // 是否显示返回键
        arguments?.getBoolean(KEY_IS_NEED_BACK, false)?.apply {
            mIsNeedBack = this
        }
        if (mIsNeedBack) {
            mTopBar.addLeftBackImageButton()
        }
        // The right text view doubles as the edit toggle: the id set here routes its clicks to the
        // id_topbar_right branch of onClick, and onSwitchEditState keeps the edit state in its
        // tag.
        mTopBarRitghtTv = mTopBar.addRightTextView("编辑")
        mTopBarRitghtTv.id = R.id.id_topbar_right
        mTopBarRitghtTv.setOnClickListener(this)

        // 标题栏
        mTopTitleTv = mTopBar.setTitle("进货车")

        // 多状态视图
        mMultiStatesLayout.setOnMultiStatesActionListener(object : PUIMultiStatesLayout.OnMultiStatesActionListener {
            // Each state gets its own action. The error state asks for login. The empty state
            // returns to MainActivity with page_type 0 and CLEAR_TOP, so the activity stack above
            // it is dropped. The net-off state shows loading and asks for a fresh copy of the
            // cart.
            override fun onClick(view: View, type: PUIMultiStatesLayout.MultiStatesType) {
                if (type == PUIMultiStatesLayout.MultiStatesType.STATES_ERROR) {
                    LoginPresenter.requestLoginState(activity, true, 1)
                } else if (type == PUIMultiStatesLayout.MultiStatesType.STATES_EMPTY) {
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.putExtra("page_type", 0)
                    startActivity(intent)
                } else if (type == PUIMultiStatesLayout.MultiStatesType.STATES_NETOFF) {
                    mMultiStatesLayout.showLoadingLayout()
                    mPresenter.refreshCartData()
                }
            }
        })

        // 列表数据
        mExPullRv.mode = PullToRefreshBase.Mode.PULL_FROM_START
        // Pulling from the start asks for a fresh copy of the cart; the spinner is stopped by
        // onRefreshComplete in onShowListData on a replacing load.
        mExPullRv.setOnRefreshListener {
            mPresenter.refreshCartData()
        }
        mShopCartRv = mExPullRv.refreshableView
        // Two vertical columns. GAP_HANDLING_NONE keeps items where they were laid out instead of
        // moving them to fill gaps, so rows do not jump between columns while scrolling.
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        layoutManager.gapStrategy = StaggeredGridLayoutManager.GAP_HANDLING_NONE
        mShopCartRv.layoutManager = layoutManager
        mShopCartRv.adapter = mAdapter
        // The header is built only when an activity is attached. setHeaderAndEmpty(true) keeps the
        // header visible together with the adapter's empty view, so the logged-out or empty notice
        // and the banner still show when there is no cart data.
        if (activity != null) {
            val headerView = LayoutInflater.from(requireActivity()).inflate(R.layout.include_shop_cart_empty_layout, null)
            mAdapter.setHeaderView(headerView)
            mAdapter.setHeaderAndEmpty(true)

            mExceptionContainerLl = headerView.findViewById(R.id.ll_shopcart_exception_container)
            mExceptionIv = headerView.findViewById(R.id.iv_exception)
            mExceptionDescTv = headerView.findViewById(R.id.tv_exception_desc)
            mExceptionActionTv = headerView.findViewById(R.id.tv_exception_action)
            // This action button is made visible only by showUnLoginUI, so the click always means
            // start login.
            mExceptionActionTv!!.setOnClickListener { v ->
                LoginPresenter.requestLoginState(activity, true, 1)
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }
            // The banner and its container live inside the list header, so they scroll away with
            // the list. That is what the scroll listener below measures.
            mBannerContainer = headerView.findViewById(R.id.fl_banner_container)
            mBanner = headerView.findViewById(R.id.banner)
            setupBanner()
        }

        // Load-more is disabled while the first page does not fill the screen. Otherwise reaching
        // the end calls loadCartData, and the hasMore flag of onShowListData then chooses
        // loadMoreComplete or loadMoreEnd.
        mAdapter.disableLoadMoreIfNotFullPage(mShopCartRv)
        mAdapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { mPresenter.loadCartData() }, mShopCartRv)

        // mScrollDistance is a running sum of dy. For example, scrolling down 300 and back up 100
        // leaves 200, so with a 250 px banner container mBannerVisible becomes true, and with a
        // 150 px one it becomes false.
        mShopCartRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                mScrollDistance += dy
                mBannerContainer?.apply {
                    if (visibility == View.VISIBLE) {
                        mBannerVisible = mScrollDistance < measuredHeight
                    }
                }
            }
        })

        // 条目添加监听事件
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (!ButtonClickUtils.isFastDoubleClick()) return@setOnItemChildClickListener
            // Child clicks go on only when ButtonClickUtils.isFastDoubleClick() returns true. The
            // row is cast to ShopCartMultiItem, so the adapter data must hold only that type.
            val multiItem = adapter.data[position] as ShopCartMultiItem
            when (view.id) {
                // Opens the store page with sourceType 2, after pushing the row's moduleSource so
                // the next analytics event carries this entry point.
                R.id.ll_store_info_container // 跳转店铺首页
                -> {
                    val shopCartItem = multiItem.data ?: return@setOnItemChildClickListener
                    PPSensorSource.getInstance().pushByJson(multiItem.data?.moduleSource)
                    PRouter.build("/store/detail")
                            .withString("storeId", shopCartItem.storeId)
                            .withInt("sourceType", 2)
                            .navigation()
                    SensorsDataUtil.trackCartOperation("店铺名称")
                }
                R.id.ll_goods_info_container // 跳转商品详情
                -> {
                    val shopCartItem = multiItem.data ?: return@setOnItemChildClickListener
                    val goodsId = shopCartItem.goodsId
                    // A null or blank goods id, or a blank store id, ends the click without
                    // navigating.
                    if (goodsId == null || goodsId.isBlank() || shopCartItem.storeId.isNullOrBlank()) return@setOnItemChildClickListener
                    PPSensorSource.getInstance().pushByJson(shopCartItem.moduleSource)
                    ARouter.getInstance()
                            .build("/goods/detail")
                            .withString("goodsId", goodsId)
                            .withInt("sourceType", 2)
                            .navigation()
                }
                R.id.tv_clear_invalid_goods // 清除失效商品
                -> {
                    val defaultDialog = DefaultDialog(activity)
                    defaultDialog.setTitle("清除失效商品")
                    defaultDialog.setMessage("确认将失效商品清除吗?")
                    defaultDialog.setCancelButton("取消") { v -> defaultDialog.dismiss() }
                    defaultDialog.setOkButton("确定") { v ->
                        defaultDialog.dismiss()
                        // Passes null as the goods id. When onClearInvalidGoods is later called
                        // with null, it removes every itemType 1 row.
                        mPresenter.requestClearInvalidGoods(null)
                    }
                    showDialogSafely(defaultDialog)
                    SensorsDataUtil.trackCartOperation("清空失效商品")
                }
                // Both the spec area and the edit link open the same SKU edit sheet. It needs a
                // context, so nothing opens once the fragment is detached.
                R.id.ll_goods_spec_container, R.id.tv_goods_sku_edit // 展示规格弹层
                -> {
                    val shopCartItem = multiItem.data ?: return@setOnItemChildClickListener
                    context?.apply {
                        PPShopCartSkuEditSheet(this, shopCartItem.goodsId, shopCartItem.moduleSource).showByLoadData()
                    }
                    SensorsDataUtil.trackCartOperation("商品规格")
                }
                R.id.ll_store_full_reduction_container // 展示满返活动
                -> {
                    multiItem.data?.storeId?.let {
                        var fullDecrementId: Long? = null
                        // The row view's tag, when it is a Long, is the full-decrement activity id
                        // to load. Any other tag sends null and lets the presenter load by store
                        // only.
                        if (view.tag is Long) {
                            fullDecrementId = view.tag as Long
                        }
                        mPresenter.loadShopCartFullSubtract(it, fullDecrementId)
                    }
                    SensorsDataUtil.trackCartOperation("满返")
                }
                R.id.tv_store_coupon // 领取门店优惠卷
                -> {
                    val storeId = multiItem.data?.storeId
                    val storeName = multiItem.data?.storeName
                    // A missing store name is sent as an empty string, while a missing store id
                    // sends no request at all.
                    storeId?.let { mPresenter.requestGetCouponListInfo(storeName ?: "", it) }
                    SensorsDataUtil.trackCartOperation("领券")
                }
                R.id.ll_store_coupon_together_container // 去凑单
                -> {
                    val storeId = multiItem.data?.storeId ?: return@setOnItemChildClickListener
                    PPSensorSource.getInstance().pushByJson(multiItem.data?.moduleSource)
                    PRouter.build("/store/detail")
                            .withString("storeId", storeId)
                            .withInt("sourceType", 2)
                            .navigation()
                    SensorsDataUtil.trackCartOperation("去凑单")
                }

                // Opens the store VIP benefits dialog. The view tag, when set, must be a String
                // and is passed as the user's VIP level. The loading dialog is shown before the
                // dialog's data request and dismissed after it.
                R.id.ll_store_level -> {
                    val storeId = multiItem.data?.storeId
                    if (activity != null && null != storeId) {
                        var userVipLevel: String? = null
                        if (null != view.tag) {
                            userVipLevel = view.tag as String
                        }
                        VipEquityDetailDialog(requireActivity(), storeId, userVipLevel, object : VipEquityDetailDialog.OnLoadStatusListener {
                            override fun loadBefore() {
                                showLoadingDialog()
                            }

                            override fun loadAfter() {
                                dismissLoadingDialog()
                            }
                        }).showWithRefreshData()
                    }
                }
                else -> {
                }
            }
        }

        // itemType 1 rows open the goods page. itemType 3 rows are recommended goods: the click is
        // tracked whenever dataModel is a HotGoodsModel, but navigation happens only when its
        // goods id and store id are non-blank.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (!ButtonClickUtils.isFastDoubleClick()) return@setOnItemClickListener
            val multiItem = adapter.data[position] as ShopCartMultiItem
            if (multiItem.itemType == 1) {
                val shopCartItem = multiItem.data
                if (shopCartItem != null) {
                    val goodsId = shopCartItem.goodsId
                    if (goodsId == null || goodsId.isBlank() || shopCartItem.storeId.isNullOrBlank()) return@setOnItemClickListener
                    PPSensorSource.getInstance().pushByJson(shopCartItem.moduleSource)
                    ARouter.getInstance()
                            .build("/goods/detail")
                            .withString("goodsId", goodsId)
                            .withInt("sourceType", 2)
                            .navigation()
                }
            } else if (multiItem.itemType == 3) {
                val homeItemModel = multiItem.recommendGoods
                val dataModel = homeItemModel.dataModel
                if (dataModel is HotGoodsModel) {
                    SensorDataUtil.trackHomeGoodsResultClk(location = "购物车", position = position, storeId = dataModel.storeId, storeName = dataModel.storeName, productId = dataModel.goodsId, productTitle = dataModel.description, goodsTimeIntervalID = dataModel.goodsTimeIntervalID, goodsPlanID = dataModel.goodsPlanID, goodsTimeInterval = dataModel.goodsTimeInterval)
                    val goodsId = dataModel.goodsId
                    if (goodsId == null || goodsId.isBlank() || dataModel.storeId.isNullOrBlank()) return@setOnItemClickListener
                    SensorsDataUtil.trackModuleClick("进货车-星选模块")
                    PPSensorSource.getInstance().push("进货车-星选模块")
                    ARouter.getInstance()
                            .build("/goods/detail")
                            .withString("goodsId", goodsId)
                            .withInt("sourceType", 2)
                            .navigation()
                }
            }
        }

        // Only itemType 1 rows with a non-null goodsId offer the delete dialog. Returning true
        // consumes the long press either way, so no normal click follows it.
        mAdapter.setOnItemLongClickListener { adapter, view, position ->
            val multiItem = adapter.data[position] as ShopCartMultiItem
            if (multiItem.itemType == 1 && multiItem.data.goodsId != null) {
                DeleteCartItemDialog(activity).apply {
                    setOnDeleteCartItemListener(object : DeleteCartItemDialog.OnDeleteCartItemListener {
                        override fun onDelete(v: View) {
                            dismiss()
                            // Sends a one-element list, so only the long-pressed row is requested
                            // for deletion.
                            mPresenter.requestDeleteItem(mutableListOf(multiItem))
                        }
                    })
                    showDialogSafely(this)
                }
            }
            true
        }

        // In edit mode a selection change only raises the flag and sends no price request. Outside
        // edit mode it recomputes the discounts and the total through
        // onCartItemSelectedStatesChanged.
        mAdapter.setOnShopCartItemListener(object : ShopCartAdapter.OnShopCartItemListener {
            override fun onItemSelectedChangled() {
                if (mTopBarRitghtTv.tag as Boolean) {
                    mIsDataChangeWhenEditStateChange = true
                } else { // 非编辑态
                    onCartItemSelectedStatesChanged()
                }
            }

            // Only mirrors the all-selected flag onto the checkbox; the total price argument is
            // ignored, because the shown price comes from the discount callback.
            override fun onAllItemSelected(isAllSelected: Boolean, totalPrice: Long) {
                mAllGoodsItemCb.isChecked = isAllSelected
            }
        })

        onSwitchEditState(false) // 切换为默认状态
        // Stores the bottom bar height from the first layout pass that measures it as non-zero,
        // and never overwrites it afterwards. The listener itself stays registered.
        mShopCartBtmBar.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (mShopCartBtmBarHeight == 0) {
                    mShopCartBtmBarHeight = mShopCartBtmBar.measuredHeight
                }
            }
        })

        // 加载进货车数据
        mMultiStatesLayout.showLoadingLayout()
        // The loading layout stays until a replacing onShowListData shows content or
        // onShowNetOffLayout replaces it.
        mPresenter.refreshCartData()
    }

    // 顶部banner
    private fun setupBanner() {
        // Each banner page loads bannerImg with Glide only when the page root is an ImageView. On
        // page selection an exposure is reported for that entry, skipped when the position is past
        // the data size.
        mBanner?.let { banner ->
            banner.setUpAdapter(object : PUIBanner.Adapter<CustomerService>(R.layout.item_shop_cart_banner) {
                override fun convert(holder: com.sydato.app.lib.uikit.banner.holder.BaseViewHolder, model: CustomerService) {
                    val itemView = holder.itemView
                    if (itemView is ImageView) {
                        Glide.with(itemView).load(model.bannerImg).into(itemView)
                    }
                }
            })
            banner.setOnPageSelectedListener(object : PUIBanner.OnPageSelectedListener {
                override fun onPageSelected(adapter: PUIBanner.Adapter<*>, view: View?, position: Int) {
                    mBanner?.data?.let { data ->
                        if (data.size > position) {
                            val service = data[position]
                            SensorsDataUtil.trackBannerExp(service.buttonType, service.id, service.bannerName, "进货车banner")
                        }
                    }
                }
            })
            banner.setOnItemClickListener(ShopCartBannerItemClickListener(banner))
        }
    }

    /**
     * Only while visible to the user: it re-applies the status bar and re-checks login, and, only
     * when logged in, the empty state. It then tries the banner exposure, which also restarts
     * auto-play.
     */
    override fun onResume() {
        super.onResume()
        if (isVisibleToUser()) {
            setImmersionBar()
            if (onCheckLoginStatus()) {
                onCheckCartDataEmpty()
            }
            onUpdateBannerExp()
        }
    }

    /**
     * Stops banner auto-play. onUpdateBannerExp or onShowTopBanner turn it back on.
     */
    override fun onPause() {
        super.onPause()
        mBanner?.setAutoPlayEnabled(false)
    }

    /**
     * Hide and show transactions do not call onResume or onPause, so this repeats their work.
     * Showing mirrors onResume, and hiding stops auto-play as onPause does.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setImmersionBar()
            if (onCheckLoginStatus()) {
                onCheckCartDataEmpty()
            }
            onUpdateBannerExp()
        } else {
            mBanner?.setAutoPlayEnabled(false)
        }
    }

    /**
     * Replaces whatever the multi-states layout shows with the net-off view, whose action retries
     * the refresh.
     */
    override fun onShowNetOffLayout() {
        mMultiStatesLayout.showNetOffLayout()
    }

    /**
     * Returns false and puts the screen in its logged-out form, clearing the cached id. Because of
     * that, the next logged-in check sees a different id and refreshes. For example, cached null
     * against user "A" triggers refreshCartData, while "A" against "A" does not.
     */
    override fun onCheckLoginStatus(): Boolean {
        val userModel = AccountManager.getInstance().user
        if (userModel == null) { // 未登录
            showUnLoginUI()
            mPresenter.loadBannerData()
            mPresenter.showContentView()
            // With no user, this re-shows the logged-out notice and hides the edit text and the
            // bottom bar again.
            onCheckCartDataEmpty()
            mTopBarRitghtTv.visibility = View.INVISIBLE
            mShopCartBtmBar.visibility = View.GONE
            mCacheLastUserId = null
            return false
        }
        // 判断用户是否切换
        if (userModel.userId != mCacheLastUserId) {
            mPresenter.refreshCartData()
        }
        mCacheLastUserId = userModel.userId

        // Hides the notice even when the cart is empty. onResume and onHiddenChanged follow a true
        // result with onCheckCartDataEmpty, which restores it.
        mExceptionContainerLl?.visibility = View.GONE
        mTopBarRitghtTv.visibility = View.VISIBLE
        mShopCartBtmBar.visibility = View.VISIBLE
        return true
    }

    private fun showUnLoginUI() {
        mExceptionContainerLl?.visibility = View.VISIBLE
        mExceptionDescTv?.text = String.format("您还没有登录")
        mExceptionIv?.setImageResource(R.drawable.ic_factory_product_empty)
        mExceptionActionTv?.visibility = View.VISIBLE
    }

    private fun showEmptyDataUI() {
        mExceptionContainerLl?.visibility = View.VISIBLE
        mExceptionDescTv?.text = String.format("进货车暂无商品")
        mExceptionIv?.setImageResource(R.drawable.icon_empty_shopcart)
        mExceptionActionTv?.visibility = View.GONE

        mTopBarRitghtTv.visibility = View.INVISIBLE
        mShopCartBtmBar.visibility = View.GONE
    }

    /**
     * Counts the cart as empty when the list is empty or its first row is not cart data, for
     * example when only recommended goods remain, and returns true then. It chooses the logged-out
     * notice or the empty notice by the current user and hides the edit text and the bottom bar.
     */
    override fun onCheckCartDataEmpty(): Boolean {
        val dataList = mAdapter.data
        if (dataList.isEmpty() || !dataList[0].isCartTypeData) {
            if (AccountManager.getInstance().user == null) {
                showUnLoginUI()
            } else {
                showEmptyDataUI()
            }

            mTopBarRitghtTv.visibility = View.INVISIBLE
            mShopCartBtmBar.visibility = View.GONE
            return true
        }

        mExceptionContainerLl?.visibility = View.GONE
        mTopBarRitghtTv.visibility = View.VISIBLE
        mShopCartBtmBar.visibility = View.VISIBLE

        return false
    }

    override fun onShowTopBanner(bannerList: List<CustomerService>?) {

        // A null or empty list clears the banner, stops auto-play and hides the container, which
        // also stops onUpdateBannerExp from reporting.
        if (bannerList == null || bannerList.isEmpty()) {
            mBanner?.setNewData(emptyList())
            mBanner?.setAutoPlayEnabled(false)
            mBannerContainer?.visibility = View.GONE
            return
        }

        // The container ratio is 375 divided by the first entry's bannerHeight, so a height of 125
        // gives 3.0. A zero or negative height falls back to 3.
        val bannerRatio = bannerList.first().bannerHeight
        mBannerContainer?.setViewAspectRatio(if (bannerRatio > 0) {
            375f / bannerRatio // 宽高比
        } else 3f)
        mBannerContainer?.visibility = View.VISIBLE
        mBanner?.setNewData(bannerList)
        mBanner?.setAutoPlayEnabled(true)
    }

    /**
     * A replacing load shows the content, stops the pull spinner, swaps the data, recomputes
     * prices and the empty state, and sets the multi-states tag to 1. onCheckLoginState resets
     * that tag to 0 when logged out.
     */
    override fun onShowListData(shopCartList: MutableList<ShopCartMultiItem>?, isReplace: Boolean, hasMore: Boolean) {
        if (isReplace) {
            mMultiStatesLayout.showContentLayout()
            mExPullRv.onRefreshComplete()

            mAdapter.setNewData(shopCartList)
            onCartItemSelectedStatesChanged()
            // 查询当前进货车列表是否为空
            onCheckCartDataEmpty()
            mMultiStatesLayout.tag = 1
        } else {
            if (shopCartList != null) {
                // Appended pages are added as they are; the selection, the prices and the empty
                // state are not recomputed here.
                mAdapter.addData(shopCartList)
            }
        }
        if (hasMore) {
            mAdapter.loadMoreComplete()
        } else {
            mAdapter.loadMoreEnd()
        }
    }

    /**
     * Swaps in one store's rows. The list is walked backwards, so removing a row never shifts the
     * indices still to be visited. The walk also keeps the selected goods ids and the lowest
     * removed index. For example, with rows [A,B,B,C] and store B, indices 2 and 1 are removed and
     * the new rows go in at 1.
     */
    override fun onUpdateStoreCartData(storeId: String, storeCartList: MutableList<ShopCartMultiItem>?) {
        val dataList = mAdapter.data
        // 记录该门店中已选中的商品id
        val selectedGoodsIds = mutableListOf<String>()
        // 移除该门店原有数据, 并记录插入位置
        var remoteStartPosition = -1
        var i = dataList.size - 1
        while (i >= 0) {
            if (dataList[i].itemType == 0
                    && dataList[i].data.storeId == storeId) {
                if (dataList[i].data.isSeleted) {
                    selectedGoodsIds.add(dataList[i].data.goodsId)
                }
                dataList.removeAt(i)
                remoteStartPosition = i
            }
            i--
        }

        // If no row was removed, the start position stays -1 and the new rows are not inserted. If
        // the removed rows were at the end, the position equals the new size and the rows are
        // appended.
        if (storeCartList != null && storeCartList.isNotEmpty()) {
            // 解析新的列表结构, 更新选中状态
            var isGoodsSelected = false
            // Rows whose goods id was selected before the swap are marked selected again, and the
            // isGoodsSelected flag records that at least one selection was restored.
            for (storeCartItem in storeCartList) {
                val shopCartItem = storeCartItem.data
                if (!shopCartItem.goodsId.isNullOrBlank() && selectedGoodsIds.contains(shopCartItem.goodsId)) {
                    shopCartItem.isSeleted = true
                    isGoodsSelected = true
                    continue
                }
            }

            // 合并列表数据
            if (remoteStartPosition >= 0 && remoteStartPosition < dataList.size) {
                dataList.addAll(remoteStartPosition, storeCartList)
            } else if (remoteStartPosition == dataList.size) {
                dataList.addAll(storeCartList)
            }
            // Rows were removed and inserted at arbitrary positions, so the whole adapter is
            // redrawn instead of using ranged notifications.
            mAdapter.notifyDataSetChanged()
            // 更新购物车商品折扣信息
            if (isGoodsSelected) {
                val goodsIdList = mutableListOf<String>()
                mAdapter.selectedValidGoodsList.forEach {
                    goodsIdList.add(it.goodsId)
                }
                mPresenter.loadSelectedGoodsDiscountAsyncKey(goodsIdList, false)
            }
        }
    }

    /**
     * Shows the count in the title, so 12 gives "进货车(12)", while zero or below leaves the bare
     * title. The count is also forwarded to the host activity when it implements
     * MainContract.View.
     */
    override fun onShowCartGoodsTotal(totalCount: Int) {
        if (totalCount > 0) {
            mTopTitleTv.text = String.format("进货车(%s)", totalCount.toString())
        } else {
            mTopTitleTv.text = "进货车"
        }

        activity?.let { kotlinActivity ->
            if (kotlinActivity is MainContract.View) {
                (kotlinActivity as MainContract.View).showShopCarCount(totalCount)
            }
        }
    }

    override fun onShowCartInvalidTotal(invalidTotal: Int) {
        mAdapter.updateInvalidGoodsTotal(invalidTotal)
    }

    // 切换编辑态
    override fun onSwitchEditState(isEditState: Boolean) {
        // Leaving edit mode restores the checkout layout and recomputes the price. Entering it
        // shows delete and move-to-collect and hides the price. The tag written last is what
        // onClick and the adapter callback read as the edit state.
        if (!isEditState) {
            mTopBarRitghtTv.text = "编辑"
            mSubmitTv.text = "结算"
            mTotalPriceContainer.visibility = View.VISIBLE
            mCollectTv.visibility = View.GONE
            mAdapter.setEditMode(false)

            // 刷新选中商品的价格信息
            onCartItemSelectedStatesChanged()
        } else {
            mAdapter.setEditMode(true)
            mTopBarRitghtTv.text = "完成"
            mSubmitTv.text = "删除"
            mTotalPriceContainer.visibility = View.GONE
            mCollectTv.visibility = View.VISIBLE

            SensorsDataUtil.trackCartOperation("编辑")
        }

        // 设置Tag与状态一致
        mTopBarRitghtTv.tag = isEditState
    }

    /**
     * With no selected valid goods it resets the price to 0, clears the per-store selected
     * discounts and hides both discount views. Otherwise it requests discounts for the selected
     * goods ids, with true as the second argument.
     */
    override fun onCartItemSelectedStatesChanged() {

        val selectedValidGoodsList = mAdapter.selectedValidGoodsList
        if (selectedValidGoodsList.isNullOrEmpty()) {
            mAdapter.notifySelectedStoreDiscountDataChanged(null)
            mTotalPriceTv.text = PriceFormatUtil.getFormatPercentPrice(0)
            mVShopFullDiscount.visibility = View.GONE
            mDiscountDetailTv.visibility = View.GONE
            mDiscountDetailTv.tag = 0
            return
        }

        val goodsIdList = ArrayList<String>(selectedValidGoodsList.size)
        for (shopCartItem in selectedValidGoodsList) {
            goodsIdList.add(shopCartItem.goodsId)
        }
        mPresenter.loadSelectedGoodsDiscountAsyncKey(goodsIdList, true)
    }

    override fun onNotifyCartDiscountDataChanged(discountList: List<ShopCartAsyncDiscountItem.StoreDiscountItem>) {
        mAdapter.notifyStoreDiscountDataChanged(discountList)
    }

    /**
     * Rebuilds the total from the selected rows and the per-store discount data, then decides what
     * the discount detail line and the full-discount bar show.
     */
    override fun onNotifySelectedCartDisscountDataChanged(discountList: List<ShopCartAsyncDiscountItem.StoreDiscountItem>, isAllDiscountComplete: Boolean) {
        mAdapter.notifySelectedStoreDiscountDataChanged(discountList)

        // 更新总优惠/价格
        val selectedValidGoodsList = mAdapter.selectedValidGoodsList

        // 计算除去优惠信息后的门店选中商品总额
        val storeTotalPrice = mutableMapOf<String, Long>()
        // Raw subtotal per store is goodsPrice times quantitySum. An unparsable price counts as 0
        // and an unparsable quantity as 1. For example, price "1250" and quantity "3" add 3750 to
        // that store.
        for (shopCartItem in selectedValidGoodsList) {
            val storeId = shopCartItem.storeId

            if (!storeTotalPrice.containsKey(storeId)) {
                storeTotalPrice[storeId] = 0
            }
            storeTotalPrice[storeId] = (shopCartItem.goodsPrice.toLongOrNull() ?: 0) * (shopCartItem.quantitySum.toIntOrNull() ?: 1) + storeTotalPrice[storeId]!!
        }
        // 计算所有门店商品优惠金额
        val storeDiscountTotalPrice = mutableMapOf<String, Long>()
        var discountSumPrice = 0L
        // Each discount entry sets its store's discounted amount, with null taken as 0, and adds
        // discountAmount to the savings sum. A repeated store overwrites the amount while its
        // discountAmount still accumulates.
        for (storeDiscountItem in discountList) {
            val storeId = storeDiscountItem.storeId
            storeDiscountTotalPrice[storeId] = storeDiscountItem.amount
                    ?: 0
            discountSumPrice += storeDiscountItem.discountAmount
        }

        // 累加满减活动的优惠信息
        var fullDecrementPrice = 0L
        // Full-decrement amounts, with null taken as 0, are added to the savings sum here and
        // subtracted from the total below.
        if (!mPresenter.mStoreFullDecrementList.isNullOrEmpty()) {
            fullDecrementPrice = 0L
            for (storeFullDecrement in mPresenter.mStoreFullDecrementList) {
                fullDecrementPrice += storeFullDecrement.discountAmount?.toLong() ?: 0
            }
            discountSumPrice += fullDecrementPrice
        }

        // 当前商品总价
        var totalPrice: Long = 0
        // Only stores with selected goods are summed, each using its discounted amount when it has
        // one and its raw subtotal otherwise. For example, S1 raw 3750 discounted to 3500, S2 raw
        // 2000 with no entry, and a full decrement of 200 give 3500 + 2000 − 200 = 5300.
        for (storeId in storeTotalPrice.keys) {
            totalPrice += if (storeDiscountTotalPrice.containsKey(storeId)) {
                storeDiscountTotalPrice[storeId] ?: 0
            } else {
                storeTotalPrice[storeId] ?: 0
            }
        }
        // 减去满减活动的优惠金额
        if (fullDecrementPrice > 0) {
            totalPrice -= fullDecrementPrice
        }
        mTotalPriceTv.text = PriceFormatUtil.getFormatPercentPrice(totalPrice)
        // 隐藏明细值
        mDiscountDetailTv.visibility = View.GONE
        mDiscountDetailTv.tag = 0

        // 是否给予优惠金额明细提示
        if (isAllDiscountComplete && mAdapter.selectedValidGoodsList.size <= 10) {
            if (discountSumPrice > 0) {
                mDiscountDetailTv.text = String.format("共减" + PriceFormatUtil.getFormatPercentPrice(discountSumPrice) + " 优惠明细 >")
                mDiscountDetailTv.visibility = View.VISIBLE
                mDiscountDetailTv.tag = 1
            }
        } else {
            mDiscountDetailTv.text = "具体优惠以下单页为准"
            mDiscountDetailTv.visibility = View.VISIBLE
        }

        // The bar shows the first full-decrement entry. Its click opens the search results with an
        // empty keyword and, when present, that entry's search config as the filter.
        if (!mPresenter.mStoreFullDecrementList.isNullOrEmpty()) {
            mVShopFullDiscount.visibility = View.VISIBLE
            val model = mPresenter.mStoreFullDecrementList[0]
            mTvFullDiscountAmount.text = model.discountLabel
            mTvFullDiscountCondition.text = model.discountReason
            // The listener is replaced on every call, so a tap always uses the model from the
            // latest discount result.
            mVShopFullDiscount.setOnClickListener {
                val postcard = PRouter.build("/search/result")
                        .withString("param_key_word", "")
                if (model.goodsSearchConfigModel != null) {
                    postcard.withSerializable("param_filter_request", model.goodsSearchConfigModel as Serializable)
                }
                postcard.navigation()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            mVShopFullDiscount.visibility = View.GONE
        }
    }

    /**
     * A null bean shows nothing; otherwise the full-subtract dialog is shown through
     * showDialogSafely.
     */
    override fun onShowFullReduceDialog(storeFullReduceBean: CartStoreFullSubtractBean?) {
        storeFullReduceBean?.let {
            showDialogSafely(ShopCartFullSubtractDialog(requireContext(), it))
        }
    }

    /**
     * Replaces the rows and unchecks select-all. An empty list asks for a fresh copy of the cart;
     * a non-empty one only re-checks whether any cart rows remain.
     */
    override fun onShowNewShopCartList(newShopCartList: List<ShopCartMultiItem>) {
        mAdapter.setNewData(newShopCartList.toMutableList())
        if (mAllGoodsItemCb.isChecked) {
            mAllGoodsItemCb.isChecked = false
        }
        if (newShopCartList.size == 0) {
            mPresenter.refreshCartData()
        } else {
            onCheckCartDataEmpty() // 检查购物车数据是否为空
        }

    }

    /**
     * Zeroes the invalid-goods count, then removes itemType 1 rows from the end backwards. All of
     * them go when goodsId is null; otherwise only the rows with that id.
     */
    override fun onClearInvalidGoods(goodsId: String?) {
        val dataList = mAdapter.data
        mAdapter.updateInvalidGoodsTotal(0)
        var i = dataList.size - 1
        while (i >= 0) {
            val multiItem = dataList[i]
            if (multiItem.itemType == 1 && (goodsId == null || goodsId == multiItem.data.goodsId)) {
                mAdapter.remove(i)
            }
            i--
        }

        // With no rows left at all, not even recommendations, the whole cart is reloaded;
        // otherwise only the empty state is checked.
        if (mAdapter.data.size == 0) {
            mPresenter.refreshCartData()
        } else {
            onCheckCartDataEmpty() // 检查购物车数据是否为空
        }
    }

    /**
     * Lighter than onCheckLoginStatus: it touches only the title, the edit text and the
     * multi-states tag, and never requests data.
     */
    override fun onCheckLoginState(): Boolean {
        if (AccountManager.getInstance().user == null) {
            mMultiStatesLayout.tag = 0
            mTopBarRitghtTv.visibility = View.INVISIBLE // 处理用户未登录
            mTopTitleTv.text = "进货车"
            return false
        } else {
            mTopBarRitghtTv.visibility = View.VISIBLE
        }

        return true
    }

    override fun onShowGoodsSpecInfoDialog(goodsItem: CartGoodsItem) {
        showDialogSafely(GoodsSpecInfoDialog(requireContext(), goodsItem, 0))
    }

    /**
     * A successful coupon claim re-runs onCartItemSelectedStatesChanged, so the price and discount
     * line are requested again.
     */
    override fun onShowStoreCouponDialog(storeName: String, storeCouponList: List<StoreCouponModel>) {
        context?.let {
            val mStoreCouponDialog = StoreCouponListSheet(it, storeCouponList).apply {
                setCouponSource(10006) // 发券来源
                setOnCouponGetCallback(object : StoreCouponListSheet.OnCouponGetCallback {
                    override fun onCouponGetSuccess(couponID: String?) {
                        onCartItemSelectedStatesChanged()
                    }
                })
            }
            showDialogSafely(mStoreCouponDialog)
        }
    }

    override fun onShowShopCartDiscountDialog(discountItemList: List<ShopCartAmountBean.DiscountItem>) {
        mVShopCarDiscount.setData(discountItemList)
        mVShopCarDiscount.show()
    }

    override fun onShowGoodsLabelData(goodsLabelDataList: ArrayList<GoodsLabelModel>?) {
        mAdapter.setGoodsLabelData(goodsLabelDataList)
    }

    // 提交进货车订单
    override fun onCheckSubmitLegal(targetGoodsList: List<ShopCartItem.GoodsItem>) {
        // Flattens the goods into one entry per spec with a positive quantity. For example, specs
        // with quantities 2, 0 and 5 give two GoodsSpecItem entries, and the zero spec is dropped.
        val goodsSpecItemList: ArrayList<GoodsSpecItem> = ArrayList(targetGoodsList.size)
        for (goodsItem in targetGoodsList) {
            for (specItem in goodsItem.specList) {
                if (specItem.quantity > 0) {
                    val goodsSpecItem = GoodsSpecItem()
                    goodsSpecItem.goodsId = goodsItem.goodsId
                    goodsSpecItem.specId = specItem.specId
                    goodsSpecItem.quantity = specItem.quantity
                    goodsSpecItemList.add(goodsSpecItem)
                }
            }
        }

        SensorsDataUtil.trackCartOperation("结算")
        startActivity(OrderSubmitActivity.getIntentByShopCart(activity, goodsSpecItemList))
    }

    // 顶部banner曝光埋点
    private fun onUpdateBannerExp() {
        // Reports exposure only when the container is visible and the list has scrolled while the
        // banner was still in view. The current item indexes the banner data directly, so that
        // data must hold that index.
        if (mBannerContainer?.visibility == View.VISIBLE && mBannerVisible) {
            val currentItem = mBanner!!.currentItem
            val customerService: CustomerService = mBanner!!.data[currentItem]
            PPLog.d("进货车banner曝光： ${customerService.bannerName}")

            SensorsDataUtil.trackBannerExp(customerService.buttonType, customerService.id, customerService.bannerName, "进货车banner")
            mBanner?.setAutoPlayEnabled(true)
        }
    }

    // 初始化沉浸式
    private var mShopCartBtmBarHeight = 0 // 进货车底部标签栏高度
    /**
     * The builder is created once and tagged. Every later call re-applies it through
     * getTag(TAG).init(), so showing the fragment again restores its transparent, dark-font status
     * bar.
     */
    private fun setImmersionBar() {
        if (mImmersionBar == null) {
            mImmersionBar = ImmersionBar.with(this)
                    .transparentStatusBar()
                    .statusBarView(mStatusBarV)
                    .statusBarColor(android.R.color.transparent)
                    .statusBarDarkFont(true, 0.2f)
                    .addTag(TAG)
        }
        if (mImmersionBar!!.getTag(TAG) != null) {
            mImmersionBar!!.getTag(TAG).init()
        }
    }

    // 标题栏及底部栏按钮点击
    @OnClick(R.id.cb_select_all, R.id.btn_collect, R.id.btn_submit, R.id.tv_discount_details_info)
    override fun onClick(v: View?) {
        // Each path reports the click to trackViewOnClick exactly once: branches that return early
        // report it themselves, and the rest reach the call at the end.
        when (v?.id) {
            R.id.id_topbar_right -> {
                val isEditState = mTopBarRitghtTv.tag as Boolean
                onSwitchEditState(!isEditState)
            }
            R.id.cb_select_all -> {
                // When the adapter refuses select-all, the checkbox is reverted and a toast
                // explains that select-all checkout is not supported.
                if (!mAdapter.setAllGoodsSelected(mAllGoodsItemCb.isChecked)) {
                    mAllGoodsItemCb.isChecked = false
                    showToast("暂不支持全选支付，请单独选择")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                SensorsDataUtil.trackCartOperation("全选")

                // Only outside edit mode does it recompute the price, repeating the steps of
                // onCartItemSelectedStatesChanged without hiding the full-discount bar.
                val isEditState = mTopBarRitghtTv.tag as Boolean
                if (!isEditState) { // 非编辑态
                    val selectedValidGoodsList = mAdapter.selectedValidGoodsList
                    if (selectedValidGoodsList.isNullOrEmpty()) {
                        mAdapter.notifySelectedStoreDiscountDataChanged(null)
                        mTotalPriceTv.text = PriceFormatUtil.getFormatPercentPrice(0)
                        mDiscountDetailTv.visibility = View.GONE
                        mDiscountDetailTv.tag = 0
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }
                    val goodsIdList = ArrayList<String>(selectedValidGoodsList.size)
                    for (shopCartItem in selectedValidGoodsList) {
                        goodsIdList.add(shopCartItem.goodsId)
                    }
                    mPresenter.loadSelectedGoodsDiscountAsyncKey(goodsIdList, true)
                }
            }
            R.id.btn_collect -> { // 移入收藏
                // As with the list listeners, the action runs only when
                // ButtonClickUtils.isFastDoubleClick() returns true.
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                if (mAdapter.selectedValidGoodsList.isEmpty()) {
                    showToast("请选择商品")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                val defaultDialog = DefaultDialog(activity)
                defaultDialog.setTitle("移入收藏")
                defaultDialog.setMessage("确认将已选中的商品移入收藏吗?")
                defaultDialog.setCancelButton("取消") { v1: View? ->
                    defaultDialog.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v1)
                }
                defaultDialog.setOkButton("确定") { v1: View? ->
                    defaultDialog.dismiss()
                    // The presenter receives the whole adapter data list, not just the selected
                    // rows.
                    mPresenter.requestMoveToCollect(mAdapter.data)
                    mIsDataChangeWhenEditStateChange = true
                    SensorsDataAutoTrackHelper.trackViewOnClick(v1)
                }
                showDialogSafely(defaultDialog)

                SensorsDataUtil.trackCartOperation("移入收藏")
            }
            R.id.btn_submit -> { // 删除/结算
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                val selectedValidGoodsList = mAdapter.selectedValidGoodsList
                if (selectedValidGoodsList.isEmpty()) {
                    showToast("请选择商品")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                // In edit mode the button deletes after a confirmation and returns. Outside edit
                // mode the selected valid goods go to requestCheckSubmitLegal instead.
                val isEditState = mTopBarRitghtTv.tag as Boolean
                if (isEditState) {
                    val defaultDialog = DefaultDialog(activity)
                    defaultDialog.setTitle("删除商品")
                    defaultDialog.setMessage("确定从进货车中删除所有选中的商品?")
                    defaultDialog.setCancelButton("取消") { v1: View? ->
                        defaultDialog.dismiss()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v1)
                    }
                    defaultDialog.setOkButton("确定") { v1: View? ->
                        defaultDialog.dismiss()
                        mPresenter.requestDeleteItem(mAdapter.data)
                        mIsDataChangeWhenEditStateChange = true
                        SensorsDataAutoTrackHelper.trackViewOnClick(v1)
                    }
                    showDialogSafely(defaultDialog)
                    SensorsDataUtil.trackCartOperation("删除")
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                mPresenter.requestCheckSubmitLegal(selectedValidGoodsList)
            }

            R.id.tv_discount_details_info // 优惠来源明细
            -> {
                if (!ButtonClickUtils.isFastDoubleClick()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }
                // A tap while the breakdown panel is open only closes it.
                if (mVShopCarDiscount.isShow()) {
                    mVShopCarDiscount.dismiss()
                    SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    return
                }

                // Only tag 1, set when a savings sum is shown, loads the breakdown for the
                // selected goods. Any other tag leaves the tap as tracking only.
                if (mDiscountDetailTv.tag != null && mDiscountDetailTv.tag as Int == 1) {
                    val selectedValidGoodsList = mAdapter.selectedValidGoodsList
                    if (selectedValidGoodsList.isEmpty()) {
                        showToast("请选择商品")
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                        return
                    }

                    val goodsIdList = ArrayList<String>(selectedValidGoodsList.size)
                    for (shopCartItem in selectedValidGoodsList) {
                        goodsIdList.add(shopCartItem.goodsId)
                    }
                    mPresenter.loadShopCartDiscountInfo(goodsIdList)
                }

                SensorsDataUtil.trackCartOperation("优惠明细")
            }

            else -> {
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }

    /**
     * Type 0 leaves edit mode and, when logged in, asks for a fresh copy of the cart. When logged
     * out it drops every cart row and keeps the rest, such as recommendations. Type 1 needs a
     * non-blank String store id and reloads only that store.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ShopCartEvent?) {
        when (event?.type) {
            0 -> { // 刷新进货车
                onSwitchEditState(false)
                if (onCheckLoginStatus()) {
                    mPresenter.refreshCartData()
                } else {
                    val filterData: MutableList<ShopCartMultiItem> = ArrayList()
                    val dataList = mAdapter.data
                    for (shopCartMultiItem in dataList) {
                        if (!shopCartMultiItem.isCartTypeData) filterData.add(shopCartMultiItem)
                    }
                    mAdapter.setNewData(filterData)
                }
            }
            1 -> { // 更新门店购物车数据
                val storeId = event?.data as? String
                if (!storeId.isNullOrBlank()) {
                    mPresenter.loadStoreCartData(storeId)
                }
            }
            else -> {

            }
        }
    }

    // 推荐商品曝光埋点
    private fun onUpdateListExp(position: Int) {
        // Turns the adapter position into a data index by subtracting the header count; for
        // example, position 5 with one header gives index 4. Exposure is reported only for
        // recommendGoods of type 2 whose dataModel is a HotGoodsModel.
        val headerLayoutCount = position - mAdapter.headerLayoutCount
        val dataList = mAdapter.data
        if (headerLayoutCount < 0 || headerLayoutCount >= dataList.size) return
        val multiItem = dataList[headerLayoutCount]
        val recommendGoods = multiItem.recommendGoods
        if (recommendGoods != null && recommendGoods.type == 2) {
            val dataModel = recommendGoods.dataModel
            if (dataModel is HotGoodsModel) {
                SensorDataUtil.trackHomeGoodsResultExp(location = "购物车", position = position, storeId = dataModel.storeId, storeName = dataModel.storeName, productId = dataModel.goodsId, productTitle = dataModel.description, goodsTimeIntervalID = dataModel.goodsTimeIntervalID, goodsPlanID = dataModel.goodsPlanID, goodsTimeInterval = dataModel.goodsTimeInterval)
                return
            }
        }
    }

    /**
     * newInstance() is the same as newInstance(false). The flag is stored under KEY_IS_NEED_BACK
     * and read back in initView.
     */
    companion object {
        @JvmStatic
        fun newInstance(): Fragment {
            return newInstance(false)
        }

        private const val KEY_IS_NEED_BACK = "key_is_need_back"
        @JvmStatic
        fun newInstance(isNeedBack: Boolean): Fragment {
            val fragment = ShopCartFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_NEED_BACK, isNeedBack)
            fragment.arguments = bundle
            return fragment
        }
    }
}
