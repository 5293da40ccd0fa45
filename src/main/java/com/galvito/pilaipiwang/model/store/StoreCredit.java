/*
 * Store credit grade read from JSON by Gson: a numeric level plus the icon string shown for it.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreCredit implements Serializable {

	/** 店铺信用等级 */
    @SerializedName("level")
	public int level;

	/** 信用等级图标 */
    @SerializedName("level_icon")
	public String levelIcon;

}
