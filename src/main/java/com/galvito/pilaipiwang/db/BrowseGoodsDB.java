/*
 * Records browsed goods and, each time the table reaches a multiple of 20 rows, turns the newest
 * 20 into per-category scores. saveBrowseGoodAndQuery picks a category for the goods and saves a
 * row. It then indexes the given price tiers by category and passes them to HandleQuery through
 * RxUtil.execute. HandleQuery calls createScoreByCate, which groups the batch by category, rates
 * each group's average price against that category's tiers, records each group's share of the
 * batch, and then deletes the batch. Results go to the QueryResult listener, followed by
 * onComplete.
 */
package com.galvito.pilaipiwang.db;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.user.BrowseGoods;
import com.galvito.pilaipiwang.model.user.GoodsPriceScore;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.lib.utils.MathUtil;
import com.sydato.ppbase.utils.rxutil.RxListener;
import com.sydato.ppbase.utils.rxutil.RxUtil;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrowseGoodsDB extends BaseDB<BrowseGoods, String> {
    /**
     * One category's result for a batch: count is the category's share of the batch to two
     * decimals, and level is the tier index of its average price.
     */
    public static class CalculateCateScore {

        /**
         * Gson reads and writes this field under the key cate_id.
         */
        @SerializedName("cate_id")
        public String cateId;
        public float count;
        public int level;
    }

    /**
     * The map given to super is the input to doInIOThread, and whatever that returns arrives in
     * doInUIThread as rxData.data.
     */
    private class HandleQuery extends RxListener<HashMap<String, GoodsPriceScore>, ArrayList<CalculateCateScore>> {
        private QueryResult<ArrayList<CalculateCateScore>> result;

        public HandleQuery(HashMap<String, GoodsPriceScore> param, QueryResult<ArrayList<CalculateCateScore>> queryResult) {
            super(param);
            this.result = queryResult;
        }

        @Override
        public void doInUIThread(RxUtil.RxData<ArrayList<CalculateCateScore>> rxData) {
            // A null result, from a batch that is not due or from an SQL failure, skips onResult,
            // but onComplete still fires.
            if (rxData.data != null) {
                this.result.onResult(rxData.data);
            }
            this.result.onComplete();
        }

        public ArrayList<CalculateCateScore> doInIOThread(HashMap<String, GoodsPriceScore> data) {
            try {
                return BrowseGoodsDB.this.createScoreByCate(data);
            } catch (SQLException ex) {
                ex.printStackTrace();
                return null;
            }
        }

        public void onError(Throwable t) {
        }
    }

    /**
     * Returns the index of the first tier bound above the price. With levels [10, 50, 100], a
     * price of 5 gives 0, a price of 30 gives 1, and a price of 150 passes every bound and is
     * capped at 2. If there is no score, or the score belongs to another category, the result is
     * 0.
     */
    private static int level(String cateId, float price, GoodsPriceScore gps) {
        if (gps == null) {
            return 0;
        }
        if (gps.getCateId().equals(cateId)) {
            ArrayList<Integer> levels = gps.getLevel();
            int calLevel = 0;
            do {
                if (calLevel >= levels.size()) {
                    // 价格高于所有档位时取最高档
                    calLevel = -1;
                    break;
                }
                if (((float) levels.get(calLevel).intValue()) > price) {
                    break;
                }
                calLevel++;
            } while (true);
            if (calLevel == -1) {
                calLevel = levels.size() - 1;
            }
            return calLevel;
        }
        return 0;
    }

    private void query(HashMap<String, GoodsPriceScore> score, QueryResult<ArrayList<CalculateCateScore>> listener) {
        RxUtil.execute(new HandleQuery(score, listener));
    }

    private ArrayList<CalculateCateScore> createScoreByCate(HashMap<String, GoodsPriceScore> score) throws SQLException {
        Dao<BrowseGoods, String> dao = getBaseDao();
        long count = dao.countOf();
        // Only a positive multiple of 20 proceeds: 20 or 40 rows go on, while 21 returns null.
        if (count <= 0 || count % 20 != 0) {
            return null;
        }
        // Newest first by addTime, at most 20 rows; this batch is what gets scored and then
        // deleted.
        List<BrowseGoods> arr = dao.queryBuilder().orderBy("addTime", false).limit(20L).query();
        if (arr == null) {
            return null;
        }
        HashMap<String, ArrayList<BrowseGoods>> browseGoodsMap = new HashMap();
        for (int i = 0; i < arr.size(); i++) {
            BrowseGoods item = arr.get(i);
            // Rows are grouped by their category id, so each map entry holds one category's share
            // of the batch.
            ArrayList<BrowseGoods> ar = browseGoodsMap.get(item.getCateId());
            if (ar == null) {
                ar = new ArrayList();
                browseGoodsMap.put(item.getCateId(), ar);
            }
            ar.add(item);
        }
        ArrayList<CalculateCateScore> array = new ArrayList();
        for (String k : browseGoodsMap.keySet()) {
            ArrayList<BrowseGoods> ar = browseGoodsMap.get(k);
            float price = 0.0f;
            String cateId = "";
            for (int j = 0; j < ar.size(); j++) {
                BrowseGoods bg = ar.get(j);
                // Every row in a group shares the key, so this takes the group's category. A group
                // with an empty or null id is skipped below, but its rows are still deleted.
                if (TextUtils.isEmpty(cateId)) {
                    cateId = bg.getCateId();
                }
                price = MathUtil.add(bg.getPrice(), price);
            }
            if (!TextUtils.isEmpty(cateId)) {
                // agv is null when no tier list came for this category, and level then returns 0.
                GoodsPriceScore agv = score.get(cateId);
                float averagePrice = price / ((float) ar.size());
                CalculateCateScore one = new CalculateCateScore();
                one.cateId = cateId;
                one.level = level(cateId, averagePrice, agv);
                // The group size over the batch size, rounded half up to two decimals: 7 of 20
                // rows gives 0.35, and 1 of 20 gives 0.05.
                BigDecimal bigPrice = new BigDecimal((((float) ar.size()) * 1.0f) / ((float) arr.size()));
                bigPrice = bigPrice.setScale(2, BigDecimal.ROUND_HALF_UP);
                one.count = bigPrice.floatValue();
                array.add(one);
            }
        }
        // Every fetched row is deleted by its goods id, including rows in skipped groups, so the
        // next batch starts fresh.
        for (int c = 0; c < arr.size(); c++) {
            delete(arr.get(c).getGoodsId());
        }
        return array;
    }

    public void saveBrowseGoodAndQuery(Goods goods, Store store, ArrayList<GoodsPriceScore> score, QueryResult<ArrayList<CalculateCateScore>> listener) {
        // The goods' parent id is used unless it is empty or equals "143"; then, or when there are
        // no goods, the store's category is used.
        String cateId = null;
        if (goods == null) {
            if (store != null) {
                cateId = store.getCateId();
            }
        } else {
            cateId = goods.getParentId();
            if (TextUtils.isEmpty(cateId)) {
                if (store != null) {
                    cateId = store.getCateId();
                }
            } else if (cateId.equals("143")) {
                if (store != null) {
                    cateId = store.getCateId();
                }
            }
        }
        // A missing category is stored as an empty string rather than null.
        if (TextUtils.isEmpty(cateId)) {
            cateId = "";
        }
        if (goods != null) {
            // packPrice must parse as a float, or the exception goes to the caller before anything
            // is saved.
            float price = Float.parseFloat(goods.getPackPrice());
            save(new BrowseGoods(goods.getGoodsdId(), cateId, price));
        }
        // With a null score no query runs, and the listener receives neither callback.
        if (score != null) {
            HashMap<String, GoodsPriceScore> relatedGoodsSale = new HashMap();
            for (int i = 0; i < score.size(); i++) {
                GoodsPriceScore gps = score.get(i);
                // Later entries with the same category replace earlier ones.
                relatedGoodsSale.put(gps.getCateId(), gps);
            }
            query(relatedGoodsSale, listener);
        }
    }
}
