/*
 * Shows recommended goods in a pull-to-refresh RecyclerView, filled either from the server page by
 * page when a store id extra is present, or from a goods list passed in the intent. In server
 * mode, pull-to-refresh calls loadData, which restarts at page 1 and replaces mData, and reaching
 * the list end calls loadMoreData, which appends the next page. Both go through handlerData, which
 * decides from the page size whether more pages remain. In local mode the adapter is put in mode 1
 * and paging and pull are turned off, so tapping the buyer view returns that goods item to the
 * caller. mData is the adapter's backing list, so click positions index it directly.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.goods.IMPushGoodsAdapter;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.ButtonClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendListActivity extends BaseActivity {
    // 返回数据的键
    public static final String RESULT_DATA = "result_data";
    private static final String EXTRA_CLICKID = "click_id";
    private static final String EXTRA_STORE_ID = "store_id";
    private static final String EXTRA_LOCAL_GOODS = "local_goods";

    private ExPullRecycleView mPullRecycleView;
    private ArrayList<Goods> mData = new ArrayList<>();
    private IMPushGoodsAdapter mAdapter;
    private OkGoRequestUtil requestUtil;

    private int mCurrentPage = 1;
    private String imRecommendSign;
    private String storeId;
    //  本地数据
    private List<Goods> mLocalGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_push_recommend_list);
        Topbar.createTopbar(this, "推荐商品");

        imRecommendSign = getIntent().getStringExtra(EXTRA_CLICKID);
        storeId = getIntent().getStringExtra(EXTRA_STORE_ID);
        // The result is null when the intent was built by the store-id getIntent, and the check in
        // the branch below relies on that.
        mLocalGoods = (ArrayList<Goods>) getIntent().getSerializableExtra(EXTRA_LOCAL_GOODS);

        mPullRecycleView = findViewById(R.id.im_push_goods_list);
        mPullRecycleView.getRefreshableView().setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new IMPushGoodsAdapter(mData);
        mPullRecycleView.getRefreshableView().setAdapter(mAdapter);
        requestUtil = new OkGoRequestUtil();

        mAdapter.setEnableLoadMore(true);

        mPullRecycleView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                loadData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, mPullRecycleView.getRefreshableView());

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (ButtonClickUtils.isFastDoubleClick()) {
                    // The position indexes mData because the same list was handed to the adapter
                    // and is refreshed through setNewData and notifyDataSetChanged.
                    Goods data = mData.get(position);
                    ARouter.getInstance().build("/goods/detail").withString("goodsId", data.getGoodsdId()).navigation();
                }
            }
        });

        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Goods goods = mData.get(position);
            int id = view.getId();
            if (id == R.id.sdv_goods_buyer) {
                // Mode 1 is set only in the local-goods branch of onCreate, so only a list opened
                // with local goods returns its choice to the caller; server lists open the detail
                // page instead.
                if (mAdapter.getMode() == 1) {
                    ArrayList<Goods> goodses = new ArrayList<>();
                    goodses.add(goods);
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(RESULT_DATA, goodses);
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ARouter.getInstance().build("/goods/detail").withString("goodsId", goods.getGoodsdId()).navigation();
                }
            }
        });

        // The store id takes precedence over local goods. If neither extra is present, nothing is
        // loaded and the list stays empty until a pull-to-refresh calls loadData.
        if (storeId != null) {
            loadData();
        } else if (mLocalGoods != null) {
            mData.clear();
            mData.addAll(mLocalGoods);
            mAdapter.setMode(1);
            mAdapter.setNewData(mData);
            mAdapter.setEnableLoadMore(false);
            mPullRecycleView.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests still pending from loadData or loadMoreData when the activity goes
        // away.
        if (requestUtil != null) {
            requestUtil.cancel();
        }
    }

    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;
        // A refresh always restarts at the first page, whatever page loading had reached before.
        mCurrentPage = 1;

        MapServerValue msv = new MapServerValue();
        msv.setCache(true);
        msv.setCacheTime(60);
        msv.addValue(GoodsServerApi.createRequest99999(user, imRecommendSign, storeId, mCurrentPage));
        requestUtil.get(ApiURLConfig.goodsUrl(), msv, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // The refresh indicator is stopped whether or not the request failed.
                mPullRecycleView.onRefreshComplete();
                if (!response.hasError()) {
                    // The old list is cleared only after a successful response, so a failed
                    // refresh leaves the current items on screen.
                    mData.clear();
                    handlerData(response);
                    // The first page is now loaded, so the next loadMoreData asks for page 2.
                    mCurrentPage = 2;
                }
            }
        });
    }

    private void handlerData(ApiResponse<HashMap<String, Object>> response) {
        HashMap<String, Object> resultMap = response.get();
        // The goods list comes back under the same key as the request builder's name, and it may
        // be missing or empty.
        ArrayList<Goods> goodses = (ArrayList<Goods>) resultMap.get("99999");

        if (!ArrayUtil.isEmpty(goodses)) {
            mData.addAll(goodses);

            // A full page is 10 items. For example, 10 items means more may follow, so loading
            // stays enabled, while 7 items means the end was reached. When the total is an exact
            // multiple of 10, one more request returns empty and ends paging at the else branch
            // below.
            if (goodses.size() == 10) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        } else {
            // A missing or empty page ends paging just as a short page does.
            mAdapter.loadMoreEnd();
        }
        mAdapter.notifyDataSetChanged();
    }

    private void loadMoreData() {
        User user = AccountManager.getInstance().getUser();
        if (user == null) return;

        MapServerValue msv = new MapServerValue();
        msv.setCache(true);
        msv.setCacheTime(60);
        // This request uses the current mCurrentPage, which is 2 right after a refresh.
        msv.addValue(GoodsServerApi.createRequest99999(user, imRecommendSign, storeId, mCurrentPage));
        requestUtil.get(ApiURLConfig.goodsUrl(), msv, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                mPullRecycleView.onRefreshComplete();
                if (!response.hasError()) {
                    // The page counter moves forward only on success. A failed load-more therefore
                    // asks for the same page again next time, and after page 2 succeeds the
                    // counter is 3.
                    mCurrentPage++;
                    handlerData(response);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Builds the server-mode intent. The store id it carries makes onCreate call loadData.
     */
    public static Intent getIntent(Context context, String clickId, String storeId) {
        Intent intent = new Intent(context, RecommendListActivity.class);
        intent.putExtra(EXTRA_CLICKID, clickId); // 商品点击推荐标记
        intent.putExtra(EXTRA_STORE_ID, storeId);
        return intent;
    }

    /**
     * 将商品列表作为数据源
     *
     * @param context
     * @param clickId
     * @param localGoods
     */
    public static Intent getIntent(Context context, String clickId, ArrayList<Goods> localGoods) {
        // Carries no store id, so onCreate takes the local-goods branch and the list works as a
        // picker.
        Intent intent = new Intent(context, RecommendListActivity.class);
        intent.putExtra(EXTRA_CLICKID, clickId); // 商品点击推荐标记
        intent.putExtra(EXTRA_LOCAL_GOODS, localGoods);
        return intent;
    }
}
