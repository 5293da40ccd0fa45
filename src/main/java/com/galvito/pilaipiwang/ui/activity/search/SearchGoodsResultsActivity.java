/*
 * Shows the goods that match a search text passed in the launching intent, as a paged list with
 * pull-to-refresh and load-more. firstLoadData fetches page 1 on creation and on each refresh, and
 * replaces the adapter's data. The load-more listener raises page, and then loadMoreNew fetches
 * that page and appends it. Both loaders read the result list under the "6541" key of the response
 * map, and a page with fewer than 10 items ends load-more. Tapping an item opens
 * SearchOrderSellerActivity with that item's goods id, the search text and the hint.
 */
package com.galvito.pilaipiwang.ui.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.SearchGoodsResultsBean;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.presenter.user.LoginPresenter;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.search.SearchGoodsResultsAdapter;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchGoodsResultsActivity extends BaseActivity {

    public static String PARAM_SEARCH_TEXT = "searchText";
    private static String PARAM_SEARCH_HINT = "search_hint";
    private String searchText = "";
    /**
     * A 1-based page number shared by both loaders. It is reset to 1 for a first load, raised by
     * the load-more listener, and lowered again when that load fails.
     */
    private int page = 1;
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    /**
     * Backing list handed to the adapter. Later loads change the rows through the adapter's
     * setNewData and addData.
     */
    private ArrayList<SearchGoodsResultsBean> goodsResultsBeans = new ArrayList<>();
    private SearchGoodsResultsAdapter mAdapter;
    private PUIMultiStatesLayout mMultiStatusLayout;
    private SearchBarView mSearchBarView ;
    private ExPullRecycleView mRecycleView ;
    private LoadingLayout mLoadingLayout;
    private String mHint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getImmersionBar();
        setContentView(R.layout.activity_search_goods_results);

        // Either extra may be absent, which leaves the field null.
        searchText = getIntent().getStringExtra(PARAM_SEARCH_TEXT);
        mHint = getIntent().getStringExtra(PARAM_SEARCH_HINT);

        initView();
        firstLoadData();
    }

    private void initView() {

        mMultiStatusLayout = findViewById(R.id.multistatus_layout);
        // Stays in the loading state until the first response arrives. That callback switches to
        // content whether or not the request failed.
        mMultiStatusLayout.showLoadingLayout();

        findViewById(R.id.tv_topbar_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSearchBarView =  findViewById(R.id.search_bar);
        // A tap on the search field finishes this screen instead of editing the text here.
        mSearchBarView.  mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRecycleView = findViewById(R.id.content_layout);
        mAdapter = new SearchGoodsResultsAdapter(goodsResultsBeans);
        mAdapter.setEnableLoadMore(true);
        mRecycleView.getRefreshableView().setAdapter(mAdapter);
        mRecycleView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));

        mLoadingLayout = findViewById(R.id.loading_layout);
        // Empty-state view for mLoadingLayout. The year views are hidden, so only the image and
        // the message remain.
        View view = getLayoutInflater().inflate(R.layout.empty_search_order,null);
        ImageView search_im= view.findViewById(R.id.iv_search_order_im);
        TextView answer= view.findViewById(R.id.tv_current_search_content);
        TextView result_btn= view.findViewById(R.id.item_search_order_year);
        TextView tv_current_search_year= view.findViewById(R.id.tv_current_search_year);

        search_im.getLayoutParams();
        result_btn.setVisibility(View.GONE);
        tv_current_search_year.setVisibility(View.GONE);
        answer.setText("暂无订单");
        mLoadingLayout.setEmptyView(view);
        mLoadingLayout.showLoading();
        if (!TextUtils.isEmpty(searchText)) {
            // Shows the hint and the search text separated by a full-width colon; for example,
            // hint "Goods" and text "lamp" give "Goods：lamp". This is skipped when there is no
            // search text.
            mSearchBarView.setHint(String.format("%s：%s",mHint,searchText));
        }
        DeviceUtil.hideKeyboard(SearchGoodsResultsActivity.this, mSearchBarView.mEditText);
        mRecycleView.setOnRefreshListener(refreshView -> {
            page = 1;
            firstLoadData();
        });

        // page is raised before the call, so loadMoreNew requests the next page.
        mAdapter.setOnLoadMoreListener(() -> {
            page ++;
            loadMoreNew();

        },mRecycleView.getRefreshableView());

        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            // position indexes the adapter's current data, which holds all loaded pages in order.
            SearchGoodsResultsBean searchGoodsResultsBean = mAdapter.getData().get(position);
            startActivity(new Intent(SearchOrderSellerActivity.getGoodsIdt(this,searchGoodsResultsBean.getGoodsId(),searchText,mHint)));
        });
    }

    private void firstLoadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            startActivity(LoginPresenter.getLoginIntent(this, false));
        }
        // Drops any earlier load-more progress, so this always asks for page 1.
        page = 1;
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(UserServerApi.createRequest6541(user,searchText,page));
        okGoRequestUtil.get(ApiURLConfig.goodsUrl(),mapServerValue,(ApiListener<HashMap<String, Object>>) response -> {
            // Both the multi-state layout and the pull-to-refresh indicator are cleared on every
            // response, so neither keeps spinning after an error.
            mMultiStatusLayout.showContentLayout();
            mRecycleView.onRefreshComplete();
            if (response.hasError()) {

                // On error, the footer is set to its ended state and the rows already shown are
                // kept.
                mAdapter.loadMoreEnd();
                PPToast.show(response.getErrorMessage());
            } else {
                HashMap<String, Object> result = response.get();
                // Old rows are cleared first. If the response lacks the "6541" key, they stay
                // cleared and mLoadingLayout keeps its previous state.
                mAdapter.getData().clear();
                if (result.containsKey("6541")) {
                    ArrayList<SearchGoodsResultsBean> searchGoodsResultsBeans = (ArrayList<SearchGoodsResultsBean>) result.get("6541");
                    if (!ArrayUtil.isEmpty(searchGoodsResultsBeans)) {
                        mAdapter.setNewData(searchGoodsResultsBeans);
                        // A page shorter than 10 is taken as the last one. For example, 7 items
                        // end load-more, while exactly 10 leave it open for page 2.
                        if (searchGoodsResultsBeans.size() < 10) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                    }else{
                        // An empty list is still passed to setNewData, so the rows are replaced
                        // and the check below shows the empty view.
                        mAdapter.setNewData(searchGoodsResultsBeans);
                    }
                    mAdapter.notifyDataSetChanged();
                    // Chooses between the list and the empty-state view built in initView.
                    if (mAdapter.getData().size() > 0) {
                        mLoadingLayout.showContent();
                    } else {
                        mLoadingLayout.showEmptyView();
                    }
                }
            }
        });
    }

    /**
     * Fetches the page already set by the load-more listener and appends it after the rows from
     * earlier pages.
     */
    private void loadMoreNew() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            startActivity(LoginPresenter.getLoginIntent(this, false));
        }
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(UserServerApi.createRequest6541(user,searchText,page));

        okGoRequestUtil.get(ApiURLConfig.goodsUrl(),mapServerValue,new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // On error the page goes back and load-more fails, so a tap on the footer asks
                // for the same page again.
                if (response.hasError()) {
                    page--;
                    mAdapter.loadMoreFail();
                    PPToast.show(response.getErrorMessage());
                } else {
                    HashMap<String, Object> result = response.get();
                    if (result.containsKey("6541")) {
                        ArrayList<SearchGoodsResultsBean> searchGoodsResultsBeans = (ArrayList<SearchGoodsResultsBean>) result.get("6541");
                        if (!ArrayUtil.isEmpty(searchGoodsResultsBeans)) {
                            // Appends after the existing rows, unlike the replace done in
                            // firstLoadData.
                            mAdapter.addData(searchGoodsResultsBeans);
                            if (searchGoodsResultsBeans.size() < 10) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }

                        } else {
                            // An empty page means there are no more results, so load-more ends.
                            mAdapter.loadMoreEnd();
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
