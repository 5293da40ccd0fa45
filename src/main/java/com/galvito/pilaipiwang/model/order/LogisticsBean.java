/*
 * Serializable logistics record: a list of LogisticsItem status and time pairs, plus print-log
 * time, delivery status text, a status code and the tracking and carrier fields. Every value,
 * statusCode included, is kept as a string and exposed through read-only getters, so nothing here
 * checks or converts it. The list can be null when the JSON has no list key.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class LogisticsBean implements Serializable {

    @SerializedName("list")
    private List<LogisticsItem> list;

    @SerializedName("orderPrintLogTime")
    private String orderPrintLogTime;
    @SerializedName("deliveryStatusInfo")
    private String deliveryStatusInfo;
    @SerializedName("statusCode")
    private String statusCode;

    @SerializedName("invoiceCode")
    private String invoiceCode;//物流单号

    @SerializedName("logisticCode")
    private String logisticCode;//快递名称

    public List<LogisticsItem> getList() {
        return list;
    }

    public String getOrderPrintLogTime() {
        return orderPrintLogTime;
    }

    public String getDeliveryStatusInfo() {
        return deliveryStatusInfo;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public String getLogisticCode() {
        return logisticCode;
    }

    /**
     * One tracking entry with raw status and time strings; entries keep the order the JSON gives
     * them.
     */
    public static class LogisticsItem implements Serializable {
        @SerializedName("status")
        private String status;
        @SerializedName("time")
        private String time;

        public String getTime() {
            return time;
        }

        public String getStatus() {
            return status;
        }
    }
}
