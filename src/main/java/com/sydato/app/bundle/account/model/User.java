/*
 * Holds one account record that Gson fills from server JSON: annotated fields take the names in
 * their SerializedName tags, and unannotated fields such as wx_bind, isNewBuyer,
 * relateFactoryStatus, storeName and hongbao use their own names as keys. Several flags arrive as
 * strings, and their getters turn them into booleans by comparing with "1" or "0", with null or
 * empty counting as false. getCode and getIsNew write their default back into the field, so the
 * first read changes the stored state. getStoreId depends on the store held by the shared
 * AccountManager, not only on this object.
 */
package com.sydato.app.bundle.account.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.lib.utils.DateUtils;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户帐号类
 */
public class User implements Serializable {

    /**
     * A fixed serialVersionUID lets Java-serialized copies still load after compatible field
     * changes.
     */
    static final long serialVersionUID = 3708672702069433749L;

    /**
     * These are the values of type; isOpenStore tests only USER_TYPE_STORE.
     */
    public static final int USER_TYPE_BUYER = 0;
    public static final int USER_TYPE_STORE = 1;
    public static final int USER_TYPE_TALENT = 2;
    public static final int USER_TYPE_TALENT_RULE = 3;

    public boolean isPPNetPolice = false;

    @SerializedName("code")
    private String code;//0 正常 1 被禁

    @SerializedName("user_id")
    private String userId;
    // 当前用户是否是小号,"0" 不是小号，“1” 是小号
    @SerializedName("is_sub")
    private String isSub;  //是否是小号
    @SerializedName("token")
    private String token;
    @SerializedName("user_name")
    private String nickname;
    @SerializedName("phone_mob")
    private String phone;
    @SerializedName("portrait")
    private String portrait;
    @SerializedName("reg_time")
    private String registerTime;
    @SerializedName("password")
    private String pwd;

    @SerializedName("type")
    private int type;

    @SerializedName("admin_info")
    private ServiceInfo serviceInfo;

    @SerializedName("friend_status")
    private String freindStatus;//是否好友关系 1好友

    @SerializedName("friend_remark")
    private String remark;//好友备注

    private String wx_bind; //微信绑定标记，0未绑定，1已绑定

    @SerializedName("vip")
    public Vip vip;//用户会员等级 是否是商家已开通超级商家会员（0 普通用户 >=1是会员）

    @SerializedName("is_super_vip")
    private String isSuperVip;  //是否是PP苹果 VIP

    @SerializedName("newUser")
    private boolean newUser;

    @SerializedName("is_new_user")
    private String isNewUser;
    private String isNewBuyer;//是否是PP网新注册用户,'0'否则

    @SerializedName("imq_token")
    private String userSig;
    @SerializedName("imq_token_expire_time")
    private double imTokenExpireTime;





    @SerializedName("is_new")
    private String isNew;

    //1 买家用户， 3达人
    @SerializedName("identity_type")
    private String identityType;

    //新的工厂用户标记,0否则(非工厂用户或者大厅限制),1工厂用户,2买家以工厂身份登录
    private int relateFactoryStatus;

    @SerializedName("suspect_user_type")
    private int suspectUserType;
    /**
     * These are the values of relateFactoryStatus.
     */
    public static final int FACTORY_NONE = 0;     //不是工厂用户
    public static final int FACTORY_RELATE = 1;      //工厂用户
    public static final int FACTORY_UNRELATE = 2;      //不作为工厂用户限制


    @SerializedName("storeCrmLabel")
    private String storeCrmLabel;

    @SerializedName("storeCrmRemark")
    public String storeCrmRemark;


    public String getStoreCrmLabel() {
        return storeCrmLabel;
    }

