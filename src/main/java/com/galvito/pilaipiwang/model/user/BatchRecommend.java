/*
 * Stores recommended-goods messages queued for a user in the ORMLite table
 * user_batch_recommend_goods, and turns stored rows back into push messages. The constructor
 * flattens a TransferRecommendGoodsMessage into the goods_info JSON column. save writes a list in
 * one transaction, get reads all rows of one user, delete drops rows by custom id, and
 * createPushMessage rebuilds a RecommendGoodsMessage from a row. Each database method gets its DAO
 * through MyApp.dbHelper() and prints and swallows its own exceptions.
 */
package com.galvito.pilaipiwang.model.user;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.tencent.model.TransferRecommendGoodsMessage;
import com.galvito.pilaipiwang.tencent.model.message.RecommendGoodsMessage;
import com.sydato.app.lib.log.PPLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "user_batch_recommend_goods")
public class BatchRecommend {
    /**
     * Generated by the database on insert; a fresh object holds 0 until saved, which makes
     * createOrUpdate insert rather than update.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "custom_id")
    private String customId;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "goods_info")
    private String goodsInfo;

    public BatchRecommend(String customId, String userId, TransferRecommendGoodsMessage message) {
        this.customId = customId;
        this.userId = userId;
        // Only the JSON text of the message is persisted, so later reads see this string, not the
        // message object.
        this.goodsInfo = message.toJson();
    }

    public BatchRecommend() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCustomId() {
        return customId;
    }

    public void setCustomId(String customId) {
        this.customId = customId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public static void save(final ArrayList<BatchRecommend> batchData) {
        try {
            // Null or empty input returns before any transaction is opened.
            if (batchData == null || batchData.size() == 0) return;

            // All rows are written in one transaction, so an exception from any createOrUpdate
            // rolls back the earlier writes of this batch. The catch below only prints it, so the
            // caller gets no sign of failure.
            TransactionManager.callInTransaction(MyApp.dbHelper().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Dao<BatchRecommend, String> dao = MyApp.dbHelper().getDao(BatchRecommend.class);
                            for (int i = 0, size = batchData.size(); i < size; i++) {
                                BatchRecommend model = batchData.get(i);
                                PPLog.d("batch", "AA customId:" + model.getCustomId());
                                // Rows whose id is still 0 are inserted; rows loaded earlier keep
                                // their id and are updated in place.
                                dao.createOrUpdate(model);
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<BatchRecommend> get(String userId) {
        try {
            Dao<BatchRecommend, Integer> dao = MyApp.dbHelper().getDao(BatchRecommend.class);
            QueryBuilder<BatchRecommend, Integer> baseQB = dao.queryBuilder();
            Where<BatchRecommend, Integer> where = baseQB.where();
            where.eq("user_id", userId);
            PreparedQuery<BatchRecommend> wholePQ = baseQB.prepare();
            return dao.query(wholePQ);
        } catch (Exception e) {
            e.printStackTrace();
            // Null marks a failed query, while a user with no rows yields an empty list, so
            // callers must check for both.
            return null;
        }
    }

    public static void delete(String customId) {
        try {
            Dao<BatchRecommend, Integer> dao = MyApp.dbHelper().getDao(BatchRecommend.class);
            DeleteBuilder<BatchRecommend, Integer> baseDB = dao.deleteBuilder();
            // Removes every row carrying this custom id, whatever its user.
            baseDB.setWhere(baseDB.where().eq("custom_id", customId));
            baseDB.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String CONTENT = "您的版本不能正确显示此内容,请升级到最新版本";

    public static RecommendGoodsMessage createPushMessage(BatchRecommend model) {
        // The row goes to TransferRecommendGoodsMessage.create to rebuild the transfer message,
        // which is then wrapped for pushing.
        TransferRecommendGoodsMessage message = TransferRecommendGoodsMessage.create(model);
        return new RecommendGoodsMessage(message);
    }
}
