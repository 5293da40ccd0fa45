/*
 * Shows saved receipt addresses in two text lines: name and phone separated by two spaces, then
 * region name followed directly by the address with no separator. The adapter is built with null
 * data, so rows appear only once a list is supplied later.
 */
package com.galvito.pilaipiwang.ui.adapter.shopcar;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.goodselect.utlis.BaseSingleAdapter;
import com.galvito.pilaipiwang.model.shopcar.PlaceReceiptAddress;

public class SelectHistoryAddressAdapter extends BaseSingleAdapter<PlaceReceiptAddress> {

    public SelectHistoryAddressAdapter() {
        super(R.layout.uselect_item_consultation_record, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, PlaceReceiptAddress item) {
        TextView tvName = helper.getView(R.id.tv_status);
        TextView tvRegion = helper.getView(R.id.tv_remarks);
        tvName.setText(item.getName() + "  " + item.getPhone());
        tvRegion.setText(item.getRegionName() + item.getAddress());
    }
}
