/*
 * Hosts the search results screen. It reads the launching intent into fields and a Bundle, shows a
 * goods or store results fragment under a two-tab bar, and shows a brand-direct card fetched for
 * the keyword. onCreate must run initTopBar before getExtras, because getExtras sets the search
 * bar hint. It must also run initView before getBrandDirect and the tab switch, since both touch
 * the views initView finds. switchFragment hides every attached fragment and then shows or adds
 * one per class, giving new ones the shared mBundle. Sort clicks post a SearchGoodsMessage on
 * EventBus, the filter click calls the goods fragment directly, and foreground time is summed
 * across pauses and reported in onDestroy.
 */
package com.galvito.pilaipiwang.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.search.BrandDirectBean;
import com.galvito.pilaipiwang.model.search.SearchParamModel;
import com.galvito.pilaipiwang.model.shopcar.StoreFullDecrementModel;
import com.galvito.pilaipiwang.model.store.StatisticsEntry;
import com.galvito.pilaipiwang.model.view.TabEntity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.fragment.search.SearchGoodsFragment;
import com.galvito.pilaipiwang.ui.fragment.search.SearchStoreFragment;
import com.galvito.pilaipiwang.ui.view.TopbarMessageView;
import com.galvito.pilaipiwang.util.catche.SPUtils;
import com.galvito.pilaipiwang.util.intent.PPIntentUtils;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.uikit.widget.SearchBarView;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.factory.management.ui.fragment.SearchFactoryFragment;
import com.sydato.module.goods.event.SearchGoodsMessage;
import com.sydato.net.StoreApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Also acts as the click listener for the brand card and for the sort and filter row; the back
 * button and the search box get their own anonymous listeners.
 */
