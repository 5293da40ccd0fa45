/*
 * Binds a foldable live-broadcast statistics list in which type 0 headers show a date with viewer
 * and quantity counts, and type 1 rows show a title/value pair. Every payload is cast to
 * LiveScale. A header whose date is empty is drawn as a comparison row in orange with a fixed
 * label, and any other header shows its ymd value in dark text.
 */
package com.galvito.pilaipiwang.ui.adapter.datastatis;

import android.content.Context;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.datastatis.LiveScale;
import com.galvito.pilaipiwang.model.datastatis.WrapSectionData;

import java.util.List;

public class DataLiveAnalyzeAdapter extends BaseMultiItemQuickAdapter<WrapSectionData, BaseViewHolder> {

    private Context context;

    /**
     * The context is kept for resolving colour resources in convert.
     */
    public DataLiveAnalyzeAdapter(Context context, List<WrapSectionData> data) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.item_header_data_live_analyze);
        addItemType(1, R.layout.item_data_live_analyze);
    }

    @Override
    protected void convert(BaseViewHolder helper, WrapSectionData item) {
        LiveScale myScale = (LiveScale) item.t;
        switch (item.getItemType()) {
            case 0:
                // TextUtils.isEmpty treats both null and "" as empty, so a header with either date
                // value takes the comparison branch.
                if (TextUtils.isEmpty(myScale.getDate())) {
                    helper.setText(R.id.tv_item_date, "同行对比");
                    // Each branch sets all three text colours because a recycled view would
                    // otherwise keep the colour left by the previous row bound to it.
                    helper.setTextColor(R.id.tv_item_date, context.getResources().getColor(R.color.text_color_FF682F));
                    helper.setText(R.id.tv_view_num, myScale.getViewer());
                    helper.setTextColor(R.id.tv_view_num, context.getResources().getColor(R.color.text_color_FF682F));
                    helper.setText(R.id.tv_quantity_num, myScale.getQuantity());
                    helper.setTextColor(R.id.tv_quantity_num, context.getResources().getColor(R.color.text_color_FF682F));
                } else {
                    helper.setText(R.id.tv_item_date, myScale.getYmd());
                    helper.setTextColor(R.id.tv_item_date, context.getResources().getColor(R.color.text_color_333333));
                    helper.setText(R.id.tv_view_num, myScale.getViewer());
                    helper.setTextColor(R.id.tv_view_num, context.getResources().getColor(R.color.text_color_333333));
                    helper.setText(R.id.tv_quantity_num, myScale.getQuantity());
                    helper.setTextColor(R.id.tv_quantity_num, context.getResources().getColor(R.color.text_color_333333));
                }
                // Taps on ll_item_click reach the adapter's item-child click listener, and the
                // arrow icon mirrors isExpanded() at bind time.
                helper.addOnClickListener(R.id.ll_item_click);
                helper.setImageResource(R.id.iv_expanded,
                        item.isExpanded() ? R.drawable.icon_data_anaylze_no_fold : R.drawable.icon_data_anaylze_no_unfold);
                break;
            case 1:
                helper.setText(R.id.tv_data_item_name, myScale.getTitle());
                helper.setText(R.id.tv_data_item_value, myScale.getValue());
                break;
        }

    }
}
