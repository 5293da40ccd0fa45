/*
 * Lists the signed-in user's goods page by page and lets the user set a whole-number gold rate
 * percentage for each item. loadData fetches page 1 and replaces mDatas, and scrolling to the last
 * row calls loadMore to append the next page. The inner adapter renders the shared mDatas from
 * both. A row's button opens DiscountDialog with that row's position; confirming sends the chosen
 * rate through GoldCoinServerApi, and on success the code updates that Goods in place and redraws.
 */
package com.galvito.pilaipiwang.ui.activity.goldcoin;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.main.GoodsModel;
import com.galvito.pilaipiwang.net.GoldCoinServerApi;
import com.galvito.pilaipiwang.net.ParseJson;
import com.galvito.pilaipiwang.net.StoreServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.adapter.PPBaseAdapter;
import com.galvito.pilaipiwang.ui.adapter.ScrollToLastCallBack;
import com.galvito.pilaipiwang.ui.dialog.store.DiscountDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GoodsDiscountActivity extends BaseActivity {
    private StoreServerApi mServerApi;
    private GoldCoinServerApi mGoldApi;
    private PullToRefreshListView mListView;
    private GoodsAdapter mAdapter;
    private ArrayList<Goods> mDatas = new ArrayList<>();
    /**
     * Last page requested. loadData resets it to 1 and loadMore advances it, rolling back when a
     * page brings nothing.
     */
    public int mCurrentPage = 1;
    private DiscountDialog discountDialog;
    /**
     * Filled from the signed-in user's id in onCreate and sent as the store id of every goods-list
     * request.
     */
    private String storeID = "";
    private ExProgressDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_discount);
        Topbar.createTopbar(this, "设置单品");

        mServerApi = new StoreServerApi(this);
        mGoldApi = new GoldCoinServerApi(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("正在提交");

        storeID = AccountManager.getInstance().getUser().getUserId();

        mListView = (PullToRefreshListView) findViewById(R.id.listView);
        discountDialog = new DiscountDialog(this);
        // The dialog reports back the position given to setGoodsData, so position indexes mDatas
        // as it stands when the user confirms.
        discountDialog.addOnSelectRateListener(new DiscountDialog.OnSelectRateListener() {
            @Override
            public void onGoodsSelect(final int position, final int rate) {
                //点击确定
                final Goods goods = mDatas.get(position);
                //提交
                mDialog.show();
                // The goods id is parsed as an int, so a non-numeric id throws
                // NumberFormatException here, before any request is sent.
                mGoldApi.setGoldRate(AccountManager.getInstance().getUser(), Integer.parseInt(goods.getGoodsdId()), rate, 0, new ApiListener<Boolean>() {
                    @Override
                    public void onResponse(ApiResponse<Boolean> response) {
                        // Dismissed before the result is checked, so the dialog also closes on
                        // errors and on false results.
                        mDialog.dismiss();
                        if (response.hasError()) {
                            return;
                        }

                        Boolean rs = response.get();
                        if (rs == null || rs != true) {
                            return;
                        }

                        // Stored as a fraction: a rate of 15 becomes 0.15 and is saved as the
                        // string "0.15".
                        double d = rate / 100.0;
                        goods.setRateNum(String.valueOf(d));
                        mAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onSelect(int pos) {

            }
        });


        // Pulling from the top only reloads page 1; later pages come from the adapter's
        // scroll-to-last callback.
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                loadData();
            }
        });
        mAdapter = new GoodsAdapter(this);
        mAdapter.setListener(mListView.getRefreshableView(), new ScrollToLastCallBack() {
            @Override
            public void onScrollToLast(Integer lastPage) {
                loadMore();
            }
        });
        // The footer is added before setAdapter; the load methods hide it when no further rows are
        // expected.
        mListView.getRefreshableView().addFooterView(mAdapter.getFootView());
        mListView.setAdapter(mAdapter);

        // After a 300 ms delay, setRefreshing shows the header and the library calls the
        // OnRefreshListener, which is what runs the first loadData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.setRefreshing();
            }
        }, 300);
    }

    private void loadMore() {
        // The page is advanced before the request; a failed page, or one with no goods or no
        // parsable body, rolls it back at the decrements below.
        mCurrentPage++;
        mServerApi.getGoodsList(storeID, "2", mCurrentPage, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                // Ends the refresh indicator whatever the outcome.
                mListView.onRefreshComplete();
                if (!response.hasError()) {
                    ParseJson parseJson = response.get();
                    if (parseJson != null) {
                        GoodsModel model = parseJson.get("1000", GoodsModel.class);
                        if (model != null && model.getGoods() != null && model.getGoods().size() != 0) {
                            ArrayList<Goods> goods = model.getGoods();
                            if (goods != null && goods.size() > 0) {
                                mDatas.addAll(goods);
                                mAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }

                    // Reached when the body, the model or its goods list is missing or empty. For
                    // example, page 3 was requested and came back empty, so the page returns to 2
                    // and the footer is hidden.
                    mCurrentPage--;
                    mAdapter.hideFooterView();
                } else {
                    // On a request error the page also returns to its old value, but the footer
                    // stays.
                    mCurrentPage--;
                }
            }
        });
    }

    private void loadData() {
        // Reset before the request, so the next loadMore asks for page 2.
        mCurrentPage = 1;
        mServerApi.getGoodsList(storeID, "2", mCurrentPage, new ApiListener<ParseJson>() {
            @Override
            public void onResponse(ApiResponse<ParseJson> response) {
                mListView.onRefreshComplete();
                if (!response.hasError()) {
                    ParseJson parseJson = response.get();
                    // Cleared only after a successful response, so an error keeps the rows already
                    // shown, while a successful but empty body leaves the list empty.
                    mDatas.clear();
                    if (parseJson != null) {
                        GoodsModel model = parseJson.get("1000", GoodsModel.class);
                        if (model != null && model.getGoods() != null && model.getGoods().size() != 0) {
                            ArrayList<Goods> goodses = model.getGoods();
                            if (goodses != null && goodses.size() > 0) {
                                mDatas.addAll(goodses);
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Fewer than 10 rows after page 1, for example 7, hides the footer; 10 or more
                    // keeps it.
                    if (mDatas.size() < 10) {
                        mAdapter.hideFooterView();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests of both APIs before the activity is torn down.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }

        if (mGoldApi != null){
            mGoldApi.cancelAll();
        }
        super.onDestroy();
    }

    private class GoodsAdapter extends PPBaseAdapter {
        public GoodsAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return mDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getItemView(final int position, View convertView, ViewGroup parent) {
            // A new row inflates item_goods_discount and caches its views in the row's tag; a
            // recycled row reuses that cached holder.
            ViewHolder holder = null;
            final Goods goods = mDatas.get(position);
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_goods_discount, null);
                holder.goodsDesc = (TextView) convertView.findViewById(R.id.item_seller_goods_desc);
                holder.goodsImage = (ImageView) convertView.findViewById(R.id.item_seller_goods_image);
                holder.goodsPrice = (TextView) convertView.findViewById(R.id.item_seller_goods_price);
                holder.pushTime = (TextView) convertView.findViewById(R.id.item_seller_goods_push_time);
                holder.viewCount = (TextView) convertView.findViewById(R.id.item_seller_goods_view_count);
                holder.setting = (Button) convertView.findViewById(R.id.setting);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.goodsDesc.setText(goods.getDescription());
            holder.goodsPrice.setText(goods.getPrice());
            holder.pushTime.setText(goods.getSalesString());
            holder.viewCount.setText(goods.getView()+"次浏览");

            // Read once and captured by the click listener, so the dialog opens with the rate this
            // row displayed.
            final int goodsRate = goods.getGoodsGoldRate();
            //加载图片
            if (!StringUtil.isEmpty(goods.getDefaultImage().getImageSpec180())) {
                Picasso.with(GoodsDiscountActivity.this).load(goods.getDefaultImage().getImageSpec180()).placeholder(R.drawable.default_image_pp).into(holder.goodsImage);
            } else {
                // Without an image URL, any pending Picasso load for this recycled ImageView is
                // cancelled, so an earlier row's picture cannot land here after the placeholder is
                // set.
                Picasso.with(GoodsDiscountActivity.this).cancelRequest(holder.goodsImage);
                holder.goodsImage.setImageResource(R.drawable.default_image_pp);
            }

            // A rate of 0 shows 设置 on one background, while any other value, such as 15, shows
            // 可抵扣15% on a different background.
            if (goodsRate == 0){
                holder.setting.setText("设置");
                holder.setting.setBackgroundResource(R.drawable.base_shape_corner_4_ff682f);
            } else {
                holder.setting.setText("可抵扣"+goodsRate+"%");
                holder.setting.setBackgroundResource(R.drawable.share_plpw_btn_green);
            }

            // A new listener is set on every bind, replacing the one from the row this view showed
            // before recycling, so a click always uses this position and goods.
            holder.setting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //弹出dialog
                    discountDialog.setGoodsData(goods.getGoodsdId(), position, goodsRate, goods.getStoreGoldRate());
                    discountDialog.show();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            return convertView;
        }
    }


    /**
     * Views of one row, cached in the row view's tag by getItemView.
     */
    private class ViewHolder {
        public ImageView goodsImage;
        public TextView goodsDesc;
        public TextView goodsPrice;
        public TextView viewCount;
        public TextView pushTime;
        public Button setting;
    }
}
