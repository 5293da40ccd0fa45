/*
 * Models a store's status response as Gson fills it from JSON, covering the store type, upgrade
 * and open flags, certification codes, prompt card text and the per-channel alipay and wechat
 * results. Fields with initializers keep those values when a key is absent, because the class has
 * a no-argument constructor that Gson runs. Most text getters turn null or empty into "", and
 * getInfoPrompt combines both channel statuses into one warning line. StoreSubjectConstant lists
 * the certification codes that setSubjectStatus recognises.
 */
package com.galvito.pilaipiwang.model.shop;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 店铺状态返回实体类
 */

public class StoreStatusBean {

    //店铺类型 0-皮店 1-小店
    @SerializedName("storeType")
    public int storeType = 0;
    //店铺升级状态 0-不允许升级 1-允许升级
    @SerializedName("changeStoreType")
    public int changeStoreType = 0;
    //店铺状态 0-店铺关闭 1-店铺开启
    @SerializedName("storeStatus")
    public int storeStatus = 0;
    //本人的认证状态 参考StoreSubjectConstant，默认0
    @SerializedName("subjectStatus")
    public int subjectStatus = 0;
    //签署类型 0-无签署 1-个人 2-机构
    @SerializedName("signType")
    public int signType = 0;
    //活动编码 开店流程控制
    @SerializedName("activityCode")
    public String activityCode = "";
    //店铺状态文字 未审核、已审核
    @SerializedName("statusStr")
    private String statusStr;
    //店铺状态文字颜色 1-绿色 2-红色
    @SerializedName("statusStrColor")
    public String statusStrColor ;
    //提示卡片类型 0-默认 1-成功卡片 2-失败卡片
    @SerializedName("promptType")
    public int promptType;
    //提示卡片标题
    @SerializedName("promptTitle")
    private String promptTitle;
    //提示卡片文字内容
    @SerializedName("promptContent")
    private String promptContent;
    //显示状态
    @SerializedName("showStatus")
    public Boolean showStatus = false;
    //弹窗提示签名信息
    @SerializedName("signId")
    private String signId;
    //开店失败回显信息
    @SerializedName("failedContent")
    private String failedContent;
    //开店失败后 回填tab信息
    @SerializedName("operationList")
    private List<OperationItem> operationList;
    //只弹窗一次的标识符
    @SerializedName("alertShowOnce")
    public boolean alertShowOnce;
    //跳转跳转下一节点activityCode
    @SerializedName("nextActivityCode")
    private String nextActivityCode;
    //支付宝信息
    @SerializedName("alipay")
    public Alipay alipay;
    //微信信息
    @SerializedName("wechat")
    public Wechat wechat;
    //是否隐藏关闭按钮
    @SerializedName("canClose")
    public Boolean canClose = true;

    // 卡片文案
    @SerializedName("subPromptContent")
    private String subPromptContent;

    /**
     * The codes that the subjectStatus comment refers to; setSubjectStatus accepts exactly these
     * ten codes, given as strings.
     */
    public interface StoreSubjectConstant {
        // 第三方审核通过
        int CURRENT_STATUS_THIRD_AUDIT_SUCCEED = 2202;
        // 第三方审核待审核
        int CURRENT_STATUS_THIRD_AUDIT_PENDING = 2010;
        // 第三方审核不通过
        int CURRENT_STATUS_THIRD_AUDIT_FAILED = 2021;
        // 平台认证审核不通过
        int CURRENT_STATUS_PLATFORM_AUDIT_FAILED = 2011;
        // 认证信息完整，认证成功，等待开通店铺
        int CURRENT_STATUS_SUBJECT_COMPLETE_SUCCEED = 2022;
        // 平台：一审待审核
        int CURRENT_STATUS_PLATFORM_AUDIT_FIRST_PENDING = 1030;
        // 平台：一审不通过
        int CURRENT_STATUS_PLATFORM_AUDIT_FIRST_FAILED = 1031;
        // 平台：二审不通过
        int CURRENT_STATUS_PLATFORM_AUDIT_TWO_FAILED = 1061;
        // 平台：二审待审核
        int CURRENT_STATUS_PLATFORM_AUDIT_TWO_AUDIT = 1060;
        // 支付宝第三方认证，
        int CURRENT_THIRD_PARTY_CERTIFICATION = 2020;
    }

    /**
     * Parses a code string into one of the ten StoreSubjectConstant values and returns it, without
     * assigning the subjectStatus field. Each branch compares the whole string, so "2202" gives
     * 2202, while " 2202" or "9999" fall through to 0. status must not be null, since equals is
     * called on it.
     */
    public int setSubjectStatus(String status) {
        if (status.equals("1030")) {
            // 待审核
            return 1030;
        } else if (status.equals("1031")) {
            // 平台审核不通过
            return 1031;
        } else if (status.equals("2010")) {
            // 第三方审核待审核
            return 2010;
        } else if (status.equals(String.valueOf(StoreSubjectConstant.CURRENT_STATUS_THIRD_AUDIT_SUCCEED))) {
            // 第三方审核通过
            return StoreSubjectConstant.CURRENT_STATUS_THIRD_AUDIT_SUCCEED;
        } else if (status.equals("2021")) {
            // 第三方审核不通过
            return 2021;
        } else if (status.equals("2011")) {
            // 平台认证审核不通过
            return 2011;
        } else if (status.equals("2022")) {
            // 认证信息完整，认证成功，等待开通店铺
            return 2022;
        } else if (status.equals(String.valueOf(StoreSubjectConstant.CURRENT_STATUS_PLATFORM_AUDIT_TWO_FAILED))) {
            // 平台二审不通过
            return StoreSubjectConstant.CURRENT_STATUS_PLATFORM_AUDIT_TWO_FAILED;
        } else if (status.equals(String.valueOf(StoreSubjectConstant.CURRENT_STATUS_PLATFORM_AUDIT_TWO_AUDIT))) {
            // 平台二审待审核
            return StoreSubjectConstant.CURRENT_STATUS_PLATFORM_AUDIT_TWO_AUDIT;
        } else if (status.equals(String.valueOf(StoreSubjectConstant.CURRENT_THIRD_PARTY_CERTIFICATION))) {
            // 支付宝第三方认证，
            return StoreSubjectConstant.CURRENT_THIRD_PARTY_CERTIFICATION;
        } else return 0;
    }

