/*
 * Lists stores in a discount activity, filtered by the activity type from the fragment arguments,
 * in a pull-to-refresh RecyclerView with adapter-driven load-more. Each request wraps a
 * command-25026 ServerValue from createParam25026 in a MapServerValue and posts it, and the reply
 * map is read under the key "25026". loadData replaces mData from page 1 and loadMoreData appends
 * the page in mCurrentPage; the adapter holds that same list. The first load waits until the view
 * exists and the fragment is visible, and tapping a row opens the detail screen for that store.
 */
package com.galvito.pilaipiwang.ui.fragment.discount;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.discounts.FullReduceStore;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.activity.discount.FullReduceDetailActivity;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.divideritem.HorizontalDivider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DiscountListFragment extends BaseFragment {

    private PUIMultiStatesLayout mMultiStatusLayout;

    private ExPullRecycleView mRecycleView;

    private DiscountAdapter mAdapter;

    private ArrayList<FullReduceStore> mData = new ArrayList<>();

    /**
     * Next page to ask for: 1 on reload, 2 after a non-empty first page, then one higher after
     * each non-empty extra page.
     */
    private int mCurrentPage;

    /**
     * One request helper serves every request; onDestroy cancels through it.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();

    /**
     * isCreateView and isVisibleToUser together gate the first load, since either lifecycle call
     * may arrive first.
     */
    private boolean isCreateView;

    private boolean isVisibleToUser;

    public static final String PARAM_ACTIVITY_TYPE = "activity_type";

    private int activityType;

    /**
     * The activity type is stored in the arguments and read back in onCreateView, with 0 when
     * absent.
     */
    public static Fragment newInstance(int activityType) {
        DiscountListFragment fragment = new DiscountListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_ACTIVITY_TYPE, activityType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_list, null);
        mMultiStatusLayout = view.findViewById(R.id.multistatus_layout);
        mRecycleView = view.findViewById(R.id.ex_pull_recycle_view);
        activityType = getArguments().getInt(PARAM_ACTIVITY_TYPE, 0);
        mRecycleView.getRefreshableView().setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the same mData instance, so in-place changes by the load methods are
        // what it renders.
        mAdapter = new DiscountAdapter(mData);
        // Set before firstLoadData below, so a visibility hint that came earlier now triggers the
        // load.
        isCreateView = true;
        mRecycleView.getRefreshableView().setAdapter(mAdapter);
        mRecycleView.getRefreshableView().addItemDecoration(new HorizontalDivider(getContext(), 10));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FullReduceStore store = mData.get(position);
                startActivity(FullReduceDetailActivity.getIntent(getActivity(),store));
            }
        });
        // The loading layout stays until the first reply, which switches to content whether or not
        // it failed.
        mMultiStatusLayout.showLoadingLayout();
        firstLoadData();

        mRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData();
            }
        });
        // The adapter calls onLoadMoreRequested when scrolling reaches the end of the recycler
        // view.
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, mRecycleView.getRefreshableView());

        return view;

    }

    /**
     * Runs loadData whenever both flags are true; called from onCreateView and from each
     * setUserVisibleHint, so each time the fragment becomes visible again it reloads from page 1.
     */
    private void firstLoadData() {
        if (isCreateView && isVisibleToUser)
            loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        firstLoadData();
    }

    /**
     * Request params: command, the type used to parse the reply as a FullReduceStore list, the
     * user's id and token, the activity type, the page and a page size of 10.
     */
    private ServerValue createParam25026(User user, int page) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("25026");
        serverValue.setDataType(new TypeToken<ArrayList<FullReduceStore>>() {
        }.getType());
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("in_activity", activityType);
        serverValue.addParam("page", page);
        serverValue.addParam("page_size", 10);
        return serverValue;
    }

    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        // With no signed-in user the host activity is closed and a message shown, and no request
        // is sent.
        if (user == null) {
            getActivity().finish();
            PPToast.show("您需要重新登录");
            return;
        }

        MapServerValue mapServerValue = new MapServerValue();
        mCurrentPage = 1;
        mapServerValue.addValue(createParam25026(user, 1));
        requestUtil.post(ApiURLConfig.goodsUrl(), mapServerValue,
                new ApiListener<HashMap<String, Object>>() {
                    @Override
                    public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                        // Indicator and layout are updated on every reply, error or not.
                        mRecycleView.onRefreshComplete();
                        mMultiStatusLayout.showContentLayout();
                        if (!response.hasError()) {
                            // On success the old rows are dropped first; stores in the reply are
                            // then added and the next page becomes 2.
                            mData.clear();
                            HashMap<String, Object> val = response.get();
                            if (val != null) {
                                ArrayList<FullReduceStore> result25026 = (ArrayList<FullReduceStore>) val.get("25026");
                                if (!ArrayUtil.isEmpty(result25026)) {
                                    mData.addAll(result25026);
                                    mCurrentPage = 2;
                                }
                                // setNewData is handed the same mData list the adapter already
                                // holds.
                                mAdapter.setNewData(mData);
                            }
                        }

                    }
                });
    }

    private void loadMoreData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            getActivity().finish();
            PPToast.show("您需要重新登录");
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(createParam25026(user, mCurrentPage));
        requestUtil.post(ApiURLConfig.goodsUrl(), mapServerValue,
                new ApiListener<HashMap<String, Object>>() {
                    @Override
                    public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                        if (!response.hasError()) {
                            HashMap<String, Object> val = response.get();
                            if (val != null) {
                                ArrayList<FullReduceStore> result25026 = (ArrayList<FullReduceStore>) val.get("25026");
                                // A non-empty page is appended and the counter moves on, so after
                                // pages 1 and 2 succeed it is 3; loadMoreComplete lets the adapter
                                // ask again, while an empty page calls loadMoreEnd to stop asking.
                                if (!ArrayUtil.isEmpty(result25026)) {
                                    mData.addAll(result25026);
                                    mCurrentPage++;
                                    mAdapter.loadMoreComplete();
                                } else {
                                    mAdapter.loadMoreEnd();
                                }
                                mAdapter.notifyDataSetChanged();
                            } else {
                                // A missing map or an error reply marks load-more failed and
                                // leaves mCurrentPage as it was, so a retry asks for the same
                                // page.
                                mAdapter.loadMoreFail();
                            }
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Requests sent through the shared helper are cancelled once the fragment is destroyed.
        if (requestUtil != null)
            requestUtil.cancel();
    }


    /**
     * Binds each FullReduceStore to an item_discount_full row: round logo, store name, and start
     * and end times.
     */
    private class DiscountAdapter extends BaseQuickAdapter<FullReduceStore, BaseViewHolder> {

        public DiscountAdapter(List<FullReduceStore> data) {
            super(R.layout.item_discount_full, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, FullReduceStore item) {
            SimpleDraweeView storePortrait = helper.getView(R.id.sdv_store_portrait);
            // Rounding params are built on each bind; setRoundAsCircle draws the logo as a circle.
            RoundingParams parms = RoundingParams.fromCornersRadius(24);
            parms.setRoundAsCircle(true);
            storePortrait.getHierarchy().setRoundingParams(parms);
            storePortrait.setImageURI(Uri.parse(item.getStoreLogo()));
            helper.setText(R.id.tv_store_name, item.getStoreName());
            // Times are shown as the model returns them, each after a label prefix.
            helper.setText(R.id.tv_full_reduce_start_time, String.format("开始时间：%s", item.getStartTime()));
            helper.setText(R.id.tv_full_reduce_end_time, String.format("结束时间：%s", item.getEndTime()));
        }
    }

}
