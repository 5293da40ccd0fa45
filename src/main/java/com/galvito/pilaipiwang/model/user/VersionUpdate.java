/*
 * Describes an available app release as Gson parses it: download URL, version name and code, MD5
 * string, release notes and a force flag. Two getters turn raw server values into decisions.
 * getUpdateType picks notify or dialog style, and isForced reduces the nullable force value to a
 * plain true or false.
 */
package com.galvito.pilaipiwang.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VersionUpdate implements Serializable {
	private static final long serialVersionUID = -2650239571145461674L;

	@SerializedName(value = "url")
	private String updatePath = "";

	@SerializedName("category_attr_ver")
	private String categoryAttrVer;

	@SerializedName("version_name")
	private String versionName;

	@SerializedName("version_code")
	private int versionCode;

	@SerializedName("version_type")
	private String versionType;

	/**
	 * 升级更新内容
	 */
	@SerializedName("update_detail")
	private String updataDetail;

	@SerializedName("md5_sign")
	private String MD5;

	@SerializedName("safe_string")
	private String safeString;

	@SerializedName("force")
	private Integer isForced;

	public static final int UPDATE_UI_STYLE_NOTIFY = 0;// 通知样式
	public static final int UPDATE_UI_STYLE_DIALOG = 1;// 对话框样式
	/**
	 * A null or empty version_type falls back to dialog style. Otherwise the text is parsed, so
	 * "0" gives notify style, and non-numeric text throws NumberFormatException.
	 */
	public int getUpdateType() {
		if (TextUtils.isEmpty(versionType)){
			return  UPDATE_UI_STYLE_DIALOG;
		}
		return Integer.parseInt(versionType);
	}
	public String getCategoryAttrVer() {
		return categoryAttrVer;
	}
	public String getVersionName() {
		return versionName;
	}

	public String getUpdatePath() {
		return updatePath;
	}

	/**
	 * The version code of the newest release.
	 */
	public int getVersion() {
		return versionCode;
	}

	/**
	 * Returns the same field as getVersion.
	 */
	public int getVersionCode() {
		return versionCode;
	}

	public String getMD5() {
		return MD5;
	}

	public String getSafeString() {
		return safeString;
	}

	public Boolean isForced() {
		// Only an exact value of 1 counts as forced. A missing key (null), 0 or any other number
		// returns false.
		if (isForced != null && 1 == isForced){
			return true;
		}
		return false ;
	}

	public String getUpdataDetail() {
		return updataDetail;
	}
}
