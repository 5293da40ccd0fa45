/*
 * Binds withdrawal records in which each item carries its own status code, so rows in one list can
 * show different states. Each row shows the amount, the bank name with the card number, and the
 * add time converted by DateUtils. A title and icon are then chosen from the item's status. The
 * failure-reason container is never touched here.
 */
package com.galvito.pilaipiwang.ui.adapter.income;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.WithdrawRecordModel;
import com.sydato.ppbase.utils.DateUtils;

public class WithdrawRecordOldAdapter extends BaseQuickAdapter<WithdrawRecordModel, BaseViewHolder> {
    
    public WithdrawRecordOldAdapter() {
        super(R.layout.item_withdraw_record_cell, null);
    }
    
    @Override
    protected void convert(BaseViewHolder helper, WithdrawRecordModel item) {
        // 提现金额
        helper.setText(R.id.tv_accoumt, String.format("%s %s", "¥", item.getAmount()));
        
        // 银行卡描述（工商银行|尾号5486）
        helper.setText(R.id.tv_bank_card_content, String.format("%s | 尾号%s", item.getBank_name(), item.getCard_no()));
        
        // 提现时间/申请时间
        long createTime = item.getAdd_time();
        // add_time is turned into a string for DateUtils.timeStampToTime, so the unit and format
        // it expects are those of that helper.
        String time = DateUtils.timeStampToTime(String.valueOf(createTime));
        helper.setText(R.id.tv_at_time, time);
        
        // 显示对应item
        switch (item.getStatus()) {
            // Failed and successful records share the completion-time title and differ only in
            // their icon.
            case 2: // 2提现失败
                helper.setText(R.id.tv_at_time_title, "提现完成时间");
                helper.setImageResource(R.id.iv_state_icon, R.drawable.ic_withdraw_state_fails);
                break;
            case 1: // 1提现成功
                helper.setText(R.id.tv_at_time_title, "提现完成时间");
                helper.setImageResource(R.id.iv_state_icon, R.drawable.ic_withdraw_state_success);
                break;
            // Any status other than 1 or 2, such as 0, is treated as a pending application.
            default: // 申请中
                helper.setText(R.id.tv_at_time_title, "申请提现时间");
                helper.setImageResource(R.id.iv_state_icon, R.drawable.ic_withdraw_state_checking);
                break;
        }
        
    }
    
}
