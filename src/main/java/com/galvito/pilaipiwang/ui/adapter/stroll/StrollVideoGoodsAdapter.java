/*
 * Binds goods to rows of one fixed layout, showing an image with both left corners rounded, a
 * description and a lowest price. convert runs once per visible row and expects every Goods to
 * carry a non-null default image object.
 */
package com.galvito.pilaipiwang.ui.adapter.stroll;

import android.net.Uri;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.sydato.app.lib.utils.DeviceUtil;

import java.util.ArrayList;

public class StrollVideoGoodsAdapter extends BaseQuickAdapter<Goods, BaseViewHolder> {

    public StrollVideoGoodsAdapter(ArrayList<Goods> data) {
        super(R.layout.item_stroll_video_detail_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Goods item) {
        SimpleDraweeView sdvDefaultGoods = helper.getView(R.id.sdv_default_goods);
        String imageSpec180 = item.getDefaultImage().getImageSpec180();
        // The URI is set when the image spec is non-empty, and cleared otherwise.
        if (!TextUtils.isEmpty(imageSpec180)) {
            sdvDefaultGoods.setImageURI(Uri.parse(imageSpec180));
        } else {
            sdvDefaultGoods.setImageURI((Uri) null);
        }
        // Fresco takes the radii as top-left, top-right, bottom-right, bottom-left, so only the
        // two left corners get the 10dp radius. The rounding is set again on every bind.
        float radius = DeviceUtil.dipToPx(this.mContext, 10);
        RoundingParams roundingParams = RoundingParams.fromCornersRadii(radius, 0, 0, radius);
        sdvDefaultGoods.getHierarchy().setRoundingParams(roundingParams);
        helper.setText(R.id.tv_goods_desc, item.getDescription());
        helper.setText(R.id.tv_goods_price, item.getLowPrice());
    }
}
