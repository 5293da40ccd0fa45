/*
 * Shows one campaign record passed in through the intent: a header with its status, dates, price
 * tiers and return amounts, a paged list of its orders, and a footer button that leads to the
 * seller. onCreate wires the views, then loadData fetches page 1 and fills the header through
 * bindData. After that, the adapter's load-more listener calls loadMoreData for later pages. Both
 * loads build the same request in createParam25027, which reads the shared page counter
 * mCurrentPage. Both also append to mData, the list the adapter shows. The rule icon opens a
 * dialog only after a first load has stored fullReduceDetail.
 */
package com.galvito.pilaipiwang.ui.activity.discount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.discounts.FullReduceDetail;
import com.galvito.pilaipiwang.model.discounts.FullReduceStore;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.galvito.pilaipiwang.util.intent.PPIntentUtil;
import com.sydato.app.biz.flutter.PPFlutterEngineBuilder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sydato.ppbase.utils.divideritem.HorizontalDivider;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@BindSource("满返活动详情")
public class FullReduceDetailActivity extends BaseActivity {

    /**
     * Extra key shared by getIntent and onCreate. onCreate casts the stored value back to
     * FullReduceStore.
     */
    private static final String PARAM_FULL_REDUCE_STORE = "full_reduce_store";

    private LoadingLayout mLoadingLayout;
    private Topbar mTopbar;
    private ExPullRecycleView mRecycleView;
    /**
     * Backing list handed to DetailAdapter. Loads append to it and then notify the adapter, and
     * the field itself is never reassigned.
     */
    private ArrayList<FullReduceDetail.OrderData> mData = new ArrayList<>();
    private DetailAdapter mAdapter;
    /**
     * Page number the next request sends. loadData sets it to 1, then 2 if the first page has
     * orders, and each later page that has orders adds one. So the sequence runs 1, then 2, then
     * 3.
     */
    private int mCurrentPage;

    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    private View mHeaderView;
    private FullReduceStore fullReduceStore;
    /**
     * Set only by loadData, and it stays null until a first response arrives, so showDescDialog
     * does nothing before then.
     */
    private FullReduceDetail fullReduceDetail;
    private View mFooterView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_reduce_detail);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_layout);
        mTopbar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopbar.setCenterContent("活动详情");
        ImageView imageView = new ImageView(this);
        imageView.setImageResource(R.drawable.icon_full_activity_rule_333);
        mTopbar.setRightView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDescDialog();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The cast expects setRightView to have put the image into a LinearLayout, because a view
        // gets its layout params from its parent. That is why the sizing comes after setRightView.
        // Width and height both become 20dp converted to pixels.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = layoutParams.height = DeviceUtil.dipToPx(this, 20.0F);
        imageView.setLayoutParams(layoutParams);
        fullReduceStore = (FullReduceStore) getIntent().getSerializableExtra(PARAM_FULL_REDUCE_STORE);
        mRecycleView = (ExPullRecycleView) findViewById(R.id.content_layout);
        RecyclerView recyclerView = mRecycleView.getRefreshableView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Only the pull at the bottom is enabled. Paging itself comes from the adapter's load-more
        // listener, and loadMoreData ends any pull with onRefreshComplete.
        mRecycleView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mAdapter = new DetailAdapter(mData);
        // The header and footer must exist before the adapter adds them below and before bindData
        // looks up views inside them.
        createHeaderView();
        createFooterView();
        mRecycleView.getRefreshableView().addItemDecoration(new HorizontalDivider(this, 10));
        mRecycleView.getRefreshableView().setAdapter(mAdapter);
        mAdapter.addHeaderView(mHeaderView);
        mAdapter.addFooterView(mFooterView);
        // The login check runs after view setup. With no user, the screen shows a toast and closes
        // before any request is sent or any listener is registered.
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            PPToast.show("您需要重新登录");
            finish();
            return;
        }
        mLoadingLayout.showLoading();
        // The campaign id from the intent record is sent with every request, first page and later
        // pages alike.
        loadData(user, fullReduceStore.getFullId());
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The current user is read again on each load-more, with the same rule as
                // onCreate: a toast and finish when there is none.
                User user = AccountManager.getInstance().getUser();
                if (user == null) {
                    PPToast.show("您需要重新登录");
                    finish();
                    return;
                }
                loadMoreData(user, fullReduceStore.getFullId());
            }
        }, mRecycleView.getRefreshableView());
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes mData directly. The tapped order's id is passed as the
                // orderId string to the order detail route.
                FullReduceDetail.OrderData orderData = mData.get(position);
                PPFlutterEngineBuilder.build("/flutter/order/detail").withString("orderId", orderData.getOrderId()).navigation(FullReduceDetailActivity.this);
            }
        });
    }

    /**
     * Stores the record under the key that onCreate reads back, so callers should launch this
     * screen through this method.
     */
    public static Intent getIntent(Context context, FullReduceStore fullReduceStore) {
        Intent intent = new Intent(context, FullReduceDetailActivity.class);
        intent.putExtra(PARAM_FULL_REDUCE_STORE, fullReduceStore);
        return intent;
    }

    /**
     * Returns silently until a first load has stored the detail and its rule text is non-empty.
     * The dialog then has only an OK button, which dismisses it.
     */
    private void showDescDialog() {
        if (fullReduceDetail == null) {
            return;
        }
        String activityRule = fullReduceDetail.getActivityRule();
        if (TextUtils.isEmpty(activityRule)) {
            return;
        }

        DefaultDialog dialog = new DefaultDialog(this);
        dialog.setTitle("提示");
        dialog.setMessage(activityRule);
        dialog.hideCancelBtn();
        dialog.setOkButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * Resets mCurrentPage to 1 before building the params, so the request asks for page 1. Any
     * response, even an error, swaps the loading view for content. An error, a null map or a
     * missing entry then stops without binding the header.
     */
    private void loadData(User user, String fullId) {
        mCurrentPage = 1;
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(createParam25027(user, fullId));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mLoadingLayout.showContent();
                if (response.hasError()) {
                    return;
                }
                HashMap<String, Object> map = response.get();
                if (map == null) {
                    return;
                }
                // Looked up under the same command string set in createParam25027, and cast to the
                // class passed to setDataClass there.
                fullReduceDetail = (FullReduceDetail) map.get("25027");
                if (fullReduceDetail == null) {
                    return;
                }
                bindData(fullReduceDetail);
                ArrayList<FullReduceDetail.OrderData> orderListm = fullReduceDetail.getOrderList();
                // A non-empty list is appended and sets the next page to 2. An empty list calls
                // loadMoreEnd, which tells the adapter there are no further pages.
                if (!ArrayUtil.isEmpty(orderListm)) {
                    mData.addAll(orderListm);
                    mCurrentPage = 2;
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Unlike loadData, this does not reset mCurrentPage, so the request carries the counter as it
     * stands. For example, after a first page with orders it sends page 2, and success makes the
     * counter 3.
     */
    private void loadMoreData(User user, String fullId) {
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(createParam25027(user, fullId));
        okGoRequestUtil.post(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mRecycleView.onRefreshComplete();
                // An error or a null map is reported as loadMoreFail, while a missing entry counts
                // as the end of the data.
                if (response.hasError()) {
                    mAdapter.loadMoreFail();
                    return;
                }
                HashMap<String, Object> map = response.get();
                if (map == null) {
                    mAdapter.loadMoreFail();
                    return;
                }
                // This local variable shadows the field, so later pages never replace the detail
                // used by the header and the rule dialog.
                FullReduceDetail fullReduceDetail = (FullReduceDetail) map.get("25027");
                if (fullReduceDetail == null) {
                    mAdapter.loadMoreEnd();
                    return;
                }
                ArrayList<FullReduceDetail.OrderData> orderListm = fullReduceDetail.getOrderList();
                if (!ArrayUtil.isEmpty(orderListm)) {
                    mData.addAll(orderListm);
                    mCurrentPage++;
                    mAdapter.loadMoreComplete();
                } else {
                    mAdapter.loadMoreEnd();
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Request for both loads. The page value is read from mCurrentPage at call time, and each page
     * asks for 10 orders.
     */
    private ServerValue createParam25027(User user, String fullId) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("25027");
        serverValue.setDataClass(FullReduceDetail.class);
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("full_id", fullId);
        serverValue.addParam("page", mCurrentPage);
        serverValue.addParam("page_size", 10);
        return serverValue;
    }

    private class DetailAdapter extends BaseQuickAdapter<FullReduceDetail.OrderData, BaseViewHolder> {

        public DetailAdapter(List<FullReduceDetail.OrderData> data) {
            super(R.layout.item_full_reduce_order, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FullReduceDetail.OrderData data) {
            // Each row shows the order number, the status text and the order amount with a ¥
            // prefix. For example, an amount of "99.00" shows as "¥99.00".
            helper.setText(R.id.tv_full_reduce_order_num, data.getOrderSn());
            helper.setText(R.id.tv_full_reduce_order_status, data.getStatus());
            helper.setText(R.id.tv_full_reduce_level_content, String.format("¥%s", data.getOrderAmount()));
        }
    }

    /**
     * Called only from loadData after a first-page response. It looks each view up inside
     * mHeaderView and refills the tier and return rows.
     */
    private void bindData(FullReduceDetail fullReduceDetail) {
        int status = fullReduceDetail.getOnlineStatus();
        TextView tvFullReduceStatus = mHeaderView.findViewById(R.id.tv_full_reduce_status);
        tvFullReduceStatus.setText(fullReduceDetail.getStatusString());
        TextView tvFullReduceStartTime = mHeaderView.findViewById(R.id.tv_full_reduce_start_time);
        tvFullReduceStartTime.setText(fullReduceDetail.getStartTime());
        TextView tvFullReduceEndTime = mHeaderView.findViewById(R.id.tv_full_reduce_end_time);
        tvFullReduceEndTime.setText(fullReduceDetail.getEndTime());
        LinearLayout llTotalPrice = mHeaderView.findViewById(R.id.ll_total_price);
        ArrayList<FullReduceDetail.GradientPrice> gradientPrices = fullReduceDetail.getGradientList();
        // The total price row shows only when the first response carries orders. The check near
        // the end reads this visibility to decide whether to fill in the total.
        if (ArrayUtil.isEmpty(fullReduceDetail.getOrderList())) {
            llTotalPrice.setVisibility(View.GONE);
        } else {
            llTotalPrice.setVisibility(View.VISIBLE);
        }
        // Adds one row per tier, numbered from 1, so index 0 is labelled "阶梯1". Old rows are
        // cleared first. An empty tier list leaves any earlier rows in place.
        if (!ArrayUtil.isEmpty(gradientPrices)) {
            LinearLayout llGradientPrice = mHeaderView.findViewById(R.id.ll_gradient_price);
            llGradientPrice.removeAllViews();
            for (int index = 0; index < gradientPrices.size(); index++) {
                FullReduceDetail.GradientPrice gradientPrice = gradientPrices.get(index);
                View levelView = LayoutInflater.from(this).inflate(R.layout.item_full_reduce_level, null);
                TextView tvLevelName = levelView.findViewById(R.id.tv_full_reduce_level_name);
                tvLevelName.setText(String.format("阶梯%d", index + 1));
                TextView tvLevelContent = levelView.findViewById(R.id.tv_full_reduce_level_content);
                tvLevelContent.setText(String.format("满%s返%s", gradientPrice.getConditionPrice(), gradientPrice.getDiscountAmount()));
                llGradientPrice.addView(levelView);
            }
        }
        LinearLayout llReturnMoney = mHeaderView.findViewById(R.id.ll_full_reduce_return_money);
        // Cleared on each bind so that repeated binds do not stack return rows.
        llReturnMoney.removeAllViews();
        float actualReturn = fullReduceDetail.getActualReturnAmount();
        // Three cases apply. An online status equal to 2 hides the whole return info block.
        // Otherwise a non-empty msg is shown as plain text. Otherwise the expected amount is
        // shown, plus the actual amount, which shows "--" when actualReturn is 0.
        if (status == 2) {
            mHeaderView.findViewById(R.id.ll_return_price_info).setVisibility(View.GONE);
        } else if (!TextUtils.isEmpty(fullReduceDetail.getMsg())) {
            TextView tvReturnMsg = new TextView(this);
            tvReturnMsg.setText(fullReduceDetail.getMsg());
            llReturnMoney.addView(tvReturnMsg);
        } else {
            View view = createReturnMoneyView("预期返还金额", fullReduceDetail.getEstimateReturnAmountStr());
            llReturnMoney.addView(view);
            if (actualReturn == 0) {
                view = createReturnMoneyView("实际返还金额", "--");
                llReturnMoney.addView(view);
            } else {
                view = createReturnMoneyView("实际返还金额", fullReduceDetail.getActualReturnAmountStr());
                llReturnMoney.addView(view);
            }
        }

        if (llTotalPrice.getVisibility() == View.VISIBLE) {
            TextView textTotalPrice = mHeaderView.findViewById(R.id.tv_total_price);
            // Only a positive total is shown, with two decimals. For example, 12.5 becomes "(总金额¥
            // 12.50)".
            if (fullReduceDetail.getTotalOrderAmount() > 0) {
                textTotalPrice.setVisibility(View.VISIBLE);
                textTotalPrice.setText(String.format("(总金额¥ %.2f)", fullReduceDetail.getTotalOrderAmount()));
            } else {
                textTotalPrice.setVisibility(View.GONE);
            }
        }

        // The listener is attached here at bind time. Until a first load binds the header, this
        // code gives the footer button no action. The seller id comes from the intent record.
        mFooterView.findViewById(R.id.tv_to_store).setOnClickListener(v -> {
            PPIntentUtil.toPlayOrStoreDetail(this, fullReduceStore.getSellerId(), "满返活动详情");
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Uses the same row layout as the tiers. "--" is shown as is, and any other content gets a ¥
     * prefix, so "5.00" becomes "¥5.00". content must be non-null because equals is called on it.
     */
    private View createReturnMoneyView(String name, String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_full_reduce_level, null);
        TextView tvLevelName = view.findViewById(R.id.tv_full_reduce_level_name);
        TextView tvLevelNumber = view.findViewById(R.id.tv_full_reduce_level_content);
        tvLevelName.setText(name);
        if (content.equals("--")) {
            tvLevelNumber.setText(content);
        } else {
            tvLevelNumber.setText(String.format("¥%s", content));
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls cancel on the single request helper that both loads share.
        if (okGoRequestUtil != null) {
            okGoRequestUtil.cancel();
        }
    }

    private void createHeaderView() {
        // Inflated without a parent. onCreate adds it to the adapter as its header, and bindData
        // fills it later.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.header_full_reduce_detail, null);
    }

    private void createFooterView() {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.item_full_reduce_footer_layout, null);
    }
}
