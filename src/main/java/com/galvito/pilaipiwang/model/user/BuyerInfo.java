/*
 * Profile of another user or store, parsed from server JSON by Gson and cached by ORMLite in
 * buyer_info, keyed by user id. Several fields accept more than one JSON key through alternate
 * names. Only fields carrying @DatabaseField survive a database round trip; the rest, such as VIP
 * data, service info and rating figures, exist only on objects parsed from JSON. Helper methods
 * turn the raw strings into display values with defaults, such as the shown name, the avatar and
 * the store and VIP flags, and createUserInfo copies a subset into an account User.
 */
package com.galvito.pilaipiwang.model.user;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.sydato.app.bundle.account.model.ServiceInfo;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.VerifyUtil;

import java.io.Serializable;

@DatabaseTable(tableName = "buyer_info")
public class BuyerInfo implements Serializable {
    public static final int OPEN_STORE = 1;
    public static final int NOT_OPEN_STORE = 0;

    /**
     * Required by ORMLite to build the rows it reads back.
     */
    public BuyerInfo() {

    }

    @SerializedName("remark")
    @DatabaseField(columnName = "remark")
    private String remark;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Nullable Integer, so an absent label can be told apart from 0 in storage; getUserLabel still
     * reports null as 0.
     */
    @SerializedName("userLabel")
    @DatabaseField(columnName = "userLabel")
    private Integer userLabel;

    /**
     * Not a database column, so a BuyerInfo read from buyer_info has no level icon.
     */
    @SerializedName("levelIcon")
    private String levelIcon;

    @SerializedName("levelDescription")
    @DatabaseField(columnName = "levelDescription")
    private String levelDescription;

    public Integer getUserLabel() {
        return userLabel == null ? 0 : userLabel;
    }

