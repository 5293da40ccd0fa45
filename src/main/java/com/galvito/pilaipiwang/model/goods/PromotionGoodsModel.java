/*
 * Converts the parsed promotion list into Goods objects, one per item and in order, building a new
 * list on every getList call.
 */
package com.galvito.pilaipiwang.model.goods;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.utils.ArrayUtil;

import java.util.ArrayList;

public class PromotionGoodsModel {

    @SerializedName("list")
    private ArrayList<PromotionGoods> list;

    private int count;

    public ArrayList<Goods> getList() {
        // Returns null rather than an empty list when ArrayUtil.isEmpty reports no items.
        if (ArrayUtil.isEmpty(list)){
            return null;
        }

        ArrayList<Goods> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++){
            result.add(new Goods(list.get(i)));
        }

        return result;
    }

    public int getCount() {
        return count;
    }
}
