package com.sydato.app.biz.goods.model.goods;

import java.io.Serializable;

/**
 * When a goods is delivered.
 */
public class GoodsTimeDeliveryModel implements Serializable {
    private String deliveryTime;

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }
}
