/*
 * Lets the user pick goods from a paged server list and then either returns the picks to the
 * caller or adds them to a live room. onCreate reads the intent extras and any preselected goods,
 * then builds the views. A delayed setRefreshing starts the first page load through the
 * pull-to-refresh listener, and scrolling to the last row loads later pages. Two lists are shared
 * with the adapters: mGoods holds the loaded rows and mSelectGoods holds the selection. The
 * selection changes through select, the choose-all box or the filter result, and each of these
 * redraws the list and the count text.
 */
package com.galvito.pilaipiwang.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.Category;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.net.LiveServerApi;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.PPBaseAdapter;
import com.galvito.pilaipiwang.ui.adapter.ScrollToLastCallBack;
import com.galvito.pilaipiwang.ui.adapter.talent.AddTalentGoodsAdapter;
import com.galvito.pilaipiwang.ui.dialog.common.DefaultDialog;
import com.galvito.pilaipiwang.ui.dialog.goods.FiltrateDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.catche.SPUtils;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.alpha.PUIAlphaTextView;
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout;
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * 描述：添加直播（批量添加）商品列表
 */

public class AddLiveGoodsListActivity extends BaseActivity {

    /**
     * Extra keys read in onCreate; PARAM_LIVE_TYPE holds TYPE_NORMAL or TYPE_PRIVATE, which is
     * passed to the goods request and to the filter dialog.
     */
    public static final String PARAM_LIVE_TYPE = "type";
    public static final String PARAM_CAN_ADD_GOODS = "can_add_goods";
    public static final String PARAM_MAX_ADD_GOODS = "max_add_goods";
    /**
     * When true, goods come from the stroll list request, the count text adds the one-goods note,
     * and the notice dialog may appear.
     */
    public static final String PARAM_PUBLISH_STROLL = "is_publish_stroll";//发布逛逛

    /**
     * Of these keys, getLiveAddGoods sets the first and the third; PARAM_LIVE_ADD_STATUS is put
     * into the result after a successful room add.
     */
    private static final String PARAM_LIVE_ADD_GOODS = "add_live_goods";
    private static final String PARAM_LIVE_ADD_STATUS = "add_live_status";
    private static final String PARAM_LIVE_ROOM_ID = "add_live_room_id";


    /**
     * Result extra that carries the selection back to the caller when the activity is not in
     * live-room add mode.
     */
    public static final String GOODS_DATA = "data";


    /**
     * Live type values; TYPE_PRIVATE also lets GoodsAdapter show the VIP badge.
     */
    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_PRIVATE = 1;

    /**
     * Extra key for the goods list, used by the intent factories for the preselection and read
     * from the filter result in onActivityResult.
     */
    private static String SELECT_GOODS = "select_goods";
    private TextView selectText;
    private View sendGoodsLayout;
    private PullToRefreshListView mListView;
    private AccountManager mAccountManager;
    private StoreServerApi mStoreServerApi;

    /**
     * True while a loadMore request is in flight, and cleared in its callback.
     */
    private boolean isLoading;

    /**
     * Upper bound on the selection size, checked in select when goods are added; a value of 0 or
     * below means no limit.
     */
    private int mSelectMax = 0;

    /**
     * When false, goods already in the live are shown as added and GoodsAdapter rows for them
     * ignore taps.
     */
    private boolean canAddGoods;

    private TextView mBtnAddGoods;
    private CheckBox mCbChooseAll;
    /**
     * The selection; select inserts at index 0, so the newest pick comes first.
     * AddTalentGoodsAdapter receives this same list object.
     */
    private ArrayList<Goods> mSelectGoods = new ArrayList<>();
    /**
     * All loaded rows across pages; a page-1 load replaces the list and later pages append to it.
     */
    private ArrayList<Goods> mGoods = new ArrayList<>();
    private PPBaseAdapter mAdapter;
    /**
     * Page number for the next request: pull-to-refresh sets it to 1, a successful first load sets
     * it to 2, and each non-empty loadMore page increments it.
     */
    private int mCurrentPage = 1;
    private int mLiveType = TYPE_NORMAL;

