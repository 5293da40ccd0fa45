/*
 * Runs the keyword search entry screen: it reads the starting keyword from routed and intent
 * extras, shows cached search history, server hot words and a bottom banner, and sends a chosen
 * keyword on to the results screen or to a configured jump page. History lives in one cached
 * SearchHistoryWordModel under SEARCH_HISTORY, keyed by search type; search paths save the word
 * there and redraw the tags through updateHistoryTagViews. Searches started from the input box,
 * from star suggestions and from history tags that do not jump elsewhere pass through checkToken,
 * which either opens a coupon list or runs the normal search, while hot-word taps skip that check.
 * mSearchType, set by the type popup, selects which history list and which panels are shown.
 */
package com.galvito.pilaipiwang.ui.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.SearchHistoryWordModel;
import com.galvito.pilaipiwang.model.findgoods.SearchType;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.flowlayout.FlowLayout;
import com.galvito.pilaipiwang.ui.view.lottieview.PUILottieAnimView;
import com.galvito.pilaipiwang.util.intent.PPIntentUtil;
import com.galvito.pilaipiwang.util.intent.PPIntentUtils;
import com.galvito.pilaipiwang.util.sensorsdata.ModuleSourceHelper;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.api.router.PRouter;
import com.sydato.app.biz.base.dialog.PPTopMessageDialog;
import com.sydato.app.biz.base.utils.PPPageSkipUtils;
import com.sydato.app.biz.goods.model.goods.GoodsAssociateWordModel;
import com.sydato.app.biz.goods.module.dialog.ImgSearchGuideDialog;
import com.sydato.app.biz.goods.module.search.ImageSearchActivity;
import com.sydato.app.biz.home.model.home.SearchKeyWordModel;
import com.sydato.app.bundle.base.analysis.annotation.BindSource;
import com.sydato.app.bundle.base.analysis.core.PPSensorSource;
import com.sydato.app.bundle.base.ui.core.PPBaseActivity;
import com.sydato.app.lib.cache.PPCache;
import com.sydato.app.lib.permission.OnPermissionCallback;
import com.sydato.app.lib.permission.PPPermission;
import com.sydato.app.lib.request.bean.PPResponse;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.uikit.banner.PUIBanner;
import com.sydato.app.lib.uikit.banner.holder.BaseViewHolder;
import com.sydato.app.lib.uikit.layout.PUIConstraintLayout;
import com.sydato.app.lib.uikit.layout.PUIFrameLayout;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.InputUtil;
import com.sydato.app.lib.utils.KeyboardUtil;
import com.sydato.app.lib.utils.TextViewUtil;
import com.sydato.module.activities.CmdCouponListActivity;
import com.sydato.module.factory.management.view.SearchTypePopupWindow;
import com.sydato.net.ActivityApi;
import com.sydato.net.GoodsApi;
import com.sydato.ppbase.utils.PPSafeDialogUtils;
import com.sydato.ppbase.utils.PermissionsUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

/**
 * Acts as click and long-click listener for its own views; onClick and onLongClick route by view
 * id, and all history tags share one id and all hot-word tags another, so a single case covers
 * every tag of a kind.
 */
