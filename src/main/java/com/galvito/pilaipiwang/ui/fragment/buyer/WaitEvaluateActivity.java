/*
 * Shows the signed-in buyer's goods that await evaluation, in a paged pull-to-refresh list filled
 * from the server one page at a time. loadData resets to page 1 and replaces the shared mData
 * list, while loadMoreData appends the page held in mCurrentPage; the adapter and row holder read
 * mData directly. The loading flag stops overlapping load-more requests, and mLoadGeneration lets
 * a reload void load-more replies still pending. Tapping a row's button opens the evaluation
 * screen for a result, and a RESULT_OK return reloads from page 1.
 */
package com.galvito.pilaipiwang.ui.fragment.buyer;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.EvaluateGoods;
import com.galvito.pilaipiwang.net.ShopCarServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.EvaluateOrderActivity;
import com.galvito.pilaipiwang.ui.view.PPListView;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.ui.view.myrecycleview.OnRefreshListener;
import com.galvito.pilaipiwang.ui.view.viewholder.BaseViewHolder;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class WaitEvaluateActivity extends BaseActivity {

    /**
     * Request code the holder's click passes to startActivityForResult; onActivityResult reloads
     * only when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_CODE_RELOAD = 1;

    private PPListView mListView;

    private WaitEvaluateAdapter mAdapter;

    /**
     * Backing list shared by the adapter and holder: replaced on reload, appended on load-more,
     * and also read by the holder to compare the store ids of neighbouring rows.
     */
    private ArrayList<EvaluateGoods> mData = new ArrayList<>();

    /**
     * Next page to request: 1 before any success, 2 after a non-empty first page, then raised by
     * one after each non-empty extra page.
     */
    private int mCurrentPage = 1;

    private ShopCarServerApi mServerApi;

    /**
     * True from the start of a request until its reply is handled; onUpAuto checks it so reaching
     * the bottom does not start a second load-more while one is pending.
     */
    private boolean loading;

    /**
     * Bumped by loadData so load-more replies issued before a reload are ignored.
     */
    private int mLoadGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buyer_wait_evaluate);

        mServerApi = new ShopCarServerApi(this);

        initView();
    }

    private void initView() {
        Topbar.createTopbar(this, "待评价");

        mListView = (PPListView) findViewById(R.id.seller_evaluate_list);

        mAdapter = new WaitEvaluateAdapter();
        mListView.setAdapter(mAdapter);

        // Page 1 is requested here, before the refresh listener is attached.
        loadData();
        mListView.setListener(new OnRefreshListener() {
            @Override
            public void onPullDown() {
                loadData();
            }

            @Override
            public void onUpAuto() {
                if (!loading) loadMoreData();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold, so a cancelled return or another request code leaves the list
        // as it is.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_RELOAD)
            loadData();
    }

    private void loadData() {
        User user = AccountManager.getInstance().getUser();
        // Resetting the page and bumping the generation before the request means a load-more
        // started earlier finds a different generation and drops its reply.
        mCurrentPage = 1;
        mLoadGeneration++;
        loading = true;
        mServerApi.getBuyerEvaluateList(user, 1, new ApiListener<ArrayList<EvaluateGoods>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<EvaluateGoods>> response) {
                // The refresh indicator stops and loading clears on every reply, even an error, so
                // the user can pull again; on error the old rows stay.
                mListView.onRefreshComplete();
                loading = false;
                if (!response.hasError()) {
                    mData.clear();
                    ArrayList<EvaluateGoods> data = response.get();
                    // A null or empty first page ends paging and installs the empty view, with
                    // mData already cleared.
                    if (data == null || data.size() == 0) {
                        mListView.showLoadEnd();
                        setEmptyView();
                    } else {
                        // A page shorter than 10 rows is taken as the last: 7 rows show the end
                        // marker at once, while a full 10 leaves load-more open.
                        if (data.size() < 10) mListView.showLoadEnd();
                        mData.addAll(data);
                        // Page 1 is held, so the next load-more asks for page 2.
                        mCurrentPage = 2;
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void setEmptyView(){
            View emptyView = LayoutInflater.from(this).inflate(R.layout.empty_no_order, null);
            mListView.setEmptyView(emptyView);
    }

    private void loadMoreData() {
        loading = true;
        // Generation captured at request time and compared in the reply.
        final int generation = mLoadGeneration;
        User user = AccountManager.getInstance().getUser();
        mServerApi.getBuyerEvaluateList(user, mCurrentPage, new ApiListener<ArrayList<EvaluateGoods>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<EvaluateGoods>> response) {
                // A reply issued before a reload is ignored whole, so stale rows are not appended
                // to the new list; e.g. a pending page-3 request, then a pull-down, then the
                // page-3 reply, which returns here.
                if (generation != mLoadGeneration) return;
                mListView.onRefreshComplete();
                loading = false;
                if (!response.hasError()) {
                    ArrayList<EvaluateGoods> data = response.get();
                    if (data == null || data.size() == 0) {
                        mListView.showLoadEnd();
                    } else {
                        mData.addAll(data);
                        // After page 2 brings 10 rows, mCurrentPage becomes 3 and load-more stays
                        // open.
                        mCurrentPage++;
                        if (data.size() < 10) mListView.showLoadEnd();
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private class WaitEvaluateAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final EvaluateGoods goods = mData.get(position);
            WaitEvaluateHolder viewHolder;
            View view;
            // A row view is inflated only when none is recycled; its holder is kept in the view
            // tag and reused for any later position.
            if (convertView == null) {
                viewHolder = new WaitEvaluateHolder();
                view = LayoutInflater.from(WaitEvaluateActivity.this).inflate(R.layout.item_seller_wait_evaluate, parent, false);
                viewHolder.bindConvertView(view, position);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (WaitEvaluateHolder) view.getTag();
            }
            // Binding runs for new and reused views alike, so every field is reset for the current
            // goods.
            viewHolder.bindValue(goods, position);
            return view;
        }

    }

    /**
     * Holds one row's child views and is also the click listener of its button, reading the tapped
     * goods from the button's tag.
     */
    private class WaitEvaluateHolder extends BaseViewHolder<EvaluateGoods> implements View.OnClickListener {
        private View storeInfoLayout;

        private TextView storeName;

        private TextView goodsCode;

        private TextView goodsPrice;

        private TextView goodsDesc;

        private ImageView defaultImage;

        private TextView goodsEvaluate;

        @Override
        public void bindConvertView(View convertView, int position) {
            storeInfoLayout = convertView.findViewById(R.id.store_layout);
            storeName = (TextView) convertView.findViewById(R.id.item_sales_order_store_name);
            goodsCode = (TextView) convertView.findViewById(R.id.item_evaluate_goods_code);
            goodsPrice = (TextView) convertView.findViewById(R.id.item_evaluate_goods_price);
            goodsDesc = (TextView) convertView.findViewById(R.id.item_evaluate_goods_desc);
            defaultImage = (ImageView) convertView.findViewById(R.id.item_evaluate_goods_image);
            goodsEvaluate = (TextView) convertView.findViewById(R.id.item_evaluate_goods_text);
            goodsEvaluate.setOnClickListener(this);
        }

        @Override
        public void bindValue(EvaluateGoods data, int position) {
            final EvaluateGoods goods = data;
            // The goods object rides on the button's tag so the shared click handler opens the
            // item now shown, even after the view is reused.
            goodsEvaluate.setTag(goods);
            storeName.setText(goods.getStoreName());
            // Visibility is set both ways because a reused view may still carry GONE from an
            // earlier row.
            if (TextUtils.isEmpty(goods.getCode())) {
                goodsCode.setVisibility(View.GONE);
            } else {
                goodsCode.setVisibility(View.VISIBLE);
                goodsCode.setText(String.format("货号：%s", goods.getCode()));
            }

            goodsPrice.setText(String.format("¥%s", goods.getPrice()));
            goodsDesc.setText(goods.getDescription());
            ImageUtils.loadImageWithGlide(getApplication(), defaultImage, goods.getGoodsImage().getImageSpec180());
            // Status 0 gets one button label, any other status the other.
            if (goods.getStatus() == 0)
                goodsEvaluate.setText("评价");
            else
                goodsEvaluate.setText("回评");
            // The store header shows only at the start of each run of same-store rows: row 0
            // always shows it, row n hides it when row n-1 has the same store id; ids A, A, B give
            // shown, hidden, shown.
            if (position == 0) {
                storeInfoLayout.setVisibility(View.VISIBLE);
            } else {
                String storeId = goods.getStoreId();
                if (mData.get(position - 1).getStoreId().equals(storeId)) {
                    storeInfoLayout.setVisibility(View.GONE);
                } else {
                    storeInfoLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onClick(View view) {
            EvaluateGoods goods = (EvaluateGoods) view.getTag();
            // The request code routes the result through onActivityResult, which reloads on
            // RESULT_OK.
            startActivityForResult(EvaluateOrderActivity.getIntent(WaitEvaluateActivity.this, goods), REQUEST_CODE_RELOAD);
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
