/*
 * Binds a foldable statistics list in which type 0 rows are goods headers with an image, a viewer
 * count and a quantity count, type 1 rows are title/value detail lines, and type 2 rows are
 * headers with the two counts but no image. Every row's payload in t is read as GoodsAnalyze,
 * whatever its type. Header taps on rl_click go to the item-child click listener that the owning
 * screen sets on the adapter.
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

public class DataActivityAnalyzeAdapter extends BaseMultiItemQuickAdapter<WrapSectionData,BaseViewHolder> {

    private Context context;

    /**
     * Type numbers here must match the values that getItemType() returns for the supplied data.
     * Types 0 and 1 reuse the goods-analysis layouts, and type 2 uses its own activity header
     * layout.
     */
    public DataActivityAnalyzeAdapter(Context context, ArrayList<WrapSectionData> data) {
        super(data);
        addItemType(0, R.layout.head_data_goods_analyze);
        addItemType(1, R.layout.item_data_goods_analyze);
        addItemType(2, R.layout.head_data_activity_analyze);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, WrapSectionData item) {
        // The cast comes before the switch, so a payload of any other class throws
        // ClassCastException on every row type.
        GoodsAnalyze goodsAnalyze = (GoodsAnalyze) item.t;
        switch (item.getItemType()) {
            case 0:
                ImageView imageView = helper.getView(R.id.iv_goods_default);
                // The header payload must have a default image, because getDefaultImage() is
                // dereferenced directly and a null would throw NullPointerException here.
                ImageUtils.loadImageWithGlide(context, imageView, goodsAnalyze.getDefaultImage().getImageSpec180());
                helper.setText(R.id.tv_view_num, goodsAnalyze.getViewer());
                helper.setText(R.id.tv_quantity_num, goodsAnalyze.getQuantity());
                helper.addOnClickListener(R.id.rl_click);
                // The arrow is reset on every bind because recycled header views would otherwise
                // keep another row's folded or unfolded icon.
                helper.setImageResource(R.id.iv_riglt_indicator,
                        item.isExpanded() ? R.drawable.icon_data_anaylze_no_fold : R.drawable.icon_data_anaylze_no_unfold);
                break;
            case 1:
                helper.setText(R.id.tv_data_item_name, goodsAnalyze.getTitle());
                helper.setText(R.id.tv_data_item_value, goodsAnalyze.getValue());
                break;
            // This is the same header binding as case 0 without the image, and as the last case it
            // needs no break.
            case 2:
                helper.setText(R.id.tv_view_num, goodsAnalyze.getViewer());
                helper.setText(R.id.tv_quantity_num, goodsAnalyze.getQuantity());
                helper.addOnClickListener(R.id.rl_click);
                helper.setImageResource(R.id.iv_riglt_indicator,
                        item.isExpanded() ? R.drawable.icon_data_anaylze_no_fold : R.drawable.icon_data_anaylze_no_unfold);
        }

    }
}
