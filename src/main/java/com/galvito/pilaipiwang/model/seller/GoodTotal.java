/*
 * Holds counts of removed and listed goods plus a server id. Both count getters turn a missing
 * count into 0, so callers can do arithmetic without null checks.
 */
package com.galvito.pilaipiwang.model.seller;

public class GoodTotal {
    // 下架商品的数量
    private Integer downCount;
    // 上架商品的数量
    private Integer UpCount;
    private String serverId;
    //下架
    public Integer getDownCount() {
        // Example: a count that was never set returns 0, and a set count of 7 returns 7.
        return downCount == null? 0: downCount;
    }

    public void setDownCount(Integer downCount) {
        this.downCount = downCount;
    }

    public Integer getUpCount() {
        return UpCount ==null?0:UpCount;
    }

    public void setUpCount(Integer upCount) {
        UpCount = upCount;
    }

    public void setServerId(String servidId) {
        this.serverId = servidId;
    }

    public String getServerId() {
        return  serverId;
    }
}
