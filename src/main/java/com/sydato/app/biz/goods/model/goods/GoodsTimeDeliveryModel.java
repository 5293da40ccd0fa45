package com.sydato.app.biz.goods.model.goods;

import java.io.Serializable;

/**
 * When a goods is delivered.
 */
public class GoodsTimeDeliveryModel implements Serializable {
    private String deliveryTime;
    /** Days until delivery, the value sent back as the goods' sale time. */
    private String day;
    private String dayDesc;
    private String description;
    /** True for the option preselected on a new goods. */
    private Boolean selectedDefault;

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getDayDesc() {
        return dayDesc;
    }

    public void setDayDesc(String dayDesc) {
        this.dayDesc = dayDesc;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Boolean getSelectedDefault() {
        return selectedDefault;
    }

    public void setSelectedDefault(Boolean selectedDefault) {
        this.selectedDefault = selectedDefault;
    }
}
