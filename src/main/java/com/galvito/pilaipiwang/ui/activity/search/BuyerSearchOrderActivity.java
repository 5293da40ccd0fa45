/*
 * Shows a buyer's order search results as a paged list and runs the actions offered on each order
 * row. The list shows one row per ordered item, held in orderGoods, while buyerOrders maps each
 * order id to its full Order, and the adapter reads both. firstNewLoadData reloads page 1 and
 * replaces the rows, loadNewMoreNew appends later pages, and actions such as cancelling, refunding
 * or confirming receipt call the server and then reload or patch those two structures. The isTag
 * flag blocks a second detail or refund screen from opening, and onResume uses it to refresh the
 * order that was opened.
 */
package com.galvito.pilaipiwang.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.UserSwitchManager;
import com.galvito.pilaipiwang.goodselect.ui.activity.refund.UselectApplyRefundActivity;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.LogisticsInfoActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.OrderReviewActivity;
import com.galvito.pilaipiwang.ui.activity.refund.ApplyReimnurseActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PayActivity;
import com.galvito.pilaipiwang.ui.activity.user.BindPhoneActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.adapter.buyer.BuyerNewOrderAdapter;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.order.OrderReturnDialog;
import com.galvito.pilaipiwang.ui.dialog.search.SearchOrderDialog;
import com.galvito.pilaipiwang.ui.view.SimpleLoadMoreView;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @类说明: 搜索订单结果
 */
