/*
 * Lists the buyer's refund orders of one type in a pull-to-refresh list, flattening each Order
 * into rows of its OrderGoods. Tapping a row opens the refund detail of that row's order.
 * firstLoadData requests page 1 from ShopCarServerApi.getBuyerRefundList, and setOrders rebuilds
 * the shared collections from the result. loadMoreNew requests mCurrentPage and appends to them.
 * orderGoods holds the rows, buyerOrders maps each order id to its Order, and RefundAdapter reads
 * both to draw each row and to mark where an order's group starts and ends. Page 1 loads on the
 * first onResume and whenever the fragment becomes visible after onCreate.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.easemob.chatui.utils.ImageUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.refund.RefundInfo;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.refund.RefundDetailActivity;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 退款退货列表页面
 */
public class RefundFragment extends BaseFragment implements AdapterView.OnItemClickListener {


    /**
     * Refund-type values for newInstance. The chosen type is sent unchanged with every list
     * request.
     */
    public static final int TYPE_REFUND_PROGRESS = 2;

    public static final int TYPE_REFUND_FINISH = 3;

    /**
     * Defaults to 1 when no type is given. newInstance sets it, and onCreate restores it from the
     * "refund_type" argument.
     */
    private int mCurrentType = 1;

    private ArrayList<RefundInfo> mDatas;

    private PullToRefreshListView mListView;

    private View emptyView;

    private ShopCarServerApi mServerApi;

    /**
     * True from onCreate until the first onResume, so onResume loads page 1 once per creation
     * rather than on every resume.
     */
    private boolean isCreate;

    /**
     * Flattened adapter rows: the goods of each loaded order, added as one consecutive run per
     * order in server order.
     */
    private ArrayList<OrderGoods> orderGoods = new ArrayList<OrderGoods>();

    /**
     * Maps order id to Order for the rows in orderGoods. When an id repeats, the last Order put
     * wins.
     */
    private HashMap<String, Order> buyerOrders = new HashMap<String, Order>();

    private RefundAdapter mAdapter;

    private AccountManager mAccountManager;

    /**
     * Next page for loadMoreNew. It is 2 after a non-empty first page and 1 after an empty one,
     * and it goes up after each non-empty later page.
     */
    private int mCurrentPage = 1;

    /**
     * Only the AccountManager singleton is kept. The User is read again at each request, so a
     * change of login is picked up.
     */
    public RefundFragment() {
        mAccountManager = AccountManager.getInstance();
    }

