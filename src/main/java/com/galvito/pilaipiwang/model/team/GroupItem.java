/*
 * Holds one group-buying entry as parsed by Gson from JSON, with each field bound to its JSON key
 * through @SerializedName and read through a getter. Goods data (prices, description, image, pack
 * size) sit beside team data (captain, team id, status, counts, members), so one object carries
 * both. Only ttLastTime can be changed after parsing, through setTtLastTime. Every other value
 * stays as parsed, and keys missing from the JSON leave their fields at null or zero.
 */
package com.galvito.pilaipiwang.model.team;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.goods.GoodsImage;

import java.io.Serializable;
import java.util.ArrayList;

@Deprecated
public class GroupItem implements Serializable{
	
	@SerializedName("goods_id")
	private String goodsId;
	@SerializedName("store_id")
	private String storeId;
	@SerializedName("retail_price")
	private String  retailPrice;
	@SerializedName("price")
	private String price;
	@SerializedName("description")
	private String description;
	/**
	 * 散装数量
	 */
	@SerializedName("retail_num")
	private int retailNum;
	/**
	 * 默认图片
	 */
	@SerializedName("default_image")
	private GoodsImage defaultImage;
	/**
	 * 成团数量
	 */
	@SerializedName("pack_num")
	private int packNum;
	/**
	 * 成团价格
	 */
	@SerializedName("pack_price")
	private String packPrice;
	@SerializedName("captain_user_id")
	private String captainUserId;
	@SerializedName("team_id")
	private String teamId;
	/**
	 * 拼团状态
	 */
	@SerializedName("team_status")
	private int teamStatus;
	@SerializedName("tt_add_time")
	private String ttAddTime;
	@SerializedName("active_time")
	private String activeTime;
	/**
	 * The only long-typed field and the only one with a setter, so callers can overwrite it after
	 * parsing, unlike tt_add_time and active_time, which stay as text.
	 */
	@SerializedName("tt_last_time")
	private long ttLastTime;
	@SerializedName("user_name")
	private String userName;
	@SerializedName("all_count")
	private int allCount;
	/**
	 * Kept as a String while all_count and last_count are ints, so it must be parsed before any
	 * arithmetic with those counts.
	 */
	@SerializedName("has_count")
	private String hasCount;
	@SerializedName("last_count")
	private int lastCount;
	@SerializedName("last_time_str")
	private String lastTimeStr;
	@SerializedName("portrait")
	private String portrait;
	/**
	 * Gson fills this list with TeamMember objects, which are Serializable so the whole item can
	 * be serialized. It stays null when the JSON has no team_member key.
	 */
	@SerializedName("team_member")
	private ArrayList<TeamMember> teamMembers;
	@SerializedName("team_use_status")
	private int teamUseStatus;
	
	public int getTeamUseStatus() {
		return teamUseStatus;
	}
	public String getStoreId() {
		return storeId;
	}
	public String getRetailPrice() {
		return retailPrice;
	}
	public String getPrice() {
		return price;
	}
	public String getDescription() {
		return description;
	}
	public int getRetailNum() {
		return retailNum;
	}
	public GoodsImage getDefaultImage() {
		return defaultImage;
	}
	public int getPackNum() {
		return packNum;
	}
	public String getPackPrice(){
		return packPrice;
	}
	public String getCaptainUserId() {
		return captainUserId;
	}
	public String getTeamId() {
		return teamId;
	}
	public int getTeamStatus() {
		return teamStatus;
	}
	public String getTtAddTime() {
		return ttAddTime;
	}
	public String getActiveTime() {
		return activeTime;
	}
	public long getTtLastTime() {
		return ttLastTime;
	}
	public String getUserName() {
		return userName;
	}
	public int getAllCount() {
		return allCount;
	}
	public String getHasCount() {
		return hasCount;
	}
	public int getLastCount() {
		return lastCount;
	}
	public String getLastTimeStr() {
		return lastTimeStr;
	}
	public String getPortrait(){
		return portrait;
	}
	public String getGoodsId() {
		return goodsId;
	}
	/**
	 * Hands back the stored list itself, so changes a caller makes show in this item.
	 */
	public ArrayList<TeamMember> getTeamMembers() {
		return teamMembers;
	}
	public void setTtLastTime(long time) {
		ttLastTime = time;
	}

}
