/*
 * Shows one store's goods in a two-column grid that loads page by page, and appends full-width
 * rows of recommended goods when the store's own list is short or empty and the store has no
 * decoration URL. onLoadView builds the views once, lazyLoad runs the first loadData, and each
 * sort method sets loadDataType and reloads from page 1. The adapter's load-more callback goes to
 * loadMoreData or loadStoreRecommed, depending on isLoadRecommendData. mData is the single list
 * shared by the adapter, the span lookup and the divider decoration. Exposures of recommended
 * goods are reported on scroll idle, on resume and when the fragment becomes visible, skipping
 * positions already covered by the last reported visible range.
 */
package com.galvito.pilaipiwang.ui.fragment.store;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.WrapGoodsData;
import com.galvito.pilaipiwang.net.AnalysisApi;
import com.galvito.pilaipiwang.net.DecorationServerApi;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.ui.adapter.store.StoreDetailGoodsListAdapter;
import com.galvito.pilaipiwang.ui.fragment.main.LazyFragment;
import com.galvito.pilaipiwang.util.AdHelper;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.base.ui.view.loadview.LoadingLayout;
import com.sydato.ppbase.utils.PPSafeDialogUtils;
import com.sydato.ppbase.utils.divideritem.Y_Divider;
import com.sydato.ppbase.utils.divideritem.Y_DividerBuilder;
import com.sydato.ppbase.utils.divideritem.Y_DividerItemDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreDetailGoodsFragment extends LazyFragment implements View.OnClickListener {

    /**
     * Despite its text, this key holds the whole serialized Store object written by newFragment,
     * not just an id.
     */
    private final static String PARAM_STORE = "store_id";
    private final static String PARAM_MODULE_SOURCE = "module_source";
    /**
     * A store-goods page with fewer than 10 items is treated as the last page of store goods.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * A recommendation response of exactly 12 items keeps load-more open; any other count ends it.
     */
    private static final int RECOMMEND_GOODS_PAGE_SIZE = 12;
    private StoreDetailGoodsListAdapter mAdapter;
    private ArrayList<WrapGoodsData> mData = new ArrayList<>();
    private String storeId;
    private ExProgressDialog mDialog;
    private int mCurrentPage;
    private RecyclerView mRecycleView;
    private GridLayoutManager mGridLayoutManager;
    private Store mStore;
    private GoodsServerApi mGoodsServerApi;
    private View mView;
    /**
     * Records whether the first recommendation group (item type 1) has been added yet. It is reset
     * on every successful loadData and on click, so a fresh list starts again with a type 1 row.
     */
    private boolean isAddFirstGoodsData;
    /**
     * Generation counter bumped by every loadData; loadMoreData captures it and drops responses
     * that arrive after a newer reload started.
     */
    private int mLoadDataSeq;
    private LoadingLayout loadingLayout;
    private boolean isShowEmpytView; //店铺首页商品和店铺推荐商品都为空，显示空状态
    private boolean isLoadRecommendData; //是否要加载推荐数据
    private int moduleSource;
    /**
     * Carries the goods-list requests and is cancelled in onDestroy; exposure reports go through
     * mOkGoRequestUtil instead.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    /**
     * The values "price", "price_down" and "video" are also set, by loadPriceData and
     * loadDataByVideo.
     */
    private String loadDataType = "datetime";  //datetime->创建时间，last_update->最近更新，sales->销量，price->最低价格

    public static Fragment newFragment(Store store, int moduleSource) {
        StoreDetailGoodsFragment fragment = new StoreDetailGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARAM_STORE, store);
        bundle.putInt(PARAM_MODULE_SOURCE, moduleSource);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 若要实现lazy加载，不能在onCreateView方法上写findveiwByid之类的代码
     *
     * @param inflater
     * @return
     */
    @Override
    protected View onLoadView(LayoutInflater inflater) {
        // Views are built only once; later calls return the same cached loadingLayout.
        if (mView == null) {
            // Needs the arguments set by newFragment; a null Store here would throw at getStoreId.
            mStore = (Store) getArguments().getSerializable(PARAM_STORE);
            storeId = mStore.getStoreId();
            moduleSource = getArguments().getInt(PARAM_MODULE_SOURCE);
            loadingLayout = new LoadingLayout(getActivity());
            mView = inflater.inflate(R.layout.fragment_store_detail_goods_list, null);
            // loadingLayout switches between the goods list and the empty view, and it is returned
            // as the fragment's root.
            loadingLayout.setContentView(mView);
            loadingLayout.setEmptyView(createEmptyView());
            mRecycleView = (RecyclerView) mView.findViewById(R.id.id_stickynavlayout_innerscrollview);
            mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
            mAdapter = new StoreDetailGoodsListAdapter(getActivity(), mData);
            mAdapter.setEnableLoadMore(true);
            mRecycleView.setAdapter(mAdapter);
            mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int spanCount = 1;
                    // A position equal to mData.size() is the adapter's load-more footer, which
                    // spans both columns. Type 0 items, single goods, take one column;
                    // recommendation rows (types 1 and 2) take both. With 3 goods, positions 0 to
                    // 2 get span 1 and the footer at 3 gets span 2.
                    if (mData.size() == position) {
                        spanCount = 2;
                    } else {
                        if (mData.get(position).getItemType() == 0) {
                            spanCount = 1;
                        } else {
                            spanCount = 2;
                        }
                    }
                    return spanCount;
                }
            });
            mRecycleView.setLayoutManager(mGridLayoutManager);
            mRecycleView.addItemDecoration(new DividerItemDecoration(getActivity()));

            mRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Exposures are counted only once scrolling stops, not on every scroll frame.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        onUpdateGoodsAnalysis();
                    }
                }
            });

            mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // The flag is set once store goods run out, so from then on each load-more
                    // request fetches recommendations.
                    if (isLoadRecommendData) {//加载店铺推荐
                        loadStoreRecommed();
                    } else {
                        loadMoreData();
                    }
                }
            }, mRecycleView);
            mDialog = new ExProgressDialog(getActivity());
            mDialog.setMessage("加载中...");

            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    // The adapter was given mData itself, so the click position indexes it
                    // directly; only single-goods rows (type 0) open the goods detail page.
                    WrapGoodsData wrapGoodsData = mData.get(position);
                    if (wrapGoodsData.getItemType() == 0) {
                        Goods goods = wrapGoodsData.getGoods();
                        switch (view.getId()) {
                            case R.id.rl_store_detail_good:
                                ARouter.getInstance()
                                        .build("/goods/detail")
                                        .withString("goodsId", goods.getGoodsdId())
                                        .navigation();
                                break;
                        }

                    }

                }
            });
            //getGoodsApi
            mGoodsServerApi = new GoodsServerApi(getActivity());
        }

        return loadingLayout;
    }


    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment reports nothing; its visible rows are not on screen.
        if (!isHidden()) {
            onUpdateGoodsAnalysis();
        }
    }

    /**
     * First and last visible positions at the last exposure report. The pair -1, -1 means nothing
     * is cached, so the whole visible range counts as newly exposed.
     */
    private int mLastVisibileItemCache[] = {-1, -1};

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // setUserVisibleHint can run before onLoadView, when the layout manager does not exist
            // yet.
            if (mGridLayoutManager != null) {
                onUpdateGoodsAnalysis();
            }
        } else {
            // Clearing the cache makes every visible item count as exposed again the next time the
            // fragment is shown.
            mLastVisibileItemCache[0] = -1;
            mLastVisibileItemCache[1] = -1;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same reset as on hide, so items still on screen are reported again after resume.
        mLastVisibileItemCache[0] = -1;
        mLastVisibileItemCache[1] = -1;
    }

    private View createEmptyView() {
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_empty_goods_2, null);
        linearLayout.setBackgroundResource(R.color.app_background_color);
        return linearLayout;
    }

    @Override
    protected void lazyLoad() {
        // Returning to the tab with goods already loaded does not refetch them.
        if (mData.size() > 0) {
            return;
        }
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestUtil != null) {
            requestUtil.cancel();
        }
    }

    public void loadTimeData() {
        loadDataType = "datetime";
        loadData();
    }

    public void loadUpdateData() {
        loadDataType = "last_update";
        loadData();
    }

    public String loadPriceData() {
        // Toggles the price direction: "price" becomes "price_down", "price_down" becomes "price",
        // and any other type becomes "price_down". For example, after "sales" the first call gives
        // "price_down" and the next gives "price". The new type is returned to the caller.
        switch (loadDataType) {
            case "price":
                loadDataType = "price_down";
                break;
            case "price_down":
                loadDataType = "price";
                break;
            default:
                loadDataType = "price_down";
                break;
        }
        loadData();

        return loadDataType;

    }

    public void loadDataBySales() {
        loadDataType = "sales";
        loadData();
    }

    public void loadDataByVideo() {
        loadDataType = "video";
        loadData();
    }

    /**
     * Starts a fresh list from page 1 and bumps mLoadDataSeq so any load-more still in flight is
     * ignored. On success, mData is replaced. An empty result shows the empty view for a decorated
     * store and switches to recommendations for any other. A short page also switches to
     * recommendations unless the store is decorated. mCurrentPage becomes 2 so the next
     * loadMoreData asks for the second page.
     */
    private void loadData() {
        isLoadRecommendData = false;
        mCurrentPage = 1;
        mLoadDataSeq++;
        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(
                GoodsServerApi.createRequest99996(
                        storeId,
                        loadDataType,
                        mCurrentPage));
        PPSafeDialogUtils.showDialogSafely(mDialog);
        requestUtil.get(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                PPSafeDialogUtils.dismissDialogSafely(mDialog);
                // On an error only the dialog is dismissed, and the list shown before stays
                // unchanged.
                if (!response.hasError()) {
                    mData.clear();
                    isAddFirstGoodsData = false;
                    HashMap<String, Object> map = response.get();
                    if (map != null) {
                        // Store goods arrive under the key "99996" as an already parsed list.
                        ArrayList<Goods> goodsList = (ArrayList<Goods>) map.get("99996");
                        if (ArrayUtil.isEmpty(goodsList)) {
                            if (mStore != null && !TextUtils.isEmpty(mStore.getDecorationUrl())) {
                                //店铺装修商品为空时，显示空状态并且不显示店铺推荐商品
                                loadingLayout.showEmptyView();
                            } else {
                                //店铺首页商品和店铺推荐商品都为空，显示空状态
                                isLoadRecommendData = true;
                                // Tells the first recommendation row to show the empty state,
                                // since the store itself has no goods.
                                isShowEmpytView = true;
                                loadStoreRecommed();
                            }
                        } else {
                            isShowEmpytView = false;
                            ArrayList<WrapGoodsData> arrayList = new ArrayList<>();
                            for (int i = 0; i < goodsList.size(); i++) {
                                arrayList.add(new WrapGoodsData(goodsList.get(i)));
                            }
                            loadingLayout.showContent();
                            mData.addAll(arrayList);
                            // The adapter is handed mData itself, so later additions to mData show
                            // up after notifyDataSetChanged.
                            mAdapter.setNewData(mData);
                            if (goodsList.size() < PAGE_SIZE) {
                                if (TextUtils.isEmpty(mStore.getDecorationUrl())) {
                                    //店铺首页的商品未满一页，自动加载店铺推荐商品
                                    isLoadRecommendData = true;
                                    loadStoreRecommed();
                                } else {
                                    //店铺已装修，不加载推荐商品，结束加载
                                    mAdapter.loadMoreEnd();
                                }
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            mCurrentPage = 2;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Each reload returns to the top, because the sort order or the content has
                    // changed.
                    mRecycleView.scrollToPosition(0);
                }
            }
        });


    }

    private void loadMoreData() {
        // Captured so that a response from before a reload is discarded.
        final int seq = mLoadDataSeq;
        MapServerValue mapServerValue = new MapServerValue();
        // Requests page mCurrentPage; the page number is advanced only after goods for that page
        // arrive.
        mapServerValue.addValue(
                GoodsServerApi.createRequest99996(
                        storeId,
                        loadDataType,
                        mCurrentPage));
        requestUtil.get(ApiURLConfig.goodsUrl(), mapServerValue, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (seq != mLoadDataSeq) {
                    return;
                }
                if (!response.hasError()) {
                    HashMap<String, Object> map = response.get();
                    // A null body appends nothing and keeps the page number, so the next load-more
                    // asks for the same page again.
                    if (map == null) {
                        mAdapter.loadMoreComplete();
                    } else {
                        ArrayList<Goods> goodsList = (ArrayList<Goods>) map.get("99996");
                        if (ArrayUtil.isEmpty(goodsList)) {
                            mAdapter.loadMoreEnd();
                        } else {
                            ArrayList<WrapGoodsData> arrayList = new ArrayList<>();
                            for (int i = 0; i < goodsList.size(); i++) {
                                arrayList.add(new WrapGoodsData(goodsList.get(i)));
                            }
                            mData.addAll(arrayList);
                            if (goodsList.size() < PAGE_SIZE) {
                                if (TextUtils.isEmpty(mStore.getDecorationUrl())) {
                                    //加载店铺推荐
                                    isLoadRecommendData = true;
                                    loadStoreRecommed();
                                } else {
                                    mAdapter.loadMoreEnd();  //店铺已装修，结束加载
                                }
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            // For example, when page 2 returns 10 goods, load-more completes and
                            // the next request asks for page 3.
                            mCurrentPage++;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                } else {
                    // Marks the load as failed so the adapter can retry the same page.
                    mAdapter.loadMoreFail();
                }
            }
        });

    }

    /**
     * Draws the grid lines: full-width recommendation rows get one style, and goods cells get side
     * lines that depend on their column.
     */
    private class DividerItemDecoration extends Y_DividerItemDecoration {
        private Context mContext;

        public DividerItemDecoration(Context context) {
            super(context);
            mContext = context;
        }

        @Override
        public Y_Divider getDivider(int itemPosition) {
            Y_Divider divider = null;
            // Positions beyond mData, such as the load-more footer, fall through to the parity
            // rules below.
            if (itemPosition < mData.size()) {
                WrapGoodsData wrapGoodsData = mData.get(itemPosition);
                if (wrapGoodsData.getItemType() == 1 || wrapGoodsData.getItemType() == 2) {
                    // Recommendation rows pass 0 as the first numeric argument of each line, where
                    // goods cells pass 4 for side lines and 8 for bottom lines.
                    Y_DividerBuilder builder = new Y_DividerBuilder()
                            .setRightSideLine(true, mContext.getResources().getColor(R.color.color_F1F1F1), 0, 0, 0)
                            .setBottomSideLine(true, mContext.getResources().getColor(R.color.color_F1F1F1), 0, 0, 0)
                            .setTopSideLine(true, mContext.getResources().getColor(R.color.color_F1F1F1), 0, 0, 0);
                    divider = builder.create();
                    return divider;
                }
            }
            if (itemPosition == 0) {
                divider = new Y_DividerBuilder()
                        .setRightSideLine(true, mContext.getResources().getColor(R.color.color_F1F1F1), 4, 0, 0)
                        .setBottomSideLine(true, mContext.getResources().getColor(R.color.color_F1F1F1), 8, 0, 0)
                        .create();
            } else if (itemPosition == 1) {
                divider = new Y_DividerBuilder()
                        .setLeftSideLine(true, mContext.getResources().getColor(R.color.color_F1F1F1), 4, 0, 0)
                        .setBottomSideLine(true, mContext.getResources().getColor(R.color.color_F1F1F1), 8, 0, 0)
                        .create();
            } else {
                // Goods come first in mData and each takes one column, so even positions are
                // left-column cells with a right line and odd positions are right-column cells
                // with a left line. Position 5, for example, gets a left line.
                if (itemPosition % 2 == 0) {
                    divider = new Y_DividerBuilder()
                            .setRightSideLine(true, mContext.getResources().getColor(R.color.color_F1F1F1), 4, 0, 0)
                            .setBottomSideLine(true, mContext.getResources().getColor(R.color.color_F1F1F1), 8, 0, 0)
                            .create();
                } else {
                    divider = new Y_DividerBuilder()
                            .setLeftSideLine(true, mContext.getResources().getColor(R.color.color_F1F1F1), 4, 0, 0)
                            .setBottomSideLine(true, mContext.getResources().getColor(R.color.color_F1F1F1), 8, 0, 0)
                            .create();
                }
            }
            return divider;
        }
    }

    private void onUpdateGoodsAnalysis() {
        /**
         * 商品推广
         * 原因：广告商品需要统计曝光数，需要把曝光的广告id发给后台
         */
        int firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
        int lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
        ArrayList<String> directionalBannerIds = new ArrayList<>();
        List<WrapGoodsData> data = mAdapter.getData();
        // findFirstVisibleItemPosition returns -1 when nothing is laid out, so it is clamped to 0.
        // The size bound keeps the footer out of the loop.
        for (int i = Math.max(firstVisibleItem, 0); i <= lastVisibleItem && i < data.size(); i++) {
            if (!(i >= mLastVisibileItemCache[0] && i <= mLastVisibileItemCache[1])) { //避免重复上报
                // Only recommendation rows carry advertised goods; each goods item in the row is
                // reported when AdHelper says it still needs an exposure.
                if (data.get(i).getItemType() == 1 || data.get(i).getItemType() == 2) {
                    for (Goods goods : data.get(i).getRecommendGoodsList()) {
                        if (AdHelper.getInstance().isNeedExposeGoods(goods.getGoodsdId())) {
                            directionalBannerIds.add(goods.getDirectionalBannerId());
                            // 神策埋点
                            SensorsDataUtil.trackShopRecExp(goods.getStoreId(), goods.getStoreName(),
                                    goods.getGoodsdId(), goods.getDescription());
                        }
                    }

                }
            }
        }

        updateGoodsAnalysis(directionalBannerIds);
        // The range is saved even when no ids were found, so the same positions are not checked
        // again until it is reset.
        mLastVisibileItemCache[0] = firstVisibleItem;
        mLastVisibileItemCache[1] = lastVisibleItem;
    }


    /**
     * Separate from requestUtil, so cancelling list requests in onDestroy does not touch exposure
     * reports.
     */
    private OkGoRequestUtil mOkGoRequestUtil = new OkGoRequestUtil();

    /**
     * 上报统计
     *
     * @param arrayList
     */
    private void updateGoodsAnalysis(ArrayList<String> arrayList) {

        // An empty list sends no request.
        if (arrayList == null || arrayList.size() == 0)
            return;

        MapServerValue mapServerValue = new MapServerValue();
        mapServerValue.addValue(AnalysisApi.createCmd1982(arrayList));
        // The response is ignored; a failed report is not retried.
        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, new PPApi.Listener<ResponseData>() {
            @Override
            public void onResponse(ResponseData data) {
            }
        });
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Each of the three sort ids sets loadDataType to "sales", and no request is made here, so
        // the type takes effect on the next load.
        isAddFirstGoodsData = false;
        switch (v.getId()) {
            case R.id.tv_order_by_price:
                loadDataType = "sales";
                break;
            case R.id.tv_order_by_new_data:
                loadDataType = "sales";
                break;
            case R.id.tv_order_by_sales:
                loadDataType = "sales";
                break;
            default:
                break;
        }
        // Passes the click on to Sensors Analytics auto-tracking.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /*********************************************
     * 获取推荐商品店铺的数据
     *************************************************************/
    private void loadStoreRecommed() {
        MapServerValue paramsVal = new MapServerValue();

        // The request carries only storeId, so each call asks for the same parameters.
        paramsVal.addValue(DecorationServerApi.createParam1989(storeId));

        mGoodsServerApi.jointRequest(mGoodsServerApi.getGoodsUrl(), paramsVal, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                if (!response.hasError()) {
                    ParseJson json = response.get();
                    if (json != null) {
                        Type type = new TypeToken<ArrayList<Goods>>() {
                        }.getType();
                        // A TypeToken is needed because the generic element type of the list is
                        // erased at runtime.
                        ArrayList<Goods> goodsList = (ArrayList<Goods>) json.get("1989", type);
                        if (goodsList == null || goodsList.size() == 0) {
                            // Without any store goods or recommendations, the empty view is shown;
                            // otherwise load-more simply ends.
                            if (mData.size() == 0) {
                                mAdapter.loadMoreEnd();
                                loadingLayout.showEmptyView();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        } else {
                            // Goods.splitGoodsData is called with 3; each returned group becomes
                            // one full-width row.
                            ArrayList<ArrayList<Goods>> goodsLists = Goods.splitGoodsData(goodsList, 3);
                            for (int i = 0; i < goodsLists.size(); i++) {
                                if (isAddFirstGoodsData) {
                                    // Groups after the first use item type 2; only the first
                                    // recommendation row gets type 1 and the empty-state flag.
                                    mData.add(new WrapGoodsData(2, goodsLists.get(i)));
                                } else {
                                    isAddFirstGoodsData = true;
                                    //第一组推荐商品使用单独的条目类型
                                    WrapGoodsData wrapGoodsData = new WrapGoodsData(1, goodsLists.get(i));
                                    wrapGoodsData.setShowEmptyView(isShowEmpytView);
                                    mData.add(wrapGoodsData);
                                }
                            }
                            // For example, 12 goods completes load-more, and because
                            // isLoadRecommendData is still true the next load-more calls this
                            // method again; 7 goods ends loading.
                            if (goodsList.size() == RECOMMEND_GOODS_PAGE_SIZE) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                        }

                        // Runs for both the empty and the non-empty result, after mData has been
                        // updated.
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

}