    public void setUserLabel(Integer userLabel) {
        this.userLabel = userLabel;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getLevelDescription() {
        return levelDescription;
    }

    public void setLevelDescription(String levelDescription) {
        this.levelDescription = levelDescription;
    }

    /**
     * Primary key of the cached row; Gson takes it from mUserId, user_id or userId, whichever the
     * JSON carries.
     */
    @SerializedName(value = "mUserId", alternate = {"user_id", "userId"})
    @DatabaseField(columnName = "user_id", id = true)
    private String userid;


    @SerializedName(value = "mUserName", alternate = {"user_name", "userName"})
    @DatabaseField(columnName = "user_name")
    private String userName;

    @SerializedName("portrait")
    @DatabaseField(columnName = "portrait")
    private String portrait;

    @SerializedName("type")
    @DatabaseField(columnName = "type")
    private String type;

    @SerializedName("ugrade")
    @DatabaseField(columnName = "ugrade")
    private String ugrade;

    public String getUgrade() {
        return ugrade;
    }

    @SerializedName(value = "mRegTime", alternate = {"reg_time", "registerTime"})
    @DatabaseField(columnName = "reg_time")
    private String regTime;

    @SerializedName(value = "mStoreName", alternate = {"store_name", "storeName"})
    @DatabaseField(columnName = "store_name")
    private String storeName;

    @SerializedName(value = "mStoreLogo", alternate = {"store_logo", "storeLogo"})
    @DatabaseField(columnName = "store_logo")
    private String storeLogo;

    @DatabaseField(columnName = "login_id")
    private String loginId;

    @DatabaseField(columnName = "group_id")
    private String groupId;

    /**
     * Contact name for the service card; getImServiceInfo returns null whenever this is empty,
     * even if phone or weixin are set.
     */
    @DatabaseField(columnName = "info_name")
    private String name;

    @DatabaseField(columnName = "info_job")
    private String job;

    @DatabaseField(columnName = "info_phoneMob")
    private String phoneMob;

    @DatabaseField(columnName = "info_weixin")
    private String weixin;

    @DatabaseField(columnName = "friend_remark")
    @SerializedName(value = "friend_remark")
    private String friendRemark;

    @DatabaseField(columnName = "user_type")
    @SerializedName(value = "user_type")
    private String userType;

    @DatabaseField(columnName = "part_name")
    @SerializedName(value = "mPartName", alternate = {"part_name", "partName"})
    private String partName;

    /**
     * Taken from the admin_info JSON object and never persisted; unlike getImServiceInfo, it is
     * not built from the stored contact columns.
     */
    @SerializedName("admin_info")
    private ServiceInfo serviceInfo;

    @SerializedName("vip")
    public User.Vip vip;

    @SerializedName("is_super_vip")
    private String isSuperVip;//vip

    @SerializedName(value = "mStoreId", alternate = {"store_id", "storeId"})
    @DatabaseField(columnName = "store_id")
    private String storeId;

    @SerializedName("store_level_name")
    private String storeLevelName;

    @SerializedName("buyer_praise_rate")
    private String buyerPraiseRate;

    @SerializedName("buyer_evaluate_num")
    private String buyerEvaluateNum;

    /**
     * 0 是普通用户 1是VIP用户
     */
    public boolean IsSuperVip() {
        // True for any non-empty value other than "0": null or "" gives false, while "1" gives
        // true.
        return !TextUtils.isEmpty(isSuperVip) && !isSuperVip.equals("0");
    }

    public String getSuperVip() {
        return isSuperVip;
    }

    public String getPartName() {
        return partName;
    }

    public String getStoreId() {
        // Never returns null; a missing store id becomes the empty string.
        return storeId == null ? "" : storeId;
    }

    public String getStoreLevelName() {
        return storeLevelName;
    }

    public String getBuyerPraiseRate() {
        return buyerPraiseRate;
    }

    public String getBuyerEvaluateNum() {
        return buyerEvaluateNum;
    }

    public BuyerInfo(String loginId, String userid) {
        this.loginId = loginId;
        this.userid = userid;
    }

    @SerializedName("suspect_user_type")
    private int suspectUserType;

    public boolean isHarass() {
        // Only a suspect_user_type of exactly 1 counts; 0, which is also the default when the key
        // is absent, and any other value give false.
        return suspectUserType == 1 ? true : false;
    }

    public void setSuspectUserType(int suspectUserType) {

        this.suspectUserType = suspectUserType;
    }

    public ServiceInfo getImServiceInfo() {
        // An empty contact name means no service card; the other three fields are passed through
        // as stored, even when empty.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        return new ServiceInfo(phoneMob, weixin, job, name);
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getShowName() {
        // Falls back in order: the push name, then "[暂无]" for an empty user id, then the id
        // itself. A numeric id is shown as "pp" followed by id × 2 + 7, so "100" becomes "pp207";
        // a non-numeric id is returned unchanged.
        String name = getPushName();

        if (TextUtils.isEmpty(name)) {
            if (TextUtils.isEmpty(userid)) return "[暂无]";
            name = userid;
            if (!TextUtils.isEmpty(userid) && VerifyUtil.isInteger(userid)) {
                name = String.format("pp%d", Long.valueOf(userid) * 2 + 7);
            }
            return name;
        } else {
            return name;
        }

    }

    public String getPushName() {
        // The first non-empty value wins, in the order friend remark, store name, user name; null
        // means all three are empty.
        if (!TextUtils.isEmpty(friendRemark)) {
            return friendRemark;
        }
        if (!TextUtils.isEmpty(storeName)) {
            return storeName;
        }
        if (!TextUtils.isEmpty(userName)) {
            return userName;
        }

        return null;
    }


    public User.Vip getVip() {
        return vip;
    }


    public String getLoginId() {
        return loginId;
    }


    public BuyerInfo(String userid) {
        this.userid = userid;

    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    public String getUserid() {
        return userid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getType() {
        // A missing type reads as "0", so createUserInfo always has a string to parse.
        if (TextUtils.isEmpty(type)) return "0";
        return type;
    }

    public String getRegTime() {
        return regTime;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getName() {
        return name;
    }

    public String getJob() {
        return job;
    }

    public String getPhoneMob() {
        return phoneMob;
    }

    public String getWeixin() {
        return weixin;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public void setWeixin(String weixin) {
        this.weixin = weixin;
    }

    public void setPhoneMob(String phoneMob) {
        this.phoneMob = phoneMob;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public boolean isVip() {

        // VIP here rests on ugrade alone: any non-empty value other than "0" counts.
        return !TextUtils.isEmpty(ugrade) && !ugrade.equals("0");
    }

    public String getAvatar() {
        // Store owners show the store logo, falling back to the personal portrait when no logo is
        // set; everyone else shows the portrait.
        if (isOpenStore()) {
            return TextUtils.isEmpty(storeLogo) ?
                    getPortrait() : getStoreLogo();
        }
        return getPortrait();
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality accepts either a bare user id string or another BuyerInfo and compares only
        // user ids, so two objects with different names but the same id are equal.
        if (obj != null && (obj instanceof String)) {
            String uid = (String) obj;
            return userid.equals(uid);
        } else if (obj != null && (obj instanceof BuyerInfo)) {
            BuyerInfo user = (BuyerInfo) obj;
            return user.getUserid().equals(getUserid());
        } else {
            return false;
        }
    }

    public boolean isOpenStore() {
        // A null or empty type means no store; any other value except "0" means one is open.
        if (TextUtils.isEmpty(type)) {
            return false;
        } else {
            return !type.equals("0");
        }
    }

    public String getUserType() {
        // Defaults to "0" when the user type is missing.
        return TextUtils.isEmpty(userType) ? "0" : userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public void setStoreLogo(String storeLogo) {
        this.storeLogo = storeLogo;
    }

    public void setPartName(String partName) {
        this.partName = partName;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public User createUserInfo() {
        User userInfo = new User();
        try {
            // A type that is not an integer is printed and skipped, so setType is never called,
            // and copying the other fields continues.
            userInfo.setType(Integer.parseInt(getType()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The nickname is the raw user name, not the friend remark or store name that getShowName
        // prefers.
        userInfo.setNickname(getUserName());
        userInfo.setPortrait(getPortrait());
        userInfo.setRegisterTime(getRegTime());
        userInfo.setVip(getVip());
        userInfo.setIsSuperVip(getSuperVip());


        return userInfo;
    }

}
