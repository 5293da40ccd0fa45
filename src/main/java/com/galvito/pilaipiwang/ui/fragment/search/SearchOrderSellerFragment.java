/*
 * Shows a seller's order search results for one order-type tab as a flat list of goods rows, and
 * keeps that list current as orders change. lazyLoad picks one of two search paths from the static
 * SearchOrderSellerActivity.goodsId: a keyword search through ShopCarServerApi, or a goods search
 * through OkGoRequestUtil against the store URL, each with a first-page method and a load-more
 * method. Every path fills the buyerOrders map and the orderGoods list, and both are handed to
 * SalesNewOrderAdapter in initViews, so later changes reach the screen through
 * notifyDataSetChanged. Row actions that leave the screen store the order id and set isTag, and
 * onResume then refetches that one order through loadOrderDetail; freight events and
 * picking-status toggles edit Order objects in place, and clearing logistics refetches the order.
 * The load methods use the adapter and server API built in initView, and EventBus registration in
 * onCreate is paired with unregistration in onDestroy.
 */
package com.galvito.pilaipiwang.ui.fragment.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.UserSwitchManager;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.eventbus.PPEventMessage;
import com.galvito.pilaipiwang.model.order.OrderList;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.activity.order.RefundFreightActivity;
import com.galvito.pilaipiwang.ui.activity.search.SearchOrderSellerActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SellerStockoutActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SendSignalActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.adapter.search.SalesNewOrderAdapter;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.search.SearchOrderDialog;
import com.galvito.pilaipiwang.ui.fragment.main.LazyFragment;
import com.galvito.pilaipiwang.ui.view.SimpleLoadMoreView;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.StringUtil;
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

/**
 * Lazily loaded tab that lists one order type's search results. It is also its own click listener,
 * and onClick handles three view ids.
 */
public class SearchOrderSellerFragment extends LazyFragment implements View.OnClickListener {

    private View mView;

    /**
     * Keyword sent with every keyword-search request; read from the arguments in onCreate. In the
     * goods path, a parameter of the same name shadows this field and carries the goods id
     * instead.
     */
    public String searchWord;
    /**
     * Bundle keys written by newInstance and read back in onCreate; the two sides must use the
     * same strings.
     */
    private static String FRAGMENT_DATA_TYPE = "data_type";
    private static String FRAGMENT_DATA_TEXT = "data_text";
    private static final String SEARCH_ITEM_POSITION = "itemPosition";
    /**
     * Sent with each keyword-search request alongside the type; defaults to 0 when the argument is
     * absent.
     */
    public int itemPosition;
    /**
     * Order-type filter taken from the arguments, normally one of the ORDER_TYPE_* constants,
     * defaulting to ORDER_TYPE_ALL. Both search paths send it with every page request.
     */
    private int mCurrentType;
    private PUIMultiStatesLayout mMultiStatusLayout;
    private LoadingLayout mLoadingLayout;
    /**
     * Compared against the number of orders in a page, not the number of goods rows. For example,
     * a page of 7 orders calls loadMoreEnd and stops paging, while a page of 10 calls
     * loadMoreComplete and allows another load-more.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Request code for the native order detail screen; the send-signal launch passes the literal
     * 1, which is the same value.
     */
    private static final int REQUEST_CODE_UPDATE = 1;
    private ExPullRecycleView mListView;
    private SalesNewOrderAdapter mOrderAdapter;
    private ShopCarServerApi mServerApi;
    private UserServerApi mUserServerApi;
    private AccountManager mAccountManager = AccountManager.getInstance();
    /**
     * Holds every order loaded so far, keyed by order id. Putting an existing id again keeps its
     * original position, so a reloaded order stays where it was when loadOrderDetail rebuilds the
     * rows. The map is cleared when a first page loads, so it holds only the current search's orders.
     */
    private LinkedHashMap<String, Order> buyerOrders = new LinkedHashMap<>();
    /**
     * Rows the adapter displays, one entry per goods item. Each order's goods are appended
     * together, so the rows of one order sit next to each other. The item click handler maps a
     * position to a row, then to the row's order id, then to the Order in buyerOrders.
     */
    private ArrayList<OrderGoods> orderGoods = new ArrayList<>();
    /**
     * One-based page index. The first-page loads reset it to 1, and load-more raises it before
     * sending the request.
     */
    private int mCurrentPage = 1;
    /**
     * Order id that onResume refetches when isTag is set; written by the send-signal, stock-out
     * and item-click paths.
     */
    private String mOrderId;
    private TextView tvSearchYear;

