/*
 * Holds the customer service type code, read through getCustomerStatus but set through a setter
 * named after the raw field.
 */
package com.galvito.pilaipiwang.model.chat;

public class ChatTypeModel {
    /**
     * 类型 0 机器人 1 买家客服 2 卖家客服
     */
    private int customer_service_status;

    public int getCustomerStatus() {
        return customer_service_status;
    }

    public void setCustomer_service_status(int customer_service_status) {
        this.customer_service_status = customer_service_status;
    }

}
