/*
 * Common save, find-by-id, find-by-column and delete-by-id operations for one table type.
 */
package com.galvito.pilaipiwang.db;

import java.util.List;

/**
 * <p>数据库操作接口</p>
 *
 *
 */
public interface DBOption<T, ID> {
    int save(T t);

    T find(ID id);

    List<T> find(String column, String value);

    int delete(ID id);
}