    /**
     * Year filter sent unchanged with every request and to loadOrderNumInfo. It is set from the
     * year dialog's callback; when it is empty, setCurrentSearchYear shows the device's current
     * year instead.
     */
    public String mYear;
    private boolean hasMergerRule;
    /**
     * Progress dialog shown while loadOrderDetail runs. It is created only when the fragment has
     * an activity at setup. The clear-logistics handler and setSearchOrderDialog declare local
     * dialogs of the same name, which do not touch this one.
     */
    private ExProgressDialog mDialog;

    /**
     * Sends the goods-search requests and the clear-logistics post; the keyword search goes
     * through mServerApi instead.
     */
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();

    /**
     * Type codes callers pass to newInstance; the chosen one becomes mCurrentType and is sent with
     * each request.
     */
    public static final int ORDER_TYPE_ALL = 0;
    public static final int ORDER_TYPE_WAIT = 11;
    public static final int ORDER_TYPE_WAIT_SEND = 20;
    public static final int ORDER_TYPE_WAIT_RECEIVE = 30;
    public static final int ORDER_TYPE_WAIT_DETERMINE = 42;

    private int index;
    private String cmd;
    private static final String SEARCH_KEY_CODE = "searchkey";


    /**
     * Reads the three values that newInstance put into the arguments. getArguments() returns null
     * when no arguments were set, so the fragment must be created through newInstance or onCreate
     * throws. Registering with EventBus here is undone in onDestroy.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUserServerApi = new UserServerApi(getActivity());
        mCurrentType = getArguments().getInt(FRAGMENT_DATA_TYPE, ORDER_TYPE_ALL);
        searchWord = getArguments().getString(FRAGMENT_DATA_TEXT);
        itemPosition = getArguments().getInt(SEARCH_ITEM_POSITION, 0);
        EventBus.getDefault().register(this);

    }

    /**
     * Set when a row action leaves for another screen and cleared only in onResume while a user is
     * logged in. While it is set, item clicks are ignored, so a second tap before returning cannot
     * open a second screen. The freight and clear-logistics actions never set it.
     */
    private boolean isTag;

    @Override
    public void onResume() {
        super.onResume();
        // The flag stays set when no user is logged in, so the reload waits for a later resume
        // that has a user.
        User user = AccountManager.getInstance().getUser();
        if(isTag && user != null) {
            isTag = false;
            // Reloads whichever order id was stored last. The stock-out path stores its order id
            // as well.
            if(!TextUtils.isEmpty(mOrderId)) {
                loadOrderDetail(mOrderId);
            }
        }
    }

    /**
     * The view is inflated once and reused, but initView runs on every call. The adapter and
     * listeners are therefore rebuilt each time, always over the same orderGoods list and
     * buyerOrders map.
     */
    @Override
    protected View onLoadView(LayoutInflater layoutInflater) {
        if(null == mView)
            this.mView = layoutInflater.inflate(
                    R.layout.fragment_search_order_seller, null);
        initView(mView);
        return mView;
    }

    /**
     * A null or empty goodsId on the host activity selects the keyword search; any other value
     * selects the goods search, with that id as the search term. loadCheckRole runs after either
     * request is sent.
     */
    @Override
    protected void lazyLoad() {
        if (TextUtils.isEmpty(SearchOrderSellerActivity.goodsId)) {
            firstNewLoadData();
        } else {
            firstGoodsLoadData(SearchOrderSellerActivity.goodsId);
        }
        loadCheckRole();
    }


    /**
     * mServerApi must exist before initViews, because the adapter constructor takes it. The page
     * reset and the loading state prepare the screen for the first load from lazyLoad.
     */
    private void initView(View mView) {

        mMultiStatusLayout = (PUIMultiStatesLayout) mView.findViewById(R.id.multistatus_layout);
        mLoadingLayout = (LoadingLayout) mView.findViewById(R.id.loading_layout);

        mServerApi = new ShopCarServerApi(getActivity());
        initViews(mView);
        mCurrentPage = 1;
        mMultiStatusLayout.showLoadingLayout();
    }


