/*
 * Generic pair set only by its constructor: a goods value and its trading counterpart. getKey and
 * the deprecated getGoods both return the first element.
 */
package com.galvito.pilaipiwang.model.goods;

public class TradingMergeGoods<K,V> {
    private K goods;
    private V tradingGoods;


    public TradingMergeGoods(K goods, V tradingGoods) {
        this.goods = goods;
        this.tradingGoods = tradingGoods;
    }
    @Deprecated
    public K getGoods() {
        return goods;
    }

    public V getTradingGoods() {
        return tradingGoods;
    }

    public K getKey() {
        return goods;
    }
}
