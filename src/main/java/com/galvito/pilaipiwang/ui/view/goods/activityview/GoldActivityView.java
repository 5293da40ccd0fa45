/*
 * Shows a gold-reward promotion with no countdown: the constructor writes the retail price, the
 * activity price and the gold amount straight from the GoldActivity, so the inherited finish
 * listener is never called here.
 */
package com.galvito.pilaipiwang.ui.view.goods.activityview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.activity.GoldActivity;

public class GoldActivityView extends BaseActivityView {

    private TextView tvOriginalPrice;
    private TextView tvDiscountPrice;
    private TextView tvRefundGold;

    public GoldActivityView(Context context, GoldActivity goldActivity) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_activity_send_gold, this);
        tvOriginalPrice = (TextView) findViewById(R.id.tv_goods_original_price);
        tvDiscountPrice = (TextView) findViewById(R.id.tv_discount_price);
        tvRefundGold = (TextView) findViewById(R.id.tv_return_gold);

        tvOriginalPrice.setText(String.format("原价:%s", goldActivity.getRetailPrice()));
        tvDiscountPrice.setText(goldActivity.getActivityPrice());
        // %d needs an integral gold value; a non-integer type makes String.format throw
        // IllegalFormatConversionException.
        tvRefundGold.setText(String.format("%d金币", goldActivity.getGold()));

    }
}
