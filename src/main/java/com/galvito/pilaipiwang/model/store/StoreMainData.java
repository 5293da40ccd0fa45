/*
 * Groups two lists read from JSON, stroll entries and goods; each getter returns the list Gson
 * built, or null when its key is absent.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.Goods;
import com.galvito.pilaipiwang.model.talent.TalentStroll;

import java.util.List;

public class StoreMainData {

	@SerializedName("strollList")
	private List<TalentStroll> strollList;

	@SerializedName("goodsList")
	private List<Goods> goodsList;

	public List<TalentStroll> getStrollList() {
		return strollList;
	}

	public List<Goods> getGoodsList() {
		return goodsList;
	}
}
