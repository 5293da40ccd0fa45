/*
 * Holds a store's ranking figures from JSON and supplies display defaults for empty values.
 */
package com.galvito.pilaipiwang.model.store;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class StoreRankingBean {

	@SerializedName("gmv")
	private String gmv;

	@SerializedName("rank")
	private String rank;

	@SerializedName("storeId")
	private String storeId;
	@SerializedName("updateTime")
	private String updateTime;
	@SerializedName("type")
	private String type;

	public String getGmv() {
		if (TextUtils.isEmpty(gmv))
			return "0.00";

		return gmv;
	}

	public String getRank() {
		// 没有成交额时排名视为 0
		if (TextUtils.isEmpty(gmv))
			return "0";

		// When gmv has a value, rank is returned as received, which can still be null or empty.
		return rank;
	}

	public String getUpdateTime() {
		if (TextUtils.isEmpty(updateTime))
			return "0";

		return updateTime;
	}
}
