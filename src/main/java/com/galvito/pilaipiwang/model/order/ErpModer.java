/*
 * Two integer flags mapped from JSON, isEnableErp and type, both 0 when absent.
 */
package com.galvito.pilaipiwang.model.order;

import com.google.gson.annotations.SerializedName;

/**
 * Description : 订单需要使用erp
 */
public  class ErpModer {

    @SerializedName("isEnableErp")
    public int isEnableErp;

    @SerializedName("type")
    public int type;
}
