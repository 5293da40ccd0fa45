/*
 * Binds a two-level goods statistics list in which type 0 headers show the default image, the
 * viewer and quantity counts and a fold arrow, and type 1 rows show a title/value pair. Every
 * row's payload is cast to GoodsAnalyze before the type switch. Taps on rl_click reach the
 * adapter's item-child click listener.
 */
package com.galvito.pilaipiwang.ui.adapter.datastatis;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.datastatis.GoodsAnalyze;
import com.galvito.pilaipiwang.model.datastatis.WrapSectionData;
import com.sydato.ppbase.utils.imageload.ImageUtils;

import java.util.ArrayList;

public class DataGoodsAnalyzeAdapter extends BaseMultiItemQuickAdapter<WrapSectionData, BaseViewHolder> {

    private Context context;

    public DataGoodsAnalyzeAdapter(Context context, ArrayList<WrapSectionData> data) {
        super(data);
        addItemType(0, R.layout.head_data_goods_analyze);
        addItemType(1, R.layout.item_data_goods_analyze);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WrapSectionData item) {
        GoodsAnalyze goodsAnalyze = (GoodsAnalyze) item.t;
        switch (item.getItemType()) {
            case 0:
                ImageView imageView = helper.getView(R.id.iv_goods_default);
                // The header payload must have a default image, because a null from
                // getDefaultImage() would throw NullPointerException.
                ImageUtils.loadImageWithGlide(context, imageView, goodsAnalyze.getDefaultImage().getImageSpec180());
                helper.setText(R.id.tv_view_num, goodsAnalyze.getViewer());
                helper.setText(R.id.tv_quantity_num, goodsAnalyze.getQuantity());
                helper.addOnClickListener(R.id.rl_click);
                helper.setImageResource(R.id.iv_riglt_indicator, item.isExpanded() ? R.drawable.icon_data_anaylze_no_fold : R.drawable.icon_data_anaylze_no_unfold);
                break;
            case 1:
                helper.setText(R.id.tv_data_item_name, goodsAnalyze.getTitle());
                helper.setText(R.id.tv_data_item_value, goodsAnalyze.getValue());
                break;
        }

    }
}
