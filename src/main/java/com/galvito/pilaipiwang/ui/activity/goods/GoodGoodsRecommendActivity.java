/*
 * Shows a three-column grid of recommended goods fetched for a request code (cmd) taken from the
 * launching intent, and reports which goods scroll into view. onCreate wires the pull-to-refresh
 * wrapper, grid, adapter and scroll listener, then calls loadData. Pull-down reloads through
 * loadData and the adapter's load-more footer calls loadMoreData; both fill the shared mData list
 * that the adapter displays. Exposure reporting runs in onUpdateGoodsAnalysis on resume, when
 * scrolling settles and after each refresh, and uses mLastVisibileItemCache to skip positions
 * reported in the previous pass. Clicks open the goods detail route and, like exposures, are
 * tracked only for two cmd values.
 */
package com.galvito.pilaipiwang.ui.activity.goods;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.net.AnalysisApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.galvito.pilaipiwang.ui.view.myrecycleview.OnRefreshListener;
import com.galvito.pilaipiwang.util.AdHelper;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.divideritem.Y_Divider;
import com.sydato.ppbase.utils.divideritem.Y_DividerBuilder;
import com.sydato.ppbase.utils.divideritem.Y_DividerItemDecoration;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 好货推荐
 */
public class GoodGoodsRecommendActivity extends BaseActivity {

    /**
     * Number of goods asked for per request; a response holding exactly this many keeps load-more
     * enabled, and any other count ends it.
     */
    private static final int PAGE_SIZE = 12;

    private static final String PARAM_CMD = "cmd";
    /**
     * Request code sent to the server, the key under which the response map holds the goods list,
     * and the selector for which tracking calls run.
     */
    private String cmd;

    private Topbar mTopbar;
    private ExPullRecycleView mPullToRefreshRecycleView;
    private RecyclerView mGridView;
    private RecommendGoodsAdapter mAdapter;
    private ArrayList<Goods> mData = new ArrayList<>();
    /**
     * Display size in pixels, read once in onCreate and used by the adapter to size each cell's
     * image.
     */
    private Point point;
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();

