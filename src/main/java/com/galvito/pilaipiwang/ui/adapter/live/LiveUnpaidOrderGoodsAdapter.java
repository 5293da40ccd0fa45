/*
 * Binds each goods line of an unpaid order: title, price with "¥", count with "件", an optional
 * product code, and the 180 spec image shown through a Fresco SimpleDraweeView. Taps on cl_goods
 * are reported through the child-click listener, which LiveUnpaidOrderAdapter uses to open the
 * order detail page. Every field is set on each bind, so recycled rows never keep values from
 * another item.
 */
package com.galvito.pilaipiwang.ui.adapter.live;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.sydato.app.lib.utils.StringUtil;

import java.util.List;

/**
 * Order product list
 */
public class LiveUnpaidOrderGoodsAdapter extends BaseQuickAdapter<OrderGoods, BaseViewHolder> {

    private Context context;

    public LiveUnpaidOrderGoodsAdapter(Context context, List<OrderGoods> list) {
        super(R.layout.item_live_unpaid_order_goods, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderGoods item) {
        helper.setText(R.id.tv_goods_title, item.getGoodsDesc());
        helper.setText(R.id.tv_goods_price, "¥" + item.getPrice());
        // A count of 2 is shown as "2件".
        helper.setText(R.id.tv_goods_count, String.format("%s件", item.getCount()));

        SimpleDraweeView ivGoodsImg = helper.getView(R.id.iv_goods_img);

        // merchandise code
        if (!TextUtils.isEmpty(item.getCode())) {
            // A code "A01" is shown as "货号：A01". Without a code the text is set to "" so a
            // recycled row does not keep another item's code.
            helper.setText(R.id.tv_goods_number, String.format("货号：%s", item.getCode()));
        } else {
            helper.setText(R.id.tv_goods_number, "");
        }

        // Picture
        if (!StringUtil.isEmpty(item.getImage().getImageSpec180())) {
            // The 180 spec URL is parsed into a Uri and loaded by the drawee view.
            ivGoodsImg.setImageURI(Uri.parse(item.getImage().getImageSpec180()));
        } else {
            // An empty URL clears the image so a recycled row does not keep another item's picture.
            ivGoodsImg.setImageURI((Uri) null);
        }

        // The whole goods block is registered as a clickable child for the parent adapter's
        // listener.
        helper.addOnClickListener(R.id.cl_goods);
    }
}
