package com.galvito.pilaipiwang.ui.adapter.income;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;

import java.util.List;

/**
 * One row per text of the bank / account type choice in BankSelectTextDialog.
 */
public class BankSelectTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public BankSelectTextAdapter(List<String> data) {
        super(R.layout.item_bank_select_text, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_text, item);
    }
}
