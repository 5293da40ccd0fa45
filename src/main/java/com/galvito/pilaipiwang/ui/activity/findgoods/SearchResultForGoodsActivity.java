/*
 * Shows goods search results as a two-column pull-to-refresh list, filtered by keyword, category,
 * chosen attributes, sort order and the options from a filter dialog. onCreate reads the intent
 * extras, then getAttributeList parses the cached category list from shared preferences and builds
 * three drop-down menus (category, attribute, sort), after which a delayed handler message starts
 * the first refresh. Each filter change stores its value in an activity field and calls
 * downloadData, which resets to page 1, clears the rows and reloads; scrolling to the last row
 * calls loadMore, which appends the next page using the same fields. Results are kept as pairs of
 * Goods in arrayLists, the inner adapter draws one pair per row, and tapping a cell opens the
 * goods detail screen for the Goods tagged on that cell.
 */
package com.galvito.pilaipiwang.ui.activity.findgoods;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.easemob.chatui.utils.ImageUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.AttributeHelper;
import com.galvito.pilaipiwang.model.findgoods.OrderModel;
import com.galvito.pilaipiwang.model.goods.AttributeModel;
import com.galvito.pilaipiwang.model.goods.CategoryModel;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.model.store.TradingArea;
import com.galvito.pilaipiwang.net.AttributeServerApi;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.SearchServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.newstyle.GoodsActivity;
import com.galvito.pilaipiwang.ui.adapter.PPBaseAdapter;
import com.galvito.pilaipiwang.ui.adapter.ScrollToLastCallBack;
import com.galvito.pilaipiwang.ui.dialog.GoodsSearchFiltraDialog;
import com.galvito.pilaipiwang.ui.view.SelectAttributeView;
import com.galvito.pilaipiwang.ui.view.flowlayout.FlowLayout;
import com.galvito.pilaipiwang.ui.view.menutableview.ExpandTabView;
import com.galvito.pilaipiwang.ui.view.menutableview.LeftMenuView;
import com.galvito.pilaipiwang.ui.view.menutableview.MiddleMenuView;
import com.galvito.pilaipiwang.ui.view.menutableview.RightMenuView;
import com.galvito.util.DeviceUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 商品的搜索结果
 *
 */
