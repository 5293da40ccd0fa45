/*
 * Gson type token for a list of orders, letting a parser build ArrayList<Order> from JSON.
 */
package com.galvito.pilaipiwang.net;

import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.shopcar.Order;

import java.util.ArrayList;

/**
 * 订单列表的类型标记.
 */
class OrderListTypeToken extends TypeToken<ArrayList<Order>> {

    OrderListTypeToken(ShopCarServerApi shopCarServerApi) {

    }
}