public class BuyerSearchOrderActivity extends BaseActivity implements View.OnClickListener,
        BuyerNewOrderAdapter.BuyerMenuListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Intent extra keys shared by getIntent and getExtras; both sides must use the same constants.
     */
    private static final String         SEARCH_ITEM_POSITION = "itemPosition";
    private static final String         SEARCH_KEY_CODE      = "searchkey";
    /**
     * Full page length: a page returning exactly this many orders enables load-more, and any
     * shorter page ends the list.
     */
    private static final int            PAGE_SIZE            = 10;
    /**
     * Request code used when opening the review screen from toReview.
     */
    private static final int            RQUEST_CODE          = 10086;
    /**
     * Passed to startActivityForResult in onItemClick, so the result from the detail screen is
     * handled.
     */
    private static final int            REQUEST_CODE_UPDATE  = 1; //从订单详情返回
    /**
     * Row position recorded by onItemClick so onActivityResult can remove that row after the
     * detail screen returns RESULT_OK.
     */
    private              int            index;
    /**
     * Set when a detail or refund screen is opened, so repeated taps are ignored; onResume clears
     * it and reloads the order in mOrderId.
     */
    private              boolean        isTag;
    /**
     * Filter value chosen in SearchOrderDialog; it stays null until the user picks one and is sent
     * with every list request.
     */
    public               String         mYear;
    /**
     * Query text taken from the launching intent; it is shown as the search bar hint and sent with
     * every list request.
     */
    public               String         searchWord;
    private              AccountManager mAccountManager      = AccountManager.getInstance();
    private PUIMultiStatesLayout mMultiStatusLayout;
    private ExPullRecycleView mListView;
    private BuyerNewOrderAdapter mAdapter;
    /**
     * 1-based page number: firstNewLoadData resets it to 1, and load-more increments it before the
     * request and rolls it back if the request fails.
     */
    private int mCurrentPage = 1;

    /**
     * Flattened item rows shown by the adapter; an order with three items contributes three
     * consecutive entries here.
     */
    private ArrayList<OrderGoods> orderGoods = new ArrayList<OrderGoods>();

    private int itemPosition;
    private SearchBarView mSearchBarView;
    /**
     * 页面属性
     */
    private ShopCarServerApi   mServerApi;
    /**
     * Shared with the adapter, which looks up each row's order here; entries are added or
     * overwritten by id and are not cleared when page 1 is reloaded.
     */
    private HashMap<String, Order> buyerOrders = new HashMap<String, Order>();  //  订单id - >  订单
    private String             mCurrentOrderId;
    /**
     * Client for the Java backend calls (delete and cancel); onDestroy cancels it.
     */
    private PPRequest mRequest;
    /**
     * Order whose detail is reloaded in onResume; set by onItemClick and onOnRefreshListener.
     */
    private String     mOrderId;
    private OrderReturnDialog returnDialog;
    private LoadingLayout loadingLayout;

    /**
     * getExtras runs before initViews and initTopBar because the search bar hint and every request
     * read searchWord and itemPosition, and mServerApi must exist before firstNewLoadData sends
     * the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order_result);
        getImmersionBar();
        mRequest = new PPRequest();
        mServerApi = new ShopCarServerApi(this);
        getExtras();
        initViews();
        initTopBar();
        firstNewLoadData();

    }

    /**
     * Coming back from a detail or refund screen opened while isTag was set, the flag is cleared
     * first so rows can be tapped again, and then that single order is fetched to pick up status
     * changes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isTag) {
            isTag = false;
            loadOrderDetail(mOrderId);
        }

    }

    /**
     * Pending requests are cancelled before the views go away, so late callbacks do not update a
     * finished screen.
     */
    @Override
    protected void onDestroy() {
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (mRequest != null){
            mRequest.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reports RESULT_OK to whichever screen started this one.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    /**
     * The search bar only shows the query as a hint and cannot be edited; tapping its text, like
     * the close button, finishes this screen.
     */
    private void initTopBar() {
        findViewById(R.id.tv_topbar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mSearchBarView = (SearchBarView) findViewById(R.id.search_bar);
        mSearchBarView.setHint(searchWord);
        mSearchBarView.setEditTextEnable(false);
        mSearchBarView.mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }


    private void getExtras() {
        searchWord = getIntent().getStringExtra(SEARCH_KEY_CODE);
        itemPosition = getIntent().getIntExtra(SEARCH_ITEM_POSITION, 0);
    }

    /**
     * Builds the launch intent; getExtras falls back to 0 if no position extra is present.
     */
    public static Intent getIntent(Context context, String searchKey, int itemPosition) {
        Intent intent = new Intent(context, BuyerSearchOrderActivity.class);
        intent.putExtra(SEARCH_KEY_CODE, searchKey);
        intent.putExtra(SEARCH_ITEM_POSITION, itemPosition);
        return intent;
    }

    /**
     * Wires the list: pull-to-refresh reloads page 1, scrolling to the end requests the next page,
     * and the load-more footer can open the year filter dialog.
     */
    private void initViews() {
        mMultiStatusLayout = (PUIMultiStatesLayout) findViewById(R.id.multistatus_layout);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        findViewById(R.id.sales_order_list).setVisibility(View.GONE); // the seller's search list (SearchOrderResultActivity), else over this one
        // Both state layouts start in loading mode; the first response from firstNewLoadData
        // switches them to content or empty.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_no_order, null);
        loadingLayout.setEmptyView(emptyView);
        loadingLayout.showLoading();
        mMultiStatusLayout.showLoadingLayout();

        mListView = (ExPullRecycleView) findViewById(R.id.content_layout);
        mAdapter = new BuyerNewOrderAdapter(this, buyerOrders, orderGoods);
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.getRefreshableView().setLayoutManager(new LinearLayoutManager(BuyerSearchOrderActivity.this));
        mAdapter.setOnItemClickListener(this);

        SimpleLoadMoreView simpleLoadMoreView = new SimpleLoadMoreView();
        mAdapter.setLoadMoreView(simpleLoadMoreView);
        simpleLoadMoreView.setLoadViewDialogListen(new SimpleLoadMoreView.setLoadViewDialogListen() {
            @Override
            public void setShowDialog() {
                setSearchOrderDialog();
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                firstNewLoadData();
            }
        });
        // The page is incremented before the request; loadNewMoreNew decrements it again on error,
        // so a retry asks for the same page.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mCurrentPage++;
                loadNewMoreNew();
            }
        }, mListView.getRefreshableView());

        mAdapter.setMenuListener(this);
    }

    /**
     * Picking a filter stores it in mYear, empties the adapter's data and reloads from page 1, so
     * rows from the old filter are not mixed with new ones.
     */
    private void setSearchOrderDialog() {
        SearchOrderDialog searchOrderDialog = new SearchOrderDialog(this);
        searchOrderDialog.getClassificationDataLisetr(new SearchOrderDialog.getClassificationDataLisetr() {
            @Override
            public void getTypeName(String typeName) {
                mYear = typeName;
                mAdapter.getData().clear();
                firstNewLoadData();
            }
        });
        searchOrderDialog.show();
    }


    /**
     * Without a logged-in user this opens the login screen and sends no request. Otherwise the
     * page is reset to 1, the pageType code is chosen by the order search switch, and page 1 is
     * requested with the current query, position and year.
     */
    private void firstNewLoadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            dismissLoadingDialog();
            startActivity(new Intent(this, NewLoginActivity.class));
            return;
        }
        mCurrentPage = 1;
        String pageType = "5429";
        if (UserSwitchManager.get().isUseEsOrderSearch()){
            pageType = "5432";
        }

        mServerApi.getSalesNewOrderList(pageType, user, 0, itemPosition, searchWord, mYear, 1, null, null, new ApiListener<ArrayList<Order>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Order>> response) {
                mListView.onRefreshComplete();
                mMultiStatusLayout.showContentLayout();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                    loadingLayout.showContent();
                } else {
                    // A null list shows the empty view; a non-null list, even an empty one,
                    // replaces all rows and shows content.
                    ArrayList<Order> orders = response.get();
                    if (orders != null) {
                        int size = orders.size();
                        orderGoods.clear();
                        for (int i = 0; i < size; i++) {
                            Order order = orders.get(i);
                            // Each order gets the time it was received; loadNewMoreNew and
                            // loadOrderDetail stamp their orders the same way.
                            order.setDataTime(System.currentTimeMillis());
                            buyerOrders.put(order.getOrderId(), order);
                            ArrayList<OrderGoods> orderGoodss = order.getOrderGoods();
                            // An order without items adds no rows, so it is stored in buyerOrders
                            // but never shown.
                            if (orderGoodss != null && orderGoodss.size() != 0) {
                                orderGoods.addAll(orderGoodss);
                            }
                        }
                        mAdapter.setNewData(orderGoods);
                        // Decided by the number of orders, not rows: 10 orders allow another page
                        // even if they add 25 item rows, while 7 orders end the list.
                        if (size == PAGE_SIZE) {
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                        loadingLayout.showContent();
                    } else {
                        loadingLayout.showEmptyView();
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    /**
     * Appends the page in mCurrentPage with the same query parameters as firstNewLoadData; if the
     * user has logged out, nothing is requested and the load-more footer is left as it is.
     */
    private void loadNewMoreNew() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) { //已退出
            return;
        }
        String pageType = "5429";
        if (UserSwitchManager.get().isUseEsOrderSearch()){
            pageType = "5432";
        }
        mServerApi.getSalesNewOrderList(pageType, user, 0, itemPosition, searchWord, mYear, mCurrentPage, null, null, new ApiListener<ArrayList<Order>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Order>> response) {
                mListView.onRefreshComplete();
                // A failed page is rolled back, for example from 3 to 2, so the next load-more
                // request asks for page 3 again.
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                    mCurrentPage--;
                    mAdapter.loadMoreFail();
                } else {
                    ArrayList<Order> orders = response.get();

                    if (orders != null) {
                        int size = orders.size();
                        // An empty page ends the list without changing any rows.
                        if (size == 0) {
                            mAdapter.loadMoreEnd();
                        } else {
                            for (int i = 0; i < size; i++) {
                                Order order = orders.get(i);
                                order.setDataTime(System.currentTimeMillis());
                                buyerOrders.put(order.getOrderId(), order);
                                ArrayList<OrderGoods> orderGoodss = order.getOrderGoods();
                                if (orderGoodss != null && orderGoodss.size() != 0) {
                                    orderGoods.addAll(orderGoodss);
                                }
                            }
                            if (size == PAGE_SIZE) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        }
                    } else {
                        // A null list ends load-more only when some orders are already loaded;
                        // otherwise the footer is left unchanged.
                        if (buyerOrders.size() != 0) {
                            PPToast.show("已经没有更多订单");
                            mAdapter.loadMoreEnd();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * 删除订单
     *
     * @param orderId
     */
    private void deleteOrder(String orderId) {
        // Returns silently when not logged in, before any loading dialog is shown.
        AccountManager mAccountManager = AccountManager.getInstance();
        if (!mAccountManager.isLogin()) return;

        User user = mAccountManager.getUser();
        showLoadingDialog("正在删除...", false, false);
        // java后台
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.ORDER_BUYER_DELETE_ORDER,
                new TypeToken<ResultData<Boolean>>() {
                }.getType());
        param.put("orderId", orderId);
        // The response is read with the same URL constant that built the request.
        mRequest.excute(new PPParamSet(param), response -> {
            dismissLoadingDialog();
            if (response.hasException()) {
                showToast("删除失败，请重试");
            } else {
                ResultData<Boolean> resultData = response.getData(JavaUrl.ORDER_BUYER_DELETE_ORDER);
                // On success every item row of the order is removed from the list, so orderId must
                // still be in buyerOrders; the Order entry itself stays in the map.
                if (resultData != null && resultData.getResult()) {
                    showToast("删除成功");
                    ArrayList<OrderGoods> goods = buyerOrders.get(orderId).getOrderGoods();
                    for (int j = 0; j < goods.size(); j++) {
                        orderGoods.remove(goods.get(j));
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast("删除失败，请重试");
                }
            }
        });
    }

    /**
     * 线下交易完成
     *
     * @param order
     */
    private void payOffLine(Order order) {
        showLoadingDialog("正在提交...", false, false);
        mServerApi.commitOfflineOrder(AccountManager.getInstance().getUser(), order.getOrderId(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                dismissLoadingDialog();
                if (!response.hasError()) {
                    Boolean result = response.get();
                    if (result != null && result) {
                        firstNewLoadData();
                    }
                }
            }
        });
    }


    /**
     * 删除订单
     */
    private void deleteOrder(final OrderGoods orderGoods) {
        AccountManager mAccountManager = AccountManager.getInstance();
        if (!mAccountManager.isLogin()) return;

        User user = mAccountManager.getUser();
        showLoadingDialog("加载中...", false, false);
        mServerApi.deleteSalerOrder(user, orderGoods.getOrderId(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                dismissLoadingDialog();
                if (!response.hasError()) {
                    Boolean result = response.get();
                    if (result) {
                        PPToast.show("删除成功");
                        buyerOrders.remove(orderGoods.getOrderId());
                        BuyerSearchOrderActivity.this.orderGoods.remove(orderGoods);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        PPToast.show("删除失败，请重试");
                    }
                }
            }
        });

    }

    /**
     * 提醒买家收货
     *
     * @param orderId
     */
    private void remindBuyerReceipt(String orderId) {
        showLoadingDialog("提醒买家收货...", false, false);
        mServerApi.remindBuyerReceipt(AccountManager.getInstance().getUser(), orderId, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                dismissLoadingDialog();
                if (!response.hasError()) {
                    Boolean result = response.get();
                    if (result != null && result) {
                        PPToast.show("已提醒买家收货");
                    }
                }
            }
        });
    }

    /**
     * 获取订单详情
     *
     * @param orderId
     */
    private void loadOrderDetail(String orderId) {
        // Replaces only the Order in buyerOrders; its item rows in orderGoods are not touched, so
        // the adapter redraws them using the fresh order data.
        showLoadingDialog("刷新中...", false, false);
        mServerApi.getBuyerOrderDetail(AccountManager.getInstance().getUser(), orderId, new ApiListener<Order>() {
            @Override
            public void onResponse(ApiResponse<Order> response) {
                dismissLoadingDialog();
                if (!response.hasError()) {
                    Order order = response.get();
                    if (order != null) {
                        order.setDataTime(System.currentTimeMillis());
                        buyerOrders.put(order.getOrderId(), order);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Only results from the detail screen opened with REQUEST_CODE_UPDATE are handled; the row at
     * index and its order are removed, on the assumption that the list has not changed since the
     * tap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_UPDATE) {
            OrderGoods goods = orderGoods.get(index);
            buyerOrders.remove(goods.getOrderId());
            orderGoods.remove(index);
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_hint_pipi_server:
                if (v.getTag() == null || StringUtil.isEmpty(v.getTag().toString())) {
                    PPToast.show("无法调起聊天，请重试");
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                String ppOrderId = v.getTag().toString();
                User user = AccountManager.getInstance().getUser();
                if (user == null) {
                    startActivity(new Intent(this, NewLoginActivity.class));
                }
                break;
            // The clicked view carries its Order as a tag; a view without one is ignored.
            case R.id.sales_order_select_tag:
                Order order = (Order) v.getTag();
                if (order != null) {
                    updateOrderStatus(order);
                }
                break;
            default:
                break;
        }

        // Runs for every branch except the early return above, which tracks the click itself.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends the opposite of the current operated flag (1 when not operated, 0 when operated) and
     * then stores whatever the server returns: a reply of 1 marks the order operated, and any
     * other value marks it not operated.
     */
    private void updateOrderStatus(final Order salesOrder) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        mServerApi.updatePickingStatus(user, salesOrder.getOrderId(), !salesOrder.isOperated() ? 1 : 0, new ApiListener<Integer>() {

            @Override
            public void onResponse(ApiResponse<Integer> response) {
                if (!response.hasError()) {
                    if (response.get() == 1) {
                        salesOrder.setOperated(true);
                    } else {
                        salesOrder.setOperated(false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private boolean isShowFooter(int position) {
        if (position == orderGoods.size() - 1) { //处理最后一个条目
            return true;
        }
        OrderGoods next = orderGoods.get(position + 1);
        OrderGoods current = orderGoods.get(position);
        return (!next.getOrderId().equals(current.getOrderId()));
    }

    /**
     * index and mOrderId are recorded before navigating so that onActivityResult and onResume can
     * find the order later.
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (isTag) {
            return;
        }
        isTag = true;
        index = position;
        OrderGoods goods = orderGoods.get(position);
        Order order = buyerOrders.get(goods.getOrderId());
        mOrderId = order.getOrderId();
        Intent intent = null;

        // User state 1 opens the native detail screen for a result; any other state opens the
        // Flutter detail route, which leaves intent null, so no result comes back to
        // onActivityResult.
        if (mAccountManager.getCurrentUserState() == 1) {
            intent = SellerOrderDetailActivity.getIntent(this, order);

        } else {
            PPFlutterEngineBuilder
                    .build("/flutter/order/detail")
                    .withString("orderId", mOrderId)
                    .navigation(this);
        }
        if (intent != null) {
            startActivityForResult(intent, REQUEST_CODE_UPDATE);
        }
    }

    /**
     * 取消订单
     */
    private void cancelOrder(final OrderGoods orderGoods) {
        DefaultDialog dialog = new DefaultDialog(this);
        dialog.hideTitle();
        dialog.setMessage("确定取消该订单？");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog("取消中...", false, false);
                //java后台
                PPParamSet.JavaParam param = new PPParamSet.JavaParam("/order/buyerCancelOrder",
                        new TypeToken<ResultData<Boolean>>() {
                        }.getType());
                param.put("orderId", orderGoods.getOrderId());
                mRequest.excute(new PPParamSet(param), response -> {
                    dismissLoadingDialog();
                    dialog.dismiss();
                    // On a request exception the message comes from the response header; a false
                    // or missing result shows a generic failure toast.
                    if (response.hasException()) {
                        showToast(response.getHeadExceptionMsg());
                    } else {
                        ResultData<Boolean> data = response.getData("/order/buyerCancelOrder");
                        if (data != null && data.getResult()) {
                            PPToast.show("取消成功");
                            firstNewLoadData();
                        } else {
                            showToast("取消失败，请重试");
                        }
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Pays a single order: its id is the only entry in the id list, and the order amount string is
     * parsed to a float, so a non-numeric amount throws NumberFormatException before PayActivity
     * starts.
     */
    private void pay(OrderGoods orderGoods) {
        mCurrentOrderId = orderGoods.getOrderId();
        ArrayList<String> orderIds = new ArrayList<String>();

        Order order = buyerOrders.get(orderGoods.getOrderId());
        orderIds.add(order.getOrderId());

        String shippingId = order.getshippingName();
        startActivity(PayActivity.getIntent(this, order.getCount(), "0", shippingId, Float.parseFloat(order.getOrderAmount()), orderIds, "", ""));
    }

    /**
     * 提醒发货
     */
    private void remindSend(OrderGoods orderGoods) {
        mServerApi.remindSeller(AccountManager.getInstance().getUser(), orderGoods.getOrderId(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                if (!response.hasError()) {
                    Boolean result = response.get();
                    if (result != null && result) {
                        PPToast.show("已成功提醒卖家");
                    }
                }
            }
        });
    }

    /**
     * Returns without feedback when the order is not in the map, or when it is a daifa order with
     * status 20; otherwise an empty invoiceSendUrl shows a toast instead of opening a screen.
     */
    private void logistics(OrderGoods orderGoods) {
        Order order = buyerOrders.get(orderGoods.getOrderId());
        if (order == null) {
            return;
        }
        if (order.isDaifa() && Integer.parseInt(order.getStatus()) == 20) {
            return;
        }

        if (StringUtil.isEmpty(order.invoiceSendUrl)) {
            PPToast.show("暂无物流信息");
            return;
        }
        // Express type 1 opens the routed express page as a buyer (isSeller false); any other type
        // opens LogisticsInfoActivity with the invoice proof, name and number.
        if (order.getExpressType() == 1) {
            ARouter.getInstance()
                    .build("/seller/order/express")
                    .withString("businessId", order.getOrderId())
                    .withString("logistics_type", "1")
                    .withString("invoiceName", order.getInvoiceName())
                    .withString("invoiceNo", order.getInvoiceNo())
                    .withBoolean("isSeller", false)
                    .navigation();
        } else {
            startActivity(LogisticsInfoActivity.getFrieghtIntent(BuyerSearchOrderActivity.this, order.getInvoiceProof(),
                    order.getInvoiceName(), order.getInvoiceNo()));
        }
    }


    /**
     * 收货
     */

    private void ok(final OrderGoods orderGoods) {
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            startActivityForResult(new Intent(this, NewLoginActivity.class), 0);
            return;
        }
        if (StringUtil.isEmpty(user.getPhone())) {
            final DefaultDialog dialog = new DefaultDialog(BuyerSearchOrderActivity.this);
            dialog.hideTitle();
            dialog.setMessage("您需要先绑定手机号");
            dialog.setOkButton("去绑定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(BuyerSearchOrderActivity.this, BindPhoneActivity.class);
                    startActivity(intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.setCancelButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            dialog.show();
            return;
        }
        final DefaultDialog dialog = new DefaultDialog(BuyerSearchOrderActivity.this);
        dialog.setTitle("确认收货");
        dialog.setMessage(getString(R.string.confirm_goods));
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Page 1 is reloaded whatever the response, so the list shows the server's current
                // status whether or not the confirmation succeeded.
                mServerApi.confirmReceipt(user, orderGoods.getOrderId(), null, new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        firstNewLoadData();
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * The modify flag of the item is passed as 1 or 0; the order must already be in buyerOrders,
     * because its store name and logo are read from it.
     */
    private void toReview(OrderGoods orderGoods) {
        Order order = buyerOrders.get(orderGoods.getOrderId());
        String storeLogo = order.getStoreLogo();
        startActivityForResult(OrderReviewActivity.getIntent(this, order.getStoreName(), storeLogo, orderGoods.getOrderId(), orderGoods.isModify() ? 1 : 0), RQUEST_CODE);
    }

    private int getStatusColor(int status) {
        int res = R.color.text_color_999999;
        switch (status) {
            case 0:
                res = R.color.bottom_bar_text_color;
                break;
            case 11:
                res = R.color.bottom_bar_text_color;
                break;
            case 20:
                res = R.color.bottom_bar_text_color;
                break;
            case 30:
                res = R.color.bottom_bar_text_color;
                break;
            case 40:
                res = R.color.text_color_69B912;
                break;
            case 41:
                res = R.color.bottom_bar_text_color;
                break;
            case 42:
                res = R.color.text_color_FF682F;
                break;
            case 43:
                res = R.color.green;
                break;
            case 44:
                res = R.color.green;
                break;
            case 50:
                res = R.color.bottom_bar_text_color;
                break;
            case 60:
                res = R.color.bottom_bar_text_color;
                break;
            case 100:
                res = R.color.red_color;
                break;
        }
        return res;
    }

    /**
     * Both a request error and a false or missing result show the same failure toast; only a true
     * result reloads page 1.
     */
    private void cancelReimburse(User user, String orderId) {
        showLoadingDialog("加载中...", false, false);
        mServerApi.cancelRefund(user, orderId, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                dismissLoadingDialog();
                if (response.hasError()) {
                    PPToast.show("取消退款失败");
                } else {
                    Boolean result = response.get();
                    if (result != null && result){
                        PPToast.show("成功取消退款");
                        firstNewLoadData();
                    }else {
                        PPToast.show("取消退款失败");
                    }
                }

            }
        });
    }

    /**
     * The current user is read when OK is pressed, not when the dialog is built.
     */
    private void cancelReimburseDialog(final String orderId) {
        final DefaultDialog dialog = new DefaultDialog(BuyerSearchOrderActivity.this);
        dialog.hideTitle();
        dialog.setMessage("确认要取消退款？");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AccountManager manager = AccountManager.getInstance();
                dialog.dismiss();
                final User user = manager.getUser();
                cancelReimburse(user, orderId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Only the OK button deletes, through the Java backend version of deleteOrder that takes an
     * order id.
     */
    private void deleteOrderDialog(final String orderId) {
        final DefaultDialog dialog = new DefaultDialog(BuyerSearchOrderActivity.this);
        dialog.hideTitle();
        dialog.setMessage("确认删除此订单？");
        dialog.setCancelButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                deleteOrder(orderId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * The callbacks below are invoked by BuyerNewOrderAdapter's menu buttons, and each one
     * delegates to the matching private action.
     */
    @Override
    public void onCancelOrder(OrderGoods orderGoods) {
        cancelOrder(orderGoods);
    }

    @Override
    public void onCheckIsSelectAll() {

    }

    @Override
    public void onPay(OrderGoods orderGoods) {
        pay(orderGoods);
    }

    @Override
    public void onRemindSend(OrderGoods orderGoods) {
        remindSend(orderGoods);
    }

    @Override
    public void onLogistics(OrderGoods orderGoods) {
        logistics(orderGoods);
    }


    @Override
    public void onConfirmReceipt(OrderGoods orderGoods) {
        ok(orderGoods);
    }

    @Override
    public void onReview(OrderGoods orderGoods) {
        toReview(orderGoods);
    }


    @Override
    public void onCancelReimburseDialog(String orderId) {
        cancelReimburseDialog(orderId);
    }

    @Override
    public void onDeleteOrderDialog(String orderId) {
        deleteOrderDialog(orderId);
    }

    @Override
    public void onPayOffLine(Order order) {
        payOffLine(order);
    }

    /**
     * Opens the refund flow for the tapped item's order. isTag is cleared on every early exit so
     * the row can be tapped again, and it stays set when a refund screen is started so onResume
     * reloads the order afterwards.
     */
    @Override
    public void onOnRefreshListener(OrderGoods orderGoods) {
        if (isTag) {
            return;
        }
        isTag = true;
        Order order = buyerOrders.get(orderGoods.getOrderId());
        if (order == null) {
            isTag = false;
            return;
        } else {
            mOrderId = order.getOrderId();
            // The status string is parsed as an integer, so a non-numeric status throws
            // NumberFormatException here.
            int status = Integer.parseInt(order.getStatus());
            if (order.isDaifa() && status == 20) {
                PPToast.show("点击上方“示例商城客服”，由示例商城进行退款处理");
                isTag = false;
                return;
            }
            // Orders that cannot be refunded show the order's own reason text instead.
            if (!order.hasReturnOrder()) {
                PPToast.show(order.noRefundRequestString);
                isTag = false;
                return;
            }
            int s = Integer.parseInt(order.getStatus());
            // Status 20 and 30 both go to the refund screen, choosing the synced variant when
            // isUSelectSync is true; with status 20 the synced screen also gets a true flag. Any
            // other status leads nowhere and clears the guard.
            if (s == 20) {
                if (order.isUSelectSync()) {
                    startActivity(new Intent(UselectApplyRefundActivity.getppOrderId(this, orderGoods.getOrderId(), 0, true)));
                } else {
                    startActivity(ApplyReimnurseActivity.getIntent(this, order.getOrderId(), null));
                }

            } else if (s == 30) {
                Order order1 = buyerOrders.get(orderGoods.getOrderId());
                if (order1 != null) {
                    if (order.isUSelectSync()) {
                        isTag = true;
                        startActivity(new Intent(UselectApplyRefundActivity.getppOrderId(this, orderGoods.getOrderId(), 0)));
                    } else {
                        startActivity(ApplyReimnurseActivity.getIntent(this, order.getOrderId(), null));
                    }

                }
            } else {
                isTag = false;
            }

        }

    }


}
