/*
 * Shows the goods list of one trading area, whose id and name arrive as intent extras. onCreate
 * sets the title, wires the pull-to-refresh list and its adapter, shows any cached first page,
 * then triggers a refresh. A pull-down refresh reloads page 1 through GoodsServerApi, replaces the
 * list and caches it. Reaching the last row fires the adapter's callback, which fetches the next
 * page and appends it. mCurrentPage, mData and the adapter's footer view are the state both
 * loaders share.
 */
package com.galvito.pilaipiwang.ui.activity.newstyle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.belreren.ui.activity.TopBar;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.findgoods.TradingGoods;
import com.galvito.pilaipiwang.net.GoodsServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.ScrollToLastCallBack;
import com.galvito.pilaipiwang.ui.adapter.TradingGoodsAdapter;
import com.galvito.pilaipiwang.util.SharedPreferencesHelper;

import java.util.ArrayList;

public class TradingAreaActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Extra keys shared by getIntent, which writes them, and onCreate, which reads them back.
     */
    private static String VALUE_TRADING_AREA_ID = "trading_erea_id";
    private static String VALUE_TRADING_AREA_NAME = "trading_erea_name";

    private PullToRefreshListView mListView;
    private ImageView mScrolletoTop;
    private TradingGoodsAdapter mAdapter;
    private ArrayList<TradingGoods> mData = new ArrayList<TradingGoods>();
    /**
     * Next page for loadMoreData; loadData resets it to 1 and sets 2 after a non-empty first page,
     * and each non-empty later page adds one.
     */
    private int mCurrentPage = 1;//交易区当前页码

    private GoodsServerApi mServerApi;
    private String mTradingAreaId;//交易区id
    private String mTradingAreaName;//交易区名称
    private SharedPreferencesHelper mHelper;//用于缓存

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_trading_area);

        mTradingAreaId = getIntent().getStringExtra(VALUE_TRADING_AREA_ID);
        mTradingAreaName = getIntent().getStringExtra(VALUE_TRADING_AREA_NAME);

        // Order matters: bindEvent creates mHelper and mAdapter, which loadCache uses, so
        // loadCache must stay after it.
        initTopbar();
        bindView();
        bindEvent();
        loadCache();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.trading_scroller_to_top://返回顶部按钮
                scrolleToTop();
                break;
        }
    }

    /**
     * 滑行到顶部
     */
    public void scrolleToTop() {
        // setSelection(0) jumps to the first row; the button hidden here reappears only once
        // onScroll sees the first visible item pass index 2.
        mListView.getRefreshableView().setSmoothScrollbarEnabled(true);
        mListView.getRefreshableView().setSelection(0);
        mScrolletoTop.setVisibility(View.GONE);
    }

    /**
     * 绑定控件
     */
    private void bindView() {
        mListView = (PullToRefreshListView)findViewById(R.id.trading_area_list);
        mScrolletoTop = (ImageView)findViewById(R.id.trading_scroller_to_top);
        mScrolletoTop.setOnClickListener(this);
    }

    /**
     * 获取缓存id
     * @return 缓存id
     */
    private String getCacheId() {
        // Per-area key for the SharedPreferences cache, e.g. id "7" gives "10201_7"; a null id
        // gives "10201_null" by string concatenation.
        return "10201_" + mTradingAreaId;
    }

    /**
     * 加载缓存数据
     */
    private void loadCache(){
        // Reads the first page last saved by loadData for this area; null when nothing is cached,
        // in which case the list starts empty.
        ArrayList<TradingGoods> tradingGoods = (ArrayList<TradingGoods>) mHelper.getObject(getCacheId(), new TypeToken<ArrayList<TradingGoods>>() {
        }.getType());
        
        if (tradingGoods != null) {
            mData.addAll(tradingGoods);
            mAdapter.notifyDataSetChanged();
        }

        // After 300 ms the list enters the refreshing state, which fires onPullDownToRefresh and
        // so loadData, replacing the cached rows with fresh ones.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 300);
    }

    /**
     * 初始化头部
     */
    private void initTopbar() {
        TopBar topBar = getTopBar();
        topBar.setCenterContent(mTradingAreaName,true);
        topBar.toggle(true);
    }

    /**
     * 绑定事件
     */
    private void bindEvent() {
        // Only pull-down is enabled; further pages come from the adapter's scroll-to-last callback
        // rather than a pull-up gesture.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter = new TradingGoodsAdapter(this, mData);
        // The footer is added before setAdapter; loadData and loadMoreData show or hide it to mark
        // whether more pages may follow.
        mListView.getRefreshableView().addFooterView(mAdapter.getFootView());
        mListView.setAdapter(mAdapter);
        mServerApi = new GoodsServerApi(this);
        // The cache file is named after this class, so all trading areas share one file and are
        // told apart by the keys from getCacheId.
        mHelper = new SharedPreferencesHelper(this, TradingAreaActivity.class.getSimpleName());

        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //ListView显示的最上面的Item大于2时显示返回顶部按钮
                if (firstVisibleItem > 2)
                    mScrolletoTop.setVisibility(View.VISIBLE);
            }
        });

        // The adapter calls this when the list reaches its last item; each call requests page
        // mCurrentPage.
        mAdapter.setListener(mListView.getRefreshableView(), new ScrollToLastCallBack() {
            @Override
            public void onScrollToLast(Integer pos) {
                loadMoreData();
            }
        });
    }

    /**
     * 外部跳转到此Activity的Intent
     *
     * @param tradingId 交易区id
     * @param name      交易区名称
     * @return 跳转Intent
     */
    public static Intent getIntent(Context context, String tradingId, String name) {
        Intent intent = new Intent(context, TradingAreaActivity.class);
        intent.putExtra(VALUE_TRADING_AREA_ID, tradingId);
        intent.putExtra(VALUE_TRADING_AREA_NAME, name);
        return intent;
    }

    /**
     * Restarts paging at page 1 and shows the footer before the request goes out.
     */
    private void loadData() {
        mCurrentPage = 1;
        mAdapter.showFooterView();
        mServerApi.loadTradingAreaList(mTradingAreaId, mCurrentPage, new ApiListener<ArrayList<TradingGoods>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<TradingGoods>> response) {
                // The refresh indicator is stopped on every response, error or not; on an error
                // the existing rows stay as they are.
                mListView.onRefreshComplete();
                if (!response.hasError()) {
                    ArrayList<TradingGoods> tradingGoods = response.get();
                    // The list is cleared only on success; an empty result leaves it empty, and
                    // the check below then hides the footer.
                    mData.clear();
                    mAdapter.notifyDataSetChanged();
                    if (null != tradingGoods && tradingGoods.size() != 0){
                        mHelper.saveObject(getCacheId(), tradingGoods);
                        mData.addAll(tradingGoods);
                        // Page 1 is now loaded, so the next loadMoreData asks for page 2.
                        mCurrentPage = 2;
                        mAdapter.notifyDataSetChanged();
                        // Fewer than 4 rows is treated as the last page: 3 rows hide the footer,
                        // while 10 rows keep it so more can load.
                        if (tradingGoods.size() < 4){
                            mAdapter.hideFooterView();
                        }
                    }
                    if (mData.size() == 0)
                        mAdapter.hideFooterView();
                }
            }
        });
    }

    private void loadMoreData(){
        // Requests page mCurrentPage and appends it; an error response leaves the data and
        // mCurrentPage unchanged.
        mServerApi.loadTradingAreaList(mTradingAreaId, mCurrentPage, new ApiListener<ArrayList<TradingGoods>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<TradingGoods>> response) {
                if (!response.hasError()) {
                    ArrayList<TradingGoods> TradingGoods = response.get();
                    if (null != TradingGoods && TradingGoods.size() != 0){
                        mData.addAll(TradingGoods);
                        // E.g. page 2 returning items moves mCurrentPage to 3; an empty page hides
                        // the footer and keeps the page number.
                        mCurrentPage ++;
                        mAdapter.notifyDataSetChanged();
                    }else {
                        mAdapter.hideFooterView();
                    }
                }
            }
        });
    }
}
