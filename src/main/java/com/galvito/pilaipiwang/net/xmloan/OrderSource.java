/*
 * Holds the order-source code "9" as a string constant.
 */
package com.galvito.pilaipiwang.net.xmloan;

/**
 * 订单类型
 */
public class OrderSource {
    public static final String ORDER_SOURCE_9 = "9";
}
