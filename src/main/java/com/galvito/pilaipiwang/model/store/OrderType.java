/*
 * Keeps the current goods source in static fields shared across the process; a type of 0 matches
 * neither constant until set.
 */
package com.galvito.pilaipiwang.model.store;

public class OrderType {

    public static String goods_source_related_id;
    public static int goods_source_type;
    public static int GOODS_SOURCE_TYPE_LIVE=1;
    public static int GOODS_SOURCE_TYPE_STORE=2;
}
