/*
 * Serializable Gson model of a welfare check reply: a display status code, the gold amount as text
 * (get_gold_num) and as int (get_gold) from two separate keys, and a bottom remark. Status and the
 * text amount can be changed after parsing; the int amount and remark are read-only.
 */
package com.galvito.pilaipiwang.model.live;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CheckWelfare implements Serializable {

    /**
     * 客户端显示状态
     */
    @SerializedName("red_packets_sta")
    private int status;
    @SerializedName("get_gold_num")
    private String goldNum;
    @SerializedName("get_gold")
    private int gold;
    @SerializedName("bottomRemark")
    private String bottomRemark;
    private boolean isFristReceive = false;

    public int getStatus() {
        return status;
    }

    public String getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(String goldNum) {
        this.goldNum = goldNum;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getGold() {
        return gold;
    }

    public String getBottomRemark() {
        return bottomRemark;
    }

    public void setFristReceive(boolean fristReceive) {
        isFristReceive = fristReceive;
    }

    public boolean isFristReceive() {
        return isFristReceive;
    }
}
