/*
 * Seller screen that loads the orders that can be merged with one given order and lists their
 * goods, grouped by order, so the seller can pick which orders to merge. onCreate reads the order
 * id, builds the API client and list, and registers a receiver. loadData fetches one page, and
 * handleData fills two collections: mData holds one row per goods item and mOrderMap holds the
 * orders keyed by id. The adapter and holder read both of these together with mSelectOrders. The
 * per-row checkbox and the select-all box both change the selection, refresh the summary through
 * handlerSelectData and redraw the list. Commit needs at least two selected orders, runs an
 * express check through OrderManager and then opens SendSignalActivity with their ids, while a
 * refresh broadcast closes the screen.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.net.okhttp.PPApiListener;
import com.galvito.pilaipiwang.net.okhttp.PPResponse;
import com.galvito.pilaipiwang.net.seller.ShopApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.PPListView;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.myrecycleview.OnRefreshListener;
import com.galvito.pilaipiwang.ui.view.viewholder.BaseViewHolder;
import com.sydato.app.biz.order.unpack.model.OrderManager;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.BaseData;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/* 卖家里面的合并订单 */
public class MergeOrderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Extra key written by the static getIntent builder and read back in onCreate.
     */
    private static final String PARAM_ORDER_ID = "order_id";
    private PPListView mListView;
    private MergeOrderAdapter mAdapter;
    /**
     * One row per goods item across all loaded orders; handleData appends each order's goods
     * together, so rows of the same order sit next to each other, which handlerHideOrShowLayout
     * relies on.
     */
    private ArrayList<OrderGoods> mData = new ArrayList<>();
    /**
     * Orders keyed by order id; bindValue finds each row's order here through the goods item's
     * order id.
     */
    private HashMap<String, Order> mOrderMap = new HashMap<>();
    /**
     * Currently selected orders, matched through contains and remove, so Order equality decides
     * what counts as the same selection.
     */
    private ArrayList<Order> mSelectOrders = new ArrayList<>();
    private TextView mTextTotalOrder, mTextNum;
    private CheckBox mCheckSelectAll;
    /**
     * Set to 1 before each request and to 2 after a status-0 response; no later request reads it.
     */
    private int mCurrentPage;
    private String mOrderId;
    /**
     * Maps an order's operated value to a flag drawable; bindValue hides the flag for any value
     * without an entry.
     */
    private HashMap<Integer, Integer> mOrderTagMap = new HashMap<>();
    private ShopApi mServerApi;

    /**
     * Registered in onCreate through register and unregistered in onDestroy when non-null.
     */
    private SendGoodsReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_order);
        Topbar.createTopbar(this, "合并订单");

        // getStringExtra yields null when the activity is started without this extra; the value is
        // passed unchanged to loadCanMergeOrder.
        mOrderId = getIntent().getStringExtra(PARAM_ORDER_ID);
        mServerApi = new ShopApi();

        // initView issues the first load, so the list, adapter and summary views must exist before
        // any response arrives.
        initView();
        register();
    }

    /**
     * Preferred way to start this screen, since it stores the order id under the key onCreate
     * reads.
     */
    public static Intent getIntent(Context context, String orderId) {
        Intent intent = new Intent(context, MergeOrderActivity.class);
        intent.putExtra(PARAM_ORDER_ID, orderId);
        return intent;
    }

    private void register() {
        mReceiver = new SendGoodsReceiver();
        IntentFilter it = new IntentFilter();
        // This action string must match the one checked in SendGoodsReceiver.onReceive, otherwise
        // the screen never closes on refresh.
        it.addAction("com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast");
        registerReceiver(mReceiver, it);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }

    }

    private void initView() {
        findViewById(R.id.text_merge_order_commit).setOnClickListener(this);
        mTextTotalOrder = (TextView) findViewById(R.id.text_merge_order_total_order);
        mTextNum = (TextView) findViewById(R.id.text_merge_order_num);
        mCheckSelectAll = (CheckBox) findViewById(R.id.check_merge_order_all);

        mCheckSelectAll.setOnClickListener(this);

        mListView = (PPListView) findViewById(R.id.merge_order_info_list);
        mAdapter = new MergeOrderAdapter();
        mListView.setAdapter(mAdapter);

        // Initial load; a pull-down gesture repeats the same first-page request.
        loadData();

        mListView.setListener(new OnRefreshListener() {
            @Override
            public void onPullDown() {
                loadData();
            }

            @Override
            public void onUpAuto() {
            }
        });
        // Shows zero orders and zero items before any data arrives.
        handlerSelectData();

        mOrderTagMap.put(2, R.drawable.icon_order_flag_gray);
        mOrderTagMap.put(1, R.drawable.icon_order_flag_red);
        mOrderTagMap.put(3, R.drawable.icon_order_flag_yellow);
        mOrderTagMap.put(4, R.drawable.icon_order_flag_green);
        mOrderTagMap.put(5, R.drawable.icon_order_flag_blue);
        mOrderTagMap.put(6, R.drawable.icon_order_flag_pink);
    }

    /**
     * Builds the bottom summary from mSelectOrders: for example, selected orders with counts 3 and
     * 5 give 2 orders and 8 items, and an empty selection gives 0 and 0. Both strings go through
     * StringUtil.formatColor with one colour value.
     */
    private void handlerSelectData() {
        int selectNum = 0;
        int totalNum = 0;
        if (mSelectOrders.size() != 0) {
            selectNum = mSelectOrders.size();
            for (int i = 0; i < selectNum; i++) {
                Order order = mSelectOrders.get(i);
                totalNum = totalNum + order.getCount();
            }
        }
        String textOrder = String.format("已选：[%d]个订单", selectNum);
        String textGoods = String.format("共：[%d]件", totalNum);

        mTextTotalOrder.setText(StringUtil.formatColor(textOrder, new String[]{"#FF2727"}));
        mTextNum.setText(StringUtil.formatColor(textGoods, new String[]{"#FF2727"}));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.check_merge_order_all:
                // Select-all always rebuilds the selection from scratch; unchecking leaves it
                // empty.
                mSelectOrders.clear();
                if (mCheckSelectAll.isChecked()) {
                    // Adds every loaded order not flagged by isUSelectSync, including orders that
                    // have no goods rows. Because the source is a HashMap, the selection order,
                    // and therefore the order of merged ids, follows map iteration order.
                    for (Map.Entry<String, Order> entry : mOrderMap.entrySet()) {
                        String key = entry.getKey();
                        Order order = entry.getValue();
                        if (!order.isUSelectSync()) {
                            mSelectOrders.add(order);
                        }
                    }
                }
                handlerSelectData();
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.text_merge_order_commit:
                merge();
                break;
        }
        // Every click is reported to the analytics helper after handling, whichever branch ran.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void merge() {
        if (mSelectOrders.size() != 0) {
            final ArrayList<String> mOrderIds = new ArrayList<>();
            for (int i = 0; i < mSelectOrders.size(); i++) {
                mOrderIds.add(mSelectOrders.get(i).getOrderId());
            }
            // Exactly one selected order gives one id and the same toast as an empty selection, so
            // a merge always needs at least two orders.
            if (mOrderIds.size() < 2) {
                PPToast.show(getString(R.string.please_select_merge_order_two));
                return;
            }
            //检测合并订单物流状况
            OrderManager.matchSameExpress(this, mOrderIds, true, () -> {
                // Navigation happens only inside the callback handed to
                // OrderManager.matchSameExpress, so whether and when SendSignalActivity opens
                // depends on that check.
                startActivity(SendSignalActivity.getIntent(this, mOrderIds, false));
            });
        } else {
            PPToast.show(getString(R.string.please_select_merge_order_two));
        }
    }

    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        // Without a logged-in user no request is sent and the current list stays as it is.
        if (user == null) {
            return;
        }

        mCurrentPage = 1;
        mServerApi.loadCanMergeOrder(user, mOrderId, mCurrentPage, new PPApiListener() {
            @Override
            public void onResponse(PPResponse response) {
                // The refresh indicator is ended for every response, whether or not it carries an
                // error.
                mListView.onRefreshComplete();
                // On an error response the existing rows and selection are kept untouched.
                if (!response.hasError()) {
                    // Clearing rows, orders and selection and unchecking select-all before parsing
                    // makes each reload start with nothing selected, even when the body later
                    // turns out empty.
                    mData.clear();
                    mOrderMap.clear();
                    mSelectOrders.clear();
                    mCheckSelectAll.setChecked(false);
                    handlerSelectData();

                    BaseData<ArrayList<Order>> baseData = response.getBaseData("21011", new TypeToken<BaseData<ArrayList<Order>>>() {
                    }.getType());
                    if (baseData != null) {
                        // Only status 0 is treated as success; a non-zero status, a null body or
                        // an empty list all end with an empty list. Every branch calls showLoadEnd
                        // because only this single page is ever requested.
                        if (baseData.getStatusCode() == 0) {
                            ArrayList<Order> data = baseData.getData();
                            mCurrentPage = 2;
                            if (data == null || data.size() == 0) {
                                mListView.showLoadEnd();
                            } else {
                                handleData(data);
                                mListView.showLoadEnd();
                            }
                        } else {
                            mListView.showLoadEnd();
                        }
                    } else {
                        mListView.showLoadEnd();
                    }
                    // Redraws on every successful response, so cleared data also disappears from
                    // the screen.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /*处理返回的数据*/
    private void handleData(ArrayList<Order> data) {
        // Orders with no goods add no rows but still enter mOrderMap, so select-all and the
        // selectable count in merge(Order) include them.
        for (int i = 0; i < data.size(); i++) {
            Order order = data.get(i);
            ArrayList<OrderGoods> orderGoods = order.getOrderGoods();
            if (orderGoods != null && orderGoods.size() != 0) {
                mData.addAll(orderGoods);
            }
            mOrderMap.put(order.getOrderId(), order);
        }
    }

    private class MergeOrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MergeOrderHolder holder;

            OrderGoods info = mData.get(position);

            // Only newly inflated views get bindConvertView; recycled views reuse their tagged
            // holder, and bindValue runs for every position either way.
            if (convertView == null) {
                convertView = LayoutInflater.from(MergeOrderActivity.this).inflate(
                        R.layout.item_merge_order_layout, parent, false);
                holder = new MergeOrderHolder();
                holder.bindConvertView(convertView, position);
                convertView.setTag(holder);
            } else {
                holder = (MergeOrderHolder) convertView.getTag();
            }
            holder.bindValue(info, position);

            return convertView;
        }

    }

    private class MergeOrderHolder extends BaseViewHolder<OrderGoods> implements View.OnClickListener {

        /**
         * The store layout acts as the header of an order's first row and the total layout as the
         * footer of its last row.
         */
        private View storeInfoLayout, totalInfoLayout;
        private View mGoodsView;
        private CheckBox checkMerge;
        private TextView textStoreName;
        private TextView freightTotal;
        private TextView textStatus;
        private SimpleDraweeView goodsImage;
        private TextView goodsCount, goodsCode;
        private TextView goodsDesc;
        private TextView goodsPrice;
        private TextView totalPrice, orderTotal;
        private TextView tvRefundCount, textSku;
        private ImageView ivOrderTag;
        private PUIRoundTextView puiTvPrintOrder;
        private PUIRoundTextView partShip;
        private TextView tvStockout;

        @Override
        public void bindConvertView(View rootView, int position) {
            storeInfoLayout = rootView.findViewById(R.id.item_merge_store_layout);
            totalInfoLayout = rootView.findViewById(R.id.item_merge_order_expense_layout);
            checkMerge = (CheckBox) rootView.findViewById(R.id.item_merge_select_goods);

            textStoreName = (TextView) rootView.findViewById(R.id.item_merge_order_store_name);
            textStatus = (TextView) rootView.findViewById(R.id.item_merge_order_status);

            goodsImage = (SimpleDraweeView) rootView.findViewById(R.id.item_merge_goods_image);
            goodsDesc = (TextView) rootView.findViewById(R.id.item_merge_goods_desc);
            goodsCount = (TextView) rootView.findViewById(R.id.item_merge_goods_number);
            goodsCode = (TextView) rootView.findViewById(R.id.item_merge_goods_code);
            goodsPrice = (TextView) rootView.findViewById(R.id.item_merge_goods_price);

            totalPrice = (TextView) rootView.findViewById(R.id.item_merge_order_total_price);

            orderTotal = (TextView) rootView.findViewById(R.id.item_merge_order_acount);
            freightTotal = (TextView) rootView.findViewById(R.id.item_sales_order_freight);
            mGoodsView = rootView.findViewById(R.id.item_sales_order_goods_layout);
            tvRefundCount = rootView.findViewById(R.id.item_refund_count);
            textSku = rootView.findViewById(R.id.item_goods_spce);
            ivOrderTag = rootView.findViewById(R.id.sales_order_select_tag);
            puiTvPrintOrder = rootView.findViewById(R.id.pui_tv_print_order);
            partShip = rootView.findViewById(R.id.tv_part_ship);
            tvStockout = rootView.findViewById(R.id.tv_seller_goods_stockout);
            // Hidden here, but bindValue shows it again when the order's isEnableErp is not 1.
            puiTvPrintOrder.setVisibility(View.GONE);

            mGoodsView.setOnClickListener(this);
            checkMerge.setOnClickListener(this);
            tvStockout.setOnClickListener(this);
        }

        /**
         * Compares order ids with the neighbouring rows: with rows of orders A, A, B, row 0 shows
         * its header and hides its footer, row 1 hides its header and shows its footer, and row 2
         * shows both. The first row always shows its header and the last row always shows its
         * footer.
         */
        private void handlerHideOrShowLayout(int position) {
            if (position == 0) {
                storeInfoLayout.setVisibility(View.VISIBLE);
                String orderId = mData.get(position).getOrderId();
                int size = mData.size();
                if ((position + 1) < size) {
                    String nextOrderId = mData.get(position + 1).getOrderId();
                    if (orderId.equals(nextOrderId)) {
                        totalInfoLayout.setVisibility(View.GONE);
                    } else {
                        totalInfoLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    totalInfoLayout.setVisibility(View.VISIBLE);
                }
            } else {
                String orderId = mData.get(position).getOrderId();
                String orderIdBefor = mData.get(position - 1).getOrderId();
                if (orderId.equals(orderIdBefor)) {
                    storeInfoLayout.setVisibility(View.GONE);
                } else {
                    storeInfoLayout.setVisibility(View.VISIBLE);
                }

                if ((position + 1) < mData.size()) {
                    String nextOrderId = mData.get(position + 1).getOrderId();
                    if (orderId.equals(nextOrderId)) {
                        totalInfoLayout.setVisibility(View.GONE);
                    } else {
                        totalInfoLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    totalInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void bindValue(final OrderGoods goodsInfo, int position) {
            handlerHideOrShowLayout(position);
            // An empty 180 spec clears the image, so a recycled view never keeps an earlier
            // picture.
            if (!StringUtil.isEmpty(goodsInfo.getImage().getImageSpec180())) {
                goodsImage.setImageURI(Uri.parse(goodsInfo.getImage().getImageSpec180()));
            } else {
                goodsImage.setImageURI((Uri) null);
            }

            // All order-level fields below come from this lookup, so every goods row of one order
            // shows the same store name, status, amount and count.
            Order order = mOrderMap.get(goodsInfo.getOrderId());

            textStoreName.setText(order.getUserNameWithTime());
            textStatus.setText(order.statusString);
            goodsDesc.setText(goodsInfo.getGoodsDesc());
            goodsPrice.setText(String.format("¥%s", goodsInfo.getPrice()));
            goodsCount.setText(String.format("%d件", goodsInfo.getCount()));
            totalPrice.setText(String.format("¥%s", order.getOrderAmount()));

            String code = goodsInfo.getCode();
            if (TextUtils.isEmpty(code)) {
                goodsCode.setVisibility(View.GONE);
            } else {
                goodsCode.setVisibility(View.VISIBLE);
                goodsCode.setText(String.format("货号：%s", code));
            }

            String totalNum = String.format("共[%d]件", order.getCount());
            orderTotal.setText(StringUtil.formatColor(totalNum, new String[]{"#FF682F"}));

            // A shipping name equal to the express literal shows the fee, for example a fee of 10
            // gives the fee text with 10; any other name is shown inside parentheses, and an empty
            // name clears the text.
            if (!StringUtil.isEmpty(order.getshippingName())) {
                if (order.getshippingName().equals("快递")) {
                    freightTotal.setText("(含运费" + order.getShippingFee() + "元)");
                } else {
                    freightTotal.setText("(" + order.getshippingName() + ")");
                }
            } else {
                freightTotal.setText("");
            }

            if (goodsInfo.hasRefund()) {
                tvRefundCount.setVisibility(View.VISIBLE);
                tvRefundCount.setText(goodsInfo.getRefundText());
            } else {
                // INVISIBLE keeps the refund label's space in the layout, unlike GONE used for the
                // code and SKU labels.
                tvRefundCount.setVisibility(View.INVISIBLE);
            }

            String goodsInfoText = goodsInfo.getOrderGoodsInfo();

            if (TextUtils.isEmpty(goodsInfoText)) {
                textSku.setVisibility(View.GONE);
            } else {
                textSku.setVisibility(View.VISIBLE);
                textSku.setText(goodsInfoText);
            }

            // The tags carry the order to the holder's onClick. The checked state is recomputed on
            // every bind because recycled views would otherwise keep another row's state.
            checkMerge.setTag(order);
            mGoodsView.setTag(order);
            checkMerge.setChecked(mSelectOrders.contains(order));

            // Orders flagged by isUSelectSync get no checkbox and no stockout button, matching
            // their exclusion from select-all and from the selectable count in merge(Order).
            if (order != null && order.isUSelectSync()) {
                checkMerge.setVisibility(View.GONE);

            } else {
                checkMerge.setVisibility(View.VISIBLE);
            }

            // Only operated values present in mOrderTagMap get a flag; any other value hides it.
            int operated = order.getOperated();
            if (mOrderTagMap.containsKey(operated)) {
                ivOrderTag.setVisibility(View.VISIBLE);
                ivOrderTag.setImageResource(mOrderTagMap.get(operated));
            } else {
                ivOrderTag.setVisibility(View.GONE);
            }
            if (order != null) {
                if (order.isEnableErp == 1) {
                    puiTvPrintOrder.setVisibility(View.GONE);
                } else {
                    puiTvPrintOrder.setVisibility(View.VISIBLE);
                }
                if (order.getIsPartShip()) {
                    partShip.setVisibility(View.VISIBLE);
                } else {
                    partShip.setVisibility(View.GONE);
                }
                //打印样式
                if (order.isPrintOrder()) {
                    puiTvPrintOrder.setText("已打单");
                    puiTvPrintOrder.setEnabled(false);
                } else {
                    puiTvPrintOrder.setText("未打单");
                    puiTvPrintOrder.setEnabled(true);
                }
            }

            if (order.isUSelectSync()) {
                tvStockout.setVisibility(View.GONE);
            } else {
                tvStockout.setVisibility(View.VISIBLE);
            }
            // Set on every bind, replacing the holder listener attached in bindConvertView, so
            // stockout clicks bypass the holder's onClick and open SellerStockoutActivity with
            // this row's goods and order.
            tvStockout.setOnClickListener(v -> {
                startActivity(
                        SellerStockoutActivity.getIntent(
                                MergeOrderActivity.this, goodsInfo, order
                        )
                );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        /**
         * Toggles one order in the selection. Select-all shows checked only when the selected
         * count equals every selectable loaded order in mOrderMap, orders with no goods included.
         */
        private void merge(Order order) {
            // Toggles by membership, so clicking twice on any row of the same order selects and
            // then deselects it.
            if (mSelectOrders.contains(order)) {
                mSelectOrders.remove(order);
            } else {
                mSelectOrders.add(order);
            }
            int selectable = 0;
            for (Order o : mOrderMap.values()) {
                if (!o.isUSelectSync()) {
                    selectable++;
                }
            }
            if (mSelectOrders.size() == selectable) {
                mCheckSelectAll.setChecked(true);
            } else {
                mCheckSelectAll.setChecked(false);
            }
            handlerSelectData();
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onClick(View v) {
            Intent intent;
            // Rows whose order tag is null are only tracked and otherwise ignored.
            Order order = (Order) v.getTag();
            if (order == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            switch (v.getId()) {
                case R.id.item_merge_select_goods:
                    merge(order);
                    break;

                case R.id.item_sales_order_goods_layout:
                    //跳转到订单详情
                    intent = SellerOrderDetailActivity.getIntent(MergeOrderActivity.this, order);
                    startActivity(intent);
                    break;

            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    /**
     * 监听刷新订单的广播
     */
    private class SendGoodsReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The analytics hook runs before the action check, for every received broadcast.
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            String action = intent.getAction();
            // A matching refresh broadcast closes this screen instead of reloading it.
            if (!TextUtils.isEmpty(action) && action.equals("com.galvito.pilaipiwang.ui.fragment.SalesOrderActivity2.refreshBroadCast")) {
                MergeOrderActivity.this.finish();
            }
        }
    }
}
