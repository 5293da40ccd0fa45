/*
 * Shows a paged, pull-to-refresh list of goods in one of two modes picked by a boolean intent
 * extra: followed stores (the default) or the member zone. onCreate wires the adapter, footer and
 * listeners, then calls loadData for the first page. Pulling down resets the page counter and
 * reloads, while the adapter's scroll-to-last callback calls loadMoreData to append the page held
 * in mCurrentPage. Both loaders send the same server request with a cached update time and a mode
 * filter that is null for followed stores and "1" for the member zone. onActivityResult copies
 * follow and collect state returned by other screens onto the loaded goods.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sydato.app.bundle.account.AccountManager;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.model.store.Store;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.NewStyleAdapter;
import com.galvito.pilaipiwang.ui.adapter.ScrollToLastCallBack;
import com.galvito.pilaipiwang.util.SharedPreferencesHelper;

import java.util.ArrayList;

/**
 * 我的关注或会员专区
 */
public class MyCollectGoodsActivity extends BaseActivity{


    private PullToRefreshListView mListView;
    /**
     * True for the followed-stores page and false for the member-zone page; it picks the title,
     * the empty-state text and the request's mode filter.
     */
    private boolean isConcern;

    /**
     * Passed to the adapter at construction; the loaders clear it or append to it and then call
     * notifyDataSetChanged.
     */
    private ArrayList<Goods> mData = new ArrayList<>();
    private NewStyleAdapter mAdapter;
    private AccountManager mAccountManager;
    private GoodsServerApi mServerApi;
    //页码
    private int mCurrentPage = 1;

    private View mCollectView;  //空布局
    private View mVipEmptyView; //会员专区空布局
    /**
     * Footer row appended to the list; its progress bar and text show whether loading is under way
     * or finished.
     */
    private View mFooterView;
    private TextView mRefreshTextView;
    private ProgressBar mProgress;
    /**
     * Intent extra key for the mode; a missing extra reads as true, so followed stores is the
     * default page.
     */
    private static final String TYPE_PAGE = "type_page";
    public static final String VIP_VALUE_PARAME = "1";

    private SharedPreferencesHelper mHelper;
    private TextView mHintTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isConcern = getIntent().getBooleanExtra(TYPE_PAGE, true);
        if(isConcern) {
            getTopBar().setCenterContent("我的关注", true);
        } else {
            getTopBar().setCenterContent("会员专区", true);
        }
        setContentView(R.layout.activity_my_collect_goods);
        mAccountManager = AccountManager.getInstance();

        mListView = (PullToRefreshListView) findViewById(R.id.list_view);
        // Only a pull down from the top refreshes; later pages come from the adapter's scroll
        // callback, not from a pull at the end.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mCollectView = findViewById(R.id.collect_goods_view);
        mVipEmptyView = findViewById(R.id.vip_empyt_layout_new);
        mCollectView.setVisibility(View.GONE);
        mAdapter = new NewStyleAdapter(this, mData);
        mListView.setAdapter(mAdapter);
        mAdapter.setFromViewPageVip(1);
        mAdapter.setVipDivision(!isConcern);

