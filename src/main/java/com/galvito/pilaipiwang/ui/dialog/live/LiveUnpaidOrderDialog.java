/*
 * Lists the buyer's unpaid orders for one store in a paged, pull-to-refresh list. The constructor
 * binds the views, sets up the adapter and fetches page 1 at once; load-more and refresh both go
 * through loadOrderData, which moves page forward after each successful response. A sequence
 * counter drops responses from superseded requests, so a refresh racing an older load-more cannot
 * append stale rows. Tapping a row opens the order detail route and the pay button starts
 * PayActivity for that order, both logged to analytics. Adapter timers are cancelled when the
 * window detaches.
 */
package com.galvito.pilaipiwang.ui.dialog.live;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.listener.BaseCallBack;
import com.galvito.pilaipiwang.model.shopcar.Order;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.activity.shopcar.PayActivity;
import com.galvito.pilaipiwang.ui.adapter.live.LiveUnpaidOrderAdapter;
import com.galvito.pilaipiwang.ui.dialog.BaseDialog;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.ppbase.utils.PPSafeDialogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class LiveUnpaidOrderDialog extends BaseDialog implements OnRefreshListener {
    private TextView mTitleTv;
    private RecyclerView rvLiveOrder;
    private PUIMultiStatesLayout multiStatesLayout;
    private LiveUnpaidOrderAdapter liveUnpaidOrderAdapter;
    private ShopCarServerApi mServerApi;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request, 1-based; refresh and upDataOrderData reset it to 1.
     */
    private int page = 1;
    /**
     * Size of a full page; a shorter response tells the adapter that no more pages exist.
     */
    private int PAGE_SIZE = 10;
    /**
     * Stays true until the first non-empty response, so the full-screen loading layout appears
     * only for the initial fetch.
     */
    private boolean isFirstLoad = true;
    /**
     * Incremented per request; only the callback whose captured value equals the latest count
     * applies its result.
     */
    private int loadSeq;
    private String storeId;
    private String storeName;

    public LiveUnpaidOrderDialog(Context context, String storeId, String storeName) {
        super(context, R.style.myDialogTheme2);
        this.storeId = storeId;
        this.storeName = storeName;
        mTitleTv = findViewById(R.id.tv_dialog_title);
        rvLiveOrder = findViewById(R.id.rv_live_order);
        multiStatesLayout = findViewById(R.id.multistatus_layout);
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(this);

        if (mServerApi == null) {
            mServerApi = new ShopCarServerApi(getContext());
        }

        initRecyclerView();

        upDataOrderData();
    }

    @Override
    public int getContentView(int itemCount) {
        return R.layout.dialog_live_unpaid_order;
    }

    public void upDataOrderData() {
        page = 1;
        loadOrderData();
    }

    /**
     * A null count gives the bare title; "3" gives "待付款订单(3)".
     */
    public void updateUnPayOrderNum(String num) {
        String title = "待付款订单";
        if (num != null) {
            title = String.format("待付款订单(%s)", num);
        }

        mTitleTv.setText(title);
    }

    private void initRecyclerView() {
        findViewById(R.id.tv_close).setOnClickListener(v -> {
            PPSafeDialogUtils.dismissDialogSafely(this);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        rvLiveOrder.setLayoutManager(layoutManager);
        liveUnpaidOrderAdapter = new LiveUnpaidOrderAdapter(getContext(), new ArrayList<>());
        rvLiveOrder.setAdapter(liveUnpaidOrderAdapter);
        // Load-more requests whatever page the last success left in page, e.g. page 2 after page 1
        // arrived.
        liveUnpaidOrderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadOrderData();
            }
        }, rvLiveOrder);

        liveUnpaidOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list, which holds Order items from
                // setNewData and addData.
                Order order = (Order) adapter.getData().get(position);
                int viewId = view.getId();
                if (viewId == R.id.ll_live_order) {
                    PPFlutterEngineBuilder.build("/flutter/order/detail")
                            .withString("orderId", order.getOrderId())
                            .navigation(getContext());

                    SensorsDataUtil.taskWatchLiveOperation(storeId, storeName, "待付款订单-列表");
                } else if (viewId == R.id.tv_pay_order) {
                    SensorsDataUtil.taskWatchLiveOperation(storeId, storeName, "待付款订单-去付款");
                    pay(order);
                }
            }
        });
    }

    private void loadOrderData() {
        // Later refreshes skip the loading layout and rely on the pull-to-refresh header instead.
        if (page == 1 && isFirstLoad) {
            multiStatesLayout.showLoadingLayout();
        }

        // Captures the page and sequence so the callback handles the page it asked for, even if a
        // refresh changes page meanwhile.
        final int requestPage = page;
        final int requestSeq = ++loadSeq;
        mServerApi.getBuyerOrder(storeId, 11, requestPage, new BaseCallBack<ArrayList<Order>>() {
            @Override
            public void onSuccess(ArrayList<Order> forms) {
                if (requestSeq != loadSeq) {
                    return;
                }
                // Content is shown first; an empty first page then swaps in the empty layout.
                multiStatesLayout.showContentLayout();
                if (forms == null || forms.size() <= 0) {
                    if (requestPage == 1) {
                        refreshLayout.finishRefresh();
                        multiStatesLayout.showEmptyLayout();
                    } else {
                        liveUnpaidOrderAdapter.loadMoreEnd();
                    }
                } else {
                    for (int i = 0; i < forms.size(); i++) {
                        // Stamps each order with the local time it was received.
                        forms.get(i).setDataTime(System.currentTimeMillis());
                    }

                    // Cleared only when rows arrive, so an empty or failed first load still shows
                    // the loading layout on the next page-1 fetch.
                    isFirstLoad = false;

                    int formsCount = forms.size();

                    if (requestPage == 1) {
                        refreshLayout.finishRefresh();
                        liveUnpaidOrderAdapter.setNewData(forms);
                    } else {
                        liveUnpaidOrderAdapter.addData(forms);
                    }

                    // Example: 10 rows call loadMoreComplete and keep paging open; 7 rows call
                    // loadMoreEnd and stop further requests.
                    if (formsCount == PAGE_SIZE) {
                        liveUnpaidOrderAdapter.loadMoreComplete();
                    } else {
                        liveUnpaidOrderAdapter.loadMoreEnd();
                    }
                }
                // Set even after an empty response; a page-2 request that returns 10 rows leaves
                // page at 3.
                page = requestPage + 1;
            }

            @Override
            public void onError(int code) {
                // On error page is left unchanged. A page-1 failure shows the error layout, while
                // a later page just ends load-more.
                if (requestSeq != loadSeq) {
                    return;
                }
                if (requestPage == 1) {
                    refreshLayout.finishRefresh();
                    multiStatesLayout.showErrorLayout();
                } else {
                    liveUnpaidOrderAdapter.loadMoreEnd();
                }
            }
        });
    }

    /**
     * Pays for a single order: its ID goes in as a one-item list. Float.parseFloat throws
     * NumberFormatException if the order amount is not numeric, and the platform coupon amount is
     * added only when the order uses a system coupon.
     */
    private void pay(Order order) {
        ArrayList<String> orderList = new ArrayList<>();
        orderList.add(order.getOrderId());

        String storeNameList = order.getshippingName();
        Intent intent = PayActivity.getIntent(getContext(),
                order.getCount(),
                "0",
                storeNameList,
                Float.parseFloat(order.getOrderAmount()),
                orderList,
                "", "");
        if (order.isUSelectSystemCoupon()) {
            intent.putExtra("platform_coupon_money", order.getDiscountMoney());
        }
        getContext().startActivity(intent);
    }

    @Override
    public void onDetachedFromWindow() {
        // Cancels the adapter's timers once the dialog leaves the window so they stop running.
        super.onDetachedFromWindow();
        if (liveUnpaidOrderAdapter != null) {
            liveUnpaidOrderAdapter.cancelAllTimers();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        loadOrderData();
    }
}
