/*
 * Shows a store's goods in a two-column grid, filtered by the keyword, category ids, time range,
 * store id and display flag taken from the launching Intent, and sorted by a tab the user picks.
 * onCreate reads the extras, builds the top bar and API client, then calls initViews and then
 * downloadData for page 1. downloadData replaces the list and starts a new request sequence, while
 * loadMore appends the next page using the same filters. Both share mCurrentPage and mRequestSeq,
 * and every reply is dropped unless its captured sequence still matches, so only replies belonging
 * to the latest fresh load update the views.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.internal.FlowLayout;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.IndicatorView;
import com.galvito.pilaipiwang.ui.view.RatioImageView;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.biz.goods.widget.ActivityGoodsInfoLayout;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.uikit.layout.PUIRelativeLayout;
import com.sydato.app.lib.uikit.recyclerView.PPBaseAdapter;
import com.sydato.app.lib.uikit.recyclerView.PPBaseViewHolder;
import com.sydato.app.lib.uikit.recyclerView.divider.PPGridItemDecoration;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.roundwidget.PUIRoundTextView;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DeviceUtil;
import com.sydato.app.lib.utils.PriceFormatUtil;
import com.sydato.module.seller.service.model.StoreFeatureServiceBean;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @description:店铺精选搜索列表
 */
public class StoreSearchActivity extends BaseActivity {

    /**
     * Extra key for a list of category ids; onCreate reads it only when the Intent has it,
     * otherwise mParamCateIds stays null.
     */
    public static final String PARAM_CATE_IDS = "PARAM_CATE_IDS";//分类id
    private String mParamCateId;
    private String mParamKeyWord;
    /**
     * Stays null until a sort tab is chosen, then holds "datetime", "price", "price_down" or
     * "sales" and is sent with every request.
     */
    private String mParamOrderBy;

    public static final String PARAM_CATE_ID = "PARAM_CATE_ID";
    public static final String PARAM_KEY_WORD = "PARAM_KEY_WORD";
    public static final String PARAM_CATE_NAME = "PARAM_CATE_NAME";
    public static final String PARAM_STORE_ID = "store_id";


    public static final String PARAM_KEY_START_TIME = "PARAM_KEY_START_TIME";
    public static final String PARAM_KEY_END_TIME = "PARAM_KEY_END_TIME";
    private IndicatorView mIndicatorView;
    private RecyclerView mRecyclerView;
    private SearchGoodsAdapter mGoodsAdapter;
    /**
     * Number of the next page to request, starting at 1. It is only advanced after a non-empty
     * page arrives, so page 1 loaded sets it to 2 and a following load-more asks for page 2.
     */
    private int mCurrentPage = 1;
    /**
     * Incremented on every fresh load; responses carrying an older value are ignored.
     */
    private int mRequestSeq;
    private ArrayList<String> mParamCateIds;//分类id
    private PUIMultiStatesLayout mStatesLayout;

    private String mStartTime;
    private String mEndTime;

