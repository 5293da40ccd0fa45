/*
 * Static read and replace operations on the goods attribute table through the app's shared
 * database helper. Each read fetches the DAO again and prints any exception. A failed read returns
 * null for lists, 0 for the count and an empty string for a name. Reads can select all rows or
 * filter by category id, parent id or attribute id. saveAttrBute replaces the whole table with the
 * given list in one transaction.
 */
package com.galvito.pilaipiwang.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.galvito.pilaipiwang.MyApp;
import com.galvito.pilaipiwang.model.goods.AttributeModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class AttributeHelper {

    public static ArrayList<AttributeModel> getAttributeList() {
        ArrayList<AttributeModel> attributeModels = null;
        try {
            // 查询所有数据
            Dao<AttributeModel, String> dao = MyApp.dbHelper().getDao(AttributeModel.class);
            // Any failure, including the cast, leaves the result null, so callers must check
            // before use.
            attributeModels = (ArrayList<AttributeModel>) dao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attributeModels;

    }

    /**
     * Counts by loading every row and taking the list size, so the cost grows with the table.
     */
    public static int getAttributeListCount() {
        try {
            // 查询所有数据
            Dao<AttributeModel, String> dao = MyApp.dbHelper().getDao(AttributeModel.class);
            List<AttributeModel> attributeModels = dao.queryForAll();
            return attributeModels.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static ArrayList<AttributeModel> getAttributeListByCategory(String category) {
        ArrayList<AttributeModel> attributeModels = null;
        try {
            Dao<AttributeModel, String> dao = MyApp.dbHelper().getDao(AttributeModel.class);
            // Matches cate_id exactly; no match gives an empty list, while a failure gives null.
            attributeModels = (ArrayList<AttributeModel>) dao.queryForEq("cate_id", category);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attributeModels;
    }

    public static ArrayList<AttributeModel> getAttributeListByParent(String category) {
        ArrayList<AttributeModel> attributeModels = null;
        try {
            Dao<AttributeModel, String> dao = MyApp.dbHelper().getDao(AttributeModel.class);
            // Same as the category lookup, but the argument is matched against parent_id.
            attributeModels = (ArrayList<AttributeModel>) dao.queryForEq("parent_id", category);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attributeModels;
    }

    public static String getAttributeName(String attrId) {
        String attributeName = "";
        try {
            Dao<AttributeModel, String> dao = MyApp.dbHelper().getDao(AttributeModel.class);
            List<AttributeModel> attributeModels = dao.queryForEq("attr_id", attrId);
            // If several rows share one attr_id, the first returned row's name wins; with no match
            // the name stays empty.
            if (attributeModels != null && attributeModels.size() > 0) {
                attributeName = attributeModels.get(0).getAttrName();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return attributeName;
    }


    public static void saveAttrBute(final ArrayList<AttributeModel> attributeList) {
        try {
            Dao<AttributeModel, String> dao;
            dao = MyApp.dbHelper().getDao(AttributeModel.class);
            final DeleteBuilder<AttributeModel, String> deleteBuilder = dao.deleteBuilder();
            //先删除全部数据 再重新添加
            deleteBuilder.reset();
            // The delete runs inside the same transaction as the inserts, so a failed insert
            // rolls back the delete as well and the old rows stay.
            //添加新数据
            TransactionManager.callInTransaction(MyApp.dbHelper().getConnectionSource(),
                    new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            int add = 0;
                            int size = attributeList.size();
                            Dao<AttributeModel, String> dao = MyApp.dbHelper().getDao(AttributeModel.class);
                            // The old rows are deleted before the inserts, so rows missing from
                            // the new list do not survive.
                            dao.delete(deleteBuilder.prepare());
                            // createOrUpdate is used here, so two list entries with the same id
                            // leave only the later one.
                            while (add < size) {
                                AttributeModel attributeModel = attributeList.get(add);
                                dao.createOrUpdate(attributeModel);
                                add++;
                            }
                            return null;
                        }
                    });
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