    public String getStoreCrmRemark() {
        return storeCrmRemark;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public int getRelateFactoryStatus() {
        return relateFactoryStatus;
    }

    public void setRelateFactoryStatus(int relateFactoryStatus) {
        this.relateFactoryStatus = relateFactoryStatus;
    }

    public String getCode() {
        // A null or empty code is replaced by "0" in the field itself, so later reads and
        // serialization also see "0".
        if (TextUtils.isEmpty(code)) code = "0";
        return code;

    }

    public boolean isHarass() {
        return false;
    }

    public boolean isTalentAccount() {
        return false;
    }

    public String getIsNew() {
        if (TextUtils.isEmpty(isNew)) {
            // This uses the same write-back default as getCode.
            isNew = "0";
        }
        return isNew;
    }

    public void setIsSuperVip(String isSuperVip) {
        this.isSuperVip = isSuperVip;
    }

    public boolean isSuperVip() {
        // Any non-empty value other than "0" counts as VIP, so "2" returns true. This is looser
        // than isNewUser, which needs exactly "1".
        if (TextUtils.isEmpty(isSuperVip) || isSuperVip.equals("0")) {
            return false;
        } else {
            return true;
        }
    }

    public boolean isNewUser() {
        // Only the exact string "1" counts, so "true" or "2" return false.
        return !TextUtils.isEmpty(isNewUser) && isNewUser.equals("1");
    }

    public boolean isNewBuyer() {
        // isNewBuyer has no SerializedName, so it is read from the JSON key isNewBuyer or set
        // through setIsNewBuyer.
        return !TextUtils.isEmpty(isNewBuyer) && isNewBuyer.equals("1");
    }

    public void setIsNewBuyer(String isNewBuyer) {
        this.isNewBuyer = isNewBuyer;
    }

    /**
     * Only profile fields are copied, so userId, token, isSub and the other session fields of this
     * object stay as they are. nickname and registerTime go through their getters: an empty
     * incoming name is stored as a single space, and a dashed date is stored as a seconds string.
     */
    public void updateUserInfo(User user) {
        this.type = user.type;
        this.nickname = user.getNickname();
        this.portrait = user.getPortrait();
        this.registerTime = user.getRegisterTime();
        this.vip = user.getVip();
        this.isSuperVip = user.isSuperVip;
    }

    public void setSuspectUserType(int suspectUserType) {
        this.suspectUserType = suspectUserType;
    }

    public String getUserSig() {
        return userSig;
    }

    public void setUserSig(String userSig) {
        this.userSig = userSig;
    }

    public double getImTokenExpireTime() {
        return imTokenExpireTime;
    }

    public void setImTokenExpireTime(double imTokenExpireTime) {
        this.imTokenExpireTime = imTokenExpireTime;
    }

    public boolean isSubAccount() {
        // A null isSub means "not a sub account" and does not throw.
        return isSub != null && isSub.equals("1");
    }

    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNickname() {
        // Null or empty names come back as a single space, never as null.
        return (nickname == null || nickname.length() == 0) ? " " : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getRegisterTime() {
        // Only a value containing a dash is parsed, using pattern yyyy-MM-dd. The result is in
        // milliseconds, and dividing by 1000 gives epoch seconds as a string. A value without a
        // dash, or one the parse turns into null, is returned unchanged.
        if (!TextUtils.isEmpty(registerTime) && registerTime.indexOf("-") != -1) {
            Date date = DateUtils.stringToDate(registerTime, "yyyy-MM-dd");
            if (date != null) {
                return String.valueOf(date.getTime() / 1000);
            }
        }
        return registerTime;
    }

    public String getRegisterTime2() {
        // The raw stored string is returned, without the date conversion done by getRegisterTime.
        return registerTime;
    }

    /**
     * Empty values and dashed dates yield 0 instead of being converted. Any other value must be a
     * plain number, since it is parsed directly.
     */
    public long getRegisterTimeLong() {
        if (TextUtils.isEmpty(registerTime) || registerTime.indexOf("-") != -1) {
            return 0;
        }
        return Long.parseLong(registerTime);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getPwd() {
        // An empty password is reported as null, so callers see only one "no password" value.
        if (TextUtils.isEmpty(pwd)) {
            return null;
        }
        return pwd;
    }

    public int getType() {
        return type;
    }

    public boolean isOpenStore() {
        return User.USER_TYPE_STORE == this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWx_bind() {
        return wx_bind;
    }

    public void setWx_bind(String wx_bind) {
        this.wx_bind = wx_bind;
    }

    public Vip getVip() {
        return vip;
    }

    public void setVip(Vip vip) {
        this.vip = vip;
    }

    /**
     * Holds the member level. grade stays the raw string, and getGrade parses it on each call.
     */
    public static class Vip implements Serializable {
        public String grade;
        public String icon;
        @SerializedName("next_score")
        public String nextScore;

        public Vip(String grade, String icon) {
            this.grade = grade;
            this.icon = icon;
        }

        public int getGrade() {
            if (TextUtils.isEmpty(grade)) return 0;
            // Text that is not numeric makes Integer.parseInt throw NumberFormatException; only
            // null or empty give 0.
            return Integer.parseInt(grade);
        }

        public String getHighVipIcon() {
            boolean check = !TextUtils.isEmpty(grade) && getGrade() >= 3;
            // The icon is returned only from grade 3 up; grade "2" gives null and "3" gives icon.
            return check ? icon : null;
        }
    }

    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }

    public boolean isFreind(){
        // Putting the constant first means a null freindStatus gives false instead of throwing.
        return "1".equals(freindStatus);
    }

    public String getRemark() {
        return remark;
    }

    public void setIsSub(String isSub) {
        this.isSub = isSub;
    }

    public boolean getNewUser() {
        return newUser;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    @Deprecated
    public String getStoreId() {
        Store store =
                AccountManager.getInstance().getStore();
        // If AccountManager has no store loaded, the user's own id is used as the store id.
        if (store == null) {
            return userId;
        }
        return store.getStoreId();
    }

    // 旧登录页读的店铺名和新人红包（JSON 名同 model.user.User）
    private String storeName;
    private com.galvito.pilaipiwang.model.user.HongBao hongbao;

    public String getStoreName() {
        // A null store name is returned as an empty string.
        return storeName == null ? "" : storeName;
    }

    public com.galvito.pilaipiwang.model.user.HongBao getHongbao() {
        return hongbao;
    }
}
