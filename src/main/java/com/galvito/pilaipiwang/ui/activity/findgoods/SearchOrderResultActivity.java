/*
 * Shows the seller's orders that match a search word passed in by intent, as a paged
 * pull-to-refresh list where each row is one ordered goods item. Each server page of orders is
 * stored twice: whole orders keyed by order id in buyerOrders, and their goods flattened into
 * orderGoods, which drives the adapter; every row finds its order again through the goods' order
 * id. The list restarts from page 1 on resume, on pull-down, after a successful delete and after
 * RESULT_OK from the shipping screen, while pull-up requests mCurrentPage, which only advances
 * after a non-empty page. The action buttons on each row dispatch on their label text to
 * confirmation dialogs, server calls or other activities.
 */
package com.galvito.pilaipiwang.ui.activity.findgoods;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.easemob.chatui.utils.ImageUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.LogisticsInfoActivity;
import com.galvito.pilaipiwang.ui.activity.other.WebLogisticsActivity;
import com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SendSignalActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.pilaipiwang.ui.dialog.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.UpdatePriceFreightDialog;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the list's item-click listener and as the click listener for every row's support-call
 * button, which getView wires to this activity.
 */
public class SearchOrderResultActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{
    private PullToRefreshListView mListView;
    private SalesOrderAdapter mAdapter;
    private ExProgressDialog mDialog;
    private ShopCarServerApi mServerApi;
    /**
     * Login state is checked through this singleton before the first-page load and before
     * deleting; the other server calls read its user without checking.
     */
    private AccountManager mAccountManager = AccountManager.getInstance();

    /**
     * Request code for the shipping screen opened by a row's ship button; onActivityResult reloads
     * the list only for this code together with RESULT_OK.
     */
    private final static int REQUEST_CODE_UPDATE = 1;
    /**
     * Orders keyed by order id; each loaded page and each single-order refresh adds or replaces
     * entries by id, and getView and the button handlers read the order for a row from here.
     */
    private HashMap<String, Order> buyerOrders = new HashMap<String, Order>();
    /**
     * One entry per list row, in the order the goods arrived; goods of one order are added in a
     * single addAll, so they sit next to each other, which the header and footer grouping in
     * getView relies on.
     */
    private ArrayList<OrderGoods> orderGoods = new ArrayList<OrderGoods>();
    /**
     * Next page to request, starting at 1; a page-1 reload resets it and each non-empty response
     * moves it on by one, so page 1 with results leaves it at 2.
     */
    private int mCurrentPage = 1;
    /**
     * Set by onActivityResult, which runs before onResume when returning from a started activity,
     * so the following onResume skips what would be a second reload of the same data.
     */
    private boolean mReloadedOnResult;
    private Handler mHandler = new Handler();

    private String mOrderId;
    private boolean isTag;

