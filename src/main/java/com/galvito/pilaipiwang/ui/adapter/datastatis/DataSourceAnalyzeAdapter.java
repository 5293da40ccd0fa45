/*
 * Binds the traffic-source list in which type 0 headers carry a SourceAnalyze with a title,
 * getCount and getuCount plus a fold arrow, and type 1 rows carry a SourceItem with a column name,
 * getNum and getuNum. The payload class depends on the row type, so each case does its own cast.
 */
package com.galvito.pilaipiwang.ui.adapter.datastatis;

import android.content.Context;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.datastatis.SourceAnalyze;
import com.galvito.pilaipiwang.model.datastatis.SourceItem;
import com.galvito.pilaipiwang.model.datastatis.WrapSectionData;

import java.util.List;

/**
 * 数据统计——流量来源分析
 */
public class DataSourceAnalyzeAdapter extends BaseMultiItemQuickAdapter<WrapSectionData,BaseViewHolder> {

    private Context context;
    /**
     * The context is stored here, but convert does not use it.
     */
    public DataSourceAnalyzeAdapter(Context context,List<WrapSectionData> data) {
        super(data);
        this.context = context;
        addItemType(0, R.layout.item_header_data_source_analyze);
        addItemType(1, R.layout.item_data_source_analyze);
    }

    @Override
    protected void convert(BaseViewHolder helper, WrapSectionData item) {
        switch (item.getItemType()){
            case 0:
                // The cast is made inside the case because t holds a different class for headers
                // and for children, and a single cast made before the switch would fail on one of
                // the two row types.
                SourceAnalyze myScale = (SourceAnalyze) item.t;
                helper.setText(R.id.tv_item_date, myScale.getTitle());
                helper.setText(R.id.tv_view_num, myScale.getCount());
                helper.setText(R.id.tv_quantity_num, myScale.getuCount());
                // Header taps on ll_item_click reach the item-child click listener, and the arrow
                // is reset on every bind so that recycled views match isExpanded().
                helper.addOnClickListener(R.id.ll_item_click);
                helper.setImageResource(R.id.iv_expanded,
                        item.isExpanded() ? R.drawable.icon_data_anaylze_no_fold : R.drawable.icon_data_anaylze_no_unfold);
                break;
            case 1:
                SourceItem myLiveItem = (SourceItem) item.t;
                helper.setText(R.id.tv_data_item_name, myLiveItem.getColumn());
                helper.setText(R.id.tv_data_item_value, myLiveItem.getNum());
                helper.setText(R.id.tv_data_item_uv, myLiveItem.getuNum());
                break;
        }
    }
}
