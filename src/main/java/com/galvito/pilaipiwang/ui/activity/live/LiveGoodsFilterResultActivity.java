/*
 * Shows a paged list of goods matching a keyword or category, lets the user tick goods, and
 * returns the ticked set to the caller. The caller passes already-chosen goods as
 * "goodsId_sortOrder" strings, and onCreate parses them into mGoodsSelectedCache. Every tick,
 * untick, select-all and page load then reads or edits that cache, and onClick turns it back into
 * the same string form as the result. loadData fetches one page at mPage; refresh resets mPage to
 * 1, and load-more advances it before calling loadData again.
 */
package com.galvito.pilaipiwang.ui.activity.live;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.uikit.widget.multilayout.PUIMultiStatesLayout;
import com.sydato.app.lib.uikit.widget.topbar.PUITopBar;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 直播商品选择
 */
public class LiveGoodsFilterResultActivity extends BaseActivity implements View.OnClickListener, OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private static final String KEY_KEYWORD = "key_word";
    private static final String KEY_CATEGORY_ID = "key_category_id";
    private static final String KEY_CATEGORY_NAME = "key_category_name";
    /**
     * Key of the result extra, which holds an ArrayList of "goodsId_sortOrder" strings built in
     * onClick.
     */
    public static final String KEY_RESULT_DATA = "key_result_data";
    private static final String KEY_SELECTED_GOODS_LIST = "key_selected_goods";
    private GoodsAdapter mAdapter;
    private PUIMultiStatesLayout mMultiStatesLayout;
    private RecyclerView mRecyclerView;
    private PUITopBar mTopBar;
    private OkGoRequestUtil mOkGoRequestUtil;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * One-based number of the page to request; onRefresh resets it to 1 and onLoadMoreRequested
     * raises it before each fetch.
     */
    private int mPage = 1;
    private CheckBox mCbChooseAll;
    private String cateId;
    private String keyword;
    private String cateName;
    /**
     * Maps goods id to its sort order as a string. Insertion order is kept, so the returned list
     * follows the order in which goods were first selected, and re-selecting an id only updates
     * its value.
     */
    private LinkedHashMap<String, String> mGoodsSelectedCache = new LinkedHashMap<>();

    /**
     * Builds the launch intent; each selectedList entry must use the "goodsId_sortOrder" form that
     * onCreate splits.
     */
    public static Intent getIntent(Context context, ArrayList<String> selectedList, String keyword, String cateId, String cateName) {
        Intent intent = new Intent(context, LiveGoodsFilterResultActivity.class);
        intent.putExtra(KEY_KEYWORD, keyword);
        intent.putExtra(KEY_CATEGORY_ID, cateId);
        intent.putExtra(KEY_CATEGORY_NAME, cateName);
        intent.putExtra(KEY_SELECTED_GOODS_LIST, selectedList);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_list_filter_result);
        if (getIntent().hasExtra(KEY_SELECTED_GOODS_LIST)) {
            ArrayList<String> selectedGoodsDataList = getIntent().getStringArrayListExtra(KEY_SELECTED_GOODS_LIST);
            for (String selectedGoodsData : selectedGoodsDataList) { // format goodsId_sortOrder
                // Each entry is split on "_", so "123_4" gives key "123" and value "4"; an entry
                // needs at least one underscore, and any parts after the second are dropped.
                String[] selectedGoodsDatas = selectedGoodsData.split("_");
                mGoodsSelectedCache.put(selectedGoodsDatas[0], selectedGoodsDatas[1]);
            }
        }
        if (getIntent().hasExtra(KEY_KEYWORD)) {
            keyword = getIntent().getStringExtra(KEY_KEYWORD);
        }
        if (getIntent().hasExtra(KEY_CATEGORY_NAME)) {
            cateName = getIntent().getStringExtra(KEY_CATEGORY_NAME);
        }
        if (getIntent().hasExtra(KEY_CATEGORY_ID)) {
            cateId = getIntent().getStringExtra(KEY_CATEGORY_ID);
        }
        // initView reads cateName and keyword to build the title, so both must be read from the
        // intent first.
        initView();

        mOkGoRequestUtil = new OkGoRequestUtil();
        // The loading layout stays up until the first response arrives, and onResponse then swaps
        // in the content layout.
        mMultiStatesLayout.showLoadingLayout();
        loadData(true);
    }

    private void initView() {
        mTopBar = findViewById(com.sydato.app.biz.store.R.id.topbar);
        // The category name takes priority over the keyword for the title; if both are empty, the
        // top bar title is left as it is.
        if (!TextUtils.isEmpty(cateName)) {
            mTopBar.setTitle(cateName);
        } else if (!TextUtils.isEmpty(keyword)) {
            String title = keyword;
            // Keywords longer than eight characters are cut, so "ABCDEFGHIJ" is shown as
            // "ABCDEFGH...".
            if (title.length() > 8) {
                title = keyword.substring(0, 8) + "...";
            }
            mTopBar.setTitle(title);
        }
        mMultiStatesLayout = findViewById(R.id.multistatus_layout);
        mRefreshLayout = findViewById(R.id.refreshlayout);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recyclerview);
        mCbChooseAll = findViewById(R.id.cb_choose_all);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new GoodsAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Load-more calls onLoadMoreRequested when the list is scrolled to its end.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRefreshLayout.setOnRefreshListener(this);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Goods goods = (Goods) adapter.getData().get(position);
                switch (view.getId()) {
                    // The checkbox has already toggled itself, so its checked state is copied into
                    // the item and the cache.
                    case R.id.cb_goods_select:
                        goods.setSelect(((CheckBox) view).isChecked());
                        if (goods.isSelect()) {
                            mGoodsSelectedCache.put(goods.getGoodsdId(), String.valueOf(goods.getSortOrder()));
                        } else {
                            mGoodsSelectedCache.remove(goods.getGoodsdId());
                        }
                        break;
                    case R.id.fl_goods_select:
                        ((CheckBox) view.findViewById(R.id.cb_goods_select)).performClick();
                        break;
                }
            }
        });
        // Select-all touches only goods that are already loaded; later pages are added to the
        // cache in loadData while the box stays checked.
        mCbChooseAll.setOnClickListener(v -> {
            List<Goods> data = mAdapter.getData();
            if (!ArrayUtil.isEmpty(data)) {
                for (Goods goods : data) {
                    goods.setSelect(mCbChooseAll.isChecked());
                    if (mCbChooseAll.isChecked()) {
                        mGoodsSelectedCache.put(goods.getGoodsdId(), String.valueOf(goods.getSortOrder()));
                    } else {
                        mGoodsSelectedCache.remove(goods.getGoodsdId());
                    }
                }
                // Rebinds every row so each row's checkbox reflects the new select flag.
                mAdapter.notifyDataSetChanged();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * isFristLoad is true only when called from onCreate, which tells the first page-1 load apart
     * from a pull-to-refresh.
     */
    private void loadData(final Boolean isFristLoad) {
        User user = AccountManager.getInstance().getUser();
        // Without a logged-in user nothing is sent, and the loading layout stays up.
        if (user == null) {
            return;
        }
        MapServerValue mapServerValue = new MapServerValue();
        // mPage goes into the request; the keyword and cateId are added even when they are null.
        ServerValue serverValue = StoreServerApi.createParam11555(user, user.getStoreId(), mPage);
        serverValue.addParam("word", keyword); //搜索关键词
        serverValue.addParam("category", cateId); //类目id
        mapServerValue.addValue(serverValue);

        mOkGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, new PPApi() {
            @Override
            public void onResponse(ResponseData response) {
                // The refresh and load-more indicators are stopped before the error check, so
                // neither keeps spinning after a failure.
                mMultiStatesLayout.showContentLayout();
                mRefreshLayout.finishRefresh();
                mAdapter.loadMoreComplete();
                if (response.hasError()) {
                    showToast(response.getErrorMsg());
                } else {
                    GoodsModel goodsModel = (GoodsModel) response.getData("11555");
                    List<Goods> goodsList = new ArrayList<>();
                    if (goodsModel != null && goodsModel.getGoods() != null) {
                        goodsList.addAll(goodsModel.getGoods());
                        // On a refresh, select-all is unchecked and only the goods on the new
                        // first page are dropped from the cache; selections from later pages or
                        // from the caller stay.
                        if (!isFristLoad && mPage == 1) {
                            // 刷新清理数据
                            mCbChooseAll.setChecked(false);
                            for (Goods goods : goodsList) {
                                mGoodsSelectedCache.remove(goods.getGoodsdId());
                            }
                        }

                        // While select-all is checked, each newly loaded page is added to the
                        // cache, so scrolling further keeps every loaded good selected.
                        if (mCbChooseAll.isChecked()) {
                            for (Goods goods : goodsList) {
                                mGoodsSelectedCache.put(goods.getGoodsdId(), String.valueOf(goods.getSortOrder()));
                            }
                        }
                    }

                    if (goodsList.size() > 0) {
                        // Marks each item from the cache, so goods chosen earlier, or passed in by
                        // the caller, show as ticked when their page loads.
                        for (int i = 0; i < goodsList.size(); i++) {
                            // 已经选过的需要修订
                            goodsList.get(i).setSelect(mGoodsSelectedCache.containsKey(goodsList.get(i).getGoodsdId()));
                        }
                        // Page 1 replaces the adapter data; later pages are appended to it.
                        if (mPage == 1) {
                            mAdapter.setNewData(goodsList);
                        } else {
                            mAdapter.addData(goodsList);
                        }
                    } else {
                        // An empty later page ends load-more; an empty first page leaves the
                        // adapter data unchanged.
                        if (mPage != 1) {
                            mAdapter.loadMoreEnd();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // mPage is advanced before the fetch, so the response handler sees the same page number it
        // requested.
        mPage++;
        loadData(false);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Calling with false while on page 1 triggers the refresh cleanup in loadData.
        mPage = 1;
        loadData(false);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_submit) {
            ArrayList<String> selectedList = new ArrayList<>();
            // Rebuilds each "goodsId_sortOrder" string, e.g. key "123" with value "4" gives
            // "123_4", which is the same form onCreate parses.
            for (String key : mGoodsSelectedCache.keySet()) {
                selectedList.add(String.format("%s_%s", key, mGoodsSelectedCache.get(key)));
            }

            Intent intent = new Intent();
            intent.putExtra(KEY_RESULT_DATA, selectedList);
            // The caller reads the list from KEY_RESULT_DATA when the result is RESULT_OK.
            setResult(RESULT_OK, intent);
            finish();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private static class GoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {
        public GoodsAdapter() {
            super(R.layout.item_select_live_goods, null);
        }

        @Override
        protected void convert(BaseViewHolder helper, Goods item) {
            // Registers both ids so that onItemChildClick receives taps on the checkbox and on its
            // frame.
            helper.addOnClickListener(R.id.cb_goods_select)
                    .addOnClickListener(R.id.fl_goods_select);
            SimpleDraweeView sdvAvater = helper.getView(R.id.sdv_avater);
            sdvAvater.setImageURI(item.getDefaultImage().getImageSpec180());
            helper.setText(R.id.tv_goods_title, item.getDescription());
            helper.setText(R.id.tv_goods_price, item.getPrice());
            if (!TextUtils.isEmpty(item.getCode())) {
                helper.setText(R.id.tv_goods_sn, String.format("货号：%s", item.getCode()));
            } else {
                // Cleared explicitly so a recycled row does not keep the previous item's code.
                helper.setText(R.id.tv_goods_sn, "");
            }
            helper.setText(R.id.tv_goods_sales, String.format("已售%s件", item.getSales()));
            CheckBox cbSelect = helper.getView(R.id.cb_goods_select);
            // Set on every bind because rows are recycled, and the checkbox would otherwise keep
            // an older item's state.
            cbSelect.setChecked(item.isSelect());
        }
    }
}
