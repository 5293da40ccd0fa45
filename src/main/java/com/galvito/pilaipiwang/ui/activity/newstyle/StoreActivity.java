/*
 * Shows one store's page: a header of store details built once from the first detail response,
 * followed by a two-column goods list grouped by listing date, with a member-goods group kept at
 * the top. onCreate reads the store id, optional logo and result flag from the intent, builds the
 * views and the "more" popup, then calls downloadData for the store detail and first goods page;
 * pulling up calls loadMore for the following pages using mCurrentPage. setupGoodsMapData files
 * every batch into mGoodsMapList, and StoreAdapter flattens those groups into rows of two goods
 * through getGoodsDesc. Actions that need login set isNeedRefresh (and for reporting isNeedReport)
 * before opening the login page, so onResume reloads the data and downloadData then opens the
 * report page. When opened for a result, finish hands the loaded Store back to the caller.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.model.store.Store;
import com.sydato.app.bundle.account.model.User;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.photoselector.model.PhotoModel;
import com.galvito.pilaipiwang.photoselector.ui.PhotoPreviewActivity;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.other.StoreLevelInfoActivity;
import com.galvito.pilaipiwang.ui.activity.user.LoginActivity;
import com.galvito.pilaipiwang.ui.activity.user.ReportActivity;
import com.galvito.pilaipiwang.ui.dialog.DefaultDialog;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.util.PPUtil;
import com.galvito.pilaipiwang.util.RoundedTransformation;
import com.galvito.pilaipiwang.util.ShareUtil;
import com.galvito.util.DateUtils;
import com.galvito.util.DeviceUtil;
import com.galvito.util.StringUtil;
import com.galvito.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** 店铺页 */
public class StoreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Result-intent key under which finish returns mStore when the activity was started with the
     * result flag set.
     */
    public static final String PARAM_STORE = "store";
    /**
     * Extra keys read in onCreate; getIntent fills only the id and the result flag, while a logo
     * passed under PARAM_STORE_LOGO takes priority over the store's own logo in the header.
     */
    public static final String PARAM_STORE_ID = "store_id";
    public static final String PARAM_STORE_LOGO = "store_logo";
    public static final String PARAM_STORE_RESULT = "store_result";

    /** 会员专区 */
    private static final String VIP_GOODS_KEY = "会员专区";
    /** 第一个可见项超过该值时显示回到顶部按钮 */
    private static final int WHEN_FIRSTVISIBLEITEM = 1;
    /**
     * The list stored under VIP_GOODS_KEY in vipGoodsMap; both are replaced together, so adding to
     * vipGoods changes what the adapter shows for the member group.
     */
    private ArrayList<Goods> vipGoods;
    private StoreAdapter mAdapter;
    private StoreServerApi mServerApi;
    private PullToRefreshListView mListView;
    /**
     * Groups in on-screen order, each a single-entry map: the key is either the first ten
     * characters of a goods item's last date or VIP_GOODS_KEY, and the value is that group's
     * goods; the adapter gives each group ceil(size / 2) rows.
     */
    private ArrayList<HashMap<String, ArrayList<Goods>>> mGoodsMapList = new ArrayList<HashMap<String, ArrayList<Goods>>>();
    /**
     * Null until the first batch is filed and set back to null by onResume before a reload, so
     * setupGoodsMapData builds a fresh member group instead of adding to one no longer in
     * mGoodsMapList.
     */
    private HashMap<String, ArrayList<Goods>> vipGoodsMap;

    /**
     * mStoreId is sent with every detail and goods request; mStoreLogo may be null, in which case
     * the header uses the store's own logo.
     */
    private String mStoreId, mStoreLogo;
    /**
     * Null until the first successful detail response; handlers that need store data check it
     * first.
     */
    private Store mStore;
    /** 线下商户打电话的电话号码 */
    private String mTelPhoneNo;
    /**
     * mHeaderView also marks that the header exists: downloadData builds it only while this is
     * null, so reloads keep the first header.
     */
    private View mScrolletoTopView, mHeaderView;
    /**
     * Page number for the next loadMore request; it rises only after a response that carried
     * goods, so a page that came back empty is asked for again on the next pull.
     */
    private int mCurrentPage = 1;
    private TextView mHintText;
    /** 线上店铺的等级s */
    private int mStoreLevel = 2;
    /**
     * Shown while the store detail loads; cancelling it ends the activity.
     */
    private ExProgressDialog dialog;
    private ShopCarServerApi mShopCarserverApi;

    private ImageView btnMore;
    private AccountManager mAccountManager;
    // 更多水平条
    private PopupWindow mPopupWindow;
    /**
     * A drawable id reused as a view id to tag the empty-state view, so getView can tell it apart
     * from a recycled goods row.
     */
    private static int emptyViewId = R.drawable.store;
    private ImageView store_credit_level_img, vip_image;
    /**
     * Set when reporting is tapped while logged out; downloadData opens the report page after the
     * post-login reload and clears it.
     */
    private boolean isNeedReport = false;
    private TextView wexin, goods_quality, evaluate_total;
    private View btn_shopCar;
    /**
     * When true, finish returns the loaded store to the calling activity.
     */
    private boolean mResultStore;
    private RatingBar rating_goods_quality;
    private RelativeLayout shop_car_dot_layout;
    private TextView shop_car_dot;
    /**
     * Set before sending the user to login; onResume then resets paging and reloads, and clears
     * it.
     */
    private boolean isNeedRefresh = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initTopBar must run before onResume, because loadShopCarCount uses the cart views it
        // creates.
        setContentView(R.layout.activity_store);
        mAccountManager = AccountManager.getInstance();
        initTopBar();
        mServerApi = new StoreServerApi(this);
        mShopCarserverApi = new ShopCarServerApi(this);
        mStoreId = getIntent().getStringExtra(PARAM_STORE_ID);
        mStoreLogo = getIntent().getStringExtra(PARAM_STORE_LOGO);
        mResultStore = getIntent().getBooleanExtra(PARAM_STORE_RESULT, false);
        initViews();

        initMoreWindow();
        // The dialog and both API objects must exist before downloadData, which does nothing while
        // either is null.
        dialog = new ExProgressDialog(this);
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        // Touches outside are blocked above, so this runs on cancelling with the back key, and
        // leaves the page instead of showing it half loaded.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        downloadData();
    }

    /**
     * Builds the intent that opens this page for one store; resultData asks finish to return the
     * loaded Store.
     */
    public static Intent getIntent(Context context, String store_id,
            boolean resultData) {
        Intent intent = new Intent(context, StoreActivity.class);
        intent.putExtra(PARAM_STORE_ID, store_id);
        intent.putExtra(PARAM_STORE_RESULT, resultData);
        return intent;
    }

    public static Intent getIntent(Context context, String store_id) {
        return getIntent(context, store_id, false);
    }

    @Override
    protected void onResume() {

        // The cart count is asked for on every resume, so coming back from the cart or login
        // updates the badge.
        loadShopCarCount();
        // Full reload after login: page back to 1, groups emptied and the member group dropped,
        // while the header built earlier is kept.
        if (isNeedRefresh) {
            mCurrentPage=1;
            if (mGoodsMapList != null && mGoodsMapList.size() > 0)
                mGoodsMapList.clear();
            vipGoodsMap = null;
            downloadData();
            isNeedRefresh = false;
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests of both APIs so the requests started by downloadData,
        // loadMore and loadShopCarCount do not outlive the page.
        if (mShopCarserverApi != null) {
            mShopCarserverApi.cancelAll();
        }
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // mStore is still null if the detail never loaded, and the result is sent as RESULT_OK in
        // that case too.
        if (mResultStore) {
            Intent intent = new Intent();
            intent.putExtra(PARAM_STORE, mStore);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * The right side holds the more button and the cart button; the cart starts hidden and its
     * count badge hidden until loadShopCarCount shows them on resume.
     */
    private void initTopBar() {
        TopBar topBar = getTopBar();
        topBar.setCenterContent("店铺详情", true);

        // 右上角
        View view = LayoutInflater.from(this).inflate(
                R.layout.topbar_shop_car_share, null);
        btnMore = (ImageView) view.findViewById(R.id.btn_more);
        btnMore.setOnClickListener(this);
        btn_shopCar = view.findViewById(R.id.btn_shopCar);
        btn_shopCar.setVisibility(View.GONE);
        btn_shopCar.setOnClickListener(this);

        shop_car_dot_layout = (RelativeLayout) view
                .findViewById(R.id.shop_car_dot_layout);
        shop_car_dot = (TextView) view.findViewById(R.id.shop_car_dot);
        shop_car_dot_layout.setVisibility(View.GONE);
        topBar.setRightView(view);
    }

    /** 初始化更多窗口 */
    private void initMoreWindow() {
        // Popup behind the more button, offering share and report for the loaded store.
        View contentView = getLayoutInflater().inflate(R.layout.pop_more, null);
        mPopupWindow = new PopupWindow(contentView
                ,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, false);
        // A background drawable is what lets the popup close on outside touches together with
        // setOutsideTouchable on older Android versions; being focusable also lets the back key
        // close it.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);

        TextView share = (TextView) contentView.findViewById(R.id.ico_share);
        TextView report = (TextView) contentView.findViewById(R.id.ico_report);

        share.setText("分享店铺");
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                // Sharing waits for the store detail, because title, text, link and image all come
                // from mStore.
                if (mStore != null) {
                    ShareUtil.share(StoreActivity.this, mStore.getStoreName()
                            + " 新款刚刚到货！"
                            , "欢迎光临我的店铺！ " + mStore.getWapLink(), mStore.getWapLink(),
                            mStore.getStoreLogo());
                }
            }
        });
        report.setText("举报店铺");
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();

                // Reporting needs login; when logged in, nothing happens until mStore has loaded.
                if (AccountManager.getInstance().isLogin()) {
                    if (mStore != null) {
                        Intent intent = ReportActivity.getIntent(
                                StoreActivity.this, mStore.getStoreId(),
                                ReportActivity.TYPE_STORE);
                        startActivity(intent);
                    }
                } else {
                    // Both flags are set so that on return onResume reloads and downloadData opens
                    // the report page once the store is known again.
                    isNeedRefresh = true;
                    isNeedReport = true;
                    Intent intent = new Intent(StoreActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 加载购物车商品数量信息。
     */
    private void loadShopCarCount() {
        // Logged-out users still see the cart button, but never a count badge.
        if (mAccountManager.isLogin()) {
            mShopCarserverApi.getShopCarCount(mAccountManager.getUser(),
                    new ApiListener<Integer>() {
                        @Override
                        public void onResponse(ApiResponse<Integer> response) {
                            if (!response.hasError()) {
                                Integer count = response.get();
                                setShopCarCount(count);
                            }
                        }
                    });
        } else {
            btn_shopCar.setVisibility(View.VISIBLE);
            shop_car_dot_layout.setVisibility(View.GONE);
        }
    }

    private void setShopCarCount(Integer count) {
        btn_shopCar.setVisibility(View.VISIBLE);
        // The null test must come first: count == 0 unboxes the Integer and would throw on null; a
        // count of 0 or null hides the badge.
        if (count == null || count == 0) {
            shop_car_dot_layout.setVisibility(View.GONE);
        } else {
            shop_car_dot_layout.setVisibility(View.VISIBLE);
            shop_car_dot.setText(String
                    .valueOf(count));
        }
    }

    /**
     * True only when both ids are non-empty and the user id differs from the store id, the same id
     * comparison hasRole uses to spot the store's owner.
     */
    private boolean checkCanSee() {
        User user = AccountManager.getInstance().getUser();
        return !StringUtil.isEmpty(user.getUserId())
                && !StringUtil.isEmpty(mStoreId)
                && !user.getUserId().equals(mStoreId);
    }

    private void initViews() {
        // These footer views all report to this activity's onClick, which dispatches on view id.
        findViewById(R.id.layout_category).setOnClickListener(this);
        findViewById(R.id.layout_chat).setOnClickListener(this);
        findViewById(R.id.layout_phone).setOnClickListener(this);
        findViewById(R.id.layout_archives).setOnClickListener(this);

        mScrolletoTopView = findViewById(R.id.buyer_scroller_to_top);
        mScrolletoTopView.setOnClickListener(this);
        mHintText = (TextView) findViewById(R.id.hint_text);
        mListView = (PullToRefreshListView) findViewById(R.id.listview);
        mAdapter = new StoreAdapter();
        mListView.setAdapter(mAdapter);
        // Only pulling up at the end of the list refreshes, which is why onPullDownToRefresh is
        // left empty; the labels are set on the proxy for both ends.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        ILoadingLayout loadingLayout = mListView.getLoadingLayoutProxy(true,
                true);
        loadingLayout.setPullLabel("上拉可以加载");
        loadingLayout.setRefreshingLabel("正在载入...");
        loadingLayout.setReleaseLabel("放开刷新...");
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem is a ListView position, and header views count among positions;
                // the button is hidden again only when it is tapped.
                if (firstVisibleItem > WHEN_FIRSTVISIBLEITEM) {
                    mScrolletoTopView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setupHeaderViews(Store storeDetail) {
        // A store with no level counts as level 0 and gets the plain header; any positive level
        // gets the silver one.
        mStoreLevel = storeDetail.getLevel() == null ? 0
                : storeDetail.getLevel().level;
        if (mStoreLevel > 0) {
            mHeaderView = View.inflate(this, R.layout.header_store_silver,
                    null);
        } else {
            mHeaderView = View.inflate(this, R.layout.header_store, null);
        }
        // Added as a non-selectable header, so the store header sits above the goods rows and is
        // not counted by StoreAdapter.
        mListView.getRefreshableView().addHeaderView(mHeaderView, null, false);
        // 评论
        evaluate_total = (TextView) findViewById(R.id.evaluate_total);

        // Level 0 shows plain text; higher levels show the count inside a coloured string built by
        // formatColor.
        if (mStoreLevel == 0)
            evaluate_total.setText("店铺评价 " + storeDetail.evaluate_total);
        else
            evaluate_total.setText(StringUtil.formatColor("["
                    + storeDetail.evaluate_total + "]条评价", new int[] {
                    getResources().getColor(R.color.text_color_333333)}));

        // goods_quality must be a numeric string; Float.parseFloat throws NumberFormatException on
        // other text and NullPointerException on null.
        float quality = Float.parseFloat(storeDetail.goods_quality);
        rating_goods_quality = (RatingBar) findViewById(R.id.rating_goods_quality);
        rating_goods_quality.setRating(quality);
        goods_quality = (TextView) findViewById(R.id.goods_quality);
        goods_quality.setText(storeDetail.goods_quality);

        // 背景图
        ImageView background = (ImageView) mHeaderView
                .findViewById(R.id.store_background_imageview);
        background.setOnClickListener(this);
        // 店铺logo
        CircleImageView logo = (CircleImageView) mHeaderView
                .findViewById(R.id.store_logo);
        vip_image =(ImageView) mHeaderView
                .findViewById(R.id.vip_image);

        // 店铺收藏按钮
        ImageView collectTextview = (ImageView) findViewById(R.id.collect_textview);

        // 姓名
        TextView name = (TextView) mHeaderView.findViewById(R.id.store_name);
        // 位置信息
        TextView location = (TextView) mHeaderView
                .findViewById(R.id.store_location);
        // 营业时间
        TextView time = (TextView) mHeaderView.findViewById(R.id.store_time);
        // 店铺开启时间
        TextView openTime = (TextView) mHeaderView.findViewById(R.id.open_time);
        // 月销量
        TextView sales = (TextView) mHeaderView.findViewById(R.id.open_sales);
        // 月更新商品数量
        TextView updateCount = (TextView) mHeaderView
                .findViewById(R.id.update_count);
        // 月访问量
        TextView monthAccess = (TextView) mHeaderView
                .findViewById(R.id.month_access);
        // 店铺公告
        TextView storeNotice = (TextView) mHeaderView
                .findViewById(R.id.store_notice);

        TextView wexin1 = (TextView) mHeaderView.findViewById(R.id.lbl_wexin);
        wexin = (TextView) mHeaderView.findViewById(R.id.wexin);
        TextView QQ1 = (TextView) mHeaderView.findViewById(R.id.lbl_QQ);
        TextView QQ = (TextView) mHeaderView.findViewById(R.id.QQ);
        TextView copy = (TextView) mHeaderView.findViewById(R.id.copy);

        sales.setText(String.valueOf(storeDetail.getSales()));
        name.setText(storeDetail.getStoreName());
        TextView level = (TextView) findViewById(R.id.level);
        ImageView storeLevelImage1 = (ImageView) findViewById(R.id.store_name_level_img);
        ImageView storeLevelImage2 = (ImageView) findViewById(R.id.store_level_img);

        // Both level images are looked up by id and may be absent from the chosen header layout;
        // with a level image only the second shows it, otherwise both are hidden.
        if (storeLevelImage1 != null && storeLevelImage2 != null) {
            if (storeDetail.getLevel() != null && !StringUtil.isEmpty(storeDetail.getLevel().levelImage)) {
                storeLevelImage2.setVisibility(View.VISIBLE);
                Picasso.with(this).load(storeDetail.getLevel().levelImage)
                        .into(storeLevelImage2);
            } else {
                storeLevelImage1.setVisibility(View.GONE);
                storeLevelImage2.setVisibility(View.GONE);
            }
        }

        // The level name shows only for levels above 0 that have a name; everything else reads as
        // an ordinary store.
        if (level != null) {
            if (storeDetail.getLevel() != null && mStoreLevel > 0
                    && !StringUtil.isEmpty(storeDetail.getLevel().levelName)) {
                level.setText(storeDetail.getLevel().levelName);
            } else {
                level.setText("普通店铺");
            }
        }

        store_credit_level_img = (ImageView) mHeaderView
                .findViewById(R.id.store_credit_level_img);

        // The credit icon loads only when the header layout has the view and the store carries a
        // credit icon address.
        if (store_credit_level_img != null && storeDetail.storeCredit != null
                && !StringUtil.isEmpty(storeDetail.storeCredit.levelIcon)) {
            Picasso.with(this).load(storeDetail.storeCredit.levelIcon)
                    .into(store_credit_level_img);
        }

        // The store object travels with the collect button, so the click handler can collect or
        // uncollect it without reading mStore.
        collectTextview.setTag(storeDetail);
        collectTextview.setOnClickListener(this);

        // Owners and members with a grade above 1 (see hasRole) see the full region, others see
        // only the market region.
        if (hasRole(storeDetail.getStoreId())) {
            location.setText(storeDetail.getRegion());
        } else {
            location.setText(storeDetail.getRegionMarket());
        }
        time.setText(storeDetail.getBusinessOpenTime() + "-"
                + storeDetail.getBusinessCloseTime());
        openTime.setText(storeDetail.getAddTime());
        updateCount.setText(storeDetail.getMonthGoods());
        monthAccess.setText(storeDetail.getMonthView());
        if (!StringUtil.isEmpty(storeDetail.getDescription())) {
            storeNotice.setText(storeDetail.getDescription());
        } else {
            storeNotice.setText("店家很懒，什么都没留下");
        }
        // An intent-supplied logo wins; otherwise the store's logo is loaded if it has one,
        // cropped round by RoundedTransformation.
        if (StringUtil.isEmpty(mStoreLogo)) {
            if (!StringUtil.isEmpty(mStore.getStoreLogo()))
                Picasso.with(this)
                        .load(mStore.getStoreLogo())
                        .transform(
                                new RoundedTransformation(
                                        logo.getWidth() - 5, 0)).fit()
                        .into(logo);
        } else {
            Picasso.with(this)
                    .load(mStoreLogo)
                    .transform(
                            new RoundedTransformation(logo.getWidth() - 5, 0))
                    .fit().into(logo);
        }
        if (!StringUtil.isEmpty(storeDetail.getStoreBanner())) {
            Picasso.with(this).load(storeDetail.getStoreBanner())
                    .into(background);
        }
        mTelPhoneNo = storeDetail.getTel();
        // Four collect icons exist: on or off, each in a plain and a silver style picked by
        // mStoreLevel.
        if (storeDetail.isCollectGoods()) {
            if (mStoreLevel > 0)
                collectTextview.setImageResource(R.drawable.store_favoritebtn_on);
            else
                collectTextview.setImageResource(R.drawable.btn_favourite_on);
        } else {

            if (mStoreLevel > 0)
                collectTextview.setImageResource(R.drawable.store_favoritebtn_off);
            else
                collectTextview
                        .setImageResource(R.drawable.btn_favourite_off);

        }
        // The hint is made visible only for a closed store; nothing here hides it again.
        if (!storeDetail.isOpenStatus()) {
            mHintText.setVisibility(View.VISIBLE);
        }

        // 印象按钮
        findViewById(R.id.impression_layout).setOnClickListener(this);
    }

    /** 联网数据 */
    private void downloadData() {
        if (dialog != null && mServerApi != null) {
            dialog.show();
            mServerApi.getStoreDetail(mStoreId, new ApiListener<ParseJson>() {
                @Override
                public void onResponse(ApiResponse<ParseJson> response) {
                    // The dialog is dismissed before the error check, so a failed request also
                    // ends the loading state, with the page left empty.
                    dialog.dismiss();
                    if (!response.hasError()) {
                        ParseJson parseJson = response.get();
                        if (parseJson != null) {
                            // The response holds several parts under fixed keys: one for the store
                            // detail and one for the goods page.
                            mStore = parseJson.get("2001", Store.class);
                            if (mStore != null && mHeaderView == null) {
                                setupHeaderViews(mStore);
                            }
                            GoodsModel newStyle = parseJson.get("1000",
                                    GoodsModel.class);
                            // Goods are filed only when the page is non-empty; if nothing was ever
                            // filed, mGoodsMapList stays empty and the adapter shows a single
                            // empty-state row.
                            if (newStyle != null && newStyle.getGoods() != null
                                    && newStyle.getGoods().size() != 0) {
                                setupGoodsMapData(newStyle.getGoods());
                                mCurrentPage++;
                            }
                            mAdapter.notifyDataSetChanged();

                            // Finishes a report started while logged out: after login, onResume
                            // reloaded, and the report page opens now that the store id is known.
                            if (isNeedReport) {
                                Intent intent = ReportActivity.getIntent(
                                        StoreActivity.this, mStore.getStoreId(),
                                        ReportActivity.TYPE_STORE);
                                startActivity(intent);
                                isNeedReport = false;
                            }

                        }
                    }
                }
            });
        }
    }

    private void loadMore() {
        // Asks for page mCurrentPage; after a first load with goods that is page 2, and it
        // advances only when goods come back.
        mServerApi.getGoodsList(mStoreId, mCurrentPage,
                new ApiListener<ParseJson>() {
                    @Override
                    public void onResponse(ApiResponse<ParseJson> response) {
                        if (!response.hasError()) {
                            ParseJson parseJson = response.get();
                            if (parseJson != null) {
                                GoodsModel newStyle = parseJson.get("1000",
                                        GoodsModel.class);
                                if (newStyle != null
                                        && newStyle.getGoods() != null
                                        && newStyle.getGoods().size() != 0) {
                                    setupGoodsMapData(newStyle.getGoods());
                                    mCurrentPage++;
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // Ends the pull-up indicator after every response.
                        mListView.onRefreshComplete();
                    }
                });
    }

    private void setupGoodsMapData(ArrayList<Goods> arrayList) {
        // An empty batch returns before the member placeholder step below, so the group list is
        // left untouched.
        if (arrayList == null || (arrayList != null && arrayList.size() == 0))
            return;
        for (int i = 0; i < arrayList.size(); i++) {
            Goods goodsDesc = arrayList.get(i);
            // Ordinary goods go into date groups; member goods go into the single member group.
            if (!goodsDesc.isVipShow()) {
                // lastDate must be at least ten characters, or substring throws; the adapter
                // compares these keys with today's date formatted yyyy-MM-dd to label the group.
                String date = goodsDesc.getLastDate().substring(0, 10);
                ArrayList<Goods> tempList = null;
                // Searches all groups, so goods whose date was already seen join that group even
                // when later groups were added since; a new date becomes a group at the end.
                for (HashMap<String, ArrayList<Goods>> map : mGoodsMapList) {
                    ArrayList<Goods> data = map.get(date);
                    if (data != null) {
                        tempList = data;
                        break;
                    }
                }
                if (tempList == null) {
                    tempList = new ArrayList<Goods>();
                    tempList.add(goodsDesc);
                    HashMap<String, ArrayList<Goods>> map = new HashMap<String, ArrayList<Goods>>();
                    map.put(date, tempList);
                    mGoodsMapList.add(map);
                } else {
                    tempList.add(goodsDesc);
                }

            } else {
                // First member goods with no member group yet add it at the end; if the group is
                // the blank placeholder, its one id-less item is cleared first. Example: batch one
                // has no member goods, so a placeholder group goes in at index 0; batch two brings
                // one, the placeholder is cleared and the real item takes its place at index 0.
                if (vipGoodsMap == null) {
                    vipGoodsMap = new HashMap<String, ArrayList<Goods>>();
                    vipGoods = new ArrayList<Goods>();
                    vipGoodsMap.put(VIP_GOODS_KEY, vipGoods);
                    mGoodsMapList.add(vipGoodsMap);
                } else if (vipGoods.size() == 1
                        && StringUtil.isEmpty(vipGoods.get(0).getGoodsdId())) {
                    // Drops the blank placeholder once real member goods arrive.
                    vipGoods.clear();
                }

                vipGoods.add(goodsDesc);
            }
        }

        // 没有会员商品的时候加上一个空的引导，写死在0的位置
        if (vipGoodsMap == null
                || (vipGoodsMap != null && vipGoodsMap.get(VIP_GOODS_KEY) == null)
                || (vipGoodsMap != null
                && vipGoodsMap.get(VIP_GOODS_KEY) != null && vipGoodsMap
                .get(VIP_GOODS_KEY).size() == 0)) {
            vipGoodsMap = new HashMap<String, ArrayList<Goods>>();
            vipGoods = new ArrayList<Goods>();
            vipGoodsMap.put(VIP_GOODS_KEY, vipGoods);
            Goods good = new Goods();
            good.setVipShowGrade(true);
            vipGoods.add(good);
            mGoodsMapList.add(0, vipGoodsMap);
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches all clicks registered with this activity by view id.
        switch (v.getId()) {
            case R.id.layout_category: {
                Intent intent = new Intent(this, StoreCategoryActivity.class);
                // The category page receives the store id under the literal key "store_id".
                intent.putExtra("store_id", mStoreId);
                startActivity(intent);
                break;
            }
            case R.id.layout_chat:
                if (mStore != null) {
                    PPUtil.toChatActivity(this, mStore.getStoreId(),
                            null);
                }
                break;
            case R.id.layout_phone:
                if (mStore != null) {
                    // The call option is offered only to the owner or members with grade above 1;
                    // everyone else gets a toast suggesting a private chat instead.
                    if (hasRole(mStore.getStoreId())) {
                        final DefaultDialog dialog = new DefaultDialog(this);
                        dialog.hideTitle();
                        dialog.setMessage("联系人：" + mStore.getOwnerName()
                                + "\n记得说是在批批上找到的");
                        dialog.setOkButton("拨打", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // ACTION_CALL places the call straight away rather than opening
                                // the dialer, and needs the CALL_PHONE permission.
                                startActivity(new Intent(Intent.ACTION_CALL,
                                        Uri.parse("tel:" + mTelPhoneNo)));
                                dialog.dismiss();
                            }
                        });
                        dialog.setCancelButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    } else {
                        ToastUtil.show(StoreActivity.this,
                                "当前您的等级不够，无法使用打电话功能，建议私聊商家");
                    }
                }
                break;
            case R.id.credit_layout: {
                Intent creditIntent = new Intent(this,
                        StoreLevelInfoActivity.class);
                startActivity(creditIntent);
                break;
            }
            case R.id.layout_archives: {
                Intent archivesIntent = StoreArchivesActivity.getIntent(this,
                        mStore);
                startActivity(archivesIntent);
                break;
            }
            case R.id.buyer_scroller_to_top: {
                // Selecting position 0 jumps to the top, store header included.
                mListView.getRefreshableView().setSelection(0);
                mScrolletoTopView.setVisibility(View.GONE);
                break;
            }
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_more:
                // Opens the popup below the more button, pushed 20 dp further down.
                mPopupWindow.showAsDropDown(btnMore, 0, DeviceUtil.dipToPx(
                        StoreActivity.this, 20));
                break;
            case R.id.store_background_imageview: {
                // mStore is non-null here, because the banner gets this listener only in
                // setupHeaderViews, which runs with the loaded store.
                String[] images = {mStore.getStoreBannerOriginal()};
                showBigPic(images);
                break;
            }
            case R.id.impression_layout: {
                Intent intent = StoreImpressionActivity
                        .getIntent(StoreActivity.this, mStoreId);
                startActivity(intent);
                break;
            }
            case R.id.collect_textview: {
                // The tag was set in setupHeaderViews to the store the header was built from.
                final Store collectGoods = (Store) v.getTag();
                if (AccountManager.getInstance().isLogin()) {
                    collectGoods.collect(mServerApi, AccountManager
                            .getInstance().getUser(), new GoodsModel.OnCollectListener() {
                        @Override
                        public void onCollectSuccess() {

                            // Both callbacks pick the icon style by mStoreLevel, as
                            // setupHeaderViews does, and keep the store's collect flag matching
                            // the icon.
                            ImageView cellect = (ImageView) v;
                            if (mStoreLevel == 0)
                                cellect.setImageResource(R.drawable.btn_favourite_on);
                            else
                                cellect.setImageResource(R.drawable.store_favoritebtn_on);
                            collectGoods.setCollect(true);
                            ToastUtil.show(StoreActivity.this, "关注成功!");
                        }

                        @Override
                        public void onCancelCollect() {
                            ImageView cellect = (ImageView) v;
                            if (mStoreLevel == 0)
                                cellect.setImageResource(R.drawable.btn_favourite_off);
                            else
                                cellect.setImageResource(R.drawable.store_favoritebtn_off);
                            ToastUtil.show(StoreActivity.this, "取消关注");
                            collectGoods.setCollect(false);
                        }
                    });

                } else {
                    // Unlike the report and cart paths, no refresh flag is set, so nothing reloads
                    // after this login.
                    Intent intentLogin = new Intent(StoreActivity.this,
                            LoginActivity.class);
                    startActivity(intentLogin);
                }
                break;
            }
            case R.id.level_layout: {
                // An empty string is passed when the store has no level.
                Intent infoIntent = StoreLevelInfoActivity.getIntent(
                        StoreActivity.this,
                        mStore.getLevel() == null ? "" : mStore.getLevel().levelUrl);
                startActivity(infoIntent);
                break;
            }
            case R.id.btn_shopCar:
                AccountManager manager = AccountManager.getInstance();
                // When logged in, brings MainActivity forward with activities above it cleared,
                // passing the cart button id as page_type; otherwise logs in and reloads on
                // return.
                if (manager.isLogin()) {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("page_type", R.id.buyer_btn_up_goods);
                    startActivity(intent);

                } else {
                    isNeedRefresh = true;
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btn_share:
                // 分享
                if (mStore != null)
                    ShareUtil.share(this,
                            mStore.getStoreName() + " 新款刚刚到货！",
                            "欢迎光临我的店铺！ " + mStore.getWapLink(),
                            mStore.getWapLink(), mStore.getStoreLogo());
                break;
        }
    }

    /**
     * @param storeID
     *            店铺ID
     * @return 判断当前用户是否是店主或会员等级大于1，有这些权限的人才可以看到线下商户的电话
     */
    private boolean hasRole(String storeID) {
        // True for the store's owner (user id equal to store id) or a member whose grade parses
        // above 1; for example grade "2" passes and "1" fails. A grade that is not a number makes
        // parseInt throw NumberFormatException.
        AccountManager mAccountManager = AccountManager.getInstance();
        User user = mAccountManager.getUser();
        if ((user != null && (user.getUserId()
                .equals(storeID))) || (user != null && user.vip != null
                && !StringUtil.isEmpty(user.vip.grade) && (Integer
                .parseInt(user.vip.grade) > 1))) {
            return true;
        }
        return false;
    }

    /**
     * 弹出查看图片详情
     *
     * @param images
     *            图片数组，默认查看第一张
     */

    private void showBigPic(String[] images) {
        // Wraps each address in a PhotoModel and opens the preview at the first image; a null or
        // empty array does nothing.
        if (images != null && images.length > 0) {
            ArrayList<PhotoModel> photos = new ArrayList<PhotoModel>();
            Intent intent = new Intent(this, PhotoPreviewActivity.class);
            Bundle bundle = new Bundle();
            for (int i = 0; i < images.length; i++) {
                PhotoModel photoModel = new PhotoModel();
                photoModel.setOriginalPath(images[i]);
                photos.add(photoModel);
            }
            bundle.putInt("position", 0);
            bundle.putBoolean("is_hidden", true);
            bundle.putSerializable("photos", photos);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    /**
     * Flattens mGoodsMapList into rows of up to two goods; getItem and getItemId return
     * placeholders, and rows are bound straight from getGoodsDesc.
     */
    class StoreAdapter extends BaseAdapter {

        /**
         * Keys of the map getGoodsDesc returns: left goods, optional right goods, and the group
         * key.
         */
        private static final String GOODS_DATA_1 = "GOODS_DATA_1";
        private static final String GOODS_DATA_2 = "GOODS_DATA_2";
        private static final String GOODS_DATE = "GOODS_DATE";
        /**
         * Screen size read once when the adapter is built; initGoodsImage derives the image width
         * from it.
         */
        private Point point;

        public StoreAdapter() {
            point = DeviceUtil.getDisplaySize(StoreActivity.this);
        }

        @Override
        public int getCount() {
            // An empty group list still yields one row, the empty-state view.
            if (mGoodsMapList.size() == 0)
                return 1;
            return calculateCount();
        }

        private int calculateCount() {
            int count = 0;
            for (HashMap<String, ArrayList<Goods>> map : mGoodsMapList) {
                for (Map.Entry<String, ArrayList<Goods>> m : map.entrySet()) {
                    ArrayList<Goods> value = m.getValue();
                    int size = value.size();
                    // Rows per group are ceil(size / 2); groups of sizes 1, 3 and 4 give 1 + 2 + 2
                    // = 5 rows.
                    count += size / 2 + size % 2;
                }
            }
            return count;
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
        public View getView(int position, View convertView, ViewGroup parent) {

            if (mGoodsMapList.size() == 0) {
                convertView = View.inflate(StoreActivity.this,
                        R.layout.view_empty_goods_2, null);
                // Tagging the empty view's id lets a later bind see that it cannot be used as a
                // goods row.
                convertView.setId(StoreActivity.emptyViewId);
            } else {
                ViewHolder holder = null;
                // A new row is built when there is nothing to recycle or the recycled view is the
                // empty-state view, which has no ViewHolder.
                if (convertView == null
                        || convertView.getId() == StoreActivity.emptyViewId) {
                    holder = new ViewHolder();
                    // The row layout follows mStoreLevel at inflation time, matching the header
                    // style.
                    if (mStoreLevel == 0)
                        convertView = View.inflate(StoreActivity.this,
                                R.layout.item_store, null);
                    else
                        convertView = View.inflate(StoreActivity.this,
                                R.layout.item_store_silver, null);
                    holder.titleTextview = (TextView) convertView
                            .findViewById(R.id.title_textview);
                    holder.goodsImage_1 = (ImageView) convertView
                            .findViewById(R.id.goods_image_1);
                    holder.vipGoods1 = (ImageView) convertView
                            .findViewById(R.id.vip_goods1);
                    holder.vipGoods2 = (ImageView) convertView
                            .findViewById(R.id.vip_goods2);
                    holder.goodsName_1 = (TextView) convertView
                            .findViewById(R.id.goods_name_1);
                    holder.goods_price_1 = (TextView) convertView
                            .findViewById(R.id.goods_price_1);
                    holder.goodsImage_2 = (ImageView) convertView
                            .findViewById(R.id.goods_image_2);
                    holder.goodsName_2 = (TextView) convertView
                            .findViewById(R.id.goods_name_2);
                    holder.goods_price_2 = (TextView) convertView
                            .findViewById(R.id.goods_price_2);
                    holder.goods_1_layout = convertView
                            .findViewById(R.id.layout_store_goods1);
                    holder.goods_2_layout = convertView
                            .findViewById(R.id.layout_store_goods2);
                    holder.emptyVipLayout = (LinearLayout) convertView.findViewById(R.id.empty_vip_layout);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // Never null while position is below getCount, since that count is built from the
                // same groups.
                HashMap<String, Object> map = getGoodsDesc(position);
                final Goods goodsDesc = (Goods) map.get(GOODS_DATA_1);
                // Image sizes are reset on every bind, so recycled rows always have the computed
                // size.
                initGoodsImage(holder);

                // A goods item with no id at position 0 is the blank member placeholder; the panel
                // shows only when the row layout includes it.
                if (StringUtil.isEmpty(goodsDesc.getGoodsdId()) && holder.emptyVipLayout != null && position == 0) {
                    holder.goods_2_layout.setVisibility(View.GONE);
                    holder.goods_1_layout.setVisibility(View.GONE);
                    holder.titleTextview.setVisibility(View.VISIBLE);
                    holder.titleTextview.setText("会员专区");
                    holder.emptyVipLayout.setVisibility(View.VISIBLE);
                    AccountManager manager = AccountManager.getInstance();
                    User user = manager.getUser();
                    // A logged-in member whose grade is at least the store's required grade, for
                    // example "3" against "2", is told the seller has no member goods yet;
                    // logged-out users are told to log in; in any other case the panel keeps its
                    // layout text.
                    if (manager.isLogin() && mStore != null && !StringUtil.isEmpty(mStore.vipGrade) &&
                            user.vip != null && !StringUtil.isEmpty(user.vip.grade) &&
                            Integer.parseInt(user.vip.grade) >= Integer.parseInt(mStore.vipGrade)) {
                        TextView hintText = (TextView) holder.emptyVipLayout.findViewById(R.id.hit_message);
                        TextView layout_title = (TextView) holder.emptyVipLayout.findViewById(R.id.hit_title);
                        layout_title.setVisibility(View.GONE);
                        hintText.setText("卖家还没有上传商品");
                    } else if (!manager.isLogin()) {
                        TextView hintText = (TextView) holder.emptyVipLayout.findViewById(R.id.hit_message);
                        TextView layout_title = (TextView) holder.emptyVipLayout.findViewById(R.id.hit_title);
                        layout_title.setVisibility(View.GONE);
                        hintText.setText("您还没有登录，暂时无法查看");
                    }
                } else {
                    holder.goods_2_layout.setVisibility(View.VISIBLE);
                    holder.goods_1_layout.setVisibility(View.VISIBLE);
                    if (holder.emptyVipLayout != null) {
                        holder.emptyVipLayout.setVisibility(View.GONE);
                    }
                    // 是否显示title
                    boolean isShowTitle = isShowTitle(goodsDesc, position);
                    if (isShowTitle) {
                        String today = DateUtils.dateToString(new Date(),
                                "yyyy-MM-dd");
                        holder.titleTextview.setVisibility(View.VISIBLE);
                        String date = (String) map.get(GOODS_DATE);
                        // The group key is shown as the title, replaced by the "today" label when
                        // it equals today's date; for member rows the key is VIP_GOODS_KEY itself.
                        holder.titleTextview.setText(today.equals(date) ? "今日上新"
                                : date);
                    } else {
                        holder.titleTextview.setVisibility(View.GONE);
                    }
                    if ((goodsDesc.getDefaultImage() != null && !StringUtil
                            .isEmpty(goodsDesc.getDefaultImage()
                                    .getImageSpec450()))) {
                        Picasso.with(StoreActivity.this)
                                .load(goodsDesc.getDefaultImage()
                                        .getImageSpec450())
                                .placeholder(R.drawable.default_image_pp)
                                .into(holder.goodsImage_1);
                    }

                    // Badges are reset to hidden on each bind because rows are recycled; member
                    // goods show the member badge before the hot badge.
                    if (holder.vipGoods1 != null) {
                        holder.vipGoods1.setVisibility(View.GONE);
                        if (goodsDesc.isVipShow()) {
                            holder.vipGoods1.setVisibility(View.VISIBLE);
                            holder.vipGoods1
                                    .setImageResource(R.drawable.bg_auto_vip_grade);
                        } else if (goodsDesc
                                .isGoodGen()) {
                            holder.vipGoods1.setVisibility(View.VISIBLE);
                            holder.vipGoods1
                                    .setImageResource(R.drawable.ico_hot_goods);
                        }
                    }

                    holder.goodsName_1
                            .setText(StringUtil.isEmpty(goodsDesc
                                    .getDescription()) ? ""
                                    : (goodsDesc.getDescription()));
                    holder.goods_price_1.setText(StringUtil
                            .isEmpty(goodsDesc.getPrice()) ? ""
                            : (goodsDesc.getPrice()));

                    // A tap opens the goods page only for goods with both a goods id and a store
                    // id; no listener is set here otherwise.
                    if (!StringUtil.isEmpty(goodsDesc.getGoodsdId())
                            && !StringUtil.isEmpty(goodsDesc.getStoreId())) {
                        holder.goods_1_layout
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(
                                                StoreActivity.this,
                                                GoodsActivity.class);
                                        intent.putExtra(
                                                "PARAM_GOODS_ID",
                                                goodsDesc.getGoodsdId());
                                        intent.putExtra(
                                                "PARAM_STORE_ID",
                                                goodsDesc.getStoreId());
                                        startActivity(intent);
                                    }
                                });
                    }

                    final Goods goodsDesc2 = (Goods) map.get(GOODS_DATA_2);
                    // Right-hand goods; the last row of an odd-sized group has none.
                    if (goodsDesc2 != null) {
                        holder.goods_2_layout.setVisibility(View.VISIBLE);
                        if (goodsDesc2.getDefaultImage() != null && !StringUtil.isEmpty(goodsDesc2.getDefaultImage()
                                .getImageSpec450())) {

                            Picasso.with(StoreActivity.this)
                                    .load(goodsDesc2.getDefaultImage()
                                            .getImageSpec450())
                                    .placeholder(R.drawable.default_image_pp)
                                    .into(holder.goodsImage_2);
                        }

                        if (holder.vipGoods2 != null) {
                            holder.vipGoods2.setVisibility(View.GONE);
                            if (goodsDesc2.isVipShow()) {
                                holder.vipGoods2.setVisibility(View.VISIBLE);
                                holder.vipGoods2
                                        .setImageResource(R.drawable.bg_auto_vip_grade);
                            } else if (goodsDesc2
                                    .isGoodGen()) {
                                holder.vipGoods2.setVisibility(View.VISIBLE);
                                holder.vipGoods2
                                        .setImageResource(R.drawable.ico_hot_goods);
                            }
                        }

                        holder.goodsName_2.setText(goodsDesc2.getDescription());
                        holder.goods_price_2.setText(goodsDesc2.getPrice());

                        holder.goods_2_layout
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(
                                                StoreActivity.this,
                                                GoodsActivity.class);
                                        intent.putExtra(
                                                "PARAM_GOODS_ID",
                                                goodsDesc2.getGoodsdId());
                                        intent.putExtra(
                                                "PARAM_STORE_ID",
                                                goodsDesc2.getStoreId());
                                        startActivity(intent);
                                    }
                                });
                    } else {
                        // INVISIBLE rather than GONE keeps the empty slot's space, so a lone goods
                        // item keeps half the width.
                        holder.goods_2_layout.setVisibility(View.INVISIBLE);
                    }

                }
            }
            return convertView;
        }

        private void initGoodsImage(ViewHolder holder) {
            holder.goodsImage_1.setVisibility(View.VISIBLE);
            holder.goodsImage_2.setVisibility(View.VISIBLE);
            // Each image takes half of the screen minus 35 dp, with height = width / 0.74; on a
            // 1080 px screen at density 3, 35 dp is 105 px, giving width (1080 - 105) / 2 = 487
            // and height 658.
            int imageWidth = (point.x - DeviceUtil.dipToPx(
                    StoreActivity.this, 35)) / 2;
            ViewGroup.LayoutParams params1 = holder.goodsImage_1
                    .getLayoutParams();
            params1.width = imageWidth;
            params1.height = (int) (imageWidth / 0.74);
            holder.goodsImage_1.setLayoutParams(params1);

            ViewGroup.LayoutParams params2 = holder.goodsImage_2
                    .getLayoutParams();
            params2.width = imageWidth;
            params2.height = (int) (imageWidth / 0.74);
            holder.goodsImage_2.setLayoutParams(params2);
        }

        /**
         * 是否显示title
         */
        private boolean isShowTitle(Goods goodsDesc, int position) {
            // Compares this row's first goods with the last goods of the previous row: row 0
            // always gets a title; member goods elsewhere never do; other goods get one when the
            // previous goods were member goods, had no date (the blank placeholder), or have a
            // different date prefix.
            boolean showTitle = false;
            if (position != 0) {
                String date = goodsDesc.getLastDate().substring(0, 10);
                HashMap<String, Object> map = getGoodsDesc(position - 1);
                Goods goodsDesc2 = (Goods) map.get(GOODS_DATA_2);
                if (goodsDesc2 != null) {
                    if (!goodsDesc.isVipShow()) {
                        String date2 = goodsDesc2.getLastDate().substring(0, 10);
                        // The outer test already excludes member goods, so this only checks
                        // whether the previous row's right-hand goods were member goods.
                        if (goodsDesc2.isVipShow() && !goodsDesc.isVipShow()) {
                            showTitle = true;
                        } else {
                            if (!date.equals(date2))
                                showTitle = true;
                        }
                    }
                } else {
                    Goods goodsDesc1 = (Goods) map.get(GOODS_DATA_1);
                    // 会员商品不显示时间
                    if (!goodsDesc.isVipShow()) {
                        // Only the blank placeholder has no last date, so the first date group
                        // right after it gets its title.
                        if (StringUtil.isEmpty(goodsDesc1.getLastDate())) {
                            showTitle = true;
                        } else {
                            String date1 = goodsDesc1.getLastDate().substring(0,
                                    10);
                            if (goodsDesc1.isVipShow() && !goodsDesc.isVipShow()) {
                                showTitle = true;
                            } else {
                                if (!date.equals(date1))
                                    showTitle = true;
                            }
                        }
                    }
                }
            } else {
                showTitle = true;
            }

            return showTitle;
        }

        /**
         * Walks the groups adding up rows until the running total passes position; in the example
         * with group sizes 1, 3 and 4, position 2 is row 1 of the middle group, so index 2 is the
         * only goods, and position 3 is row 0 of the last group, its first two goods.
         */
        private HashMap<String, Object> getGoodsDesc(int position) {
            int row = 0;
            for (int i = 0; i < mGoodsMapList.size(); i++) {
                HashMap<String, ArrayList<Goods>> map = mGoodsMapList.get(i);
                Iterator<Map.Entry<String, ArrayList<Goods>>> iterator = map
                        .entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, ArrayList<Goods>> m = iterator.next();

                    ArrayList<Goods> value = m.getValue();
                    // 该分组内的行号
                    int tempRow = row != 0 ? Math.abs(row - position) : position;
                    int size = value.size();
                    row += size / 2 + size % 2;

                    if (row > position) {
                        HashMap<String, Object> data = new HashMap<String, Object>();
                        int index = tempRow * 2;
                        Goods goodsDesc1 = value.get(index);
                        data.put(GOODS_DATA_1, goodsDesc1);
                        if (size > index + 1) {
                            Goods goodsDesc2 = value.get(index + 1);
                            data.put(GOODS_DATA_2, goodsDesc2);

                        }
                        data.put(GOODS_DATE, m.getKey());
                        return data;
                    }
                }
            }
            // Reached only for a position at or beyond the total row count.
            return null;
        }

        /**
         * Views cached per row; vipGoods1, vipGoods2 and emptyVipLayout can be null depending on
         * the row layout, and getView checks for that.
         */
        class ViewHolder {
            TextView titleTextview;
            ImageView goodsImage_1, goodsImage_2, vipGoods1, vipGoods2;
            TextView goodsName_1, goods_price_1;

            TextView goodsName_2, goods_price_2;
            View goods_1_layout, goods_2_layout;
            LinearLayout emptyVipLayout;
        }

    }


}
