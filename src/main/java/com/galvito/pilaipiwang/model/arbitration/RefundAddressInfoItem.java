package com.galvito.pilaipiwang.model.arbitration;

import java.io.Serializable;

/**
 * The refund address a store gave in an arbitration: who gave it, when, its remark and the address
 * the goods go back to.
 */
public class RefundAddressInfoItem implements Serializable {
    private int type;
    private int logisticsStatus;
    private String storeName;
    /** Milliseconds since the epoch, as text. */
    private String createTime;
    private String remark;
    private String refundAddress;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLogisticsStatus() {
        return logisticsStatus;
    }

    public void setLogisticsStatus(int logisticsStatus) {
        this.logisticsStatus = logisticsStatus;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRemark() {
        return remark;
    }

    public String getRefundAddress() {
        return refundAddress;
    }
}
