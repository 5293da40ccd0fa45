/*
 * Lists goods filtered by a category id or keyword, split into on-shelf and off-shelf tabs, with
 * pull-to-refresh, load-more paging and an optional selection mode that hands the chosen goods
 * back to the caller. onCreate reads the intent extras, builds the views, then calls downloadData
 * after 300 ms. downloadData starts again at page 1 and loadMore asks for the current page; both
 * pick one of four server calls in the same order, and HandlerFirstData turns each response into
 * adapter rows and moves the page forward. mSelectGoods is one list shared by reference with
 * GoodsAdapter, so row taps, checkbox taps and choose-all all edit the same selection that the
 * send button returns.
 */
package com.galvito.pilaipiwang.ui.activity.goodsmanager;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.reflect.TypeToken;
import com.makeramen.roundedimageview.RoundedImageView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.model.view.TabEntity;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.utils.ArrayUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品管理分类过滤展示结果
 */
public class GoodsManagerFilterResultActivity extends BaseActivity implements View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {
    /**
     * Intent extra keys read in onCreate; the category name is used only as the title when no
     * keyword is given.
     */
    public static final String PARAM_CATE_ID = "PARAM_CATE_ID";
    public static final String PARAM_CATE_NAME = "PARAM_CATE_NAME";
    public static final String PARAM_KEY_WORD = "PARAM_KEY_WORD";
    public static final String PARAM_KEY_UP_DOWN = "PARAM_KEY_UP_OR_DOWN";
    /**
     * Values sent as the shelf-state parameter: tab 0 maps to UP_GOODS ("2") and tab 1 to
     * DOWN_GOODS ("1"), and UP_GOODS is the default when the caller passes none.
     */
    public static final String UP_GOODS = "2";
    public static final String DOWN_GOODS = "1";

    private ExProgressDialog mDialog;

    private CommonTabLayout mTabLayout;
    private Topbar mTopbar;
    private PUIMultiStatesLayout mStatesLayout;
    private RecyclerView mRvGoods;
    private GoodsAdapter mAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private StoreServerApi mServerApi;

