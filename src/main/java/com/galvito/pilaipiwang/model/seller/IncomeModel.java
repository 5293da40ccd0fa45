/*
 * Holds a seller's income summary parsed by Gson. Every amount stays a string, so placeholder text
 * such as "--" from the sample survives parsing. Two helpers interpret the text:
 * getActivityMoenyDouble turns active_money into a number, and canBalance turns can_balance into a
 * flag. The setters let the fields be filled without JSON.
 */
package com.galvito.pilaipiwang.model.seller;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class IncomeModel {


    /**
     * active_money : 0.00
     * total_income : 0
     * total_withdraw : --
     * total_money : 0.00
     * can_balance : 1
     * total_earning : 0
     * total_expenses : 0
     * pending_money : 0.00
     */

    @SerializedName("active_money")
    private String activeMoney;
    @SerializedName("total_income")
    private String totalIncome;
    @SerializedName("total_withdraw")
    private String totalWithdraw;
    @SerializedName("total_money")
    private String totalMoney;
    @SerializedName("can_balance")
    private String canBalance;
    @SerializedName("total_earning")
    private String totalEarning;
    @SerializedName("total_expenses")
    private String totalExpenses;

    public String getActiveMoney() {
        return activeMoney;
    }

    /**
     * @return active_money 的数值，为空时为 0
     */
    public double getActivityMoenyDouble(){
        // Null or "" gives 0. Otherwise Double.parseDouble runs: "12.50" gives 12.5, while text
        // such as "--" throws NumberFormatException to the caller.
        if (TextUtils.isEmpty(activeMoney)) {
            return 0;
        }
        return Double.parseDouble(activeMoney);
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public String getTotalWithdraw() {
        return totalWithdraw;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public String getTotalEarning() {
        return totalEarning;
    }

    public String getTotalExpenses() {
        return totalExpenses;
    }

    public String getPendingMoney() {
        return pendingMoney;
    }
    /**
     * @return 是否为可提现余额
     */
    public boolean canBalance(){
        // Only the exact text "1" gives true; "0", "true", null and "" all give false.
        if(TextUtils.isEmpty(canBalance)){
            return false;
        }
        return "1".equals(canBalance);
    }

    /**
     * Declared after the methods but mapped by Gson like the other fields; field order has no
     * effect on parsing.
     */
    @SerializedName("pending_money")
    private String pendingMoney;


    /**
     * is_show : false
     */

    @SerializedName("is_show")
    public boolean isShow;


    /**
     * The setters replace fields directly with no checks, so a later getActivityMoenyDouble call
     * parses whatever text was set.
     */
    public void setActiveMoney(String activeMoney) {
        this.activeMoney = activeMoney;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public void setTotalWithdraw(String totalWithdraw) {
        this.totalWithdraw = totalWithdraw;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public void setCanBalance(String canBalance) {
        this.canBalance = canBalance;
    }

    public void setTotalEarning(String totalEarning) {
        this.totalEarning = totalEarning;
    }

    public void setTotalExpenses(String totalExpenses) {
        this.totalExpenses = totalExpenses;
    }

    public void setPendingMoney(String pendingMoney) {
        this.pendingMoney = pendingMoney;
    }
}
