/*
 * Keeps each user's marked goods, with price and time, capped at 100 per user, and reads them
 * newest first. addMarkGoods checks the user's count; at 100 or more it deletes that user's oldest
 * mark before writing the new one. The readers return the newest 100 or 20 marks. Most methods
 * pass SQL errors to the caller, but markGoodsCount prints them and returns 0.
 */
package com.galvito.pilaipiwang.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.model.goods.MarkGoods;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <p>商品收藏表</p>
 *
 *
 */
public class MarkGoodDB {

    public static void addMarkGoods(String goodsID, String userID, String modelPrice) throws SQLException {
        // The trim runs first, and it removes only one row per call, so a user at 100 stays at 100
        // after the new mark is written.
        handlerMarkGoods(userID);
        Dao<MarkGoods, String> dao = MyApp.dbHelper().getDao(MarkGoods.class);

        MarkGoods markGoods = new MarkGoods();
        markGoods.setDate(new Date());
        markGoods.setGoodsID(goodsID);
        markGoods.setUserID(userID);
        markGoods.setPrice(modelPrice);
        dao.createOrUpdate(markGoods);
    }

    private static void handlerMarkGoods(String userID) throws SQLException {
        Dao<MarkGoods, String> dao = MyApp.dbHelper().getDao(MarkGoods.class);

        // setCountOf(true) turns the prepared statement into a COUNT query, which countOf(prepare)
        // needs.
        QueryBuilder<MarkGoods, String> builder = dao.queryBuilder().setCountOf(true);
        PreparedQuery<MarkGoods> prepare = builder
                .where()
                .eq("userID", userID)
                .prepare();

        if (dao.countOf(prepare) >= 100) {
            dao.delete(getFirstGoods(userID));
        }
    }

    private static MarkGoods getFirstGoods(String userID) throws SQLException {
        Dao<MarkGoods, String> dao = MyApp.dbHelper().getDao(MarkGoods.class);

        QueryBuilder<MarkGoods, String> builder = dao.queryBuilder();
        builder.orderBy("date", true);
        Where<MarkGoods, String> where = builder.where().eq("userID", userID);

        // Orders by date ascending, so the row returned is this user's oldest mark.
        return dao.queryForFirst(where.prepare());
    }

    public static List<MarkGoods> getMarkGoods(String userID) throws SQLException {
        Dao<MarkGoods, String> dao = MyApp.dbHelper().getDao(MarkGoods.class);

        QueryBuilder<MarkGoods, String> builder = dao.queryBuilder();
        // The limit of 100 matches the per-user cap kept by addMarkGoods.
        builder.limit(100L);
        builder.orderBy("date", false);
        PreparedQuery<MarkGoods> prepare = builder
                .where()
                .eq("userID", userID)
                .prepare();

        return dao.query(prepare);
    }

    public static long markGoodsCount(String userId) {
        try {
            Dao<MarkGoods, String> dao = MyApp.dbHelper().getDao(MarkGoods.class);
            QueryBuilder<MarkGoods, String> queryBuilder = dao.queryBuilder();
            Where<MarkGoods, String> where = queryBuilder.where();
            where.eq("userID", userId);
            // Counts only the rows matching the userID condition set on this builder.
            return queryBuilder.countOf();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static List<MarkGoods> getCategoryMarkGoods(String userID) throws SQLException {
        Dao<MarkGoods, String> dao = MyApp.dbHelper().getDao(MarkGoods.class);

        QueryBuilder<MarkGoods, String> builder = dao.queryBuilder();
        // Same query as getMarkGoods, but only the newest 20 marks.
        builder.limit(20L);
        builder.orderBy("date", false);
        PreparedQuery<MarkGoods> prepare = builder
                .where()
                .eq("userID", userID)
                .prepare();

        return dao.query(prepare);
    }

    /**
     * Deletes only this user's marks of those goods; other users' marks of them stay.
     */
    public static void deleteMark(String userID, ArrayList<String> goodsIDS) throws SQLException {
        Dao<MarkGoods, String> dao = MyApp.dbHelper().getDao(MarkGoods.class);
        PreparedQuery<MarkGoods> prepare = dao.queryBuilder()
                .where()
                .in("goodsID", goodsIDS)
                .and()
                .eq("userID", userID)
                .prepare();

        // The matching rows are loaded first and then deleted as entities.
        List<MarkGoods> query = dao.query(prepare);
        dao.delete(query);

    }
}
