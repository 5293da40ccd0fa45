/*
 * Carries withdrawal figures as strings: the total, count, working days and fee each have a getter
 * and a setter, while withdrawFeeMax can only be read.
 */
package com.galvito.pilaipiwang.model.incom;

import com.google.gson.annotations.SerializedName;

public class IncomeDetailModel {
    private String total_withdraw;
    @SerializedName("withdraw_fee_max")
    private String withdrawFeeMax;

    public String getWithdrawFeeMax() {
        return withdrawFeeMax;
    }



    private String withdraw_num;


    private String withdraw_working_days;
    private String withdraw_fee;

    public String getTotal_withdraw() {
        return total_withdraw;
    }

    public void setTotal_withdraw(String total_withdraw) {
        this.total_withdraw = total_withdraw;
    }


    public String getWithdraw_num() {
        return withdraw_num;
    }

    public void setWithdraw_num(String withdraw_num) {
        this.withdraw_num = withdraw_num;
    }

    public String getWithdraw_working_days() {
        return withdraw_working_days;
    }

    public void setWithdraw_working_days(String withdraw_working_days) {
        this.withdraw_working_days = withdraw_working_days;
    }


    public String getWithdraw_fee() {
        return withdraw_fee;
    }

    public void setWithdraw_fee(String withdraw_fee) {
        this.withdraw_fee = withdraw_fee;
    }
}
