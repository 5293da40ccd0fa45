/*
 * Caches per-category price score levels through ACache: saveGoodsPriceScore writes the list as
 * JSON and getGoodsPriceScore reads it back. Both open the cache named after this class's simple
 * name and use the same key, so renaming the class or changing the key makes earlier saves
 * unreadable.
 */
package com.galvito.pilaipiwang.model.user;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.util.ACache;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsPriceScore implements Serializable {

    private static final String FIELD_GOODS_PRICE_SCORE = "GoodsPriceScore";

    public String getCateId() {
        return cateId;
    }

    public ArrayList<Integer> getLevel() {
        return level;
    }

    /**
     * 分类列表
     */
    @SerializedName(value = "cate_id")
    private String cateId;
    /**
     * 成交等级
     */
    @SerializedName(value = "level")
    private ArrayList<Integer> level;

    public static void saveGoodsPriceScore(Context context, ArrayList<GoodsPriceScore> scoreList) {
        ACache aCache = ACache.get(context, GoodsPriceScore.class.getSimpleName());
        if (aCache != null) {
            Gson gson = new Gson();
            String data = gson.toJson(scoreList);
            //5小时
            aCache.put(FIELD_GOODS_PRICE_SCORE, data, 5 * 3600);
        }
    }

    public static ArrayList<GoodsPriceScore> getGoodsPriceScore(Context context) {
        ArrayList<GoodsPriceScore> scoreList = null;
        ACache aCache = ACache.get(context, GoodsPriceScore.class.getSimpleName());
        if (aCache != null) {
            String data = aCache.getAsString(FIELD_GOODS_PRICE_SCORE);
            if (!TextUtils.isEmpty(data)) {
                Gson gson = new Gson();
                // The TypeToken keeps the ArrayList element type, so Gson builds GoodsPriceScore
                // objects instead of generic maps.
                scoreList = gson.fromJson(data, new TypeToken<ArrayList<GoodsPriceScore>>() {
                }.getType());
            }
        }
        // Null when the cache could not be opened or holds no non-empty string under the key.
        return scoreList;
    }
}