        mServerApi = new GoodsServerApi(this);
        // Must run before loadData, because showFooterView dereferences the footer's progress bar
        // and text view.
        initFooterView();
        mListView.getRefreshableView().addFooterView(mFooterView);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Reset before reloading; loadData always asks for page 1 itself, and on success
                // bumps this to 2 so the next loadMoreData asks for page 2.
                mCurrentPage = 1;
                loadData();
            }
        });

        mAdapter.setListener(mListView.getRefreshableView(), new ScrollToLastCallBack() {
            @Override
            public void onScrollToLast(Integer pos) {
                loadMoreData();
            }
        });

        loadData();

    }

    /**
     * Builds the intent for the followed-stores mode; getIntentByVip is the member-zone
     * counterpart.
     */
    public static Intent getIntentByConcern(Context context) {
        Intent intent = new Intent(context, MyCollectGoodsActivity.class);
        intent.putExtra(TYPE_PAGE, true);
        return intent;
    }

    /**
     * Swaps the list for the shared empty layout; follow mode shows a store icon above 18sp text,
     * and member mode drops the icon and uses another color at 20sp.
     */
    private void emptyView() {
        mCollectView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);

        TextView emptyText = (TextView) mCollectView.findViewById(R.id.empty_text);
        //空布局文本
        emptyText.setTextSize(18);
        emptyText.setTextColor(getResources().getColor(R.color.text_color_CCCCCC));
        if(isConcern) {
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.store, 0, 0);
            emptyText.setText("您还没有关注过店铺");
        } else {
            emptyText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            emptyText.setText("暂无会员专区商品");
            emptyText.setTextColor(getResources().getColor(R.color.text_color_999999));
            emptyText.setTextSize(20);
        }
    }
    /**
     * Member-zone empty state for when the server returns no model at all: hides both the list and
     * the shared empty layout, shows the dedicated one, and marks the footer finished.
     */
    private void vipEmptyView(){
        hideFooterView();
        mListView.setVisibility(View.GONE);
        mCollectView.setVisibility(View.GONE);
        mVipEmptyView.setVisibility(View.VISIBLE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request 3 returns a Store; its follow flag is copied onto every loaded item from
            // that store, since one store can appear under several goods.
            case 3: {
                if(data != null && data.hasExtra("store")) {
                    Store store = (Store) data.getSerializableExtra("store");
                    if(store != null) {
                        for(int i = 0; i < mData.size(); i++) {
                            Goods goods = mData.get(i);
                            if(goods != null && goods.getStoreId().equals(store.getStoreId())) {
                                goods.setStoreFav(store.getFav());
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }
            // Request 201 returns a Goods; its collect value and favourite flag go onto the item
            // the adapter last recorded as clicked, with no lookup by id.
            case 201:{
                if(data != null && data.hasExtra("value_goods")) {
                    Goods goods = (Goods) data.getSerializableExtra("value_goods");
                    Goods temp = mAdapter.getLastClickGoods();
                    if(goods != null && temp != null) {
                        String collect = goods.getCollect();
                        temp.setCollect(collect);
                        temp.setFav(goods.isFav());
                    }
                    mAdapter.notifyDataSetChanged();
                }

                break;
            }
        }
    }

    public static Intent getIntentByVip(Context context) {
        Intent intent = new Intent(context, MyCollectGoodsActivity.class);
        intent.putExtra(TYPE_PAGE, false);
        return intent;
    }

    private void loadData() {
        showFooterView();
        // The update time cached in the cache_file_name preferences goes with each request;
        // loadMoreData reads it the same way.
        String newTime = SharedPreferencesHelper.getInstance(this, "cache_file_name").getString("update_new_time");
        // Always asks for page 1 whatever mCurrentPage holds; the fourth argument is null in
        // follow mode and "1" in member mode.
        mServerApi.getAttentionStoreList1(mAccountManager.getUser(), 1, newTime, isConcern?null:"1", new ApiListener<GoodsModel>() {
            @Override
            public void onResponse(ApiResponse<GoodsModel> response) {
                // Ends the pull-to-refresh spinner before any early return, including on error.
                mListView.onRefreshComplete();
                if(response.hasError()) {
                    return;
                }
                GoodsModel goodsModel = response.get();
                if(goodsModel != null){
                    // A non-null model replaces the whole list; an empty goods list switches to
                    // the empty layout instead of showing an empty list.
                    mData.clear();
                    ArrayList<Goods> goodsData = goodsModel.getGoods();
                    if (goodsData == null || goodsData.size() == 0) {
                        emptyView();
                    } else {
                        mData.addAll(goodsData);
                        mCurrentPage++;
                        mAdapter.notifyDataSetChanged();
                    }
                    hideFooterView();
                } else {
                    // A null model changes the views only in member mode.
                    if(!isConcern){
                        vipEmptyView();
                    }
                }
            }
        });
    }


    private void loadMoreData() {

        String newTime = SharedPreferencesHelper.getInstance(this, "cache_file_name").getString("update_new_time");
        // Asks for the page in mCurrentPage and appends it; the counter advances only when a
        // non-empty page arrives, so an error or empty reply leaves it unchanged.
        mServerApi.getAttentionStoreList1(mAccountManager.getUser(), mCurrentPage, newTime, isConcern?null:"1", new ApiListener<GoodsModel>() {
            @Override
            public void onResponse(ApiResponse<GoodsModel> response) {
                if(response.hasError()) {
                    return;
                }
                GoodsModel goodsModel = response.get();
                if(goodsModel == null)
                {
                    hideFooterView();
                    return;
                }
                ArrayList<Goods> goods = goodsModel.getGoods();
                if (goods == null || goods.size() == 0) {
                    hideFooterView();
                    return;
                }
                // The count arrives as a string, so the hint is skipped for the exact text
                // "0", and also when there is no hint view.
                if(mHintTextView != null && !goodsModel.getUpdateGoodsNumber().equals("0"))
                    setHintViewAnim(goodsModel.getUpdateGoodsNumber());

                mData.addAll(goods);
                mCurrentPage++;
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Shows the new-goods count with a slide-in animation, then hides the view after 4000 ms
     * (400*10).
     */
    private void setHintViewAnim(String number) {

        mHintTextView.setVisibility(View.VISIBLE);
        //fillAfter为true，所以动画结束后保持在结束位置
        Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_new_style_enter_anim_in);
        mHintTextView.setAnimation(translateAnimation);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillBefore(false);
        // The delayed task clears the animation and hides the hint; the text is set after posting
        // but before the task runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mHintTextView.setAnimation(null);
                mHintTextView.setVisibility(View.GONE);

            }
        },400*10);
        mHintTextView.setText(number+"件新款");

    }
    private void showFooterView() {
        mProgress.setVisibility(View.VISIBLE);
        mRefreshTextView.setText("正在加载更多数据");
    }
    private void initFooterView() {
        mFooterView = LayoutInflater.from(this).inflate(R.layout.footer_view_refresh, null);
        mProgress = (ProgressBar) mFooterView.findViewById(R.id.footer_refresh_progress);
        mRefreshTextView = (TextView)mFooterView.findViewById(R.id.footer_refresh_text);

    }

    private void hideFooterView() {
        mProgress.setVisibility(View.GONE);
        mRefreshTextView.setText("已经全部加载完毕");
    }


}
