/*
 * Binds each CateExt entry to an item_main_page_fashion_item row, showing its image clipped to a
 * circle and its show description beneath it.
 */
package com.galvito.pilaipiwang.ui.adapter.newstyle;

import android.net.Uri;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.main.CateRecommend;

import java.util.List;

public class FashionAdapter extends BaseQuickAdapter<CateRecommend.CateExt, BaseViewHolder> {

    public FashionAdapter(List<CateRecommend.CateExt> data) {
        super(R.layout.item_main_page_fashion_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CateRecommend.CateExt item) {
        SimpleDraweeView draweeView = helper.getView(R.id.iv_header);
        // With setRoundAsCircle on, Fresco draws the image as a circle. The rounding is applied
        // again on every bind because the view holder may be recycled.
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(74.0f);
        roundingParams.setRoundAsCircle(true);
        draweeView.getHierarchy().setRoundingParams(roundingParams);
        // Uri.parse throws on a null string, so every item needs a non-null image url.
        draweeView.setImageURI(Uri.parse(item.getImageUrl()));
        TextView tvDesc = helper.getView(R.id.tv_desc);
        tvDesc.setText(item.getShowDesc());
    }
}
