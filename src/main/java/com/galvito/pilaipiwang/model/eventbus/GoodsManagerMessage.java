/*
 * String-payload event message for goods management; type 1 refreshes a count and type 2 refreshes
 * a list.
 */
package com.galvito.pilaipiwang.model.eventbus;

/**
 * 商品管理
 */
public class GoodsManagerMessage extends PPEventMessage<String> {

    /**
     * 刷新商品数量
     */
    public static int REFRESH_GOODS_COUNT = 1;

    /**
     * 刷新列表
     */
    public static int REFRESH_GOODS_LIST = 2;

    public GoodsManagerMessage(int type, String o) {
        super(type, o);
    }
}
