/*
 * Shows a paged list of store coupons under a header that summarizes the member's coupon
 * allowance, and lets the user claim a coupon or open its store. Every request posts to
 * ApiURLConfig.memberUrl() with a payload that UserServerApi builds for the logged-in user.
 * Results are read from a map keyed by request code: 25017 for the header, 25016 for a coupon page
 * and 31003 for a claim. membersStores is the one list the adapter shows: a refresh clears and
 * refills it, and load-more appends to it. Each request method returns without doing anything when
 * no user is logged in.
 */
package com.galvito.pilaipiwang.ui.fragment.members;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.members.MembersStore;
import com.galvito.pilaipiwang.model.members.MembersStoreHeader;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.adapter.userbuyer.MembersStoreAdapter;
import com.galvito.pilaipiwang.ui.dialog.members.MembersRulesDialog;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 会员中心-店铺优惠券
 */
public class MembersStoreFragment extends BaseFragment {
    /**
     * Shared with the adapter through its constructor and setNewData, and changed in place by the
     * refresh, load-more and claim handlers.
     */
    private ArrayList<MembersStore> membersStores = new ArrayList<>();
    private ExPullRecycleView mListView;
    private MembersStoreAdapter mAdapter;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    /**
     * Next page to request, starting at 1. It is reset to 1 before a refresh and advanced only
     * after a successful response that contains 25016.
     */
    private int page = 1;//当前页
    /**
     * Page size sent with each list request; loadMoreData compares a page's row count with 10,
     * which equals this value.
     */
    private int pageSize = 10;
    private View HeaderView;
    private TextView mTvMaxPrice;
    private TextView mTvPrice;
    private TextView mTvTime;
    private LinearLayout mLlRules;
    /**
     * Rules page address passed to MembersRulesDialog; it stays null until getWebUrl supplies a
     * non-empty value.
     */
    private String webUrl;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragmetn_member_store, null);
        ininView(view);
        return view;
    }

    private void ininView(View view) {
        mListView = (ExPullRecycleView) view.findViewById(R.id.pull_list_members_store);
        RecyclerView refreshableView = mListView.getRefreshableView();
        refreshableView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MembersStoreAdapter(getActivity(), membersStores);
        // 列表头部
        HeaderView = LinearLayout.inflate(getActivity(), R.layout.header_members_store_layout, null);
        // The header is added before the adapter is attached to the RecyclerView, so it sits above
        // the coupon rows.
        mAdapter.addHeaderView(HeaderView);
        mAdapter.setNewData(membersStores);
        refreshableView.setAdapter(mAdapter);
        mAdapter.setEnableLoadMore(true);
        // Binds the header views before any response can arrive, since loadHeader's callback
        // writes into them.
        initHeaderView(HeaderView);
        // The first load uses page 1, the field's starting value, and replaces the list with the
        // first page.
        refreshLoadData();

        // 下拉刷新
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Resetting to 1 makes refreshLoadData fetch the first page and replace the list
                // instead of continuing from the current page.
                page = 1;
                refreshLoadData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, refreshableView);

        // A tapped coupon that is not yet received is claimed through setReceive; one already
        // received opens the store detail route with its storeId. A null item is ignored.
        mAdapter.setCouponIdListener(new MembersStoreAdapter.MembersListener() {
            @Override
            public void getCouponId(MembersStore membersStore) {
                if (membersStore != null) {
                    if (!membersStore.IsReceive()) {
                        setReceive(membersStore.getCouponId());
                    } else {
                        PRouter.build("/store/detail")
                                .withString("storeId", membersStore.getStoreId())
                                .navigation();
                    }
                }

            }
        });
    }

    private void initHeaderView(View view) {
        mTvMaxPrice = (TextView) view.findViewById(R.id.tv_item_members_header_maxprice);
        mTvPrice = (TextView) view.findViewById(R.id.tv_item_members_header_price);
        mTvTime = (TextView) view.findViewById(R.id.tv_item_members_header_time);
        mLlRules = (LinearLayout) view.findViewById(R.id.ll_members_store_rules);
        mLlRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // webUrl is read when the rules area is tapped, so a URL set later through
                // getWebUrl still reaches the dialog.
                MembersRulesDialog membersRulesDialog = new MembersRulesDialog(getActivity(), webUrl);
                membersRulesDialog.show();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        // Header data is fetched here when the view is created, and again after each successful
        // claim.
        loadHeader();

    }

    /**
     * A null or empty argument keeps the URL stored earlier.
     */
    public void getWebUrl(String verUrl) {
        if (!TextUtils.isEmpty(verUrl)) {
            webUrl = verUrl;
        }

    }


    /**
     * 加载头部数据
     */
    private void loadHeader() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.createServerValue25017(user));
        String httpUrl = ApiURLConfig.memberUrl();
        okGoRequestUtil.post(httpUrl, value, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // The header response also ends the pull-to-refresh indicator, whether or not a
                // pull started it.
                mListView.onRefreshComplete();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> resultMap = response.get();
                    // A response without 25017, or with a null entry, leaves the header text
                    // unchanged.
                    if (resultMap.containsKey("25017")) {
                        MembersStoreHeader value = (MembersStoreHeader) resultMap.get("25017");
                        if (value != null) {
                            mTvPrice.setText(value.getReceiveAmount());
                            mTvMaxPrice.setText("/" + value.getMaximum());
                            // The reset time is filled into the label's %s placeholder.
                            mTvTime.setText(String.format("面额重置日期：%s", value.getResetTime()));
                        }
                    }
                }
            }
        });
    }

    /**
     * 下拉刷新，加载数据
     */
    private void refreshLoadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.createServerValue25016(user, page, pageSize));
        String httpUrl = ApiURLConfig.memberUrl();
        okGoRequestUtil.post(httpUrl, value, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mListView.onRefreshComplete();
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> resultMap = response.get();
                    // The list is cleared before the 25016 check, so any successful response drops
                    // the old rows.
                    membersStores.clear();
                    if (resultMap.containsKey("25016")) {
                        ArrayList<MembersStore> value = (ArrayList<MembersStore>) resultMap.get("25016");
                        // After page 1 loads, page becomes 2, so the next load-more asks for the
                        // second page.
                        page++;
                        if (!ArrayUtil.isEmpty(value) && value.size() > 0) {
                            membersStores.addAll(value);
                        }
                        // Hands the refilled list back to the adapter so the whole list redraws
                        // from the first page.
                        mAdapter.setNewData(membersStores);
                    }
                }
            }
        });
    }

    /**
     * 加载更多数据
     */
    private void loadMoreData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.createServerValue25016(user, page, pageSize));
        String httpUrl = ApiURLConfig.memberUrl();
        okGoRequestUtil.post(httpUrl, value, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    // Marks the load-more as failed; page is not advanced, so another attempt asks
                    // for the same page.
                    mAdapter.loadMoreFail();
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> resultMap = response.get();
                    if (resultMap.containsKey("25016")) {
                        ArrayList<MembersStore> value = (ArrayList<MembersStore>) resultMap.get("25016");
                        page++;
                        if (!ArrayUtil.isEmpty(value) && value.size() > 0) {
                            membersStores.addAll(value);
                        }
                        // A full page of 10 rows means more may exist, so load-more stays enabled.
                        // Fewer rows, an empty page or a null page ends it; for example, 10 rows
                        // call loadMoreComplete and 7 rows call loadMoreEnd.
                        if (!ArrayUtil.isEmpty(value) && value.size() == 10) {
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                        // A full notify is used because rows were appended to the shared list in
                        // place.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * 点击领取优惠券
     */
    private void setReceive(String couponId) {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.createServerValue31003(user, couponId));
        String httpUrl = ApiURLConfig.memberUrl();
        okGoRequestUtil.post(httpUrl, value, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                //关闭下拉刷新状态
                mListView.onRefreshComplete();
                if (response.hasError()) {
                    // A failed claim reloads from page 1, so the list shows the server's state
                    // again.
                    page = 1;
                    refreshLoadData();
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> resultMap = response.get();
                    if (resultMap.containsKey("31003")) {
                        Boolean value = (Boolean) resultMap.get("31003");
                        // Only a Boolean true under 31003 counts as success; null or false take
                        // the reload path below.
                        if (value != null && value) {
                            if (membersStores.size() > 0) {
                                for (int i = 0; i < membersStores.size(); i++) {
                                    // Every row whose couponId matches is updated, not only the
                                    // first, and the adapter is notified for each match.
                                    if (membersStores.get(i).getCouponId().equals(couponId)) {
                                        membersStores.get(i).setIsReceive("1");
                                        mAdapter.notifyDataSetChanged();
                                    }
                                }
                            }

                            // A claim changes the allowance the header shows, so the header is
                            // fetched again.
                            loadHeader();
                        } else {
                            page = 1;
                            refreshLoadData();
                            PPToast.show(response.getErrorMessage());
                        }
                    }

                }
            }
        });
    }

}
