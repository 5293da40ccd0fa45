/*
 * Event message whose payload can be any Object; cart-list changes use type 0 and store-cell
 * changes use type 1.
 */
package com.galvito.pilaipiwang.model.eventbus;

public class ShopCartEvent extends PPEventMessage<Object> {
    /**
     * 购物车cell中的店铺里面购物车数据修改
     */
    public static final int TYPE_CART_CELL_STORE_DATA_CHANGE = 0x0000001;

    /**
     * 购物车list数据修改
     */
    public static final int TYPE_CART_DATA_CHANG = 0x0000000;

    /**
     * Sets data to null, so getData() returns null for messages built this way.
     */
    public ShopCartEvent(int type) {
        super(type, null);
    }

    public ShopCartEvent(int type, Object o) {
        super(type, o);
    }
}