    /**
     * True only when storeStatus is exactly 1; 0 or any other value gives false.
     */
    public boolean getStoreStatus() {
        return storeStatus == 1 ? true : false;
    }

    /**
     * Compares the raw code with 1, so any StoreSubjectConstant code such as 2202 gives false;
     * only a value of exactly 1 gives true.
     */
    public boolean getSubjectStatus() {
        return subjectStatus == 1 ? true : false;
    }

    public String getStatusStrColor() {
        return statusStrColor;
    }

    /**
     * TextUtils.isEmpty covers both null and zero length, so this getter and the ones below that
     * use the same check return a non-null string.
     */
    public String getPromptTitle() {
        if (TextUtils.isEmpty(promptTitle)) {
            return "";
        }
        return promptTitle;
    }

    public String getPromptContent() {
        if (TextUtils.isEmpty(promptContent)) {
            return "";
        }
        return promptContent;
    }

    public String getStatusStr() {
        if (TextUtils.isEmpty(statusStr)) {
            return "";
        }
        return statusStr;
    }

    public String getFailedContent() {
        if (TextUtils.isEmpty(failedContent)) {
            return "";
        }
        return failedContent;
    }

    public String getNextActivityCode() {
        if (TextUtils.isEmpty(nextActivityCode)) {
            return "";
        }
        return nextActivityCode;
    }

    public void setSubPromptContent(String subPromptContent) {
        this.subPromptContent = subPromptContent;
    }

    /**
     * Unlike the prompt getters, this returns the field unchanged, so it may be null.
     */
    public String getSubPromptContent() {
        return subPromptContent;
    }

    /**
     * Null when the response had no operationList key, since the field has no initializer.
     */
    public List<OperationItem> getOperationList() {
        return operationList;
    }

    /**
     * One entry of operationList, pairing actionText with an activityCode; because it is static,
     * it needs no enclosing StoreStatusBean.
     */
    public static class OperationItem {

        @SerializedName("actionText")
        private String actionText;
        @SerializedName("activityCode")
        private String activityCode;

        public String getActionText() {
            return actionText;
        }

        public String getActivityCode() {
            return activityCode;
        }
    }

    /**
     * Returns a warning only when both alipay and wechat are present; otherwise, and for any
     * status pair not listed, it returns "". Using the alipay meanings (1 pending, 2 succeeded, 3
     * failed, 4 paused), the checks are symmetric: one side 3 with the other 1 asks the user to
     * wait for both results, and one side 3 with the other 2 asks them to finish signing. Both at
     * 4 gives the auto-transfer notice. Example: alipay 2 with wechat 3 yields the signing prompt,
     * while alipay 3 with wechat 3 yields "".
     */
    public String getInfoPrompt() {
        if (alipay != null && wechat != null) {
            //alipay subjectStatus 3 wechat subjectStatus 1 支付宝审核失败
            if ((alipay.subjectStatus == 3 && wechat.subjectStatus == 1)) {
                return "*请先等待双方都有认证结果后，再进行修改";
            } else if (alipay.subjectStatus == 1 && wechat.subjectStatus == 3) {
                return "*请先等待双方都有认证结果后，再进行修改";
            } else if (alipay.subjectStatus == 2 && wechat.subjectStatus == 3) {
                return "*请先根据指引完成签约，以免失效";
            } else if (alipay.subjectStatus == 3 && wechat.subjectStatus == 2) {
                return "*请先根据指引完成签约，以免失效";
            } else if (alipay.subjectStatus == 4 && wechat.subjectStatus == 4) {
                // 都暂停状态，
                return "*支付宝账号需关闭余额宝自动转入服务,以免售后退款失败";
            }
        }
        return "";
    }

    /**
     * Per-channel result; as a non-static inner class, each instance is tied to an enclosing
     * StoreStatusBean.
     */
    public class Alipay {

        // 1 待审核 2认证成功 3认证失败 4暂停(关闭服务引起)
        @SerializedName("subjectStatus")
        public int subjectStatus;
        @SerializedName("content")
        private String content;

        /**
         * Returns "" for null or empty content.
         */
        public String getContent() {
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            return content;
        }
    }

    /**
     * Same shape as Alipay; getInfoPrompt compares its subjectStatus against the same values, 1 to
     * 4.
     */
    public class Wechat {

        @SerializedName("subjectStatus")
        public int subjectStatus;
        @SerializedName("content")
        private String content;

        public String getContent() {
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            return content;
        }
    }

    /**
     * Returns the raw signId, which may be null.
     */
    public String getSignId() {
        return signId;
    }

    /**
     * Boxed Boolean that stays false when the key is absent.
     */
    public Boolean getShowStatus() {
        return showStatus;
    }
}
