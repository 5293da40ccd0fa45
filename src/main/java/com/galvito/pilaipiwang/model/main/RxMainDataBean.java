/*
 * Pairs two values of independent types, fixed at construction and read back through the two
 * getters, so both results can travel as one object.
 */
package com.galvito.pilaipiwang.model.main;

public class RxMainDataBean<T, P> {

    private T firstData;// 请求的第一类请求数据
    private P secondData;

    public RxMainDataBean(T firstData, P secondData) {
        this.firstData = firstData;
        this.secondData = secondData;
    }

    public T getFirstData() {
        return firstData;
    }

    public P getSecondData() {
        return secondData;
    }
}