    /**
     * Read from the intent in getExtras, shown in the disabled top-bar field and sent with every
     * list request.
     */
    public String searchWord;
    /**
     * Extra key written by the static getIntent factory and read back by getExtras; both must use
     * the same key.
     */
    private static final String SEARCH_KEY_CODE = "searchkey";
    private EditText mSearchInputView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: getExtras must fill searchWord before initTopBar shows it, and
        // initViews must create mDialog, mListView and mAdapter before onResume calls
        // firstLoadData.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_order_result);
        mServerApi = new ShopCarServerApi(this);
        getExtras();
        initViews();
        initTopBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list reloads from page 1 every time the screen returns to the foreground, unless
        // onActivityResult has just reloaded it.
        if (mReloadedOnResult) {
            mReloadedOnResult = false;
        } else {
            mCurrentPage = 1;
            firstLoadData();
        }

    }

    @Override
    protected void onDestroy() {
        // The progress dialog may still be up if the screen closes while a request is in flight,
        // so it is dismissed before the window goes away.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK whenever this screen is left with the back key.
        setResult(RESULT_OK);
        finish();
        super.onBackPressed();
    }

    /**
     * Puts a read-only copy of the search bar into the top bar: the field shows the current word
     * but cannot be edited or cleared, and its search button just closes this screen.
     */
    private void initTopBar() {
        View searchInputLayout = getLayoutInflater().inflate(R.layout.view_search_bar, null);
        TextView mSearchButtonView = (TextView) searchInputLayout.findViewById(R.id.search_button);
        mSearchButtonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSearchInputView = (EditText)searchInputLayout.findViewById(R.id.search_input);
        mSearchInputView.setText(searchWord);
        mSearchInputView.clearFocus();
        // Disabling the field keeps the word fixed for this screen; changing it means closing this
        // screen through the search button.
        mSearchInputView.setEnabled(false);
        // The clear icon is hidden because the disabled field's text cannot change here.
        searchInputLayout.findViewById(R.id.close_image).setVisibility(View.GONE);


        TopBar topBar = getTopBar();
        // The top bar shows no left button, so leaving goes through the system back key or the
        // search button.
        topBar.setDisplayLeft(false);
        topBar.setBackgroundResource(R.color.white);
        topBar.setCenterView(searchInputLayout);


    }

    private void getExtras(){
        searchWord = getIntent().getStringExtra(SEARCH_KEY_CODE);
    }

    /**
     * Static factory that puts the search word under SEARCH_KEY_CODE; it overloads Activity's
     * no-argument getIntent, which getExtras calls to read the word back.
     */
    public static Intent getIntent(Context context, String searchWorld){
        Intent intent = new Intent(context,SearchOrderResultActivity.class);
        intent.putExtra(SEARCH_KEY_CODE,searchWorld);
        return intent;
    }

    /**
     * Requests page mCurrentPage for the search word, with callers setting it to 1 first, and on
     * success replaces the rows with the returned orders' goods. For example, if page 1 returns
     * two orders with 3 and 1 goods, orderGoods holds 4 rows and mCurrentPage becomes 2. If no
     * user is logged in, no request is sent and the login screen opens instead.
     */
    private void firstLoadData() {
        mDialog.setMessage("正在查询");
        mDialog.show();
        if (mAccountManager.isLogin()) {

            mServerApi.getSalesOrderList(AccountManager.getInstance().getUser(), 0,searchWord, mCurrentPage, new ApiListener<ArrayList<Order>>() {
                @Override
                public void onResponse(ApiResponse<ArrayList<Order>> response) {
                    // Runs before the error check so the pull indicator stops even when the
                    // request fails.
                    mListView.onRefreshComplete();
                    mDialog.dismiss();
                    if (!response.hasError()) {
                        ArrayList<Order> orders = response.get();
                        // Clearing inside the success branch means a failed reload leaves the old
                        // rows on screen, while a successful page-1 load replaces rather than
                        // appends.
                        orderGoods.clear();
                        if (orders == null || orders.size() == 0) {
                            // The no-more-orders toast appears only when some orders were already
                            // stored; a search that finds nothing at all just shows the empty
                            // view.
                            if (buyerOrders.size() != 0) {
                                ToastUtil.show(SearchOrderResultActivity.this, "已经没有更多订单");
                            }
                        } else {
                            mCurrentPage += 1;
                            for(int i = 0; i < orders.size(); i++){
                                Order order = orders.get(i);
                                buyerOrders.put(order.getOrderId(), order);
                                ArrayList<OrderGoods> list = order.getOrderGoods();
                                if(list != null && list.size() != 0){
                                    orderGoods.addAll(list);
                                }
                            }
                        }
                        // Notifying even for an empty result lets the cleared list redraw, so the
                        // empty view set in initViews appears.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        } else {
            // The dialog shown above is dismissed before leaving for login, because no response
            // will arrive to dismiss it.
            mDialog.dismiss();

            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivity(loginIntent);
        }
    }


    private View emptyView;
    /**
     * Creates the progress dialog and list, hides the layout's own search bar, and attaches an
     * empty-state view; it must run before any load, since the loaders use mDialog, mListView and
     * mAdapter.
     */
    private void initViews() {
        mDialog = new ExProgressDialog(this);
        mDialog.setCanceledOnTouchOutside(false);


        mListView = (PullToRefreshListView) findViewById(R.id.sales_order_list);
        mListView.setVisibility(View.VISIBLE);
        ((View) findViewById(R.id.search_bar).getParent()).setVisibility(View.GONE); // its search box is in its top bar
        // BOTH turns on pull-down, which reloads page 1, and pull-up, which loads the next page,
        // as wired in the listener below.
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        emptyView = (View)findViewById(R.id.empty_layout);

        mAdapter = new SalesOrderAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 1;
                firstLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreNew();
            }
        });

        // The empty template is inflated, added to the list's parent and set as the list's empty
        // view, so it shows whenever the adapter has no rows.
        emptyView = getLayoutInflater().inflate(R.layout.empty_template, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);
        TextView empty_text = (TextView) emptyView.findViewById(R.id.empty_text);
        empty_text.setText("没有搜索到相应的订单");
        empty_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order, 0, 0);
        ((ViewGroup) mListView.getParent()).addView(emptyView);
        mListView.setEmptyView(emptyView);
    }

    /**
     * Appends the next page without clearing and without a progress dialog; the adapter is
     * notified only when the page has orders. For example, with 4 rows and mCurrentPage 2, a page
     * with one order of 2 goods gives 6 rows and mCurrentPage 3.
     */
    private void loadMoreNew() {
        mServerApi.getSalesOrderList(AccountManager.getInstance().getUser(), 0,searchWord, mCurrentPage,
                new ApiListener<ArrayList<Order>>() {
                    @Override
                    public void onResponse(ApiResponse<ArrayList<Order>> response) {
                        mListView.onRefreshComplete();
                        if (!response.hasError()) {
                            ArrayList<Order> orders = response.get();
                            if (orders == null || orders.size() == 0) {
                                if (buyerOrders.size() != 0) {
                                    ToastUtil.show(SearchOrderResultActivity.this, "已经没有更多订单");
                                }
                            } else {
                                mCurrentPage += 1;
                                for(int i = 0; i < orders.size(); i++){
                                    Order order = orders.get(i);
                                    buyerOrders.put(order.getOrderId(), order);
                                    ArrayList<OrderGoods> list = order.getOrderGoods();
                                    if(list != null && list.size() != 0){
                                        orderGoods.addAll(list);
                                    }
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
        );
    }


    /**
     * Does nothing when no user is logged in. A successful delete reloads from page 1.
     */
    private void deleteOrder(String orderId) {
        AccountManager manager = AccountManager.getInstance();
        if (manager.isLogin()) {
            User user = manager.getUser();
            // The dialog stays up until the response arrives and is dismissed whether or not the
            // request failed.
            mDialog.setMessage("加载中...");
            mDialog.show();
            mServerApi.deleteSalerOrder(user, orderId, new ApiListener<Boolean>() {
                @Override
                public void onResponse(ApiResponse<Boolean> response) {
                    mDialog.dismiss();
                    if (!response.hasError()) {
                        Boolean result = response.get();
                        if (result) {
                            ToastUtil.show(SearchOrderResultActivity.this, "删除成功");
                            mCurrentPage = 1;
                            firstLoadData();
                        } else {
                            ToastUtil.show(SearchOrderResultActivity.this, "删除失败，请重试");
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the server to remind the buyer about the order; a toast appears only when the server
     * answers true, so a false, null or error answer only dismisses the dialog.
     */
    private void remindBuyerReceipt(String orderId) {
        mDialog.setMessage("提醒买家收货...");
        mDialog.show();
        mServerApi.remindBuyerReceipt(AccountManager.getInstance().getUser(), orderId, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    Boolean check = response.get();
                    if (check != null && check) {
                        ToastUtil.show(SearchOrderResultActivity.this, "已提醒买家收货");
                    }
                }
            }
        });

    }


    /**
     * Refreshes a single order after a price change by replacing its buyerOrders entry and
     * redrawing; orderGoods is not touched, so order-level fields such as the total update while
     * each row's goods data stays as loaded.
     */
    private void loadOrderDetail(String orderId) {
        mDialog.setMessage("刷新中...");
        mDialog.show();
        mServerApi.getSellerOrderDetail(AccountManager.getInstance().getUser(), orderId, new ApiListener<Order>() {
            @Override
            public void onResponse(ApiResponse<Order> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    Order order = response.get();
                    if (order != null) {
                        buyerOrders.put(order.getOrderId(), order);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_UPDATE && resultCode == RESULT_OK) {
            mCurrentPage = 1;
            firstLoadData();
            mReloadedOnResult = true;
        }
    }

    /**
     * Maps a numeric order status to a text color resource: 11, 20, 30, 50 and 60 share one color,
     * 40 and 100 get their own, and 0 and any code not listed fall back to the same grey.
     */
    private int getStatusColor(int status) {
        switch (status) {
            case 0:
                return R.color.text_color_999999;
            case 11:
            case 20:
            case 50:
            case 60:
                return R.color.text_color_F5A623;
            case 30:
                return R.color.text_color_F5A623;
            case 40:
                return R.color.text_color_69B912;
            case 100:
                return R.color.red_color;
            default:
                return R.color.text_color_999999;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if(id == R.id.order_hint_pipi_server){
            final Order.Daifa daifa = (Order.Daifa)v.getTag();
            if(daifa != null){
                final DefaultDialog dialog = new DefaultDialog(this);
                dialog.hideTitle();
                dialog.setMessage("是否联系批批客服 ？");
                dialog.setOkButton("拨打", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + daifa.getTel())));
                        dialog.dismiss();
                    }
                });
                dialog.setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(position != 0 && position <= orderGoods.size()){
            isTag = true;
            OrderGoods goods = orderGoods.get(position-1);
            Order order = buyerOrders.get(goods.getOrderId());
            mOrderId = order.getOrderId();
            Intent intent = SellerOrderDetailActivity.getIntent(this,order);
            startActivity(intent);
        }
    }



    /**
     * Shows one row per orderGoods entry and groups the rows of one order visually: the buyer
     * header shows only on the first goods of an order and the totals and actions footer only on
     * the last, by comparing order ids with the neighboring rows.
     */
    private class SalesOrderAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        /**
         * A single listener instance is shared by every action button; it finds the row's data
         * through the OrderGoods each button carries as its tag.
         */
        private OnStatusListener listener;

        public SalesOrderAdapter() {
            mInflater = LayoutInflater.from(SearchOrderResultActivity.this);
            listener = new OnStatusListener();
        }

        @Override
        public int getCount() {
            return orderGoods.size() ;
        }

        @Override
        public Object getItem(int position) {
            return orderGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so ids cannot tell rows apart; clicks are resolved by
            // position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderGoods orderInfo= orderGoods.get(position);
            ViewHolder holder;
            // A new row inflates its layout, caches its views in a ViewHolder and attaches the
            // click listeners once; a recycled row reuses both, so everything that differs per row
            // is set below through text, visibility and tags.
            if (convertView == null) {

                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_sales_order, null);

                holder.storeName = (TextView) convertView
                        .findViewById(R.id.item_sales_order_store_name);
                holder.orderStatus = (TextView) convertView
                        .findViewById(R.id.item_sales_order_status);
                holder.goodsCount = (TextView) convertView
                        .findViewById(R.id.item_sales_order_acount);
                holder.orderTotal = (TextView) convertView
                        .findViewById(R.id.item_sales_order_total_price);
                holder.orderFreight = (TextView) convertView
                        .findViewById(R.id.item_sales_order_freight);
                holder.status3 = (TextView) convertView
                        .findViewById(R.id.item_sales_order_status_3);
                holder.status2 = (TextView) convertView
                        .findViewById(R.id.item_sales_order_status_2);
                holder.status1 = (TextView) convertView
                        .findViewById(R.id.item_sales_order_status_1);
                holder.salesOptionLayout = (LinearLayout) convertView
                        .findViewById(R.id.item_sales_order_option_layout);
                holder.storeLayout = (RelativeLayout)convertView
                        .findViewById(R.id.store_layout);

                holder.statusLayout = (LinearLayout)convertView.findViewById(R.id.sales_order_expense_layout);

                holder.goodsDesc = (TextView)convertView.findViewById(R.id.item_goods_desc);
                holder.goodsPrice = (TextView)convertView.findViewById(R.id.item_goods_price);
                holder.goodsImage = (ImageView)convertView.findViewById(R.id.item_goods_image);
                holder.goodsNum = (TextView)convertView.findViewById(R.id.item_goods_number);
                holder.modify_freightage = (TextView)convertView.findViewById(R.id.modify_freightage);

                //批批代发
                holder.pipiSendView = convertView.findViewById(R.id.layout_order_tips_layout);
                holder.pipiCall = (TextView)convertView.findViewById(R.id.order_hint_pipi_server);
                holder.pipiText = (TextView)convertView.findViewById(R.id.order_hint_pipi_text);
                holder.pipiAddrLayout = convertView.findViewById(R.id.pipi_send_addr_layout);
                holder.pipiAddrText = (TextView)convertView.findViewById(R.id.pipi_send_addr);

                holder.pipiCall.setOnClickListener(SearchOrderResultActivity.this);

                holder.status1.setOnClickListener(listener);
                holder.status2.setOnClickListener(listener);
                holder.status3.setOnClickListener(listener);
                holder.modify_freightage.setOnClickListener(listener);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Order salesOrder = buyerOrders.get(orderInfo.getOrderId());
            // The buyer header shows on the first row and wherever the previous row belongs to
            // another order; for goods A1, A2, B1 it shows on rows 0 and 2.
            if(position==0) {
                //店铺名称
                holder.storeLayout.setVisibility(View.VISIBLE);
            }else {
                OrderGoods goods = orderGoods.get(position - 1);
                if (orderInfo.getOrderId().equals(goods.getOrderId())) {
                    holder.storeLayout.setVisibility(View.GONE);
                } else {
                    holder.storeLayout.setVisibility(View.VISIBLE);
                }
            }

            // The hint block shows only for orders that ask for it, and its address line is hidden
            // when the address is empty; the call button gets the Daifa as its tag for onClick.
            if(salesOrder.isShowPipiHint()){//批批代发
                holder.pipiSendView.setVisibility(View.VISIBLE);
                holder.pipiCall.setTag(salesOrder.getDaifa());
                holder.pipiText.setText(salesOrder.getDaifa().getTips());
                String addr = salesOrder.getDaifa().getShippingAddr();
                if(TextUtils.isEmpty(addr)) {
                    holder.pipiAddrLayout.setVisibility(View.GONE);
                }else{
                    holder.pipiAddrLayout.setVisibility(View.VISIBLE);
                    holder.pipiAddrText.setText(addr);
                }
            }else{
                holder.pipiSendView.setVisibility(View.GONE);
            }


            // The footer shows on the last row and wherever the next row belongs to another order;
            // for goods A1, A2, B1 it shows on rows 1 and 2.
            if(position == orderGoods.size() -1){
                holder.statusLayout.setVisibility(View.VISIBLE);
            }else{
                int next = position + 1;
                if(next < orderGoods.size()){
                    OrderGoods nextObj = orderGoods.get(next);
                    if (orderInfo.getOrderId().equals(nextObj.getOrderId())) {
                        holder.statusLayout.setVisibility(View.GONE);
                    } else {
                        holder.statusLayout.setVisibility(View.VISIBLE);
                    }
                }
            }


            holder.storeName.setText(salesOrder.getUserName());
            holder.storeName.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ico_buyer), null, null, null);
            holder.goodsCount.setText(StringUtil.formatColor("共 [" + salesOrder.getCount() + " ]件",
                    new int[]{getResources().getColor(R.color.main_color)}));
            //如果普通快递，需要显示运费
            if(salesOrder.getshippingName().equals("快递")){
                holder.orderFreight.setText("(含运费"+salesOrder.getShippingFee()+"元)");
            }else{
                holder.orderFreight.setText("("+salesOrder.getshippingName()+")");
            }

            holder.goodsDesc.setText(orderInfo.getGoodsDesc());
            holder.goodsPrice.setText("¥"+ orderInfo.getPrice());
            holder.goodsNum.setText(orderInfo.getCount()+"件");
            ImageUtils.loadImageWithPicasso(SearchOrderResultActivity.this, holder.goodsImage,
                    orderInfo.getImage().getImageSpec180());

            holder.orderTotal.setText("¥"+salesOrder.getOrderAmount());
            // All action buttons are hidden first because a recycled row keeps the visibility of
            // the row it showed before; the status branches below then show only the ones that
            // apply.
            holder.status3.setVisibility(View.GONE);
            holder.status2.setVisibility(View.GONE);
            holder.status1.setVisibility(View.GONE);
            holder.modify_freightage.setVisibility(View.GONE);
            // Each button carries the row's goods as its tag, which is how OnStatusListener finds
            // the order id when clicked.
            holder.modify_freightage.setTag(orderInfo);
            holder.status1.setTag(orderInfo);
            holder.status2.setTag(orderInfo);
            holder.status3.setTag(orderInfo);

            holder.orderStatus.setText(salesOrder.statusString);

            // The status arrives as a string and is parsed to choose both the text color and the
            // buttons; for example "30" gives the logistics and reminder buttons.
            int status = Integer.parseInt(salesOrder.getStatus());
            int resId = getStatusColor(status);
            holder.orderStatus.setTextColor(getResources().getColor(resId));

            // Status 40 hides the whole option row, so none of the buttons can be reached for such
            // an order.
            if (status == 40) {
                holder.salesOptionLayout.setVisibility(View.GONE);
                holder.status3.setVisibility(View.GONE);
                holder.status2.setVisibility(View.GONE);
                holder.status1.setVisibility(View.GONE);
            } else if (status == 11) {
                //待付款
                holder.salesOptionLayout.setVisibility(View.VISIBLE);
                holder.status2.setVisibility(View.VISIBLE);
                holder.status2.setText("修改价格");
            } else if (status == 20) {
                //待发货
                holder.salesOptionLayout.setVisibility(View.VISIBLE);
                holder.status2.setVisibility(View.VISIBLE);
                holder.status2.setText("发货");
                // For daifa orders the option row is hidden again, so the ship button set just
                // above stays out of reach.
                if(salesOrder.isDaifa()){
                    holder.salesOptionLayout.setVisibility(View.GONE);
                }else{
                    holder.salesOptionLayout.setVisibility(View.VISIBLE);
                }
            } else if (status == 30) {
                //待收货
                holder.salesOptionLayout.setVisibility(View.VISIBLE);
                final String orderId = orderInfo.getOrderId();
                String modifyFreight = buyerOrders.get(orderId).getInvoiceAlter();
                // The freight button shows only when the order's invoice-alter value is "0" and
                // the order is not daifa; its label comes from the layout, not from this code.
                if("0".equals(modifyFreight)){ //已发货状态下，物流可修改
                    holder.modify_freightage.setVisibility(View.VISIBLE);
                    if(salesOrder.isDaifa()){
                        holder.modify_freightage.setVisibility(View.GONE);
                    }else{
                        holder.modify_freightage.setVisibility(View.VISIBLE);
                    }
                }
                holder.status1.setVisibility(View.VISIBLE);
                holder.status2.setVisibility(View.VISIBLE);
                holder.status1.setText("查看物流");
                holder.status2.setText("提醒收货");
            } else if (status == 0) {
                holder.salesOptionLayout.setVisibility(View.VISIBLE);
                holder.status2.setVisibility(View.GONE);
                holder.status1.setVisibility(View.VISIBLE);
                holder.status3.setVisibility(View.GONE);
                holder.status1.setText("删除订单");
            } else if(status == 100){
                holder.salesOptionLayout.setVisibility(View.GONE);
            }


            return convertView;
        }

        /**
         * Cached view lookups for one row, stored as the row view's tag so a recycled view skips
         * findViewById.
         */
        private class ViewHolder{
            public TextView storeName;
            public TextView orderStatus;
            public TextView goodsCount;
            public TextView orderTotal;
            public TextView orderFreight;
            public TextView status1;
            public TextView status2;
            public TextView status3;
            public LinearLayout salesOptionLayout;
            public RelativeLayout storeLayout;
            public LinearLayout statusLayout;
            public TextView goodsDesc;
            public TextView goodsPrice;
            public ImageView goodsImage;
            public TextView goodsNum;
            public TextView modify_freightage;
            public View pipiSendView;
            public TextView pipiCall;
            public TextView pipiText;
            public View pipiAddrLayout;
            public TextView pipiAddrText;
        }

        /**
         * Chooses the action from the clicked button's visible text, so each label set in getView
         * must match a branch here exactly; a label changed in only one place makes its button do
         * nothing.
         */
        private class OnStatusListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                OrderGoods orderGoods = (OrderGoods) v.getTag();
                if (orderGoods != null) {
                    TextView txt = (TextView) v;
                    String status = txt.getText().toString();
                    if (status.equals("修改价格")) {
                        Order order = buyerOrders.get(orderGoods.getOrderId());
                        updatePrice(order);
                    } else if (status.equals("发货")) {
                        sendSignal(orderGoods.getOrderId());
                    } else if (status.equals("提醒收货")) {
                        remindReceipt(orderGoods.getOrderId());
                    } else if (status.equals("查看物流")) {
                        logistics(orderGoods.getOrderId());
                    } else if (status.equals("修改物流")) {
                        modifyLogistics(orderGoods.getOrderId());
                    } else if (status.equals("删除订单")) {
                        deleteOrderDialog(orderGoods.getOrderId());
                    } else if (status.equals("查看退款详情")) {
                        Intent intent = RefundDetailActivity.getIntent(SearchOrderResultActivity.this, orderGoods.getOrderId(),true);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }

            /**
             * Without an invoice proof, opens the shipping screen prefilled with the order's
             * carrier name, number and code; with a proof, uses the freight variant that carries
             * the proof. It is started without a result, so the list refreshes through onResume
             * when the user returns.
             */
            private void modifyLogistics(String orderId) {
                Order order = buyerOrders.get(orderId);
                if (StringUtil.isEmpty(order.getInvoiceProof())) {
                    if (order.getInvoiceCode().equals("other")) {
                        Intent intent = SendSignalActivity.getIntent(SearchOrderResultActivity.this, orderId, order.getInvoiceName(),
                                order.getInvoiceNo(), order.getInvoiceCode());
                        startActivity(intent);
                    } else {
                        Intent intent = SendSignalActivity.getIntent(SearchOrderResultActivity.this, orderId, order.getInvoiceName(),
                                order.getInvoiceNo(), order.getInvoiceCode());
                        startActivity(intent);
                    }
                } else {
                    Intent intent = SendSignalActivity.getFrieghtIntent(SearchOrderResultActivity.this, orderId, order.getInvoiceProof(),
                            order.getInvoiceName(), order.getInvoiceNo());
                    startActivity(intent);
                }
            }

            /**
             * Without an invoice proof, the order's wap URL is filled by String.format with the
             * user id and token, in that order, and opened in a web view, and an empty URL gives a
             * maintenance toast; with a proof, the native logistics screen gets the proof, name
             * and number.
             */
            private void logistics(String orderId) {
                Order order = buyerOrders.get(orderId);
                if(StringUtil.isEmpty(order.getInvoiceProof())){
                    if (!StringUtil.isEmpty(order.wapInvoiceUrl)) {
                        User user = AccountManager.getInstance().getUser();
                        String webUrl = String.format(order.wapInvoiceUrl, user.getUserId(), user.getToken());
                        Intent intent = WebLogisticsActivity.getIntent(SearchOrderResultActivity.this, webUrl);
                        startActivity(intent);
                    } else {
                        ToastUtil.show(SearchOrderResultActivity.this, "物流查询系统正在维护，请稍候再试...");
                    }
                }else{
                    Intent intent = LogisticsInfoActivity.getFrieghtIntent(SearchOrderResultActivity.this, order.getInvoiceProof(),order.getInvoiceName(),order.getInvoiceNo());
                    startActivity(intent);
                }
            }

            private void remindReceipt(String orderId) {
                remindBuyerReceipt(orderId);
            }

            /**
             * Started for a result with REQUEST_CODE_UPDATE, so a RESULT_OK return reloads the
             * list through onActivityResult.
             */
            private void sendSignal(String orderId) {
                Intent intent = SendSignalActivity.getIntent(SearchOrderResultActivity.this, orderId, true, false);
                startActivityForResult(intent, REQUEST_CODE_UPDATE);
            }


            /**
             * On a successful price or freight change the dialog reports the order id, and only
             * that order is refetched through loadOrderDetail instead of reloading the whole list.
             */
            private void updatePrice(Order order) {
                UpdatePriceFreightDialog dialog = new UpdatePriceFreightDialog(SearchOrderResultActivity.this, order, true);
                dialog.show();
                dialog.setListener(new UpdatePriceFreightDialog.OnUpdateSuccess() {
                    @Override
                    public void onSuccess(String price, String freight, String orderId) {
                        loadOrderDetail(orderId);
                    }
                });
            }


            /**
             * Asks for confirmation before deleting; the dialog closes right after the request is
             * started, and deleteOrder handles progress, the result toast and the reload.
             */
            private void deleteOrderDialog(final String orderId) {
                final DefaultDialog dialog = new DefaultDialog(SearchOrderResultActivity.this);
                dialog.hideTitle();
                dialog.setMessage("确认删除此订单？");
                dialog.setCancelButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteOrder(orderId);
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

        }
    }
}
