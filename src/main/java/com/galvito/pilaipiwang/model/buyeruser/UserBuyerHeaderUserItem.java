/*
 * Models one user-feature entry in the buyer header as a type code, a name and an int res. All
 * three are set once by the constructor and stay public and writable.
 */
package com.galvito.pilaipiwang.model.buyeruser;

/**
 * The type codes are unique but do not follow declaration order, and they skip 1: goods is 0,
 * store 2, activity list 3, foot mark 4 and coupon 5, then 6 through 12 run in order.
 */
public class UserBuyerHeaderUserItem {
    /**
     * 商品
     */
    public static final int GOODS_COLLECT_COUNT = 0;
    /**
     * 店铺
     */
    public static final int STORE_COLLECT_COUNT = 2;
    /**
     * 优惠劵
     */
    public static final int COUPON_COUNT = 5;
    /**
     * 活动列表
     */
    public static final int ACTIVITY_LIST = 3;
    /**
     * 店铺余额
     */
    public static final int STORE_BALANCE = 6;
    /**
     * 足迹
     */
    public static final int MY_FOOT_MARK = 4;
    /**
     * 我的批金
     */
    public static final int BUYER_GOLD = 7;
    /**
     * 平台帮助中心
     */
    public static final int HELPER_CENTER = 8;
    /**
     * 客服电话
     */
    public static final int CUSTOMER_PHONE = 9;
    /**
     * 发布资讯
     */
    public static final int PUBLISH_CONSULT = 10;

    /**
     * 平台规则
     */
    public static final int PLATFORM_RULE = 11;

    /**
     * 告黑反馈
     */
    public static final int RULE_FEEDBACK = 12;

    public int type;
    public String name;
    public int res;

    public UserBuyerHeaderUserItem(int type, String name, int res) {
        this.type = type;
        this.name = name;
        this.res = res;
    }
}
