/*
 * Holds the layout for one ordered goods entry. createView inflates it without attaching it to any
 * parent, and setValue looks up the image and the store, description, number, price and spec text
 * views in a given view without setting them.
 */
package com.galvito.pilaipiwang.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;

public class OrderGoodsLayout extends LinearLayout {

    public OrderGoodsLayout(Context context) {
        super(context);
    }

    public void createView() {
        View view = View.inflate(getContext(), R.layout.view_order_goods_layout, null);

    }

    private void setValue(View view, Object obj) {

        ImageView imageView = (ImageView) view.findViewById(R.id.item_goods_image);
        TextView storeName = (TextView) view.findViewById(R.id.item_store_name);
        TextView goodsDesc = (TextView) view.findViewById(R.id.item_goods_desc);
        TextView goodsNumber = (TextView) view.findViewById(R.id.item_goods_number);
        TextView goodsPrice = (TextView) view.findViewById(R.id.item_goods_price);
        TextView goodsSpec = (TextView) view.findViewById(R.id.item_goods_spce);
    }
}