    //曝光统计
    private GridLayoutManager mGridLayoutManager;
    /**
     * First and last visible positions from the previous exposure pass, inclusive; {-1, -1} means
     * nothing is cached, so no position is skipped.
     */
    private int[] mLastVisibileItemCache = {-1, -1};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_goods_recommend);

        mTopbar = (Topbar) findViewById(com.sydato.app.biz.store.R.id.topbar);
        mTopbar.setBackgroundResource(R.drawable.bg_white_topbar);
        mTopbar.setCenterContent("好货推荐");

        cmd = getIntent().getStringExtra(PARAM_CMD);
        // A missing or empty extra falls back to the default code, so cmd is non-null for the
        // later cmd.equals calls.
        if (TextUtils.isEmpty(cmd)) {
            cmd = "1992";
        }

        // Must run before the adapter binds any row, since convert divides point.x into the cell
        // width.
        point = DeviceUtil.getDisplaySize(GoodGoodsRecommendActivity.this);
        mPullToRefreshRecycleView = (ExPullRecycleView) findViewById(R.id.refresh_recycle_view);
        mGridView = (RecyclerView) mPullToRefreshRecycleView.getRefreshableView();

        // The decoration pads cells by column and the layout manager uses three spans, matching
        // both the itemPosition % 3 logic in DividerItemDecoration and the division by 3 in the
        // adapter's width calculation.
        mGridView.addItemDecoration(new DividerItemDecoration(this));
        mGridLayoutManager = new GridLayoutManager(this, 3);
        mGridView.setLayoutManager(mGridLayoutManager);

        mAdapter = new RecommendGoodsAdapter(mData);
        mAdapter.setEnableLoadMore(true);
        mGridView.setAdapter(mAdapter);

        mGridView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is checked only once scrolling stops, not on every scroll frame, so
                // each settled viewport is examined once.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onUpdateGoodsAnalysis();
                }
            }
        });

        initListener();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start; before data arrives the adapter's list is empty, so the loop
        // adds nothing and no request is sent.
        onUpdateGoodsAnalysis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the cache means that after returning to this screen every visible position is
        // checked again instead of being skipped as already seen.
        mLastVisibileItemCache[0] = -1;
        mLastVisibileItemCache[1] = -1;
    }

    /**
     * Builds the launch intent; passing null or an empty cmd makes onCreate use its default code.
     */
    public static Intent getIntent(Context context, String cmd) {
        Intent intent = new Intent(context, GoodGoodsRecommendActivity.class);
        intent.putExtra(PARAM_CMD, cmd);
        return intent;
    }

    private void initListener() {
        mPullToRefreshRecycleView.setListener(new OnRefreshListener() {
            @Override
            public void onPullDown() {
                loadData();
            }

            @Override
            public void onUpAuto() {

            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMoreData();
            }
        }, mGridView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Goods goods = mData.get(position);
                ARouter.getInstance()
                        .build("/goods/detail")
                        .withString("goodsId", goods.getGoodsdId())
                        .navigation();

                // Click tracking is sent only for codes 1991 and 1990; the default code and any
                // other value navigate without a click event.
                if (cmd.equals("1991")) {
                    //购物车-好货推荐
                    SensorsDataUtil.trackShoppingCartRecClk(goods.getStoreId(), goods.getStoreName(), goods.getGoodsdId(), goods.getDescription());
                } else if (cmd.equals("1990")) {
                    //我的-买家中心-好货
                    SensorsDataUtil.trackBuyerCenterRecClk(goods.getStoreId(), goods.getStoreName(), goods.getGoodsdId(), goods.getDescription());
                }
            }
        });
    }

    /**
     * Builds the single parameter set used by both refresh and load-more, declaring
     * ArrayList<Goods> as the expected type for cmd's data, which is the type the callbacks cast
     * map.get(cmd) to.
     */
    private ServerValue createParam1992() {
        ServerValue serverValue = new ServerValue();

        serverValue.setCmd(cmd);
        serverValue.setDataType(new TypeToken<ArrayList<Goods>>() {
        }.getType());

        // Signed-out users still get a request, just without token and user_id.
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            serverValue.addParam("token", user.getToken());
            serverValue.addParam("user_id", user.getUserId());
        }

        serverValue.addParam("pagesize", PAGE_SIZE);
        return serverValue;
    }

    //下拉刷新
    private void loadData() {
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(createParam1992());

        requestUtil.get(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // The list is emptied before the error check, so after a failed refresh the grid
                // shows no rows alongside the toast.
                mData.clear();
                mPullToRefreshRecycleView.onRefreshComplete();

                if (response.hasError()) {
                    PPToast.show(response.getErrorMsg());
                } else {
                    HashMap<String, Object> map = response.get();
                    ArrayList<Goods> data = (ArrayList<Goods>) map.get(cmd);
                    if (data != null && data.size() > 0) {
                        mData.addAll(data);
                    }
                    // A full page of 12 means more may exist, so the footer stays ready; fewer,
                    // for example 7, or a missing list puts the adapter in its load-more-end
                    // state.
                    if (data != null && (data.size() == PAGE_SIZE)) {
                        mAdapter.loadMoreComplete();
                    } else {
                        mAdapter.loadMoreEnd();
                    }
                }
                mAdapter.notifyDataSetChanged();
                // Posting defers the exposure check to a later message on this thread's looper,
                // after the RecyclerView has laid out the new rows; called directly, the layout
                // manager could still report the old visible range.
                new Handler().post(() -> onUpdateGoodsAnalysis());
            }
        });
    }

    //上拉加载更多
    private void loadMoreData() {
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(createParam1992());

        requestUtil.get(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                // On error the rows stay as they are and the footer offers a retry.
                if (!response.hasError()) {
                    HashMap<String, Object> map = response.get();
                    // A null map here appends nothing and leaves the footer state untouched, but
                    // the adapter is still refreshed.
                    if (map != null) {
                        ArrayList<Goods> data = (ArrayList<Goods>) map.get(cmd);
                        if (data != null && data.size() > 0) {
                            mData.addAll(data);
                        }
                        // Only this batch's size decides: 12 new rows keep load-more going even
                        // though the total is now 24, while 5 new rows end it.
                        if (data != null && data.size() == PAGE_SIZE) {
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }

                    mAdapter.notifyDataSetChanged();
                } else {
                    mAdapter.loadMoreFail();
                }
            }

        });
    }

    /**
     * Binds each Goods to a cell, resizing the image view on every bind so three cells fill the
     * screen width.
     */
    private class RecommendGoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

        public RecommendGoodsAdapter(List<Goods> data) {
            super(R.layout.item_good_goods_recommend, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Goods item) {
            helper.setText(R.id.tv_goods_desc, item.getDescription());
            RoundedImageView roundedImageView = helper.getView(R.id.riv_goods_image);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) roundedImageView.getLayoutParams();

            // Example: a 1080 px wide screen at density 3 gives 25 dip = 75 px, so width = (1080 -
            // 75) / 3 = 335 px with integer division.
            int width = (point.x - DeviceUtil.dipToPx(mContext, 25)) / 3;
            // Height is width divided by 0.75, a 3:4 portrait box; 335 / 0.75 = 446.67, truncated
            // to 446 px.
            int height = (int) (width / 0.75);
            params.width = width;
            params.height = height;
            roundedImageView.setLayoutParams(params);
            ImageUtils.loadImageWithPicasso(mContext.getApplicationContext(), roundedImageView, item.getDefaultImage().getImageSpec450());

            helper.setText(R.id.tv_goods_price, item.getPackPrice());
            ImageView goodsPlayVideoIV = helper.getView(R.id.goods_play_video);
            // The play badge appears only when the goods has a non-empty video URL.
            goodsPlayVideoIV.setVisibility(TextUtils.isEmpty(item.getVideoUrl()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reports goods that became visible since the previous pass: positions inside the cached range
     * are skipped, each remaining goods is reported only if AdHelper says it needs exposure, and
     * its banner id is collected for one batched request.
     */
    private void onUpdateGoodsAnalysis() {
        if (mGridLayoutManager == null) return;
        int firstPos = mGridLayoutManager.findFirstVisibleItemPosition();
        int lastPos = mGridLayoutManager.findLastVisibleItemPosition();
        ArrayList<String> needExposeDataList = new ArrayList<>();
        List<Goods> datas = mAdapter.getData();
        // Starting at 0 and bounding by datas.size() handles a first position of -1 when nothing
        // is visible and last positions past the data, such as a footer row.
        for (int pos = Math.max(firstPos, 0); pos <= lastPos && pos < datas.size(); pos++) {
            // Example: cached range 0..5 and current range 3..8 skip positions 3, 4 and 5 and
            // examine only 6, 7 and 8.
            if (pos >= mLastVisibileItemCache[0] && pos <= mLastVisibileItemCache[1]) continue;
            Goods item = datas.get(pos);
            if (AdHelper.getInstance().isNeedExposeGoods(item.getGoodsdId())) {
                needExposeDataList.add(item.getDirectionalBannerId());

                if (cmd.equals("1991")) {
                    //购物车-好货推荐
                    SensorsDataUtil.trackShoppingCartRecExp(item.getStoreId(), item.getStoreName(), item.getGoodsdId(), item.getDescription());
                } else if (cmd.equals("1990")) {
                    //我的-买家中心-好货
                    SensorsDataUtil.trackBuyerCenterRecExp(item.getStoreId(), item.getStoreName(), item.getGoodsdId(), item.getDescription());
                }
            }
        }

        updateGoodsAnalysis(needExposeDataList);
        // The cache is updated even when nothing was sent, so the next pass compares against this
        // viewport.
        mLastVisibileItemCache[0] = firstPos;
        mLastVisibileItemCache[1] = lastPos;
    }

    private void updateGoodsAnalysis(ArrayList<String> needExposeDataList) {
        // Returns without a network call when no goods qualified.
        if (needExposeDataList == null || needExposeDataList.size() == 0) return;

        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(AnalysisApi.createCmd1982(needExposeDataList));

        // The response is ignored; success or failure of the report does not change the screen.
        requestUtil.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, new PPApi() {
            @Override
            public void onResponse(ResponseData responseData) {

            }
        });
    }

    /**
     * Gives every cell a top line of 8 and per-column side lines of 8 on outer edges and 4 on
     * inner sides, so two neighbouring cells leave 4 + 4 = 8 between them, matching the outer
     * margins.
     */
    private static class DividerItemDecoration extends Y_DividerItemDecoration {

        private Context mContext;

        public DividerItemDecoration(Context context) {
            super(context);
            this.mContext = context;
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            Y_Divider divider = null;
            int color = mContext.getResources().getColor(R.color.white);
            // itemPosition % 3 equals the column only while the grid has three spans and each
            // goods takes one; changing the span count needs a matching change here.
            switch (itemPosition % 3) {
                case 0:
                    divider = new Y_DividerBuilder()
                            .setTopSideLine(true, color, 8, 0, 0)
                            .setLeftSideLine(true, color, 8, 0, 0)
                            .setRightSideLine(true, color, 4, 0, 0)
                            .create();
                    break;
                case 1:
                    divider = new Y_DividerBuilder()
                            .setTopSideLine(true, color, 8, 0, 0)
                            .setLeftSideLine(true, color, 4, 0, 0)
                            .setRightSideLine(true, color, 4, 0, 0)
                            .create();
                    break;
                case 2:
                    divider = new Y_DividerBuilder()
                            .setTopSideLine(true, color, 8, 0, 0)
                            .setLeftSideLine(true, color, 4, 0, 0)
                            .setRightSideLine(true, color, 8, 0, 0)
                            .create();
                    break;
                default:
                    break;
            }
            return divider;
        }
    }
}
