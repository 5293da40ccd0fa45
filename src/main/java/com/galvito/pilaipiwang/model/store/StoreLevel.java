/*
 * Store grade read by Gson from the sgrade object of Store: picture, name, intro link and numeric
 * level, all as public fields set straight from JSON.
 */
package com.galvito.pilaipiwang.model.store;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StoreLevel implements Serializable {
	/** 等级图片 */
	@SerializedName("level_pic")
	public String levelImage;
	/** 等级名称 */
	@SerializedName("level_name")
	public String levelName;
	/** 等级Url */
	@SerializedName("level_intro")
	public String levelUrl;
	/** 等级 */
	@SerializedName("level_num")
	public int level;
}
