/*
 * Binds each StrollBrandGoodsModel to an item_live_info row, showing the store name next to a
 * one-based position number.
 */
package com.galvito.pilaipiwang.ui.adapter.store;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.goods.StrollBrandGoodsModel;

import java.util.List;

public class BrandGoodsInfoAdapter extends BaseQuickAdapter<StrollBrandGoodsModel, BaseViewHolder> {

    public BrandGoodsInfoAdapter(List<StrollBrandGoodsModel> data) {
        super(R.layout.item_live_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, StrollBrandGoodsModel item) {
        helper.setText(R.id.tv_store_name, item.getStoreName());
        // getAdapterPosition is zero-based, so the first row shows "1" and the fifth shows "5".
        helper.setText(R.id.tv_position, String.valueOf(helper.getAdapterPosition() + 1));
    }
}
