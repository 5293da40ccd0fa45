package com.galvito.util.cache;

/**
 * One cached value and when it was saved (milliseconds).
 */
public class CacheData<T> {

    private T data;
    private long saveTime;

    public CacheData(T data) {
        this.data = data;
        this.saveTime = System.currentTimeMillis();
    }

    public T getData() {
        return data;
    }

    public long getSaveTime() {
        return saveTime;
    }
}
