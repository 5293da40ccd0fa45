/*
 * Lists one buyer's orders, fetched once when the screen is created, and opens a tapped row in
 * SellerOrderDetailActivity. The intent built by getIntentLoadCancelOrder carries the title, the
 * buyer id and the order tag. onCreate reads the title for the top bar, and loadOrders reads the
 * other two. The orders list is shared by three parts: the callback in loadOrders refills it,
 * OrderAdapter renders it, and onItemClick indexes into it by row position. These stay in step as
 * long as the list is only changed in that callback, followed by notifyDataSetChanged.
 */
package com.galvito.pilaipiwang.ui.activity.buyer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.seller.SellerOrderDetailActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;

import java.util.ArrayList;

/**
 * One buyer's orders in the seller's store (from the buyer's profile): order tag 1 ongoing,
 * 2 completed, 3 all. A row opens the seller's order detail.
 */
public class OrderDetaileActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String P_TITLE = "title";
    private static final String P_BUYER_ID = "buyer_id";
    private static final String P_ORDER_TAG = "order_tag";

    /**
     * Backing list of both the adapter and onItemClick; it is refilled in place and never
     * reassigned, so the adapter always reads the same object.
     */
    private final ArrayList<Order> orders = new ArrayList<>();
    private OrderAdapter mAdapter;
    private TextView mEmptyTv;

    /**
     * The buyer id goes to the server as it is given, and a missing order tag falls back to 3 in
     * loadOrders.
     */
    public static Intent getIntentLoadCancelOrder(Context context, String title, String buyerId, int orderTag) {
        Intent intent = new Intent(context, OrderDetaileActivity.class);
        intent.putExtra(P_TITLE, title);
        intent.putExtra(P_BUYER_ID, buyerId);
        intent.putExtra(P_ORDER_TAG, orderTag);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_order_list);
        Topbar.createTopbar(this, getIntent().getStringExtra(P_TITLE));
        ListView listView = (ListView) findViewById(R.id.lv_order);
        mEmptyTv = (TextView) findViewById(R.id.tv_empty);
        mAdapter = new OrderAdapter();
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        loadOrders();
    }

    private void loadOrders() {
        // Without a logged-in user nothing is requested and no loading dialog appears, so the list
        // stays empty and the empty view keeps whatever visibility the layout gives it.
        if (!AccountManager.getInstance().isLogin()) {
            return;
        }
        showLoadingDialog();
        new ShopCarServerApi(this).getBuyerOrderList(AccountManager.getInstance().getUser(),
                getIntent().getStringExtra(P_BUYER_ID), 1, true, getIntent().getIntExtra(P_ORDER_TAG, 3),
                new ApiListener<ArrayList<Order>>() {
                    @Override
                    public void onResponse(ApiResponse<ArrayList<Order>> response) {
                        dismissLoadingDialog();
                        // Clearing before the check means a failed or null response empties the
                        // list and shows the empty view, rather than leaving older rows.
                        orders.clear();
                        if (!response.hasError() && response.get() != null) {
                            orders.addAll(response.get());
                        }
                        mEmptyTv.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is a valid index into orders because the list view has no header rows and the
        // adapter is backed by that same list.
        startActivity(SellerOrderDetailActivity.getIntent(this, orders.get(position)));
    }

    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A recycled row is reused as it is; its three text fields are overwritten below
                // for each position, so no old text survives.
                convertView = LayoutInflater.from(OrderDetaileActivity.this).inflate(R.layout.item_buyer_order, parent, false);
            }
            Order order = orders.get(position);
            ((TextView) convertView.findViewById(R.id.tv_order_sn)).setText(order.getOrderSn());
            ((TextView) convertView.findViewById(R.id.tv_order_status)).setText(order.getStatus());
            ((TextView) convertView.findViewById(R.id.tv_order_amount)).setText(order.getOrderAmount());
            return convertView;
        }
    }
}
