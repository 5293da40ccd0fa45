/*
 * Static helpers that read and write cached buyer profiles and chat quick replies through the DAOs
 * from MyApp.dbHelper(). Buyer methods catch their own exceptions and answer null, 0 or nothing,
 * while the quick-reply methods pass SQLException to the caller. loadBuyerInfo is the one
 * asynchronous path: it queries on an IO thread and delivers the list and completion to a
 * QueryResult listener on the main thread.
 */
package com.galvito.pilaipiwang.db;

import com.j256.ormlite.dao.Dao;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.model.chat.ChatSpeedyReply;
import com.galvito.pilaipiwang.model.user.BuyerInfo;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class UserDB {

    /**
     * Upserts each buyer in order; an SQLException ends the loop, so buyers after the failing one
     * are not saved while earlier ones stay saved.
     */
    public static void saveBuyerInfo(ArrayList<BuyerInfo> arr) {
        if (arr == null || arr.size() == 0) {
            return;
        }
        try {
            final Dao<BuyerInfo, Integer> dao = MyApp.dbHelper().getDao(BuyerInfo.class);
            BuyerInfo buyerInfo;
            for (int i = 0, len = arr.size(); i < len; i++) {
                buyerInfo = arr.get(i);
                dao.createOrUpdate(buyerInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the overload above but first stamps loginUserId on each passed object, changing the
     * caller's instances; that login id is what getAllUserInfos(String) and loadBuyerInfo filter
     * on.
     */
    public static void saveBuyerInfo(String loginUserId, ArrayList<BuyerInfo> arr) {
        if (arr == null || arr.size() == 0) {
            return;
        }
        try {
            final Dao<BuyerInfo, Integer> dao = MyApp.dbHelper().getDao(BuyerInfo.class);
            BuyerInfo buyerInfo;
            for (int i = 0, len = arr.size(); i < len; i++) {
                buyerInfo = arr.get(i);
                buyerInfo.setLoginId(loginUserId);
                dao.createOrUpdate(buyerInfo);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param chatSpeedyReply 把快速回复信息保存到本地
     */
    public static void saveChatSpeedyReply(ChatSpeedyReply chatSpeedyReply) throws SQLException {
        final Dao<ChatSpeedyReply, Integer> dao = MyApp.dbHelper().getDao(ChatSpeedyReply.class);
        dao.createOrUpdate(chatSpeedyReply);
    }

    /**
     * @param userId 获取当前用户的快速回复语
     */
    public static List<ChatSpeedyReply> getAllChatSpeedyReply(String userId) throws SQLException {
        final Dao<ChatSpeedyReply, Integer> dao = MyApp.dbHelper().getDao(ChatSpeedyReply.class);
        // Filters on the userId column, so each user gets only their own replies.
        return dao.queryForEq("userId", userId);

    }

    /**
     * @param chatSpeedyReply 删除指定的快速回复
     */
    public static int deleteChatSpeedyReply(ChatSpeedyReply chatSpeedyReply) throws SQLException {
        final Dao<ChatSpeedyReply, Integer> dao = MyApp.dbHelper().getDao(ChatSpeedyReply.class);
        // Returns the number of rows deleted, matched by the object's id.
        return dao.delete(chatSpeedyReply);
    }

    /**
     * Returns null, not an empty map, when the table is empty or the query fails. Rows are keyed
     * by getUserid, so if two rows share a user id the later one in the list wins.
     */
    public static HashMap<String, BuyerInfo> getAllUserInfos() {
        try {
            final Dao<BuyerInfo, Integer> dao = MyApp.dbHelper().getDao(BuyerInfo.class);
            List<BuyerInfo> buyerInfolist = dao.queryForAll();
            if (buyerInfolist == null || buyerInfolist.size() == 0) {
                return null;
            }

            HashMap<String, BuyerInfo> res = new HashMap<String, BuyerInfo>();
            BuyerInfo userInfo;
            for (int i = 0; i < buyerInfolist.size(); i++) {
                userInfo = buyerInfolist.get(i);
                res.put(userInfo.getUserid(), userInfo);
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static int deleteUserInfo(String userId) {
        try {
            final Dao<BuyerInfo, String> dao = MyApp.dbHelper().getDao(BuyerInfo.class);
            // Deletes by primary key; returns the rows removed, or 0 when none matched or an
            // exception occurred.
            return dao.deleteById(userId);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static List<BuyerInfo> getAllUserInfos(String userId) {
        try {
            final Dao<BuyerInfo, Integer> dao = MyApp.dbHelper().getDao(BuyerInfo.class);
            // Selects the buyers cached for one logged-in account by the login_id column.
            return dao.queryForEq("login_id", userId);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static BuyerInfo getBuyerInfo(String chatTo) {
        BuyerInfo userInfo = null;

        try {
            final Dao<BuyerInfo, String> dao = MyApp.dbHelper().getDao(BuyerInfo.class);
            // Null both for an unknown id and for a failed query.
            userInfo = dao.queryForId(chatTo);
        } catch (Exception e) {
            e.printStackTrace();
            userInfo = null;

        }
        return userInfo;
    }

    /**
     * 根据上下文更新单个数据
     */
    public static void update(String userId, BuyerInfo userInfo) {
        try {
            final Dao<BuyerInfo, Integer> dao = MyApp.dbHelper().getDao(BuyerInfo.class);
            // Inserts or updates by the object's own id.
            dao.createOrUpdate(userInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取买家缓存数据
     *
     * @param userId        当前用户就是卖家ID
     * @param userIdStrList 买家ID
     */
    public static void loadBuyerInfo(final String userId, final ArrayList<String> userIdStrList, final QueryResult<List<BuyerInfo>> listener) {

        // The query runs on an IO thread and results are observed on the main thread, so listener
        // callbacks can touch the UI.
        Observable.create(new ObservableOnSubscribe<List<BuyerInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<BuyerInfo>> e) throws Exception {
                try {
                    // Matches rows owned by userId whose user_id is in userIdStrList, which
                    // becomes an SQL IN clause.
                    List<BuyerInfo> list = MyApp.dbHelper().getDao(BuyerInfo.class).queryBuilder().where().eq("login_id", userId).and().in("user_id", userIdStrList).query();
                    e.onNext(list);
                    e.onComplete();
                } catch (Exception e1) {
                    // A failed query emits no onNext, only onComplete, so the listener is told the
                    // load has finished.
                    e1.printStackTrace();
                    e.onComplete();
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DataQueryResult<List<BuyerInfo>>() {
                    @Override
                    public void onNext(List<BuyerInfo> buyerInfoList) {
                        // A null list or a null listener skips onResult; completion is forwarded
                        // separately in onComplete.
                        if (buyerInfoList != null && null != listener) {
                            listener.onResult(buyerInfoList);
                        }
                    }

                    @Override
                    public void onComplete() {
                        listener.onComplete();
                    }
                });
    }
}
