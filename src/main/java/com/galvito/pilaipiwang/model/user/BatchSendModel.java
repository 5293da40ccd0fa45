/*
 * Deprecated ORMLite mapping of the user_batch_send table, with one row per goods item queued for
 * batch sending to a user. Each row keeps its link, ids, price, text, count and signature as
 * columns. The static methods follow the same pattern: save writes a list in a single transaction,
 * get loads all rows of one user id, and delete removes rows by custom id. Every database call
 * fetches its DAO from MyApp.dbHelper() and catches and prints its own exceptions, so failures
 * never reach the caller.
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
import com.sydato.app.lib.log.PPLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@DatabaseTable(tableName = "user_batch_send")
@Deprecated
public class BatchSendModel {
    /**
     * The column is not declared unique, so several rows can share one value, and delete removes
     * them together.
     */
    @DatabaseField(columnName = "custom_id")
    private String customId;
    /**
     * Database-generated primary key; 0 on a fresh object, which makes createOrUpdate insert a new
     * row.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField(columnName = "user_id")
    private String userId;
    @DatabaseField(columnName = "goods_url")
    private String goodsUrl;
    @DatabaseField(columnName = "goods_id")
    private String goodsId;
    @DatabaseField(columnName = "store_id")
    private String storeId;
    @DatabaseField(columnName = "price")
    private String price;
    @DatabaseField(columnName = "goods_info")
    private String goodsInfo;
    @DatabaseField(columnName = "user_name")
    private String username;
    @DatabaseField(columnName = "wap_link")
    private String wapLink;
    @DatabaseField(columnName = "text_message")
    private String textMessage;
    /**
     * Stored as an int column, so an unset count persists as 0.
     */
    @DatabaseField(columnName = "goods_num")
    private int num;

    @DatabaseField(columnName = "goods_sign")
    private String sign;


    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSign() {
        return sign;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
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

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getGoodsInfo() {
        return goodsInfo;
    }

    public void setGoodsInfo(String goodsInfo) {
        this.goodsInfo = goodsInfo;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public void setWapLink(String wapLink) {
        this.wapLink = wapLink;
    }

    public String getWapLink() {
        return wapLink;
    }

    public void setTextMessage(String textMessage) {
        this.textMessage = textMessage;
    }

    public String getTextMessage() {
        return textMessage;
    }

    @Deprecated
    public static void save(final ArrayList<BatchSendModel> batchData) {
        try {
            // Returns early for null or empty lists without opening a transaction.
            if (batchData == null || batchData.size() == 0) return;

            // The whole list is written in one transaction, so an exception on any row rolls back
            // the rows already written in this call; the catch below then only prints it.
            TransactionManager.callInTransaction(MyApp.dbHelper().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            Dao<BatchSendModel, String> dao = MyApp.dbHelper().getDao(BatchSendModel.class);
                            for (int i = 0, size = batchData.size(); i < size; i++) {
                                BatchSendModel model = batchData.get(i);
                                // Logs each row's custom id under the batch tag before writing it.
                                PPLog.d("batch", "AA customId:" + model.getCustomId());
                                // Inserts rows whose id is 0 and updates rows that already carry a
                                // stored id.
                                dao.createOrUpdate(model);
                            }
                            return null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static List<BatchSendModel> get(String userId) {
        try {
            Dao<BatchSendModel, Integer> dao = MyApp.dbHelper().getDao(BatchSendModel.class);
            QueryBuilder<BatchSendModel, Integer> baseQB = dao.queryBuilder();
            Where<BatchSendModel, Integer> where = baseQB.where();
            where.eq("user_id", userId);
            PreparedQuery<BatchSendModel> wholePQ = baseQB.prepare();
            return dao.query(wholePQ);
        } catch (Exception e) {
            e.printStackTrace();
            // Null means the query failed; a user with no queued rows gets an empty list instead.
            return null;
        }
    }

    @Deprecated
    public static void delete(String customId) {
        try {
            Dao<BatchSendModel, Integer> dao = MyApp.dbHelper().getDao(BatchSendModel.class);
            DeleteBuilder<BatchSendModel, Integer> baseDB = dao.deleteBuilder();
            // Matches on custom_id alone, so rows of every user with that id are deleted.
            baseDB.setWhere(baseDB.where().eq("custom_id", customId));
            baseDB.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static final String CONTENT = "您的版本不能正确显示此内容,请升级到最新版本";


}
