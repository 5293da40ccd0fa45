/*
 * Maps one member of a team, as found in GroupItem's team_member list, from its JSON keys to
 * read-only fields, and is Serializable so it can be serialized along with the item that holds it.
 */
package com.galvito.pilaipiwang.model.team;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TeamMember implements Serializable{
	/**
	 * 团ID
	 */
	@SerializedName("team_id")
	private String teamId;
	/**
	 * 团员ID
	 */
	@SerializedName("team_user_id")
	private String teamUserId;
	/**
	 * 加入时间
	 */
	@SerializedName("add_time")
	private String addTime;
	/**
	 * 关联订单ID
	 */
	@SerializedName("order_id")
	private String orderId;
	@SerializedName("portrait")
	private String portrait;
	
	public String getTeamId() {
		return teamId;
	}
	public String getTeamUserId() {
		return teamUserId;
	}
	public String getAddTime() {
		return addTime;
	}
	public String getOrderId() {
		return orderId;
	}
	public String getPortrait(){
		return portrait;
	}
}
