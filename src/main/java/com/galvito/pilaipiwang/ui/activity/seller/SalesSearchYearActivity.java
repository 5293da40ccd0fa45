/*
 * Shows a seller's sales orders for one chosen year as a paged, pull-to-refresh list, and lets the
 * seller change the year, open an order's detail, record a stockout, open a freight refund and
 * clear logistics. Two structures hold the data and are shared with the adapter: buyerOrders maps
 * order id to Order, and orderGoods is the flat list of goods rows that the adapter draws.
 * firstLoadData fetches page 1 and replaces both structures, loadMoreNew appends later pages, and
 * loadOrderDetail re-fetches one order and rebuilds the rows from the whole map. A freight-refresh
 * EventBus message lowers the stored fees of loaded orders in place.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.order.RefundFreightActivity;
import com.galvito.pilaipiwang.ui.adapter.search.SalesNewOrderAdapter;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.search.SearchOrderDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@BindSource("订单")
public class SalesSearchYearActivity extends BaseActivity {

    /**
     * Intent extra key; getYear writes it and onCreate reads it.
     */
    private final static String ORDER_YEAR = "order_year";
    /**
     * Action matched in onEventMainThread; its payload is cast to ArrayList<OrderList>.
     */
    public static final String EVENT_MESSAGE_REFRESH_FREIGHT = "order_refresh_freight";

    private ShopCarServerApi mServerApi;
    private UserServerApi mUserServerApi;

    /**
     * Keyed by order id in insertion order; putting an id that is already present replaces the
     * Order but keeps its position, and loadOrderDetail relies on this.
     */
    private LinkedHashMap<String, Order> buyerOrders = new LinkedHashMap<>();
    /**
     * The adapter is built on this list, so it is changed in place and the adapter is then
     * notified, never swapped for a new list.
     */
    private ArrayList<OrderGoods> orderGoods = new ArrayList<>();

    /**
     * One-based page number; the load-more listener raises it before its request, and loadMoreNew
     * lowers it again on error so a retry asks for the same page.
     */
    private int mCurrentPage = 1;

    private ExPullRecycleView mListView;
    private SalesNewOrderAdapter mOrderAdapter;
    private ExProgressDialog mDialog;
    /**
     * May be null when the screen is started without getYear; the label then falls back to the
     * current year.
     */
    public String mYear;
    private LoadingLayout mLoadingLayout;
    private TextView rightView;
    private TextView tvSearchYear;
    private String cmd;
    public int itemPosition;
    private boolean hasMergerRule;
    /**
     * Passed when the send-signal and native order-detail screens are started for a result.
     */
    private static final int REQUEST_CODE_UPDATE = 1;
    private OkGoRequestUtil mOkGoRequestUtil;
    private Topbar mTopbar;
    /**
     * Id of the order whose row was last tapped, sent as the Flutter detail route's orderId.
     */
    private String mOrderId;
    /**
     * Set when the stockout screen is opened and cleared in onResume, so it is true only while
     * that visit is in progress.
     */
    private boolean isTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_year);
        mOkGoRequestUtil = new OkGoRequestUtil();
        mYear = getIntent().getStringExtra(ORDER_YEAR);
        // Fixed command code sent with every list request from this screen.
        cmd = "6535";
        // initTopBar must run first: initView calls setCurrentSearchYear, which writes to
        // rightView.
        initTopBar();
        initView();
        mUserServerApi = new UserServerApi(this);
        // Needs mOrderAdapter, so it has to follow initView.
        loadCheckRole();
        firstLoadData();
        //EventBus订阅
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        isTag = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除订阅
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds the Intent that carries the year this screen searches.
     */
    public static Intent getYear(Context context, String year) {
        Intent intent = new Intent(context, SalesSearchYearActivity.class);
        intent.putExtra(ORDER_YEAR, year);
        return intent;
    }

    /**
     * 方法名：onEventMainThread()
     * 功能描述：在主线程中执行，接收运费刷新的事件通知
     * 输入参数：PPEventMessage类型的event事件
     * 返回值：void
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PPEventMessage event) {

        if (event != null) {
            String action = event.getAction();
            //运费刷新消息通知
            if (TextUtils.isEmpty(action)) {

            } else if (action.equals(EVENT_MESSAGE_REFRESH_FREIGHT)) {
                // Each entry names an order id and an addressmoney amount to take off that order.
                ArrayList<OrderList> orderLists = (ArrayList<OrderList>) event.getData();
                if (!ArrayUtil.isEmpty(orderLists)) {
                    for (int i = 0; i < orderLists.size(); i++) {
                        OrderList orderList = orderLists.get(i);
                        // Looks up only orders already loaded into buyerOrders.
                        Order order = buyerOrders.get(orderList.getOrderId());
                        Float addressMoney = orderList.getAddressmoney();
                        if (addressMoney != null) {
                            // Subtracts addressmoney from both the shipping fee and the order
                            // amount, re-formatted to two decimals; e.g. fee "12.00" and amount
                            // "100.00" with addressmoney 5.0 become "7.00" and "95.00".
                            order.setShippingFee(String.format("%.2f", Float.valueOf(order.getShippingFee()) - addressMoney));
                            order.setOrderAmount(String.format("%.2f", Float.valueOf(order.getOrderAmount()) - addressMoney));
                        }
                    }
                }
            }
        }

        // Runs for every event this subscriber receives, including other actions.
        mOrderAdapter.notifyDataSetChanged();
    }

    private void initTopBar() {
        mTopbar = findViewById(R.id.topbar_search_year);
        mTopbar.setCenterContent("销售订单");

        // Right-hand top bar button: it shows the chosen year and opens the year picker.
        rightView = new TextView(this);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(200, 100);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Padding is given in dp and converted to pixels for this screen's density.
        int horizontalPadding = DeviceUtil.dipToPx(this, 20);
        int verticalPadding = DeviceUtil.dipToPx(this, 13);
        rightView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        rightView.setBackgroundResource(R.drawable.bg_conner_gradient_f6f682_to_ff4417_radius_45);
        rightView.setTextColor(getResources().getColor(R.color.white));

        if (!TextUtils.isEmpty(mYear)) {
            rightView.setText(String.format(mYear));
        }

        mTopbar.setRightView(rightView);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchOrderDialog();
            }
        });
    }

    private void initView() {
        mDialog = new ExProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mServerApi = new ShopCarServerApi(this);
        mListView = (ExPullRecycleView) findViewById(R.id.content_layout);
        // Empty view with its own search-year button and the label tvSearchYear; it is handed to
        // the LoadingLayout below.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_search_order, null);
        ImageView ivHorn = emptyView.findViewById(R.id.iv_search_order_im);
        TextView dialogSearch = (TextView) emptyView.findViewById(R.id.item_search_order_year);

        dialogSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchOrderDialog();
            }
        });

        ViewGroup.LayoutParams layoutParams = ivHorn.getLayoutParams();
        tvSearchYear = emptyView.findViewById(R.id.tv_current_search_year);
        // Needs both tvSearchYear and rightView to be assigned already.
        setCurrentSearchYear();

        mLoadingLayout.setEmptyView(emptyView);
        // Stays in loading state until the first page's response picks the content or the empty
        // view.
        mLoadingLayout.showLoading();
        mListView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        // The adapter gets orderGoods and buyerOrders by reference, so changes made here show up
        // after a notify.
        mOrderAdapter = new SalesNewOrderAdapter(this, orderGoods, buyerOrders, mServerApi);

        mListView.getRefreshableView().setAdapter(mOrderAdapter);

        mOrderAdapter.setOnSalesOrderListener(new SalesNewOrderAdapter.OnSalesOrderListener() {
            @Override
            public void setSendSignal(String orderId) {
                Intent intent = SendSignalActivity.getIntent(SalesSearchYearActivity.this, orderId, true, false);
                startActivityForResult(intent, REQUEST_CODE_UPDATE);

            }

            @Override
            public void setLoadOrderDetail(String orderId) {
                loadOrderDetail(orderId);
            }

            @Override
            public void setStockout(OrderGoods product, Order order) {
                // Marks that the stockout screen is being opened; onResume clears the mark.
                isTag = true;
                startActivity(SellerStockoutActivity.getIntent(SalesSearchYearActivity.this, product, order));
            }

            @Override
            public void setSortingStype(String soutId, String sortType) {
                startActivity(RefundFreightActivity.getFreight(SalesSearchYearActivity.this, soutId, sortType, 0));
            }

            @Override
            public void onClearLogistics(String orderId) {
                // A local dialog named like the progress-dialog field; only its OK button goes on
                // to requestClearLogistics.
                DefaultDialog mDialog = new DefaultDialog(SalesSearchYearActivity.this);
                mDialog.setTitle("是否确认清除物流？");
                mDialog.setMessage("清除后订单将回到“待打单”列表需要重新打单发货");
                mDialog.setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
                mDialog.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                        requestClearLogistics(orderId);
                    }
                });
                mDialog.show();
            }

            @Override
            public void setPrint(Order order) {

            }
        });

        // 下拉刷新
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-to-refresh starts again from page 1.
                mCurrentPage = 1;
                firstLoadData();
            }
        });

        // 上拉加载
        mOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before the request; loadMoreNew undoes this if the request
                // fails.
                mCurrentPage = mCurrentPage + 1;
                loadMoreNew();
            }
        }, mListView.getRefreshableView());

        mOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes the flat goods rows, and the row's order is found through the
                // goods' order id.
                OrderGoods goods = orderGoods.get(position);
                Order order = buyerOrders.get(goods.getOrderId());
                mOrderId = order.getOrderId();
                Intent intent = null;
                // User state 1 opens the native detail screen for a result; any other state opens
                // the Flutter detail route, intent stays null and nothing else is started.
                if (AccountManager.getInstance().getCurrentUserState() == 1) {

                    intent = SellerOrderDetailActivity.getIntent(SalesSearchYearActivity.this, order);

                } else {
                    PPFlutterEngineBuilder.build("/flutter/order/detail")
                            .withString("orderId", mOrderId)
                            .navigation(SalesSearchYearActivity.this);
                }

                if (intent != null) {
                    startActivityForResult(intent, REQUEST_CODE_UPDATE);
                }
            }
        });
    }

    /**
     * 方法名：requestClearLogistics()
     * 功能描述：清除物流
     * 输入参数：订单号
     * 返回值：void
     */
    private void requestClearLogistics(final String orderId) {
        // Without a logged-in user it returns silently, before any loading dialog appears.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        showLoadingDialog("加载中，请稍后...", true, true);
        ServerValue serverValue = new ServerValue();
        // Sends this command with the user id as store_id, the token and the order id, wrapped in
        // a MapServerValue for the POST.
        serverValue.setCmd("21200");
        serverValue.addParam("store_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("order_id", orderId);

        MapServerValue values = new MapServerValue();
        values.addValue(serverValue);

        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), values, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {
                // The dialog is dismissed before the result is checked, so it closes on both
                // outcomes.
                dismissLoadingDialog();
                if (responseData.hasError()) {
                    // Errors with an empty message are dropped without a toast.
                    if (!TextUtils.isEmpty(responseData.getErrorMsg())) {
                        PPToast.show(responseData.getErrorMsg());
                    }
                } else {
                    // On success the order is fetched again so its rows show the cleared
                    // logistics.
                    loadOrderDetail(orderId);
                }
            }
        });
    }

    private void setCurrentSearchYear() {
        if (!TextUtils.isEmpty(mYear)) {
            rightView.setText(String.format(mYear));
        }
        // e.g. a null mYear gives the label "当前搜索年份" followed by this year's four digits, while
        // rightView keeps its earlier text.
        String currentYear = "";
        if (!TextUtils.isEmpty(mYear)) {
            currentYear = mYear;
        } else {
            currentYear = DateUtils.dateToString(new Date(), "yyyy");
        }
        tvSearchYear.setText(String.format("当前搜索年份 %s", currentYear));
    }

    private void setSearchOrderDialog() {

        SearchOrderDialog searchOrderDialog = new SearchOrderDialog(SalesSearchYearActivity.this);
        searchOrderDialog.getClassificationDataLisetr(new SearchOrderDialog.getClassificationDataLisetr() {

            @Override
            public void getTypeName(String year) {
                // The picked year replaces mYear, both labels are updated, the adapter's data is
                // cleared and loading restarts from page 1.
                mYear = year;
                setCurrentSearchYear();
                mOrderAdapter.getData().clear();
                firstLoadData();
            }
        });
        searchOrderDialog.show();
    }

    private void firstLoadData() {
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        // Resets the page even when the caller already did, because the year dialog calls this
        // directly.
        mCurrentPage = 1;
        mServerApi.getSalesNewOrderList(cmd, user, 0, 0, "", mYear, mCurrentPage, null, null, new ApiListener<ArrayList<Order>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Order>> response) {
                // Ends the pull-to-refresh indicator on every outcome.
                mListView.onRefreshComplete();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                    // On error, rows already shown are kept; the empty view appears only when
                    // nothing is loaded.
                    if (orderGoods.isEmpty()) {
                        mLoadingLayout.showEmptyView();
                    }
                } else {

                    ArrayList<Order> orders = response.get();
                    if (orders == null || orders.size() == 0) {
                        // An empty first page shows the empty view and leaves orderGoods and
                        // buyerOrders as they were.
                        mLoadingLayout.showEmptyView();
                    } else {
                        // Rows and the order map are cleared only when the first page returns
                        // orders, so the map holds only orders from this first page.
                        orderGoods.clear();
                        buyerOrders.clear();
                        for (int i = 0; i < orders.size(); i++) {
                            Order order = orders.get(i);
                            // Orders without goods still go into the map but add no rows.
                            buyerOrders.put(order.getOrderId(), order);

                            ArrayList<OrderGoods> goods = order.getOrderGoods();
                            if (goods == null || goods.size() == 0) {
                                continue;
                            }

                            orderGoods.addAll(goods);
                            // Gives the adapter the shared list again; this runs once for each
                            // order that has goods.
                            mOrderAdapter.setNewData(orderGoods);
                        }

                        // Clears the adapter's load-more state so that scrolling can ask for page
                        // 2.
                        mOrderAdapter.loadMoreComplete();

                        mLoadingLayout.showContent();
                    }
                }
                mOrderAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 新的分页加载
     */
    private void loadMoreNew() {
        final User user = AccountManager.getInstance().getUser();

        if (user == null) {
            return;
        }

        mServerApi.getSalesNewOrderList(cmd, user, 0, 0, "", mYear, mCurrentPage, null, null, new ApiListener<ArrayList<Order>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Order>> response) {
                // Ends any running refresh indicator as well.
                mListView.onRefreshComplete();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                    mCurrentPage = mCurrentPage - 1;
                    mOrderAdapter.loadMoreFail();
                } else {
                    ArrayList<Order> orders = response.get();
                    if (orders == null || orders.size() == 0) {
                        // An empty page with nothing loaded does nothing; otherwise the end is
                        // shown and loadMoreEnd stops further load-more calls.
                        if (buyerOrders.size() == 0) {

                        } else {
                            PPToast.show("已经没有更多订单");
                            mOrderAdapter.loadMoreEnd();
                        }

                    } else {

                        if (ArrayUtil.isEmpty(orders)) {
                            mOrderAdapter.loadMoreEnd();
                        } else {
                            for (int i = 0; i < orders.size(); i++) {
                                Order order = orders.get(i);
                                // New orders go after the ones already in the map; an id that is
                                // already present keeps its place.
                                buyerOrders.put(order.getOrderId(), order);

                                ArrayList<OrderGoods> goods = order.getOrderGoods();
                                if (goods == null || goods.size() == 0) {
                                    continue;
                                }
                                orderGoods.addAll(goods);
                            }
                            mOrderAdapter.loadMoreComplete();
                        }
                    }
                    // Runs only on the success path; the error path relies on loadMoreFail.
                    mOrderAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadOrderDetail(String orderId) {
        // Reuses the shared progress dialog, which initView made non-cancelable by outside touch.
        mDialog.setMessage("刷新中...");
        mDialog.show();
        mServerApi.getSellerOrderDetail(AccountManager.getInstance().getUser(), orderId, new ApiListener<Order>() {
            @Override
            public void onResponse(ApiResponse<Order> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    Order order = response.get();
                    if (order != null) {
                        orderGoods.clear();
                        // Replaces the order under its id, keeping its place in the map.
                        buyerOrders.put(order.getOrderId(), order);

                        // Rebuilds every row from the map in order, so the refreshed order's goods
                        // sit where its old rows were; e.g. with map A, B, C and B refreshed, the
                        // rows become A's goods, B's new goods, C's goods.
                        Iterator<Map.Entry<String, Order>> iterator = buyerOrders.entrySet().iterator();

                        while (iterator.hasNext()) {
                            Map.Entry<String, Order> next = iterator.next();
                            ArrayList<OrderGoods> goods = next.getValue().getOrderGoods();

                            if (ArrayUtil.isEmpty(goods)) {
                                continue;
                            }

                            orderGoods.addAll(goods);
                        }

                        // Error responses or a null order only close the dialog and leave the list
                        // unchanged.
                        mOrderAdapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * 方法名：loadCheckRole()
     * 功能描述：设置销售订单合并规则
     * 输入参数：void
     * 返回值：void
     */
    private void loadCheckRole() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        // Turns on the adapter's merge rule whenever a user is logged in; the hasMergerRule field
        // is not changed.
        mOrderAdapter.setHasMergerRule(true);
    }
}
