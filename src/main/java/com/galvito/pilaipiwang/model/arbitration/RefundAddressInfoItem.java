package com.galvito.pilaipiwang.model.arbitration;

import java.io.Serializable;

/**
 * The return address and logistics state of an arbitration.
 */
public class RefundAddressInfoItem implements Serializable {
    private int type;
    private int logisticsStatus;
    private String name;
    private String phone;
    private String address;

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
