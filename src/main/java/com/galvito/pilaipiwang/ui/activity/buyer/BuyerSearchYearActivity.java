/*
 * Shows the signed-in user's purchase orders for one chosen year, lets the user pick another year,
 * and carries out the per-order actions the list adapter reports. Each response from
 * getSalesNewOrderList is split two ways: the orders go into buyerOrders keyed by order id, and
 * their goods go into the flat orderGoods list the adapter renders, so each row finds its order
 * again through getOrderId. firstNewLoadData restarts at page 1 and replaces the rows, while
 * loadNewMoreNew appends page mCurrentPage + 1. Cancel, confirm receipt, cancel refund and offline
 * payment reload page 1; delete and an OK result from the detail page remove rows locally. The
 * isTag flag is set when a row or refund action opens another page; the next onResume clears it
 * and refreshes that single order.
 */
package com.galvito.pilaipiwang.ui.activity.buyer;

import android.app.Activity;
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

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.goodselect.ui.activity.refund.UselectApplyRefundActivity;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.refund.ApplyReimnurseActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PayActivity;
import com.galvito.pilaipiwang.ui.activity.user.BindPhoneActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.adapter.buyer.BuyerNewOrderAdapter;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.search.SearchOrderDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Implements the adapter's BuyerMenuListener, so each row's menu buttons call back here with the
 * OrderGoods row or its order id. The View.OnClickListener part handles views whose tag carries
 * either a seller uid or an Order.
 */
@BindSource("订单")
public class BuyerSearchYearActivity extends BaseActivity implements View.OnClickListener, BuyerNewOrderAdapter.BuyerMenuListener {

    private static final int RQUEST_CODE = 10086;
    /**
     * Request code for the native order detail page; an OK result for it removes the clicked row
     * and its order locally instead of reloading.
     */
    private static final int REQUEST_CODE_UPDATE = 1;
    /**
     * Pull-to-refresh wrapper around the RecyclerView; both load callbacks call onRefreshComplete
     * so the pull indicator stops whether the call failed or not.
     */
    private ExPullRecycleView mListView;

    private Topbar mTopbar;

    /**
     * Client for the JavaParam requests (delete and cancel order); cancelled in onDestroy.
     */
    private PPRequest mRequest;
    /**
     * Client for the list, detail, picking status, refund, reminder and receipt calls; cancelAll
     * is called in onDestroy.
     */
    private ShopCarServerApi mServerApi;
    private LoadingLayout loadingLayout;
    /**
     * Read only for getCurrentUserState in the row click handler; the other methods call
     * AccountManager.getInstance() again.
     */
    private AccountManager mAccountManager = AccountManager.getInstance();
    private String mCurrentOrderId;
    private BuyerNewOrderAdapter mAdapter;
    /**
     * 订单集合
     */
    private HashMap<String, Order> buyerOrders = new HashMap<String, Order>();
    /**
     * 进货商品集合
     */
    private ArrayList<OrderGoods> orderGoods = new ArrayList<>();
    /**
     * Position in orderGoods of the last tapped row; onActivityResult uses it to remove that row.
     */
    private int index;
    /**
     * Id of the order last opened from a row tap or a refund action; onResume reloads just this
     * order.
     */
    private String mOrderId;
    /**
     * Set to true when a row tap or refund action opens another page, and cleared by the next
     * onResume. While it is true, further row taps and refund taps return at once.
     */
    private boolean isTag;
    /**
     * Compared with the number of orders in a response: exactly 10 means more pages may follow
     * (loadMoreComplete), and any other count ends load-more. It is not sent with the request.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Last page loaded. firstNewLoadData resets it to 1, and loadNewMoreNew raises it by one after
     * each successful response.
     */
    private int mCurrentPage = 1;
    private TextView rightView;
    /**
     * Intent extra key under which getYear stores the year and onCreate reads it back.
     */
    private static final String ORDER_YEAR = "order_year";
    /**
     * Year filter sent with every list request. When it is null or empty, setCurrentSearchYear
     * shows the current calendar year in the hint, but the request still sends mYear unchanged.
     */
    public String mYear;
    /**
     * Lives inside the empty view, so the year hint is visible only when loadingLayout shows that
     * view.
     */
    private TextView tvSearchYear;

