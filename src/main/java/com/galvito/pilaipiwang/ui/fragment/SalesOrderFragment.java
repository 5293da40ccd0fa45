/*
 * Shows one tab of a seller's order list, filtered by the order-status code passed to newInstance,
 * and keeps it in step with the server. onCreate reads that code, builds the tab's sort labels
 * and, for some tabs, subscribes to EventBus; lazyLoad then calls firstLoadData, which fetches the
 * totals and the first page together and refills the salesOrders map and the flat orderGoods list
 * that the adapter renders. Scrolling to the end calls loadMoreNew, which appends later pages
 * using mCurrentPage and the pageTime cursor. Single orders are fetched again through
 * loadOrderDetail after a stock-out registration, a logistics clear or a call to refreshOrder. The
 * static fields isTag, isClickStockout and stockoutOrder are shared by every instance and carry
 * state across a trip to the stock-out screen.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;
import com.galvito.pilaipiwang.model.order.OrderList;
import com.galvito.pilaipiwang.model.seller.SellerOrderTotal;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.activity.order.RefundFreightActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SalesOrderActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SalesSearchYearActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SellerStockoutActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SendSignalActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.adapter.search.SalesNewOrderAdapter;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.order.SellerOrderRadiusDialog;
import com.galvito.pilaipiwang.ui.dialog.search.SearchOrderDialog;
import com.galvito.pilaipiwang.ui.fragment.main.LazyFragment;
import com.galvito.pilaipiwang.ui.view.SimpleLoadMoreView;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.biz.order.unpack.ui.dialog.OrderFlagFiltratePopup;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.home.popup.BaseSignleSortPopup;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SalesOrderFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Tab codes used as mCurrentType and sent to the server calls; ALL (0) is also the fallback
     * when the arguments lack the "type" key.
     */
    public static final int ORDER_TYPE_ALL = 0;
    public static final int ORDER_TYPE_WAIT = 11;
    public static final int ORDER_TYPE_WAIT_SEND = 20;
    public static final int ORDER_TYPE_WAIT_RECEIVE = 30;
    public static final int ORDER_TYPE_WAIT_CONFIRM = 42;


    private boolean isCreate;//用于标记是否走过oncreate()方法
    private boolean isShowPrintBtn;//是否显示打印按钮的标志
    private boolean isVisibleToUser;
    private OkGoRequestUtil mOkGoRequestUtil;
    private boolean hasMergerRule;

    private SalesNewOrderAdapter mAdapter;

    /**
     * Set by setStockout and consumed by loadOrderDetail, which then rebuilds orderGoods from the
     * map instead of only replacing one entry; it is cleared on the first detail response that
     * sees it.
     */
    public static boolean isClickStockout = false;
    /**
     * The order as it was before the stock-out screen opened; loadOrderDetail compares its status
     * with the refreshed copy to decide whether the order stays in this tab.
     */
    public static Order stockoutOrder = null;
    private String mOrderId;//操作的哪一条订单。刷新
    /**
     * Static, so a stock-out started from any tab sets it for all; onResume clears it only in the
     * tab that also holds a non-empty mOrderId.
     */
    public static boolean isTag = false;


    /**
     * Events carrying this action must hold an ArrayList<OrderList> as their data;
     * onEventMainThread subtracts each entry's addressmoney from the matching order.
     */
    public static final String EVENT_MESSAGE_REFRESH_FREIGHT = "order_refresh_freight";//刷新运费事件通知id


    private PUIMultiStatesLayout mMultiStatusLayout;
    private ExPullRecycleView mListView;
    private LoadingLayout mLoadingLayout;
    private ImageView mIvSorting;
    public String searchWord;
    private SellerOrderRadiusDialog orderDialog;

    /**
     * Order list from the most recent first-page response; each first load sets it to null before
     * reading the response, and later pages are never added to it.
     */
    private ArrayList<Order> orders;

    /**
     * Returns only the first page last received, or null when that response carried no order list.
     */
    public ArrayList<Order> getDatas() {
        return orders;
    }

    /**
     * The code is stored under the "type" key that onCreate reads back.
     */
    public static SalesOrderFragment newInstance(int type) {
        SalesOrderFragment fragment = new SalesOrderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;

        // Key under which the combined first-load response holds the order list, while totalCmd is
        // the key for the totals.
        orderListCmd = "6555";//初始化所有订单的列表cmd
        // Requires arguments set by newInstance, because getArguments() is dereferenced directly.
        mCurrentType = getArguments().getInt("type", ORDER_TYPE_ALL);//获取页面的类别

        mServerApi = new ShopCarServerApi(getActivity());
        mOkGoRequestUtil = new OkGoRequestUtil();

        // Only the ALL, WAIT_SEND and WAIT_RECEIVE tabs receive freight refresh events; the
        // isRegistered check keeps EventBus from rejecting a second registration of the same
        // subscriber.
        if ((mCurrentType == ORDER_TYPE_ALL || mCurrentType == ORDER_TYPE_WAIT_SEND
                || mCurrentType == ORDER_TYPE_WAIT_RECEIVE) && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Label order must match the position mapping in showSortDialog: two order-time options
        // for ALL, with amount options added for WAIT, pay-time and amount for WAIT_SEND, and
        // pay-time, ship-time and amount for WAIT_RECEIVE. WAIT_CONFIRM gets no labels.
        if(mCurrentType == ORDER_TYPE_ALL){
            this.mSortList.add("下单时间由近及远");
            this.mSortList.add("下单时间由远及近");
        }else if(mCurrentType == ORDER_TYPE_WAIT){
            this.mSortList.add("下单时间由近及远");
            this.mSortList.add("下单时间由远及近");
            this.mSortList.add("订单金额由多到少");
            this.mSortList.add("订单金额由少到多");
        }else if(mCurrentType == ORDER_TYPE_WAIT_SEND){
            this.mSortList.add("下单时间由近及远");
            this.mSortList.add("下单时间由远及近");

            this.mSortList.add("付款时间由近及远");
            this.mSortList.add("付款时间由远及近");

            this.mSortList.add("订单金额由多到少");
            this.mSortList.add("订单金额由少到多");
        }else if(mCurrentType == ORDER_TYPE_WAIT_RECEIVE){
            this.mSortList.add("下单时间由近及远");
            this.mSortList.add("下单时间由远及近");

            this.mSortList.add("付款时间由近及远");
            this.mSortList.add("付款时间由远及近");

            this.mSortList.add("发货时间由近到远");
            this.mSortList.add("发货时间由远到近");

            this.mSortList.add("订单金额由多到少");
            this.mSortList.add("订单金额由少到多");
        }



    }


    @Override
    protected View onLoadView(LayoutInflater inflater) {
        View baseLayout;

        // Inflated without a parent, so root layout params in the XML are not applied.
        baseLayout = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_salse_order_list, null);
        // Created once and shared by loadOrderDetail, which shows it, and firstLoadData, which
        // dismisses it when the user is logged out.
        if (mDialog == null) {
            mDialog = new ExProgressDialog(getActivity());
            mDialog.setCanceledOnTouchOutside(false);
        }
        this.mUserServerApi = new UserServerApi(this.getContext());

        initView(baseLayout);
        // Stays in the loading state until the first firstLoadData response calls
        // showContentLayout.
        mMultiStatusLayout.showLoadingLayout();

        return baseLayout;
    }

    @Override
    protected void lazyLoad() {
        // Only these two tabs pass the hasMergerRule flag to the adapter; every tab then loads its
        // first page.
        if (ORDER_TYPE_WAIT_SEND == mCurrentType  || mCurrentType == ORDER_TYPE_ALL) {
            loadCheckRole();
        }
        firstLoadData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast ties this fragment to SalesOrderActivity; showClearLogisticsDialog does nothing
        // while this field is null.
        activity = (SalesOrderActivity) getActivity();


    }


    @Override
    public void onResume() {
        super.onResume();
        User user = AccountManager.getInstance().getUser();
        // Reloads only if a user is logged in and this tab recorded an order id. isTag is shared
        // by all tabs, so only that tab resets it, and the reload happens once per return.
        if (isTag && user != null && !TextUtils.isEmpty(mOrderId)) {
            isTag = false;
            loadOrderDetail(mOrderId);
            mOrderId = null;
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing first keeps the progress dialog from outliving the fragment's window;
        // cancelAll is then called on the order API.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }

        // Matches the conditional registration in onCreate, so tabs that never registered skip
        // this.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
    }

    /**
     * @param event eventbus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PPEventMessage event) {
        // A null event or any other action skips the freight loop, but the adapter is still
        // notified at the end.
        if (event != null) {
            String action = event.getAction();

            if (!TextUtils.isEmpty(action) && action.equals(EVENT_MESSAGE_REFRESH_FREIGHT)) {  //刷新运费
                // Unchecked cast: data of any other type fails here with a ClassCastException.
                ArrayList<OrderList> orderLists = (ArrayList<OrderList>) event.getData();

                if (!ArrayUtil.isEmpty(orderLists)) {
                    for (int i = 0; i < orderLists.size(); i++) {

                        OrderList orderList = orderLists.get(i);

                        // Ids not loaded in this tab return null and are skipped.
                        Order order = salesOrders.get(orderList.getOrderId());

                        Float addressmoney = orderList.getAddressmoney();
                        if (addressmoney != null && order != null) {

                            // For shipping fee "12.00" and addressmoney 5.0 this stores "7.00"; an
                            // order amount of "100.00" becomes "95.00". Both strings must parse as
                            // floats, or Float.valueOf throws.
                            String orderAmount = String.format("%.2f", (Float.valueOf(order.getShippingFee()) - addressmoney));
                            order.setShippingFee(orderAmount);
                            orderAmount = String.format("%.2f", (Float.valueOf(order.getOrderAmount()) - addressmoney));
                            order.setOrderAmount(orderAmount);
                        }
                    }
                }
            }
        }

        mAdapter.notifyDataSetChanged();

    }


    private void initView(View v){
        mMultiStatusLayout = v.findViewById(R.id.multistatus_layout);
        mListView = v.findViewById(R.id.content_layout);
        mLoadingLayout = v.findViewById(R.id.loading_layout);
        mLlSort = v.findViewById(R.id.ll_sort);
        mTvOrderSort = v.findViewById(R.id.tv_order_sort);

        mTvOrderTag = v.findViewById(R.id.tv_order_tag);



        // Empty-state view given to mLoadingLayout and shown whenever a load finds no orders.
        View view = getLayoutInflater().inflate(R.layout.empty_search_order, null);
        ImageView iv_search_order_im = view.findViewById(R.id.iv_search_order_im);
        TextView item_search_order_year = view.findViewById(R.id.item_search_order_year);
        TextView tv_current_search_content = view.findViewById(R.id.tv_current_search_content);

        iv_search_order_im.getLayoutParams();
        // Must be assigned before setCurrentSearchYear below, which writes into it.
        tvSearchYear = view.findViewById(R.id.tv_current_search_year);


        mLoadingLayout.setEmptyView(view);

        setCurrentSearchYear();

        mIvSorting = v.findViewById(R.id.iv_fragment_salse_order_sorting);

        mLlSort.setVisibility(View.VISIBLE);
        mIvSorting.setOnClickListener(this);
        mTvOrderSort.setOnClickListener(this);
        mTvOrderTag.setOnClickListener(this);


        // The adapter holds these same collection objects, which is why the loads clear and refill
        // them in place and then notify, instead of assigning new ones.
        mAdapter = new SalesNewOrderAdapter(getActivity(), orderGoods, salesOrders, mServerApi);
        mAdapter.setOnSalesOrderListener(new SalesNewOrderAdapter.OnSalesOrderListener() {
            @Override
            public void setSendSignal(String orderId) {
                // Opens the shipping screen for the order and tags the result with
                // REQUEST_CODE_UPDATE.
                Intent intent = SendSignalActivity.getIntent(getActivity(), orderId, true, false);
                startActivityForResult(intent, REQUEST_CODE_UPDATE);
            }

            @Override
            public void setLoadOrderDetail(String orderId) {
                loadOrderDetail(orderId);
            }

            @Override
            public void setStockout(OrderGoods orderGoods, Order order) {
                //缺货登记
                mOrderId = orderGoods.getOrderId();
                // Snapshot and flags are set before leaving, so that the following onResume
                // reloads this order and loadOrderDetail rebuilds the list.
                stockoutOrder = order;
                isTag = true;
                isClickStockout = true;
                startActivity(SellerStockoutActivity.getIntent(SalesOrderFragment.this.getActivity(), orderGoods, order));
            }

            @Override
            public void setPrint(Order order) {

            }
            @Override
            public void setSortingStype(String orderID, String goodsId) {


                // Passes the current sort direction (orderDesc) along with the order and goods
                // ids.
                startActivity(RefundFreightActivity.getFreight(getActivity(),orderID,goodsId,SalesOrderFragment.this.orderDesc));
            }

            @Override
            public void onClearLogistics(String orderId) {
                showClearLogisticsDialog(orderId);
            }
        });

        SimpleLoadMoreView loadMoreView = new SimpleLoadMoreView();
        mAdapter.setLoadMoreView(loadMoreView);



        // The empty view shows only the "no orders" text and hides its year controls.
        item_search_order_year.setVisibility(View.GONE);
        tvSearchYear.setVisibility(View.GONE);
        tv_current_search_content.setText("暂无订单");
        // Pull-to-refresh restarts from the first page with the current sort and filters.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                firstLoadData();
            }
        });
        // Load-more is attached to the inner RecyclerView of the pull-to-refresh wrapper.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {//判断是否到底部
            @Override
            public void onLoadMoreRequested() {
                loadMoreNew();
            }
        }, mListView.getRefreshableView());
        
        item_search_order_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchOrderDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mListView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));
        mListView.getRefreshableView().setAdapter(mAdapter);
        // Each row is one goods item, so several positions can map to the same order, found
        // through its order id in salesOrders.
        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            OrderGoods orderGoods = this.orderGoods.get(position);
            Order order = this.salesOrders.get(orderGoods.getOrderId());

            startActivity(SellerOrderDetailActivity.getIntent(getActivity(), order));
        });

    }

    private UserServerApi mUserServerApi;

    private static final String TYPE_CODE = "type";
    private SalesOrderActivity activity;
    private int mCurrentType;
    /**
     * Keyed by order id in server order, so putting an existing id replaces the order without
     * moving it.
     */
    private LinkedHashMap<String, Order> salesOrders = new LinkedHashMap<>();
    private ArrayList<OrderGoods> orderGoods = new ArrayList<>();
    private TextView tvSearchYear;
    /**
     * First-page success sets this to 2, and every non-error load-more response adds one.
     */
    private int mCurrentPage = 1;
    private ShopCarServerApi mServerApi;
    private String totalCmd = "6551";
    private String orderListCmd = "6555";
    private ExProgressDialog mDialog;
    private TextView mTvOrderSort;
    /**
     * orderDesc is 0 or 1 for the two directions; orderType picks the sort field as mapped in
     * showSortDialog: 1 order time, 2 pay time, 3 ship time, 4 amount.
     */
    private int orderDesc = 0;
    private int orderType = 1;
    private LinearLayout mLlSort;
    private TextView mTvOrderTag;
    /**
     * Flag filters chosen in OrderFlagFiltratePopup; they are sent with every first load and
     * load-more.
     */
    private ArrayList<String> mOperatedList = new ArrayList<>();
    private Boolean mIsUnpackOrder = false;
    /**
     * Index into mSortList shown as selected when the sort popup reopens.
     */
    private int mSortSelectPos = 0;
    /**
     * 是否正序排序状态
     */
    private boolean sortingState;
    /**
     * A response of exactly this many orders means another page may exist.
     */
    private int PAGE_SIZE = 10;


    private ArrayList<String> mSortList = new ArrayList<>();


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fragment_salse_order_sorting:
                // The arrow toggles only orderDesc; orderType and mSortSelectPos keep their
                // values, so the arrow and the sort popup both write orderDesc and the last one
                // used wins.
                if (sortingState) { //正序
                    sortingState = false;
                    mIvSorting.setBackgroundResource(R.drawable.icon_order_sorting_right);
                    orderDesc = 0;
                } else { //反序
                    sortingState = true;
                    mIvSorting.setBackgroundResource(R.drawable.icon_order_sorting_left);
                    orderDesc = 1;
                }

                firstLoadData();

                break;
            case R.id.order_hint_pipi_server:

                //防止没加载出来就点击
                if (view.getTag() != null && !StringUtil.isEmpty(view.getTag().toString())) {
                    // With a tag present, only a logged-out user is sent to login; for a logged-in
                    // user this branch does nothing more.
                    User user = AccountManager.getInstance().getUser();
                    if (null == user) { //用户未登录，则跳转到登录界面
                        Intent pipiIntent = new Intent(getActivity(), NewLoginActivity.class);
                        startActivity(pipiIntent);
                    }
                } else {
                    PPToast.show("无法调起聊天，请重试");
                }

                break;
            case R.id.sales_order_select_tag://订单被标记按钮
                // Expects the clicked view's tag to hold the Order to toggle.
                updateOrderStatus((Order) view.getTag());
                break;

            case R.id.tv_order_sort://排序筛选
                this.showSortDialog();
                break;

            case R.id.tv_order_tag://订单标记筛选
                this.showFlagFilterDialog();
                break;
        }
        // Tracks every click, including ids not handled above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Opens the flag filter seeded with the current selection; on confirm it stores the choice,
     * highlights the label when any flag or the unpack option is active, and reloads from the
     * first page.
     */
    private void showFlagFilterDialog(){
        OrderFlagFiltratePopup popup = new OrderFlagFiltratePopup(this.getContext());
        popup.setSelectItem(this.mOperatedList);
        popup.setIsUnpack(this.mIsUnpackOrder);
        popup.setOnItemClickListener((operateds, isUnpack) -> {

            this.mIsUnpackOrder = isUnpack;
            this.mOperatedList = operateds;

            if (operateds.size() > 0 || isUnpack) {
                this.mTvOrderTag.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_FF682F));
                this.mTvOrderTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_screen_choose, 0);
            } else {
                this.mTvOrderTag.setTextColor(ContextCompat.getColor(this.getContext(), R.color.color_666666));
                this.mTvOrderTag.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_screen, 0);
            }

            mLoadingLayout.showLoading();
            firstLoadData();
        });

        popup.showAtLocation(mTvOrderTag, Gravity.NO_GRAVITY, 0);
    }

    /**
     * Maps the chosen position to orderType and orderDesc for the current tab and reloads. For
     * example, pos 5 on WAIT_RECEIVE gives orderType 3 and orderDesc 1. A position with no branch
     * leaves both values unchanged.
     */
    private void showSortDialog(){
        BaseSignleSortPopup sortPopup = new BaseSignleSortPopup(this.getContext());
        sortPopup.setSortData(this.mSortList);
        sortPopup.setSelectItem(this.mSortSelectPos);
        sortPopup.setOnItemClickListener((name, pos) -> {
            mTvOrderSort.setText(name);
            this.mSortSelectPos = pos;

            if(this.mCurrentType == ORDER_TYPE_ALL){
                if(pos == 0){
                    this.orderType = 1;
                    this.orderDesc = 0;
                }else if(pos == 1){
                    this.orderType = 1;
                    this.orderDesc = 1;
                }
            }else if(this.mCurrentType == ORDER_TYPE_WAIT){
                if(pos == 0){
                    this.orderType = 1;
                    this.orderDesc = 0;
                }else if(pos == 1){
                    this.orderType = 1;
                    this.orderDesc = 1;
                }else if(pos == 2){
                    this.orderType = 4;
                    this.orderDesc = 0;
                }else if(pos == 3){
                    this.orderType = 4;
                    this.orderDesc = 1;
                }
            }else if(this.mCurrentType == ORDER_TYPE_WAIT_SEND){
                if(pos == 0){
                    this.orderType = 1;
                    this.orderDesc = 0;
                }else if(pos == 1){
                    this.orderType = 1;
                    this.orderDesc = 1;
                }else if(pos == 2){
                    this.orderType = 2;
                    this.orderDesc = 0;
                }else if(pos == 3){
                    this.orderType = 2;
                    this.orderDesc = 1;
                }else if(pos == 4){
                    this.orderType = 4;
                    this.orderDesc = 0;
                }else if(pos == 5){
                    this.orderType = 4;
                    this.orderDesc = 1;
                }
            }else if(this.mCurrentType == ORDER_TYPE_WAIT_RECEIVE){
                if(pos == 0){
                    this.orderType = 1;
                    this.orderDesc = 0;
                }else if(pos == 1){
                    this.orderType = 1;
                    this.orderDesc = 1;
                }else if(pos == 2){
                    this.orderType = 2;
                    this.orderDesc = 0;
                }else if(pos == 3){
                    this.orderType = 2;
                    this.orderDesc = 1;
                }else if(pos == 4){
                    this.orderType = 3;
                    this.orderDesc = 0;
                }else if(pos == 5){
                    this.orderType = 3;
                    this.orderDesc = 1;
                }else if(pos == 6){
                    this.orderType = 4;
                    this.orderDesc = 0;
                }else if(pos == 7){
                    this.orderType = 4;
                    this.orderDesc = 1;
                }
            }

            mLoadingLayout.showLoading();
            firstLoadData();
        });
        sortPopup.showAtLocation(this.mTvOrderSort, Gravity.NO_GRAVITY, 0);
    }

    /**
     * Defaults mYear to the current four-digit year when it is empty; mYear is then sent with
     * every first load.
     */
    private void setCurrentSearchYear() {
        if (TextUtils.isEmpty(mYear)) {
            mYear = DateUtils.dateToString(new Date(), "yyyy");
        }
        tvSearchYear.setText(String.format("当前搜索年份 %s", mYear));
    }

    /**
     * A chosen year updates the label and opens the year search screen; mYear is not changed, so
     * this tab's own queries keep the old year.
     */
    private void setSearchOrderDialog() {
        SearchOrderDialog searchOrderDialog =new SearchOrderDialog(getActivity());
        searchOrderDialog.getClassificationDataLisetr(new SearchOrderDialog.getClassificationDataLisetr() {
            @Override
            public void getTypeName(String year) {

                tvSearchYear.setText(String.format("当前搜索年份 %s", year));
                startActivity(SalesSearchYearActivity.getYear(getActivity(),year));

            }
        });
        searchOrderDialog.show();
    }

    private static final int REQUEST_CODE_UPDATE = 1;//更新订单列表
    private static String PARAM_CMD = "cmd";

    private String mYear;
    private AccountManager mAccountManager = AccountManager.getInstance();

    /**
     * Returns early while logged out or before onLoadView has created the API and adapter, since
     * lazyLoad may run before either exists.
     */
    private void loadCheckRole() {

        User user = mAccountManager.getUser();
        if (user == null || mUserServerApi == null || mAdapter == null) {
            return;
        }

        mAdapter.setHasMergerRule(hasMergerRule);
    }

    /**
     * 第一次拉取数据
     */
    private void firstLoadData() {

        // When logged out it dismisses the dialog and opens login without touching the list.
        User user = mAccountManager.getUser();
        if (!mAccountManager.isLogin()) {// 未登录 跳转登录界面
            mDialog.dismiss();
            startActivity(new Intent(getActivity(), NewLoginActivity.class));
            return;
        }

        // Picks up the host here if onActivityCreated has not run yet.
        if(this.activity == null)this.activity = (SalesOrderActivity) this.getActivity();

        // One call fetches both the totals and the first page, with the current type, search word,
        // sort, filters and year.
        mServerApi.firstloadSalerTotalAndSalesOrderList(user, mCurrentType, searchWord, orderDesc, orderType, this.mOperatedList, this.mIsUnpackOrder, null, mYear, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> apiResponse) {
                // Refresh and loading states end before the error check, so a failed request still
                // stops the spinner.
                mListView.onRefreshComplete();//停止刷新
                mMultiStatusLayout.showContentLayout();
                if (apiResponse.hasError()) {

                    // On error, existing rows stay and further load-more is stopped.
                    mAdapter.loadMoreEnd();
                    return;
                }

                HashMap<String, Object> data = apiResponse.get();
                // A null result leaves the previous list and empty state untouched.
                if (data == null) {
                    return;
                }
                SellerOrderTotal orderTotal = null;
                if (data.containsKey(totalCmd)) {
                    orderTotal = (SellerOrderTotal) data.get(totalCmd);
                }

                // Reset so getDatas reflects only this response.
                orders = null;
                if (data.containsKey(orderListCmd)) {
                    orders = (ArrayList<Order>) data.get(orderListCmd);
                }


                //构造界面的初始样式
                int size;

                // The totals go to the host activity, which must be a SalesOrderActivity.
                if (orderTotal != null && getActivity() != null) {
                    ((SalesOrderActivity) getActivity()).setTotalValue(orderTotal);
                }

                // No orders: both shared collections are emptied, the empty view replaces the
                // list, and mCurrentPage and pageTime keep their old values.
                if (orders == null || orders.size() == 0) {//没有单子
                    mLoadingLayout.showEmptyView();
                    if (salesOrders == null) {
                        salesOrders = new LinkedHashMap<>();
                    } else {
                        salesOrders.clear();
                    }

                    if (orderGoods == null) {
                        orderGoods = new ArrayList<>();
                    } else {
                        orderGoods.clear();
                    }
                    mListView.setVisibility(View.GONE);
                } else {
                    mLoadingLayout.showContent();
                    // The add time of the first order becomes the cursor for every later load-more
                    // call until the next first load.
                    pageTime= orders.get(0).getAddTime();

                    // Page 1 has been loaded, so the next request asks for page 2.
                    mCurrentPage = 2;
                    mListView.setVisibility(View.VISIBLE);

                    salesOrders.clear();
                    orderGoods.clear();
                    size = orders.size();


                    for (int i = 0; i < size; i++) {
                        Order order = orders.get(i);

                        salesOrders.put(order.getOrderId(), order);
                        ArrayList<OrderGoods> goods = order.getOrderGoods();


                        if (goods != null && goods.size() != 0) {
                            orderGoods.addAll(goods);
                            mAdapter.setNewData(orderGoods);
                        }
                    }


                    // With PAGE_SIZE 10, a page of 10 allows another load-more, while a page of 7
                    // marks the end.
                    if (size == PAGE_SIZE) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }

                    //延迟刷新列表
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();
                        }
                    }, 300);


                }
            }
        });
    }


    private Long pageTime;

    /**
     * 自动加载更多的时候调用
     */
    private void loadMoreNew() {
        // Uses the page number and pageTime set by the last first load, along with the current
        // sort and filters.
        this.mServerApi.getSalesOrderList(AccountManager.getInstance().getUser(), this.mCurrentType, this.searchWord, this.orderDesc, this.orderType, this.mOperatedList, this.mIsUnpackOrder, mCurrentPage,pageTime, new ApiListener<ArrayList<Order>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Order>> apiResponse) {
                mListView.onRefreshComplete();
                if (apiResponse.hasError()) {
                    mAdapter.loadMoreEnd();
                } else {
                    ArrayList<Order> data = apiResponse.get();
                    // The page advances on any successful response, even an empty one.
                    mCurrentPage = mCurrentPage + 1;
                    if (data == null || data.size() == 0) {// 加载至尽头
                        // The toast and end marker appear only when the list already has orders;
                        // an empty list gets neither.
                        if (salesOrders.size() != 0) {
                            PPToast.show("已经没有更多订单");
                            mAdapter.loadMoreEnd();
                        }
                    } else {
                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            Order order = data.get(i);
                            // Orders are added to the map and their goods appended to the flat
                            // list the adapter renders.
                            salesOrders.put(order.getOrderId(), order);
                            ArrayList<OrderGoods> goods = order.getOrderGoods();
                            if (goods != null && goods.size() != 0) {
                                orderGoods.addAll(goods);
                            }
                        }
                        if (size == PAGE_SIZE) {
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }
                }

                // Empty or content is chosen from the adapter's data after every response,
                // including errors.
                if (mAdapter.getData().size() > 0) {
                    mLoadingLayout.showContent();
                } else {
                    mLoadingLayout.showEmptyView();
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * 根据订单id刷新列表某一项
     */
    private void loadOrderDetail(String orderId) {
        // The progress dialog blocks input until the detail response arrives, whatever its
        // outcome.
        mDialog.setMessage("刷新中...");
        mDialog.show();
        mServerApi.getSellerOrderDetail(AccountManager.getInstance().getUser(), orderId, new ApiListener<Order>() {
            @Override
            public void onResponse(ApiResponse<Order> apiResponse) {
                mDialog.dismiss();
                if (apiResponse.hasError()) {
                    return;
                }
                Order order = apiResponse.get();
                if (order == null) {
                    return;
                }

                // Stock-out path: if the status is unchanged, the order replaces its entry in
                // place; otherwise it is removed. orderGoods is then rebuilt from every remaining
                // order in map order.
                if (isClickStockout) {
                    isClickStockout = false;
                    orderGoods.clear();
                    if (stockoutOrder != null && stockoutOrder.getStatus().equals(order.getStatus())) {//订单状态没有修改 只是修改了订单内商品信息
                        salesOrders.put(order.getOrderId(), order);
                    } else {
                        salesOrders.remove(order.getOrderId());
                    }

                    for (Map.Entry<String, Order> entry : salesOrders.entrySet()) {
                        Order order1 = entry.getValue();
                        ArrayList<OrderGoods> goods = order1.getOrderGoods();
                        if (!ArrayUtil.isEmpty(goods)) {
                            orderGoods.addAll(goods);
                        }
                    }
                } else {
                    // Normal path: only the map entry is replaced, or appended if the id was not
                    // loaded; orderGoods is not changed.
                    salesOrders.put(order.getOrderId(), order);
                }

                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 切换订单的标记状态
     *
     * @param order
     */
    private void updateOrderStatus(final Order order) {
        // Does nothing while logged out.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        // Sends 0 when the order is already marked and 1 otherwise. The local flag is then set
        // from the server's reply rather than from the sent value, so a reply of 1 marks the order
        // and anything else unmarks it.
        mServerApi.updatePickingStatus(user, order.getOrderId(), order.isOperated() ? 0 : 1, new ApiListener<Integer>() {
            @Override
            public void onResponse(ApiResponse<Integer> apiResponse) {
                if (!apiResponse.hasError()) {
                    int tag = apiResponse.get();
                    if (tag == 1) {
                        order.setOperated(true);
                    } else {
                        order.setOperated(false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 请求清除订单物流
     *
     * @param orderId 操作订单
     */
    private void requestClearLogistics(final String orderId) {
        // Posts command 21200 with the user's id as store_id, the token and the order id; on
        // success the order is fetched again so its row shows the cleared state, and on failure
        // the server's message is shown if it has one.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        this.showLoadingDialog("加载中，请稍后...", true, true);

        ServerValue value = new ServerValue();
        value.setCmd("21200");
        value.addParam("store_id", user.getUserId());
        value.addParam("token", user.getToken());
        value.addParam("order_id", orderId);

        MapServerValue mapPostData = new MapServerValue();
        mapPostData.addValue(value);
        this.mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), mapPostData, new PPApi() {
            @Override
            public void onResponse(ResponseData data) {
                dismissLoadingDialog();

                if (data.hasError()) {
                    if (!TextUtils.isEmpty(data.getErrorMsg())) {
                        PPToast.show(data.getErrorMsg());
                    }
                } else {
                    loadOrderDetail(orderId);
                }
            }
        });
    }

    /**
     * 是否确定清除物流对话框
     *
     * @param orderId 操作订单
     */
    private void showClearLogisticsDialog(final String orderId) {
        // Asks for confirmation first; OK closes the dialog and then starts the clear request.
        if (activity == null) {
            return;//没有获取到 不做任何操作 防止空指针
        }
        DefaultDialog defaultDialog = new DefaultDialog(activity);
        defaultDialog.setTitle("是否确认清除物流？");
        defaultDialog.setMessage("清除后订单将回到“待打单”列表需要重新打单发货");
        defaultDialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        defaultDialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultDialog.dismiss();
                requestClearLogistics(orderId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        defaultDialog.show();
    }


    /**
     * Reloads from the first page only while attached to an activity.
     */
    public void refreshData() {
        if (getActivity() != null) {
            firstLoadData();
        }
    }

    /**
     * Fetches one order and updates it in place, or takes the stock-out path if isClickStockout is
     * still set.
     */
    public void refreshOrder(String orderId) {
        loadOrderDetail(orderId);
    }
}
