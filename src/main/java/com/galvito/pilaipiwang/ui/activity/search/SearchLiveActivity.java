/*
 * Shows live-stream search results: a header list of streaming stores above a two-column staggered
 * grid of goods, with promoted ad goods mixed in. initView reads the intent extras, builds both
 * lists and calls getSearchData, which fetches the first page of stores, goods and ads in one
 * batched request. Later goods pages come from getMoreGoodsData on scroll, and later store pages
 * come from getMoreTopData on the header's check-more row. Ads are cached in mSearchAdsGoodsList
 * and consumed by megerGoodsList through mSearchAdsGoodsIndex, and exposure tracking runs in
 * onUpdateGoodsAnalysis.
 */
package com.galvito.pilaipiwang.ui.activity.search;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.datastatis.BrandADGather;
import com.galvito.pilaipiwang.model.findgoods.SearchStore;
import com.galvito.pilaipiwang.model.findgoods.StoreListModel;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.SearchGoodsModel;
import com.galvito.pilaipiwang.net.SearchServerApi;
import com.galvito.pilaipiwang.ui.adapter.search.SearchGoodsAdapter;
import com.galvito.pilaipiwang.ui.adapter.search.SearchLiveTopAdapter;
import com.galvito.pilaipiwang.ui.view.TopbarMessageView;
import com.galvito.pilaipiwang.util.intent.PPIntentUtils;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.model.goods.SearchGoodsBean;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

@Deprecated
@BindSource(value = "直播搜索页")
public class SearchLiveActivity extends PPBaseActivity implements View.OnClickListener {
    /**
     * Intent extra keys read in getExtras; PARAM_KEY_WORD supplies the word sent in every request
     * and shown as the search bar hint.
     */
    public static final String PARAM_IS_HOTSEARCH = "is_hotsearch";
    public static final String PARAM_IS_HISTORY = "is_history";
    public static final String PARAM_FROM_SEARCH = "from_search";
    public static final String PARAM_KEY_WORD = "param_key_word";
    /**
     * Multiplied by the ad interval in initView to size each goods request: 4 × 5 = 20 goods,
     * which leaves room for four ad slots per page.
     */
    private static final int ADS_PAGE_SIZE = 4;

    @BindView(R.id.multistatus_layout)
    PUIMultiStatesLayout mMultiStatesLayout;
    @BindView(R.id.search_bar)
    SearchBarView mSearchBarView;
    @BindView(R.id.topbar_message)
    TopbarMessageView mMessageView;
    @BindView(R.id.rv_search_live)
    RecyclerView rvSearchLive;

    private View headView;
    private LinearLayout llSearchLive;
    private RelativeLayout rlCheckMore;
    private RecyclerView rvSearchTop;
    private RelativeLayout rlPackUp;
    private View viewPackUp;
    private PUIRoundImageView ivNoCheckMore;
    private TextView tvGoodsView;
    private SearchGoodsAdapter searchGoodsAdapter;
    private StaggeredGridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private SearchLiveTopAdapter searchLiveTopAdapter;
    private final int LIVE_PAGE_SIZE = 3;           //头部数据直播列表每页展示数量
    private boolean hotsearch, history = false;
    private int fromPage;
    private String word = "";
    /**
     * Both page counters start at 1 and advance after each handled response; the pack-up action
     * sets topPage back to 2.
     */
    private int topPage = 1;
    private int goodsPage = 1;
    private int mAdsGoodsPage = 0;         //搜索广告商品页数
    private int mAdsInsetCount = 0;        //广告商品插入商品的间隔数 0表示不插入
    /**
     * The default of 12 is replaced in initView, where the positive ad interval sets it to 20.
     */
    private int mPageSize = 12;

