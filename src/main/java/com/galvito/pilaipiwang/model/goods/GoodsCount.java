/*
 * Mutable counter holding a maximum, an available count, a cateid and a serverId. No check ties
 * availableCount to maxCount.
 */
package com.galvito.pilaipiwang.model.goods;

public class GoodsCount {
    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getAvailableCount() {
        return availableCount;
    }

    public void setAvailableCount(int availableCount) {
        this.availableCount = availableCount;
    }

    private int maxCount;

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    private int availableCount;
    /**
     * cateid has a setter but no getter, so callers cannot read it back.
     */
    private int cateid;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    private String serverId;

}
