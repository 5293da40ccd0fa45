/*
 * Mutable holder for an error message and a home goods value, both kept as plain strings with
 * getters and setters.
 */
package com.galvito.pilaipiwang.model.goods;

public class RecommendGoodsModel {

    private String error;

    private String home_goods;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getHome_goods() {
        return home_goods;
    }

    public void setHome_goods(String home_goods) {
        this.home_goods = home_goods;
    }
}