    private String mParamKeyWord;
    private String mParamCateId;
    /**
     * Holds UP_GOODS or DOWN_GOODS and is sent with every request except the talent search, which
     * takes no shelf state.
     */
    private String mParamKeyType;
    /**
     * Next page to request. downloadData resets it to 1 and each non-empty response adds one, so
     * after the first page loads it is 2 and loadMore asks for page 2; an empty response leaves it
     * unchanged.
     */
    private int mCurrentPage = 1;
    /**
     * Posts the delayed reload after a tab switch.
     */
    private Handler mHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_manager);
        mTopbar = Topbar.createTopbar(this);

        Intent intent = getIntent();
        // The logged-in user's id serves as the store id for the live-search and default goods
        // requests.
        mStoreId = AccountManager.getInstance().getUser().getUserId();
        mParamCateId = intent.getStringExtra(PARAM_CATE_ID);
        mParamKeyWord = intent.getStringExtra(PARAM_KEY_WORD);
        mParamKeyType = intent.getStringExtra(PARAM_KEY_UP_DOWN);
        // A selection list from the caller turns on selection mode, and goods already in it show
        // as checked in the rows.
        if (intent.hasExtra(PARAM_SELECT_GOODS)) {
            mSelectGoods = (ArrayList<Goods>) getIntent().getSerializableExtra(PARAM_SELECT_GOODS);
        }
        if (intent.hasExtra(PARAM_IS_SINGLE_SELECT)) {
            mIsSingleSelect = getIntent().getBooleanExtra(PARAM_IS_SINGLE_SELECT, false);
        }
        if (intent.hasExtra(PARAM_USE_SEARCH_LIVE)) {
            isSearchLiveGoods = intent.getBooleanExtra(PARAM_USE_SEARCH_LIVE, false);
        }
        if (intent.hasExtra(PARAM_LIVE_TYPE)) {
            mLiveType = intent.getIntExtra(PARAM_LIVE_TYPE, 0);
        }
        if (intent.hasExtra(PARAM_SEARCH_TYPE)) {
            mSearchType = intent.getIntExtra(PARAM_SEARCH_TYPE, 0);
        }
        if (mParamKeyType == null) {
            mParamKeyType = UP_GOODS;
        }

        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        String cateName = intent.getStringExtra(PARAM_CATE_NAME);
        // The keyword, when present, takes priority over the category name as the title.
        if (TextUtils.isEmpty(mParamKeyWord)) {
            mTopbar.setCenterContent(cateName);
        } else {
            mTopbar.setCenterContent(mParamKeyWord);
        }
        mTopbar.setBackgroundResource(R.drawable.bg_white_topbar);
        mServerApi = new StoreServerApi(this);
        mStoreId = AccountManager.getInstance().getUser().getUserId();
        initViews();
        // The first load runs with showDialog false, so only the loading state set in initViews is
        // shown, not the progress dialog.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                downloadData();
            }
        },300);

    }
    private CheckBox mCbChooseAll;

    private View mBottomLayout;
    private LinearLayout mSearchTabLayout;

    private void initViews() {
        mCbChooseAll = findViewById(R.id.cb_choose_all);
        mBottomLayout = findViewById(R.id.add_goods_send_layout);
        mSearchTabLayout = findViewById(R.id.search_goods_up_down_layout);
        mTabLayout = findViewById(R.id.search_tab_layout);
        // Selection mode swaps the shelf tabs for the bottom bar holding choose-all and the send
        // button.
        if (mSelectGoods == null) {
            mBottomLayout.setVisibility(View.GONE);
            mSearchTabLayout.setVisibility(View.VISIBLE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
            mSearchTabLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.add_goods_select_send).setOnClickListener(this);

        mStatesLayout = findViewById(R.id.multistatus_layout);
        mRefreshLayout = findViewById(R.id.refreshlayout);
        mRvGoods = findViewById(R.id.rv_goods);
        mAdapter = new GoodsAdapter();
        mAdapter.setIsSingleSelect(mIsSingleSelect);
        // Passes the activity's list itself, not a copy, so adapter edits change mSelectGoods
        // directly.
        mAdapter.showSelectGoods(mSelectGoods);
        mAdapter.setOnLoadMoreListener(this, mRvGoods);
        mRvGoods.setAdapter(mAdapter);
        mRvGoods.setLayoutManager(new LinearLayoutManager(this));
        mRefreshLayout.setOnRefreshListener(this);
        mStatesLayout.showLoadingLayout();


        ArrayList<CustomTabEntity> entities = new ArrayList<>();

        entities.add(new TabEntity("上架", 0, 0));
        entities.add(new TabEntity("下架", 0, 0));

        mTabLayout.setTabData(entities);
        // A tab switch sets the shelf state and showDialog, so the reload 300 ms later shows the
        // progress dialog; reselecting the current tab does nothing.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                showDialog = true;
                if (position == 0) {
                    mParamKeyType = UP_GOODS;
                }
                if (position == 1) {
                    mParamKeyType = DOWN_GOODS;
                }

                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        downloadData();
                    }
                }, 300);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // Checking adds every loaded row not already selected, with no duplicates. Unchecking
        // removes all loaded rows. Nothing happens while the list is empty. Single-select mode
        // allows one goods, so there checking is refused and the box is unchecked again.
        mCbChooseAll.setOnClickListener(v -> {
            List<Goods> data = mAdapter.getData();
            if (!ArrayUtil.isEmpty(data)) {
                if (mCbChooseAll.isChecked() && mIsSingleSelect) {
                    PPToast.show("不能超过1款商品");
                    mCbChooseAll.setChecked(false);
                } else if (mCbChooseAll.isChecked()) {
                    for (Goods good : data) {
                        if (!mSelectGoods.contains(good)) {
                            mSelectGoods.add(good);
                        }
                    }
                } else {
                    for (Goods good : data) {
                        mSelectGoods.remove(good);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // When the caller asks for off-shelf goods, the tab bar is moved to the second tab so it
        // matches mParamKeyType.
        if (!TextUtils.isEmpty(mParamKeyType) && mParamKeyType.equals(DOWN_GOODS)) {
            mTabLayout.setCurrentTab(1);
        }


    }

    /**
     * mSearchType 1 selects the 99992 request, and isSearchLiveGoods selects the live goods
     * request with mLiveType; both are set only from the intent.
     */
    private int mLiveType;
    private int mSearchType;
    private boolean isSearchLiveGoods;
    private String mStoreId;


    @Override
    public void onLoadMoreRequested() {
        loadMore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (mSelectGoods != null) {
            for (Goods goods : mAdapter.getData()){
                mSelectGoods.remove(goods);
            }
        }
        downloadData();
    }

    /**
     * 首次加载数据
     */
    private void downloadData() {
        // Resetting the page here is what makes HandlerFirstData replace the rows instead of
        // appending to them.
        mCurrentPage = 1;
        if(showDialog){
            mDialog.show();
        }
        User user = AccountManager.getInstance().getUser();
        // The branch order sets priority: a type-2 user always gets the talent search, even when
        // the live flag or search type is set, and the live flag beats search type 1.
        if (user.getType() == 2) {
            mServerApi.searchTalentGoodsList(user, mParamKeyWord, mParamCateId, mCurrentPage, new HandlerFirstData("11532"));
        } else if (isSearchLiveGoods) {
            mServerApi.getGoodsList(mStoreId, mParamKeyWord, mParamCateId, null, mCurrentPage, mParamKeyType, true, mLiveType, new HandlerFirstData("11511"));
        } else if (mSearchType == 1) {
            mServerApi.getGoodsList99992(user, mParamKeyWord, mParamCateId, null, mCurrentPage, mParamKeyType, new HandlerFirstData("99992"));
        } else {
            mServerApi.getGoodsList99993(mStoreId, mParamKeyWord, mParamCateId, null, mCurrentPage, mParamKeyType, new HandlerFirstData("99993"));
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // Uses the same branch order as downloadData so later pages come from the endpoint that
        // served page 1, but it neither resets the page nor shows the dialog.
        User user = AccountManager.getInstance().getUser();
        if (user.getType() == 2) {
            mServerApi.searchTalentGoodsList(user, mParamKeyWord, mParamCateId, mCurrentPage, new HandlerFirstData("11532"));
        } else if (isSearchLiveGoods) {
            mServerApi.getGoodsList(mStoreId, mParamKeyWord, mParamCateId, null, mCurrentPage, mParamKeyType, isSearchLiveGoods, mLiveType, new HandlerFirstData("11511"));
        } else if (mSearchType == 1) {
            mServerApi.getGoodsList99992(user, mParamKeyWord, mParamCateId, null, mCurrentPage, mParamKeyType, new HandlerFirstData("99992"));
        } else {
            mServerApi.getGoodsList99993(mStoreId, mParamKeyWord, mParamCateId, null, mCurrentPage, mParamKeyType, new HandlerFirstData("99993"));
        }
    }

    /**
     * Handles both first-page and later-page responses; mCurrentPage tells them apart, and cmd
     * names the JSON key under which the goods arrive.
     */
    private class HandlerFirstData implements ApiListener<ParseJson> {
        private String cmd;

        public HandlerFirstData(String cmd) {
            this.cmd = cmd;
        }

        @Override
        public void onResponse(ApiResponse<ParseJson> response) {
            // All loading indicators are cleared before the response is checked, so they stop even
            // when the request fails; later loads stay silent until the next tab switch.
            mStatesLayout.showContentLayout();
            mAdapter.loadMoreComplete();
            mRefreshLayout.finishRefresh();
            mDialog.dismiss();
            showDialog = false;
 
            if (!response.hasError()) {
                ParseJson json = response.get();
                if (json != null) {
                    ArrayList<Goods> datas;

                    // Responses 99992 and 99993 carry a bare goods array under their key, while
                    // the others carry a GoodsModel whose goods list is read.
                    if (cmd.equals("99992")) {
                        datas = (ArrayList<Goods>) json.get("99992", new TypeToken<ArrayList<Goods>>() {
                        }.getType());
                    } else if (cmd.equals("99993")) {
                        datas = (ArrayList<Goods>) json.get("99993", new TypeToken<ArrayList<Goods>>() {
                        }.getType());
                    } else {
                        GoodsModel model = json.get(cmd, GoodsModel.class);
                        datas = model.getGoods();
                    }
                    //结果处理
                    if(mCurrentPage == 1){
                        mCbChooseAll.setChecked(false);
                    }
                    // An empty first page shows the empty state; an empty result on any page ends
                    // load-more, so no further pages are requested.
                    if (datas == null || datas.size() == 0) {
                        if(mCurrentPage == 1){
                            mStatesLayout.showEmptyLayout();
                        }
                        mAdapter.loadMoreEnd();
                    } else {
                        if (mCurrentPage == 1) {
                            mAdapter.setNewData(datas);
                        } else {
                            mAdapter.addData(datas);
                        }
                        // With choose-all checked, a newly loaded page joins the selection
                        // straight away, which keeps choose-all meaning every loaded row.
                        if (mCbChooseAll.isChecked()){
                            mSelectGoods.addAll(datas);
                        }
                        mCurrentPage++;
                    }
                }
            }
        }
    }

    /**
     * Binds each Goods to a row and, in selection mode, lets the user tick rows in or out of the
     * shared selection list.
     */
    private static class GoodsAdapter extends PPBaseAdapter<Goods> {

        /**
         * The same list object as the activity's mSelectGoods; null means selection mode is off
         * and no checkbox is shown.
         */
        private ArrayList<Goods> selectData;
        private boolean                mIsSingleSelect      = false;

        public GoodsAdapter() {
            super(R.layout.item_seller_goods_manager);
        }

        public void setIsSingleSelect(boolean isSingleSelect) {
            mIsSingleSelect = isSingleSelect;
        }

        public void showSelectGoods(ArrayList<Goods> selectData) {
            this.selectData = selectData;
        }


        @Override
        protected void convert(PPBaseViewHolder holder, Goods item) {
            TextView description = holder.getView(R.id.item_seller_goods_desc);
            RoundedImageView image = holder.getView(R.id.item_seller_goods_image);
            TextView price = holder.getView(R.id.item_seller_goods_price);
            TextView time = holder.getView(R.id.item_seller_goods_push_time);
            TextView view = holder.getView(R.id.item_seller_goods_view_count);
            ImageView vipImage = holder.getView(R.id.vip_enjoy_image);
            ImageView play = holder.getView(R.id.goods_play_video_1);
            TextView code = holder.getView(R.id.item_seller_goods_code);
            CheckBox cbGoods = holder.getView(R.id.item_select_goods);
            ImageView inLive = holder.getView(R.id.iv_live_added);
            View bg = holder.getView(R.id.view_bg);
            ImageView ivGoodManage = holder.getView(R.id.iv_good_manage);
            RelativeLayout rlGoods = holder.getView(R.id.rl_goods);
            if (TextUtils.isEmpty(item.getVideoUrl())) {
                play.setVisibility(View.GONE);
            } else {
                play.setVisibility(View.VISIBLE);
            }
            description.setText(item.getDescription());
            price.setText(item.getPrice());
            if (TextUtils.isEmpty(item.getSales())) {   //已售为0，需要显示
                time.setVisibility(View.GONE);
            } else {
                time.setVisibility(View.VISIBLE);
                time.setText(String.format("已售%s件", item.getSales()));
            }
            String codeStr = item.getCode();

            // The text is cleared rather than left unchanged, since a recycled holder may still
            // show the previous row's code.
            if (TextUtils.isEmpty(codeStr)) {
                code.setText("");
            } else {
                code.setText(String.format("货号：%s", codeStr));
            }


            if (TextUtils.isEmpty(item.getView())) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                view.setText(String.format("90天浏览数:%s", item.getView()));
            }

            // Goods already added to a live show get the badge and the background overlay
            // together.
            if (item.isInLiveGoods()) {
                inLive.setVisibility(View.VISIBLE);
                bg.setVisibility(View.VISIBLE);
            } else {
                inLive.setVisibility(View.GONE);
                bg.setVisibility(View.GONE);
            }

            // The picture is loaded only when the goods has a 180-size image URL.
            if (!TextUtils.isEmpty(item.getDefaultImage().getImageSpec180())) {
                Mario.with(mContext).url(item.getDefaultImage().getImageSpec180()).into(image);
            }

            if (item.isNewGoods()) {
                ivGoodManage.setVisibility(View.VISIBLE);
            } else {
                ivGoodManage.setVisibility(View.GONE);
            }

            vipImage.setVisibility(item.isVipShow() ? View.VISIBLE : View.GONE);

            // The checkbox state is recomputed from the selection on every bind, which keeps
            // recycled rows from keeping an old tick.
            if (selectData == null) {
                cbGoods.setVisibility(View.GONE);
            } else {
                cbGoods.setVisibility(View.VISIBLE);
                cbGoods.setChecked(selectData.contains(item));
            }
            // Stroll-used goods get an invisible box that keeps its space but can't be tapped,
            // overriding the visibility set just above.
            if (item.isStrollUsed()) {
                cbGoods.setVisibility(View.INVISIBLE);
            }
            // The box has already toggled when this runs, so isChecked is the new state. In
            // single-select mode a second pick is refused: with one goods chosen, ticking another
            // shows the toast and unticks it. The add branch is reachable only when the box is
            // shown, which happens only when selectData is non-null.
            cbGoods.setOnClickListener(v -> {
                if(!cbGoods.isChecked()){
                    if(selectData != null){
                        selectData.remove(item);
                    }
                }else{
                    if (mIsSingleSelect) {
                        if (selectData.size() > 0) {
                            PPToast.show("不能超过1款商品");
                            cbGoods.setChecked(false);
                        } else {
                            selectData.add(item);
                        }
                    } else {
                        selectData.add(item);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            // A row tap reads the box's current state and toggles the selection the opposite way;
            // a stroll-used item, whose box is hidden, is never added. It then rebinds all rows so
            // every checkbox matches the list again.
            rlGoods.setOnClickListener(v -> {
                if(cbGoods.isChecked()){
                    if(selectData != null){
                        selectData.remove(item);
                    }
                }else if (selectData != null && !item.isStrollUsed()) {
                    if (mIsSingleSelect) {
                        if (selectData.size() > 0) {
                            PPToast.show("不能超过1款商品");
                        } else {
                            selectData.add(item);
                        }
                    } else {
                        selectData.add(item);
                    }
                }
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

    }

    /**
     * Null outside selection mode; otherwise the list that the send button returns to the caller.
     */
    private ArrayList<Goods> mSelectGoods;
    public static final String PARAM_SELECT_GOODS       = "select_goods";
    public static final String PARAM_IS_SINGLE_SELECT   = "param_is_single_select";
    public static final String PARAM_USE_SEARCH_LIVE    = "search_live";
    public static final String PARAM_LIVE_TYPE          = "live_type";
    public static final String PARAM_SEARCH_TYPE        = "search_Type";
    private boolean                          mIsSingleSelect = false;
    /**
     * True only from a tab switch until the next response, so only that reload shows the progress
     * dialog.
     */
    private boolean                          showDialog = false;

    protected static final int    REQUEST_EIDT = 100;


    @Override
    public void onClick(View v) {
        // The send button returns the current selection with RESULT_OK and closes the screen;
        // every click, whatever the view, is passed to the tracking helper.
        switch (v.getId()) {
            case R.id.add_goods_select_send: {
                Intent intent = new Intent();
                intent.putExtra(PARAM_SELECT_GOODS, mSelectGoods);
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }




    // 没用到
    private void downloadGoodsData() {
    }

}
