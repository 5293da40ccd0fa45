/*
 * Runs the goods search result list: it reads the search inputs from the fragment arguments, loads
 * the filter configuration, then loads pages of goods with promoted goods mixed in, and shows them
 * in a two-column staggered list. Every filter, sort or retry change goes through refreshData,
 * which resets the paging and ad cursors and bumps a generation counter so that replies to older
 * requests are dropped. loadFirstData fetches the filter config only on the first page while none
 * is cached, then hands off to loadGoodsData, which merges ads through megerGoodsList and fetches
 * goods labels. Exposure tracking runs when scrolling stops and when the fragment becomes visible,
 * and it reports only positions that were not in the last visible window.
 */
package com.galvito.pilaipiwang.ui.fragment.search;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.datastatis.BrandADGather;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.SearchGoods;
import com.galvito.pilaipiwang.model.goods.SearchGoodsModel;
import com.galvito.pilaipiwang.model.search.PPSearchParamConfigModel;
import com.galvito.pilaipiwang.model.search.SearchParamModel;
import com.galvito.pilaipiwang.model.shopcar.StoreFullDecrementModel;
import com.galvito.pilaipiwang.net.SearchServerApi;
import com.galvito.pilaipiwang.ui.activity.search.SearchContentActivity;
import com.galvito.pilaipiwang.ui.adapter.search.SearchGoodsAdapter;
import com.galvito.pilaipiwang.ui.dialog.goods.GoodsSearchFiltraDialog;
import com.galvito.pilaipiwang.ui.view.myrecycleview.ExPullRecycleView;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.goods.model.goods.GoodsFilterModel;
import com.sydato.app.biz.goods.model.goods.GoodsSearchScreenModel;
import com.sydato.app.biz.goods.model.goods.GoodsStyleWordModel;
import com.sydato.app.biz.goods.model.goods.IGoodsSearchScreenModel;
import com.sydato.app.biz.goods.module.search.adapter.GoodsSearchScreenAdapter;
import com.sydato.app.biz.goods.module.search.adapter.GoodsSearchStyleWordAdapter;
import com.sydato.app.biz.goods.widget.GoodsSearchScreenPopup;
import com.sydato.app.bundle.base.ui.core.PPBaseFragment;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.popup.PPPopup;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.model.goods.SearchGoodsBean;
import com.sydato.module.goods.event.SearchGoodsMessage;
import com.sydato.net.GoodsApi;
import com.sydato.ppbase.utils.divideritem.Y_Divider;
import com.sydato.ppbase.utils.divideritem.Y_DividerBuilder;
import com.sydato.ppbase.utils.divideritem.Y_DividerItemDecoration;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchGoodsFragment extends PPBaseFragment implements View.OnClickListener {
    /**
     * Argument keys read by getExtras; PARAM_SOURCE_TYPE defaults to 5 when absent.
     */
    public static final String PARAM_CATE_ID = "param_cate_id";
    public static final String PARAM_KEY_WORD = "param_key_word";
    public static final String PARAM_SOURCE_TYPE = "source_type";
    public static final String PARAM_KEY_NUM = "param_key_num";
    /**
     * 每页获取最多的广告个数
     */
    private static final int ADS_COUNT_EACH_PAGE = 4;
    /**
     * 分层标签筛选ID
     */
    private static final String ID_FILTE_TAG_FACTORY = "-100";
    /**
     * 自营标签筛选ID
     */
    private static final String ID_FILTE_TAG_SELF = "-101";
    /**
     * 标签筛选View
     */
    private RecyclerView mRvFilterTag, mRvFilterStyleWord;
    /**
     * 标签筛选适配器
     */
    private GoodsSearchScreenAdapter mGoodsScreenAdapter;
    /**
     * Adapter for the related style words shown in a horizontal header above the goods grid.
     */
    private GoodsSearchStyleWordAdapter mGoodsSearchStyleWordAdapter;
    private LinearLayout mLayoutStyleWord;
    /**
     * 每页获取商品个数
     */
    private int mPageSize = 12;
    /**
     * 广告商品插入间隔
     */
    private int mAdsInsetCount = 0;
    /**
     * 展示商品布局
     */
    private ExPullRecycleView mRecycleView;
    /**
     * 商品适配器
     */
    private SearchGoodsAdapter mAdapter;
    /**
     * Last applied sort index (0 to 3); starting at -1 lets the first loadSortData(0) call in
     * initView pass its same-sort guard.
     */
    private int mChooseSortType = -1;
    /**
     * Zero-based page of the next goods request; it is incremented only after a reply without an
     * exception, so a failed page is asked for again on the next load.
     */
    private int mCurrentPage = 0;
    /**
     * 当前列表请求的代次，刷新时递增
     */
    private int mLoadGeneration = 0;

    /**
     * 当前请求的广告商品页码
     */
    private int mAdsGoodsPage = 0;
    /**
     * Entry source type, 5 unless the arguments say otherwise; onClick maps it to a separate code
     * when the tapped goods item is an ad.
     */
    private int mCurrentSourceType = 5;
    /**
     * Backing list shared with mAdapter, which replaces or appends to it through setNewData and
     * addData.
     */
    private ArrayList<SearchGoodsModel> mData = new ArrayList<>();
    private boolean isHotSearch;
    private boolean isHistory;
    private String mSearchEnterType = "首页找货源";
    private String category = "";
    private String mParamKeyWord;

    /**
     * 商品排序类型
     * 综合: ""
     * 销量: "sales"
     * 价格: "price_down"
     */
    private String orderby = "";
    private String maxPrice = "";
    private String minPrice = "";
    private String retailNum = "";
    private ArrayList<GoodsFilterModel> mGoodsFilterData = new ArrayList<>();
    /**
     * True while a goods request is pending, so the load-more callback does not start a second
     * one.
     */
    private boolean mIsLoadData = false;
    private boolean mIsStarSubjectGoods = false;
    private boolean mIsShading = false;
    /**
     * Extra category ids passed unchanged to each goods list request.
     */
    private ArrayList<Integer> subCateIds = new ArrayList<>();
    /**
     * index 0 is first displayed view
     */
    private int[] mLastVisibleItemCache = new int[]{-1, -1};

    /**
     * One request object shared by every call here; onDestroy cancels it.
     */
    private final PPRequest mRequest = new PPRequest();

    /**
     * 广告商品
     */
    private final List<SearchGoodsBean> mSearchAdsGoodsList = new ArrayList<>(32);
    /**
     * 广告商品指针
     */
    private int mSearchAdsGoodsIndex = 0;

    private GoodsSearchFiltraDialog mFilterDialog;
    private ArrayList<GoodsSearchScreenModel> mSearchScreenData = new ArrayList<>();
    private ArrayList<GoodsStyleWordModel> mStyleWordData = new ArrayList<>();
    /**
     * Extra filter settings from the arguments, used only to build the filter config request.
     */
    private StoreFullDecrementModel.GoodsSearchConfigModel filterRequestModel = null;
    private StaggeredGridLayoutManager mLayoutManager;
    private PUIMultiStatesLayout mMultiStateLayout;
    private SearchParamModel mParamModel;
    /**
     * Makes the search tracking event fire once for the fragment, on the first page reply after it
     * is created, and not again after later refreshes.
     */
    private boolean isTracked = false;

    @Override
    public int attachLayoutRes() {
        return R.layout.fragment_search_goods;
    }

    @Override
    public void initView(View view) {
        // The EventBus subscription must exist before loadSortData so that sort changes from
        // SearchGoodsMessage reach onSearchEvent.
        registerEventBus();

        // Arguments are read before the adapter is built because the adapter is given the keyword,
        // the hot-search, history and shading flags, and the source type.
        if (getArguments() != null) {
            getExtras(getArguments());
        }
        // With an ad slot every 5 goods the page size becomes 5 * 4 = 20, so a full page holds up
        // to 4 ads, inserted before goods indexes 0, 5, 10 and 15.
        mAdsInsetCount = 5;
        if (mAdsInsetCount > 0) {
            mPageSize = mAdsInsetCount * 4;
        }
        mRecycleView = view.findViewById(R.id.search_goods_list);
        mRecycleView.hideLoad();
        mMultiStateLayout = view.findViewById(R.id.multistatus_layout);
        // Any action on the empty or error state restarts loading from page 0.
        mMultiStateLayout.setOnMultiStatesActionListener((pageType, action) -> refreshData());
        mRvFilterTag = view.findViewById(R.id.rv_filter_tag);
        mRvFilterStyleWord = view.findViewById(R.id.rv_filter_style_word);

        mAdapter = new SearchGoodsAdapter(mSearchEnterType, mData);
        mAdapter.getParamKeyWord(mParamKeyWord);
        //传递是否是热搜、是否是历史记录、是否屏蔽词
        mAdapter.setSearchWordInfo(isHotSearch, isHistory, mIsShading);
        mRecycleView.setQuickAdapter(mAdapter);
        RecyclerView refreshableView = mRecycleView.getRefreshableView();
        refreshableView.setAdapter(mAdapter);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        refreshableView.setLayoutManager(mLayoutManager);
        mAdapter.setCurrentSourceType(mCurrentSourceType);
        // Pull-to-refresh is turned off; the list grows only through the adapter's load-more
        // callback below.
        mRecycleView.setMode(PullToRefreshBase.Mode.DISABLED);
        //监听滑动事件，向上或向下滚动均刷新可见商品的埋点
        mRecycleView.getRefreshableView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Exposure is counted once the list settles, not for each scroll frame.
                if (newState ==RecyclerView.SCROLL_STATE_IDLE){
                    onUpdateGoodsAnalysis();
                }
            }
        });
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skips load-more while a page request is still in flight.
                if (mIsLoadData){
                    return;
                }
                loadFirstData();
            }
        }, mRecycleView.getRefreshableView());
        // Selects the default sort, which also starts the first refreshData.
        loadSortData(0);
        // Sets up the style-word header and asks for its words.
        initStyleWordData();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchEvent(SearchGoodsMessage event) {
        // Types 0 to 3 are sort indexes passed to loadSortData; any other type is ignored.
        int type = event.getType();
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
                loadSortData(type);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a fragment that is shown reports exposure on resume.
        if (!isHidden()) {
            //更新商品的曝光埋点
            onUpdateGoodsAnalysis();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the visible window makes the next exposure pass report every visible item
        // again.
        mLastVisibleItemCache[0] = -1;
        mLastVisibleItemCache[1] = -1;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reporting when shown and clearing the window when hidden lets each return to the page
        // count the visible goods once more.
        if (!hidden) {
            //更新商品的曝光埋点
            onUpdateGoodsAnalysis();
        } else {
            mLastVisibleItemCache[0] = -1;
            mLastVisibleItemCache[1] = -1;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Same report-or-reset rule as onHiddenChanged, for fragments used as pages of a pager.
        if (isVisibleToUser) {
            //更新商品的曝光埋点
            onUpdateGoodsAnalysis();
        } else {
            mLastVisibleItemCache[0] = -1;
            mLastVisibleItemCache[1] = -1;
        }
    }

    private void getExtras(Bundle bundle) {
        //是否来自热搜
        isHotSearch = bundle.getBoolean("is_hotsearch", false);
        //是否来自搜索历史
        isHistory = bundle.getBoolean("is_history", false);
        mIsStarSubjectGoods = bundle.getBoolean("param_is_star_subject_goods", false);
        //是否是屏蔽词
        mIsShading = bundle.getBoolean("param_is_shading", false);
        mCurrentSourceType = bundle.getInt(PARAM_SOURCE_TYPE, 5);
        // This overwrites the default entry label, so the key missing from the bundle gives null
        // here.
        mSearchEnterType = bundle.getString("param_search_local");

        category = bundle.getString(PARAM_CATE_ID);
        mParamKeyWord = bundle.getString(PARAM_KEY_WORD);
        subCateIds = bundle.getIntegerArrayList("param_sub_cate_ids");
        filterRequestModel = (StoreFullDecrementModel.GoodsSearchConfigModel) bundle.getSerializable("param_filter_request");
        retailNum = bundle.getString(PARAM_KEY_NUM);
        // A SearchParamModel overrides the keyword, price range and retail number only where its
        // getters return non-null, and turns each config item into an initial filter, added to any
        // already in mGoodsFilterData.
        SearchParamModel paramModel = (SearchParamModel) bundle.getSerializable("ParamModel");
        if (null != paramModel) {
            this.mParamModel = paramModel;
            String paramWord = paramModel.getKeyword();
            if (null != paramWord) {
                mParamKeyWord = paramWord;
            }

            String packPriceMin = paramModel.getPackPriceMin();
            if (null != packPriceMin) {
                minPrice = packPriceMin;
            }

            String packPriceMax = paramModel.getPackPriceMax();
            if (null != packPriceMax) {
                maxPrice = packPriceMax;
            }

            String packRetailNum = paramModel.getRetailNum();
            if (null != packRetailNum) {
                retailNum = packRetailNum;
            }

            ArrayList<PPSearchParamConfigModel> configList = paramModel.getConfigList();
            if (null != configList) {
                for (PPSearchParamConfigModel configModel : configList) {
                    ArrayList<GoodsSearchScreenModel.ScreenSubList> itemList = configModel.getItemList();
                    // Each config item becomes a form-name and value pair, the shape loadGoodsData
                    // sends as filters.
                    for (GoodsSearchScreenModel.ScreenSubList subItem : itemList) {
                        String formName = subItem.getFormName();
                        String itemValue = subItem.getItemValue();
                        GoodsFilterModel item = new GoodsFilterModel(formName, itemValue);
                        mGoodsFilterData.add(item);
                    }
                }
            }
        }
    }

    private void initStyleWordData() {
        // Exits before inflating when the fragment has no context.
        if (getContext() == null) {
            return;
        }
        // Inflated without a parent because it becomes an adapter header later, and only when
        // style words arrive.
        mLayoutStyleWord = (LinearLayout) LayoutInflater.from(getContext())
                .inflate(R.layout.layout_header_style_keyword, null);
        mRvFilterStyleWord = mLayoutStyleWord.findViewById(R.id.rv_filter_style_word);

        Y_DividerItemDecoration decoration = new Y_DividerItemDecoration(getContext()) {
            @Override
            public Y_Divider getDivider(int itemPosition) {
                // Each item gets an 8-unit transparent left line, which acts as spacing between
                // the horizontal word chips.
                return new Y_DividerBuilder().setLeftSideLine(true,
                        ContextCompat.getColor(requireContext(), R.color.transparent), 8, 0f, 0f).create();
            }
        };
        mGoodsSearchStyleWordAdapter = new GoodsSearchStyleWordAdapter(mStyleWordData);
        mRvFilterStyleWord.setAdapter(mGoodsSearchStyleWordAdapter);
        mRvFilterStyleWord.addItemDecoration(decoration);
        mRvFilterStyleWord.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mGoodsSearchStyleWordAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A tap opens a new search for the word's keywordSearch value and tracks the click
            // under its keywordRelated text.
            GoodsStyleWordModel goodsStyleWordModel = mStyleWordData.get(position);
            startActivity(SearchContentActivity.getIntent(getContext(), goodsStyleWordModel.getKeywordSearch(), null));
            //搜索结果页关联词点击埋点
            SensorsDataUtil.trackModuleClick(String.format("搜索-关联词-%s", goodsStyleWordModel.getKeywordRelated()));
        });
        //style_word_requst
        requestGoodsStyleKeyWordData();
    }

    private void initTopFilterData() {
        // Nothing is shown until a non-empty filter config has been loaded.
        if (ArrayUtil.isEmpty(mSearchScreenData)) {
            return;
        }
        //设置标签筛选适配器
        mGoodsScreenAdapter = new GoodsSearchScreenAdapter();
        mRvFilterTag.setAdapter(mGoodsScreenAdapter);
        onRefreshTopScreenData();
        mRvFilterTag.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mGoodsScreenAdapter.setOnItemChildClickListener(new PPBaseAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Object obj = adapter.getData().get(position);
                // The top row mixes two item kinds from onRefreshTopScreenData: a sub-item toggles
                // a single filter in place, and a group opens a popup with its options.
                if (obj instanceof GoodsSearchScreenModel.ScreenSubList) {
                    GoodsSearchScreenModel.ScreenSubList item = (GoodsSearchScreenModel.ScreenSubList) adapter.getData().get(position);
                    item.setSelect(!item.isSelect());
                    // Keeps the filter dialog's view of the shared screen items in step with the
                    // toggle made in the top row.
                    mFilterDialog.refreshStatue();
                    mGoodsScreenAdapter.notifyDataSetChanged();
                    // Deselecting removes the first filter with the same form name and value.
                    // Selecting appends a new filter.
                    if (!item.isSelect()) {
                        for (int i = 0; i < mGoodsFilterData.size(); i++) {
                            GoodsFilterModel list = mGoodsFilterData.get(i);
                            // TextUtils.equals is used for the value, so a null value matches
                            // null, while the form name is compared with equals.
                            if (list.getFormName().equals(item.getFormName())
                                    && TextUtils.equals(list.getItemValue(), item.getItemValue())) {
                                mGoodsFilterData.remove(i);
                                break;
                            }
                        }
                    } else {
                        GoodsFilterModel model = new GoodsFilterModel(item.getFormName(), item.getItemValue());
                        mGoodsFilterData.add(model);
                    }
                    // Updates the activity's filter indicator, then reloads from page 0 with the
                    // new filters.
                    changeScreenState();
                    refreshData();
                } else {
                    GoodsSearchScreenModel model = (GoodsSearchScreenModel) adapter.getData().get(position);
                    onShowScreenPopup(model);
                }
            }
        });
    }

    /**
     * Group entries with styleType 1 are shown as a single chip; for other styles each sub-item
     * whose display flag is set becomes its own chip, and entries with a null styleType are left
     * out.
     */
    private void onRefreshTopScreenData() {
        ArrayList<IGoodsSearchScreenModel> showData = new ArrayList<>();
        for (GoodsSearchScreenModel model : mSearchScreenData) {
            if (null != model.getStyleType()) {
                if (model.getStyleType() == 1) {
                    showData.add(model);
                } else {
                    if (!ArrayUtil.isEmpty(model.getItemList())) {
                        for (GoodsSearchScreenModel.ScreenSubList subItem : model.getItemList()) {
                            if (subItem.getDisplay()) {
                                showData.add(subItem);
                            }
                        }
                    }
                }
            }
        }
        // An empty result keeps whatever the adapter already shows.
        if (!ArrayUtil.isEmpty(showData)) {
            mGoodsScreenAdapter.setNewData(showData);
        }
    }

    private void onShowScreenPopup(GoodsSearchScreenModel model) {
        GoodsSearchScreenPopup popup = new GoodsSearchScreenPopup(getContext());
        popup.setScreenData(model);
        popup.setOnConfirmListener(new GoodsSearchScreenPopup.OnConfirmListener() {
            @Override
            public void onConfirm(ArrayList<String> result) {
                // A group without options ignores the confirmation and leaves the popup open.
                if (ArrayUtil.isEmpty(model.getItemList())) {
                    return;
                }
                if (ArrayUtil.isEmpty(result)) {
                    for (GoodsSearchScreenModel.ScreenSubList subItem : model.getItemList()) {
                        subItem.setSelect(false);
                    }
                } else {
                    for (GoodsSearchScreenModel.ScreenSubList subItem : model.getItemList()) {
                        // The popup returns selected item names, so a sub-item is selected exactly
                        // when its name is in the result.
                        if (result.contains(subItem.getItemName())) {
                            subItem.setSelect(true);
                        } else {
                            subItem.setSelect(false);
                        }
                    }
                    // Choosing an option in the group with config type 5 clears any typed price
                    // range; an empty confirmation keeps it.
                    if (null != model.getConfigType() && 5 == model.getConfigType()) {
                        maxPrice = "";
                        minPrice = "";
                    }
                }
                popup.dismiss();
                // The filter list is rebuilt from all selection flags before the reload, so it
                // matches the UI.
                onGoodsFilterData();
                changeScreenState();
                refreshData();
            }
        });
        popup.setOnPopupStatusListener(new PPPopup.OnBasePopupStatusListener() {
            @Override
            public void onShow() {
                // The click flag lets the adapter draw the group chip as open while its popup is
                // shown.
                model.setClick(true);
                mGoodsScreenAdapter.notifyDataSetChanged();
            }

            @Override
            public void onDismiss() {
                model.setClick(false);
                mGoodsScreenAdapter.notifyDataSetChanged();
            }
        });
        // The popup is anchored to the filter tag row.
        popup.showAtLocation(mRvFilterTag, Gravity.NO_GRAVITY, 0);
    }

    private void changeScreenState() {
        // The break only leaves the inner loop, but noScreen stays false once any selected item is
        // found.
        boolean noScreen = true;
        for (GoodsSearchScreenModel model1 : mSearchScreenData) {
            if (!ArrayUtil.isEmpty(model1.getItemList())) {
                for (GoodsSearchScreenModel.ScreenSubList item : model1.getItemList()) {
                    if (item.isSelect()) {
                        noScreen = false;
                        break;
                    }
                }
            }
        }
        // Typed price bounds or a retail number also count as active filters.
        if (!TextUtils.isEmpty(minPrice) || !TextUtils.isEmpty(maxPrice) || !TextUtils.isEmpty(retailNum)) {
            noScreen = false;
        }
        FragmentActivity activity = getActivity();
        if (activity instanceof SearchContentActivity) {
            ((SearchContentActivity) activity).changeScreenView(noScreen);
        }
    }

    private void refreshData() {
        // Bumping the generation makes callbacks of requests already in flight return early, so an
        // older reply cannot overwrite the new list.
        mLoadGeneration++;
        mCurrentPage = 0;
        mAdsGoodsPage = 0;
        mLastVisibleItemCache[0] = -1;
        mLastVisibleItemCache[1] = -1;
        // The ad cache and its cursor restart, so the ad prefetch check in loadGoodsData asks for
        // ads again from offset 0.
        mSearchAdsGoodsList.clear();
        mSearchAdsGoodsIndex = 0;
        showLoadingDialog("加载中，请稍后...", true, true);
        loadFirstData();
    }

    private void loadFirstData() {
        // The filter config is fetched only before the first page while none is cached; it is
        // built from the keyword, filterRequestModel and mParamModel, and the goods request waits
        // for it so that preset filters are included.
        if (0 == mCurrentPage && ArrayUtil.isEmpty(mSearchScreenData)) {
            PPParamSet.Param screenParam = GoodsApi.createGoodsSearchConfig(mParamKeyWord, filterRequestModel, mParamModel);
            PPParamSet screenParamSet = new PPParamSet(screenParam);
            final int generation = mLoadGeneration;
            mRequest.excute(screenParamSet, response -> {
                if (generation != mLoadGeneration) {
                    return;
                }
                // A config reply seeds selections from mParamModel, builds the filter UI, and
                // rebuilds mGoodsFilterData from the selection flags.
                ArrayList<GoodsSearchScreenModel> screenData = (ArrayList<GoodsSearchScreenModel>) response.getData(screenParam.getTag());
                if (!ArrayUtil.isEmpty(screenData)) {
                    initScreenData(screenData);
                    onGoodsFilterData();
                }
                loadGoodsData();
            });
        } else {
            loadGoodsData();
        }
    }

    private void loadGoodsData() {
        // Set before the request so that load-more callbacks are ignored until this page returns.
        mIsLoadData = true;
        PPParamSet params = new PPParamSet();

        PPParamSet.Param goodsParam = GoodsApi.createSearchGoodsListParam(mCurrentPage, mPageSize, mParamKeyWord, category,
                orderby, minPrice, maxPrice, retailNum, subCateIds, mGoodsFilterData, mIsStarSubjectGoods);
        params.addParam(goodsParam);
        // Ads are mixed in only for the default sort, which has an empty orderby.
        if (TextUtils.isEmpty(orderby) && mAdsInsetCount > 0) {
            // Prefetch rule: request another 20 ads when fewer than 8 remain unused. The first
            // time, 0 > 0 - 8 is true; with 20 cached and index 12, 12 > 12 is false, while index
            // 16 asks for offset mAdsGoodsPage * 20.
            if (mSearchAdsGoodsIndex > mSearchAdsGoodsList.size() - 8) {
                //当商品索引接近缓存的广告末尾时，请求下一页的广告数据
                PPParamSet.Param ads = SearchServerApi.createGoodsPromoterParam(mParamKeyWord, mAdsGoodsPage * 20, 20, minPrice, maxPrice);
                params.addParam(ads);
            }
        }
        final int generation = mLoadGeneration;
        mRequest.excute(params, (PPResponse response) -> {
            // Drops replies from before the latest refreshData; mIsLoadData stays set, and the
            // newer request has already set it anyway.
            if (generation != mLoadGeneration) {
                return;
            }
            mIsLoadData = false;
            mAdapter.loadMoreComplete();
            dismissLoadingDialog();
            mRecycleView.onRefreshComplete();
            if (response.hasException()) {
                //添加网络异常提示
                PPToast.show(response.getHeadExceptionMsg());
                // A failure on the first page shows the empty state; a failure while loading more
                // leaves the list as it is.
                if (mCurrentPage == 0) {
                    mMultiStateLayout.showEmptyLayout();
                }
                return;
            }
            mMultiStateLayout.showContentLayout();
            SearchGoods searchGoods = (SearchGoods) response.getData(goodsParam.getTag());
            List<SearchGoodsBean> goodsList = null;
            if (null != searchGoods) {
                goodsList = searchGoods.getList();
            }
            // Ads are read back under this fixed tag; each non-empty batch is appended to the
            // cache and moves the ad page forward by one.
            List<SearchGoodsBean> ads = (List<SearchGoodsBean>) response.getData("/ads_engine/goodsSearchPromoter/queryList");
            if (null != ads && ads.size() > 0) {
                mSearchAdsGoodsList.addAll(ads);
                mAdsGoodsPage++;
            }
            // Goods already in the ad cache are removed, and cached ads are inserted at the set
            // interval.
            List<SearchGoodsModel> itemsList = megerGoodsList(goodsList);

            if (mCurrentPage == 0) {
                if (!isTracked) {
                    if (searchGoods != null && searchGoods.getTotal() > 0) {
                        SensorsDataUtil.trackSearch(mParamKeyWord, isHotSearch, isHistory, true, mIsShading, searchGoods.getTotal(), "商品");
                    } else {
                        //搜索埋点确认
                        SensorsDataUtil.trackSearch(mParamKeyWord, isHotSearch, isHistory, false, mIsShading, 0, "商品");
                    }
                    isTracked = true;
                }
                // If the first page has no goods but ads arrived, one ad at the current cursor is
                // shown so the page is not empty.
                if (ArrayUtil.isEmpty(itemsList) && !ArrayUtil.isEmpty(ads)) {
                    itemsList.add(SearchGoodsModel.createAdsGoods(mSearchAdsGoodsList.get(mSearchAdsGoodsIndex)));
                }
            }
            if (!ArrayUtil.isEmpty(itemsList)) {
                if (mCurrentPage == 0) {
                    // A first page replaces the data, scrolls to the top and queues an exposure
                    // pass for after layout; later pages append.
                    mAdapter.setNewData(itemsList);
                    mRecycleView.getRefreshableView().scrollToPosition(0);
                    mRecycleView.post(SearchGoodsFragment.this::onUpdateGoodsAnalysis);
                } else {
                    mAdapter.addData(itemsList);
                }
                // Labels are fetched for the items just added.
                requestGoodsLabelData(itemsList);
            } else {
                if (mCurrentPage == 0) {
                    mMultiStateLayout.showEmptyLayout();
                }
            }
            // Paging stops when the goods list comes back empty; it holds no goods both when the
            // server sent none and when every goods item was already among the cached ads.
            if (goodsList == null || goodsList.size() == 0) {
                mAdapter.loadMoreEnd();
            }
            mCurrentPage++;
        });
    }

    private void requestGoodsStyleKeyWordData() {
        // Style words are fetched only when there is a keyword.
        if (TextUtils.isEmpty(mParamKeyWord)) {
            return;
        }
        PPParamSet.Param param = GoodsApi.createStyleSearchKeyWord(mParamKeyWord);
        PPParamSet params = new PPParamSet(param);
        mRequest.excute(params, response -> {
            ArrayList<GoodsStyleWordModel> goodsPriceModels =
                    (ArrayList<GoodsStyleWordModel>) response.getData(param.getTag());
            if (goodsPriceModels != null) {
                mStyleWordData.addAll(goodsPriceModels);
            }
            // The header is added only when there are words, which shifts adapter positions by the
            // header count used in onUpdateGoodsAnalysis.
            if (mStyleWordData.size() > 0) {
                mGoodsSearchStyleWordAdapter.notifyDataSetChanged();
                mAdapter.addHeaderView(mLayoutStyleWord);
            }
        });
    }

    private void requestGoodsLabelData(List<SearchGoodsModel> modelList) {
        ArrayList<String> goodsIds = new ArrayList<>();
        for (SearchGoodsModel model : modelList) {
            // Item type 0 holds a normal goods item and other types hold an ad goods item, so ids
            // are taken from the matching accessor.
            if (model.getItemType() == 0) {
                goodsIds.add(model.getGoods().getGoodsId());
            } else {
                goodsIds.add(model.getAdsGoods().getGoodsId());
            }
        }
        PPParamSet.Param param = com.sydato.app.biz.goods.net.GoodsApi.createGoodsLabelListParam(goodsIds);
        PPParamSet params = new PPParamSet(param);
        mRequest.excute(params, response -> {
            ArrayList goodsLabelModels = (ArrayList) response.getData(param.getTag());
            mAdapter.setGoodsLabelData(goodsLabelModels);
        });
    }

    private void initScreenData(ArrayList<GoodsSearchScreenModel> screenData) {
        // Marks config items as selected when their form name and value match an entry in
        // mParamModel's config list; the break stops at the first match within each group.
        if (null != mParamModel) {
            ArrayList<PPSearchParamConfigModel> configList = mParamModel.getConfigList();
            if (null != configList) {
                for (PPSearchParamConfigModel configModel : configList) {
                    ArrayList<GoodsSearchScreenModel.ScreenSubList> itemList = configModel.getItemList();
                    for (GoodsSearchScreenModel.ScreenSubList subItem : itemList) {
                        for (GoodsSearchScreenModel model : screenData) {
                            for (GoodsSearchScreenModel.ScreenSubList item : model.getItemList()) {
                                if (item.getFormName().equals(subItem.getFormName())
                                        && item.getItemValue().equals(subItem.getItemValue())) {
                                    item.setSelect(true);
                                    break;
                                }
                            }
                        }

                    }
                }
            }
        }
        // The filter row and dialog are built only after the list is stored, because both read
        // mSearchScreenData.
        mSearchScreenData = screenData;
        initTopFilterData();
        initFilterDialog();
    }

    private void initFilterDialog() {
        if (getContext() == null) {
            return;
        }
        // The dialog is created once and reused; its listener stays the same across refreshes.
        if (mFilterDialog == null) {
            mFilterDialog = new GoodsSearchFiltraDialog(getContext());
            mFilterDialog.setListener((screenList, minPr, maxPr, retail, showType) -> {
                // The dialog's list replaces the fragment's filter config, and the top row is
                // rebuilt from it.
                mSearchScreenData = (ArrayList<GoodsSearchScreenModel>) screenList;
                onRefreshTopScreenData();
                // Empty bounds become "", the value changeScreenState and showFilterDialog treat
                // as no bound.
                if (TextUtils.isEmpty(minPr)) {
                    minPrice = "";
                } else {
                    minPrice = minPr;
                }
                if (TextUtils.isEmpty(maxPr)) {
                    maxPrice = "";
                } else {
                    maxPrice = maxPr;
                }
                retailNum = retail;
                // The filter pairs are rebuilt from the new selections before the reload.
                onGoodsFilterData();
                mGoodsScreenAdapter.notifyDataSetChanged();
                FragmentActivity activity = getActivity();
                if (activity instanceof SearchContentActivity) {
                    ((SearchContentActivity) activity).changeScreenView(showType);
                }

                refreshData();
            });
        }
    }

    private void onGoodsFilterData() {
        // With no config loaded, the current filter list, such as one built from the arguments, is
        // kept.
        if (ArrayUtil.isEmpty(mSearchScreenData)) {
            return;
        }
        // Every selected sub-item of every group becomes one form-name and value pair.
        ArrayList<GoodsFilterModel> goodsFilterData = new ArrayList<>();
        for (GoodsSearchScreenModel model : mSearchScreenData) {
            if (!ArrayUtil.isEmpty(model.getItemList())) {
                for (GoodsSearchScreenModel.ScreenSubList item : model.getItemList()) {
                    if (item.isSelect()) {
                        GoodsFilterModel m = new GoodsFilterModel(item.getFormName(), item.getItemValue());
                        goodsFilterData.add(m);
                    }
                }
            }
        }
        mGoodsFilterData = goodsFilterData;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_screen:
                break;
            default:
                Goods data = (Goods) v.getTag();
                // Ad clicks map source 5 to 26 and 13 to 27; an ad under any other source type
                // sends 0, and non-ad goods send the current source type.
                int sourceType = 0;
                if (data.isAd()) {
                    switch (mCurrentSourceType) {
                        case 5:
                            sourceType = 26;
                            break;
                        case 13:
                            sourceType = 27;
                            break;
                    }
                } else {
                    sourceType = mCurrentSourceType;
                }
                ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", data.getGoodsdId())
                        .withInt("sourceType", sourceType)
                        .navigation();

                break;
        }
        // Reports each click to the analytics auto-tracker, including the no-op filter case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void showFilterDialog() {
        // Before the filter config has loaded there is no dialog, so the call does nothing.
        if (mFilterDialog != null) {
            // The current prices, retail number and filter config are pushed in before each show,
            // so the dialog starts from the fragment's state.
            mFilterDialog.setMaxNum(maxPrice);
            mFilterDialog.setMinNum(minPrice);
            mFilterDialog.setRetailNum(retailNum);
            mFilterDialog.setScreedData(mSearchScreenData);
            mFilterDialog.show();
        }
    }

    /**
     * Builds one page of list items: goods already in the ad cache are removed first, iterating
     * backward so removals do not shift the indexes still to be read; then, with an interval of 5,
     * an ad from the cache is placed before goods 0, 5, 10 and so on while the cursor has ads
     * left. For 12 goods and 2 unused ads the result is ad, 5 goods, ad, 7 goods.
     */
    private List<SearchGoodsModel> megerGoodsList(List<SearchGoodsBean> goodsList) {
        List<SearchGoodsModel> models = new ArrayList<>();
        if (goodsList != null && goodsList.size() != 0) {
            //过滤广告接口中已出现的商品
            for (int i = goodsList.size() - 1; i >= 0; i--) {
                SearchGoodsBean goods = goodsList.get(i);
                if (checkGoodsIsInAdsCache(goods.getGoodsId())) {
                    goodsList.remove(i);
                }
            }

            for (int i = 0; i < goodsList.size(); i++) {
                if (mAdsInsetCount > 0 && i % mAdsInsetCount == 0) {
                    if (mSearchAdsGoodsIndex < mSearchAdsGoodsList.size()) {
                        SearchGoodsModel model = SearchGoodsModel.createAdsGoods(mSearchAdsGoodsList.get(mSearchAdsGoodsIndex));
                        models.add(model);
                        mSearchAdsGoodsIndex++;
                    }
                }
                SearchGoodsModel temp = SearchGoodsModel.createGoods(goodsList.get(i));
                models.add(temp);
            }
        }
        return models;
    }

    /**
     * Linear scan over all ads cached since the last refresh.
     */
    private boolean checkGoodsIsInAdsCache(String goodsId) {
        for (SearchGoodsBean item : mSearchAdsGoodsList) {
            if (goodsId.equals(item.getGoodsId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 更新商品的曝光埋点
     */
    private void onUpdateGoodsAnalysis() {
        // Exposure is reported for data items between the first visible position of the first
        // column and the last visible position of the last column.
        if (mRecycleView != null) {
            if (mLayoutManager != null) {
                // 瀑布流布局下取各列的可见位置
                int[] firstVisibleItemPositions = mLayoutManager.findFirstVisibleItemPositions(null);
                int[] lastVisibleItemPositions = mLayoutManager.findLastVisibleItemPositions(null);
                // Adapter positions are shifted down by the header count to give data indexes.
                // The bound lastVisibleItem is exclusive, so it covers data
                // index lastVisibleItem - 1. The first position comes from column 0 and the last
                // from the last column.
                int headerCount = mAdapter.getHeaderLayoutCount();
                int firstVisibleItem = firstVisibleItemPositions[0] - headerCount; // 首个item的位置
                int lastVisibleItem = lastVisibleItemPositions[lastVisibleItemPositions.length - 1] - headerCount + 1;// 最后一个item位置
                // Items inside the window from the last pass, first inclusive and last exclusive,
                // are skipped. For an old window from 0 to 6 and a new one from 3 to 9, only 6, 7
                // and 8 are reported; after a reset to -1 and -1, every item reports because i >=
                // -1 holds.
                for (int i = Math.max(firstVisibleItem, 0); i < lastVisibleItem; i++) {
                    if (i >= mAdapter.getData().size()) {
                        break;
                    }
                    if (i < mLastVisibleItemCache[0] || i >= mLastVisibleItemCache[1]) {
                        SearchGoodsModel model = mAdapter.getData().get(i);
                        if (model.getItemType() == 0) {
                            // Positions are reported one-based.
                            searchResultExp(i + 1, model.getGoods(), "商品");
                        } else if (model.getItemType() == 1) {
                            trackAdsGoodsExp(i + 1, model.getAdsGoods());
                        }
                    }
                }
                // The window is saved even when a negative first position was clamped to 0 for the
                // loop.
                mLastVisibleItemCache[0] = firstVisibleItem;
                mLastVisibleItemCache[1] = lastVisibleItem;
            }
        }
    }


    /**
     * 搜索结果页商品曝光埋点
     */
    private void searchResultExp(int position, SearchGoodsBean data, String productType) {
        //只对前1000个商品做曝光埋点
        if (position > 1000 || data == null) {
            // Items past the first 1000 positions are not reported.
            return;
        }
        int sortType = -1;
        // Maps orderby to an index and then a display label; an unknown orderby gives an empty
        // label.
        switch (orderby) {
            case "":
                sortType = 0;
                break;
            case "add_time":
                sortType = 1;
                break;
            case "price_down":
                sortType = 2;
                break;
            case "sales":
                sortType = 3;
                break;
        }
        String sortString = sortType == 0 ? "综合" : sortType == 1
                ? "上新" : sortType == 2 ? "价格" : sortType == 3 ? "销量" : "";
        SensorsDataUtil.trackSearchGoodsResultExp(mParamKeyWord,
                data.getStoreId(),
                data.getStoreName(),
                data.getCode(),
                "",
                "",
                data.getGoodsId(),
                data.getDescription(),
                "",
                productType,
                position,
                data.isAd(),
                mSearchEnterType,
                data.getRequestId(),
                data.getTraceId(),
                data.getTraceInfo(),
                sortString,
                isHotSearch,
                isHistory,
                mIsShading,
                data.getGoodsTimeIntervalID(),
                data.getGoodsPlanID(),
                data.getGoodsTimeInterval()
        );
    }

    /**
     * 广告商品曝光埋点
     */
    private void trackAdsGoodsExp(int position, SearchGoodsBean data) {
        // Brand exposure is sent for every ad reaching this method, while the search promotion
        // event below is limited to the first 100 positions.
        BrandADGather.getInstance().brandExposure(data.getMaterialId(), data.getStoreId(), data.getReleaseEndDate()
                , data.getPlanId(), data.getUnitId(), data.getMaterialId(), data.getReleaseCategory());
        if (position > 100 || data == null) {
            return;
        }
        SensorsDataUtil.trackPromSearchProdExp(
                data.getStoreId(),
                data.getStoreName(),
                data.getGoodsId(),
                data.getDescription(),
                data.getParentCateName(),
                data.getCateName(),
                data.getRetailPrice(),
                mParamKeyWord,
                position,
                data.getPlanId(),
                data.getUnitId(),
                data.getMaterialId()
        );
    }

    private void loadSortData(int endex) {
        // Choosing the current sort again does nothing; otherwise orderby and the adapter's sort
        // label are set and the list reloads from page 0.
        if (mChooseSortType == endex) {
            return;
        }
        mChooseSortType = endex;
        switch (endex) {
            case 0:
                orderby = "";
                mAdapter.setGoodsSearch("综合");
                break;
            case 1:
                orderby = "sales";
                mAdapter.setGoodsSearch("销量");
                break;
            case 2:
                orderby = "price_down";
                mAdapter.setGoodsSearch("价格");
                break;
            case 3:
                // With this sort, and likewise with sales or price, loadGoodsData fetches no ads.
                orderby = "add_time";
                mAdapter.setGoodsSearch("上新");
                break;
        }
        // Shows the refreshing state before the reload that refreshData starts.
        mRecycleView.setRefreshing();
        refreshData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels pending requests on the shared request object so their callbacks do not touch
        // views after the fragment is destroyed.
        mRequest.cancel();
    }
}