public class SearchContentActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SearchContentActivity";
    public static final String PARAM_CATE_ID = "param_cate_id";//分类ID
    public static final String PARAM_KEY_WORD = "param_key_word";//关键字
    public static final String PARAM_CATE_NAME = "param_cate_name";//分类名字
    public static final String PARAM_SUB_CATE_IDS = "param_sub_cate_ids";//子分类ID
    public static final String PARAM_KEY_NUM = "param_key_num";
    public static final String PARAM_KEY_SHOW_TITLE = "param_key_show_title";//搜索展示名称
    public static final String PARAM_FROM_SEARCH = "from_search";//是否从搜索页面来
    public static final String PARAM_REQUEST_CMD = "request_cmd";
    public static final String PARAM_SOURCE_TYPE = "source_type";//来源类型
    public static final String PARAM_SEARCH_LOCAL = "param_search_local";
    public static final String PARAM_IS_STAR_SUBJECT_GOODS = "param_is_star_subject_goods";
    public static final String PARAM_IS_SHADING = "param_is_shading";//关键字无高亮
    public static final String PARAM_TYPE_SEARCH = "type_search";//搜索类型
    public static final String PARAM_IS_HOTSEARCH = "is_hotsearch";//是否来自热搜词
    public static final String PARAM_IS_HISTORY = "is_history";//是否来自历史搜索

    private static final String SELECT_ATTR_CODE = "select_attr";//选择属性
    public static final String SELECT_ORDERBY_CODE = "select_orderby";//排序
    private static final String PARAM_IS_GOLD_DISCOUNT = "param_is_gold_discount"; //是否折扣专区
    private static final String PARAM_YI_SHOU_HUO_YUAN = "yishouhuoyuan";
    private static final String PARAM_IS_EXCHANGEABLE = "exchangeable";
    private static final String PARAM_IS_HOT = "param_is_hot";
    public static final int KEY_SEARCH_TYPE_GOODS = 0;//表示搜索类型是商品
    public static final int KEY_SEARCH_TYPE_FACTORY = 1;//表示搜索类型是货源
    public static final int KEY_SEARCH_TYPE_STORE = 2;//表示搜索类型是店铺

    private SearchBarView mSearchBarView;
    private TopbarMessageView mMessageView;

    private CommonTabLayout mTabLayout;
    private View viewGoodsScreen;
    private View mLayoutBrand;//品牌直达
    private SimpleDraweeView mIvPortrait;
    private TextView mTvName, mTvFansNum;
    private LinearLayout mLlStatus;
    private ImageView mIvEnter;
    private SimpleDraweeView mIvBig;
    private TextView mTvSortRecommend, mTvSortSell, mTvSortPrice, mTvSortNew, mTvSortScreen;
    private LinearLayout mLlSortScreen;
    private ImageView mIvSortScreen;
    private String mParamKeyWord;
    private String showTitle;//搜索展示的名字
    private int mSearchType; //搜索类型：0.商品。1.货源。2.店铺
    private String cateName;//分类名字
    private String requestCmd; //请求码

    private Fragment mCurrentFragment;

    /**
     * Default source type, used again as the fallback in getExtras when the launching intent has
     * no source_type extra.
     */
    private int mCurrentSourceType = 5;
    private String category = "";
    private Bundle mBundle;
    /**
     * getExtras replaces this with the select_orderby extra, or with an empty string when that
     * extra is missing or empty, so the sales value only holds before onCreate.
     */
    private String orderby = "sales";//搜索排序
    private ArrayList<String> selectAttrID = new ArrayList<>();
    private ArrayList<Integer> subCateIds = new ArrayList<>();
    /**
     * Base64-encoded JSON for a SearchParamModel, set by the ARouter injector from the "params"
     * extra; it stays null when the activity was started without it.
     */
    String mParams;
    /**
     * getExtras overwrites this with the PARAM_SEARCH_LOCAL extra, which is null when the intent
     * lacks it.
     */
    String mSearchEnterType = "\u9996\u9875\u627e\u8d27\u6e90";  //搜索入口

    private Boolean mIsStarSubjectGoods;
    private Boolean mIsShading;//关键字无高亮
    /**
     * These Boolean filters stay null unless their extra is present, so null means the caller did
     * not set them, not false.
     */
    private Boolean yishouhuo = null;
    private String retailNum = "";
    private Boolean golddiscount = null;
    private Boolean replace = null;
    private Boolean hot = null;
    private StoreFullDecrementModel.GoodsSearchConfigModel filterRequestModel = null; //筛选项

    private boolean imageType = false;//true时点击大图进入直播间

    /**
     * Elapsed-realtime mark of the last onStart or onResume; mTotalStayTime sums the foreground
     * spans in milliseconds.
     */
    private long mStayTime = 0;
    private long mTotalStayTime = 0;
    /**
     * Sort labels in the same order as the SearchGoodsMessage sort indexes 0 to 3 posted in
     * onClick, so one index picks both the message and the highlighted label.
     */
    private TextView[] mTvSorts = null;

    /**
     * The one request object used for the brand lookup; onDestroy cancels it.
     */
    private PPRequest mPPRequest = new PPRequest();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs first so that mParams is set before it is decoded below.
        ARouter.getInstance().inject(this);
        getImmersionBar(R.color.color_FFFFFF);
        setContentView(R.layout.activity_search_content);
        // initTopBar has to run before getExtras, because getExtras sets the hint on
        // mSearchBarView.
        initTopBar();
        mBundle = getExtras();
        if (mParams != null) {
            // mParams is Base64-decoded and read as JSON with the platform default charset; input
            // that is not valid Base64 or JSON makes decode or Gson throw inside onCreate.
            byte[] result = Base64.decode(mParams.getBytes(), Base64.DEFAULT);
            String encry = new String(result);
            SearchParamModel searchParamModel = new Gson().fromJson(encry, SearchParamModel.class);
            if (searchParamModel != null) {
                if (!TextUtils.isEmpty(searchParamModel.getKeyword())) {
                    // This hint is applied after getExtras, so a keyword in the decoded model
                    // overrides the category, show-title or keyword hint set there.
                    mSearchBarView.setHint(searchParamModel.getKeyword());
                }
                // The model goes into the same Bundle that is later given to new result fragments
                // as arguments.
                mBundle.putSerializable("ParamModel", searchParamModel);
            }
        }
        initView();

        // Needs the views found in initView, because its callback updates the brand card.
        getBrandDirect();
        StatisticsEntry.saveStatistics(this, "9", "0");
        // Picks the first fragment from the type_search extra, goods by default. Factory and store
        // results both select tab 1, and any other value adds no fragment.
        switch (mSearchType) {
            case KEY_SEARCH_TYPE_GOODS:
                viewGoodsScreen.setVisibility(View.VISIBLE);
                switchFragment(SearchGoodsFragment.class);
                mTabLayout.setCurrentTab(0);
                break;
            case KEY_SEARCH_TYPE_FACTORY:
                viewGoodsScreen.setVisibility(View.GONE);
                switchFragment(SearchFactoryFragment.class);
                mTabLayout.setCurrentTab(1);
                break;
            case KEY_SEARCH_TYPE_STORE:
                viewGoodsScreen.setVisibility(View.GONE);
                switchFragment(SearchStoreFragment.class);
                mTabLayout.setCurrentTab(1);
                break;
        }
    }


    private void initView() {
        mTabLayout = findViewById(R.id.search_tab_layout);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity("商品", 0, 0));
        tabEntities.add(new TabEntity("店铺", 0, 0));
        mTabLayout.setTabData(tabEntities);
        // The listener reads viewGoodsScreen at tap time, after it is assigned further down, and
        // records a statistics entry with the tab index as a string.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switch (position) {
                    case 0:
                        viewGoodsScreen.setVisibility(View.VISIBLE);
                        StatisticsEntry.saveStatistics(SearchContentActivity.this, "9", "0");
                        switchFragment(SearchGoodsFragment.class);
                        break;
                    case 1:
                        viewGoodsScreen.setVisibility(View.GONE);
                        StatisticsEntry.saveStatistics(SearchContentActivity.this, "9", "1");
                        switchFragment(SearchStoreFragment.class);
                        break;

                }
            }

            @Override
            public void onTabReselect(int position) {
                // Reselecting a tab switches again only while a SearchFactoryFragment is showing.
                // That fragment is reached from onCreate, not from a tab, so reselecting tab 1
                // replaces it with the store fragment.
                if (mCurrentFragment instanceof SearchFactoryFragment) {
                    onTabSelect(position);
                }
            }
        });
        viewGoodsScreen = findViewById(R.id.view_goods_screen);
        mLayoutBrand = findViewById(R.id.layout_brand);
        mIvPortrait = findViewById(R.id.iv_brand_portrait);
        mTvName = findViewById(R.id.tv_brand_name);
        mTvFansNum = findViewById(R.id.tv_brand_fans_num);
        mLlStatus = findViewById(R.id.ll_live_status);
        mIvEnter = findViewById(R.id.iv_brand_enter);
        mIvBig = findViewById(R.id.iv_brand_big);
        mTvSortRecommend = findViewById(R.id.tv_sort_recommend);
        mTvSortSell = findViewById(R.id.tv_sort_sell);
        mTvSortPrice = findViewById(R.id.tv_sort_price);
        mTvSortNew = findViewById(R.id.tv_sort_new);

        mLlSortScreen = findViewById(R.id.ll_screen);
        mTvSortScreen = findViewById(R.id.tv_screen);
        mIvSortScreen = findViewById(R.id.iv_screen);

        mLlStatus.setOnClickListener(this);
        mIvEnter.setOnClickListener(this);
        mIvBig.setOnClickListener(this);
        mTvSortRecommend.setOnClickListener(this);
        mTvSortSell.setOnClickListener(this);
        mTvSortPrice.setOnClickListener(this);
        mTvSortNew.setOnClickListener(this);
        mLlSortScreen.setOnClickListener(this);

        mTvSorts = new TextView[]{mTvSortRecommend, mTvSortSell, mTvSortPrice, mTvSortNew};
        changeSortView(0);//默认是推荐
    }


    @Override
    protected void onStart() {
        super.onStart();
        mStayTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs after onStart, so the mark set here is the one onPause measures from.
        mStayTime = SystemClock.elapsedRealtime();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the time since the last onResume. A total of one second or less is not written to
        // SPUtils.
        mTotalStayTime += (SystemClock.elapsedRealtime() - mStayTime);
        // For example, two foreground spans of 600 ms make 1200 ms at the second pause; the first
        // pause, at 600 ms, stored nothing.
        if (mTotalStayTime > 1000) {
            SPUtils.setLong("key_stay_activity_search_content", mTotalStayTime);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The stored stay time is reset to 0 only when the tracking call returns true; otherwise
        // the value written in onPause stays in SPUtils.
        if (SensorsDataUtil.trackDepthOfUserAccess("0", "0", "搜索结果页", mTotalStayTime)) {
            SPUtils.setLong("key_stay_activity_search_content", 0L);
        }
        // Cancels the request object that getBrandDirect uses.
        mPPRequest.cancel();
    }


    public static Intent getIntent(Context context, String keyWord, String keyNum) {
        // Chains to the four-argument overload with no yishouhuoyuan flag and then to the
        // five-argument one with no show title. For keyWord "dress" and keyNum "3", the intent
        // carries only the keyword and key-number extras.
        return getIntent(context, keyWord, keyNum, null);
    }

    //keyWord关键字，showTitle搜索展示名称
    public static Intent getIntentShowTitle(Context context, String keyWord, String showTitle) {
        // keyNum and yishouhuoyuan are null here, so only the keyword and a non-empty show title
        // go into the intent.
        return getIntent(context, keyWord, null, null, showTitle);
    }

    //keyWord关键字
    public static Intent getIntent(Context context, String keyWord, String keyNum, Boolean yishouhuoyuan) {
        return getIntent(context, keyWord, keyNum, yishouhuoyuan, null);
    }


    //yishouhuoyuan为null时不传该参数
    public static Intent getIntent(Context context, String keyWord, String keyNum, Boolean yishouhuoyuan, String showTitle) {
        // The keyword is always put, even when null. The other extras are added only when given,
        // so the hasExtra checks in getExtras see them as absent.
        Intent intent = new Intent(context, SearchContentActivity.class);
        intent.putExtra(PARAM_KEY_WORD, keyWord);
        if (null != keyNum)
            intent.putExtra(PARAM_KEY_NUM, keyNum);
        if (yishouhuoyuan != null)
            intent.putExtra(PARAM_YI_SHOU_HUO_YUAN, yishouhuoyuan);
        if (!TextUtils.isEmpty(showTitle))
            intent.putExtra(PARAM_KEY_SHOW_TITLE, showTitle);

        return intent;
    }


    /**
     * @param context
     * @param yiShouHuo 为null时不传该参数
     * @return
     */
    public static Intent getIntent(Context context, Boolean yiShouHuo, String keyNum, String cateId) {
        // Unlike the keyword overloads, this one skips empty keyNum and cateId strings as well as
        // nulls, and it adds no keyword extra.
        Intent intent = new Intent(context, SearchContentActivity.class);

        if (!TextUtils.isEmpty(keyNum))
            intent.putExtra(PARAM_KEY_NUM, keyNum);
        if (!TextUtils.isEmpty(cateId))
            intent.putExtra(PARAM_CATE_ID, cateId);
        if (yiShouHuo != null)
            intent.putExtra(PARAM_YI_SHOU_HUO_YUAN, yiShouHuo);

        return intent;
    }

    public static Intent getMainPageIntent(Context context, String cateId, ArrayList<String> selectAttr, String orderby, String keyWord, String cateName, boolean isYishouhuo, boolean hot, boolean exchangeable, String keyNum, int sourceType, boolean isDisCount) {
        // Every value goes into the bundle, including false booleans and null strings. hasExtra is
        // therefore true for the hot, exchangeable, yishouhuoyuan and gold-discount keys, and
        // getExtras turns each into a non-null Boolean.
        Intent intent = new Intent(context, SearchContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PARAM_CATE_ID, cateId);
        // The attribute list is stored as a Serializable, which getExtras reads back with
        // getSerializableExtra.
        bundle.putSerializable(SELECT_ATTR_CODE, selectAttr);
        bundle.putString(SELECT_ORDERBY_CODE, orderby);
        bundle.putString(PARAM_KEY_WORD, keyWord);
        bundle.putString(PARAM_CATE_NAME, cateName);
        bundle.putBoolean(PARAM_YI_SHOU_HUO_YUAN, isYishouhuo);
        bundle.putBoolean(PARAM_IS_HOT, hot);
        bundle.putBoolean(PARAM_IS_EXCHANGEABLE, exchangeable);
        bundle.putString(PARAM_KEY_NUM, keyNum);
        bundle.putInt(PARAM_SOURCE_TYPE, sourceType);
        bundle.putBoolean(PARAM_IS_GOLD_DISCOUNT, isDisCount);
        intent.putExtras(bundle);
        return intent;
    }


    private List<Fragment> getFragments(FragmentManager manager) {
        return manager.getFragments();
    }

    /**
     * Tags fragments by class name, so this method adds at most one fragment per class. For
     * example, tapping the store tab first adds SearchStoreFragment under its class name; tapping
     * goods afterwards hides it and shows the existing goods fragment.
     */
    public void switchFragment(Class<?> to) {
        String tag = to.getName();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //hide
        List<Fragment> fragments = getFragments(fragmentManager);
        // Every attached fragment is hidden first, so only the target is visible after the commit.
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                transaction.hide(fragment);
            }
        }

        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        //判null
        if (null == fragment) {
            // Created from the class name by reflection. The three result fragment types receive
            // mBundle as arguments; any other class gets none.
            fragment = Fragment.instantiate(this, tag);
            if (fragment != null) {
                if (fragment instanceof SearchGoodsFragment) {
                    fragment.setArguments(mBundle);
                }
                if (fragment instanceof SearchFactoryFragment) {
                    fragment.setArguments(mBundle);
                }
                if (fragment instanceof SearchStoreFragment) {
                    fragment.setArguments(mBundle);
                }
            }
            transaction.add(R.id.search_content_layout, fragment, tag);
        } else {
            transaction.show(fragment);
        }

        mCurrentFragment = fragment;
        // commitAllowingStateLoss does not throw when the state is already saved, but the change
        // can be lost if the activity is later restored.
        transaction.commitAllowingStateLoss();
    }


    /**
     * Copies the intent extras into fields and into a fresh Bundle for the result fragments, and
     * sets the search bar hint, so it must run after initTopBar.
     */
    private Bundle getExtras() {
        Bundle bundle = new Bundle();
        Intent intent = getIntent();
        // Missing numbers fall back to source type 5 and the goods search type. Missing strings
        // come back null and are put into the bundle as null.
        mCurrentSourceType = intent.getIntExtra(PARAM_SOURCE_TYPE, 5);
        category = intent.getStringExtra(PARAM_CATE_ID);
        mParamKeyWord = intent.getStringExtra(PARAM_KEY_WORD);
        mSearchType = intent.getIntExtra(PARAM_TYPE_SEARCH, KEY_SEARCH_TYPE_GOODS);
        cateName = intent.getStringExtra(PARAM_CATE_NAME);
        if (intent.hasExtra(PARAM_KEY_SHOW_TITLE))
            showTitle = intent.getStringExtra(PARAM_KEY_SHOW_TITLE);

        int fromSearch = intent.getIntExtra(PARAM_FROM_SEARCH, 0);
        boolean isHotSearch = intent.getBooleanExtra(PARAM_IS_HOTSEARCH, false);
        boolean isHistory = intent.getBooleanExtra(PARAM_IS_HISTORY, false);
        requestCmd = intent.getStringExtra(PARAM_REQUEST_CMD);
        // This is null when the extra is missing, and it replaces the empty list the field started
        // with.
        subCateIds = intent.getIntegerArrayListExtra(PARAM_SUB_CATE_IDS);
        mSearchEnterType = intent.getStringExtra(PARAM_SEARCH_LOCAL);
        // These two are boxed from primitive reads, so they are never null after this point.
        mIsStarSubjectGoods = intent.getBooleanExtra(PARAM_IS_STAR_SUBJECT_GOODS, false);
        mIsShading = intent.getBooleanExtra(PARAM_IS_SHADING, false);

        bundle.putInt(PARAM_SOURCE_TYPE, mCurrentSourceType);
        bundle.putString(PARAM_CATE_ID, category);
        bundle.putString(PARAM_KEY_WORD, mParamKeyWord);
        bundle.putString(PARAM_CATE_NAME, cateName);
        bundle.putString(PARAM_REQUEST_CMD, requestCmd);
        bundle.putInt(PARAM_FROM_SEARCH, fromSearch);
        bundle.putBoolean(PARAM_IS_HOTSEARCH, isHotSearch);
        bundle.putBoolean(PARAM_IS_HISTORY, isHistory);
        bundle.putIntegerArrayList(PARAM_SUB_CATE_IDS, subCateIds);
        bundle.putString(PARAM_SEARCH_LOCAL, mSearchEnterType);
        bundle.putBoolean(PARAM_IS_STAR_SUBJECT_GOODS, mIsStarSubjectGoods);
        bundle.putBoolean(PARAM_IS_SHADING, mIsShading);


        orderby = StringUtil.isEmpty(intent.getStringExtra(SELECT_ORDERBY_CODE)) ? "" : intent.getStringExtra(SELECT_ORDERBY_CODE);
        // The attribute list goes into the bundle whenever the key exists, but selectAttrID is
        // replaced only by a non-empty list, so an empty list keeps the earlier IDs.
        if (intent.hasExtra(SELECT_ATTR_CODE)) {
            ArrayList<String> attr = (ArrayList<String>) intent.getSerializableExtra(SELECT_ATTR_CODE);
            bundle.putStringArrayList(SELECT_ATTR_CODE, attr);
            if (attr != null && attr.size() > 0) {
                selectAttrID.clear();
                selectAttrID.addAll(attr);
            }
        }

        // Optional flags are copied only when the intent has the key, so an absent key stays
        // absent in the bundle instead of becoming false.
        if (intent.hasExtra(PARAM_IS_HOT)) {
            hot = intent.getBooleanExtra(PARAM_IS_HOT, false);
            bundle.putBoolean(PARAM_IS_HOT, hot);
        }

        if (intent.hasExtra(PARAM_IS_EXCHANGEABLE)) {
            replace = intent.getBooleanExtra(PARAM_IS_EXCHANGEABLE, false);
            bundle.putBoolean(PARAM_IS_EXCHANGEABLE, replace);
        }

        // Hint priority is category name, then show title, then keyword; onCreate can still
        // override it with the decoded params keyword.
        if (!TextUtils.isEmpty(cateName)) {
            mSearchBarView.setHint(cateName);
        } else if (!TextUtils.isEmpty(showTitle)) {
            mSearchBarView.setHint(showTitle);
        } else if (!TextUtils.isEmpty(mParamKeyWord)) {
            mSearchBarView.setHint(mParamKeyWord);
        }
        if (intent.hasExtra(PARAM_KEY_NUM)) {
            retailNum = intent.getStringExtra(PARAM_KEY_NUM);
            bundle.putString(PARAM_KEY_NUM, retailNum);
        }
        if (intent.hasExtra(PARAM_YI_SHOU_HUO_YUAN)) {
            yishouhuo = intent.getBooleanExtra(PARAM_YI_SHOU_HUO_YUAN, false);
            bundle.putBoolean(PARAM_YI_SHOU_HUO_YUAN, yishouhuo);
        }
        if (intent.hasExtra(PARAM_IS_GOLD_DISCOUNT)) {
            golddiscount = intent.getBooleanExtra(PARAM_IS_GOLD_DISCOUNT, false);
            bundle.putBoolean(PARAM_IS_GOLD_DISCOUNT, golddiscount);
        }
        if (intent.hasExtra("param_filter_request")) {
            filterRequestModel = (StoreFullDecrementModel.GoodsSearchConfigModel) intent.getSerializableExtra("param_filter_request");
            bundle.putSerializable("param_filter_request", filterRequestModel);
        }
        return bundle;
    }

    //cateId分类ID sourceType来源类型
    public static Intent getIntentByCate(Context context, String cateId, int sourceType) {
        // Carries only the category and source type, so getExtras leaves the keyword null and
        // getBrandDirect returns without a request.
        Intent intent = new Intent(context, SearchContentActivity.class);
        intent.putExtra(PARAM_CATE_ID, cateId);
        intent.putExtra(PARAM_SOURCE_TYPE, sourceType);
        return intent;
    }

    /**
     * Finds the search bar and top bar that getExtras and onCreate use, and wires the back and
     * search-box taps.
     */
    private void initTopBar() {
        mSearchBarView = (SearchBarView) findViewById(R.id.search_bar);
        mMessageView = (TopbarMessageView) findViewById(R.id.topbar_message);
        mMessageView.showType(0);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Tapping the search text field opens SearchActivity and finishes this screen instead of
        // editing the query here.
        mSearchBarView.mEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchContentActivity.this, SearchActivity.class));
                finish();
            }
        });
    }

    /**
     * 获取品牌直达
     */
    private void getBrandDirect() {
        // With no keyword there is no brand lookup, so the brand card keeps whatever visibility
        // the layout gives it.
        if (TextUtils.isEmpty(mParamKeyWord))
            return;

        PPParamSet.Param param = StoreApi.createSearchDirectToBrandInfoParam(mParamKeyWord);
        // The callback fills the brand card and keeps storeName, roomId and storeid for onClick;
        // an error or null data hides the card.
        mPPRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                mLayoutBrand.setVisibility(View.GONE);
            } else {
                BrandDirectBean brandDirectBean = (BrandDirectBean) response.getData(param.getTag());
                if (brandDirectBean != null) {
                    mLayoutBrand.setVisibility(View.VISIBLE);
                    // Images and the name are set only when non-empty, so a blank field keeps the
                    // layout default, or for storeName its earlier value. A blank fan count shows
                    // zero.
                    if (!TextUtils.isEmpty(brandDirectBean.getStoreLogo())) {
                        mIvPortrait.setImageURI(Uri.parse(brandDirectBean.getStoreLogo()));
                    }
                    if (!TextUtils.isEmpty(brandDirectBean.getStoreName())) {
                        storeName = brandDirectBean.getStoreName();
                        mTvName.setText(storeName);
                    }
                    if (!TextUtils.isEmpty(brandDirectBean.getFans())) {
                        mTvFansNum.setText(String.format("%s粉丝", brandDirectBean.getFans()));
                    } else {
                        mTvFansNum.setText("0粉丝");
                    }

                    if (!TextUtils.isEmpty(brandDirectBean.getPromotionalImg())) {
                        mIvBig.setImageURI(Uri.parse(brandDirectBean.getPromotionalImg()));
                    }

                    roomId = brandDirectBean.getRoomId();
                    storeid = brandDirectBean.getStoreId();
                    // A live brand shows the live status entry and makes the big image open the
                    // live room; otherwise the big image opens the store page.
                    if (brandDirectBean.isLive()) {
                        mLlStatus.setVisibility(View.VISIBLE);
                        imageType = true;
                    } else {
                        mLlStatus.setVisibility(View.GONE);
                        imageType = false;
                    }
                    SensorsDataUtil.trackExcellentSearchBrandDirectExp(mParamKeyWord, brandDirectBean.getStoreId(), brandDirectBean.getStoreName());
                } else {
                    mLayoutBrand.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * true restores the neutral filter label color and icon; false shows the highlighted color and
     * the chosen-state icon.
     */
    public void changeScreenView(boolean isDefaultClass) {
        if (isDefaultClass) {
            mTvSortScreen.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            mIvSortScreen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_screen));
        } else {
            mTvSortScreen.setTextColor(ContextCompat.getColor(this, R.color.color_FF682F));
            mIvSortScreen.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.icon_screen_choose));
        }
    }

    /**
     * Filled by the brand lookup callback and null until it succeeds; onClick passes them to the
     * live room, store page and tracking calls.
     */
    private String storeName, roomId, storeid;

    /**
     * Highlights the label at index and resets the rest. changeSortView(2) colors the price label
     * and sets the other three neutral; an index outside 0 to 3 leaves all four neutral.
     */
    private void changeSortView(int index) {
        for (int i = 0; i < mTvSorts.length; i++) {
            TextView tv = mTvSorts[i];
            if (index == i) {
                tv.setTextColor(ContextCompat.getColor(this, R.color.color_FF682F));
            } else {
                tv.setTextColor(ContextCompat.getColor(this, R.color.color_333333));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_live_status://品牌直达_观看直播入口
                // Each brand card click pushes the same source label before navigating.
                PPSensorSource.getInstance().push("搜索-品牌直达");
                PPIntentUtils.toLiveRoomPage(SearchContentActivity.this, roomId, "搜索品牌直达", null);
                break;
            case R.id.iv_brand_enter://入店入口
                PPSensorSource.getInstance().push("搜索-品牌直达");
                PRouter.build("/store/detail").withString("storeId", storeid).navigation();
                break;
            case R.id.iv_brand_big://点击品牌直播大图
                PPSensorSource.getInstance().push("搜索-品牌直达");
                if (imageType) {
                    PPIntentUtils.toLiveRoomPage(SearchContentActivity.this, roomId, "搜索品牌直达", null);
                } else {
                    PRouter.build("/store/detail").withString("storeId", storeid).navigation();
                }
                SensorsDataUtil.trackExcellentSearchBrandDirectClk(mParamKeyWord, storeid, storeName);
                break;
            case R.id.tv_sort_recommend://推荐排序
                // Each sort click posts its index, from 0 for recommended to 3 for newest, and
                // highlights the label at the same index in mTvSorts.
                EventBus.getDefault().post(new SearchGoodsMessage(0, false));
                changeSortView(0);
                break;
            case R.id.tv_sort_sell://销量排序
                EventBus.getDefault().post(new SearchGoodsMessage(1, false));
                changeSortView(1);
                break;
            case R.id.tv_sort_price://价格排序
                EventBus.getDefault().post(new SearchGoodsMessage(2, false));
                changeSortView(2);
                break;
            case R.id.tv_sort_new://最新排序
                EventBus.getDefault().post(new SearchGoodsMessage(3, false));
                changeSortView(3);
                break;
            case R.id.ll_screen://筛选
                // The filter click acts only while the goods fragment is current.
                if (mCurrentFragment instanceof SearchGoodsFragment) {
                    ((SearchGoodsFragment) mCurrentFragment).showFilterDialog();
                }
                break;
        }
    }

}
