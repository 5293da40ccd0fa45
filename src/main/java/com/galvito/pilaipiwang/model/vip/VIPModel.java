/*
 * Holds a VIP application that Gson maps under snake_case keys and that can also be passed as a
 * Serializable. Client code fills the applicant's contact, company and document fields through
 * setters. Status and apply time have only getters, so parsing is the only thing that sets them.
 */
package com.galvito.pilaipiwang.model.vip;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * VIP model
 */
public class VIPModel implements Serializable {

	/**
	 * The type is kept as text, and this class gives no meaning to its values.
	 */
	@SerializedName("type")
	private String type;
	@SerializedName("full_name")
	private String fullName;
	@SerializedName("phone_number")
	private String phoneNumber;
	@SerializedName("tel")
	private String tel;
	@SerializedName("company_name")
	private String companyName;
	@SerializedName("company_url")
	private String companyUrl;

	//证件信息
	@SerializedName("business_card")
	private ArrayList<String> businessCard;
	@SerializedName("business_license")
	private String businessLicense;
	@SerializedName("trade_mark_license")
	private String tradeMarkLicense;

	//服务器有返回
	@SerializedName("status")
	private String status;
	@SerializedName("apply_time")
	private String applyTime;
	@SerializedName("user_id")
	private String userID;

	/**
	 * Unlike status and apply time, the user id has both a getter and a setter, so client code can
	 * set it as well as read it.
	 */
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyUrl(String companyUrl) {
		this.companyUrl = companyUrl;
	}

	/**
	 * Stores the caller's list reference directly. Later changes to that list therefore show up
	 * through getBusinessCard and in what Gson writes.
	 */
	public void setBusinessCard(ArrayList<String> businessCard) {
		this.businessCard = businessCard;
	}

	public void setBusinessLicense(String businessLicense) {
		this.businessLicense = businessLicense;
	}

	public void setTradeMarkLicense(String tradeMarkLicense) {
		this.tradeMarkLicense = tradeMarkLicense;
	}

	public String getType() {
		return type;
	}

	public String getFullName() {
		return fullName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getTel() {
		return tel;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyUrl() {
		return companyUrl;
	}

	public ArrayList<String> getBusinessCard() {
		return businessCard;
	}

	public String getBusinessLicense() {
		return businessLicense;
	}

	public String getTradeMarkLicense() {
		return tradeMarkLicense;
	}

	public String getStatus() {
		return status;
	}

	public String getApplyTime() {
		return applyTime;
	}
}