    private StoreServerApi mServerApi;
    private String mStoreId;
    /**
     * Raw value of the "PARAM_KEY_UP_OR_DOWN" extra, passed to the API unchanged.
     */
    private String mShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_result_store);
        Intent intent = getIntent();
        mParamCateId = intent.getStringExtra(PARAM_CATE_ID);
        mParamKeyWord = intent.getStringExtra(PARAM_KEY_WORD);

        String categoryName = intent.getStringExtra(PARAM_CATE_NAME);
        // This key is a literal string rather than one of the constants above.
        mShow = intent.getStringExtra("PARAM_KEY_UP_OR_DOWN");
        if (intent.hasExtra(PARAM_CATE_IDS)) {
            mParamCateIds = intent.getStringArrayListExtra(PARAM_CATE_IDS);
        }
        if (intent.hasExtra(PARAM_KEY_START_TIME)) {
            mStartTime = intent.getStringExtra(PARAM_KEY_START_TIME);
        }

        if (intent.hasExtra(PARAM_KEY_END_TIME)) {
            mEndTime = intent.getStringExtra(PARAM_KEY_END_TIME);
        }

        // The title falls back to the category name when the keyword is null or empty.
        if (TextUtils.isEmpty(mParamKeyWord)) {
            Topbar.createTopbar(this, categoryName);
        } else {
            Topbar.createTopbar(this, mParamKeyWord);
        }

        mStoreId = intent.getStringExtra(PARAM_STORE_ID);
        mServerApi = new StoreServerApi(this);

        // initViews must run first because both response callbacks in downloadData use
        // mGoodsAdapter and mStatesLayout.
        initViews();
        downloadData();
    }

    private void initViews() {
        mIndicatorView = findViewById(R.id.indicator_view);
        mRecyclerView = findViewById(R.id.rv_goods);
        mStatesLayout = findViewById(R.id.view_multi_states_layout);

        ArrayList<String> names = new ArrayList<>();
        names.add("新品");
        names.add("价格");
        names.add("销量");
        mIndicatorView.setShowText(names);
        // Index 1 is the position of the price label in names, the tab whose order direction the
        // listener reads below.
        mIndicatorView.showOrderImage(1);
        mIndicatorView.setListener(new IndicatorView.SwitchInditorListener() {
            @Override
            public void indicatorOption(int index) {
                mCurrentPage = 1;
                switch (index) {
                    case 0:
                        mParamOrderBy = "datetime";
                        break;
                    case 1:
                        // Status 0 selects "price_down" and any other status selects "price". An
                        // index outside 0 to 2 keeps the previous order but still reloads.
                        if (mIndicatorView.getCurrentOrderStatus() == 0) {
                            mParamOrderBy = "price_down";
                        } else {
                            mParamOrderBy = "price";
                        }
                        break;
                    case 2:
                        mParamOrderBy = "sales";
                        break;
                }

                downloadData();
            }
        });

        // The loading layout stays up until the first downloadData reply switches to content,
        // empty or error.
        mStatesLayout.showLoadingLayout();
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The count check keeps repeated setup from stacking extra 4dp spacing decorations on the
        // grid.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            int px4 = DeviceUtil.dipToPx(this, 4);
            mRecyclerView.addItemDecoration(new PPGridItemDecoration(this, px4));
        }

        mGoodsAdapter = new SearchGoodsAdapter();
        mRecyclerView.setAdapter(mGoodsAdapter);

        mGoodsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, mRecyclerView);

        mGoodsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped Goods is read from the adapter's own data and routed to
                // "/goods/detail" with its id and a fixed source name.
                Goods goods = (Goods) adapter.getData().get(position);
                ARouter.getInstance().build("/goods/detail")
                        .withString("goodsId", goods.getGoodsdId()).withString("source_name", "搜索")
                        .navigation();
            }
        });
    }

    private void loadMore() {
        // Captured without incrementing, so this page belongs to the current fresh load. If
        // downloadData runs before the reply arrives, the sequence moves on and the reply is
        // ignored.
        final int requestSeq = mRequestSeq;
        User user = AccountManager.getInstance().getUser();
        mServerApi.getGoodsList99994(user, mStoreId, mParamKeyWord, mParamCateId, mParamCateIds, mParamOrderBy, mCurrentPage, mShow, mStartTime, mEndTime, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                // On failure the page number is not advanced, so a retried load-more asks for the
                // same page.
                if (response.hasError()) {
                    PPToast.show(response.getErrorMsg());
                    mGoodsAdapter.loadMoreFail();
                } else {
                    ParseJson data = response.get();
                    // A successful reply with null data leaves the adapter's load-more state
                    // untouched.
                    if (data != null) {
                        // The goods list is read from the "99994" field of the response JSON.
                        List<Goods> goodsList = data.get("99994", new TypeToken<ArrayList<Goods>>() {
                        }.getType());
                        // An empty page ends loading more and leaves mCurrentPage unchanged.
                        if (ArrayUtil.isEmpty(goodsList)) {
                            mGoodsAdapter.loadMoreEnd();
                        } else {
                            mGoodsAdapter.loadMoreComplete();
                            mGoodsAdapter.addData(goodsList);
                            // For example, after page 2 is appended the counter becomes 3.
                            mCurrentPage++;
                        }
                    }
                }
            }
        });
    }

    private void downloadData() {
        mCurrentPage = 1;
        // Pre-increment gives this load a new number, making any in-flight fresh or load-more
        // replies stale.
        final int requestSeq = ++mRequestSeq;
        User user = AccountManager.getInstance().getUser();
        mServerApi.getGoodsList99994(user, mStoreId, mParamKeyWord, mParamCateId, mParamCateIds, mParamOrderBy, mCurrentPage, mShow, mStartTime, mEndTime, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                if (requestSeq != mRequestSeq) {
                    return;
                }
                if (response.hasError()) {
                    PPToast.show(response.getErrorMsg());
                    // The error layout covers the grid, but the adapter keeps whatever rows it
                    // already held.
                    mStatesLayout.showErrorLayout();
                } else {
                    // Content is shown before parsing, so an empty list then switches straight to
                    // the empty layout, with the page number left at 1.
                    mStatesLayout.showContentLayout();
                    ParseJson data = response.get();
                    if (data != null) {
                        List<Goods> goodsList = data.get("99994", new TypeToken<ArrayList<Goods>>() {
                        }.getType());
                        if (ArrayUtil.isEmpty(goodsList)) {
                            mStatesLayout.showEmptyLayout();
                        } else {
                            mGoodsAdapter.loadMoreComplete();
                            // setNewData replaces all rows, for example after a sort change, and
                            // the counter then moves from 1 to 2.
                            mGoodsAdapter.setNewData(goodsList);
                            mCurrentPage++;
                        }
                    }
                }
            }
        });
    }

    /**
     * Binds each Goods into item_store_detail_goods_list. Because holders are reused, every badge
     * and layout is explicitly shown or hidden on each bind so no state leaks from a previous
     * item.
     */
    private class SearchGoodsAdapter extends PPBaseAdapter<Goods> {
        public SearchGoodsAdapter() {
            super(R.layout.item_store_detail_goods_list);
        }

        @Override
        protected void convert(PPBaseViewHolder helper, final Goods item) {
            RatioImageView imageView = helper.getView(R.id.goods_image);
            PUIRelativeLayout layout = helper.getView(R.id.pui_layout);
            ActivityGoodsInfoLayout activityGoodsInfoLayout = helper.getView(R.id.v_activity_layout);

            /****商品类型判断**/
            PPLog.d("视频列表==", helper.getAdapterPosition() + ":" + item.getVideoUrl());
            // The play badge reflects whether the item has a video URL, but the explain-video
            // branch below may hide it again.
            if (TextUtils.isEmpty(item.getVideoUrl())) {
                helper.setVisible(R.id.goods_play_video, false);
            } else {
                helper.setVisible(R.id.goods_play_video, true);
            }
            // Activity info takes precedence. With a non-empty list, the first entry fills the
            // activity layout and pui_layout is hidden. Without one, pui_layout appears only when
            // an explain video URL exists, and then the play badge is hidden.
            if (ArrayUtil.isEmpty(item.activityInfo)) {
                activityGoodsInfoLayout.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.getExplainVideoUrl())) {
                    layout.setVisibility(View.GONE);
                } else {
                    helper.setVisible(R.id.goods_play_video, false);
                    layout.setVisibility(View.VISIBLE);
                }
            } else {
                layout.setVisibility(View.GONE);
                activityGoodsInfoLayout.setVisibility(View.VISIBLE);
                activityGoodsInfoLayout.setData(item.activityInfo.get(0));
            }
            helper.setText(R.id.goods_name, item.getDescription());
            ImageUtils.loadImageWithGlide(mContext.getApplicationContext(), imageView, item.getDefaultImage().getImageSpec450());

            /***商品活动标记**/
            ImageView vipImg = helper.getView(R.id.vip_goods);
            // Reset first so a reused holder does not keep an old badge. The VIP image wins over
            // the hot-goods image when both flags are set.
            vipImg.setVisibility(View.GONE);
            if (item.isVipShow()) {
                vipImg.setVisibility(View.VISIBLE);
                vipImg.setImageResource(R.drawable.bg_auto_vip_grade);
            } else if (item.isGoodGen()) {
                vipImg.setVisibility(View.VISIBLE);
                vipImg.setImageResource(R.drawable.ico_hot_goods);
            }
            // The plain price text is always shown and the rl_goods_price block is always hidden
            // in this list.
            helper.getView(R.id.tv_goods_price).setVisibility(View.VISIBLE);
            helper.getView(R.id.rl_goods_price).setVisibility(View.GONE);
            String price = item.getPackPrice();
            // The price comes from the first activity's discount pack price when activity info
            // exists, otherwise from the pack price. It is then formatted with the sizes 16 and
            // 14.
            helper.setText(R.id.tv_goods_price, PriceFormatUtil.getFormatPrice(ArrayUtil.isEmpty(item.activityInfo) ? price : item.activityInfo.get(0).getDiscountPackPriceDiv(), 16, 14));

            //显示店铺推荐服务标识
            FlowLayout flTagContainer = helper.getView(R.id.fl_service_container);
            List<StoreFeatureServiceBean> tagList = item.getFeatureServiceList();
            if (tagList != null && tagList.size() > 0) {
                flTagContainer.setVisibility(View.VISIBLE);
                // Old tags are cleared before adding, otherwise a reused holder would accumulate
                // labels from earlier items.
                flTagContainer.removeAllViews();
                for (StoreFeatureServiceBean tag : tagList) {
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    flTagContainer.addView(generateTagView(tag.getServiceName()), layoutParams);
                }
            } else {
                flTagContainer.setVisibility(View.GONE);
            }
        }

        /**
         * 生成标签控件
         */
        private View generateTagView(String labelName) {
            // The label has a 3dp corner radius, 10 text size, 3dp horizontal and 1dp vertical
            // padding, and uses colour resources for its fill and text.
            PUIRoundTextView mPUIRoundTextView = new PUIRoundTextView(mContext);
            mPUIRoundTextView.setPrimaryColor(ContextCompat.getColor(mContext, R.color.color_FFE3C3));//背景色
            mPUIRoundTextView.setText(labelName);
            mPUIRoundTextView.setTextColor(ContextCompat.getColor(mContext, R.color.color_AB5B00));//字体色
            mPUIRoundTextView.setRadius(DeviceUtil.dipToPx(mContext, 3));//圆角
            mPUIRoundTextView.setTextSize(10);
            int leftRight = DeviceUtil.dipToPx(mContext, 3);
            int topDown = DeviceUtil.dipToPx(mContext, 1);
            mPUIRoundTextView.setPadding(leftRight, topDown, leftRight, topDown);
            return mPUIRoundTextView;
        }

    }
}