public class SearchResultForGoodsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read in onCreate. getIntent writes only the keyword, count and first-hand
     * flag, so the category id and name arrive only when a caller puts these keys itself.
     */
    public static final String PARAM_CATE_ID = "PARAM_CATE_ID";
    public static final String PARAM_KEY_WORD = "PARAM_KEY_WORD";
    public static final String PARAM_CATE_NAME = "PARAM_CATE_NAME";
    public static final String PARAM_KEY_NUM = "PARAM_KEY_NUM";
    /**
     * Key for a boolean extra; when it is present, onCreate copies it into yishouhuo, which every
     * goods request sends and which the filter dialog is preset with.
     */
    private static final String PARAM_YI_SHOU_HUO_YUAN = "yishouhuoyuan";
    private String cate_title = "";

    /**
     * Shared preferences file and key holding the category list as a JSON array of CategoryModel;
     * getAttributeList reads it with an empty string as the fallback.
     */
    private static final String ATTR_PREFERENCES_NAME = "pipi_attr";
    private static final String CATE_LIST = "cate_list";
    private SharedPreferences mPreferences;
    private FlowLayout attr_layout;
    private View split_attr;
    private GoodsSearchFiltraDialog filtraDialog;

    private LeftMenuView leftMenuView;
    private MiddleMenuView mideMenuView;
    private RightMenuView rightMenuView;
    private MyHandler myHandler;
    private ExpandTabView expandTabView;
    /**
     * Results as pairs: each inner list holds one or two Goods and is one adapter row, so getCount
     * counts pairs, not goods. For example, five goods make three rows of 2, 2 and 1.
     */
    private ArrayList<ArrayList<Goods>> arrayLists = new ArrayList<>();
    /**
     * Menu views in tab order (category, attribute, sort); getPositon returns the index here,
     * which is used as the tab index for expandTabView.setTitle.
     */
    private ArrayList<View> mViewArray = new ArrayList<View>();

    private TextView mTitleView;
    private PullToRefreshListView mListview;
    private SearchResultForGoodsAdapter mAdapter;
    private String mParamKeyWord;
    private SearchServerApi mServerApi;
    /**
     * Page to request next. downloadData sends 1 and each non-empty response adds one, so loadMore
     * asks for the page after the last one loaded.
     */
    private int mCurrentPage = 1;
    private AttributeServerApi mAttrApi;
    //属性ID列表
    private ArrayList<String> selectAttrID = new ArrayList<>();
    /**
     * Category id sent with every request; it starts as the intent value and is replaced when a
     * category is picked in the left menu.
     */
    private String category = "";
    /**
     * Attributes for category "1", filled in initSearchValue; getLeftSelectData reads it on every
     * left-menu pick, so it has to be set before any pick.
     */
    private ArrayList<AttributeModel> commonList;
    private TextView right;
    /**
     * Sort key sent with every request, taken from the keys built by initRightData; it starts at
     * the first of them.
     */
    private String orderby = "datetime";
    private String retailNum = "";
    private String minPrice = "";
    private String maxPrice = "";
    /**
     * Null means the flag was never set, and null is what gets sent; the filter dialog shows it as
     * false.
     */
    private Boolean yishouhuo = null;
    private Boolean hot = null;
    private ArrayList<String> businessIds = new ArrayList<>();
    /**
     * Chosen attribute value for each parent attribute id. Choosing again under the same parent
     * overwrites the entry, so each parent has at most one active value; selectAttrID is rebuilt
     * from these values before each request.
     */
    private HashMap<String, String> selectIDs = new HashMap<>();
    private ArrayList<CategoryModel> cateList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_goods);
        // The views have to exist before the intent is read, because the title text and the filter
        // button colour are set below.
        initTopBar();
        initViews();
        Intent intent = getIntent();
        category = intent.getStringExtra(PARAM_CATE_ID);
        mParamKeyWord = intent.getStringExtra(PARAM_KEY_WORD);
        String cateName = intent.getStringExtra(PARAM_CATE_NAME);
        // With no keyword, the category name becomes the title. The two special keywords below are
        // shown as the title but sent as an empty keyword, and the filter button is tinted to show
        // that a filter is on.
        if (TextUtils.isEmpty(mParamKeyWord)) {
            mTitleView.setText(cateName);
        } else {
            mTitleView.setText(mParamKeyWord);
            if (mParamKeyWord.equals("一件拿样")) {
                mTitleView.setText("一件拿样");
                mParamKeyWord = "";
                right.setTextColor(getResources().getColor(R.color.buyer_new_top_bar_color));
            }
            if (mParamKeyWord.equals("一手货源")) {
                mTitleView.setText("一手货源");
                mParamKeyWord = "";
                right.setTextColor(getResources().getColor(R.color.buyer_new_top_bar_color));
            }
        }
        // Both extras are read only when present, so without them retailNum stays "" and yishouhuo
        // stays null.
        if (intent.hasExtra(PARAM_KEY_NUM)) {
            retailNum = intent.getStringExtra(PARAM_KEY_NUM);
        }
        if (intent.hasExtra(PARAM_YI_SHOU_HUO_YUAN)) {
            yishouhuo = intent.getBooleanExtra(PARAM_YI_SHOU_HUO_YUAN, false);
        }
        // Both APIs and the preferences must be ready before getAttributeList, which builds the
        // menus and schedules the first load.
        mServerApi = new SearchServerApi(this);
        mPreferences = getSharedPreferences(ATTR_PREFERENCES_NAME, MODE_PRIVATE);
        mAttrApi = new AttributeServerApi(this);
        getAttributeList();
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests so that no response callback reaches this activity's views
        // after it is destroyed.
        if (mAttrApi != null) {
            mAttrApi.cancelAll();
        }
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    /**
     * Launch intent without the first-hand flag, so yishouhuo stays null in the started activity.
     */
    public static Intent getIntent(Context context, String keyWord, String num) {
        return getIntent(context, keyWord, num, null);
    }

    /**
     * A null count or flag is left out of the intent, and onCreate checks hasExtra, so the
     * matching fields keep their defaults of "" and null.
     */
    public static Intent getIntent(Context context, String keyWord, String num, Boolean yishouhuo) {
        Intent intent = new Intent(context, SearchResultForGoodsActivity.class);
        intent.putExtra(PARAM_KEY_WORD, keyWord);
        if (num != null) {
            intent.putExtra(PARAM_KEY_NUM, num);
        }
        if (yishouhuo != null) {
            intent.putExtra(PARAM_YI_SHOU_HUO_YUAN, yishouhuo);
        }
        return intent;
    }

    /**
     * Fills the three menus from cateList: categories on the left, attribute groups in the middle,
     * sort options on the right. When the list is null or empty, no menu gets data.
     */
    private void initSearchValue() {
        if (cateList != null && cateList.size() > 0) {
            leftMenuView.loadData(cateList);
            // Preselects the incoming category by id and shows its name as the first tab title.
            // The loop stops at the first match; when nothing matches, the default title stays.
            if (!StringUtil.isEmpty(category)) {
                for (int i = 0; i < cateList.size(); i++) {
                    CategoryModel model = cateList.get(i);
                    if (model.getCateId().equals(category)) {
                        expandTabView.setTitle(model.getCateName(), 0);
                        leftMenuView.setSelected(i);
                        break;
                    }
                }
            }
            // Attributes of category "1" are added whatever the category is, and a set category's
            // own attributes are added after them. The LinkedHashMap keeps this insertion order,
            // and an attribute with no children is left out of the menu.
            commonList = AttributeHelper.getAttributeListByCategory("1");
            LinkedHashMap<AttributeModel, List<AttributeModel>> map = new LinkedHashMap<>();
            if (StringUtil.isEmpty(category)) {
                if (commonList.size() > 0) {
                    for (AttributeModel fModel : commonList) {
                        List<AttributeModel> items = AttributeHelper.getAttributeListByParent(fModel.getAttrId());
                        if (items != null && items.size() > 0) {
                            map.put(fModel, items);
                        }
                    }
                }
            } else {
                ArrayList<AttributeModel> firstList = AttributeHelper.getAttributeListByCategory(category);
                if (commonList.size() > 0) {
                    for (AttributeModel fModel : commonList) {
                        List<AttributeModel> items = AttributeHelper.getAttributeListByParent(fModel.getAttrId());
                        if (items != null && items.size() > 0) {
                            map.put(fModel, items);
                        }
                    }
                }
                if (firstList.size() > 0) {
                    for (AttributeModel fModel : firstList) {
                        List<AttributeModel> items = AttributeHelper.getAttributeListByParent(fModel.getAttrId());
                        if (items != null && items.size() > 0) {
                            map.put(fModel, items);
                        }
                    }
                }
            }
            mideMenuView.refreshData(map);
            List<OrderModel> rightDatas = initRightData();
            rightMenuView.loadData(rightDatas);
        }

    }

    /**
     * Builds the middle menu's data for a newly picked category. Here only top-level attributes
     * (parent id "0") are kept, and they are added even when their child list is empty. For "1"
     * only commonList is used; for any other id, that category's own top-level attributes follow
     * the common ones.
     */
    private LinkedHashMap<AttributeModel, List<AttributeModel>> getLeftSelectData(String cateID) {
        LinkedHashMap<AttributeModel, List<AttributeModel>> map = new LinkedHashMap<>();
        if (cateID.equals("1")) {
            if (commonList.size() > 0) {
                for (AttributeModel fModel : commonList) {
                    if (fModel.getParentId().equals("0")) {
                        List<AttributeModel> items = AttributeHelper.getAttributeListByParent(fModel.getAttrId());
                        map.put(fModel, items);
                    }
                }
            }
        } else {
            if (commonList.size() > 0) {
                for (AttributeModel fModel : commonList) {
                    if (fModel.getParentId().equals("0")) {
                        List<AttributeModel> items = AttributeHelper.getAttributeListByParent(fModel.getAttrId());
                        map.put(fModel, items);
                    }
                }
            }
            ArrayList<AttributeModel> firstList = AttributeHelper.getAttributeListByCategory(cateID);
            if (firstList.size() > 0) {
                for (AttributeModel fModel : firstList) {
                    if (fModel.getParentId().equals("0")) {
                        List<AttributeModel> items = AttributeHelper.getAttributeListByParent(fModel.getAttrId());
                        map.put(fModel, items);
                    }
                }
            }
        }
        return map;

    }

    /**
     * Wires the three menus. Each handler first closes the open drop-down with onPressBack and
     * then reloads from page 1 through downloadData.
     */
    private void initListener() {
        leftMenuView.setOnSelectListener(new LeftMenuView.OnSelectListener() {

            @Override
            public void getValue(final String id, String showText) {
                expandTabView.onPressBack();
                int position = getPositon(leftMenuView);
                // The tab title is updated only when it differs; position is -1 when the view is
                // not in mViewArray, and then no title is touched.
                if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
                    expandTabView.setTitle(showText, position);
                }
                // A new category resets the attribute state: the middle menu data, its tab title,
                // both selection collections and the chip row are cleared, so attributes from the
                // old category are not sent with the new one.
                category = id;
                mideMenuView.refreshData(getLeftSelectData(id));
                expandTabView.setTitle("属性", 1);
                mideMenuView.clearSelected("");
                selectIDs.clear();
                selectAttrID.clear();
                attr_layout.removeAllViews();
                attr_layout.setVisibility(View.GONE);
                split_attr.setVisibility(View.GONE);
                arrayLists.clear();
                downloadData();
                expandTabView.showView(leftMenuView);

            }
        });
        mideMenuView.setOnSelectListener(new MiddleMenuView.OnSelectListener() {
            @Override
            public void getValue(final String showText, final String id, final String parentID) {
                expandTabView.onPressBack();
                // Keeps one chip per parent attribute: any chip tagged with this parent id is
                // removed before the new chip is added.
                if (selectIDs.containsKey(parentID)) {
                    for (int i = 0; i < attr_layout.getChildCount(); i++) {
                        View view = attr_layout.getChildAt(i);
                        if (!StringUtil.isEmpty(view.getTag().toString()) && view.getTag().toString().equals(parentID)) {
                            attr_layout.removeView(view);
                        }
                    }
                }
                selectIDs.put(parentID, id);
                SelectAttributeView attrView = new SelectAttributeView(SearchResultForGoodsActivity.this);
                attrView.setText(showText);
                attrView.setTag(parentID);
                // Tapping a chip drops its parent's selection, rebuilds selectAttrID from what
                // remains and reloads. The middle menu's highlight then moves to the last
                // remaining chip's text, or is cleared when no chip is left.
                attrView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        attr_layout.removeView(v);
                        selectIDs.remove(parentID);
                        selectAttrID.clear();
                        if (selectIDs.size() > 0) {
                            for (String key : selectIDs.keySet()) {
                                selectAttrID.add(selectIDs.get(key));
                            }
                        }
                        downloadData();
                        if (attr_layout.getChildCount() == 0) {
                            attr_layout.setVisibility(View.GONE);
                            split_attr.setVisibility(View.GONE);
                            mideMenuView.clearSelected("");
                        } else if (attr_layout.getChildCount() > 0) {

                            SelectAttributeView attrView = (SelectAttributeView) attr_layout.getChildAt(attr_layout.getChildCount() - 1);
                            mideMenuView.clearSelected(attrView.getText());
                        }
                    }
                });
                attr_layout.setVisibility(View.VISIBLE);
                split_attr.setVisibility(View.VISIBLE);
                attr_layout.addView(attrView);
                // selectAttrID is rebuilt from the selectIDs values in the map's iteration order,
                // which a HashMap does not tie to the order of selection.
                selectAttrID.clear();
                if (selectIDs.size() > 0) {
                    for (String key : selectIDs.keySet()) {
                        selectAttrID.add(selectIDs.get(key));
                    }
                }
                downloadData();
            }
        });

        // Picking a sort option stores its key in orderby, which the next request and all later
        // page loads use.
        rightMenuView.setOnSelectListener(new RightMenuView.OnSelectListener() {

            @Override
            public void getValue(String key, String showText) {
                expandTabView.onPressBack();
                int position = getPositon(rightMenuView);
                if (position >= 0 && !expandTabView.getTitle(position).equals(showText)) {
                    expandTabView.setTitle(showText, position);
                }
                orderby = key;
                downloadData();
            }
        });
    }

    /**
     * Finds the tab index by identity (==) instead of equals, returning -1 when the view is
     * absent.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {

                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drop-down; when onPressBack returns false, nothing was open
        // and the activity finishes.
        if (!expandTabView.onPressBack()) {
            finish();
        }
    }

    /**
     * Creates the three menu views with their tab labels in the same order and hands both lists to
     * expandTabView. It then loads the menu data and listeners, and posts the delayed message that
     * starts the first refresh.
     */
    private void initSearchBar() {
        leftMenuView = new LeftMenuView(this);
        mideMenuView = new MiddleMenuView(this);
        rightMenuView = new RightMenuView(this);
        ArrayList<String> mTextArray = new ArrayList<>();
        if (leftMenuView != null) {
            mViewArray.add(leftMenuView);
            if (StringUtil.isEmpty(cate_title)) {
                mTextArray.add("分类");
            }
        }
        if (mideMenuView != null) {
            mViewArray.add(mideMenuView);
            mTextArray.add("属性");
        }
        if (rightMenuView != null) {
            mViewArray.add(rightMenuView);
            mTextArray.add("发布时间");
        }
        // Tabs are registered here before initSearchValue sets the first tab's title by index 0.
        expandTabView.setValue(mTextArray, mViewArray);
        initSearchValue();
        initListener();
        // 延迟触发首次下拉刷新
        myHandler.sendMessageDelayed(new Message(), 500);
    }


    /**
     * Sort options for the right menu; the chosen key is sent as orderby. The first key,
     * "datetime", matches the field's default and the initial tab label "发布时间".
     */
    private List<OrderModel> initRightData() {
        List<OrderModel> leftDatas = new ArrayList<OrderModel>();
        OrderModel sm = new OrderModel();
        sm.setOrderKey("datetime");
        sm.setOrderName("发布时间");
        leftDatas.add(sm);

        OrderModel sm1 = new OrderModel();
        sm1.setOrderKey("price");
        sm1.setOrderName("价格最高");
        leftDatas.add(sm1);


        OrderModel sm2 = new OrderModel();
        sm2.setOrderKey("price_down");
        sm2.setOrderName("价格最低");
        leftDatas.add(sm2);


        OrderModel sm3 = new OrderModel();
        sm3.setOrderKey("fav");
        sm3.setOrderName("按收藏量");
        leftDatas.add(sm3);

        OrderModel sm4 = new OrderModel();
        sm4.setOrderKey("sales");
        sm4.setOrderName("按销量");
        leftDatas.add(sm4);

        return leftDatas;

    }


    private void initViews() {
        attr_layout = (FlowLayout) findViewById(R.id.attr_layout);
        split_attr = findViewById(R.id.split_attr);
        expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
        mListview = (PullToRefreshListView) findViewById(R.id.goodsGridView);
        mAdapter = new SearchResultForGoodsAdapter();
        mListview.setAdapter(mAdapter);
        // The adapter's footer is added to the inner ListView; downloadData shows it only when at
        // least 10 rows are loaded.
        mListview.getRefreshableView().addFooterView(mAdapter.getFootView());
        // Only pull-from-start is enabled, so a pull reloads page 1, while later pages come from
        // the adapter's scroll-to-last callback.
        mListview.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ILoadingLayout loadingLayout = mListview.getLoadingLayoutProxy(true, true);
        loadingLayout.setPullLabel("上拉可以加载");
        loadingLayout.setRefreshingLabel("正在载入...");
        loadingLayout.setReleaseLabel("放开刷新...");
        mListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                downloadData();
            }
        });
        mAdapter.setListener(mListview.getRefreshableView(), new ScrollToLastCallBack() {
            @Override
            public void onScrollToLast(Integer pos) {
                loadMore();
            }
        });
        // The handler takes the list view created above; initSearchBar later sends it the message
        // that starts the first refresh.
        myHandler = new MyHandler(this, mListview);
    }

    /**
     * Requests page mCurrentPage with the same filters as downloadData but keeps the existing rows
     * and appends to them. Goods are paired by index within the page: 0 and 1 share a new row, 2
     * and 3 the next. With 3 goods the new rows are [g0, g1] and [g2]. An empty page hides the
     * footer and shows the empty view only when no rows are loaded.
     */
    private void loadMore() {
        mServerApi.getGoodsList(mParamKeyWord, category, orderby, selectAttrID, mCurrentPage, retailNum, minPrice, maxPrice, hot, yishouhuo, businessIds, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                // Ends any pull-refresh indicator whatever the response; on an error, the rows and
                // the page counter are left unchanged.
                mListview.onRefreshComplete();
                if (!response.hasError()) {
                    ParseJson parseJson = response.get();
                    if (parseJson != null) {
                        GoodsModel newStyle = parseJson.get("1000", GoodsModel.class);
                        if (newStyle != null && newStyle.getGoods() != null && newStyle.getGoods().size() != 0) {
                            ArrayList<Goods> list = newStyle.getGoods();
                            int size = list.size();
                            ArrayList<Goods> goods = null;
                            for (int i = 0; i < size; i++) {
                                if (i % 2 == 0) {
                                    goods = new ArrayList<>();
                                    arrayLists.add(goods);
                                }
                                goods.add(list.get(i));
                            }
                            mCurrentPage++;
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAdapter.hideFooterView();
                            if (arrayLists.size() == 0) {
                                showEmptyView();
                            }
                        }

                    }
                }
            }
        });
    }


    /**
     * Draws arrayLists one pair per row: two cells when the pair is full; otherwise the right cell
     * is INVISIBLE, so it keeps its space. Each cell's layout carries its Goods as a tag and sends
     * clicks to the activity's onClick.
     */
    class SearchResultForGoodsAdapter extends PPBaseAdapter {
        private Point point;

        public SearchResultForGoodsAdapter() {
            super(SearchResultForGoodsActivity.this);
            // Screen size is read once; calHeight derives every cell width from point.x.
            point = DeviceUtil.getDisplaySize(SearchResultForGoodsActivity.this);
        }

        @Override
        public int getCount() {
            return arrayLists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {
            // A row's views are inflated and looked up once, then reused through the holder. Click
            // listeners are set only at that point, because the Goods tags they depend on are
            // reset on every bind.
            ArrayList<Goods> goods = arrayLists.get(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(SearchResultForGoodsActivity.this, R.layout.item_search_result_goods, null);
                holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
                holder.name = (TextView) convertView.findViewById(R.id.goods_name);
                holder.location = (TextView) convertView.findViewById(R.id.location);
                holder.goodsPrice = (TextView) convertView.findViewById(R.id.goods_price);
                holder.goodsImage1 = (ImageView) convertView.findViewById(R.id.goods_image_1);
                holder.name1 = (TextView) convertView.findViewById(R.id.goods_name_1);
                holder.location1 = (TextView) convertView.findViewById(R.id.location_1);
                holder.goodsPrice1 = (TextView) convertView.findViewById(R.id.goods_price_1);
                holder.goodsLayout1 = convertView.findViewById(R.id.goods_layout_1);
                holder.goodsLayout2 = convertView.findViewById(R.id.goods_layout_2);
                holder.levelImage1 = (ImageView) convertView.findViewById(R.id.level_image);
                holder.levelImage2 = (ImageView) convertView.findViewById(R.id.level_image1);
                holder.vipGoods1 = (ImageView) convertView.findViewById(R.id.vip_goods1);
                holder.vipGoods2 = (ImageView) convertView.findViewById(R.id.vip_goods2);
                holder.goodsLayout1.setOnClickListener(SearchResultForGoodsActivity.this);
                holder.goodsLayout2.setOnClickListener(SearchResultForGoodsActivity.this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Tags are set on every bind because rows are recycled; a full pair tags both cells,
            // and a single one tags only the left cell.
            if (goods.size() == 2) {
                holder.goodsLayout1.setVisibility(View.VISIBLE);
                holder.goodsLayout2.setVisibility(View.VISIBLE);
                Goods goods2 = goods.get(0);
                Goods goods3 = goods.get(1);
                holder.goodsLayout1.setTag(goods2);
                holder.goodsLayout2.setTag(goods3);
                setValue(holder, goods2, goods3);
            } else {
                Goods goods2 = goods.get(0);
                setValue(holder, goods2, null);
                holder.goodsLayout1.setVisibility(View.VISIBLE);
                holder.goodsLayout2.setVisibility(View.INVISIBLE);
                holder.goodsLayout1.setTag(goods2);
            }


            return convertView;
        }

        /**
         * Binds one or two Goods; a null goods2 means single-cell mode. In that mode only the left
         * cell is filled, and its badge shows only the VIP image; in two-cell mode each badge
         * shows VIP, or the hot image when VIP is off.
         */
        private void setValue(ViewHolder holder, Goods goods1, Goods goods2) {
            if (goods2 != null) {
                holder.name.setText(goods1.getDescription());
                holder.location.setText(goods1.getStoreName());
                if (goods1.getLevel() != null && !StringUtil.isEmpty(goods1.getLevel().levelImage)) {
                    holder.levelImage1.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithPicasso(SearchResultForGoodsActivity.this,holder.levelImage1, goods1.getLevel().levelImage);
                } else {
                    holder.levelImage1.setVisibility(View.GONE);
                }
                // Each badge starts as GONE on every bind, so a recycled row does not keep the
                // previous goods' badge; VIP is checked before the hot flag.
                if (null != holder.vipGoods1) {
                    holder.vipGoods1.setVisibility(View.GONE);
                    if (goods1.isVipShow()) {
                        holder.vipGoods1.setVisibility(View.VISIBLE);
                        holder.vipGoods1.setImageResource(R.drawable.bg_auto_vip_grade);
                    } else if (goods1.isGoodGen()) {
                        holder.vipGoods1.setVisibility(View.VISIBLE);
                        holder.vipGoods1.setImageResource(R.drawable.ico_hot_goods);
                    }
                }
                holder.goodsPrice.setText(goods1.getPrice());
                // Without a 450 image URL, any pending Picasso load into this recycled ImageView
                // is cancelled before the placeholder is set, so an older request cannot replace
                // it.
                if (!StringUtil.isEmpty(goods1.getDefaultImage().getImageSpec450())) {
                    Picasso.with(SearchResultForGoodsActivity.this).load(goods1.getDefaultImage().getImageSpec450())
                            .placeholder(R.drawable.default_image_pp).into(holder.goodsImage);
                } else {
                    Picasso.with(SearchResultForGoodsActivity.this).cancelRequest(holder.goodsImage);
                    holder.goodsImage.setImageResource(R.drawable.default_image_pp);
                }
                holder.name1.setText(goods2.getDescription());
                holder.location1.setText(goods2.getStoreName());
                if (goods2.getLevel() != null && !StringUtil.isEmpty(goods2.getLevel().levelImage)) {
                    holder.levelImage2.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithPicasso(SearchResultForGoodsActivity.this,holder.levelImage2, goods2.getLevel().levelImage);
                } else {
                    holder.levelImage2.setVisibility(View.GONE);
                }
                holder.goodsPrice1.setText(goods2.getPrice());
                if (!StringUtil.isEmpty(goods2.getDefaultImage().getImageSpec450())) {
                    Picasso.with(SearchResultForGoodsActivity.this).load(goods2.getDefaultImage().getImageSpec450())
                            .placeholder(R.drawable.default_image_pp).into(holder.goodsImage1);
                } else {
                    Picasso.with(SearchResultForGoodsActivity.this).cancelRequest(holder.goodsImage1);
                    holder.goodsImage1.setImageResource(R.drawable.default_image_pp);
                }
                if (null != holder.vipGoods2) {
                    holder.vipGoods2.setVisibility(View.GONE);
                    if (goods2.isVipShow()) {
                        holder.vipGoods2.setVisibility(View.VISIBLE);
                        holder.vipGoods2.setImageResource(R.drawable.bg_auto_vip_grade);
                    } else if (goods2.isGoodGen()) {
                        holder.vipGoods2.setVisibility(View.VISIBLE);
                        holder.vipGoods2.setImageResource(R.drawable.ico_hot_goods);
                    }
                }
                // Both images and both cell layouts are sized after binding; see calHeight for the
                // numbers.
                calHeight(holder, true);
            } else {
                holder.name.setText(goods1.getDescription());
                holder.location.setText(goods1.getStoreName());
                if (goods1.getLevel() != null && goods1.getLevel() != null && !StringUtil.isEmpty(goods1.getLevel().levelImage)) {
                    holder.levelImage1.setVisibility(View.VISIBLE);
                    ImageUtils.loadImageWithPicasso(SearchResultForGoodsActivity.this,holder.levelImage1, goods1.getLevel().levelImage);
                } else {
                    holder.levelImage1.setVisibility(View.GONE);
                }
                holder.goodsPrice.setText(goods1.getPrice());
                if (!StringUtil.isEmpty(goods1.getDefaultImage().getImageSpec450())) {
                    Picasso.with(SearchResultForGoodsActivity.this).load(goods1.getDefaultImage().getImageSpec450())
                            .placeholder(R.drawable.default_image_pp).into(holder.goodsImage);
                } else {
                    Picasso.with(SearchResultForGoodsActivity.this).cancelRequest(holder.goodsImage);
                    holder.goodsImage.setImageResource(R.drawable.default_image_pp);
                }
                if (null != holder.vipGoods1) {
                    holder.vipGoods1.setVisibility(View.GONE);
                    if (goods1.isVipShow()) {
                        holder.vipGoods1.setVisibility(View.VISIBLE);
                        holder.vipGoods1.setImageResource(R.drawable.bg_auto_vip_grade);
                    }
                }
                calHeight(holder, false);
            }
        }


        /**
         * Cell width is half of the screen width minus 30dp of total spacing, and image height is
         * width / 0.74. Example: a 1080px screen at 3x density gives (1080 - 90) / 2 = 495px wide
         * and (int)(495 / 0.74) = 668px high.
         */
        private void calHeight(ViewHolder holder, boolean hasTwo) {
            int imageWidth = (point.x - DeviceUtil.dipToPx(SearchResultForGoodsActivity.this, 30)) / 2;
            if (hasTwo) {
                ViewGroup.LayoutParams params = holder.goodsImage.getLayoutParams();
                params.width = imageWidth;
                params.height = (int) (imageWidth / 0.74);
                holder.goodsImage.setLayoutParams(params);
                ViewGroup.LayoutParams params1 = holder.goodsImage1.getLayoutParams();
                params1.width = imageWidth;
                params1.height = (int) (imageWidth / 0.74);
                holder.goodsImage1.setLayoutParams(params1);
                ViewGroup.LayoutParams params2 = holder.goodsLayout1.getLayoutParams();
                params2.width = imageWidth;
                holder.goodsLayout1.setLayoutParams(params2);
                ViewGroup.LayoutParams params3 = holder.goodsLayout2.getLayoutParams();
                params3.width = imageWidth;
                holder.goodsLayout2.setLayoutParams(params3);
            } else {
                ViewGroup.LayoutParams params = holder.goodsImage.getLayoutParams();
                params.width = imageWidth;
                params.height = (int) (imageWidth / 0.74);
                holder.goodsImage.setLayoutParams(params);
                ViewGroup.LayoutParams params2 = holder.goodsLayout1.getLayoutParams();
                params2.width = imageWidth;
                holder.goodsLayout1.setLayoutParams(params2);
                ViewGroup.LayoutParams params3 = holder.name.getLayoutParams();
                params3.width = imageWidth;
                holder.name.setLayoutParams(params3);
                ViewGroup.LayoutParams params4 = holder.goodsLayout2.getLayoutParams();
                params4.width = imageWidth;
                holder.goodsLayout2.setLayoutParams(params4);
            }
        }

        /**
         * Fields without a suffix belong to the left cell and the 1-suffixed image, name, location
         * and price to the right; levelImage1 and vipGoods1 are left, and levelImage2 and
         * vipGoods2 are right.
         */
        class ViewHolder {
            ImageView goodsImage;
            TextView name;
            TextView location;
            TextView goodsPrice;
            ImageView goodsImage1;
            TextView name1;
            TextView location1;
            TextView goodsPrice1;
            View goodsLayout1;
            View goodsLayout2;
            ImageView levelImage1;
            ImageView levelImage2;
            ImageView vipGoods1;
            ImageView vipGoods2;
        }
    }

    /**
     * Holds the activity through a weak reference and, while the activity is still reachable,
     * turns on the list's refreshing state on any message, which the onRefresh listener answers
     * with downloadData.
     */
    private static class MyHandler extends Handler {
        WeakReference<SearchResultForGoodsActivity> mReference;
        PullToRefreshListView mListView;

        public MyHandler(SearchResultForGoodsActivity activity, PullToRefreshListView listView) {
            mReference = new WeakReference<>(activity);
            mListView = listView;
        }


        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() != null) {
                mListView.setRefreshing();
            }
            super.handleMessage(msg);
        }
    }


    /**
     * Replaces the top bar content with a read-only search bar that shows the keyword or category,
     * plus a "筛选" text button on the right that opens the filter dialog.
     */
    private void initTopBar() {
        TopBar topBar = getTopBar();
        topBar.reset();
        topBar.setBackgroundResource(R.color.white);
        View centerView = View.inflate(this, R.layout.view_search_bar_only_show, null);
        View topBarSearchView = centerView.findViewById(R.id.search_type_layout);
        mTitleView = (TextView) centerView.findViewById(R.id.search_input);
        topBar.setCenterView(centerView);
        right = new TextView(this);
        right.setGravity(Gravity.CENTER);
        right.setText("筛选");
        right.setTextSize(14);
        right.setTextColor(getResources().getColor(R.color.text_color_333333));
        topBar.setRightView(right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created once and reused; before each show it is seeded with the
                // current first-hand flag (null shown as false) and retail count.
                if (filtraDialog == null) {
                    filtraDialog = new GoodsSearchFiltraDialog(SearchResultForGoodsActivity.this);
                }
                filtraDialog.setYishouhuoyuan(yishouhuo == null ? false : yishouhuo);
                filtraDialog.setRetailNum(retailNum);
                filtraDialog.show();
                filtraDialog.setListener(new GoodsSearchFiltraDialog.OnSearchDataListener() {
                    @Override
                    public void onResult(String reageLow, String reageHigh, String minWholesale, Boolean isHot, Boolean isNew, TradingArea tradingArea, boolean isDefault) {

                        if (TextUtils.isEmpty(reageLow)) {
                            minPrice = "";
                        } else {
                            // Prices from the dialog are multiplied by 100 before sending, e.g.
                            // "25" becomes "2500". An empty field clears that bound.
                            long lowPrice = Math.round(Double.valueOf(reageLow) * 100);
                            minPrice = String.valueOf(lowPrice);
                        }
                        if (TextUtils.isEmpty(reageHigh)) {
                            maxPrice = "";
                        } else {
                            long highPrice = Math.round(Double.valueOf(reageHigh) * 100);
                            maxPrice = String.valueOf(highPrice);
                        }
                        // The dialog's values replace the current filters. A trading area id of
                        // "-1" sends no business ids; any other id sends exactly one.
                        retailNum = minWholesale;
                        yishouhuo = isNew;
                        hot = isHot;
                        businessIds.clear();
                        if (!tradingArea.getBusinessId().equals("-1")) {
                            businessIds.add(tradingArea.getBusinessId());
                        }
                        downloadData();
                        // The filter button stays tinted while non-default filters are set and
                        // goes back to the normal text colour when the dialog reports defaults.
                        if (isDefault) {
                            right.setTextColor(getResources().getColor(R.color.text_color_333333));
                        } else {
                            right.setTextColor(getResources().getColor(R.color.buyer_new_top_bar_color));
                        }
                    }
                });

            }
        });
        // Tapping the search bar opens the search screen and finishes this one, so a new search
        // starts from a fresh result screen instead of stacking on this one.
        topBarSearchView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(SearchResultForGoodsActivity.this, SearchActivity.class));
                finish();
            }
        });
    }


    /**
     * Swaps the list for the empty view; hideEmptyView reverses this and is called by downloadData
     * when a page holds goods.
     */
    private void showEmptyView() {
        mListview.setVisibility(View.GONE);
        findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
    }


    private void hideEmptyView() {
        mListview.setVisibility(View.VISIBLE);
        findViewById(R.id.empty_view).setVisibility(View.GONE);
    }

    /**
     * Starts a fresh query: page 1, rows cleared and the adapter notified at once, so old results
     * disappear before the request returns. On success, goods are paired as in loadMore and the
     * list scrolls back to the top.
     */
    private void downloadData() {
        mCurrentPage = 1;
        arrayLists.clear();
        mAdapter.notifyDataSetChanged();
        mServerApi.getGoodsList(mParamKeyWord, category, orderby, selectAttrID, mCurrentPage, retailNum, minPrice, maxPrice, hot, yishouhuo, businessIds, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                mListview.onRefreshComplete();
                if (!response.hasError()) {
                    ParseJson parseJson = response.get();
                    if (parseJson != null) {
                        GoodsModel newStyle = parseJson.get("1000", GoodsModel.class);
                        if (newStyle != null && newStyle.getGoods() != null && newStyle.getGoods().size() != 0) {
                            hideEmptyView();
                            ArrayList<Goods> list = newStyle.getGoods();
                            int size = list.size();
                            ArrayList<Goods> goods = null;
                            for (int i = 0; i < size; i++) {
                                if (i % 2 == 0) {
                                    goods = new ArrayList<>();
                                    arrayLists.add(goods);
                                }
                                goods.add(list.get(i));
                            }
                            mCurrentPage++;
                            mAdapter.notifyDataSetChanged();
                            mListview.getRefreshableView().setSelection(0);
                        } else {
                            // A page with no goods leaves the list hidden behind the empty view
                            // when no rows are loaded.
                            if (arrayLists.size() == 0) {
                                showEmptyView();
                            }
                        }
                        // The footer shows only with at least 10 rows, which takes at least 19
                        // goods (9 full pairs plus one single); fewer rows hide it.
                        if (arrayLists.size() < 10) {
                            mAdapter.hideFooterView();
                        } else {
                            mAdapter.showFooterView();
                        }

                    }

                }
            }
        });
    }


    /**
     * Shared by both cells of every row. The clicked layout's tag, set in getItemView, is the
     * Goods whose goods id and store id open the detail screen.
     */
    @Override
    public void onClick(View v) {
        Goods goods = (Goods) v.getTag();
        Intent intent = new Intent(this, GoodsActivity.class);
        intent.putExtra("PARAM_GOODS_ID", goods.getGoodsdId());
        intent.putExtra("PARAM_STORE_ID", goods.getStoreId());
        startActivity(intent);
    }


    /**
     * Parses the cached category JSON and then builds the search bar. Any exception from parsing
     * or from building the bar shows a network-error toast, and the menus and first load are
     * skipped. A missing value yields an empty string, for which Gson returns null;
     * initSearchValue then fills no menu, but the first refresh is still scheduled.
     */
    public void getAttributeList() {
        String cateString = mPreferences.getString(CATE_LIST, "");
        try {
            Gson gson = new Gson();
            cateList = gson.fromJson(cateString, new TypeToken<ArrayList<CategoryModel>>() {
            }.getType());
            initSearchBar();
        } catch (Exception e) {
            ToastUtil.show(this, "网络异常，请稍候重试");
        }
    }
}