@BindSource("普通搜索")
public class SearchActivity extends PPBaseActivity implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Intent extra for the starting keyword; prepareData copies it into searchWord, and search
     * falls back to it when the box is empty.
     */
    public static final String SEARCH_KEY_WORD = "search_key_word";
    /**
     * Intent extra holding a serialized ShadingSearch; its keyword replaces searchWord and its
     * jump settings drive the empty-input search action.
     */
    public static final String SEARCH_KEY_SHADING_SEARCH = "shading_search_obj";
    /**
     * Cache key of the single SearchHistoryWordModel that holds the history list of every search
     * type.
     */
    private static final String SEARCH_HISTORY = "search_histroy_v2";
    public static final String SEARCH_TYPE = "TYPE";
    /**
     * Type written into every new history entry and passed as fromSearch; saveSearchHistoryWord
     * only removes duplicates that carry this type.
     */
    private static final int SEARCH_TYPE_GOODS = 1;
    /**
     * Request code for the image picker started in showSelectPicture and matched in
     * onActivityResult.
     */
    public static final int REQUEST_CODE_SEARCH_IMAGE = 2;

    /**
     * Entry-point labels; TYPE_HOME equals the default value of searchEnterType.
     */
    public static final String TYPE_HOME = "首页找货源";
    public static final String TYPE_FACTORY = "首页找工厂";
    public static final String TYPE_CLASSIFY = "豆腐块货源分类顶部";
    public static final String TYPE_CLASSIFY_ITEM = "豆腐块活动分类点击";

    /**
     * Single request object shared by the hot-word, banner and token-check calls; onDestroy
     * cancels it.
     */
    private final PPRequest mRequeset = new PPRequest();
    private EditText mSearchEditText;
    private SearchKeyWordModel mSearchKeyWordModel;
    private FlowLayout mHistoryTagContainer;
    private FlowLayout mHotwordTagContainer;
    private RecyclerView mRvAssociateWord;
    private View mHotwordTitleView, mHistoryTitleView;
    private DefaultDialog mDeleteAllConfirmDialog, mDeleteConfirmDialog;
    private AssociateWordAdapter mAssociateWordAdapter;
    /**
     * Keyword settled in prepareData and shown as the input hint by initTopBar; an empty search
     * falls back to that hint.
     */
    private String searchWord = "";
    private PUIBanner<CustomerService> bannerSearch;
    private LinearLayout llHotWord;
    /**
     * Current search type, 0 by default and changed by the type popup; it selects the history list
     * and which panels are visible.
     */
    private int mSearchType = 0;
    /**
     * Shading search from the intent; when present, its jump settings can send a hint search to
     * another page instead of the results screen.
     */
    private SearchKeyWordModel.ShadingSearch mShadingSearch;
    private ImageView mInputClearIv;
    /**
     * Set just before the image picker opens so the next onResume skips the keyboard; onResume
     * clears it again.
     */
    private boolean isOpenGallery = false;
    /**
     * Read from cache in initView with a default of true; onShowImgSearchGuideView stores false.
     */
    private Boolean mIsShowImgSearchGuide = false;


    /**
     * Entry label passed to the results screen as param_search_local; the routed injection fills
     * it first, then the SEARCH_TYPE extra can replace it.
     */
    String searchEnterType = "首页找货源";

    @Override
    protected void prepareData() {
        // Injection has to run first so routed extras land in searchEnterType, searchKey and
        // searchUrl before the checks below overwrite them.
        ARouter.getInstance().inject(this);
        Intent intent = getIntent();
        // Later steps win: searchKey beats the shading keyword, which beats SEARCH_KEY_WORD. With
        // SEARCH_KEY_WORD "a", a ShadingSearch keyword "b" and no searchKey, searchWord ends as
        // "b".
        if (intent.hasExtra(SEARCH_KEY_WORD)) {
            this.searchWord = intent.getStringExtra(SEARCH_KEY_WORD);
        }
        if (intent.hasExtra(SEARCH_TYPE)) {
            searchEnterType = intent.getStringExtra(SEARCH_TYPE);
        }
        if (intent.hasExtra(SEARCH_KEY_SHADING_SEARCH)) {
            this.mShadingSearch = (SearchKeyWordModel.ShadingSearch) intent.getSerializableExtra(SEARCH_KEY_SHADING_SEARCH);
            if (mShadingSearch != null) {
                this.searchWord = mShadingSearch.getKeyword();
            }
        }
//       从路由拿取关键字
        if (searchKey != null) {
            this.searchWord = searchKey;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the image picker skips the keyboard; otherwise the input receives it
        // after a 300 ms delay.
        if (!isOpenGallery) {
            new Handler().postDelayed(() -> {
                KeyboardUtil.showInput(mSearchEditText, SearchActivity.this);
            }, 300);
        }
        // Cleared on every resume, so only the one return from the picker is skipped.
        isOpenGallery = false;
    }

    @Override
    public void initView() {
        initImmersionBar(R.color.color_F1F1F1);
        mInputClearIv = findViewById(R.id.iv_input_text_clear);
        mInputClearIv.setOnClickListener(this);
        mHistoryTagContainer = findViewById(R.id.fl_history_tag_container);
        mHistoryTitleView = findViewById(R.id.ll_history_title_container);

        mHotwordTagContainer = findViewById(R.id.fl_hotword_tag_container);
        mHotwordTitleView = findViewById(R.id.tv_hotword_title);
        bannerSearch = findViewById(R.id.banner_search);
        llHotWord = findViewById(R.id.ll_hot_word);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_history_clear).setOnClickListener(this);

        mRvAssociateWord = findViewById(R.id.rv_associate_word);
        // initTopBar resets mSearchType to 0 before the history below is read, so the first
        // history shown is always that of type 0.
        initBannerView();
        initRecyclerView();
        initTopBar();
        // Hot words and banner arrive asynchronously; until the response comes the hot-word and
        // banner views keep whatever they held.
        loadHotWord();

        // With no cached model the history is drawn empty, which hides its title.
        SearchHistoryWordModel model = PPCache.getModel(SEARCH_HISTORY, SearchHistoryWordModel.class);
        if (model != null) {
            List<SearchType> wordList = model.getHistoryWordList(mSearchType);
            updateHistoryTagViews(wordList);
        } else {
            updateHistoryTagViews(null);
        }
        mIsShowImgSearchGuide = PPCache.getBoolean("key_first_image_search", true);
    }

    private void initRecyclerView() {
        mAssociateWordAdapter = new AssociateWordAdapter();
        mRvAssociateWord.setLayoutManager(new LinearLayoutManager(this));
        mRvAssociateWord.setAdapter(mAssociateWordAdapter);
        // Child clicks come from tv_word and tv_star_tag, registered in the adapter's convert. The
        // star tag runs a full search through search (token check, then startSearchEE), while a
        // plain suggestion is saved and goes straight to the results screen with fromSearch 1.
        mAssociateWordAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            GoodsAssociateWordModel item = (GoodsAssociateWordModel) adapter.getData().get(position);
            if (view.getId() == R.id.tv_star_tag) {
                if (item.getSuggestion() != null) {
                    search(item.getSuggestion(), true, true, null);
                }
            } else if (view.getId() == R.id.tv_word) {
                if (item.getSuggestion() != null) {
                    ModuleSourceHelper.getInstance().setModuleSource("搜索热词");
                    saveSearchHistoryWord(item.getSuggestion(), null, null);
                    startSearchContentIntent(item.getSuggestion(), false, false, 1, false, false);
                }
            }
        });
    }


    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    /**
     * Builds a launch intent for this screen; both extras are put even when their values are null,
     * so the hasExtra checks in prepareData and search treat them as present.
     */
    public static Intent getIntent(Context context, String keyWord,
                                   SearchKeyWordModel.ShadingSearch shadingSearch) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra(SearchActivity.SEARCH_KEY_WORD, keyWord);
        intent.putExtra(SearchActivity.SEARCH_KEY_SHADING_SEARCH, shadingSearch);
        return intent;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses dialogs that may still be open, then cancels requests made through mRequeset.
        if (mDeleteConfirmDialog != null) {
            mDeleteConfirmDialog.dismiss();
        }
        if (mDeleteAllConfirmDialog != null) {
            mDeleteAllConfirmDialog.dismiss();
        }
        if (mRequeset != null) {
            mRequeset.cancel();
        }
    }

    /**
     * Rebuilds hot-word tags from scratch; a null or empty list hides the title. At most 10 tags
     * are drawn: 14 keywords give 10 tags, 3 give 3. A tag uses the hot layout only when openStyle
     * is Boolean true, with null counting as false, and each tag carries its HotKeySearch as view
     * tag for clickHotSearchKeyWord.
     */
    private void initHotwordTagViews(ArrayList<SearchKeyWordModel.HotKeySearch> keywordList) {
        mHotwordTagContainer.removeAllViews();
        if (keywordList == null || keywordList.size() == 0) {
            mHotwordTitleView.setVisibility(View.GONE);
        } else {
            mHotwordTitleView.setVisibility(View.VISIBLE);
            int maxTags = 10;
            int total = Math.min(maxTags, keywordList.size());
            for (int i = 0; i < total; i++) {
                SearchKeyWordModel.HotKeySearch item = keywordList.get(i);
                Boolean openStyle = item.getOpenStyle();
                boolean isHot = (openStyle != null && openStyle.booleanValue());


                View tagView = generateTagTextView(keywordList.get(i).getKeyword(), mHotwordTagContainer, isHot);
                tagView.setTag(item);
                tagView.setId(R.id.id_search_hotword_tag_view);
                tagView.setOnClickListener(this);
                mHotwordTagContainer.addView(tagView, generateTagLayoutParam());
            }
        }

    }

    /**
     * Wires the bottom banner: each page loads dictName into a Lottie view, page selection reports
     * an exposure event with the item id, and a click sets both source labels before opening the
     * page described by buttonType and dictValue.
     */
    private void initBannerView() {
        bannerSearch.setUpAdapter(new PUIBanner.Adapter<CustomerService>(R.layout.item_search_banner) {
            @Override
            public void convert(BaseViewHolder helper, CustomerService item) {
                PUIFrameLayout flContainer = helper.getView(R.id.fl_search_banner_item_container);
                PUILottieAnimView lottieAnimView = helper.getView(R.id.pui_lottie_view);
                String dictName = item.getDictName();
                // Any dictName containing ".zip" gets square corners; every other name, null
                // included, gets a 12 dp radius.
                if (dictName != null && dictName.contains(".zip")) {
                    flContainer.setRadius(0);
                } else {
                    flContainer.setRadius(DeviceUtil.dipToPx(getContext(),12));
                }
                lottieAnimView.setUrl(dictName);
            }
        });
        bannerSearch.setOnPageSelectedListener(new PUIBanner.OnPageSelectedListener() {
            @Override
            public void onPageSelected(PUIBanner.Adapter<?> adapter, View view, int position) {

                CustomerService item = (CustomerService) adapter.getData().get(position);
                // 搜索底部banner曝光
                SensorsDataUtil.trackSeacrhBottomBnnrExp(item.getId());
            }
        });
        bannerSearch.setOnItemClickListener(new PUIBanner.OnItemClickListener() {
            @Override
            public void onItemClick(PUIBanner.Adapter<?> adapter, View view, int position) {
                ModuleSourceHelper.getInstance().setModuleSource("搜索底部banner");
                PPSensorSource.getInstance().push("搜索底部banner");
                CustomerService bannerModel = (CustomerService) adapter.getData().get(position);
                PPPageSkipUtils.toPage(SearchActivity.this, bannerModel.getButtonType(), bannerModel.getDictValue(), null);
                // 搜索底部banner点击
                SensorsDataUtil.trackSeacrhBottomBnnrClk(bannerModel.getId());
            }
        });
    }


    /**
     * Inflates one tag into group without attaching it; hot tags use the hot tag layout and others
     * the plain one, and both layouts must contain tv_content.
     */
    private View generateTagTextView(CharSequence keyWord, ViewGroup group, boolean isHot) {
        View itemView;
        if (isHot) {
            itemView = LayoutInflater.from(this).inflate(R.layout.item_search_hot_word_tag_layout, group, false);
            TextView tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvContent.setText(keyWord);
        } else {
            itemView = LayoutInflater.from(this).inflate(R.layout.item_search_hot_word_layout, group, false);
            TextView tvContent = (TextView) itemView.findViewById(R.id.tv_content);
            tvContent.setText(keyWord);
        }
        return itemView;
    }

    /**
     * Each tag is as wide as its content and 32 dp tall with 5 dp margins on every side, so
     * neighbouring tags sit 10 dp apart.
     */
    private FlowLayout.LayoutParams generateTagLayoutParam() {
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
                FlowLayout.LayoutParams.WRAP_CONTENT, DeviceUtil.dipToPx(this, 32));
        int gap = DeviceUtil.dipToPx(this, 5);
        params.setMargins(gap, gap, gap, gap);
        return params;
    }

    /**
     * Fetches hot words and banners in one request; the response holds each result under its own
     * param's tag. An empty hot-word or banner result leaves the existing tags or banner pages in
     * place instead of clearing them.
     */
    private void loadHotWord() {
        PPParamSet.Param hotwordParam = GoodsApi.createSearchKeywordListParam();
        PPParamSet.Param bannerParam = GoodsApi.createSearchBannerParam();
        mRequeset.excute(new PPParamSet(hotwordParam, bannerParam),
                response -> {
                    // mSearchKeyWordModel is kept even when its list is empty or missing, since
                    // matchHotKeyWord reads it later.
                    mSearchKeyWordModel = (SearchKeyWordModel) response.getData(hotwordParam.getTag());
                    if (mSearchKeyWordModel != null && !ArrayUtil.isEmpty(mSearchKeyWordModel.getHotkeySearch())) {
                        initHotwordTagViews(mSearchKeyWordModel.getHotkeySearch());
                    }
                    ArrayList<CustomerService> bannerModelList = (ArrayList<CustomerService>) response.getData(bannerParam.getTag());
                    if (!ArrayUtil.isEmpty(bannerModelList)) {
                        bannerSearch.setNewData(bannerModelList);
                    }
                });
    }

    /**
     * Moves word to the front of the current type's history together with its jump settings. A
     * goods-type entry with the same keyword is removed first, so a repeat moves instead of
     * duplicating, then a full list drops its last entry. With 10 entries and a new word: drop the
     * tenth, insert, still 10; with the word already present: remove it (9), no drop, insert (10).
     */
    private void saveSearchHistoryWord(String word, Integer jumpType, String jumpConfig) {
        SearchHistoryWordModel historyWordModel = PPCache.getModel(SEARCH_HISTORY,
                SearchHistoryWordModel.class);
        List<SearchType> oldList = new ArrayList<>();
        if (historyWordModel != null) {
            if (!ArrayUtil.isEmpty(historyWordModel.getHistoryWordList(mSearchType))) {
                oldList = historyWordModel.getHistoryWordList(mSearchType);
            }
        } else {
            historyWordModel = new SearchHistoryWordModel();
        }
        if (oldList != null && oldList.size() > 0) {
            for (SearchType itemHook : oldList) {
                if (itemHook.getKeyword().equals(word) && itemHook.getType() == SEARCH_TYPE_GOODS) {
                    // The break right after remove is needed: continuing a for-each over a list
                    // that checks for modification, as ArrayList does, would throw
                    // ConcurrentModificationException.
                    oldList.remove(itemHook);
                    break;
                }
            }
            int maxSize = 10;
            if (oldList.size() >= maxSize) {
                oldList.remove(oldList.size() - 1);
            }
        }
        // New entries always carry the goods type whatever mSearchType is; mSearchType only
        // chooses which list receives them.
        oldList.add(0, new SearchType(SEARCH_TYPE_GOODS, word.trim(), jumpType, jumpConfig));

        historyWordModel.setHistoryWordList(mSearchType, oldList);
        // The whole model is written back, so the lists of other search types survive.
        PPCache.setModel(SEARCH_HISTORY, historyWordModel);
        updateHistoryTagViews(oldList);
    }

    /**
     * Rebuilds history tags from scratch; a null or empty list hides the title, and each tag holds
     * its SearchType as view tag for the click and long-click handlers.
     */
    private void updateHistoryTagViews(List<SearchType> wordList) {
        mHistoryTagContainer.removeAllViews();
        if (wordList == null || wordList.size() == 0) {
            mHistoryTitleView.setVisibility(View.GONE);
        } else {
            mHistoryTitleView.setVisibility(View.VISIBLE);
            for (int i = 0; i < wordList.size(); i++) {
                SearchType item = wordList.get(i);
                View tagView = generateTagTextView(item.getKeyword(), mHistoryTagContainer, false);
                tagView.setId(R.id.id_search_history_tag_view);
                tagView.setTag(item);
                tagView.setOnClickListener(this);
                tagView.setOnLongClickListener(this);
                mHistoryTagContainer.addView(tagView, generateTagLayoutParam());
            }
        }
    }


    /**
     * Resets the type selector to goods, type 0, with hot words and banner visible.
     */
    private void initTopBar() {
        PUIConstraintLayout clSearchType = findViewById(R.id.cl_search_type);
        tvSearchType = findViewById(R.id.tv_search_type);
        clSearchType.setVisibility(View.VISIBLE);
        mSearchEditText = findViewById(R.id.et_search_bar);
        tvSearchType.setText("找货源");
        tvSearchType.setOnClickListener(this);
        mSearchType = 0;
        llHotWord.setVisibility(View.VISIBLE);
        bannerSearch.setVisibility(View.VISIBLE);
        // The hint is what an empty search falls back to. The filter added next admits only ASCII,
        // general punctuation, CJK symbols, the 4e00–9fa5 ideograph range and full-width forms,
        // which keeps emoji out.
        mSearchEditText.setHint(searchWord);

        // 搜索不支持emoji
        InputUtil.addFilter(mSearchEditText,
                new InputUtil.SetPattenFilter("[\\x20-\\x7f\\u2000-\\u206f\\u3000-\\u303f\\u4e00-\\u9fa5\\uff00-\\uffef]*"));
        // Only the keyboard's search action does anything, and every action is consumed by
        // returning true. Order matters: an empty box with a jumping shading search opens that
        // page directly; typed text is searched as typed; otherwise a non-empty hint is searched
        // as a hit word with the shading search attached. An empty box with an empty hint does
        // nothing.
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(SearchActivity.this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String keyFromHit = mSearchEditText.getText().toString().trim();
                    String hitString = mSearchEditText.getHint().toString().trim();
                    if (mShadingSearch != null && mShadingSearch.getJumpType() != null && TextUtils.isEmpty(keyFromHit)) {
                        PPIntentUtils.toPage(SearchActivity.this, String.valueOf(mShadingSearch.getJumpType())
                                , mShadingSearch.getJumpConfig(), mShadingSearch.getJumpConfig());
                        // History is saved after navigating and keeps the shading search's jump
                        // settings with its keyword.
                        saveSearchHistoryWord(mShadingSearch.getKeyword(), mShadingSearch.getJumpType(), mShadingSearch.getJumpConfig());
                        return true;
                    }
                    if (!TextUtils.isEmpty(keyFromHit)) {
                        search(keyFromHit, false, false, null);
                        return true;
                    } else if (!TextUtils.isEmpty(hitString)) {
                        search(hitString, true, false, mShadingSearch);
                    }
                }
                return true;
            }
        });
        // Non-empty text is passed trimmed to onLoadAssociateWord and clearing the box hides the
        // suggestion list; the clear icon is visible only while the box holds text.
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int s, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int s, int i1, int i2) {
                if (charSequence.toString().length() > 0) {
                    onLoadAssociateWord(charSequence.toString().trim());
                } else {
                    mRvAssociateWord.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    mInputClearIv.setVisibility(View.VISIBLE);
                } else {
                    mInputClearIv.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onLoadAssociateWord(String keyword) {
    }

    /**
     * Returns the loaded hot word whose keyword equals the input exactly, so its jump settings
     * apply to a typed search. With no match, or before hot words have loaded, it returns a new
     * HotKeySearch carrying just the keyword.
     */
    private SearchKeyWordModel.HotKeySearch matchHotKeyWord(String keyword) {
        if (mSearchKeyWordModel != null) {
            ArrayList<SearchKeyWordModel.HotKeySearch> list = mSearchKeyWordModel.getHotkeySearch();
            if (list != null && !ArrayUtil.isEmpty(list)) {
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    SearchKeyWordModel.HotKeySearch hotWordItem = list.get(i);
                    if (hotWordItem.getKeyword().equals(keyword)) {
                        return hotWordItem;
                    }
                }
            }
        }
        SearchKeyWordModel.HotKeySearch searchHotKeyWordModel = new SearchKeyWordModel.HotKeySearch();
        searchHotKeyWordModel.setKeyword(keyword);
        return searchHotKeyWordModel;
    }

    private void onAssociateWordLoaded(String keyword, PPParamSet.Param param, PPResponse response) {
        if (response.hasException()) {
            mRvAssociateWord.setVisibility(View.GONE);
            return;
        }
        if (!mSearchEditText.getText().toString().trim().equals(keyword)) {
            return;
        }
        List<GoodsAssociateWordModel> dataList =
                (List<GoodsAssociateWordModel>) response.getData(param.getTag());
        if (dataList != null && !ArrayUtil.isEmpty(dataList)) {
            mRvAssociateWord.setVisibility(View.VISIBLE);
            mAssociateWordAdapter.setSearchWord(keyword);
            mAssociateWordAdapter.setNewData(dataList);
        }
    }

    /**
     * When the given word is blank, falls back to searchKey and then to the SEARCH_KEY_WORD extra,
     * the extra winning if both exist. A non-empty result starts a token check whose normal path
     * is startSearchEE, and history is saved right away, before the check answers; jump settings
     * are stored only when a shading search was passed.
     */
    private void search(final String searchWord, boolean hasHitWord, boolean isStarSubjectGoods, SearchKeyWordModel.ShadingSearch shadingSearch) {
        String keyword = searchWord;
        Intent mIntent = getIntent();

//       输入为空时取路由或Intent传入的关键字
        if (TextUtils.isEmpty(searchWord.trim())) {
            if (!TextUtils.isEmpty(searchKey)) {
                keyword = searchKey;
            }
            if (mIntent.hasExtra(SEARCH_KEY_WORD)) {
                keyword = mIntent.getStringExtra(SEARCH_KEY_WORD);
            }
        }

        if (!TextUtils.isEmpty(keyword)) {
            DeviceUtil.hideKeyboard(this);
            String finalKeyWord = keyword;
            checkToken(finalKeyWord, () -> {
                startSearchEE(finalKeyWord, hasHitWord, isStarSubjectGoods);
            });
            if (shadingSearch != null) {
                saveSearchHistoryWord(keyword, shadingSearch.getJumpType(), shadingSearch.getJumpConfig());
            } else {
                saveSearchHistoryWord(keyword, null, "");
            }
        }
    }

    // 检测令牌是否有红包令牌
    private void checkToken(String keyWord, Runnable normalSearchRunnable) {
        // Shows a loading dialog for the check. A failed request or null data runs
        // normalSearchRunnable on the UI thread; any non-null data opens the coupon list for the
        // keyword instead, and the normal search does not run.
        PPParamSet.Param param = ActivityApi.createCheckTokenInfoParam(keyWord);
        showLoadingDialog();
        mRequeset.excute(new PPParamSet(param), response -> {
            // The loading dialog is dismissed before either outcome, failures included.
            dismissLoadingDialog();

            if (response.hasException()) {
                runOnUiThread(normalSearchRunnable);
            } else {
                HashMap<String, String> respData = (HashMap<String, String>) response.getData(param.getTag());
                if (respData == null) {
                    runOnUiThread(normalSearchRunnable);
                } else {
                    startActivity(CmdCouponListActivity.getIntent(this, keyWord));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful image-picker result is handled; an empty selection is ignored,
        // otherwise the first selected path opens the image search screen.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SEARCH_IMAGE) {
            List<String> resultList = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            if (resultList == null || resultList.size() == 0) {
                return;
            }
            String realUrl = resultList.get(0);
            startActivity(ImageSearchActivity.getIntent(this, realUrl));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_history_clear:
                // The clear-all dialog is built once and reused; its OK handler reads mSearchType
                // when pressed, so it clears the list of whichever type is selected then and
                // leaves other types' lists in the cache.
                if (mDeleteAllConfirmDialog == null) {
                    mDeleteAllConfirmDialog = new DefaultDialog(this);
                    mDeleteAllConfirmDialog.setTitle("清空搜索历史");
                    mDeleteAllConfirmDialog.setMessage("确定清空所有搜索历史吗？");
                    mDeleteAllConfirmDialog.setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDeleteAllConfirmDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                    mDeleteAllConfirmDialog.setOkButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDeleteAllConfirmDialog.dismiss();
                            SearchHistoryWordModel model = PPCache.getModel(SEARCH_HISTORY,
                                    SearchHistoryWordModel.class);
                            model.deleteHistoryWordList(mSearchType);
                            PPCache.setModel(SEARCH_HISTORY, model);
                            updateHistoryTagViews(null);
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                mDeleteAllConfirmDialog.show();
                break;
            case R.id.iv_back:
                KeyboardUtil.hideKeyboard(this);
                finish();
                break;
            case R.id.id_search_hotword_tag_view:
                clickHotSearchKeyWord(v);
                break;
            case R.id.id_search_history_tag_view:
                // History tap: the entry is saved again first, moving it to the front. Without a
                // jump type it searches after the token check; with one, jumpPage is tried and the
                // token-checked search runs only when jumpPage does not handle that type.
                final SearchType keyWord = (SearchType) v.getTag();
                DeviceUtil.hideKeyboard(this);
                saveSearchHistoryWord(keyWord.getKeyword(), keyWord.getJumpType(), keyWord.getJumpConfig());

                if (keyWord.getJumpType() == null) {
                    String keyWordsearch = keyWord.getKeyword();
                    checkToken(keyWordsearch, () -> {
                        startSearchContentIntent(keyWordsearch, true, false, SEARCH_TYPE_GOODS,
                                false, false);
                    });
                } else {
                    boolean isTodoTarget = jumpPage(String.valueOf(keyWord.getJumpType()), keyWord.getJumpConfig());
                    if (!isTodoTarget) {
                        String keyWordsearch = keyWord.getKeyword();
                        checkToken(keyWordsearch, () -> {
                            startSearchContentIntent(keyWordsearch, true, false, SEARCH_TYPE_GOODS,
                                    false, false);
                        });
                    }
                }
                break;
            case R.id.iv_input_text_clear:
                mSearchEditText.setText("");
                break;
            case R.id.tv_search_type:
                showSearchTypeWindow();
            default:
                break;
        }
        // Every click, views without a case included, is reported to the auto-track helper.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Hot-word tap: saves the word with its jump settings, then opens the results screen as a hot
     * search unless jumpPage handles the jump type, in which case only a search event labelled as
     * a jump is tracked. No token check runs on this path.
     */
    private void clickHotSearchKeyWord(View v) {
        DeviceUtil.hideKeyboard(this);
        SearchKeyWordModel.HotKeySearch searchKeyWordModel = (SearchKeyWordModel.HotKeySearch) v.getTag();
        saveSearchHistoryWord(searchKeyWordModel.getKeyword(), searchKeyWordModel.getJumpType(), searchKeyWordModel.getJumpConfig());
        PPSensorSource.getInstance().push("热门搜索");
        if (searchKeyWordModel.getJumpType() == null) {
            startSearchContentIntent(searchKeyWordModel.getKeyword(), false, true, SEARCH_TYPE_GOODS, false,
                    false);
        } else {
            boolean isTodoTarget = jumpPage(String.valueOf(searchKeyWordModel.getJumpType()), searchKeyWordModel.getJumpConfig());
            if (!isTodoTarget) {
                startSearchContentIntent(searchKeyWordModel.getKeyword(), false, true, SEARCH_TYPE_GOODS,
                        false, false);
            } else {
                SensorsDataUtil.trackSearch(searchKeyWordModel.getKeyword(),
                        true, false, false, false, 0, "跳转");
            }
        }
    }

    /**
     * Maps a jump type to a page and reports whether it handled it: "1" opens the activity detail
     * screen, "52" goods detail with goodsId, "2" store detail with storeId, and "23" goes through
     * PPIntentUtil with a CustomerService holding the config as storeId. Any other type, such as
     * "7", returns false and callers fall back to a plain search. Callers convert integer types
     * with String.valueOf, so 52 arrives as "52".
     */
    private boolean jumpPage(String buttonType, String configId) {
        boolean isTodoTarget = false;
        if ("1".equals(buttonType)) {
            isTodoTarget = true;
            ModuleSourceHelper.getInstance().setModuleSource("搜索热词");
            startActivity(ActivityDetailActivity.getIntent(this, configId));
        } else if ("52".equals(buttonType)) {
            isTodoTarget = true;
            ARouter.getInstance().build("/goods/detail")
                    .withString("goodsId", configId)
                    .navigation();
        } else if ("2".equals(buttonType)) {
            isTodoTarget = true;
            PRouter.build("/store/detail")
                    .withString("storeId", String.valueOf(configId))
                    .navigation();
        }else if ("23".equals(buttonType)) {
            isTodoTarget = true;
            CustomerService customerService = new CustomerService();
            customerService.storeId = configId;
            customerService.buttonType = buttonType;
            PPIntentUtil.toPage(this, customerService, "");
        }
        return isTodoTarget;
    }

    private TextView tvSearchType;

    /**
     * Opens the type picker anchored to the label. A pick stores the new type, shows hot words and
     * banner for type 0, only the banner for type 2 and neither for other types, then redraws
     * history from the new type's list.
     */
    private void showSearchTypeWindow() {
        SearchTypePopupWindow searchTypePopupWindow = new SearchTypePopupWindow();
        searchTypePopupWindow.init(this, tvSearchType, mSearchType);
        searchTypePopupWindow.OnPopupWindowClicklister(new SearchTypePopupWindow.OnPopupWindowClicklister() {
            @Override
            public void onClick(String searchType, int type) {
                // mSearchType is updated before the history reload below so that the new type's
                // list is read.
                mSearchType = type;
                tvSearchType.setText(searchType);
                if (type == 0) {
                    llHotWord.setVisibility(View.VISIBLE);
                    bannerSearch.setVisibility(View.VISIBLE);
                } else if (type == 2) {
                    llHotWord.setVisibility(View.GONE);
                    bannerSearch.setVisibility(View.VISIBLE);
                } else {
                    llHotWord.setVisibility(View.GONE);
                    bannerSearch.setVisibility(View.GONE);
                }
                onLoadAssociateWord(null);

                SearchHistoryWordModel model = PPCache.getModel(SEARCH_HISTORY, SearchHistoryWordModel.class);
                if (model != null) {
                    List<SearchType> wordList = model.getHistoryWordList(mSearchType);
                    updateHistoryTagViews(wordList);
                } else {
                    updateHistoryTagViews(null);
                }

            }
        });
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.id_search_history_tag_view:
                SearchType keyWord = (SearchType) v.getTag();
                if (mDeleteConfirmDialog == null) {
                    mDeleteConfirmDialog = new DefaultDialog(this);
                    mDeleteConfirmDialog.setTitle("删除搜索历史");
                    mDeleteConfirmDialog.setCancelButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDeleteConfirmDialog.dismiss();
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        }
                    });
                }
                mDeleteConfirmDialog.setMessage("确定删除该条搜索历史吗？");
                mDeleteConfirmDialog.setOkButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDeleteConfirmDialog.dismiss();
                        deleteKeyWord(keyWord);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                mDeleteConfirmDialog.show();
                break;
        }
        return true;
    }

    @Override
    public int attachLayoutRes() {
        return R.layout.activity_search_goods_store;
    }

    /**
     * Suggestion list adapter; searchWord is the text highlighted in each suggestion and is set
     * just before new data arrives.
     */
    private class AssociateWordAdapter extends PPBaseAdapter<GoodsAssociateWordModel> {

        String searchWord = "";

        public AssociateWordAdapter() {
            super(R.layout.item_search_associate_word_layout);
        }

        public void setSearchWord(String searchWord) {
            this.searchWord = searchWord;
        }

        @Override
        protected void convert(PPBaseViewHolder helper, GoodsAssociateWordModel item) {
            TextView tvWord = helper.getView(R.id.tv_word);
            // The flag passed to setGone is true only for suggestions whose isStarSubjectGoods
            // equals 1; a null value counts as not starred.
            if (item.isStarSubjectGoods() != null && item.isStarSubjectGoods() == 1) {
                helper.setGone(R.id.tv_star_tag, true);
            } else {
                helper.setGone(R.id.tv_star_tag, false);
            }
            if (item.getSuggestion() != null) {
                tvWord.setText(TextViewUtil.stringToHighLight(item.getSuggestion(), searchWord, true));
            }
            // Registers both child views so the listener set in initRecyclerView receives their
            // clicks.
            helper.addOnClickListener(R.id.tv_word, R.id.tv_star_tag);
        }
    }


    @Deprecated
    private void checkPermissions() {
        PermissionsUtils.requestCameraPermissions(this, new PermissionsUtils.RequestPermissionsListener() {
            @Override
            public void onSuccess() {
                showSelectPicture();
            }
        });
    }


    /**
     * Removes the first entry of the current type whose keyword matches, whatever its jump
     * settings, then saves and redraws. With no cached model it does nothing.
     */
    private void deleteKeyWord(SearchType deleteKeyword) {
        SearchHistoryWordModel model = PPCache.getModel(SEARCH_HISTORY, SearchHistoryWordModel.class);
        if (model == null) {
            return;
        }
        List<SearchType> list = model.getHistoryWordList(mSearchType);
        for (int i = 0; i < list.size(); i++) {
            SearchType item = (SearchType) list.get(i);
            if (item.getKeyword().equals(deleteKeyword.getKeyword())) {
                list.remove(i);
                break;
            }
        }
        model.setHistoryWordList(mSearchType, list);
        PPCache.setModel(SEARCH_HISTORY, model);
        updateHistoryTagViews(list);
    }

    /**
     * When storage access is not granted, a top dialog explains the image use while the permission
     * is requested, and it is closed on either outcome. Camera access is read before the request
     * and only decides whether the picker offers a camera. On grant the picker opens for a single
     * image with REQUEST_CODE_SEARCH_IMAGE, with isOpenGallery set so the return does not pop the
     * keyboard; on denial one toast is shown for each recognised denied permission.
     */
    private void showSelectPicture() {
        PPTopMessageDialog dialogAlbum = null;
        if (!PPPermission.isGranted(this, "android.permission.MANAGE_EXTERNAL_STORAGE")) {
            dialogAlbum = new PPTopMessageDialog(this);
            dialogAlbum.setMessage("用于向您推荐与图片相类似的商品，帮助您更好的查找。");
            showDialogSafely(dialogAlbum);
        }
        boolean finalShowCamera = PPPermission.isGranted(this, "android.permission.CAMERA");
        PPTopMessageDialog finalDialogAlbum = dialogAlbum;
        PPPermission.with(this)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        dismissDialogSafely(finalDialogAlbum);
                        Intent intent = new Intent(SearchActivity.this,
                                MultiImageSelectorActivity.class);
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, finalShowCamera);
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
                                MultiImageSelectorActivity.MODE_SINGLE);
                        isOpenGallery = true;
                        startActivityForResult(intent, REQUEST_CODE_SEARCH_IMAGE);
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        dismissDialogSafely(finalDialogAlbum);
                        for (String p : permissions) {
                            if ("android.permission.CAMERA".equals(p)) {
                                showToast("您没有授权相机权限");
                            }
                            if ("android.permission.MANAGE_EXTERNAL_STORAGE".equals(p)) {
                                showToast("您没有授权读取权限");
                            }
                        }
                    }
                });
    }

    /**
     * With a hit word and a shading search, the shading search decides: no jump type gives a
     * results search flagged as shading, otherwise its jump page opens. Otherwise the word is
     * matched against the hot words; a jump type of null or 0 gives a results search, any other
     * value opens that jump page.
     */
    private void startSearchEE(String finalKeyWord, boolean hasHitWord, boolean isStarSubjectGoods) {
        if (hasHitWord && mShadingSearch != null) {
            if (mShadingSearch.getJumpType() == null) {
                ModuleSourceHelper.getInstance().setModuleSource("搜索热词");
                saveSearchHistoryWord(finalKeyWord, null, null);
                startSearchContentIntent(finalKeyWord, false, false, SEARCH_TYPE_GOODS,
                        hasHitWord, isStarSubjectGoods);
            } else {
                ModuleSourceHelper.getInstance().setModuleSource("搜索热词");
                PPIntentUtils.toPage(SearchActivity.this, String.valueOf(mShadingSearch.getJumpType())
                        , mShadingSearch.getJumpConfig(), mShadingSearch.getJumpConfig());
            }
        } else {
            SearchKeyWordModel.HotKeySearch searchKeyWordModel = matchHotKeyWord(finalKeyWord);
            if (searchKeyWordModel.getJumpType() == null || searchKeyWordModel.getJumpType() == 0) {
                ModuleSourceHelper.getInstance().setModuleSource("搜索热词");
                saveSearchHistoryWord(finalKeyWord, null, null);
                startSearchContentIntent(finalKeyWord, false, false, SEARCH_TYPE_GOODS,
                        hasHitWord, isStarSubjectGoods);
            } else {
                ModuleSourceHelper.getInstance().setModuleSource("搜索热词");
                PPIntentUtils.toPage(SearchActivity.this, String.valueOf(searchKeyWordModel.getJumpType())
                        , searchKeyWordModel.getJumpConfig(), searchKeyWordModel.getJumpConfig());
            }
        }
    }

    /**
     * Pushes the history source label, or the hot label when not from history, then starts the
     * results screen with the current type, keyword, flags and entry label. The entry label goes
     * under param_search_local, the same key the routed injection reads into searchEnterType.
     */
    private void startSearchContentIntent(String keyword, boolean isHistory, boolean isHotsearch, int fromSearch, boolean isShadingSearch, boolean isStarSubjectGoods) {
        if (isHistory) {
            PPSensorSource.getInstance().push("历史搜索");
        } else if (isHotsearch) {
            PPSensorSource.getInstance().push("热门搜索");
        }
        Intent intentSearch = new Intent(SearchActivity.this, SearchContentActivity.class);
        intentSearch.putExtra("type_search", mSearchType);
        intentSearch.putExtra("param_key_word", keyword);
        intentSearch.putExtra("is_history", isHistory);
        intentSearch.putExtra("is_hotsearch", isHotsearch);
        intentSearch.putExtra("from_search", fromSearch);
        intentSearch.putExtra("param_search_local", searchEnterType);
        intentSearch.putExtra("param_is_star_subject_goods", isStarSubjectGoods);
        intentSearch.putExtra("param_is_shading", isShadingSearch);
        startActivity(intentSearch);
    }

    private void onShowImgSearchGuideView() {
        PPSafeDialogUtils.showDialogSafely(new ImgSearchGuideDialog(this));
        PPCache.set("key_first_image_search", false);
        mIsShowImgSearchGuide = false;
    }

    /**
     * Filled from the routed searchKey extra; in prepareData it overrides every other keyword
     * source, and search falls back to it for a blank input.
     */
    String searchKey;

    String searchUrl;
}
