/*
 * Generic ORMLite-backed table access that subclasses specialise by entity type. The entity class
 * is read from the subclass's generic superclass. The DAO is fetched from the app's database
 * helper on every call. SQL errors are printed and become 0 or null.
 */
package com.galvito.pilaipiwang.db;

import com.j256.ormlite.dao.Dao;
import com.galvito.pilaipiwang.MyApp;

import java.lang.reflect.ParameterizedType;
import java.sql.SQLException;
import java.util.List;

/**
 * <p>该类适用于对数据库表中直接使用常规形式查询数据的接口</p>
 *
 *
 */
public class BaseDB<T, ID> implements DBOption<T, ID> {

    public Dao<T, ID> getBaseDao() throws SQLException {
        return MyApp.dbHelper().getDao(getClazz());
    }

    public int save(T t) {
        try {
            // Returns the number of rows changed, or 0 when the status is null or the call fails.
            Dao.CreateOrUpdateStatus status = getBaseDao().createOrUpdate(t);
            if (status != null) {
                return status.getNumLinesChanged();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * This only works on a subclass that fixes T, such as AdAnalyzeDB extends BaseDB<AdAnalyze,
     * String>. A plain BaseDB instance has Object as its superclass, and the cast to
     * ParameterizedType fails.
     */
    public Class<T> getClazz() {
        return (Class<T>) ((ParameterizedType) getClass()
                .getGenericSuperclass()).getActualTypeArguments()[0];
    }

    public T find(ID field) {
        try {
            return getBaseDao().queryForId(field);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public int delete(ID field) {
        try {
            return getBaseDao().deleteById(field);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public List<T> find(String columnName, String value) {
        try {
            return getBaseDao().queryForEq(columnName, value);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
