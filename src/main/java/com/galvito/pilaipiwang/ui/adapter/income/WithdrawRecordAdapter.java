/*
 * Binds withdrawal records for a list whose status is fixed when the adapter is built. Every row
 * in one instance therefore gets the same time title and state icon. convert first fills the
 * amount, the bank text and the time from the item, then resets the failure box, then lets the
 * status pick the state. Only the failed status can reopen the failure box with a reason.
 */
package com.galvito.pilaipiwang.ui.adapter.income;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.incom.WithdrawRecordBean;

public class WithdrawRecordAdapter extends BaseQuickAdapter<WithdrawRecordBean.WithdrawItem, BaseViewHolder> {
    
    // 2提现成功，3提现失败，其他为申请中
    private int status;
    
    /**
     * There is no setter for status, so a list showing another status needs its own adapter
     * instance.
     */
    public WithdrawRecordAdapter(int status) {
        super(R.layout.item_withdraw_record_cell, null);
        this.status = status;
        
    }
    
    /**
     * Amount and bank text are built with String.format, e.g. amount "100.00" gives "¥ 100.00",
     * and a card number "5486" gives "<bank> | 尾号5486".
     */
    @Override
    protected void convert(BaseViewHolder helper, WithdrawRecordBean.WithdrawItem item) {
        // 提现金额
        helper.setText(R.id.tv_accoumt, String.format("%s %s", "¥", item.getAmount()));
        
        // 银行卡描述（工商银行|尾号5486）
        helper.setText(R.id.tv_bank_card_content, String.format("%s | 尾号%s", item.getBankName(), item.getBankCardNumber()));
    
        // 提现时间/申请时间
        helper.setText(R.id.tv_at_time, item.getCreateTime());
        
        // 隐藏提现失败布局
        helper.setGone(R.id.ll_fail_container, false);
        
        // 显示对应item
        switch (status) {
            case 3: // 3提现失败
                helper.setText(R.id.tv_at_time_title, "提现完成时间");
                helper.setImageResource(R.id.iv_state_icon, R.drawable.ic_withdraw_state_fails);
    
                // 失败原因
                if (!TextUtils.isEmpty(item.getReason())) {
                    // Opened only when a reason exists. Because the container was hidden earlier
                    // in this bind, a recycled row never keeps a previous record's reason visible.
                    helper.setGone(R.id.ll_fail_container, true);
                    ((TextView) helper.getView(R.id.tv_fail_reason)).setText(item.getReason());
                }
                break;
            case 2: // 2提现成功
                helper.setText(R.id.tv_at_time_title, "提现完成时间");
                helper.setImageResource(R.id.iv_state_icon, R.drawable.ic_withdraw_state_success);
                break;
            // Any status other than 2 or 3, including 0 or 1, is shown as a pending application.
            default: // 申请中
                helper.setText(R.id.tv_at_time_title, "申请提现时间");
                helper.setImageResource(R.id.iv_state_icon, R.drawable.ic_withdraw_state_checking);
                break;
        }
    }
    
}
