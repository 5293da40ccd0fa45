/*
 * Binds refunded goods rows for arbitration screens, with the type value choosing whether a row
 * shows applied amounts (1) or actual refunded amounts (2). Freight entries, marked by goods type
 * 1, render as a fixed return-freight row with its own icon instead of a product. All money fields
 * are strings in cents divided by 100 for display.
 */
package com.galvito.pilaipiwang.ui.adapter.arbitration;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.arbitration.ArbitrationOrderGoodsData;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.List;

public class ArbitrationOrderGoodsAdapter extends BaseQuickAdapter<ArbitrationOrderGoodsData, BaseViewHolder> {
    private Context context;
    private int type;

    /**
     * The layout is supplied by the caller, so any row layout with these view ids can be used.
     */
    public ArbitrationOrderGoodsAdapter(Context context, int type, int layoutResId, @Nullable List<ArbitrationOrderGoodsData> data) {
        super(layoutResId, data);
        this.context = context;
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final ArbitrationOrderGoodsData item) {
        // Freight rows clear description and quantity so recycled product text does not remain;
        // their refund amount has no null check and must be numeric, e.g. "500" shows ¥5.00.
        if (item.getGoodsType() == 1) {
            helper.setText(R.id.tv_goods_title, "退运费");
            helper.setText(R.id.tv_goods_desc, "");
            helper.setText(R.id.tv_goods_num, "");
            helper.setText(R.id.tv_refund_amount, "退款：¥"
                    + String.format("%.2f", Double.parseDouble(item.getRefundAmount())/100));
            helper.setImageResource(R.id.iv_goods_img, R.drawable.icon_return_freight);
        } else {
            helper.setText(R.id.tv_goods_title, item.getGoodsName());
            helper.setText(R.id.tv_goods_desc, item.getSpec());
            // Stays 0 when the chosen amount is null or the type is neither 1 nor 2, giving ¥0.00.
            double actualRefundAmount = 0;
            switch (type) {
                //仲裁申请
                case 1:
                    helper.setText(R.id.tv_goods_num, String.format("x%s", item.getGoodsQuantity()));
                    if (item.getGoodsAmount() != null) {
                        actualRefundAmount = Double.parseDouble(item.getGoodsAmount());
                        actualRefundAmount = actualRefundAmount / 100;
                    }
                    break;
                //仲裁结果
                case 2:
                    // Result mode shows the quantity and amount actually refunded, e.g. an actual
                    // amount of "1999" shows ¥19.99.
                    helper.setText(R.id.tv_goods_num, String.format("x%s", item.getActualRefundQuantity()));
                    if (item.getActualRefundAmount() != null) {
                        actualRefundAmount = Double.parseDouble(item.getActualRefundAmount());
                        actualRefundAmount = actualRefundAmount / 100;
                    }
                    break;
            }
            helper.setText(R.id.tv_refund_amount, "退款：¥" + String.format("%.2f", actualRefundAmount));
            ImageUtils.loadImageWithPicasso(context, (ImageView) helper.getView(R.id.iv_goods_img), item.getGoodsImg());
        }
    }

}
