/*
 * Builds the buyer home feed: a pull-to-refresh list whose header holds an auto-scrolling banner,
 * four entry shortcuts and an inline price-grade bar, with a floating copy of that bar shown once
 * the header scrolls away. A pull or a price-grade change calls loadMoreNew, which resets paging
 * and fetches page one. The adapter's scroll-to-last callback calls loadMore for each next page;
 * both build their request in createServerValue and fill the shared mGoodsDescs list that the
 * adapter renders. When a response carries recommendations under key 1004, they are shuffled into
 * groups of three in mRecommendGoods, and one group is inserted as a synthetic Goods after the
 * eighth item of a page. The first page and the banner list are cached, so both can be shown
 * before the network answers.
 */
package com.galvito.pilaipiwang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.easemob.applib.model.CustomerService;
import com.easemob.chatui.utils.ImageUtils;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.goods.RecommendGoods;
import com.galvito.pilaipiwang.model.goods.RecommendModel;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.model.newstyle.Banner;
import com.galvito.pilaipiwang.model.user.User;
import com.galvito.pilaipiwang.net.CacheManager;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.ServerValue;
import com.galvito.pilaipiwang.net.StatisticServerApi;
import com.galvito.pilaipiwang.ui.BaseFragment;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.findgoods.SearchActivity;
import com.galvito.pilaipiwang.ui.activity.findgoods.SearchResultForGoodsActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.StoreActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.TradingAreaActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.pilaipiwang.ui.activity.user.MyCollectGoodsActivity;
import com.galvito.pilaipiwang.ui.adapter.NewStyleAdapter;
import com.galvito.pilaipiwang.ui.adapter.ScrollToLastCallBack;
import com.galvito.pilaipiwang.ui.view.AutoScrollViewPager;
import com.galvito.pilaipiwang.ui.view.SuspensionView;
import com.galvito.pilaipiwang.util.PPUtil;
import com.galvito.pilaipiwang.util.SharedPreferencesHelper;
import com.galvito.util.DateUtils;
import com.galvito.util.DeviceUtil;
import com.galvito.util.LogUtil;
import com.galvito.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public class NewStyleFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 每隔5秒就显示下一个Banner图片
     */
    private static final int NEXT_BANNER_IMAGE_TIME = 5;
    /**
     * When firstVisibleItem is above this value, the list is past the banner header and the inline
     * price bar, and the scroll-to-top button is shown.
     */
    private static final int WHEN_FIRSTVISIBLEITEM = 2;
    /**
     * 每次添加一组推荐商品的索引；
     */
    private static final int ADD_RECOMMEND_INDEX = 9;
    /**
     * Preferences file that holds the last banner list under BANNER_KEY, read in onCreateView and
     * written by loadBanner.
     */
    private SharedPreferencesHelper mHelper;
    private static final String BANNER_FILE_NAME = "banner_cache_file";
    private static final String BANNER_KEY = "banner_key_cache";
    private View mView;
    private MainActivity mActivity;
    private AutoScrollViewPager mBannerPager;
    private LinearLayout mBannerPoint;
    private GoodsServerApi mServerApi;
    private PullToRefreshListView mRefreshListView;
    private ListView mListView;
    /**
     * 广告图片
     */
    private ArrayList<ImageView> bannerImages = new ArrayList<>();
    /**
     * The list the adapter renders. It is created in onCreateView before initViews hands it to
     * NewStyleAdapter, and afterwards only cleared and refilled, so the adapter keeps the same
     * instance.
     */
    private ArrayList<Goods> mGoodsDescs;
    private BannerPager bannerPager = new BannerPager();
    private View mHeaderView;
    private TextView mHintTextView;
    private ImageView mScrolletoTop;
    /**
     * 当前页面
     */
    private int mCurrentPage = 1;
    private View mFooterView;
    private TextView mRefreshTextView;
    private ProgressBar mProgress;
    /**
     * Server timestamp in seconds from the last first-page load. It is sent with each loadMore so
     * later pages follow the same snapshot, and it is shown as the pull header's last-updated
     * label. It stays null until the cache, the account manager or a response supplies one.
     */
    private Long mLoadtime = null;
    private NewStyleAdapter mAdapter;
    private ImageView mImageTemp;
    private ImageView mGoodsImage;
    private ImageView mImageFollow;
    private ImageView mImageVip;
    private TextView mTextTemp;
    private TextView mTextGoods;
    private TextView mTextFollow;
    private TextView mTextVip;
    /**
     * Entry shortcuts keyed by their position in the server list; only keys 0 to 3 are shown by
     * setEnterLogo.
     */
    private HashMap<Integer, CustomerService> customerServiceHashMap = new HashMap<>();
    private AccountManager mAccountManager;
    /**
     * 推荐商品当前请求页数；
     */
    private int mCurrentRecommendPage = 0;
    /**
     * Whether a request made while mCurrentPage ends in 1 should ask for recommendations with
     * command 1004. It is reset to true on refresh and then set from the recommendation model's
     * totalPage.
     */
    private boolean isRequestRecommendGoods = true;
    /**
     * Shuffled recommendations in groups of up to three, keyed 0, 3, 6 and so on; page p reads key
     * (p - 1) * 3.
     */
    private HashMap<Integer, ArrayList<RecommendGoods>> mRecommendGoods = new HashMap<>();
    /**
     * Running count of recommendations placed since the last refresh; next rounded down to a
     * multiple of 3 chooses the group key.
     */
    private int next = 0;
    private StatisticServerApi statisticServerApi;

    /**
     * Labels of the pull-from-start header only, obtained in initViews; its last-updated text is
     * set from mLoadtime on each refresh.
     */
    private ILoadingLayout loadingLayout;

    /**
     * Gets the account singleton, falling back to the context-taking getInstance when the
     * no-argument one returns null.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAccountManager = AccountManager.getInstance();
        if (mAccountManager == null) {
            mAccountManager = AccountManager.getInstance(getActivity());
        }
    }

    /**
     * Order matters here: mGoodsDescs must exist before initViews builds the adapter over it, and
     * loadCache needs that adapter to redraw. The saved banner list is shown first; loadBanner,
     * loadPriceGrade and loadPagerEnter then replace it and fill the price labels and shortcuts
     * when their responses arrive. A network refresh runs here only when the activity's
     * isCacheLoad flag is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        mActivity = (MainActivity) getActivity();
        mView = inflater.inflate(R.layout.fragment_buyer_new_style, null);
        mHelper = new SharedPreferencesHelper(getActivity(), BANNER_FILE_NAME);
        mServerApi = new GoodsServerApi(getActivity());
        statisticServerApi = new StatisticServerApi(getActivity());
        mGoodsDescs = new ArrayList<>();
        initViews(mView);
        loadCache();
        if (mActivity.isCacheLoad) {
            loadMoreNew();
        }
        ArrayList<Banner> banners = (ArrayList<Banner>) mHelper.getObject(BANNER_KEY, new TypeToken<ArrayList<Banner>>() {
        }.getType());
        if (banners != null && banners.size() != 0) {
            initBannerPager(banners);
        }
        loadBanner();
        loadPriceGrade();
        loadPagerEnter();
        return mView;
    }

    /**
     * Resets the shared top bar and puts the search bar view in its centre with no left button. A
     * tap records a searchClicked event and opens SearchActivity.
     */
    public void initTopbar() {
        TopBar topBar = getTopBar();
        // 先重置已有设置
        topBar.reset();
        topBar.setBackgroundResource(R.drawable.bg_topbar);
        topBar.setDisplayLeft(false);
        View centerView = View.inflate(getActivity(), R.layout.view_homepage_topbar, null);
        View topBarSearchView = centerView.findViewById(R.id.topbar_searchbar);
        topBar.setCenterView(centerView);
        topBar.setDisplayLeft(false);
        topBarSearchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PPUtil.totalClick(getActivity(), "searchClicked");
                startActivity(new Intent(getActivity(), SearchActivity.class));

            }
        });
        topBar.toggle(true);
    }

    /**
     * Copies the favourite flag and collect count from an updated item onto the item last clicked
     * in the adapter, so the list shows the change. It expects the adapter to have a last-clicked
     * item.
     */
    public void updateGoods(Goods updateGoods) {
        Goods lastClickGoods = mAdapter.getLastClickGoods();
        lastClickGoods.setFav(updateGoods.isFav());
        lastClickGoods.setCollect(String.valueOf(updateGoods.getCollect()));
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the first page from the cache entry that loadMoreNew saved under key 1000. Setting
     * mCurrentPage to 2 makes the next loadMore ask for page 2 instead of repeating the cached
     * page. The cached loadtime goes back onto mLoadtime and the account manager, so paging
     * follows the same snapshot.
     */
    private void loadCache() {
        String cache = CacheManager.getInstance(getActivity()).getCache("1000");
        if (cache != null) {
            mCurrentPage = 2;
            ParseJson parseJson = new ParseJson(getActivity(), new JsonParser().parse(cache));
            GoodsModel newStyle = parseJson.get("1000", GoodsModel.class);
            if (newStyle != null) {
                ArrayList<Goods> goodsDescs = newStyle.getGoods();
                if (goodsDescs != null) {
                    mGoodsDescs.clear();
                    mGoodsDescs.addAll(goodsDescs);
                    if (mAccountManager != null) {
                        mAccountManager.setLoadTime(newStyle.getLoadtime());
                    }
                }
                mLoadtime = newStyle.getLoadtime();
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Wires the pull-to-refresh list. Pulling from the start records a dropdownClicked event, then
     * reloads page one and the banners. Headers and footer are added before setAdapter at the end,
     * and the two price bars are cross-linked so a choice in either updates the other.
     */
    private void initViews(View view) {
        mRefreshListView = (PullToRefreshListView) view.findViewById(R.id.new_style_buyer_list);
        mHintTextView = (TextView) view.findViewById(R.id.hint_text);
        mListView = mRefreshListView.getRefreshableView();
        mRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        loadingLayout = mRefreshListView.getLoadingLayoutProxy(true, false);
        loadingLayout.setPullLabel("下拉刷新");
        loadingLayout.setRefreshingLabel("正在载入...");
        loadingLayout.setReleaseLabel("放开刷新...");
        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                PPUtil.totalClick(getActivity(), "dropdownClicked");
                loadMoreNew();
                loadBanner();
            }
        });
        initHeadView();
        initFooterView();
        // view2 is the floating price bar from the layout. Its buttons set view1's grade, which
        // loadMoreNew and loadMore read.
        view2 = (SuspensionView) mView.findViewById(R.id.price_grade_header);
        view2.setListener(new SuspensionView.OnPriceTypeListener() {
            @Override
            public void onMiddle() {
                PPUtil.totalClick(getActivity(), "MainPageSearch2");
                loadPriceData(view1, "2");
            }

            @Override
            public void onLow() {
                PPUtil.totalClick(getActivity(), "MainPageSearch1");
                loadPriceData(view1, "1");
            }

            @Override
            public void onHigh() {
                PPUtil.totalClick(getActivity(), "MainPageSearch3");
                loadPriceData(view1, "3");
            }

            @Override
            public void onAll() {
                PPUtil.totalClick(getActivity(), "MainPageSearch0");
                loadPriceData(view1, "0");
            }
        });
        // The footer shows either loading progress or the all-loaded message, switched by
        // showFooterView and hideFooterView.
        mRefreshListView.getRefreshableView().addFooterView(mFooterView);
        mScrolletoTop = (ImageView) view.findViewById(R.id.buyer_scroller_to_top);
        mScrolletoTop.setOnClickListener(this);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header with the banner and shortcuts, and position 1 is the
                // inline bar view1, so once past them the floating view2 takes its place. The
                // scroll-to-top button is only ever shown here; scrolleToTop hides it again.
                if (firstVisibleItem > 1) {
                    view2.setVisibility(view.VISIBLE);
                } else {
                    view2.setVisibility(view.GONE);
                }
                if (firstVisibleItem > WHEN_FIRSTVISIBLEITEM) {
                    mScrolletoTop.setVisibility(View.VISIBLE);
                }
            }
        });
        mAdapter = new NewStyleAdapter(getActivity(), mGoodsDescs);
        // The adapter calls back when the last row scrolls into view, which pages in the next
        // batch through loadMore.
        mAdapter.setListener(mListView, new ScrollToLastCallBack() {

            @Override
            public void onScrollToLast(Integer position) {
                loadMore();
            }
        });
        mRefreshListView.setAdapter(mAdapter);
    }

    private SuspensionView view1;
    private SuspensionView view2;

    /**
     * Records the chosen grade on the given bar, reloads from page one with view1's grade, and
     * jumps to the top. Grades are 0 all, 1 low, 2 middle and 3 high, matching the onAll, onLow,
     * onMiddle and onHigh callbacks.
     */
    private void loadPriceData(SuspensionView view, String type) {
        view.setCurrentType(type);
        loadMoreNew();
        scrolleToTop();
    }

    /**
     * 初始化HeadView
     */
    private void initHeadView() {
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.new_style_header, null);
        mImageTemp = (ImageView) mHeaderView.findViewById(R.id.image_new_option_temp);
        mGoodsImage = (ImageView) mHeaderView.findViewById(R.id.image_new_option_goods);
        mImageFollow = (ImageView) mHeaderView.findViewById(R.id.image_new_option_follow);
        mImageVip = (ImageView) mHeaderView.findViewById(R.id.image_new_option_vip);
        mTextTemp = (TextView) mHeaderView.findViewById(R.id.text_new_option_temp);
        mTextGoods = (TextView) mHeaderView.findViewById(R.id.text_new_option_goods);
        mTextFollow = (TextView) mHeaderView.findViewById(R.id.text_new_option_follow);
        mTextVip = (TextView) mHeaderView.findViewById(R.id.text_new_option_vip);
        mBannerPager = (AutoScrollViewPager) mHeaderView.findViewById(R.id.banner_pager);
        mBannerPager.setCycle(true);
        // NEXT_BANNER_IMAGE_TIME * 1000 gives 5000 ms between pages; the pager cycles, and
        // touching it stops the scroll.
        mBannerPager.setInterval(NEXT_BANNER_IMAGE_TIME * 1000);
        mBannerPager.setDirection(1);
        mBannerPager.setStopScrollWhenTouch(true);
        mBannerPager.setBorderAnimation(true);
        mBannerPoint = (LinearLayout) mHeaderView.findViewById(R.id.banner_pager_point);
        // Added before view1, so the banner header is list position 0 and view1 is position 1,
        // which the scroll listener relies on.
        mRefreshListView.getRefreshableView().addHeaderView(mHeaderView);
        mHeaderView.findViewById(R.id.new_option_temp).setOnClickListener(this);
        mHeaderView.findViewById(R.id.new_option_goods).setOnClickListener(this);
        mHeaderView.findViewById(R.id.new_option_my_concern).setOnClickListener(this);
        mHeaderView.findViewById(R.id.new_option_vip).setOnClickListener(this);
        view1 = new SuspensionView(getActivity());
        // view1's buttons push the grade to view2 so both bars show the same choice.
        view1.setListener(new SuspensionView.OnPriceTypeListener() {

            @Override
            public void onMiddle() {
                loadPriceData(view2, "2");
            }

            @Override
            public void onLow() {
                loadPriceData(view2, "1");
            }

            @Override
            public void onHigh() {
                loadPriceData(view2, "3");
            }

            @Override
            public void onAll() {
                loadPriceData(view2, "0");
            }
        });
        mRefreshListView.getRefreshableView().addHeaderView(view1);
        mBannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reloads the selected banner's image from the Banner stored as its tag, with
                // default_banner as the placeholder, then lights only the dot whose index equals
                // the page.
                ImageView imageView = bannerImages.get(position);
                Banner banner = (Banner) imageView.getTag();
                ImageUtils.loadImageWithPicasso(mActivity, imageView, banner.getDictName());
                ImageUtils.loadImageWithPicasso(mActivity, imageView, banner.getDictName(), R.drawable.default_banner);
                int viewCount = mBannerPoint.getChildCount();
                for (int index = 0; index < viewCount; index++) {
                    ImageView pointImage = (ImageView) mBannerPoint.getChildAt(index);
                    if (index == position) {
                        pointImage.setImageResource(R.drawable.circle_on);
                    } else {
                        pointImage.setImageResource(R.drawable.circle_off);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Rebuilds the pager from scratch. It clears the image and dot lists, creates one image and
     * one dot per banner with the first dot lit, then sets the adapter again and restarts
     * auto-scroll. Each banner's index is stored as a string and later sent with click statistics;
     * for three banners the indexes are 0, 1 and 2.
     */
    private void initBannerPager(ArrayList<Banner> banners) {
        bannerImages.clear();
        mBannerPoint.removeAllViews();
        for (int index = 0; index < banners.size(); index++) {
            Banner banner = banners.get(index);
            banner.setIndex(String.valueOf(index));
            ImageView imageView = createImage(banner);
            // The tag is set after createImage returns; the click listener reads it at click time,
            // not when the view is created.
            imageView.setTag(banner);
            bannerImages.add(imageView);
            ImageView pointView = craetePoint();
            if (index == 0) {
                pointView.setImageResource(R.drawable.circle_on);
            } else {
                pointView.setImageResource(R.drawable.circle_off);
            }
            mBannerPoint.addView(pointView);
        }
        mBannerPager.setAdapter(bannerPager);
        mBannerPager.startAutoScroll();
    }

    /**
     * Inflates one banner image and loads its picture. A click first commits a statistic with the
     * current user, button type, main-page marker, index and related id. It then opens a screen by
     * button type: 3 a trading area, 2 a store by id, 1 an activity detail; any other type only
     * records the statistic.
     */
    private ImageView createImage(final Banner banner) {
        ImageView imageView = (ImageView) LayoutInflater.from(mActivity).inflate(R.layout.banner_item_image, null);
        ImageUtils.loadImageWithPicasso(mActivity, imageView, banner.getDictName());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Banner banner = (Banner) v.getTag();
                statisticServerApi.commitStatistics(
                        com.sydato.app.bundle.account.AccountManager.getInstance().getUser(),
                        banner.getButtonType(),
                        StatisticServerApi.MAIN_PAGE,
                        String.valueOf(banner.getIndex()),
                        banner.relatedId
                );
                if (banner.getButtonType().equals("3")) {
                    startActivity(TradingAreaActivity.getIntent(getActivity(), banner.getBusiness(), banner.getDictValue()));
                } else if (banner.getButtonType().equals("2")) {
                    Intent intent = new Intent(getActivity(), StoreActivity.class);
                    intent.putExtra("store_id", banner.getStoreId());
                    startActivity(intent);
                } else if (banner.getButtonType().equals("1")) {
                    Intent intent = ActivityDetailActivity.getIntent(mActivity, banner.getDictValue());
                    startActivity(intent);
                }
            }
        });
        return imageView;
    }

    /**
     * Dot view for the banner indicator: wrap-content width, 20 dp height and 4 dp left padding so
     * the dots sit apart.
     */
    private ImageView craetePoint() {
        ImageView pointImage = new ImageView(getActivity());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DeviceUtil.dipToPx(getActivity(), 20));
        int pading = DeviceUtil.dipToPx(getActivity(), 4);
        pointImage.setPadding(pading, 0, 0, 0);
        pointImage.setLayoutParams(params);
        return pointImage;
    }

    /**
     * 初始化底部加载更多视图
     */
    private void initFooterView() {
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_view_refresh, null);
        mProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_refresh_progress);
        mRefreshTextView = (TextView) mFooterView.findViewById(R.id.footer_refresh_text);
    }

    /**
     * Called when a page returns no goods: hides the progress and shows the all-loaded message.
     * showFooterView reverts it on each refresh.
     */
    private void hideFooterView() {
        mProgress.setVisibility(View.GONE);
        mRefreshTextView.setText("已经全部加载完毕");
    }

    private void showFooterView() {
        mProgress.setVisibility(View.VISIBLE);
        mRefreshTextView.setText("正在加载更多数据");
    }

    /**
     * 加载广告数据
     */
    private void loadBanner() {
        // On success with a non-empty list, saves it for the next start and rebuilds the pager.
        // Errors are only logged, and an empty list keeps the current banners.
        mServerApi.getBannerList(new ApiListener<ArrayList<Banner>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<Banner>> response) {
                if (response.hasError()) {
                    LogUtil.i("data", "error:" + response.getErrorMsg());
                } else {
                    ArrayList<Banner> banners = response.get();
                    if (banners != null && banners.size() != 0) {
                        mHelper.saveObject(BANNER_KEY, banners);
                        // Exceptions while rebuilding are printed and caught, so the callback
                        // returns normally.
                        try {
                            initBannerPager(banners);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills the low, middle and high labels of both price bars from map keys 1, 2 and 3. An error
     * or an empty map leaves the labels as they are.
     */
    private void loadPriceGrade() {
        mServerApi.loadPriceGrade(new ApiListener<HashMap<String, String>>() {
            @Override
            public void onResponse(ApiResponse<HashMap<String, String>> response) {
                if (!response.hasError()) {
                    HashMap<String, String> prcieString = response.get();
                    if (prcieString != null && prcieString.size() != 0) {
                        view1.setLowText(prcieString.get("1"));
                        view1.setMiddleText(prcieString.get("2"));
                        view1.setHighText(prcieString.get("3"));
                        view2.setLowText(prcieString.get("1"));
                        view2.setMiddleText(prcieString.get("2"));
                        view2.setHighText(prcieString.get("3"));
                    }
                }
            }
        });
    }

    /**
     * 加载更多时，Type = 1000
     */
    private void loadMore() {
        ServerValue value = createServerValue(mLoadtime, mCurrentPage, view1.getCurrentType());
        mServerApi.getGoodsList(value, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                if (response.hasError()) {
                    LogUtil.i("data", "loadMore:" + response.getErrorMsg());
                    ToastUtil.show(getActivity(), getActivity().getResources().getString(R.string.not_front_network));
                } else {
                    ParseJson parseJson = response.get();
                    if (parseJson != null) {
                        GoodsModel newStyle = parseJson.getObject("1000", GoodsModel.class);
                        // Recommendations from this response go into mRecommendGoods before
                        // getRecommnedGoods reads them below.
                        getRecommendModel(parseJson);
                        if (newStyle != null) {
                            ArrayList<Goods> descs = newStyle.getGoods();
                            if (descs == null || descs.size() == 0) {
                                hideFooterView();
                            } else {
                                ArrayList<Goods> data = newStyle.getGoods();
                                // With pagesize 8, add(8, ...) places the group after the eighth
                                // item, and when exactly 8 arrive it lands at the end. Page 3, for
                                // example, uses the group under key 6.
                                if (data != null && data.size() >= 8) {
                                    Goods recommendGoods = getRecommnedGoods(mCurrentPage);
                                    if (recommendGoods != null) {
                                        data.add(8, recommendGoods);
                                    }
                                }
                                mGoodsDescs.addAll(data);
                                mCurrentPage++;
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 预先得到推荐商品的条目数据；目的每次添加到适配器中之前可以从这个列表里面获取；
     */
    private RecommendModel getRecommendModel(ParseJson parseJson) {
        // Reads recommendations under key 1004, if present, and deals them into groups. Further
        // recommendation requests stay on while totalPage exceeds the page last asked for:
        // totalPage 2 after asking for page 1 keeps them on, and after page 2 turns them off.
        // Returns the model, or null when the key is absent.
        RecommendModel recommendModel = parseJson.getObject("1004", RecommendModel.class);
        if (recommendModel != null) {
            ArrayList<RecommendGoods> recommendGoodses = recommendModel.getGoods();
            if (recommendGoodses != null && recommendGoodses.size() != 0) {
                randomCreateRecommend(recommendGoodses);
            }
            isRequestRecommendGoods = recommendModel.totalPage > mCurrentRecommendPage;
        }
        return recommendModel;
    }


    /**
     * 刷新新款,为了更新数据，我们做了一次数据请求，如果该请求成功，那么我们在随机数据总每组抽取3个追加到一个新款商品列表
     */
    private void loadMoreNew() {
        // Resets paging, the recommendation counters and the footer before the request, so the
        // reload starts from page one.
        next = 0;
        mCurrentPage = 1;
        isRequestRecommendGoods = true;
        showFooterView();
        if (mAccountManager != null) {
            mLoadtime = mAccountManager.getLoadTime();
        }
        // Loadtime is in seconds, so it is multiplied by 1000 for Date; with no loadtime known,
        // the label is cleared.
        if (mLoadtime == null) {
            loadingLayout.setLastUpdatedLabel("");
        } else {
            String date = DateUtils.dateToString(new Date(mLoadtime * 1000), "MM月dd日 HH:mm");
            loadingLayout.setLastUpdatedLabel(date);
        }

        // Page -1 makes createServerValue leave out the page, and loadtime is null, so the request
        // asks for the newest first page.
        ServerValue value = createServerValue(null, -1, view1.getCurrentType());
        mServerApi.getGoodsList(value, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                // Ends the pull animation whether or not the request failed.
                mRefreshListView.onRefreshComplete();
                if (response.hasError()) {
                    ToastUtil.show(getActivity(), getActivity().getResources().getString(R.string.not_front_network));
                } else {
                    ParseJson parseJson = response.get();
                    if (parseJson != null) {
                        // Old recommendation groups are dropped before getRecommendModel deals the
                        // new ones; next was already reset to 0, so keys restart at 0.
                        mRecommendGoods.clear();
                        // The raw response is cached under 1000 for loadCache on the next start;
                        // recommendations are cached separately under 1004.
                        CacheManager.getInstance(getActivity()).setCache("1000", parseJson.getJson());
                        GoodsModel newStyle = parseJson.getObject("1000", GoodsModel.class);
                        getRecommendModel(parseJson);
                        String dataJson = parseJson.getData("1004");
                        if (dataJson != null) {
                            CacheManager.getInstance(getActivity()).setCache("1004", dataJson);
                        }
                        if (newStyle != null) {
                            ArrayList<Goods> goodsDescs = newStyle.getGoods();
                            if (goodsDescs != null) {
                                mGoodsDescs.clear();
                                if (goodsDescs.size() >= 8) {
                                    Goods recommendGoods = getRecommnedGoods(mCurrentPage);
                                    if (recommendGoods != null) {
                                        goodsDescs.add(8, recommendGoods);
                                    }
                                }
                                mGoodsDescs.addAll(goodsDescs);
                                if (mAccountManager != null) {
                                    mAccountManager.setLoadTime(newStyle.getLoadtime());
                                }
                            }
                            // A count other than "0" shows the hint, for example 12 displays as
                            // "12件新款".
                            if (!newStyle.getUpdateGoodsNumber().equals("0")) {
                                setHintViewAnim(newStyle.getUpdateGoodsNumber());
                            }
                            mLoadtime = newStyle.getLoadtime();
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    // Set after any successful response, so the next loadMore asks for page 2.
                    mCurrentPage = 2;
                }
            }
        });
    }

    /**
     * 创建ServerValue对象
     *
     * @param time      加载时间
     * @param page      页数
     * @param priceGrad 价格档次，为空时取"0"
     * @return ServerValue对象
     */
    private ServerValue createServerValue(Long time, int page, String priceGrad) {
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("1000");
        if (time != null) {
            serverValue.addParam("loadtime", time.longValue());
        }
        if (-1 != page) {
            serverValue.addParam("page", page);
        }
        serverValue.addParam("price_grade", priceGrad == null ? "0" : priceGrad);
        serverValue.addParam("pagesize", 8);
        // Re-reads the account singleton on every request, replacing the field.
        mAccountManager = AccountManager.getInstance();
        if (mAccountManager != null && mAccountManager.isLogin()) {
            User user = mAccountManager.getUser();
            serverValue.addParam("user_id", user.getUserId());
            serverValue.addParam("token", user.getToken());

            // The check uses the field mCurrentPage, not the page argument; during a refresh the
            // field is already 1.
            if (String.valueOf(mCurrentPage).endsWith("1")) {
                if (isRequestRecommendGoods) {

                    int recommendPage = page / 10 + 1;
                    serverValue.setCmd("1004");
                    if (mAccountManager != null && mAccountManager.isLogin()) { // 如果用户已经登录，那么在加上用户的身份信息
                        serverValue.addParam("user_id", user.getUserId());
                        serverValue.addParam("token", user.getToken());
                    }
                    mCurrentRecommendPage = recommendPage;
                    serverValue.addParam("page", recommendPage);
                    serverValue.addParam("pagesize", 30);
                }
            }
        }
        return serverValue;
    }

    /**
     * 加载Pager滑动标签
     */
    private void loadPagerEnter() {
        mServerApi.getPageEnter(new ApiListener<ArrayList<CustomerService>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<CustomerService>> response) {
                if (!response.hasError()) {
                    ArrayList<CustomerService> customerServices = response.get();
                    if (customerServices != null && customerServices.size() != 0) {
                        for (int index = 0; index < customerServices.size(); index++) {
                            customerServiceHashMap.put(index, customerServices.get(index));
                        }
                        setEnterLogo();
                    }
                }
            }
        });
    }

    private void setPagerEnterSrc(CustomerService customerService, ImageView image, TextView text) {
        ImageUtils.loadImageWithPicasso(getActivity(), image, customerService.image);
        text.setText(customerService.dictName);
    }

    /**
     * Maps keys 0 to 3 onto the temp, goods, follow and vip shortcuts in that order; a missing key
     * leaves its slot unchanged.
     */
    private void setEnterLogo() {
        CustomerService customerService1 = customerServiceHashMap.get(0);
        CustomerService customerService2 = customerServiceHashMap.get(1);
        CustomerService customerService3 = customerServiceHashMap.get(2);
        CustomerService customerService4 = customerServiceHashMap.get(3);
        if (customerService1 != null) {
            setPagerEnterSrc(customerService1, mImageTemp, mTextTemp);
        }
        if (customerService2 != null) {
            setPagerEnterSrc(customerService2, mGoodsImage, mTextGoods);
        }
        if (customerService3 != null) {
            setPagerEnterSrc(customerService3, mImageFollow, mTextFollow);
        }
        if (customerService4 != null) {
            setPagerEnterSrc(customerService4, mImageVip, mTextVip);
        }
    }

    /**
     * 设置动画
     */
    private void setHintViewAnim(String number) {
        mHintTextView.setVisibility(View.VISIBLE);
        Animation translateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dialog_new_style_enter_anim_in);
        mHintTextView.setAnimation(translateAnimation);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillBefore(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHintTextView.setAnimation(null);
                mHintTextView.setVisibility(View.GONE);
            }
        }, 4000);
        mHintTextView.setText(number + "件新款");
    }

    /**
     * Handles the scroll-to-top button and the four header shortcuts, each after recording its
     * click event. The first two shortcuts open goods search results. The concern and vip
     * shortcuts need a login and otherwise open LoginActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buyer_scroller_to_top:
                scrolleToTop();
                break;
            case R.id.new_option_temp:
                PPUtil.totalClick(getActivity(), "shippingagentClicked");
                Intent intent = SearchResultForGoodsActivity.getIntent(getActivity(), "一件拿样", "1");
                startActivity(intent);
                break;
            case R.id.new_option_goods:
                PPUtil.totalClick(getActivity(), "onehandClicked");
                Intent yishouIntent = SearchResultForGoodsActivity.getIntent(getActivity(), "一手货源", null, true);
                startActivity(yishouIntent);
                break;
            case R.id.new_option_my_concern:
                PPUtil.totalClick(getActivity(), "myattentionClicked");
                if (mAccountManager.isLogin()) {
                    Intent intentConcern = MyCollectGoodsActivity.getIntentByConcern(getActivity());
                    startActivity(intentConcern);
                } else {
                    Intent intentLogin = LoginActivity.getIntent(getActivity(), true);
                    startActivity(intentLogin);
                }
                break;
            case R.id.new_option_vip:
                PPUtil.totalClick(getActivity(), "menberClicked");
                if (mAccountManager.isLogin()) {
                    Intent intentVip = MyCollectGoodsActivity.getIntentByVip(getActivity());
                    startActivity(intentVip);
                } else {
                    Intent intentLogin = LoginActivity.getIntent(getActivity(), true);
                    startActivity(intentLogin);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 每条里面取出3条Recommend
     */
    private Goods getRecommnedGoods(int currentPage) {
        int index = (currentPage - 1) * 3;
        ArrayList<RecommendGoods> recommendGoods = mRecommendGoods.get(index);
        Goods goods = null;
        if (recommendGoods != null && recommendGoods.size() == 3) {
            goods = new Goods();
            goods.recommendGoods = recommendGoods;
            goods.setRecommend(true);
        }
        return goods;
    }

    /**
     * 保存从网络获取到的推荐商品
     */
    private void randomCreateRecommend(ArrayList<RecommendGoods> recommendList) {
        int result = 0;
        Random random = new Random();
        while (recommendList.size() != 0) {
            int randomIndex;
            RecommendGoods recommendGoods;
            if (recommendList.size() == 1) {
                randomIndex = 0;
                recommendGoods = recommendList.get(randomIndex);
            } else {
                randomIndex = random.nextInt(recommendList.size());
                recommendGoods = recommendList.get(randomIndex);
            }
            if (next % 3 == 0) {
                result = next;
            }
            ArrayList<RecommendGoods> temp = mRecommendGoods.get(result);
            if (temp == null) {
                temp = new ArrayList<>();
            }
            temp.add(recommendGoods);
            mRecommendGoods.put(result, temp);
            recommendList.remove(randomIndex);
            next++;
        }
    }

    /**
     * Jumps the list to its first row and hides the scroll-to-top button; the scroll listener
     * shows the button again once the list is past the header.
     */
    public void scrolleToTop() {
        mListView.setSmoothScrollbarEnabled(true);
        mListView.setSelection(0);
        mScrolletoTop.setVisibility(View.GONE);
    }

    /**
     * Pager adapter over the shared bannerImages list; initBannerPager rebuilds that list and then
     * sets this adapter again. Pages are the prebuilt image views themselves, so isViewFromObject
     * compares identity.
     */
    private class BannerPager extends PagerAdapter {

        @Override
        public int getCount() {
            return bannerImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * Adds the prebuilt view at child index 0 and returns that view as the page key.
         */
        @Override
        public ImageView instantiateItem(ViewGroup container, int position) {
            ((ViewPager) container).addView(bannerImages.get(position), 0);
            return bannerImages.get(position);
        }
    }
}