    /**
     * Builds the progress dialog, the list and its adapter, and attaches the row-action, refresh,
     * load-more and click listeners.
     */
    private void initViews(View mView) {

        if (getActivity() != null) {
            mDialog = new ExProgressDialog(getActivity());
            mDialog.setCanceledOnTouchOutside(false);
        }
        mListView = (ExPullRecycleView) mView.findViewById(R.id.content_layout);

        // Shown by the first-page loads when a search returns no orders.
        View emptyView = getLayoutInflater().inflate(R.layout.empty_no_order, null);
        mLoadingLayout.setEmptyView(emptyView);
        mLoadingLayout.showLoading();

        mListView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getActivity()));

        // The adapter receives this fragment's own list and map, so changes made here appear once
        // notifyDataSetChanged is called.
        mOrderAdapter = new SalesNewOrderAdapter(getActivity(), orderGoods, buyerOrders, mServerApi);
        SimpleLoadMoreView loadMoreView = new SimpleLoadMoreView();
        mOrderAdapter.setLoadMoreView(loadMoreView);
        mListView.getRefreshableView().setAdapter(mOrderAdapter);
        // The user is read once at setup, so the refresh and load-more decision below does not
        // follow later login changes.
        final User user = AccountManager.getInstance().getUser();
        mOrderAdapter.setOnSalesOrderListener(new SalesNewOrderAdapter.OnSalesOrderListener() {
            @Override
            public void setSendSignal(String orderId) {
                // Marks that onResume should refetch this order after the send-signal screen
                // returns.
                isTag = true;
                mOrderId = orderId;
                Intent intent = SendSignalActivity.getIntent(getActivity(), orderId, true,false);
                startActivityForResult(intent, 1);
            }

            @Override
            public void setLoadOrderDetail(String orderId) {
                loadOrderDetail(orderId);
            }

            @Override
            public void setStockout(OrderGoods orderGoods, Order order) {
                isTag = true;
                mOrderId = order.getOrderId();
                startActivity(SellerStockoutActivity.getIntent(
                        getActivity(), orderGoods, order));
            }

            @Override
            public void setSortingStype(String orderId, String orderGoodsId) {
                startActivity(RefundFreightActivity.getFreight(getActivity(), orderId, orderGoodsId, 0));
            }

            @Override
            public void onClearLogistics(final String orderId) {
                // A detached fragment has no activity to host the dialog, so the action is
                // dropped.
                if (getActivity() == null) {
                    return;
                }
                // Local dialog that shadows the field; the progress dialog field is left as it is.
                final DefaultDialog mDialog = new DefaultDialog(getActivity());
                mDialog.setTitle("是否确认清除物流？");
                mDialog.setMessage("清除后订单将回到“待打单”列表需要重新打单发货");

                mDialog.setCancelButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDialog.dismiss();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                mDialog.setOkButton("确定", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The confirm dialog closes before the request starts, and
                                // requestClearLogistics shows its own loading dialog.
                                mDialog.dismiss();
                                requestClearLogistics(orderId);
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        });
                mDialog.show();
            }

            @Override
            public void setPrint(Order order) {

            }

        });

        // Pull-to-refresh and load-more are attached only for a logged-in user whose type is not
        // 2. Otherwise the list shows only the first page and cannot be pulled to reload.
        if (user != null && user.getType() != 2) {
            mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
                @Override
                public void onRefresh(PullToRefreshBase<RecyclerView> pullToRefreshBase) {
                    // Resetting the page here keeps a later load-more counting from page 2. The
                    // first-page methods also reset it.
                    mCurrentPage = 1;
                    if (TextUtils.isEmpty(SearchOrderSellerActivity.goodsId)) {
                        firstNewLoadData();
                    } else {
                        firstGoodsLoadData(SearchOrderSellerActivity.goodsId);
                    }
                }
            });

            mOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // The page is advanced before the request and is stepped back if it fails,
                    // so the next load-more asks for the same page again.
                    mCurrentPage++;
                    if (TextUtils.isEmpty(SearchOrderSellerActivity.goodsId)) {
                        loadNewMoreNew();
                    } else {
                        loadGoodsMoreNew(SearchOrderSellerActivity.goodsId);
                    }
                }
            }, mListView.getRefreshableView());
        }

        // Position i indexes orderGoods, and the Order is found through the row's order id. For
        // current user state 1, the native detail screen opens with REQUEST_CODE_UPDATE. Any other
        // state navigates to the Flutter route, which leaves intent null, so nothing is started
        // for a result. isTag is set on both paths, so onResume refetches the order either way.
        mOrderAdapter.setOnItemClickListener((adapter, view, i) -> {
            if (isTag) {
                return;
            }
            isTag = true;
            OrderGoods o = orderGoods.get(i);
            Order order = buyerOrders.get(o.getOrderId());
            mOrderId=order.getOrderId();
            Intent intent = null;
            if (mAccountManager.getCurrentUserState() == 1) {
                intent = SellerOrderDetailActivity.getIntent(getActivity(), order);
            } else {
                PPFlutterEngineBuilder.build("/flutter/order/detail")
                        .withString("orderId", mOrderId)
                        .navigation(getActivity());
            }

            if (intent != null) {
                startActivityForResult(intent, REQUEST_CODE_UPDATE);
            }
        });
    }


    /**
     * Posts one command to the goods URL with the user id as store id, the token and the order id.
     * The loading dialog closes on every response. An error shows the server message only if it is
     * not empty. Success refetches just this order through loadOrderDetail instead of reloading
     * the list. Without a logged-in user, nothing is sent.
     */
    private void requestClearLogistics(final String orderId) {
        User mUser = AccountManager.getInstance().getUser();
        if (mUser == null)
            return;
        showLoadingDialog("加载中，请稍后...", true, true);
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("21200");
        serverValue.addParam("store_id", mUser.getUserId());
        serverValue.addParam("token", mUser.getToken());
        serverValue.addParam("order_id", orderId);

        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(serverValue);
        okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(),
                mapServerValue, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {
                dismissLoadingDialog();
                if (responseData.hasError()) {
                    String errorMsg = responseData.getErrorMsg();
                    if (!TextUtils.isEmpty(errorMsg)) {
                        PPToast.show(errorMsg);
                    }
                } else {
                    loadOrderDetail(orderId);
                }
            }
        });
    }

    /**
     * Labels the search with mYear, or with the four-digit year of the device clock when mYear is
     * null or empty.
     */
    private void setCurrentSearchYear() {
        String currentYear = null;
        if (TextUtils.isEmpty(mYear)) {
            currentYear = DateUtils.dateToString(new Date(), "yyyy");
        } else {
            currentYear = mYear;
        }
        tvSearchYear.setText(String.format("当前搜索年份 %s", currentYear));
    }

    /**
     * Action string that onEventMainThread matches to apply freight changes.
     */
    public static final String EVENT_MESSAGE_REFRESH_FREIGHT = "order_refresh_freight";

    /**
     * Runs on the main thread. For the freight action, the data must be an ArrayList of OrderList.
     * Each entry's addressmoney is subtracted from its order's shipping fee and total, and both
     * are kept as two-decimal strings. For example, fee "12.00" and total "100.00" with
     * addressmoney 5.5 become "6.50" and "94.50". Both strings must parse as floats, or
     * Float.valueOf throws.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PPEventMessage event) {
        if (null != event) {
            String action = event.getAction();
            if (!TextUtils.isEmpty(action) && action.equals(EVENT_MESSAGE_REFRESH_FREIGHT)) {
                ArrayList<OrderList> goodsOrderLists = (ArrayList<OrderList>) event.getData();
                if (!ArrayUtil.isEmpty(goodsOrderLists)) {
                    for (int i = 0; i < goodsOrderLists.size(); i++) {
                        OrderList orderList = goodsOrderLists.get(i);
                        Order order = buyerOrders.get(orderList.getOrderId());
                        Float addressmoney = orderList.getAddressmoney();
                        // 订单不在当前列表中时跳过
                        if (order != null && addressmoney != null) {
                            order.setShippingFee(String.format("%.2f", Float.valueOf(order.getShippingFee()) - addressmoney));
                            order.setOrderAmount(String.format("%.2f", Float.valueOf(order.getOrderAmount()) - addressmoney));
                        }
                    }
                }
            }
        }
        // Runs for every PPEventMessage received, including unrelated actions and a null event.
        mOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Unregistering here matches the registration in onCreate, so EventBus stops delivering to
     * this instance once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Packs the type, keyword and position under the keys onCreate reads; this is the only shown
     * way to set them.
     */
    public static SearchOrderSellerFragment newInstance(int type, String searchWord, int itemPosition) {
        SearchOrderSellerFragment fragment = new SearchOrderSellerFragment();
        Bundle args = new Bundle();
        args.putInt(FRAGMENT_DATA_TYPE, type);
        args.putString(FRAGMENT_DATA_TEXT, searchWord);
        args.putInt(SEARCH_ITEM_POSITION, itemPosition);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Loads page 1 of the keyword search. On error, the toast appears and the current rows stay,
     * because both collections are cleared only on success. Orders without goods are still put in
     * the map but add no rows. A non-empty result shows content and refreshes the host's counts.
     * An empty result shows the empty view and ends load-more.
     */
    private void firstNewLoadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // The request code depends on a UserSwitchManager switch. loadNewMoreNew makes the same
        // choice, so later pages use the same code as the first.
        String PPAPPCode = "6535";
        if (UserSwitchManager.get().isUseEsOrderSearch()) {
            PPAPPCode = "6555";
        }
        mCurrentPage = 1;
        mServerApi.getSalesNewOrderList(PPAPPCode, user, mCurrentType, itemPosition, searchWord, mYear, 1, null, null, new ApiListener<ArrayList<Order>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Order>> response) {
                // The refresh indicator and loading layout are ended before the error check, so
                // they finish whether or not the request succeeded.
                mListView.onRefreshComplete();
                mMultiStatusLayout.showContentLayout();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    ArrayList<Order> data = response.get();
                    orderGoods.clear();
                    buyerOrders.clear();
                    if (!ArrayUtil.isEmpty(data)) {
                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            Order order = data.get(i);
                            buyerOrders.put(order.getOrderId(), order);
                            ArrayList<OrderGoods> goods = order.getOrderGoods();
                            if (goods == null || goods.size() == 0) {
                                continue;
                            }


                            orderGoods.addAll(goods);
                            mOrderAdapter.setNewData(orderGoods);
                        }

                        // Asks the host, cast to SearchOrderSellerActivity, to reload its counts
                        // for mYear. The check skips this when the fragment has no activity or is
                        // no longer attached.
                        FragmentActivity activity = getActivity();
                        if (null != activity && isAdded()) {
                            ((SearchOrderSellerActivity) activity).loadOrderNumInfo(mYear);
                        }
                        mLoadingLayout.showContent();
                        // 处理分页可能出错数据
                        if (size < PAGE_SIZE) {
                            mOrderAdapter.loadMoreEnd();
                        } else {
                            mOrderAdapter.loadMoreComplete();
                        }

                    } else {
                        mLoadingLayout.showEmptyView();
                        mOrderAdapter.loadMoreEnd();
                    }
                    mOrderAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Loads page 1 of the goods search; the parameter holds the goods id and shadows the
     * searchWord field. The request is built by UserServerApi.getSearchGoodsList and sent to the
     * store URL. The response is a map, and the orders are read under the key "6542". Apart from
     * that, success, empty and error are handled as in firstNewLoadData.
     */
    private void firstGoodsLoadData(String searchWord) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        mCurrentPage = 1;
        MapServerValue jsonObjectMapServerValue = new MapServerValue();
        ServerValue searchGoodsList = UserServerApi.getSearchGoodsList(user,
                mCurrentType, searchWord, mYear, mCurrentPage);
        jsonObjectMapServerValue.addValue(searchGoodsList);
        okGoRequestUtil.get(ApiURLConfig.storeUrl(),
                jsonObjectMapServerValue, response -> {
            mMultiStatusLayout.showContentLayout();
            mListView.onRefreshComplete();
            if (response.hasError()) {
                PPToast.show(response.getErrorMessage());
            } else {
                // When the key is missing, the rows, the empty view and the load-more state are
                // left as they were; only the refresh indicator and content layout were ended
                // above.
                HashMap<String, Object> data = (HashMap<String, Object>) response.get();
                if (data.containsKey("6542")) {
                    ArrayList<Order> data1 = (ArrayList<Order>) data.get("6542");
                    orderGoods.clear();
                    buyerOrders.clear();
                    if (!ArrayUtil.isEmpty(data1)) {
                        int size = data1.size();
                        for (int i = 0; i < size; i++) {
                            Order order = data1.get(i);
                            buyerOrders.put(order.getOrderId(), order);
                            ArrayList<OrderGoods> goods = order.getOrderGoods();
                            if (goods == null || goods.size() == 0) {
                                continue;
                            }

                            orderGoods.addAll(goods);
                            mOrderAdapter.setNewData(orderGoods);
                        }

                        FragmentActivity activity = getActivity();
                        if (null != activity && isAdded()) {
                            ((SearchOrderSellerActivity) activity).loadOrderNumInfo(mYear);
                        }
                        mLoadingLayout.showContent();

                        // 处理分页可能出错数据
                        if (size < PAGE_SIZE) {
                            mOrderAdapter.loadMoreEnd();
                        } else {
                            mOrderAdapter.loadMoreComplete();
                        }

                    } else {
                        mLoadingLayout.showEmptyView();
                        mOrderAdapter.loadMoreEnd();
                    }
                    mOrderAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Fetches the page that the load-more listener has already set in mCurrentPage and appends its
     * orders and rows to the existing ones without clearing them. A response with no orders shows
     * a toast and ends load-more.
     */
    private void loadNewMoreNew() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        String PPAPPCode = "6535";
        if (UserSwitchManager.get().isUseEsOrderSearch()) {
            PPAPPCode = "6555";
        }
        mServerApi.getSalesNewOrderList(PPAPPCode, user, mCurrentType, itemPosition, searchWord, mYear, mCurrentPage, null, null, new ApiListener<ArrayList<Order>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Order>> response) {
                mListView.onRefreshComplete();
                if (response.hasError()) {
                    mCurrentPage--;
                    mOrderAdapter.loadMoreFail();
                    PPToast.show(response.getErrorMessage());
                } else {
                    ArrayList<Order> data = response.get();
                    if (!ArrayUtil.isEmpty(data)) {
                        int size = data.size();
                        for (int i = 0; i < size; i++) {
                            Order order = data.get(i);
                            // An order id already in the map keeps its position, and the new Order
                            // object replaces the old one.
                            buyerOrders.put(order.getOrderId(), order);
                            ArrayList<OrderGoods> goods = order.getOrderGoods();
                            if (!ArrayUtil.isEmpty(goods)) {
                                orderGoods.addAll(goods);
                            }
                        }

                        if (size < PAGE_SIZE) {
                            mOrderAdapter.loadMoreEnd();
                        } else {
                            mOrderAdapter.loadMoreComplete();
                        }
                    } else {
                        PPToast.show("已经没有更多订单");
                        mOrderAdapter.loadMoreEnd();
                    }
                    mOrderAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Goods-search load-more; it reads orders under "6542", appends them and pages like
     * loadNewMoreNew. It does not end the pull-refresh indicator, and a response without the key
     * changes neither the rows nor the load-more state.
     */
    private void loadGoodsMoreNew(String searchWord) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue jsonObjectMapServerValue = new MapServerValue();
        ServerValue searchGoodsList = UserServerApi.getSearchGoodsList(user,
                mCurrentType, searchWord, mYear, mCurrentPage);
        jsonObjectMapServerValue.addValue(searchGoodsList);
        okGoRequestUtil.get(ApiURLConfig.storeUrl(),
                jsonObjectMapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {

                if (response.hasError()) {
                    mCurrentPage--;
                    mOrderAdapter.loadMoreFail();
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> data = (HashMap<String, Object>) response.get();
                    if (data.containsKey("6542")) {
                        ArrayList<Order> data1 = (ArrayList<Order>) data.get("6542");
                        if (!ArrayUtil.isEmpty(data1)) {
                            int size = data1.size();
                            for (int i = 0; i < size; i++) {
                                Order order = data1.get(i);
                                buyerOrders.put(order.getOrderId(), order);
                                ArrayList<OrderGoods> goods = order.getOrderGoods();
                                if (!ArrayUtil.isEmpty(goods)) {
                                    orderGoods.addAll(goods);
                                }
                            }

                            if (size < PAGE_SIZE) {
                                mOrderAdapter.loadMoreEnd();
                            } else {
                                mOrderAdapter.loadMoreComplete();
                            }
                        } else {
                            PPToast.show("已经没有更多订单");
                            mOrderAdapter.loadMoreEnd();
                        }
                        mOrderAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Refetches one order, replaces it in buyerOrders, and then rebuilds orderGoods from every
     * order in map order. For example, with orders A, B and C, where B now has three goods instead
     * of two, the rows become A's goods, B's three goods, then C's goods. On error or a null body,
     * only the progress dialog closes. The parameter shadows the mOrderId field.
     */
    private void loadOrderDetail(String mOrderId) {
        mDialog.setMessage("刷新中...");
        mDialog.show();
        mServerApi.getSellerOrderDetail(AccountManager.getInstance().getUser(), mOrderId, new ApiListener<Order>() {
            @Override
            public void onResponse(ApiResponse<Order> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    Order data = response.get();
                    if (data != null) {
                        orderGoods.clear();
                        buyerOrders.put(data.getOrderId(), data);
                        for (Map.Entry<String, Order> stringOrderEntry : buyerOrders.entrySet()) {
                            ArrayList<OrderGoods> goods = stringOrderEntry.getValue().getOrderGoods();
                            if (!ArrayUtil.isEmpty(goods)) {
                                orderGoods.addAll(goods);
                            }
                        }
                        FragmentActivity activity = getActivity();
                        if (null != activity && isAdded()) {
                            ((SearchOrderSellerActivity) activity).loadOrderNumInfo(mYear);
                        }

                        mOrderAdapter.notifyDataSetChanged();

                    }
                }
            }
        });
    }

    /**
     * The select-tag view must carry its Order as the tag. The year item opens the year dialog.
     * The tracking call runs for every click, whichever id matched.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_hint_pipi_server) {
            // A missing or empty tag means no buyer id, so the user is told to retry.
            if (v.getTag() == null || StringUtil.isEmpty(v.getTag().toString())) {
                PPToast.show("无法调起聊天，请重试");
            } else {
                String buyerId = v.getTag().toString();
                User user = mAccountManager.getUser();
                if (user == null) {
                    startActivity(new Intent(getActivity(), NewLoginActivity.class));
                }
            }
        } else if (v.getId() == R.id.sales_order_select_tag) {
            Object tag = v.getTag();
            // The tag is cast directly, so any tag that is not an Order throws here; a null tag is
            // skipped by the check below.
            Order order = (Order) tag;
            if (order != null) {
                updateOrderStatus(order);
            }

        } else if(v.getId() == R.id.item_search_order_year) {
            setSearchOrderDialog();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Lets the user pick a search year. The callback clears the adapter's data, stores the year
     * (its parameter shadows the field, hence this.mYear), and reruns the first-page load of
     * whichever path is active, so the results and counts match the new year.
     */
    private void setSearchOrderDialog() {
        SearchOrderDialog mDialog = new SearchOrderDialog(getActivity());
        mDialog.getClassificationDataLisetr(
                mYear -> {
                    mOrderAdapter.getData().clear();
                    this.mYear = mYear;
                    if (TextUtils.isEmpty(SearchOrderSellerActivity.goodsId)) {
                        firstNewLoadData();
                    } else {
                        firstGoodsLoadData(SearchOrderSellerActivity.goodsId);
                    }
                }
        );
        mDialog.show();
    }


    /**
     * Sends the opposite of the current flag: operated sends 0, otherwise 1. The flag is then set
     * from the server's returned value, not assumed. A return of 1 marks the order operated, and
     * any other value clears the mark. For example, an unoperated order sends 1 and becomes
     * operated only if 1 comes back. An error leaves the flag unchanged.
     */
    private void updateOrderStatus(final Order salesOrder) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        boolean operated = salesOrder.isOperated();
        mServerApi.updatePickingStatus(user, salesOrder.getOrderId(), operated ? 0 : 1, new ApiListener<Integer>() {
            @Override
            public void onResponse(ApiResponse<Integer> integerApiResponse) {
                if (!integerApiResponse.hasError()) {
                    int changedStatue = integerApiResponse.get();
                    if (changedStatue == 1) {
                        salesOrder.setOperated(true);
                    } else {
                        salesOrder.setOperated(false);
                    }
                    mOrderAdapter.notifyDataSetChanged();
                }
            }
        });
    }


    /**
     * True for the last goods row of each order. That is either the final row, or a row whose next
     * row has a different order id. For rows from orders A, A, B, positions 0, 1 and 2 give false,
     * true and true. pos must be a valid index into orderGoods.
     */
    private boolean isShowFooter(int pos) {
        boolean isShow = false;
        if (pos == orderGoods.size() - 1) {
            isShow = true;
        } else {
            OrderGoods goods = orderGoods.get(pos + 1);
            OrderGoods mGoods = orderGoods.get(pos);
            if (!goods.getOrderId().equals(mGoods.getOrderId())) {
                isShow = true;
            }
        }

        return isShow;
    }


    /**
     * Passes hasMergerRule to the adapter only when a user is logged in; otherwise the adapter's
     * setting is left unchanged.
     */
    private void loadCheckRole() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        mOrderAdapter.setHasMergerRule(hasMergerRule);
    }
}
