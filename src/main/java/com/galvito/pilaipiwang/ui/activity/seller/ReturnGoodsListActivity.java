/*
 * Shows a returned-goods list. onCreate reads a serialized list of RefundGoods from the intent
 * that the static getIntent builds, and dealData flattens every goods' specs into skuList while
 * keying each goods by its first spec's goods_id in refundMap. GoodsSKUAdapter then draws one row
 * per spec, taking the goods image and description from refundMap. dealData must fill both
 * collections before the adapter is attached, because the adapter reads them directly.
 */
package com.galvito.pilaipiwang.ui.activity.seller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.refund.RefundGoods;
import com.galvito.pilaipiwang.model.refund.Spec;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.log.PPLog;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 物品清单
 */
public class ReturnGoodsListActivity extends BaseActivity {

    private static final String REFUND_DATA = "refund_data";
    private GoodsSKUAdapter mAdapter;
    private ListView mListView;
    private HashMap<String, RefundGoods> refundMap = new HashMap<>();
    private ArrayList<Spec> skuList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_goods_list);

        Topbar.createTopbar(this, "退货清单");
        // The list comes from the extra that getIntent stores under REFUND_DATA.
        ArrayList<RefundGoods> dataList = (ArrayList<RefundGoods>) getIntent().getSerializableExtra(REFUND_DATA);
        dealData(dataList);

        mListView = (ListView) findViewById(R.id.refund_goods_list);
        mAdapter = new GoodsSKUAdapter();
        mListView.setAdapter(mAdapter);

    }

    /**
     * Goods with a null or empty refundSpec are skipped. Specs are appended in input order, so
     * each goods' specs stay adjacent. For example, A{a1,a2} and B{b1} give skuList [a1,a2,b1] and
     * refundMap {A→A, B→B}. If two goods share a first-spec goods_id, the later one replaces the
     * earlier in the map.
     */
    private void dealData(ArrayList<RefundGoods> dataList) {

        for (int i = 0; i < dataList.size(); i++) {
            RefundGoods item = dataList.get(i);
            if(item.refundSpec == null || item.refundSpec.size() == 0){
                continue;
            }

            Spec firstSku = item.refundSpec.get(0);
            refundMap.put(firstSku.goods_id, item);
            skuList.addAll(item.refundSpec);
        }
    }

    /**
     * The list is stored as a Serializable extra under the same key that onCreate reads back.
     */
    public static Intent getIntent(Context context, ArrayList<RefundGoods> refundInfo) {
        Intent intent = new Intent(context, ReturnGoodsListActivity.class);
        intent.putExtra(REFUND_DATA, refundInfo);
        return intent;
    }


    /**
     * Each row is one Spec. Goods-level fields are shared across consecutive specs with the same
     * goods_id.
     */
    private class GoodsSKUAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            PPLog.d("data", "size:" + skuList.size());

            return skuList.size();
        }

        @Override
        public Object getItem(int position) {
            return skuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            Spec item = skuList.get(position);

            // A new row is inflated only when there is no recycled view. Otherwise the cached
            // holder is reused, so every field below must be set on every call.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(ReturnGoodsListActivity.this).inflate(R.layout.item_refund_goods_list, parent, false);
                holder.goodsImage = (ImageView) convertView.findViewById(R.id.goods_image);
                holder.goodsDesc = (TextView) convertView.findViewById(R.id.goods_name);
                holder.textColor = (TextView) convertView.findViewById(R.id.item_spec_name);
                holder.textSpec = (TextView) convertView.findViewById(R.id.item_goods_stock);
                holder.refundNum = (TextView) convertView.findViewById(R.id.item_refund_num);
                holder.splitView = convertView.findViewById(R.id.split_color);
                holder.contentView = convertView.findViewById(R.id.content);
                holder.infoLayout = convertView.findViewById(R.id.header);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // set data
            RefundGoods goods = refundMap.get(item.goods_id);

            // The header shows only where a new goods_id run begins. For [a1,a2,b1], positions 0
            // and 2 show it and position 1 hides it.
            if (position == 0) {
                holder.infoLayout.setVisibility(View.VISIBLE);
            } else {
                Spec skuLast = skuList.get(position - 1);

                if (item.goods_id.equals(skuLast.goods_id)) {
                    holder.infoLayout.setVisibility(View.GONE);
                } else {
                    holder.infoLayout.setVisibility(View.VISIBLE);
                }
            }

            // Even rows get the F7F7F7 background and odd rows the FCFCFC one, so shading
            // alternates per spec rather than per goods.
            if (position % 2 == 0) {
                holder.contentView.setBackgroundColor(getResources().getColor(R.color.text_color_F7F7F7));
            } else {
                holder.contentView.setBackgroundColor(getResources().getColor(R.color.color_FCFCFC));
            }

            // The divider appears after the last spec of each goods run. For [a1,a2,b1], a1 hides
            // it, while a2 (next is b1) and b1 (last row) show it.
            if (position == skuList.size() - 1) {
                holder.splitView.setVisibility(View.VISIBLE);
            } else {
                int nextPosition = position + 1;
                if (nextPosition < skuList.size()) {
                    Spec skuNext = skuList.get(nextPosition);

                    if (item.goods_id.equals(skuNext.goods_id)) {
                        holder.splitView.setVisibility(View.GONE);
                    } else {
                        holder.splitView.setVisibility(View.VISIBLE);
                    }
                }
            }

            // The 180-size default image is loaded for every row, including rows whose header is
            // hidden.
            ImageUtils.loadImageWithGlide(ReturnGoodsListActivity.this, holder.goodsImage, goods.defaultImage.getImageSpec180());

            holder.goodsDesc.setText(goods.description);
            // Color, size and refund count are trimmed before display.
            holder.textColor.setText(item.getColor().trim());
            holder.textSpec.setText(item.getSize().trim());
            holder.refundNum.setText(item.getRefundNum().trim());

            return convertView;
        }


        /**
         * Holds a row's child views in the row's tag, so recycled rows skip findViewById.
         */
        private class ViewHolder {
            public ImageView goodsImage;
            public TextView goodsDesc;
            public TextView textColor;
            public TextView textSpec;
            public TextView refundNum;
            public View splitView;
            public View contentView;
            public View infoLayout;

        }
    }
}
