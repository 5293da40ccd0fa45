/*
 * Lets a seller page through their store's goods, filter them by category and keyword, and pick
 * items to send back to the caller as a result. onCreate reads the extras, builds the views and
 * adapter, starts the first page load and then applies any preselected goods, so the list shows
 * checked rows when data arrives. Refresh and filter reload page 1 and replace the list; load-more
 * appends the next page. Row taps toggle membership in mSelectGoods, which drives both the
 * checkboxes and the count label, and the send button returns that list under GOODS_LIST.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.Category;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.goods.FiltrateDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.mario.loader.Mario;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.alpha.PUIAlphaTextView;
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.radiusImage.PUIRoundImageView;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.StringUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class AddGoodsListActivity extends BaseActivity implements PPBaseAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {

    private static final String ADD_GOODS_IS_SHOW_CHECKBOX = "is_show_checkbox";
    private static String SELECT_GOODS = "select_goods";
    private static String SELECT_GOODS_MAX = "select_goods_max";
    /**
     * Selection cap used when no max extra is given; it is only enforced in select for the
     * batch-message source.
     */
    private static int DEFAULT_SELECT_MAX = 5;
    private static String FROM_VIEW_TYPE = "from_view_type";
    public static final String GOODS_LIST = "goods_list";

    private StoreServerApi mStoreServerApi;
    private PUIMultiStatesLayout mStatesLayout;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRvGoods;
    private TextView selectText;
    /**
     * One-based page number sent with every goods request; refresh and filter reset it to 1, and
     * load-more increments it.
     */
    protected int mCurrentPage = 1;
    private GoodsRvAdapter mAdapter;
    private AccountManager mAccountManager;
    private ExProgressDialog mExDialog;
    private FiltrateDialog mFiltrateDialog;
    private ArrayList<Category> mCategories = new ArrayList<>();
    /**
     * Keyword and category id sent with every goods request; both start empty and are replaced
     * only by the filter dialog callback.
     */
    private String mParamKeyWord = "";
    private String mParamCateId = "";
    public static final int FROM_VIEW_SELECT = 0;//普通加入商品列表
    public static final int FROM_VIEW_AUTO_RECOMMEND = 1;//加入自动推荐列表
    public static final int FROM_VIEW_AUTO_BATCH_MSG = 2;//发送批量信息
    public static final int FROM_VIEW_CHAT = 2;//加入聊天
    private int mFromView;//来源页面类型

    private Button mBtnAddGoods;
    /**
     * Set on the first downLoadData and never cleared, so only the first load shows the
     * full-screen loading state.
     */
    private boolean isLoading = false;
    /**
     * Shared by the adapter, the count label and the send button; contains/remove here depend on
     * Goods.equals.
     */
    private ArrayList<Goods> mSelectGoods = new ArrayList<>();
    private int mSelectMax = DEFAULT_SELECT_MAX;
    private boolean isFromGenerate = false;
    private boolean isShowCheck;
    private View sendGoodsLayout;
    private static String SUB_ID = "sub_id";
    private String subId;
    /**
     * A child screen that returns RESULT_OK for this request code makes this screen finish too.
     */
    private static final int CLOSE_REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_goods_list);
        Intent intent = getIntent();
        if (intent.hasExtra(ADD_GOODS_IS_SHOW_CHECKBOX)) {
            isShowCheck = intent.getBooleanExtra(ADD_GOODS_IS_SHOW_CHECKBOX, false);
        }
        if (intent.hasExtra(FROM_VIEW_TYPE)) {
            mFromView = intent.getIntExtra(FROM_VIEW_TYPE, FROM_VIEW_SELECT);
        }
        if(intent.hasExtra(SUB_ID)){
            subId = intent.getStringExtra(SUB_ID);
        }
        mStoreServerApi = new StoreServerApi(this);
        // initView must run before downLoadData and before the preselection below, since both use
        // the adapter, states layout and selectText it creates.
        initView();
        downLoadData();
        if (intent.hasExtra(SELECT_GOODS)) {
            ArrayList<Goods> selectList = (ArrayList<Goods>) intent.getSerializableExtra(SELECT_GOODS);
            // A null or empty preselection leaves the count at zero and skips the refresh.
            if (selectList != null && selectList.size() != 0) {
                mSelectGoods.addAll(selectList);
                selectText.setText(StringUtil.formatColor("共选择[" + mSelectGoods.size() + "] 款", new int[]{getResources().getColor(R.color.main_color)}));
                mAdapter.notifyDataSetChanged();
            }
        }
        if (intent.hasExtra(SELECT_GOODS_MAX)) {
            mSelectMax = intent.getIntExtra(SELECT_GOODS_MAX, DEFAULT_SELECT_MAX);
        }
        // Built last because it depends on mFromView, which is read above.
        initTopBar();
    }

    /** The list with every option at its default: no checkboxes, no source view, no sub-account. */
    public static Intent getIntent(Context context) {
        return new Intent(context, AddGoodsListActivity.class);
    }

    /**
     * The sub-account id is stored only when non-empty, so onCreate leaves subId null otherwise.
     */
    public static Intent getIntent(Context context, boolean isShowCheck, int fromView, String subId) {
        Intent intent = new Intent(context, AddGoodsListActivity.class);
        intent.putExtra(ADD_GOODS_IS_SHOW_CHECKBOX, isShowCheck);
        intent.putExtra(FROM_VIEW_TYPE, fromView);
        if(!TextUtils.isEmpty(subId)){
            intent.putExtra(SUB_ID, subId);
        }
        return intent;
    }

    /** The list with a preselection and a max, for the store itself (no sub-account). */
    public static Intent getIntent(Context context, boolean isShowCheck, int fromView, ArrayList<Goods> selectList, int maxCount) {
        return getIntent(context, isShowCheck, fromView, selectList, maxCount, null);
    }

    /**
     * Unlike the shorter overload, this always stores the selection list and max, so onCreate
     * applies them.
     */
    public static Intent getIntent(Context context, boolean isShowCheck, int fromView, ArrayList<Goods> selectList, int maxCount, String subId) {
        Intent intent = new Intent(context, AddGoodsListActivity.class);
        intent.putExtra(ADD_GOODS_IS_SHOW_CHECKBOX, isShowCheck);
        intent.putExtra(FROM_VIEW_TYPE, fromView);
        intent.putExtra(SELECT_GOODS, selectList);
        intent.putExtra(SELECT_GOODS_MAX, maxCount);
        if(!TextUtils.isEmpty(subId)){
            intent.putExtra(SUB_ID, subId);
        }
        return intent;
    }

    @Override
    protected void onDestroy() {
        if (mStoreServerApi != null) {
            mStoreServerApi.cancelAll();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==CLOSE_REQUEST_CODE&&resultCode==RESULT_OK){
            finish();
        }
    }

    private void initTopBar() {
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setCenterContent("加入商品");
        // The auto-recommend source gets no filter button.
        if (mFromView != FROM_VIEW_AUTO_RECOMMEND) {
            PUIAlphaTextView filter = new PUIAlphaTextView(this);
            filter.setText("筛选");
            filter.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_filter, 0, 0, 0);
            int itemPadding = DeviceUtil.dipToPx(this, 5.0F);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            filter.setLayoutParams(layoutParams);
            filter.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);

            filter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // With no categories yet, the first tap downloads them and the dialog opens
                    // from the response; later taps open it directly.
                    if (mCategories.size() == 0) {
                        downloadCategoryData();
                    } else {
                        mFiltrateDialog.show();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            topbar.setRightView(filter);
        }
    }

    /**
     * 获取所有类目
     * <p>
     * Load all category data async.
     */
    protected void downloadCategoryData() {
        mAccountManager = AccountManager.getInstance();
        User user = mAccountManager.getUser();
        // With no logged-in user the call returns before showing the progress dialog, so nothing
        // changes on screen.
        if (user == null) return;

        mExDialog.setMessage("加载中...");
        mExDialog.show();
        mStoreServerApi.getStoreCategoryList(user.getUserId(), new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                mExDialog.dismiss();
                if (response.hasError()) {
                    PPToast.show("加载失败");
                } else {
                    ParseJson json = response.get();
                    // A null body returns after the progress dialog is already dismissed.
                    if (json == null) return;
                    ArrayList<Category> categories = (ArrayList<Category>) json.get("3000", new TypeToken<ArrayList<Category>>() {
                    }.getType());
                    // An empty category list leaves mCategories empty, so the next filter tap
                    // downloads again.
                    if (categories != null && categories.size() != 0) {
                        mCategories.clear();
                        mCategories.addAll(categories);
                        mFiltrateDialog.setupData(mCategories);
                        // The categories are kept and fed to the dialog, but the dialog only opens
                        // when the goods list has at least one item.
                        if (mAdapter == null || mAdapter.getData().size() == 0) {
                            return;
                        }
                        mFiltrateDialog.show();
                    }
                }
            }
        });
    }

    private void initView() {
        mExDialog = new ExProgressDialog(this);
        mExDialog.setCanceledOnTouchOutside(false);
        mExDialog.setMessage("加载中...");
        mFiltrateDialog = new FiltrateDialog(this, 2);
        mFiltrateDialog.setOnAddGoodsFilterListener(new FiltrateDialog.OnAddGoodsFilterListener() {
            @Override
            public void onFilter(String cateId, String keyWord) {
                mParamKeyWord = keyWord;
                mParamCateId = cateId;
                mCurrentPage = 1;
                downLoadData();
            }
        });
        sendGoodsLayout = findViewById(R.id.add_goods_send_layout);
        mBtnAddGoods = (Button) findViewById(R.id.add_goods_select_send);
        mBtnAddGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 将已选商品作为结果返回
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The whole selection, including any preselected goods, is returned as a
                // Serializable extra under GOODS_LIST with RESULT_OK.
                bundle.putSerializable(GOODS_LIST, mSelectGoods);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        if (mFromView == FROM_VIEW_AUTO_RECOMMEND) {
            mBtnAddGoods.setText(" 加入");
        }
        mStatesLayout = (PUIMultiStatesLayout) findViewById(R.id.multistatus_layout);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshlayout);
        mRvGoods = (RecyclerView) findViewById(R.id.rv_goods);
        initRecyclerView();
        selectText = (TextView) findViewById(R.id.add_goods_select_count);
        selectText.setText(StringUtil.formatColor("共选择[" + mSelectGoods.size() + "] 款", new int[]{getResources().getColor(R.color.main_color)}));

    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request; loadMoro steps it back on a failed response so
        // the next attempt asks for the same page, for example 2 fails, back to 1, next request
        // asks 2 again.
        mCurrentPage++;
        loadMoro();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh always reloads the first page with the current filter.
        mCurrentPage = 1;
        downLoadData();
    }

    private void initRecyclerView() {
        mRefreshLayout.setOnRefreshListener(this);
        mRvGoods.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GoodsRvAdapter();
        mAdapter.setOnLoadMoreListener(this, mRvGoods);
        mRvGoods.setAdapter(mAdapter);
        // Checkbox mode shows the send bar; otherwise row taps are wired straight to
        // onItemChildClick.
        if (isShowCheck) {
            sendGoodsLayout.setVisibility(View.VISIBLE);
        } else {
            sendGoodsLayout.setVisibility(View.GONE);
            mAdapter.setOnItemChildClickListener(this);
        }
        // These sources also get the child-click listener in checkbox mode; with checkboxes shown
        // and any other source, no listener is set here, so row taps are not handled.
        if (mFromView == FROM_VIEW_AUTO_RECOMMEND || mFromView == FROM_VIEW_CHAT) {
            mAdapter.setOnItemChildClickListener(this);
        }
    }

    public void downLoadData() {
        AccountManager mAccountManager = AccountManager.getInstance();
        User user = mAccountManager.getUser();
        if (user == null) return;

        if (!isLoading) {
            // Later loads such as refresh or filter keep the current content visible instead of
            // switching to the loading layout.
            mStatesLayout.showLoadingLayout();
            isLoading = true;
        }
        // Uses whatever mCurrentPage holds; callers reset it to 1 beforehand.
        mStoreServerApi.getGoodsList99993(user.getUserId(), mCurrentPage, mParamCateId, mParamKeyWord, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                // The states layout, refresh indicator and progress dialog are reset before
                // checking the result, so they clear on success and failure alike.
                mStatesLayout.showContentLayout();
                mRefreshLayout.finishRefresh();
                mExDialog.dismiss();
                if (response.hasError()) {
                    PPToast.show("加载失败");
                } else {
                    ParseJson json = response.get();
                    if (json == null) return;

                    ArrayList<Goods> goodsList = (ArrayList<Goods>) json.get("99993", new TypeToken<ArrayList<Goods>>() {
                    }.getType());
                    // An empty first page switches to the empty layout and leaves the adapter's
                    // old data in place.
                    if (goodsList == null || goodsList.size() == 0) {
                        mStatesLayout.showEmptyLayout();
                        return;
                    }
                    // Replaces the adapter data with this page rather than appending.
                    mAdapter.setNewData(goodsList);
                }
            }
        });
    }

    private void loadMoro() {
        AccountManager mAccountManager = AccountManager.getInstance();
        User user = mAccountManager.getUser();
        if (user == null) return;
        mStoreServerApi.getGoodsList99993(user.getUserId(), mCurrentPage, mParamCateId, mParamKeyWord, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                // The load-more spinner is released before the result is checked, so a failure can
                // be retried.
                mAdapter.loadMoreComplete();
                mExDialog.dismiss();
                if (response.hasError()) {
                    mCurrentPage--;
                } else {
                    ParseJson json = response.get();
                    if (json == null) return;
                    ArrayList<Goods> goods = (ArrayList<Goods>) json.get("99993", new TypeToken<ArrayList<Goods>>() {
                    }.getType());
                    if (goods == null || goods.size() == 0) {
                        // An empty page tells the adapter there is nothing more to load.
                        mAdapter.loadMoreEnd();
                        return;
                    }
                    mAdapter.addData(goods);
                }
            }
        });
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        List<?> data = adapter.getData();
        // position indexes the adapter's current data, which holds only Goods.
        Goods goods = (Goods) data.get(position);

        switch (view.getId()) {
            case R.id.item_layout:
            case R.id.item_seller_goods_add_check_layout:
            case R.id.item_select_goods:
                // The row, its check area and the checkbox itself all toggle the same selection.
                select(goods);
                break;
            case R.id.indicator:

                String storeId = goods.getStoreId();
                String goodId = goods.getGoodsdId();
                // Opens the goods detail route with this item's goods and store ids.
                ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", goodId)
                        .withString("storeId", storeId)
                        .withInt("sourceType",12)
                        .navigation();
                break;
        }
    }

    class GoodsRvAdapter extends PPBaseAdapter<Goods> {
        public GoodsRvAdapter() {
            super(R.layout.item_add_goods);
        }

        @Override
        protected void convert(PPBaseViewHolder helper, Goods item) {
            PUIRelativeLayout layout = (PUIRelativeLayout) helper.getView(R.id.goods_layout);
            TextView goodsDesc = (TextView) helper.getView(R.id.item_seller_goods_desc);
            PUIRoundImageView mImage = (PUIRoundImageView) helper.getView(R.id.item_seller_goods_image);
            TextView price = (TextView) helper.getView(R.id.item_seller_goods_price);
            LinearLayout addGoodsLayout = (LinearLayout) helper.getView(R.id.item_seller_goods_add_check_layout);
            CheckBox checkBoxGoods = (CheckBox) helper.getView(R.id.item_select_goods);
            ImageView indicator = (ImageView) helper.getView(R.id.indicator);
            ImageView goodsVip = (ImageView) helper.getView(R.id.item_seller_goods_vip);
            ImageView mShowVideo = (ImageView) helper.getView(R.id.goods_play_video_1);
            TextView goodCode = (TextView) helper.getView(R.id.tv_goods_code);


            addGoodsLayout.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
            // The video icon appears only for the auto-recommend source and only when the item has
            // a video URL.
            if (mFromView == FROM_VIEW_AUTO_RECOMMEND) {
                if (TextUtils.isEmpty(item.getVideoUrl())) {
                    mShowVideo.setVisibility(View.GONE);
                } else {
                    mShowVideo.setVisibility(View.VISIBLE);
                }
            } else {

                mShowVideo.setVisibility(View.GONE);
            }
            if (TextUtils.isEmpty(item.getCode())) {
                goodCode.setText("");
            } else {
                goodCode.setText(String.format("货号：%s",item.getCode()));
            }
            // The checkbox is re-derived from mSelectGoods on every bind, which is why select
            // refreshes the whole list.
            checkBoxGoods.setChecked(mSelectGoods.contains(item));
            goodsVip.setVisibility(item.isVipShow() ? View.VISIBLE : View.GONE);

            goodsDesc.setText(item.getDescription());
            price.setText(item.getPrice());
            // An empty image URL clears the drawable so a recycled row does not keep the previous
            // item's picture.
            if (!TextUtils.isEmpty(item.getDefaultImage().getImageSpec180())) {
                Mario.with(AddGoodsListActivity.this)
                        .url(item.getDefaultImage().getImageSpec180())
                        .into(mImage);
            } else {
                mImage.setImageDrawable(null);
            }
            // These four views are routed to onItemChildClick when a child-click listener is set.
            helper.addOnClickListener(R.id.item_select_goods, R.id.item_seller_goods_add_check_layout, R.id.item_layout, R.id.indicator);
        }
    }

    public void select(Goods goods) {
        // A tap on a selected item always removes it, even when the selection is at the cap.
        if (mSelectGoods.contains(goods)) {
            mSelectGoods.remove(goods);
        } else {//超过选择个数不让继续选择
            if (FROM_VIEW_AUTO_BATCH_MSG == mFromView) {
                // The cap applies only for the batch-message source; for example, with mSelectMax
                // 5 and five chosen, a sixth tap shows "最多一次选5款商品" and adds nothing.
                if (mSelectGoods.size() < mSelectMax) {
                    mSelectGoods.add(goods);
                } else {
                    PPToast.show("最多一次选" + mSelectMax + "款商品");
                }
            } else {
                mSelectGoods.add(goods);
            }
        }
        // The count label and all visible checkboxes are refreshed after every toggle, including a
        // refused one.
        selectText.setText(StringUtil.formatColor("共选择[" + mSelectGoods.size() + "] 款", new int[]{getResources().getColor(R.color.main_color)}));
        mAdapter.notifyDataSetChanged();
    }


}