    public static RefundFragment newInstance(int currentType) {
        RefundFragment fragment = new RefundFragment();

        // The type is also kept in the arguments Bundle, so a fragment rebuilt through the
        // no-argument constructor restores it in onCreate.
        fragment.mCurrentType = currentType;
        Bundle args = new Bundle();
        args.putInt("refund_type", currentType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isCreate = true;
        Bundle args = getArguments();
        if (args != null) {
            mCurrentType = args.getInt("refund_type", mCurrentType);
        }
        // Created here, so setUserVisibleHint calls that arrive before onCreate see null and skip
        // loading.
        mServerApi = new ShopCarServerApi(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refund_list, null);
        initViews(view);

        return view;
    }

    private void initViews(View view) {
        mListView = (PullToRefreshListView) view.findViewById(R.id.refund_list);
        initEmptyView();

        mAdapter = new RefundAdapter();
        // initEmptyView runs first, so emptyView is already built and attached to the list's
        // parent when it is registered here.
        mListView.setEmptyView(emptyView);
        mListView.setAdapter(mAdapter);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                firstLoadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMoreNew();
            }
        });
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the refresh header, so row n maps to orderGoods index n-1, and positions
        // outside 1 to size are ignored. The detail screen receives the id of the Order that the
        // goods belong to.
        if (position == 0 || position > orderGoods.size()) {
            return;
        }
        OrderGoods goods = orderGoods.get(position - 1);
        Order order = buyerOrders.get(goods.getOrderId());

        Intent refundIntent = RefundDetailActivity.getIntent(getActivity(), order.getOrderId(), false);
        startActivity(refundIntent);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Once onCreate has run, each time the page becomes visible it reloads from page 1.
        if (isVisibleToUser && mServerApi != null) {
            firstLoadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isCreate) {
            firstLoadData();
            isCreate = false;
        }
    }

    private void firstLoadData() {
        User user = mAccountManager.getUser();
        if (user != null) {
            mServerApi.getBuyerRefundList(user, mCurrentType, 1, new ApiListener<ArrayList<Order>>() {
                @Override
                public void onResponse(ApiResponse<ArrayList<Order>> response) {
                    // The response goes straight to setOrders, which treats a null or empty list
                    // as no orders.
                    mListView.onRefreshComplete();

                    ArrayList<Order> orders = response.get();
                    setOrders(orders);
                }
                            });
        }
    }

    /**
     * Replaces all rows with the first page. It clears both collections and resets the page to 1.
     * A non-empty list is then loaded into both collections, the empty view is hidden, and the
     * list scrolls to the top. A null or empty list leaves both collections empty, and
     * notifyDataSetChanged makes the adapter show no rows.
     */
    private void setOrders(ArrayList<Order> orders) {
        buyerOrders.clear();

        orderGoods.clear();
        mCurrentPage = 1;
        if (orders != null && orders.size() != 0) {
            mCurrentPage = 2;
            emptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            buyerOrders.clear();
            orderGoods.clear();
            for (int i = 0; i < orders.size(); i++) {
                Order order = orders.get(i);
                buyerOrders.put(order.getOrderId(), order);

                ArrayList<OrderGoods> list = order.getOrderGoods();
                if (list != null) {
                    orderGoods.addAll(list);
                }
            }

            // Only 10 or more orders switch the mode. Example: 10 orders enable pull-up, while 6
            // orders leave whatever mode was set before.
            if (orders.size() >= 10) {
                mListView.setMode(PullToRefreshBase.Mode.BOTH);
            }
            mListView.getRefreshableView().setSelection(0);
        }

        mAdapter.notifyDataSetChanged();
    }

    private void loadMoreNew() {
        User user = mAccountManager.getUser();
        if (user != null) {
            mServerApi.getBuyerRefundList(user, mCurrentType, mCurrentPage, new ApiListener<ArrayList<Order>>() {
                @Override
                public void onResponse(ApiResponse<ArrayList<Order>> response) {
                    mListView.onRefreshComplete();

                    if (!response.hasError()) {
                        ArrayList<Order> orders = response.get();
                        // An empty page leaves mCurrentPage as it is, so the next pull-up asks for
                        // the same page. The toast appears only when some orders are already
                        // listed.
                        if (orders == null || orders.size() == 0) {
                            if (buyerOrders.size() != 0) {
                                ToastUtil.show(getActivity(), "已经没有更多退款信息");
                            }
                        } else {
                            // Paging counts orders, not rows. Example: a page of 10 orders with 3
                            // goods each adds 30 rows but advances the page by one.
                            mCurrentPage++;

                            for (int i = 0; i < orders.size(); i++) {
                                Order order = orders.get(i);
                                buyerOrders.put(order.getOrderId(), order);

                                ArrayList<OrderGoods> list = order.getOrderGoods();
                                if (list != null) {
                                    orderGoods.addAll(list);
                                }
                            }

                            mAdapter.notifyDataSetChanged();
                        }
                    }

                }
            });
        }
    }

    private void initEmptyView() {
        // The empty view is inflated by hand and added to the list's parent at full size, so
        // mListView must already be found and placed inside a ViewGroup.
        emptyView = getActivity().getLayoutInflater().inflate(R.layout.empty_template, null);
        emptyView.setBackgroundColor(getResources().getColor(R.color.app_background_color));
        TextView empty_text = (TextView) emptyView.findViewById(R.id.empty_text);
        empty_text.setText("暂无退货退款");
        empty_text.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.order, 0, 0);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        emptyView.setLayoutParams(params);

        ViewGroup listParent = (ViewGroup) mListView.getParent();
        listParent.addView(emptyView);
    }

    private class RefundAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // One row for each goods item, so an order with several goods spans several rows.
            return orderGoods.size();
        }

        @Override
        public Object getItem(int position) {
            return orderGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            OrderGoods orderInfo = orderGoods.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.item_refund_layout, null);
                holder.storeName = (TextView) convertView.findViewById(R.id.item_sales_order_store_name);
                holder.refundStatus = (TextView) convertView.findViewById(R.id.item_sales_order_status);
                holder.goodsDesc = (TextView) convertView.findViewById(R.id.item_goods_desc);
                holder.salseNum = (TextView) convertView.findViewById(R.id.item_goods_number);
                holder.goodsPrice = (TextView) convertView.findViewById(R.id.item_goods_price);
                holder.totalPrice = (TextView) convertView.findViewById(R.id.item_sales_order_total_price);
                holder.storeLayout = (RelativeLayout) convertView.findViewById(R.id.store_layout);
                holder.goodsCount = (TextView) convertView.findViewById(R.id.item_sales_order_acount);
                holder.orderFreight = (TextView) convertView.findViewById(R.id.item_sales_order_freight);
                holder.expenseLayout = convertView.findViewById(R.id.sales_order_expense_layout);
                holder.goodsImage = (ImageView)convertView.findViewById(R.id.item_goods_image);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The row's Order is looked up by the goods' order id. This relies on every entry in
            // orderGoods having its Order in buyerOrders.
            Order salesOrder = buyerOrders.get(orderInfo.getOrderId());
            // The store header shows on row 0 and wherever the order id differs from the previous
            // row, which gives one header per order's run. Example: ids A, A, B show the header on
            // rows 0 and 2.
            if (position == 0) {
                holder.storeLayout.setVisibility(View.VISIBLE);
            } else {
                OrderGoods goods = orderGoods.get(position - 1);
                if (orderInfo.getOrderId().equals(goods.getOrderId())) {
                    holder.storeLayout.setVisibility(View.GONE);
                } else {
                    holder.storeLayout.setVisibility(View.VISIBLE);
                }
            }

            // The totals footer shows on the last row and wherever the next row belongs to another
            // order. Example: for ids A, A, B, rows 1 and 2 show it and row 0 hides it.
            if (position == orderGoods.size() - 1) {
                holder.expenseLayout.setVisibility(View.VISIBLE);
            } else {
                if (position + 1 < orderGoods.size()) {
                    OrderGoods nextObj = orderGoods.get(position + 1);
                    if (orderInfo.getOrderId().equals(nextObj.getOrderId())) {
                        holder.expenseLayout.setVisibility(View.GONE);
                    } else {
                        holder.expenseLayout.setVisibility(View.VISIBLE);
                    }
                }
            }


            // The status code chooses only the text color. The label itself comes from
            // returnStatusString.
            int resId = getStatusColor(salesOrder.returnStatus);
            holder.refundStatus.setTextColor(getResources().getColor(resId));

            ImageUtils.loadImageWithPicasso(getActivity(), holder.goodsImage, orderInfo.getImage().getImageSpec180());

            holder.storeName.setText(salesOrder.getStoreName());
            holder.refundStatus.setText(salesOrder.returnStatusString);
            holder.goodsDesc.setText(orderInfo.getGoodsDesc());
            holder.salseNum.setText(orderInfo.getCount() + "件");
            holder.goodsPrice.setText("\u00a5" + orderInfo.getPrice());
            holder.totalPrice.setText("\u00a5" + salesOrder.getOrderAmount());
            holder.goodsCount.setText(StringUtil.formatColor("共 [" + salesOrder.getCount() + " ]件", new int[]{getResources().getColor(R.color.main_color)}));

            // A match against this fixed shipping name shows the shipping fee. Any other name is
            // shown in parentheses instead.
            if (salesOrder.getshippingName().equals("快递")) {
                holder.orderFreight.setText("(含运费" + salesOrder.getShippingFee() + "元)");
            } else {
                holder.orderFreight.setText("(" + salesOrder.getshippingName()+")");
            }

            return convertView;
        }

        /**
         * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            public TextView storeName;
            public TextView refundStatus;
            public TextView goodsDesc;
            public TextView salseNum;
            public TextView goodsPrice;
            public TextView totalPrice;
            public RelativeLayout storeLayout;
            public TextView goodsCount;
            public TextView orderFreight;
            public View expenseLayout;
            public ImageView goodsImage;
        }
    }

    /**
     * Maps a returnStatus code to a color resource. The listed codes fall into three colors, and
     * 60, 100 and every unlisted code give red_color.
     */
    private int getStatusColor(int status) {
        int resId;
        switch (status) {
            case 50:
            case 52:
            case 53:
            case 61:
            case 62:
            case 63:
            case 64:
                resId = R.color.bottom_bar_text_color;
                break;
            case 70:
                 resId = R.color.text_color_69B912;
                break;
            case 0:
            case 71:
                resId = R.color.text_color_999999;
                break;
            case 60:
            case 100:
                resId = R.color.red_color;
                break;
            default:
                resId = R.color.red_color;
        }

        return resId;
    }

}
