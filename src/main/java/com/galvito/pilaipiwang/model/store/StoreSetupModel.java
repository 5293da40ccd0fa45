/*
 * Collects a store setup form and sends it as JSON: shop name, contacts, wholesale quantities,
 * licence images, return address and region. The constructor fixes the cmd field and the setters
 * fill the rest. check validates the required fields in a fixed order and shows a toast for the
 * first gap, and toJson serialises the whole object with Gson. Annotated fields go out under their
 * snake_case keys; the others use their Java field names. toJson does no validation of its own, so
 * check is the only step that stops incomplete input from reaching the payload.
 */
package com.galvito.pilaipiwang.model.store;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.toast.PPToast;

import java.io.Serializable;

public class StoreSetupModel implements Serializable {

    /**
     * Static string codes; Gson skips static fields, so they never appear in the JSON.
     */
    public static final String TYPE_STORE = "0";
    public static final String TYPE_ENTITY = "1";
    public static final String TYPE_NET = "2";


    private String businessName; // 营业执照名称
    private String open_pwd; // 开户密码

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setBusinessNo(String businessNo) {
        this.businessNo = businessNo;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getBusinessNo() {
        return businessNo;
    }

    private String businessNo; // 统一信用代码

    /**
     * Sent and read under the market_name key, while the getter and setter use the name market.
     */
    @SerializedName("market_name")
    private String market;
    private String address;


    public String getReturnRegionId() {
        return returnRegionId;
    }

    public String getReturnPhoneMob() {
        return returnPhoneMob;
    }

    public String getReturnConsignee() {
        return returnConsignee;
    }

    public String getReturnAddress() {
        return returnAddress;
    }

    private String returnRegionId; // 退货地址地区id

    private String returnAddress; // 退货详细地址

    private String returnConsignee; // 退货联系人

    private String returnPhoneMob; //  退货联系电话

    public void setReturnRegionId(String returnRegionId) {
        this.returnRegionId = returnRegionId;
    }

    public void setReturnAddress(String returnAddress) {
        this.returnAddress = returnAddress;
    }

    public void setReturnConsignee(String returnConsignee) {
        this.returnConsignee = returnConsignee;
    }

    public void setReturnPhoneMob(String returnPhoneMob) {
        this.returnPhoneMob = returnPhoneMob;
    }

    /**
     * Held as the string "1" or "0" rather than a boolean, so the JSON carries a string under the
     * exchangeable key.
     */
    @SerializedName("exchangeable")
    private String exchangeable; // 是否支持换货


    /**
     * 设置是否支持换货
     */
    public void setExchangeable(boolean ifSupport) {
        // true is stored as "1" and false as "0", matching what getExchangeable reports.
        exchangeable = ifSupport ? "1" : "0";
    }

    //1为支持
    public String getExchangeable() {
        // Null or empty, as when the setter was never called, reads as "0", so an unset form
        // reports no exchange support.
        return TextUtils.isEmpty(exchangeable) ? "0" : exchangeable;
    }
    /**
     * 设置 开户密码
     * @param openPwd
     */
    public void setOpenPwd(String openPwd) {
        this.open_pwd = openPwd;
    }

    /**
     * 查看开户密码
     */
    public String getOpenPwd() {
        return open_pwd;
    }

    private String bucketBusinessImage; // 营业执照
    private String registerLogo; // 商标注册证

    public String getBucketBusinessImage() {
        return bucketBusinessImage;
    }

    public void setBucketBusinessImage(String bucketBusinessImage) {
        this.bucketBusinessImage = bucketBusinessImage;
    }

    public String getRegisterLogo() {
        return registerLogo;
    }

    public void setRegisterLogo(String registerLogo) {
        this.registerLogo = registerLogo;
    }


    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    private String businessLicense; // 营业执照
    /**
     * Gson serialises the nested Cate object field by field under the cate key.
     */
    private Cate cate; // 上级分类

    public void setCate(Cate cate){
        this.cate = cate;
    }

    public Cate getCate() {
        return cate;
    }

    /**
     * Every instance starts with cmd "6100". No setter exists for it, so toJson emits that value
     * under the cmd key.
     */
    public StoreSetupModel() {
        this.cmd = "6100";
    }

    private String companyWeb; // 公司网址
    private String companyName;
    private String type;
    /**
     * phone travels under the tel key and marketNum under the doorplate key in the JSON.
     */
    @SerializedName("tel")
    private String phone;
    @SerializedName("doorplate")
    private String marketNum; // 档口号
    private String businessTime;
    private String businessClassify;
    @SerializedName("cmd")
    private String cmd;


    public String getCompanyWeb() {
        return companyWeb;
    }

    public void setCompanyWeb(String companyWeb) {
        this.companyWeb = companyWeb;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getLinkman() {
        return linkman;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWeiXin() {
        return weiXin;
    }

    public void setWeiXin(String weiXin) {
        this.weiXin = weiXin;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }

    public String getMarketNum() {
        return marketNum;
    }

    public void setMarketNum(String marketNum) {
        this.marketNum = marketNum;
    }

    public String getBusinessTime() {
        return businessTime;
    }

    public void setBusinessTime(String businessTime) {
        this.businessTime = businessTime;
    }

    public String getBusinessClassify() {
        return businessClassify;
    }

    public void setBusinessClassify(String businessClassify) {
        this.businessClassify = businessClassify;
    }

    public String getPackNumber() {
        return packNumber;
    }

    public void setPackNumber(String packNumber) {
        this.packNumber = packNumber;
    }

    public String getRetailNumber() {
        return retailNumber;
    }

    public void setRetailNumber(String retailNumber) {
        this.retailNumber = retailNumber;
    }

    public String getCommixtureNum() {
        return commixtureNum;
    }

    public void setCommixtureNum(String commixtureNum) {
        this.commixtureNum = commixtureNum;
    }

    public String getShopNotice() {
        return shopNotice;
    }

    public void setShopNotice(String shopNotice) {
        this.shopNotice = shopNotice;
    }

    public String getShopImage() {
        return shopImage;
    }

    public void setShopImage(String shopImage) {
        this.shopImage = shopImage;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * Reads the iscommixture field. As a primitive it defaults to false and is always written to
     * the JSON, unlike null string fields, which Gson omits by default.
     */
    public boolean isCommixture() {
        return iscommixture;
    }

    public void setIscommixture(boolean iscommixture) {
        this.iscommixture = iscommixture;
    }

    /**
     * The wholesale quantities are strings exactly as entered; check only tests that retail_num
     * and pack_num are non-empty, not that they are numbers.
     */
    @SerializedName("pack_num")
    private String packNumber; // 打包起批量
    @SerializedName("retail_num")
    private String retailNumber; // 拿货起批量
    @SerializedName("mix_buy")
    private String commixtureNum; // 混批数
    @SerializedName("store_logo")
    private String shopImage; // 店铺头像
    @SerializedName("store_name")
    private String shopName; // 店铺名称
    @SerializedName("description")
    private String shopNotice; // 店铺公告
    @SerializedName("owner_name")
    private String linkman; // 联系人
    @SerializedName("im_qq")
    private String qq; // qq


    private boolean iscommixture;


    //楼层
    private String floor;

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getFloor() {
        return floor;
    }

    //工厂相关
    private String factoryView;
    private String factoryDevice;

    public String getFactoryView() {
        return factoryView;
    }

    public void setFactoryView(String factoryView) {
        this.factoryView = factoryView;
    }

    public String getFactoryDevice() {
        return factoryDevice;
    }

    public void setFactoryDevice(String factoryDevice) {
        this.factoryDevice = factoryDevice;
    }

    @SerializedName("im_weixin")
    private String weiXin; // 微信
    /**
     * A boxed Integer, so null means no region has been chosen, which check rejects.
     */
    @SerializedName("region_id")
    private Integer regionid; // 地区id

    public void setRegionId(Integer regionid){
        this.regionid = regionid;
    }

    public String getRegionId() {
        // String.valueOf on a null Integer picks the Object overload and returns the text "null",
        // not null, so callers cannot spot an unset region with a null check.
        return String.valueOf(regionid);
    }

    @SerializedName("store_banner")
    private String storeBanner;
    public String getStoreBanner() {
        return storeBanner;
    }

    public void setStoreBanner(String storeBanner) {
        this.storeBanner = storeBanner;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }

    public boolean check(Context context) {
        // shopName must be set before calling check: a null value throws NullPointerException here
        // rather than showing a toast. Only the lower bound of two characters is tested.
        if (shopName.length() < 2) {
            // Each failed rule shows its own toast and returns false at once, so the user sees
            // only the first problem, in this order: name, contact, phone, category, retail
            // quantity, pack quantity, region.
            PPToast.show("\u8bf7\u8f93\u51652~20\u4e2d\u82f1\u6587\u5b57\u7b26");
            return false;
        }

        // TextUtils.isEmpty treats null and "" alike, so an untouched field and a cleared one both
        // fail.
        if (TextUtils.isEmpty(linkman)) {
            PPToast.show("\u8054\u7cfb\u4eba\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }

        if (TextUtils.isEmpty(phone)) {
            PPToast.show("\u624b\u673a\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }

        if (TextUtils.isEmpty(businessClassify)) {
            PPToast.show("\u4e3b\u8425\u7c7b\u522b\u4e0d\u80fd\u4e3a\u7a7a");
            return false;
        }

        if (TextUtils.isEmpty(retailNumber)) {
            PPToast.show("\u8bf7\u586b\u5199\u62ff\u8d27\u8d77\u6279\u91cf");
            return false;
        }

        if (TextUtils.isEmpty(packNumber)) {
            PPToast.show("\u8bf7\u586b\u5199\u6253\u5305\u8d77\u6279\u91cf");
            return false;
        }

        // Region is the only check that tests for null alone, since regionid is an Integer rather
        // than text.
        if (regionid == null) {
            PPToast.show("\u8bf7\u9009\u62e9\u6863\u53e3\u5730\u5740");
            return false;
        }
        // Fields outside these seven, such as the address, images and return details, are not
        // checked and may be sent empty or absent.
        return true;
    }

    public String toJson() {
        // A new Gson with default settings: static fields are skipped, null fields are left out of
        // the output, and @SerializedName values replace field names.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

}
