/*
 * Turns a response string into a GoodTotal from the data object's integer keys "1" and "2"; for
 * example, {"data":{"1":4,"2":10}} gives 4 removed and 10 listed. A missing key or non-numeric
 * value makes org.json throw out of parse, and serverId is left null.
 */
package com.galvito.pilaipiwang.model.seller;

import com.sydato.ppbase.base.net.parse.IDataParse;

import org.json.JSONObject;

public class GoodTotalParse implements IDataParse<GoodTotal> {

    @Override
    public GoodTotal parse(String result) throws Exception {
        JSONObject jsonObject = new JSONObject(result);
        GoodTotal total = new GoodTotal();
        JSONObject dataObject = jsonObject.getJSONObject("data");
        // "1" 为下架数量，"2" 为上架数量
        total.setDownCount(dataObject.getInt("1"));
        total.setUpCount(dataObject.getInt("2"));
        return total;
    }

}