    private Topbar mTopbar;
    /**
     * Cached categories; while this list is empty, tapping the filter button fetches them before
     * the dialog is shown.
     */
    private ArrayList<Category> mCategories = new ArrayList<>();
    private FiltrateDialog mFiltrateDialog;
    private ExProgressDialog mDialog;
    /**
     * Set once a later page comes back empty; downLoadData clears it on the next refresh.
     */
    private boolean loadMoreEnd;
    private int mDataSize;

    /**
     * True only when launched through getLiveAddGoods; the add button then posts to mRoomId
     * instead of returning the selection.
     */
    private boolean isLiveAdd;
    private String mRoomId;
    private LiveServerApi mLiveServerApi;

    private boolean mIsPublishStroll=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_live_goods_list);
        mStoreServerApi = new StoreServerApi(this);
        mLiveServerApi = new LiveServerApi(this);
        // These extras are read before initView because initView and setSelectGoodText branch on
        // mIsPublishStroll and canAddGoods.
        isLiveAdd = getIntent().getBooleanExtra(PARAM_LIVE_ADD_GOODS, false);
        mRoomId = getIntent().getStringExtra(PARAM_LIVE_ROOM_ID);
        mSelectMax = getIntent().getIntExtra(PARAM_MAX_ADD_GOODS, 0);
        canAddGoods = getIntent().getBooleanExtra(PARAM_CAN_ADD_GOODS, false);
        mIsPublishStroll = getIntent().getBooleanExtra(PARAM_PUBLISH_STROLL, false);
        mTopbar = Topbar.createTopbar(this, "加入商品");
        // initTopbar relies on mTopbar, which is created on the line above.
        initTopbar();
        // 获取Intent
        Intent intent = getIntent();
        // 判断传过来的Intent是否有需要的数据
        if (intent.hasExtra(SELECT_GOODS)) {
            // 得到数据
            ArrayList<Goods> goodsList = (ArrayList<Goods>) intent
                    .getSerializableExtra(SELECT_GOODS);
            if (goodsList != null && goodsList.size() > 0) {
                mSelectGoods.addAll(goodsList);
            }
        }
        // One loading dialog is shared by the live-room add request and the category request.
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        // The factories put the type through a Bundle with putExtras, so getIntExtra finds it;
        // getLiveAddGoods omits it, so TYPE_NORMAL applies.
        mLiveType = intent.getIntExtra(PARAM_LIVE_TYPE, TYPE_NORMAL);
        initView();
        // This must follow initView, which looks up selectText and mCbChooseAll that this call
        // writes to.
        setSelectGoodText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results with request code 1 are handled, and the returned list replaces the
        // whole selection.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1://筛选返回
                    ArrayList<Goods> goodsList = (ArrayList<Goods>) data.getSerializableExtra(SELECT_GOODS);
                    if (goodsList != null) {
                        mSelectGoods.clear();
                        for (int i = 0; i < goodsList.size(); i++) {
                            Goods goods = goodsList.get(i);
                            // Goods without an order get one past the highest order among the
                            // goods re-added so far; e.g. returned orders 3, 0, 0 become 3, 4, 5.
                            if (goods.getSortOrder() == 0) {
                                goods.setSortOrder(getGoodsMaxNum());
                            }
                            mSelectGoods.add(goods);
                        }
                        // Rows read their checked state from mSelectGoods, so a redraw is enough
                        // to update them.
                        mAdapter.notifyDataSetChanged();
                        setSelectGoodText();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests of both APIs are cancelled when the screen is destroyed.
        if (mStoreServerApi != null) {
            mStoreServerApi.cancelAll();
        }
        if (mLiveServerApi != null) {
            mLiveServerApi.cancelAll();
        }
    }

    private void initTopbar() {
        PUIAlphaTextView rightView = new PUIAlphaTextView(this);
        rightView.setText("筛选");
        rightView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_filter, 0, 0, 0);
        // The filter button (its picture and 筛选) has 5dp padding on each side.
        int padding = DeviceUtil.dipToPx(this, 5);
        rightView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        rightView.setPadding(padding, padding, padding, padding);
        mTopbar.setRightView(rightView);
        mTopbar.setBackgroundResource(R.drawable.bg_white_topbar);
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is made once and reused, and its selection and flags are set again on
                // every tap.
                if (mFiltrateDialog == null)
                    mFiltrateDialog = new FiltrateDialog(AddLiveGoodsListActivity.this, 2);
                mFiltrateDialog.setSelectedData(mSelectGoods);
                // Normal mode turns on the live goods search; stroll mode sets the stroll flag
                // instead.
                if(!mIsPublishStroll) {
                    mFiltrateDialog.setSearchLiveGoods(true);
                }else{
                    mFiltrateDialog.setPushStroll(true);
                }
                mFiltrateDialog.setLiveType(mLiveType);
                // On the first tap the categories are downloaded and CateListener shows the dialog
                // once they arrive.
                if (mCategories.size() == 0) {
                    downloadCategoryData();
                } else {
                    mFiltrateDialog.show();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void downloadCategoryData() {
        mAccountManager = AccountManager.getInstance();
        User user = mAccountManager.getUser();
        // With no logged-in user nothing is requested, so the filter dialog does not open.
        if (user == null) {
            return;
        }
        mDialog.setMessage("加载中...");
        // The request and the response key given to CateListener depend on the user type; type 2
        // uses the talent category list.
        if (user.getType() == 2) {
            mStoreServerApi.getTalentCategoryList(user.getUserId(), new CateListener("3003"));
        } else {
            mStoreServerApi.getStoreCategoryList(user.getUserId(), new CateListener("3000"));
        }
    }

    /**
     * Both factories put the preselection and the live type into the intent and differ only in the
     * type value.
     */
    public static Intent getNormalIntent(Context context, ArrayList<Goods> selectedData) {
        Intent intent = new Intent(context, AddLiveGoodsListActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(SELECT_GOODS, selectedData); // 传递数据
        b.putInt(PARAM_LIVE_TYPE, TYPE_NORMAL);
        intent.putExtras(b);
        return intent;
    }

    public static Intent getPrivateIntent(Context context, ArrayList<Goods> selectedData) {
        Intent intent = new Intent(context, AddLiveGoodsListActivity.class);
        Bundle b = new Bundle();
        b.putSerializable(SELECT_GOODS, selectedData); // 传递数据
        b.putInt(PARAM_LIVE_TYPE, TYPE_PRIVATE);
        intent.putExtras(b);
        return intent;
    }

    /**
     * Only the room extras are set, so there is no preselection, the type is TYPE_NORMAL,
     * mSelectMax is 0 (no limit) and canAddGoods is false.
     */
    public static Intent getLiveAddGoods(Context mContext, String roomId) {
        Intent intent = new Intent(mContext, AddLiveGoodsListActivity.class);
        intent.putExtra(PARAM_LIVE_ADD_GOODS, true);
        intent.putExtra(PARAM_LIVE_ROOM_ID, roomId);
        return intent;
    }


    /**
     * Rebuilds the count text, formatted with the main colour, and syncs the choose-all box, which
     * is checked only when rows exist and the selection count equals the loaded count; e.g. 10
     * loaded and 10 selected checks it, while 0 loaded clears it even if goods were preselected.
     */
    private void setSelectGoodText() {
        if(mIsPublishStroll) {
            selectText.setText(StringUtil.formatColor("已选择 [" + mSelectGoods.size() + "] 款商品，仅支持选择1个商品",
                    new int[]{
                            getResources().getColor(R.color.main_color),
                    }));
        }else{
            selectText.setText(StringUtil.formatColor("已选择 [" + mSelectGoods.size() + "] 款商品",
                    new int[]{
                            getResources().getColor(R.color.main_color),
                    }));
        }
        if (mGoods.size() == 0) {
            mCbChooseAll.setChecked(false);
        } else if (mSelectGoods.size() == mGoods.size()) {
            mCbChooseAll.setChecked(true);
        } else {
            mCbChooseAll.setChecked(false);
        }
    }

    /**
     * Returns early on an empty selection or with no user, so the add button then does nothing.
     */
    private void liveAddGoods() {
        if (mSelectGoods.size() == 0) {
            return;
        }
        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            return;
        }
        // Only goods ids are sent, in selection order.
        ArrayList<String> ids = new ArrayList<String>();
        for (Goods goods : mSelectGoods) {
            ids.add(goods.getGoodsdId());
        }
        mDialog.show();
        mLiveServerApi.addLiveGoods(user, mRoomId, ids, true, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {
                mDialog.dismiss();
                // On an error or a null body the dialog closes and the screen stays open; success
                // returns OK with status 1 and finishes.
                if (!response.hasError()) {
                    Boolean resp = response.get();
                    if (resp != null) {
                        Intent intent = new Intent();
                        intent.putExtra(PARAM_LIVE_ADD_STATUS, 1);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
            }
        });
    }

    private void initView() {
        mCbChooseAll = (CheckBox) findViewById(R.id.cb_choose_all);
        sendGoodsLayout = findViewById(R.id.add_goods_send_layout);
        mBtnAddGoods = (TextView) findViewById(R.id.add_goods_select_send);
        // In live-room mode the add button posts the selection to the server; otherwise the
        // selection goes back under GOODS_DATA and the activity closes.
        mBtnAddGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLiveAdd) {
                    liveAddGoods();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(GOODS_DATA, mSelectGoods);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        selectText = (TextView) findViewById(R.id.add_goods_select_count);
        View emptyView = getLayoutInflater().inflate(R.layout.empty_template, null);
        View btnFast = emptyView.findViewById(R.id.login_button);
        btnFast.setVisibility(View.GONE);
        TextView emptyText = (TextView) emptyView
                .findViewById(R.id.empty_text);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.goods, 0, 0);
        mListView.setEmptyView(emptyView);
        // Users of type 2 get AddTalentGoodsAdapter, which gets both lists and reports taps
        // through select; all other users, and no user at all, get the inner GoodsAdapter.
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            if (user.getType() == 2) {
                mAdapter = new AddTalentGoodsAdapter(this, mGoods, mSelectGoods);
                ((AddTalentGoodsAdapter) mAdapter).setListener(new AddTalentGoodsAdapter.SelectGoodsListener() {
                    @Override
                    public void onSelect(Goods goods) {
                        select(goods);
                    }
                });
            } else {
                mAdapter = new GoodsAdapter(this);
            }
        } else {
            mAdapter = new GoodsAdapter(this);
        }
        // The footer is hidden later when a first page has fewer than 10 items or a later page
        // comes back empty.
        mListView.getRefreshableView().addFooterView(mAdapter.getFootView());
        mListView.setAdapter(mAdapter);
        // Only pull-from-start is enabled; later pages come from the scroll-to-last callback
        // below.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        sendGoodsLayout.setVisibility(View.VISIBLE);
        mAdapter.setListener(mListView.getRefreshableView(), new ScrollToLastCallBack() {
            @Override
            public void onScrollToLast(Integer lastItem) {
                // isLoading and loadMoreEnd both gate further loads.
                if (!loadMoreEnd && !isLoading) {
                    loadMore();
                }
            }
        });
        // A refresh restarts at page 1, and downLoadData then replaces mGoods with the response.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mCurrentPage = 1;
                downLoadData();
            }
        });

        // After 300 ms setRefreshing starts a refresh, which calls the listener above and loads
        // the first page.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 300);

        //发布逛逛的时候显示公告
        if(mIsPublishStroll) {
            showTipsDialog();
        }

        // The click arrives after the box has toggled, so isChecked is the new state: checking
        // rebuilds the selection from every loaded goods with orders 1, 2, 3 and so on, because
        // getGoodsMaxNum sees only the rebuilt list, and unchecking leaves it empty. With no
        // loaded goods only the clear runs.
        mCbChooseAll.setOnClickListener(v -> {
            mSelectGoods.clear();
            if(!ArrayUtil.isEmpty(mGoods)) {
                for (Goods goods : mGoods) {
                    if (mCbChooseAll.isChecked()) {
                        mSelectGoods.add(goods);
                        goods.setSortOrder(getGoodsMaxNum());
                    }
                }
                setSelectGoodText();
                mAdapter.notifyDataSetChanged();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }


    /**
     * 我知道了 不再提醒
     */
    private void showTipsDialog(){
        // A stored counter limits the notice: at 5 or more it is skipped. "我知道了" adds one and
        // "不再提醒" jumps to 5, e.g. stored 4 plus one OK gives 5, so the notice stops; closing with
        // back leaves the count unchanged.
        final Long tipsNumber = SPUtils.getLong("guangPublishTipsNumber");
        if(tipsNumber >= 5) {
            return;
        }

        final DefaultDialog exitDialog = new DefaultDialog(this);
        exitDialog.setTitle("公告");
        exitDialog.setMessage("1、选择的商品与视频内容不相关，店铺可能会面临降权或其他的处罚，请细心选择！\n" +
                "2、每条逛逛视频仅支持选择一个商品。\n" +
                "3、每条逛逛视频仅支持选择未被其他逛逛关联的商品。");
        exitDialog.setCancelButton("不再提醒", v -> {
            SPUtils.setLong("guangPublishTipsNumber",5L);
            exitDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        exitDialog.setOkButton("我知道了", v -> {
            SPUtils.setLong("guangPublishTipsNumber",tipsNumber+1L);
            exitDialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        exitDialog.setCanceledOnTouchOutside(false);
        exitDialog.setCancelable(true);
        exitDialog.show();

    }

    /**
     * Sets the selected flag on loaded goods found in the selection, matched through contains and
     * thus Goods equality, then redraws; the flag is cleared in select when goods are removed.
     */
    private void operateDatas() {
        if (mSelectGoods != null && mSelectGoods.size() > 0) {
            if (mGoods != null && mGoods.size() > 0) {
                for (Goods goods : mGoods) {
                    if (mSelectGoods.contains(goods)) {
                        goods.setIsSelected(true);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private void downLoadData() {
        mAccountManager = AccountManager.getInstance();
        final User user = mAccountManager.getUser();
        if (user == null) {
            return;
        }
        // A refresh clears loadMoreEnd so scrolling to the end can load pages again.
        loadMoreEnd = false;
        //我的直播 选择商品时如果是发布逛逛的请求，先走逛逛的请求
        if(mIsPublishStroll) {
            mStoreServerApi.getGuangGoodsList(mAccountManager.getUser().getUserId(),
                    mCurrentPage,
                    new ApiListener<ParseJson>() {
                @Override
                public void onResponse(ApiResponse<ParseJson> response) {
                    mListView.onRefreshComplete();
                    if (!response.hasError()) {
                        ParseJson resp = response.get();
                        if (resp != null) {
                            ArrayList<Goods> goodsList = (ArrayList<Goods>) resp.get("99991",
                                    new TypeToken<ArrayList<Goods>>() {
                                    }.getType());
                            // A missing or empty page leaves mGoods and mCurrentPage as they were,
                            // while the refresh spinner has already been stopped above.
                            if (goodsList != null && goodsList.size() != 0) {
                                if (mCurrentPage == 1) {
                                    mGoods.clear();
                                }
                                mGoods.addAll(goodsList);
                                operateDatas();
                                mDataSize = goodsList.size();
                                // A page of fewer than 10 items is taken as the last one, so the
                                // footer is hidden; e.g. 7 items hide it, while 10 keep it for
                                // loadMore.
                                if (goodsList.size() < 10) {
                                    PPLog.d("data", "data size :" + goodsList.size());
                                    mAdapter.hideFooterView();
                                }
                                // downLoadData is reached only from the refresh listener, where
                                // mCurrentPage is 1, so the next page is 2.
                                mCurrentPage = 2;
                            }
                        }
                    }
                }
                        });
        }else {
            mStoreServerApi.getLiveGoodsList(mAccountManager.getUser().getUserId(),
                    mLiveType,
                    mCurrentPage,
                    new ApiListener<ParseJson>() {
                        @Override
                        public void onResponse(ApiResponse<ParseJson> response) {
                            mListView.onRefreshComplete();
                            if (!response.hasError()) {
                                ParseJson resp = response.get();
                                if (resp != null) {
                                    GoodsModel model = resp.get(user.getType() == 2 ? "11532" : "11511",
                                            GoodsModel.class);
                                    if (model != null && model.getGoods() != null && model.getGoods().size() != 0) {
                                        // In normal mode, a first-page load that replaces an
                                        // already loaded list drops the whole selection. The
                                        // initial load keeps goods preselected through the
                                        // intent. The stroll branch keeps the selection.
                                        if (mCurrentPage == 1) {
                                            if (!mGoods.isEmpty()) {
                                                mCbChooseAll.setChecked(false);
                                                mSelectGoods.clear();
                                            }
                                            mGoods.clear();
                                            // Runs after the clear so the count and the choose-all
                                            // box match the emptied list; operateDatas below then
                                            // marks any preselected rows.
                                            setSelectGoodText();
                                        }
                                        ArrayList<Goods> goodsList = model.getGoods();
                                        mGoods.addAll(goodsList);
                                        operateDatas();
                                        mDataSize = goodsList.size();
                                        if (goodsList.size() < 10) {
                                            PPLog.d("data", "data size :" + goodsList.size());
                                            mAdapter.hideFooterView();
                                        }
                                        mCurrentPage = 2;
                                    }
                                }
                            }
                        }
                    });
        }
    }
    private void loadMore() {
        mAccountManager = AccountManager.getInstance();
        final User user = mAccountManager.getUser();
        if (user == null) {
            return;
        }
        // The footer is shown before the request and is hidden again only when a page comes back
        // empty.
        mAdapter.showFooterView();
        if(mIsPublishStroll) {
            // Set before the request so scroll callbacks during it do not start a second load.
            isLoading = true;
            mStoreServerApi.getGuangGoodsList(mAccountManager.getUser().getUserId(),
                    mCurrentPage,
                    new ApiListener<ParseJson>() {
                        @Override
                        public void onResponse(ApiResponse<ParseJson> response) {
                            // Cleared on every response, including errors; an error does not set
                            // loadMoreEnd, so the next scroll to the end asks for the same page
                            // again.
                            isLoading = false;
                            if (!response.hasError()) {
                                ParseJson resp = response.get();
                                if (resp != null) {
                                    ArrayList<Goods> goodsList = (ArrayList<Goods>) resp.get("99991",
                                            new TypeToken<ArrayList<Goods>>() {
                                            }.getType());
                                    if (goodsList != null && goodsList.size() != 0) {
                                        mDataSize = goodsList.size();
                                        mGoods.addAll(goodsList);
                                        // The page advances only after a non-empty page.
                                        ++mCurrentPage;
                                        operateDatas();
                                    }else{
                                        // An empty page marks the end, and no more pages load
                                        // until a refresh.
                                        mAdapter.hideFooterView();
                                        loadMoreEnd = true;
                                    }
                                }
                            }
                        }
                    });
        }else {
            isLoading = true;
            // 在这里更新数据
            mStoreServerApi.getLiveGoodsList(mAccountManager.getUser().getUserId(),
                    mLiveType,
                    mCurrentPage,
                    new ApiListener<ParseJson>() {
                        @Override
                        public void onResponse(ApiResponse<ParseJson> response) {
                            isLoading = false;
                            if (!response.hasError()) {
                                ParseJson resp = response.get();
                                if (resp != null) {
                                    GoodsModel model = resp.get(user.getType() == 2 ? "11532" : "11511",
                                            GoodsModel.class);
                                    if (model != null && model.getGoods() != null && model.getGoods().size() != 0) {
                                        ArrayList<Goods> goodsList = model.getGoods();
                                        mDataSize = goodsList.size();
                                        // With choose-all checked, the new page is added to the
                                        // selection as well, so the counts still match and the box
                                        // stays checked; e.g. 10 loaded and selected plus 6 more
                                        // gives 16 and 16. No sort order is set here.
                                        if (mCbChooseAll.isChecked()) {
                                            mSelectGoods.addAll(goodsList);
                                        }
                                        mGoods.addAll(goodsList);
                                        ++mCurrentPage;
                                        operateDatas();
                                        setSelectGoodText();
                                    } else {
                                        mAdapter.hideFooterView();
                                        loadMoreEnd = true;
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Returns one more than the highest sortOrder in the selection, or 1 when it is empty or holds
     * no positive order; e.g. orders 2 and 5 give 6.
     */
    private int getGoodsMaxNum() {
        int max = 0;
        for (int i = 0; i < mSelectGoods.size(); i++) {
            Goods goods = mSelectGoods.get(i);
            if (max < goods.getSortOrder()) {
                max = goods.getSortOrder();
            }
        }
        return ++max;
    }

    /**
     * Toggles goods in or out of the selection; both adapters call this on a tap.
     */
    public void select(Goods goods) {
        // Goods already linked to another stroll are refused with a toast before anything changes.
        if (goods.isStrollUsed()) {
            PPToast.show("此商品已关联其他逛逛，不能选择。");
            return;
        }
        // Membership uses Goods equality through contains and remove.
        if (mSelectGoods.contains(goods)) {
            mSelectGoods.remove(goods);
            goods.setIsSelected(false);
        } else {
            // The limit is checked only when adding; e.g. with a max of 1 and one goods selected a
            // second tap shows the toast, and the redraw sets the tapped checkbox back to
            // unchecked.
            if(mSelectMax > 0 && mSelectMax <= mSelectGoods.size()) {
                PPToast.show(String.format("不能超过%d款商品", mSelectMax));
                mAdapter.notifyDataSetChanged();
                return;
            }
            // New goods take the next sort order and go to the front of the selection.
            goods.setSortOrder(getGoodsMaxNum());
            mSelectGoods.add(0, goods);
        }
        setSelectGoodText();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 类型分类网络请求回调接口
     */
    private class CateListener implements ApiListener<ParseJson> {

        /**
         * Response key for the category list, given by downloadCategoryData according to user
         * type.
         */
        private String cmd;

        public CateListener(String cmd) {
            this.cmd = cmd;
        }

        @Override
        public void onResponse(ApiResponse<ParseJson> response) {
            // The dialog is dismissed on every response; on an error or a null body the filter
            // dialog stays closed and the next tap tries again.
            mDialog.dismiss();
            if (!response.hasError()) {
                ParseJson resp = response.get();
                if (resp != null) {
                    ArrayList<Category> categoryArrayList = (ArrayList<Category>) resp.get(cmd,
                            new TypeToken<ArrayList<Category>>() {
                            }.getType());
                    // If no categories come back, setupData is skipped but the dialog still opens,
                    // and the next filter tap downloads again because mCategories is still empty.
                    mCategories.clear();
                    if (categoryArrayList != null && categoryArrayList.size() != 0) {
                        mCategories.addAll(categoryArrayList);
                        mFiltrateDialog.setupData(mCategories);
                    }
                    mFiltrateDialog.show();
                }
            }
        }
    }

    /**
     * 商品适配器
     */
    class GoodsAdapter extends PPBaseAdapter {

        /**
         * One listener serves every row; it finds the goods through the view tag.
         */
        private SelectGoodsListener listener;

        public GoodsAdapter(Context context) {
            super(context);
            listener = new SelectGoodsListener();
        }

        @Override
        public int getCount() {
            return mGoods == null ? 0 : mGoods.size();
        }

        @Override
        public Goods getItem(int position) {
            return mGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getItemView(int position, View convertView, ViewGroup parent) {

            Goods goods = mGoods.get(position);

            // A row view is inflated and its children cached in a ViewHolder only when no recycled
            // view is given, and the listeners are attached only then.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_add_goods, null);
                holder.goodsDesc = (TextView) convertView.findViewById(R.id.item_seller_goods_desc);
                holder.goods_layout = (PUIRelativeLayout) convertView.findViewById(R.id.goods_layout);
                holder.goodsImage = (PUIRoundImageView) convertView.findViewById(R.id.item_seller_goods_image);
                holder.goodsPrice = (TextView) convertView.findViewById(R.id.item_seller_goods_price);
                holder.checkLayout = (LinearLayout) convertView.findViewById(R.id.item_seller_goods_add_check_layout);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_select_goods);
                holder.vipGrade = (ImageView) convertView.findViewById(R.id.item_seller_goods_vip);
                holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
                holder.bgView = convertView.findViewById(R.id.view_bg);
                holder.ivAdded = (ImageView) convertView.findViewById(R.id.iv_live_added);
                holder.tvGoodsCode = (TextView) convertView.findViewById(R.id.tv_goods_code);
                holder.checkBox.setOnClickListener(listener);
                holder.itemLayout.setOnClickListener(listener);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.checkLayout.setVisibility(View.VISIBLE);
            holder.indicator.setVisibility(View.GONE);
            // Tags are set on every bind so the shared listener acts on the goods now shown, not
            // the goods the view was first made for.
            holder.itemLayout.setTag(goods);
            holder.checkBox.setTag(goods);
            // The checked state comes from the selection list, not from the goods' own selected
            // flag.
            holder.checkBox.setChecked(mSelectGoods.contains(goods));
            // The VIP badge shows only for goods flagged for it in the private live type.
            holder.vipGrade.setVisibility(goods.isVipShow() && mLiveType == TYPE_PRIVATE ? View.VISIBLE : View.GONE);
            holder.goodsDesc.setText(goods.getDescription());
            holder.goodsPrice.setText(goods.getPrice());

            if (TextUtils.isEmpty(goods.getCode())) {
                holder.tvGoodsCode.setText("");
            } else {
                holder.tvGoodsCode.setText(String.format("货号：%s", goods.getCode()));
            }
            // The image loads only when the 180 size URL is not empty, with a placeholder until it
            // arrives.
            if (!StringUtil.isEmpty(goods.getDefaultImage().getImageSpec180())) {
                Picasso.with(AddLiveGoodsListActivity.this)
                        .load(goods.getDefaultImage().getImageSpec180())
                        .placeholder(R.drawable.default_image_pp)
                        .into(holder.goodsImage);
            }

            // Only the checkbox is hidden here. The row click listener stays attached, but
            // SelectGoodsListener ignores taps on these goods.
            if (!canAddGoods && goods.isInLiveGoods()) {
                holder.bgView.setVisibility(View.VISIBLE);
                holder.ivAdded.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.bgView.setVisibility(View.GONE);
                holder.ivAdded.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
            }

            // Checked after the block above so it overrides it; INVISIBLE keeps the checkbox
            // space, and a row tap still reaches select, which refuses these goods.
            if (goods.isStrollUsed()) {
                holder.checkBox.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        /**
         * Cached child views of one row, kept as the view tag.
         */
        private class ViewHolder {
            public LinearLayout checkLayout;
            public CheckBox checkBox;
            public TextView goodsDesc;
            public PUIRelativeLayout goods_layout;
            public PUIRoundImageView goodsImage;
            public TextView goodsPrice;
            private LinearLayout itemLayout;
            private ImageView vipGrade;
            private ImageView indicator;
            private View bgView;
            private ImageView ivAdded;
            private TextView tvGoodsCode;
        }

        /**
         * Attached to both the checkbox and the whole row; goods already in the live are ignored
         * unless canAddGoods is set, and the rest toggle through select.
         */
        private class SelectGoodsListener implements View.OnClickListener {

            @Override
            public void onClick(View v) {
                Goods goods = (Goods) v.getTag();
                if (!canAddGoods && goods.isInLiveGoods()) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                select(goods);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        }
    }
}