    private PPRequest mRequest = new PPRequest();
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    private boolean hasMoreLive = true;
    /**
     * Passed to the goods adapter; the store detail routes use the same value 60.
     */
    private int mCurrentSourceType = 60;
    /**
     * Holds the first and last adapter positions from the previous exposure pass; with both at -1
     * every visible position counts as new, because pos >= -1 always holds.
     */
    private int[] mLastVisibleItemCache = new int[]{-1, -1};    //保存最后可见及可见第一个商品位置
    private int[] mLastTopVisibleItemCache = new int[]{-1, -1}; //保存直播主最后可见及可见第一个商品位置
    private boolean hasLive = false;

    /**
     * Cleared at the first idle scroll state, after which child attach events no longer trigger
     * tracking.
     */
    private boolean isFirstViewToWindow = true;     //默认第一个商品的显示不触发时间，通过进入window状态触发事件
    private List<SearchGoodsBean> mSearchAdsGoodsList = new ArrayList<>(32); //缓存搜索广告商品
    /**
     * Index of the next cached ad to insert; megerGoodsList advances it and getSearchData resets
     * it together with the cache.
     */
    private int mSearchAdsGoodsIndex = 0;

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_search_live;
    }

    @Override
    public void initView() {
        // The interval is fixed at 5, so the branch below always runs and mPageSize becomes 20.
        mAdsInsetCount = 5;
        if (mAdsInsetCount > 0) {
            mPageSize = ADS_PAGE_SIZE * mAdsInsetCount;   //指定每次请求长度
        }
        // Must run before initTopBar and initRecyclerView, since both read word, for the hint and
        // for the store adapter.
        getExtras();
        initImmersionBar().init();
        initTopBar();
        initRecyclerView();

        // The loading layout stays until getSearchData's callback switches to the content, empty
        // or error layout.
        mMultiStatesLayout.showLoadingLayout();

        // A retry from the error or empty state repeats the whole batched first-page request.
        mMultiStatesLayout.setOnMultiStatesActionListener((layout, type) -> {
            mMultiStatesLayout.showLoadingLayout();
            // 发送网络请求
            getSearchData();
        });
        getSearchData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onPause reset the position cache, so every item still visible on return is reported
        // again.
        onUpdateGoodsAnalysis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting to -1 makes the next exposure pass treat all visible positions as unreported.
        mLastVisibleItemCache[0] = -1;
        mLastVisibleItemCache[1] = -1;
    }

    /**
     * 获取数据
     */
    private void getExtras() {
        word = getIntent().getStringExtra(PARAM_KEY_WORD);
        hotsearch = getIntent().getBooleanExtra(PARAM_IS_HOTSEARCH, false);
        history = getIntent().getBooleanExtra(PARAM_IS_HISTORY, false);
        fromPage = getIntent().getIntExtra(PARAM_FROM_SEARCH, 0);
    }

    /**
     * 初始化TopBar
     */
    private void initTopBar() {
        mMessageView.showType(0);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // The keyword is only a hint; the field acts as a button rather than as an editable input.
        mSearchBarView.mEditText.setHint(word);
        mSearchBarView.mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field opens SearchActivity with an empty keyword and closes this
                // screen, so a new search starts from there.
                Intent intent = SearchActivity.getIntent(SearchLiveActivity.this, "", null);
                startActivity(intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initRecyclerView() {
        // The adapter starts empty; getSearchData fills it with setNewData and getMoreGoodsData
        // appends with addData.
        searchGoodsAdapter = new SearchGoodsAdapter("直播列表", new ArrayList<SearchGoodsModel>());
        rvSearchLive.setAdapter(searchGoodsAdapter);
        //保证流布局的瀑布流
        gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        rvSearchLive.setLayoutManager(gridLayoutManager);

        searchGoodsAdapter.setCurrentSourceType(mCurrentSourceType);

        // BaseQuickAdapter calls this as the list nears its end; getMoreGoodsData then finishes
        // with loadMoreComplete, loadMoreFail or loadMoreEnd.
        searchGoodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMoreGoodsData();

            }
        }, rvSearchLive);
        rvSearchLive.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Tracking runs only when scrolling settles, not on every scroll frame.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isFirstViewToWindow = false;
                    onUpdateGoodsAnalysis();
                }
            }
        });
        rvSearchLive.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // Before the first scroll, each attached child triggers a pass; the position cache
                // keeps items already reported from being sent twice.
                if (isFirstViewToWindow) {
                    onUpdateGoodsAnalysis();  //第一个View展示，不会触发滑动停止事件
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });

        // The header can only be added once the goods adapter exists, because it is attached
        // through addHeaderView.
        initHeadView();

    }

    /**
     * 加载直播列表头部
     */
    private void initHeadView() {
        // Inflated against the RecyclerView's parent for layout params but not attached; the
        // adapter takes ownership of the view.
        headView = LayoutInflater.from(this).inflate(R.layout.head_search_live, (ViewGroup) rvSearchLive.getParent(), false);
        // The header takes adapter position 0, which is why onUpdateGoodsAnalysis subtracts
        // getHeaderLayoutCount to get data indexes.
        searchGoodsAdapter.addHeaderView(headView);

        rvSearchTop = headView.findViewById(R.id.rv_search_live_top);
        linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvSearchTop.setLayoutManager(linearLayoutManager);
        searchLiveTopAdapter = new SearchLiveTopAdapter(this, word, new ArrayList<>());
        searchLiveTopAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
            // The store-info area opens store detail and records a click at the 1-based list
            // position.
            Store store = (Store) adapter.getData().get(position);
            // 点击店铺信息
            if (view.getId() == R.id.cl_store_info) {
                PRouter.build("/store/detail")
                        .withString("storeId", store.getStoreId())
                        .withInt("sourceType", 60).navigation();
                searchStoreResultExp(position + 1, store, "店铺");
            }
            // 点击头像
            if (view.getId() == R.id.iv_store_logo) {
                //直播间
                if (store.getLiveStatus().equals("1") && !TextUtils.isEmpty(store.getRoomId())) {
                    loadLiveDetail(store.getRoomId(), store.getStoreId());
                } else {
                    //店铺详情页
                    PRouter.build("/store/detail")
                            .withString("storeId", store.getStoreId())
                            .withInt("sourceType", 60).navigation();

                    searchStoreResultExp(position + 1, store, "店铺");
                }
            }
        });
        rvSearchTop.setAdapter(searchLiveTopAdapter);

        llSearchLive = headView.findViewById(R.id.ll_search_live);
        rlCheckMore = headView.findViewById(R.id.rl_check_more);
        ivNoCheckMore = headView.findViewById(R.id.iv_no_check_more);
        rlPackUp = headView.findViewById(R.id.rl_pack_up);
        viewPackUp = headView.findViewById(R.id.view_line_pack_up);

        // Both rows dispatch to this activity's onClick; initLiveMoreState sets the check-more
        // listener again on each state change.
        rlCheckMore.setOnClickListener(this);
        rlPackUp.setOnClickListener(this);
        tvGoodsView = headView.findViewById(R.id.tv_goods_view);
    }

    /**
     * 获取搜索列表数据
     */
    private void getSearchData() {
        // A new search discards cached ads and restarts ad paging, so the first goods page starts
        // inserting from the first ad.
        mSearchAdsGoodsList.clear();    //清空广告缓存
        mSearchAdsGoodsIndex = 0;
        mAdsGoodsPage = 0;
        PPParamSet paramSet = new PPParamSet();
        // The store list (2100) and the goods page (99989) go out in one batched request, and the
        // callback reads the results back by these keys.
        PPParamSet.PhpParam param1 = SearchServerApi.createParamSet2100(word, topPage, LIVE_PAGE_SIZE);
        PPParamSet.PhpParam param2 = SearchServerApi.createParamSet99989(word, goodsPage, mPageSize);
        paramSet.addParam(param1);
        paramSet.addParam(param2);
        //不足时补齐
        if (mAdsInsetCount > 0 && mSearchAdsGoodsIndex > mSearchAdsGoodsList.size() - 8) {
            paramSet.addParam(SearchServerApi.createGoodsPromoterParam(word, mAdsGoodsPage, 20, null, null));
        }
        mRequest.excute(paramSet, (PPResponse response) -> {
            if (response.hasException()) {
                showToast(response.getHeadExceptionMsg());
                mMultiStatesLayout.showErrorLayout();
                return;
            }
            // The load-more state is closed before the results are processed.
            searchGoodsAdapter.loadMoreComplete();

            StoreListModel topData = (StoreListModel) response.getData("2100");
            List<SearchGoodsBean> adsGoods = (List<SearchGoodsBean>) response.getData("/ads_engine/goodsSearchPromoter/queryList");

            // The ad page advances only on a non-empty batch, so an empty response leaves the next
            // request on the same page.
            if (adsGoods != null && adsGoods.size() > 0) {
                mSearchAdsGoodsList.addAll(adsGoods);
                mAdsGoodsPage++;
            }

            List<Goods> goodsData = (List<Goods>) response.getData("99989");
            // Merging runs after the new ads are cached, so it can both filter duplicates against
            // them and insert them.
            List<SearchGoodsModel> searchGoodsModels = megerGoodsList(goodsData);

            // With no regular goods but cached ads, the next unused ad is shown so the grid is not
            // empty; the index is not advanced here.
            if (ArrayUtil.isEmpty(searchGoodsModels) && (!ArrayUtil.isEmpty(mSearchAdsGoodsList))) {
                searchGoodsModels.add(SearchGoodsModel.createAdsGoods(mSearchAdsGoodsList.get(mSearchAdsGoodsIndex)));
            }

            // The empty layout appears only when both the store list and the goods are missing;
            // either one alone shows content.
            if (topData == null && ArrayUtil.isEmpty(searchGoodsModels)) {
                mMultiStatesLayout.showEmptyLayout();
                tvGoodsView.setVisibility(View.GONE);
            } else {
                mMultiStatesLayout.showContentLayout();
                doHeadViewData(topData);
                tvGoodsView.setVisibility(View.VISIBLE);

                searchGoodsAdapter.setNewData(searchGoodsModels);
                // Posted so the visible range is read after the new data has been laid out.
                rvSearchLive.post(() -> {
                    onUpdateGoodsAnalysis(); //更新后统计曝光
                });
            }
            // An empty goods page marks the end of load-more; goodsPage is still incremented.
            if (goodsData == null || goodsData.size() == 0) {
                searchGoodsAdapter.loadMoreEnd();
            }
            goodsPage++;
        });
    }

    /**
     * 加载更多商品数据
     */
    private void getMoreGoodsData() {
        PPParamSet.PhpParam param = SearchServerApi.createParamSet99989(word, goodsPage, mPageSize);
        PPParamSet paramSet = new PPParamSet(param);
        //不足时补齐
        if (mAdsInsetCount > 0 && mSearchAdsGoodsIndex > mSearchAdsGoodsList.size() - 8) {
            // Here the ad offset is passed as mAdsGoodsPage × 20, e.g. 20 after one batch has been
            // received.
            paramSet.addParam(SearchServerApi.createGoodsPromoterParam(word, mAdsGoodsPage * 20, 20, null, null));
        }
        mRequest.excute(paramSet, (PPResponse response) -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                // On failure the adapter shows its retry state, and goodsPage is unchanged, so the
                // retry asks for the same page.
                searchGoodsAdapter.loadMoreFail();
                return;
            }
            searchGoodsAdapter.loadMoreComplete();
            List<SearchGoodsBean> adsGoods = (List<SearchGoodsBean>) response.getData("/ads_engine/goodsSearchPromoter/queryList");
            if (adsGoods != null && adsGoods.size() > 0) {
                mSearchAdsGoodsList.addAll(adsGoods);
                mAdsGoodsPage++;
            }

            List<Goods> goodsData = (List<Goods>) response.getData("99989");
            List<SearchGoodsModel> searchGoodsModels = megerGoodsList(goodsData);
            //将数据设置给Adapter
            searchGoodsAdapter.addData(searchGoodsModels);
            //判断是否还有更多数据
            if (goodsData == null || goodsData.size() == 0) {
                searchGoodsAdapter.loadMoreEnd();
            }
            goodsPage++;
        });
    }

    /**
     * 获取更多直播列表数据
     */
    private void getMoreTopData() {
        // The page size is LIVE_PAGE_SIZE, because doHeadViewData treats fewer than
        // LIVE_PAGE_SIZE stores as the last page.
        PPParamSet.PhpParam param = SearchServerApi.createParamSet2100(word, topPage, LIVE_PAGE_SIZE);
        PPParamSet paramSet = new PPParamSet(param);
        mRequest.excute(paramSet, (PPResponse response) -> {
            // Only a toast is shown on error; the callback still passes whatever it reads for
            // 2100, possibly null, to doHeadViewData.
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
            }
            StoreListModel listModel = (StoreListModel) response.getData("2100");
            doHeadViewData(listModel);
        });
    }

    //合并广告商品
    private List<SearchGoodsModel> megerGoodsList(List<Goods> oldGoodsList) {
        // An empty input yields an empty but mutable list, which getSearchData relies on when it
        // adds a lone ad to it.
        List<SearchGoodsModel> list = new ArrayList<>();  //最终列表
        if (oldGoodsList == null || oldGoodsList.size() == 0) {
            return list;
        }
        //遍历过滤商品
        for (int i = oldGoodsList.size() - 1; i >= 0; i--) {
            Goods goods = oldGoodsList.get(i);
            if (checkGoodsIsInAdsCache(goods.getGoodsdId())) {
                oldGoodsList.remove(i);
            }
        }
        for (int i = 0; i < oldGoodsList.size(); i++) {
            //根据插入间隔，大于0表示需要插入商品
            if (mAdsInsetCount > 0 && i % mAdsInsetCount == 0 && mSearchAdsGoodsIndex < mSearchAdsGoodsList.size()) {
                list.add(SearchGoodsModel.createAdsGoods(mSearchAdsGoodsList.get(mSearchAdsGoodsIndex)));
                mSearchAdsGoodsIndex++;
            }
            list.add(SearchGoodsModel.createGoods(oldGoodsList.get(i)));
        }
        return list;
    }

    //判断是否在广告容器中已存在
    private boolean checkGoodsIsInAdsCache(String goodsId) {
        // Scans the whole cache, including ads already shown; goodsId must be non-null because
        // equals is called on it.
        for (SearchGoodsBean goodsBean : mSearchAdsGoodsList) {
            if (goodsId.equals(goodsBean.getGoodsId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * topData 显示直播数据
     */
    private void doHeadViewData(StoreListModel topData) {
        if (topData != null) {
            // The first page replaces the header list and later pages append to it, with a
            // different pair of button states for each.
            if (topPage == 1) {
                hasLive = true;
                llSearchLive.setVisibility(View.VISIBLE);
                searchLiveTopAdapter.setNewData(topData.getStoreList());
                // For example, 2 stores on page 1 show state 1 (no more, no pack-up), while 3
                // stores show state 2 and allow more loading.
                if (topData.getStoreList().size() < LIVE_PAGE_SIZE) {
                    //不够3个主播 直接显示无更多了
                    hasMoreLive = false;
                    initLiveMoreState(1);
                } else {
                    hasMoreLive = true;
                    initLiveMoreState(2);
                }
            } else {
                searchLiveTopAdapter.addData(topData.getStoreList());
                if (topData.getStoreList().size() < LIVE_PAGE_SIZE) {
                    //不够3个主播 直接显示无更多了
                    hasMoreLive = false;
                    initLiveMoreState(3);
                } else {
                    hasMoreLive = true;
                    initLiveMoreState(4);
                }
            }
            // topPage advances only when store data arrived, so a null response does not skip a
            // page.
            topPage++;
        } else {
            // A null result on page 1 hides the whole live section; on later pages it marks the
            // list exhausted.
            if (topPage == 1) {
                //没有直播 则无直播区域
                hasMoreLive = false;
                llSearchLive.setVisibility(View.GONE);
            } else {
                hasMoreLive = false;
                PPToast.show("试试搜索其他主播~");
                // topPage 2 means only the first page is shown, so there is nothing to pack up and
                // state 1 is used instead of 3.
                if (topPage == 2) {
                    initLiveMoreState(1);
                } else {
                    initLiveMoreState(3);
                }
            }

        }
    }

    /**
     * 直播更多下拉按钮状态
     */
    private void initLiveMoreState(int state) {
        // State 1 shows no-more only, 2 shows neither, 3 shows both no-more and pack-up, and 4
        // shows pack-up only; other values change nothing.
        switch (state) {
            case 1:
                //显示无更多，隐藏收起
                ivNoCheckMore.setVisibility(View.VISIBLE);
                rlCheckMore.setOnClickListener(this);
                rlPackUp.setVisibility(View.GONE);
                viewPackUp.setVisibility(View.GONE);
                break;
            case 2:
                //隐藏无更多，隐藏收起
                ivNoCheckMore.setVisibility(View.GONE);
                rlCheckMore.setOnClickListener(this);
                rlPackUp.setVisibility(View.GONE);
                viewPackUp.setVisibility(View.GONE);
                break;
            case 3:
                //显示无更多和收起
                ivNoCheckMore.setVisibility(View.VISIBLE);
                rlCheckMore.setOnClickListener(this);
                rlPackUp.setVisibility(View.VISIBLE);
                viewPackUp.setVisibility(View.VISIBLE);
                break;
            case 4:
                //隐藏无更多，显示收起
                ivNoCheckMore.setVisibility(View.GONE);
                rlCheckMore.setOnClickListener(this);
                rlPackUp.setVisibility(View.VISIBLE);
                viewPackUp.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 统计商品曝光
     */
    private void onUpdateGoodsAnalysis() {

        PPLog.d("onScrollStateChanged统计曝光","1");
        // Returns if the list or its layout manager has not been set up yet.
        if (rvSearchLive == null || gridLayoutManager == null) {
            return;
        }
        // The staggered grid returns one position per span; the first span's first and the last
        // span's last bound the range, e.g. [1,2] and [7,8] give 1 to 8.
        int[] firstVisibleItems = gridLayoutManager.findFirstVisibleItemPositions(null);
        int[] lastVisibleItems = gridLayoutManager.findLastVisibleItemPositions(null);
        int firstVisibleItem = firstVisibleItems[0];
        int lastVisibleItem = lastVisibleItems[lastVisibleItems.length - 1];

        // The header and any adapter footer fall outside the data range and are skipped by the
        // dataPos check.
        for (int pos = Math.max(firstVisibleItem, 0); pos < lastVisibleItem; pos++) {
            int dataPos = pos - searchGoodsAdapter.getHeaderLayoutCount();
            if (dataPos >= 0 && dataPos < searchGoodsAdapter.getData().size()) {
                // Only positions outside the previous [first, last) range are reported: previous
                // 1–8 and now 5–12 skip 5–7 and report 8–11.
                if (pos < mLastVisibleItemCache[0] || pos >= mLastVisibleItemCache[1]) {
                    SearchGoodsModel searchGoodsModel = (SearchGoodsModel) searchGoodsAdapter.getData().get(dataPos);
                    //商品
                    if (searchGoodsModel.getItemType() == 0) {
                        searchResultExp(dataPos + 1, searchGoodsModel.getOldGoods(), "商品");
                    } else if (searchGoodsModel.getItemType() == 1) {
                        //广告商品
                        trackAdsGoodsExp(dataPos + 1, searchGoodsModel.getAdsGoods());
                    }
                }
            }
        }
        // The cache is updated even when nothing new was reported, so the next pass compares
        // against the current range.
        mLastVisibleItemCache[0] = firstVisibleItem;
        mLastVisibleItemCache[1] = lastVisibleItem;
    }

    private void searchStoreResultExp(int position, Store store, String module) {
        // Positions above 1000 and null stores are not tracked.
        if (position > 1000 || store == null) {
            return;
        }
        SensorsDataUtil.trackSearchResultClk(word, store.getStoreId(), store.getStoreName(), "", "", "",
                "", "", "", module, position, false, "直播列表", "", "", "", "", false, false,
                false);
    }

    private void searchResultExp(int position, Goods goods, String module) {
        // Same cutoff of 1000 for regular goods; the ad flag and request trace fields are passed
        // through from the goods item.
        if (position > 1000 || goods == null) {
            return;
        }
        SensorsDataUtil.trackSearchResultExp(word, goods.getStoreId(), goods.getStoreName(), "", "", "",
                goods.getGoodsdId(), goods.getDescription(), "", module, position, goods.isAd(),
                "直播列表", goods.getRequestId(), goods.getTraceId(), goods.getTraceInfo(), "", false, false,
                false);
    }

    /**
     * Brand exposure is sent for every non-null ad, while the search-promotion exposure is limited
     * to positions up to 100.
     */
    private void trackAdsGoodsExp(int pos, SearchGoodsBean adsGoods) {
        if (adsGoods == null) {
            return;
        }
        //品牌推广大数据曝光埋点
        BrandADGather.getInstance().brandExposure(adsGoods.getMaterialId(), adsGoods.getStoreId(),
                adsGoods.getReleaseEndDate(), adsGoods.getPlanId(), adsGoods.getUnitId(),
                adsGoods.getMaterialId(), adsGoods.getReleaseCategory());

        if (pos > 100) {
            return;
        }
        SensorsDataUtil.trackPromSearchProdExp(adsGoods.getStoreId(), adsGoods.getStoreName(),
                adsGoods.getGoodsId(), adsGoods.getDescription(), adsGoods.getParentCateName(),
                adsGoods.getCateName(), adsGoods.getRetailPrice(), word, pos,
                adsGoods.getPlanId(), adsGoods.getUnitId(), adsGoods.getMaterialId());
    }

    /**
     * 跳转已开播直播间
     */
    private void loadLiveDetail(String roomId, String storeId) {
        // The dialog cannot be cancelled, so it stays until the skip callback dismisses it, on
        // success or failure.
        showLoadingDialog("加载中...", false, false);
        PPIntentUtils.toLiveRoomPage(this, roomId, "直播列表搜索", new PPIntentUtils.OnSkipListener() {
            @Override
            public void onSuccess() {
                dismissLoadingDialog();
            }

            @Override
            public void onFail(String error) {
                dismissLoadingDialog();
                // The toast appears only when an error message was given.
                if (error != null) {
                    showToast(error);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_check_more:    // 查看更多
                // When the store list is exhausted, a tap only shows a hint toast.
                if (hasMoreLive) {
                    getMoreTopData();
                } else {
                    PPToast.show("试试搜索其他主播~");
                }
                break;

            case R.id.rl_pack_up: //收缩
                // Keeps the first LIVE_PAGE_SIZE stores and sets topPage to 2, so the next
                // check-more fetches page 2 again; with fewer stores nothing happens.
                List<SearchStore> pack = searchLiveTopAdapter.getData();
                if (pack.size() >= LIVE_PAGE_SIZE) {
                    List<SearchStore> data = new ArrayList<>();
                    for (int i = 0; i < LIVE_PAGE_SIZE; i++) {
                        data.add(pack.get(i));
                    }
                    hasMoreLive = true;
                    topPage = 2;
                    searchLiveTopAdapter.setNewData(data);
                    initLiveMoreState(2);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any in-flight requests when the screen is destroyed.
        if (mRequest != null) {
            mRequest.cancel();
        }
        if (requestUtil != null) {
            requestUtil.cancel();
        }
    }
}