    //跳转搜索年份 传入搜索年份
    public static Intent getYear(Context context, String mYear) {
        // A null year leaves the extra unset, so getStringExtra in onCreate returns null and mYear
        // starts out null.
        Intent intent = new Intent(context, BuyerSearchYearActivity.class);
        intent.putExtra(ORDER_YEAR, mYear);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_year);

        // mYear has to be read before initTopBar and initView, because both write it into
        // rightView.
        mYear = getIntent().getStringExtra(ORDER_YEAR);
        mRequest = new PPRequest();
        mServerApi = new ShopCarServerApi(this);


        // initTopBar must run before initView, because setCurrentSearchYear (called from initView)
        // writes to rightView, which only initTopBar creates. firstNewLoadData needs the adapter
        // and loadingLayout that initView sets up.
        initTopBar();
        initView();
        firstNewLoadData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume isTag is false. After returning from a page opened with isTag set,
        // only that order's entry in buyerOrders is refreshed, not the whole list.
        if (isTag) {
            isTag = false;
            loadOrderDetail(mOrderId);
        }
    }

    @Override
    protected void onDestroy() {
        // Both request clients are cancelled before the activity is torn down.
        if (null != mServerApi) {
            mServerApi.cancelAll();
        }
        if (null != mRequest) {
            mRequest.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Reports RESULT_OK to the screen that started this one, then finishes.
        setResult(Activity.RESULT_OK);
        finish();
        super.onBackPressed();
    }

    private void initTopBar() {
        mTopbar = (Topbar) findViewById(R.id.topbar_search_year);
        mTopbar.setCenterContent("进货订单");
        //右边item
        rightView = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(200, 100);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The year button gets 20dp horizontal and 13dp vertical padding, converted to pixels for
        // the current screen density.
        int leftPaddingPx = DeviceUtil.dipToPx(this, 20);
        int rightPaddingPx = DeviceUtil.dipToPx(this, 20);
        int topPaddingPx = DeviceUtil.dipToPx(this, 13);
        int bottomPaddingPx = DeviceUtil.dipToPx(this, 13);
        rightView.setPadding(leftPaddingPx, topPaddingPx, rightPaddingPx, bottomPaddingPx);
        rightView.setBackgroundResource(R.drawable.bg_conner_gradient_f6f682_to_ff4417_radius_45);
        rightView.setTextColor(getResources().getColor(R.color.white));
        // String.format with the year as the format string returns it unchanged as long as it
        // contains no % sign. With no year, the button stays blank until the picker sets one.
        if (!TextUtils.isEmpty(mYear)) {
            rightView.setText(String.format(mYear));
        }
        mTopbar.setRightView(rightView);

        // The year button and the empty view's hint both open the same year picker.
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSearchOrderDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
    }

    private void initView() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        // Inflated with no parent and handed to loadingLayout. It holds the current-year text and
        // a tap target that reopens the picker.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_search_order, null);
        ImageView im = emptyView.findViewById(R.id.iv_search_order_im);
        TextView tvSearchOrderHint = emptyView.findViewById(R.id.item_search_order_year);

        ViewGroup.LayoutParams params = im.getLayoutParams();

        loadingLayout.setEmptyView(emptyView);
        // The loading state lasts until a successful first load calls either showContent or
        // showEmptyView.
        loadingLayout.showLoading();
        tvSearchYear = emptyView.findViewById(R.id.tv_current_search_year);
        setCurrentSearchYear();
        mListView = (ExPullRecycleView) findViewById(R.id.content_layout);
        // The adapter receives both the row list and the order map; setNewData later passes it
        // this same orderGoods list again.
        mAdapter = new BuyerNewOrderAdapter(this, buyerOrders, orderGoods);
        mListView.getRefreshableView().setAdapter(mAdapter);
        mListView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a second tap opening two detail pages before onResume clears the
                // flag.
                if (isTag) {
                    return;
                }
                isTag = true;
                Intent intent;
                index = position;
                // The position indexes the flat goods list, and the owning order is then looked up
                // by id in buyerOrders.
                OrderGoods item = orderGoods.get(position);
                Order order = buyerOrders.get(item.getOrderId());
                mOrderId = order.getOrderId();
                // When getCurrentUserState() is 1, the native detail page opens for a result. In
                // any other state the Flutter route opens without a result, so intent stays null
                // and only onResume's single-order refresh follows.
                if (mAccountManager.getCurrentUserState() == 1) {
                    intent = SellerOrderDetailActivity.getIntent(BuyerSearchYearActivity.this, order);
                } else {
                    PPFlutterEngineBuilder.build("/flutter/order/detail")
                            .withString("orderId", mOrderId)
                            .navigation(BuyerSearchYearActivity.this);
                    intent = null;
                }
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_CODE_UPDATE);
                }
            }
        });
        // Pulling down always restarts from page 1 for the current mYear.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                firstNewLoadData();

            }
        });
        // Scrolling to the end asks for the page after mCurrentPage.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadNewMoreNew();
            }
        }, mListView.getRefreshableView());

        tvSearchOrderHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSearchOrderDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Routes every row menu button to the BuyerMenuListener callbacks below.
        mAdapter.setMenuListener(this);
    }

    /**
     * 设置Top搜索年份
     */
    private void setCurrentSearchYear() {
        // With mYear empty, the hint shows the current year formatted as "yyyy" and rightView is
        // left alone. With mYear set to some year Y, both the button and the hint show Y.
        String time = "";
        if (TextUtils.isEmpty(mYear)) {
            time = DateUtils.dateToString(new Date(), "yyyy");
        } else {
            rightView.setText(String.format(mYear));
            time = mYear;
        }
        tvSearchYear.setText(String.format("当前搜索年份 %s", time));
    }

    private void setSearchOrderDialog() {
        SearchOrderDialog dialog = new SearchOrderDialog(this);
        // The picker returns the chosen year as typeName. buyerOrders is not cleared here, so
        // entries from the previous year stay in the map, while the row list is replaced once the
        // reload succeeds.
        dialog.getClassificationDataLisetr(new SearchOrderDialog.getClassificationDataLisetr() {
            @Override
            public void getTypeName(String typeName) {
                mYear = typeName;
                setCurrentSearchYear();
                mAdapter.getData().clear();
                firstNewLoadData();
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for REQUEST_CODE_UPDATE changes anything. It removes the row at index
        // and its order's map entry. If that order had several goods rows, only the tapped one
        // leaves orderGoods: with rows 3 and 4 from one order and row 3 tapped, the old row 4
        // stays and moves to position 3.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_CODE_UPDATE:
                    OrderGoods item = orderGoods.get(index);
                    buyerOrders.remove(item.getOrderId());
                    orderGoods.remove(index);
                    mAdapter.notifyDataSetChanged();

                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The chat view carries the seller uid as its tag. Without a tag, a toast is shown and the
        // method tracks the click itself before returning early; with one but no signed-in user,
        // the login page opens.
        if (v.getId() == R.id.order_hint_pipi_server) {
            if (v.getTag() == null || StringUtil.isEmpty(v.getTag().toString())) {
                PPToast.show("无法调起聊天，请重试");
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            String sellerUid = v.getTag().toString();

            if (AccountManager.getInstance().getUser() == null) {
                startActivity(NewLoginActivity.getIntent(this));
            }
        } else if (v.getId() == R.id.sales_order_select_tag) {
            Order o = (Order) v.getTag();
            if (o != null) {
                updateOrderStatus(o);
            }
        }
        // Click tracking for every path that did not already return.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void updateOrderStatus(final Order o) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        // Sends 1 when the order is not yet operated and 0 when it is, asking the server for the
        // opposite state. The int the server returns then sets the local flag: a reply of 1 makes
        // isOperated true, and any other value makes it false. On error the flag stays as it was.
        mServerApi.updatePickingStatus(user, o.getOrderId(), !o.isOperated()?1:0, new ApiListener<Integer>() {
            @Override
            public void onResponse(ApiResponse<Integer> response) {
                if (response.hasError()) {
                } else {
                    int result = response.get();
                    if (result == 1) {
                        o.setOperated(true);
                    } else {
                        o.setOperated(false);
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });


    }

    /**
     * Without a signed-in user, the loading dialog is dismissed and the login page opens; nothing
     * is requested.
     */
    private void firstNewLoadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            dismissLoadingDialog();
            startActivity(NewLoginActivity.getIntent(this));
            return;
        }
        // Always asks for page 1 with the current mYear; the adapter's load-more state is set from
        // the size of this response.
        mServerApi.getSalesNewOrderList("5429", user, 0, 0, "", mYear, 1, null, null, new ApiListener<ArrayList<Order>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Order>> response) {
                mListView.onRefreshComplete();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    ArrayList<Order> result = response.get();
                    // Page tracking restarts as soon as any non-error response arrives, even a
                    // null one.
                    mCurrentPage = 1;
                    if (result != null) {
                        int size = result.size();
                        orderGoods.clear();
                        for (int i = 0; i < size; i++) {
                            Order order = result.get(i);
                            // Each order is stamped with the moment it was received before being
                            // stored under its id, replacing any older entry for that id.
                            order.setDataTime(System.currentTimeMillis());
                            buyerOrders.put(order.getOrderId(), order);

                            ArrayList<OrderGoods> orderGoodsAll = order.getOrderGoods();
                            // An order with no goods is still stored in the map but adds no rows,
                            // so the number of rows can be smaller than the number of orders.
                            if (orderGoodsAll == null || orderGoodsAll.size() == 0) {
                                continue;
                            }
                            orderGoods.addAll(orderGoodsAll);

                        }
                        mAdapter.setNewData(orderGoods);
                        // Counts orders, not rows: 10 orders carrying 23 goods still means more
                        // pages may follow, while 9 orders end load-more.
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
                // Runs on error as well, after the toast.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void loadNewMoreNew() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        // Requests the page after the last one loaded; for example, with mCurrentPage at 1 it asks
        // for page 2.
        mServerApi.getSalesNewOrderList("5429", user, 0, 0, "", mYear, mCurrentPage + 1, null, null, new ApiListener<ArrayList<Order>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Order>> response) {
                mListView.onRefreshComplete();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                    // mCurrentPage is left unchanged on error, so a retry from the adapter asks
                    // for the same page again.
                    mAdapter.loadMoreFail();
                } else {
                    ArrayList<Order> result = response.get();
                    // Raised for every successful response, including empty or null ones, so after
                    // page 2 the next request asks for page 3.
                    mCurrentPage++;
                    if (result != null) {
                        int size = result.size();
                        // An empty page ends load-more without adding anything.
                        if (size == 0) {
                            mAdapter.loadMoreEnd();
                        } else {
                            for (int i = 0; i < size; i++) {
                                Order order = result.get(i);
                                order.setDataTime(System.currentTimeMillis());
                                buyerOrders.put(order.getOrderId(), order);
                                ArrayList<OrderGoods> orderGoodsAll = order.getOrderGoods();
                                if (orderGoodsAll == null || orderGoodsAll.size() == 0) {
                                    continue;
                                }
                                orderGoods.addAll(orderGoodsAll);

                            }
                            if (size == PAGE_SIZE) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        }

                    } else {
                        // A null result ends load-more with a "no more orders" toast only when
                        // some orders are already stored; with an empty map, load-more is left as
                        // it is.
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
     * Returns silently when the user is not signed in.
     */
    private void deleteOrder(String orderId) {
        AccountManager manager = AccountManager.getInstance();
        if (!manager.isLogin()) {
            return;
        }
        User user = manager.getUser();

        showLoadingDialog("正在删除...", false, false);
        // The call posts orderId to ORDER_BUYER_DELETE_ORDER and parses the reply as
        // ResultData<Boolean>.
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.ORDER_BUYER_DELETE_ORDER,
                new TypeToken<ResultData<Boolean>>() {
                }.getType());
        param.put("orderId", orderId);
        mRequest.excute(new PPParamSet(param), response -> {
            dismissLoadingDialog();
            if (response.hasException()) {
                showToast(response.getHeadExceptionMsg());
            } else {
                ResultData<Boolean> result = (ResultData<Boolean>) response.getData(JavaUrl.ORDER_BUYER_DELETE_ORDER);
                // The order counts as deleted only when the reply parses and its result is true;
                // anything else shows the failure toast.
                if (result != null && result.getResult()) {
                    PPToast.show("删除成功");

                    // Removes from orderGoods, using equals, each goods row that the stored order
                    // lists. The order itself stays in buyerOrders.
                    ArrayList<OrderGoods> list = buyerOrders.get(orderId).getOrderGoods();
                    for (int i = 0; i < list.size(); i++) {
                        orderGoods.remove(list.get(i));
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    showToast("删除失败，请重试");
                }
            }
        });
    }

    /**
     * Submits the order for offline payment. Errors and a false reply only dismiss the loading
     * dialog.
     */
    private void payOffLine(final Order order) {

        showLoadingDialog("正在提交...", false, false);
        mServerApi.commitOfflineOrder(AccountManager.getInstance().getUser(), order.getOrderId(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                dismissLoadingDialog();
                if (response.hasError()) {
                } else {
                    Boolean result = response.get();
                    // A true reply reloads page 1 so the order appears in its new state.
                    if (result != null && result) {
                        firstNewLoadData();
                    }
                }
            }
        });
    }

    /**
     * Fetches one order by id; called from onResume for mOrderId.
     */
    private void loadOrderDetail(String orderId) {
        showLoadingDialog("刷新中...", false, false);

        mServerApi.getBuyerOrderDetail(AccountManager.getInstance().getUser(), orderId, new ApiListener<Order>() {

            @Override
            public void onResponse(ApiResponse<Order> response) {
                dismissLoadingDialog();
                if (response.hasError()) {
                } else {
                    Order order = response.get();
                    if (order != null) {
                        // Only the map entry is replaced with the fresh order; the rows in
                        // orderGoods stay as they were.
                        buyerOrders.put(order.getOrderId(), order);
                        mAdapter.notifyDataSetChanged();
                    }

                }
            }
        });
    }

    /**
     * Asks for confirmation, then posts the row's orderId to /order/buyerCancelOrder.
     */
    private void cancelOrder(OrderGoods entity) {
        DefaultDialog dialog = new DefaultDialog(this);
        dialog.hideTitle();
        dialog.setMessage("确定取消该订单？");
        // Dismissing only closes the dialog; no request is made.
        dialog.setCancelButton("取消", new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
        });
        dialog.setOkButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLoadingDialog("取消中...", false, false);
                PPParamSet.JavaParam param = new PPParamSet.JavaParam("/order/buyerCancelOrder",
                        new TypeToken<ResultData<Boolean>>() {
                        }.getType());
                param.put("orderId", entity.getOrderId());
                // The confirmation dialog stays open while the request runs and is dismissed only
                // once the response arrives.
                mRequest.excute(new PPParamSet(param), response -> {
                    dismissLoadingDialog();
                    dialog.dismiss();
                    if (response.hasException()) {
                        showToast(response.getHeadExceptionMsg());
                    } else {
                        ResultData<Boolean> result = (ResultData<Boolean>) response.getData("/order/buyerCancelOrder");
                        if (result != null && result.getResult()) {
                            PPToast.show("取消成功");
                            // A successful cancel reloads page 1 instead of editing the row in
                            // place.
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
     * Pays for the row's single order: the id list holds one entry, and count, shipping name and
     * amount come from the stored order.
     */
    private void pay(OrderGoods entity) {
        mCurrentOrderId = entity.getOrderId();
        ArrayList<String> list = new ArrayList<String>();
        Order order = buyerOrders.get(entity.getOrderId());
        list.add(order.getOrderId());
        String shippingName = order.getshippingName();
        // Float.parseFloat throws if getOrderAmount is null or not numeric.
        startActivity(PayActivity.getIntent(this, order.getCount(), "0", shippingName, Float.parseFloat(order.getOrderAmount()), list, "", ""));
    }

    private void remindSend(OrderGoods entity) {
        // Only a true reply gives feedback (a success toast); errors and false are silent.
        mServerApi.remindSeller(AccountManager.getInstance().getUser(), entity.getOrderId(), new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                if (response.hasError()) {
                } else {
                    Boolean result = response.get();
                    if (result != null && result) {
                        PPToast.show("已成功提醒卖家");
                    }
                }
            }
        });
    }

    /**
     * Returns with no message when the order is not in the map.
     */
    private void logistics(OrderGoods entity) {
        Order order = buyerOrders.get(entity.getOrderId());
        if (order == null) {
            return;
        }
        // A daifa order whose status parses to 20 also returns silently; getStatus must hold an
        // integer string, or parseInt throws.
        if (order.isDaifa()) {
            if (Integer.parseInt(order.getStatus()) == 20) {
                return;
            }
        }
        // An empty invoiceSendUrl means there is no tracking to show, so only a toast appears.
        if (StringUtil.isEmpty(order.invoiceSendUrl)) {
            PPToast.show("暂无物流信息");
        } else {
            int type = order.getExpressType();
            // Express type 1 opens the routed express page by order id, invoice name and number,
            // with isSeller false. Any other type opens LogisticsInfoActivity with the invoice
            // proof.
            if (type == 1) {
                ARouter.getInstance().build("/seller/order/express")
                        .withString("businessId", order.getOrderId())
                        .withString("logistics_type", "1")
                        .withString("invoiceName", order.getInvoiceName())
                        .withString("invoiceNo", order.getInvoiceNo())
                        .withBoolean("isSeller", false)
                        .navigation();
            } else {
                startActivity(LogisticsInfoActivity.getFrieghtIntent(this, order.getInvoiceProof(), order.getInvoiceName(), order.getInvoiceNo()));
            }
        }
    }

    /**
     * Confirms receipt, passing three gates in order: signed in, phone bound, then user
     * confirmation.
     */
    private void ok(OrderGoods entity) {
        final User user = AccountManager.getInstance().getUser();
        if (user == null) {
            // Opened with request code 0, which onActivityResult ignores; the user has to tap
            // again after signing in.
            startActivityForResult(new Intent(this, NewLoginActivity.class), 0);
            return;
        }

        // An account with no phone number gets a bind-phone prompt and never reaches the
        // confirmation dialog.
        if (StringUtil.isEmpty(user.getPhone())) {
            final DefaultDialog dialog = new DefaultDialog(this);
            dialog.hideTitle();
            dialog.setMessage("您需要先绑定手机号");
            dialog.setOkButton("去绑定", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Intent intent = new Intent(BuyerSearchYearActivity.this, BindPhoneActivity.class);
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

        final DefaultDialog okDialog = new DefaultDialog(this);
        okDialog.setTitle("确认收货");
        okDialog.setMessage(getString(R.string.confirm_goods));
        okDialog.setOkButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                okDialog.dismiss();
                // The row's order id is sent with a null third argument.
                mServerApi.confirmReceipt(user, entity.getOrderId(), null, new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        // Reloads page 1 whatever the response, including on error.
                        firstNewLoadData();
                    }
                });
                SensorsDataAutoTrackHelper.trackViewOnClick(v);

            }
        });
        okDialog.setCancelButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                okDialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        okDialog.show();
    }

    private void toReview(OrderGoods entity) {
        // Store name and logo come from the row's order in buyerOrders. The last argument is 1
        // when entity.isModify() is true and 0 otherwise.
        Order order = buyerOrders.get(entity.getOrderId());
        String storeLogo = order.getStoreLogo();
        // Uses RQUEST_CODE. onActivityResult handles only REQUEST_CODE_UPDATE, so this result
        // changes nothing in the list.
        startActivityForResult(OrderReviewActivity.getIntent(this, order.getStoreName(), storeLogo, entity.getOrderId(), entity.isModify() ? 1 : 0), RQUEST_CODE);
    }

    /**
     * Cancels a refund for one order. An error and a false or null reply both show the same
     * failure toast.
     */
    private void cancelReimburse(User user, String orderId) {
        showLoadingDialog("加载中...", false, false);
        mServerApi.cancelRefund(user, orderId, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                dismissLoadingDialog();
                if (response.hasError()) {
                    // A successful cancel reloads page 1.
                    PPToast.show("取消退款失败");
                } else {
                    Boolean b = response.get();
                    if (b != null && b) {
                        PPToast.show("成功取消退款");
                        firstNewLoadData();
                    } else {
                        PPToast.show("取消退款失败");
                    }
                }
            }
        });
    }

    /**
     * Asks for confirmation before cancelReimburse.
     */
    private void cancelReimburseDialog(String orderId) {
        DefaultDialog dialog = new DefaultDialog(this);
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
                // The user is read at tap time, so a sign-out while the dialog is open passes null
                // on.
                AccountManager manager = AccountManager.getInstance();
                dialog.dismiss();
                User user = manager.getUser();
                cancelReimburse(user, orderId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation before deleteOrder.
     */
    private void deleteOrderDialog(String orderId) {
        DefaultDialog dialog = new DefaultDialog(this);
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
                // This dialog is dismissed before the request, and deleteOrder then shows its own
                // loading dialog.
                dialog.dismiss();
                deleteOrder(orderId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    @Override
    public void onCheckIsSelectAll() {

    }

    /**
     * The callbacks from here on pass adapter menu events straight to the private handlers above.
     */
    @Override
    public void onCancelOrder(OrderGoods orderGoods) {
        cancelOrder(orderGoods);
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

    @Override
    public void onOnRefreshListener(OrderGoods orderGoods) {
        if (isTag) {
            return;
        }
        // isTag is cleared again when a toast below returns early, as no page opens for onResume
        // to clear it.
        isTag = true;
        // The order is looked up by the row's order id; the rest of the method runs only when it
        // is found.
        Order order = buyerOrders.get(orderGoods.getOrderId());
        if (order != null) {
            mOrderId = order.getOrderId();
            int state = Integer.parseInt(order.getStatus());
            // A daifa order with status 20 gets a toast instead of a refund page.
            if (order.isDaifa() && state == 20) {
                PPToast.show("点击上方“批批网客服”，由批批网进行退款处理");
                isTag = false;

                return;
            }
            //判断是否允许退款
            if (!order.hasReturnOrder()) {
                // When the order allows no refund, the reason the order itself carries is shown.
                PPToast.show(order.noRefundRequestString);
                isTag = false;
                return;
            }

            // 点击退款
            int status = Integer.parseInt(order.getStatus());
            // Status 20 opens the U-select refund page with an extra true flag or, for other
            // orders, ApplyReimnurseActivity. Status 30 opens the same pages without that flag.
            // Once either page returns, onResume refreshes mOrderId.
            if (status == 20) {
                if (order.isUSelectSync()) {
                    startActivity(new Intent(UselectApplyRefundActivity.getppOrderId(this, orderGoods.getOrderId(), 0, true)));
                } else {
                    startActivity(ApplyReimnurseActivity.getIntent(this, order.getOrderId(), null));
                }
            } else if (status == 30) {
                // Repeats the same lookup as order above, keyed by the same id.
                Order selectOrder = buyerOrders.get(orderGoods.getOrderId());
                if (selectOrder != null) {
                    if (order.isUSelectSync()) {
                        isTag = true;
                        startActivity(new Intent(UselectApplyRefundActivity.getppOrderId(this, orderGoods.getOrderId(), 0)));
                    } else {
                        startActivity(ApplyReimnurseActivity.getIntent(this, order.getOrderId(), null));
                    }
                }
            }
        }

    }
}
