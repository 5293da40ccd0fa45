/*
 * Shows a live room's orders for one status as a pull-to-refresh list with one row per ordered
 * goods line. loadData fetches page 1 and replaces every row, and loadMore appends the next page
 * when the list auto-loads at its end. Both build their request in create6501, whose command and
 * id field depend on the live type. Each page's orders go into buyerOrders by order id and their
 * goods into the flat orderGoods list the adapter reads, so a row finds its order through the
 * goods' order id. The price-change and cancel buttons open dialogs; a successful price change
 * refetches one order, and a successful cancel reloads the whole list.
 */
package com.galvito.pilaipiwang.ui.view.live;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.buyer.OrderTotal;
import com.galvito.pilaipiwang.model.live.ChatLive;
import com.galvito.pilaipiwang.model.live.Live;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.order.UpdatePriceFreightDialog;
import com.galvito.pilaipiwang.ui.view.PPListView;
import com.galvito.pilaipiwang.ui.view.myrecycleview.OnRefreshListener;
import com.galvito.pilaipiwang.ui.view.viewholder.BaseViewHolder;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveOrderLayout extends FrameLayout {

    private LoadingLayout mLoadingLayout;
    private OnUpdateOrderCountListener mListener;
    private PPListView mListView;
    private SalesOrderAdapter mAdapter;
    /**
     * Sent as the status filter of every list request, and compared with 20 to choose the paid or
     * waiting-payment label of each row.
     */
    private int mOrderType;
    /**
     * Maps order id to order and is filled from each loaded page; nothing here clears it, so a
     * reload overwrites entries with the same ids. Rows read their order-level fields from it.
     */
    private HashMap<String, Order> buyerOrders = new HashMap<>();
    /**
     * Flat list of goods lines from all loaded pages, in order; it backs the adapter, so its size
     * is the row count. Only loadData clears it.
     */
    private ArrayList<OrderGoods> orderGoods=new ArrayList<>();
    /**
     * Holds only the most recent page, since both loaders clear it before updateDatas adds the new
     * orders.
     */
    private ArrayList<Order> orders=new ArrayList<>();
    private ShopCarServerApi mServerApi;
    private OkGoRequestUtil requestUtil;
    private Context mContext;
    /**
     * True while a list request is pending.
     */
    private boolean loading;
    /**
     * Its type picks the request command, blocks price changes for type 2 and hides row options
     * for type 3.
     */
    private Live mLive;
    /**
     * Page number loadMore asks for next. loadData sets it to 2 after a page-1 response, and
     * loadMore raises it by one after each full page.
     */
    private int mCurrentPage;

    /**
     * The context is stored before initView runs because initView inflates views and builds the
     * server API with it. create6501 reads the live's type on the first request, so the live must
     * be set by then.
     */
    public LiveOrderLayout(Context context, Live live, int orderType) {
        super(context);
        this.mContext=context;
        mOrderType=orderType;
        mLive=live;
        requestUtil=new OkGoRequestUtil();
        initView();
    }

    /**
     * Only replaces the reference, so loaded rows are not refetched; later requests and row binds
     * use the new live's type and room id.
     */
    public void updateLive(Live live){
        mLive=live;
    }

    public void setListener(OnUpdateOrderCountListener listener) {
        mListener = listener;
    }

    /**
     * Builds the view tree once: a LoadingLayout that starts in its loading state and holds the
     * list, plus a custom empty view. Pulling down from the top reloads page 1, and auto-load at
     * the end fetches the next page.
     */
    private void initView() {
        // Inflated without a parent, then added as this layout's child.
        mLoadingLayout= (LoadingLayout) LayoutInflater.from(mContext).inflate(R.layout.dialog_live_order_pay,null);
        mListView= (PPListView) mLoadingLayout.findViewById(R.id.content_layout);
        mListView.hideLoadLayout();
        mLoadingLayout.setEmptyView(createEmptyView());
        mLoadingLayout.showLoading();
        addView(mLoadingLayout);
        mAdapter=new SalesOrderAdapter();
        mListView.setAdapter(mAdapter);
        mServerApi=new ShopCarServerApi(mContext);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setListener(new OnRefreshListener() {
            @Override
            public void onPullDown() {
                loadData(0);
            }

            @Override
            public void onUpAuto() {
                loadMore();
            }
        });
    }

    /**
     * Fetches page mCurrentPage and appends its goods rows. Example: after page 1 returned 10
     * orders, mCurrentPage is 2; a full second page moves it to 3, while a page of 4 orders marks
     * the list end and leaves it at 2.
     */
    private void loadMore(){
        // A call that arrives while a request is in flight is dropped. The flag is cleared only
        // when that request answers.
        if(loading){
            return;
        }
        loading=true;
        User user= AccountManager.getInstance().getUser();
        if(user==null){
            // Clears the flag set just above, or every later call would be dropped.
            loading=false;
            return;
        }
        final MapServerValue map=new MapServerValue();
        final ServerValue param6501=create6501(user,mCurrentPage);
        map.addValue(param6501);
        mServerApi.loadData(map, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                // Cleared first, so a failed or empty response still lets the next load-more run.
                loading=false;
                if(!response.hasError()){
                    ParseJson json=response.get();
                    if(json!=null){
                        ArrayList<Order> orderArrayList=null;
                        // The command in the map depends on the live type, so the list is read
                        // under the key the request actually used.
                        if (map.hasRequestCmd(param6501.getCmd())) {
                            orderArrayList=(ArrayList<Order>) json.get(param6501.getCmd(),
                                    new TypeToken<ArrayList<Order>>(){}.getType());
                        }
                        if (map.hasRequestCmd("11526")) {
                            orderArrayList=(ArrayList<Order>) json.get("11526",
                                    new TypeToken<ArrayList<Order>>(){}.getType());
                        }
                        // Clearing here keeps orders to this page alone, so updateDatas, which
                        // walks all of orders, appends only the new page's goods to orderGoods.
                        orders.clear();
                        // An empty page leaves the rows and the page counter unchanged and only
                        // marks the end.
                        if(orderArrayList==null||orderArrayList.size()==0){
                            mListView.showLoadEnd();
                        }else{
                            mLoadingLayout.showContent();
                            updateDatas(orderArrayList);
                            // A page shorter than the page size of 10 is the last one; only a full
                            // page moves the counter on.
                            if( orderArrayList.size()<10){
                                mListView.showLoadEnd();
                            }else{
                                mCurrentPage++;
                            }
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }

    /**
     * Adds the orders to orders, then walks every entry of orders, not just the new ones, indexing
     * each by id and appending its goods to orderGoods. Callers clear orders first so that no
     * goods line is appended twice. An order with null or empty goods adds no rows.
     */
    public void updateDatas(ArrayList<Order> orderArrayList){
        orders.addAll(orderArrayList);
        for (int i=0;i<orders.size();i++) {
            Order order=orders.get(i);
            buyerOrders.put(order.getOrderId(),order);
            ArrayList<OrderGoods> goods=order.getOrderGoods();
            if(goods==null||goods.size()==0){
                continue;
            }
            orderGoods.addAll(goods);
        }
    }

    /**
     * With type 1 it reuses orders already loaded and only shows them, sending a request only when
     * none are held. Any other type always fetches page 1 and replaces every row.
     */
    public void loadData(int type){
        if(type==1){
            if(orders.size()!=0){
                mLoadingLayout.showContent();
                return;
            }else{
                mLoadingLayout.showLoading();
            }
        }
        // Reset before the request; the response sets it to 2 so the next loadMore asks for page
        // 2.
        mCurrentPage=1;
        User user= AccountManager.getInstance().getUser();
        if(user==null){
            // Ends the pull-to-refresh state, since no request follows to end it.
            mListView.onRefreshComplete();
            return;
        }
        final MapServerValue params=new MapServerValue();
        final ServerValue param6501=create6501(user,mCurrentPage);
        params.addValue(param6501);
        // Lets the list auto-load again after an earlier page marked the end.
        mListView.showLoadMore();
        loading=true;
        mServerApi.loadData(params, response -> {
            loading=false;
            // Called on every response, error or not, so the pull indicator always stops.
            mListView.onRefreshComplete();
            if(!response.hasError()){
                ParseJson json=response.get();
                if(json!=null){//说明数据返回
                    ArrayList<Order> orderArrayList=null;
                    if (params.hasRequestCmd(param6501.getCmd())) {
                        orderArrayList=(ArrayList<Order>) json.get(param6501.getCmd(),
                                new TypeToken<ArrayList<Order>>(){}.getType());
                    }
                    // Both lists are cleared only once data has come back, so a failed reload
                    // keeps the old rows on screen.
                    orders.clear();
                    orderGoods.clear();
                    if(orderArrayList==null||orderArrayList.size()==0){
                        // When there are no orders, shows the empty view made by createEmptyView.
                        mLoadingLayout.showEmptyView();
                    }else{
                        mLoadingLayout.showContent();
                        updateDatas(orderArrayList);
                        if( orderArrayList.size()<10){
                            mListView.showLoadEnd();
                        }
                    }
                    // Runs in the empty case too, so the cleared rows disappear from the list.
                    mAdapter.notifyDataSetChanged();
                    mCurrentPage=2;
                }

            }
        });

    }

    /**
     * Callback for order counts by status, registered through setListener.
     */
    public  interface  OnUpdateOrderCountListener{
        void onUpdateOderCount(OrderTotal total);
    }

    /**
     * Builds an OrderTotal of waiting-delivery and waiting-payment counts. For live types 2 and 3
     * the counts come from the live's own order map under status_20 and status_11, whose num
     * strings are parsed as integers. Other types read command 6528 from the response through
     * parseOrderStatusTotal. A JSONException is caught and its stack trace printed.
     */
    private void totalOrder(ParseJson json){
        if(json==null){
            return;
        }
        try {
            OrderTotal total = new OrderTotal();
            if (mLive != null && (mLive.getType() == 2 || mLive.getType() == 3)) {
                HashMap<String, ChatLive.OrderStatus> ordersMap = mLive.getOrder();
                total.setWaitdeliver(Integer.parseInt(ordersMap.get("status_20").getNum()));
                total.setWaitpayment(Integer.parseInt(ordersMap.get("status_11").getNum()));
            } else {
                parseOrderStatusTotal(json, "6528");
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Reads the data object under the given command and maps key 20 to waiting delivery and key 11
     * to waiting payment. A null result or data object, or an absent key, leaves that count at the
     * OrderTotal default. Example: data {"20":3,"11":5} gives 3 to deliver and 5 to pay.
     */
    private OrderTotal parseOrderStatusTotal(ParseJson json,String cmd) throws JSONException {
        JSONObject resultJson = json.getJSONObject(cmd);
        JSONObject dataJson = null;
        if (resultJson != null)  dataJson = resultJson.getJSONObject("data");
        OrderTotal orderTotal = new OrderTotal();
        if (dataJson != null) {
            if (dataJson.has("20")) {
                orderTotal.setWaitdeliver(dataJson.getInt("20"));
            }
            if (dataJson.has("11")) {
                orderTotal.setWaitpayment(dataJson.getInt("11"));
            }
        }
       return orderTotal;
    }

    /**
     * Builds the order-list request for the current user and live room. Live type 2 uses command
     * 11526 keyed by talent_id, type 3 uses 16018 with talent_id, and every other type uses 6501
     * keyed by store_id. Every command then gets the status from mOrderType, the page number and a
     * page size of 10. The loaders compare each page's length with that size to detect the last
     * page.
     */
    private ServerValue create6501(User user,int currentPage){
        ServerValue param = new ServerValue();
        if (mLive.getType() == 2) {
            param.setCmd("11526");
            param.addParam("talent_id", user.getUserId());
            param.addParam("live_room_id", mLive.getRoomID());
            param.addParam("token", user.getToken());
            param.addParam("page", currentPage);
            param.addParam("pagesize", 10);
        } else if(mLive.getType() == 3){
            param.setCmd("16018");
            param.addParam("talent_id", user.getUserId());
            param.addParam("token", user.getToken());
            param.addParam("live_room_id", mLive.getRoomID());
        }else {
            param.setCmd("6501");
            param.addParam("store_id", user.getUserId());
            param.addParam("token", user.getToken());
            param.addParam("live_room_id",mLive.getRoomID());
        }
        param.addParam("status", mOrderType);
        param.addParam("page",currentPage);
        param.addParam("pagesize", 10);
        return param;
    }

    /**
     * Empty state shown when page 1 has no orders: the template's text with its drawables removed,
     * the no-orders message in grey, filling the parent.
     */
    private View createEmptyView() {
        ViewGroup emptyView = (ViewGroup)LayoutInflater.from(mContext).inflate(R.layout.empty_template, null);
        TextView emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        emptyText.setText("暂无订单");
        emptyText.setTextColor(mContext.getResources().getColor(R.color.text_color_999999));
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return emptyView;
    }

    /**
     * Shows one row per entry of orderGoods; the order-level parts of a row come from buyerOrders
     * through the goods' order id.
     */
    private class SalesOrderAdapter extends BaseAdapter{
        private LayoutInflater mInflater;

        public SalesOrderAdapter(){
            mInflater= LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return orderGoods.size();
        }

        @Override
        public Object getItem(int position) {
            return orderGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used for this list, so every row reports 0.
            return 0;
        }

        /**
         * When a recycled row is given, it is reused with the holder from its view tag. Only a
         * newly inflated row gets its views looked up and click listeners set.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderGoods order = orderGoods.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_live_pay_sales_order, null);
                holder.bindConvertView(convertView,position);
                convertView.setTag(holder);
            } else {
                holder= (ViewHolder) convertView.getTag();
            }
            holder.bindValue(order,position);
            return convertView;
        }

        /**
         * Holds a row's views and handles its two option buttons. bindValue must reset every view
         * whose visibility depends on data, because the row may have shown another goods line
         * before.
         */
        private class ViewHolder extends BaseViewHolder<OrderGoods> implements View.OnClickListener {
            private TextView storeName;
            private TextView orderStatus; //订单状态
            private TextView orderTotal; //订单总价
            private TextView orderFreight; //订单运费
            private TextView goodsCount;
            private TextView goodsDesc;
            private TextView goodsPrice;
            private RoundedImageView goodsImage;
            private TextView goodsNum;
            private TextView modify_freightage;
            private TextView goodsCode;
            private TextView status3;
            private TextView status2;
            private TextView status1;
            private LinearLayout statusLayout;
            private RelativeLayout storeLayout;
            private LinearLayout salesOptionLayout; //选项布局
            private View line_2;
            private ImageView ivAdd;
            private LinearLayout llOrderInfo;

            @Override
            public void bindConvertView(View convertView,int position) {
                storeName = (TextView) convertView.findViewById(R.id.item_sales_order_store_name);
                orderStatus= (TextView) convertView.findViewById(R.id.item_sales_order_status);
                // Set once per inflated row, since the color does not depend on data.
                orderStatus.setTextColor(LiveOrderLayout.this.getResources().getColor(R.color.bg_color_FF4B66));
                goodsCount = (TextView) convertView.findViewById(R.id.item_sales_order_acount);
                orderTotal = (TextView) convertView.findViewById(R.id.item_sales_order_total_price);
                orderFreight = (TextView) convertView.findViewById(R.id.item_sales_order_freight);
                status3= (TextView) convertView.findViewById(R.id.item_sales_order_status_3);
                status2= (TextView) convertView.findViewById(R.id.item_sales_order_status_2);
                status1 = (TextView) convertView.findViewById(R.id.item_sales_order_status_1);
                salesOptionLayout=(LinearLayout) convertView.findViewById(R.id.item_sales_order_option_layout);
                storeLayout = (RelativeLayout) convertView.findViewById(R.id.store_layout);
                statusLayout= (LinearLayout) convertView.findViewById(R.id.sales_order_expense_layout);
                goodsDesc= (TextView) convertView.findViewById(R.id.item_goods_desc);
                goodsPrice= (TextView) convertView.findViewById(R.id.item_goods_price);
                goodsImage= (RoundedImageView) convertView.findViewById(R.id.item_goods_image);
                goodsNum= (TextView) convertView.findViewById(R.id.item_goods_number);
                modify_freightage = (TextView) convertView.findViewById(R.id.modify_freightage);
                goodsCode = (TextView) convertView.findViewById(R.id.item_goods_code);
                ivAdd = (ImageView) convertView.findViewById(R.id.tv_is_talent_order);
                llOrderInfo = (LinearLayout) convertView.findViewById(R.id.ll_order_info);
                // Both buttons share this holder as their listener, and it tells them apart by
                // their text.
                status2.setOnClickListener(this);
                status1.setOnClickListener(this);
            }

            @Override
            public void bindValue(OrderGoods orderGoods1, int position) {
                final Order salesOrder=buyerOrders.get(orderGoods1.getOrderId());
                if (position == 0) {
                    storeLayout.setVisibility(View.VISIBLE);
                } else {
                    int lastPosition = position - 1;
                    OrderGoods lastOrderGoods = LiveOrderLayout.this.orderGoods.get(lastPosition);
                    if (orderGoods1.getOrderId().equals(lastOrderGoods.getOrderId())) {
                        storeLayout.setVisibility(View.GONE);
                    } else {
                        storeLayout.setVisibility(View.VISIBLE);
                    }
                }
                if(salesOrder!=null){
                    if(salesOrder.isTalentOrder()){
                        ivAdd.setVisibility(View.VISIBLE);
                    }else {
                        ivAdd.setVisibility(View.GONE);
                    }
                    // Tapping the order info area opens the seller order detail for the whole
                    // order.
                    llOrderInfo.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = SellerOrderDetailActivity.getIntent(LiveOrderLayout.this.getContext(), salesOrder);
                            LiveOrderLayout.this.getContext().startActivity(intent);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });

                }


                // The last row always closes its order; otherwise the footer shows only when the
                // next line belongs to another order.
                if (position == orderGoods.size() - 1) {
                    statusLayout.setVisibility(View.VISIBLE);
                } else {
                    int nextPosition = position + 1;
                    if (nextPosition < orderGoods.size()) {
                        OrderGoods nextOrderGoods = orderGoods.get(nextPosition);
                        if (orderGoods1.getOrderId().equals(nextOrderGoods.getOrderId())) {
                            statusLayout.setVisibility(View.GONE);
                        } else {
                            statusLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Order-level text is written on every line of the order, even where the header or
                // footer is hidden.
                storeName.setText(salesOrder.getUserName());
                int red=LiveOrderLayout.this.getResources().getColor(R.color.bg_color_FF4B66);
                // The bracketed count is passed to StringUtil.formatColor together with the red
                // color.
                goodsCount.setText(StringUtil.formatColor("共 ["+salesOrder.getCount()+" ]件",new int[]{red}));
                String shippingName=salesOrder.getshippingName();
                if(!TextUtils.isEmpty(shippingName)){
                    // Express delivery shows the fee; any other shipping name is shown in
                    // parentheses in place of a fee.
                    if(shippingName.equals("快递")){
                        String feeText = String.format("(含运费[%s]元)",salesOrder.getShippingFee());
                        orderFreight.setText(StringUtil.formatColor(feeText,new int[]{red}));
                    }else{
                        orderFreight.setText("("+salesOrder.getshippingName()+")");
                    }
                }else{
                    // Without a shipping name, the fee line shows only when a fee is present.
                    if(TextUtils.isEmpty(salesOrder.getShippingFee())){
                        orderFreight.setVisibility(View.GONE);
                    }else{
                        orderFreight.setVisibility(View.VISIBLE);
                        String feeText = String.format("(含运费[%s]元)",salesOrder.getShippingFee());
                        orderFreight.setText(StringUtil.formatColor(feeText,new int[]{red}));
                    }

                }
                goodsDesc.setText(orderGoods1.getGoodsDesc());
                goodsPrice.setText("¥"+orderGoods1.getPrice());
                goodsNum.setText(orderGoods1.getCount()+"件");
                String code = orderGoods1.getCode();
                if (TextUtils.isEmpty(code)) {
                    goodsCode.setVisibility(View.GONE);
                } else {
                    goodsCode.setVisibility(View.VISIBLE);
                    goodsCode.setText(String.format("货号：%s", code));
                }
                ImageUtils.loadImageWithPicasso(mContext,goodsImage,orderGoods1.getImage().getImageSpec180());
                orderTotal.setText(PriceFormatUtil.getFormatPrice(salesOrder.getOrderAmount(),18,14));
                // Every option is hidden first, since a recycled row may still show the buttons of
                // an earlier order.
                status3.setVisibility(View.GONE);
                status2.setVisibility(View.GONE);
                status1.setVisibility(View.GONE);
                modify_freightage.setVisibility(View.GONE);
                modify_freightage.setTag(orderGoods1);
                // The label follows the list's status filter, not the order's own status: filter
                // 20 reads as paid, and any other as waiting for payment.
                if (mOrderType == 20) {
                    orderStatus.setText("已付款");
                } else {
                    orderStatus.setText("等待付款");
                }
                // Only status 11 orders get options. Type 3 lives hide the option area, but the
                // buttons inside it are still set up.
                if(Integer.parseInt(salesOrder.getStatus())== 11){
                    if (mLive.getType() == 3) {
                        salesOptionLayout.setVisibility(GONE);
                    }else {
                        salesOptionLayout.setVisibility(View.VISIBLE);
                    }
                    status2.setText("修改价格");
                    // The price button carries the Order and the cancel button carries the goods
                    // line; onClick casts each tag to match.
                    status2.setTag(salesOrder);
                    status2.setVisibility(View.VISIBLE);
                    status1.setTag(orderGoods1);
                    status1.setVisibility(View.VISIBLE);
                    status1.setText("取消订单");
                    // Orders with the sync flag set show neither button.
                    if (salesOrder.isUSelectSync()) {
                        status1.setVisibility(GONE);
                        status2.setVisibility(GONE);
                    }else {
                        status1.setVisibility(View.VISIBLE);
                        status2.setVisibility(View.VISIBLE);
                    }
                }else{
                    salesOptionLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onClick(View v) {
                if(v instanceof TextView){
                    String text=(((TextView) v).getText()).toString();
                    switch (text){
                        case  "修改价格":
                            updateOrderInfo((Order)v.getTag());
                            break;
                        case "取消订单":
                            cancelOrder((OrderGoods)v.getTag());
                            break;
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }

        /**
         * Swaps in the refreshed order and redraws. Goods lines in orderGoods are kept, so only
         * order-level fields such as the total and freight change on screen.
         */
        private void updateData(Order result) {
            buyerOrders.put(result.getOrderId(),result);
            mAdapter.notifyDataSetChanged();
        }

        //更新订单信息
        private void updateOrderValue(String orderID) {
            // Fetches the seller's view of this one order and replaces it in buyerOrders on
            // success; errors are ignored.
            User user = AccountManager.getInstance().getUser();
            mServerApi.getSellerOrderDetail(user, orderID, new ApiListener<Order>() {
                @Override
                public void onResponse(ApiResponse<Order> response) {
                    if (!response.hasError()) {
                        Order result = response.get();
                        if (result != null) {
                            updateData(result);
                        }
                    }
                }
            });
        }

        //修改订单的价格和运费
        private void updateOrderInfo(Order order) {
            // Price changes are refused with a toast in type 2 lives.
            if (mLive != null && mLive.getType() == 2) {
                PPToast.show(getContext().getString(R.string.live_forbid_hint));
                return;
            }
            // On success the dialog reports the order id, which is used to refetch just that order
            // instead of reloading the list.
            UpdatePriceFreightDialog dialog = new UpdatePriceFreightDialog(getContext(), order.getOrderId());
            dialog.show();
            dialog.setListener(new UpdatePriceFreightDialog.OnUpdateSuccess() {
                @Override
                public void onSuccess(String price, String freight, String orderId) {
                    updateOrderValue(orderId);
                    SensorsDataUtil.taskPushLiveOperation("修改价格");
                }
            });
        }

        /**
         * Asks for confirmation first. Both buttons dismiss the dialog, but only the OK button
         * sends the cancel request.
         */
        private void cancelOrder(final OrderGoods goods) {
            final DefaultDialog defaultDialog = new DefaultDialog(getContext());
            defaultDialog.setMessage("您确定要取消用户的订单吗？");
            defaultDialog.setTitle("提示");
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
                    requestCancelOrder(goods);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            defaultDialog.show();
        }

        /**
         * 请求取消订单
         */
        private void requestCancelOrder(OrderGoods goods) {
            // Sends command 5428 for the goods line's order to the goods URL. A server error is
            // shown as a toast. Success counts only when the reply has key 5428 with true, and it
            // reloads page 1 so the cancelled order leaves the list.
            User user = AccountManager.getInstance().getUser();
            if (user==null) return ;
            MapServerValue map = new MapServerValue();
            ServerValue param5428 = LiveServerApi.createParam5428(user, goods.getOrderId());
            map.addValue(param5428);
            requestUtil.get(ApiURLConfig.goodsUrl(), map, new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                    if (response.hasError()) {
                        PPToast.show(response.getErrorMessage());
                        return;
                    }
                    HashMap<String, Object> map = response.get();
                    // A reply without the 5428 key is dropped silently, as is a false value below.
                    if (map == null || !map.containsKey("5428")) return;
                    Boolean result = (Boolean) map.get("5428");
                    if (result != null && result) {
                        SensorsDataUtil.taskPushLiveOperation("取消订单");
                        loadData(0);
                    }
                }
            });
        }
    }

}
