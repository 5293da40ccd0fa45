/*
 * Callback for asynchronous queries: data is delivered when there is any, then a completion signal
 * follows.
 */
package com.galvito.pilaipiwang.db;

/**
 * <p>查询结果接口</p>
 *
 *
 */
public interface QueryResult<T> {
    void onResult(T data);

    void onComplete();
}
