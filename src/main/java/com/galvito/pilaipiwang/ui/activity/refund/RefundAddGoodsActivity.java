/*
 * Shows the order goods not yet chosen for refund and opens a spec-selection screen for the one
 * tapped. getIntent packs the full goods list and the already-selected goods as serializable
 * extras. onCreate unpacks them, drops every item whose goods ID matches a selected one, and
 * toggles between the list and an empty view. RefundGoodsAdapter renders mData, the filtered list
 * it shares with onItemClick, which launches RefundSelectSpecActivity with CLOSE_REQUEST_CODE.
 */
package com.galvito.pilaipiwang.ui.activity.refund;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.module.order.refund.model.RefundOrderInfoModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.squareup.picasso.Picasso;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RefundAddGoodsActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Request code passed with the RefundSelectSpecActivity launch in onItemClick.
     */
    public static final int CLOSE_REQUEST_CODE = 1;
    private static final String VALUE_ORDER_GOODS = "order_goods";
    private static final String VALUE_ORDER_SELECT_GOODS = "select_order_goods";

    /**
     * Goods shown by the adapter, kept in their original order minus those already selected; both
     * the adapter and onItemClick index into it by position.
     */
    private ArrayList<RefundOrderInfoModel.GoodsItem> mData = new ArrayList<>();
    private RefundGoodsAdapter mAdapter;
    private ListView mListView;
    private View emptyView;

    public static Intent getIntent(Context context, List<RefundOrderInfoModel.GoodsItem> list,
                                   List<RefundOrderInfoModel.GoodsItem> selectGoods) {
        Intent intent = new Intent(context, RefundAddGoodsActivity.class);
        // Both lists are cast to Serializable here and back to ArrayList in onCreate, so callers
        // must pass ArrayList instances or a ClassCastException follows.
        intent.putExtra(VALUE_ORDER_GOODS, (Serializable) list);
        intent.putExtra(VALUE_ORDER_SELECT_GOODS, (Serializable) selectGoods);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_add_goods);
        Topbar.createTopbar(this, "选择退款商品");
        mAdapter = new RefundGoodsAdapter();
        mListView = (ListView) findViewById(R.id.refund_goods_list);
        emptyView = findViewById(R.id.empty_layout);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);

        ArrayList<RefundOrderInfoModel.GoodsItem> goods = (ArrayList<RefundOrderInfoModel.GoodsItem>) getIntent().getSerializableExtra(VALUE_ORDER_GOODS);
        ArrayList<RefundOrderInfoModel.GoodsItem> selectGoods = (ArrayList<RefundOrderInfoModel.GoodsItem>) getIntent().getSerializableExtra(VALUE_ORDER_SELECT_GOODS);
        // With no selected goods, every item is shown. goods itself must be non-null, since addAll
        // and size() are called on it.
        if (selectGoods == null || selectGoods.size() == 0) {
            mData.addAll(goods);
        } else {
            // A nested scan compares goods IDs with equals, so getGoodsId must not return null.
            // For example, goods with IDs 1, 2, 3 and a selected ID 2 leave 1 and 3 in mData.
            for (int i = 0; i < goods.size(); i++) {
                RefundOrderInfoModel.GoodsItem goodsItem = goods.get(i);
                boolean isHave = false;
                for (int j = 0; j < selectGoods.size(); j++) {
                    RefundOrderInfoModel.GoodsItem selectGoodsItem = selectGoods.get(j);
                    if (goodsItem.getGoodsId().equals(selectGoodsItem.getGoodsId())) {
                        isHave = true;
                        break;
                    }
                }
                if (!isHave) {
                    mData.add(goodsItem);
                }
            }
        }
        // Exactly one of the empty layout and the list is visible.
        if (mData.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        // Needed because mData was filled after setAdapter was called.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // No header views are added to the list, so position indexes mData directly.
        startActivityForResult(RefundSelectSpecActivity.getIntent(this, mData.get(position)),
                CLOSE_REQUEST_CODE);
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }

    private class RefundGoodsAdapter extends BaseAdapter {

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
            // Every row reports ID 0; onItemClick looks items up by position, not by this ID.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RefundOrderInfoModel.GoodsItem item = mData.get(position);
            ViewHolder viewHolder;
            View contentView;
            // A row is inflated and its child views cached in a ViewHolder tag only when no
            // recycled view is supplied.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                contentView = getLayoutInflater().inflate(
                        R.layout.item_refund_select_goods_update, null);
                viewHolder.goodsDesc = (TextView) contentView.findViewById(R.id.item_seller_goods_desc);
                viewHolder.goodsImage = (ImageView) contentView.findViewById(R.id.item_seller_goods_image);
                viewHolder.goodsPrice = (TextView) contentView.findViewById(R.id.item_seller_goods_price);
                viewHolder.tvGoodsCount = (TextView) contentView.findViewById(R.id.item_seller_goods_count);
                viewHolder.tvGoodsSpec = (TextView) contentView.findViewById(R.id.item_goods_spce);
                viewHolder.tvGoodsSn = (TextView) contentView.findViewById(R.id.item_seller_goods_sn);
                contentView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                contentView = convertView;
            }
            viewHolder.goodsDesc.setText(item.getGoodsName());
            // Price is taken from the first spec only, so getSpec must hold at least one entry or
            // get(0) throws.
            viewHolder.goodsPrice.setText("¥" + item.getSpec().get(0).getPrice());

            if (!StringUtil.isEmpty(item.getGoodsImage())) {
                Picasso.with(RefundAddGoodsActivity.this)
                        .load(item.getGoodsImage())
                        .placeholder(R.drawable.default_image_pp)
                        .into(viewHolder.goodsImage);

            } else {
                // Cancelling any pending Picasso load keeps a recycled row's earlier image request
                // from overwriting the placeholder.
                Picasso.with(RefundAddGoodsActivity.this).cancelRequest(viewHolder.goodsImage);
                viewHolder.goodsImage.setImageResource(R.drawable.default_image_pp);
            }
            // Sums the refundable quantity across all specs; for example, specs with 2 and 3 give
            // "5件".
            int totleRefundCount = 0;
            for (int i=0; i < item.getSpec().size(); i++) {
                totleRefundCount += item.getSpec().get(i).getCanRefundQuantity();
            }
            if (item.getGoodsSn() != null) {
                viewHolder.tvGoodsSn.setText(String.format("货号：%s", item.getGoodsSn()));
            } else {
                // The text is cleared because a recycled row may still show the previous item's
                // number.
                viewHolder.tvGoodsSn.setText("");
            }
            viewHolder.tvGoodsCount.setText(totleRefundCount + "件");

            // The spec line is hidden when spliceAllSpec is empty, and set visible otherwise,
            // because a recycled row may have been hidden.
            if (TextUtils.isEmpty(item.spliceAllSpec())) {
                viewHolder.tvGoodsSpec.setVisibility(View.GONE);
            } else {
                viewHolder.tvGoodsSpec.setText(item.spliceAllSpec());
                viewHolder.tvGoodsSpec.setVisibility(View.VISIBLE);
            }
            return contentView;
        }

        /**
         * Holds a row's child views so findViewById runs once per inflated row.
         */
        private class ViewHolder {
            public TextView goodsDesc;
            public ImageView goodsImage;
            public TextView goodsPrice;
            public TextView tvGoodsCount, tvGoodsSpec, tvGoodsSn;
        }
    }
}
