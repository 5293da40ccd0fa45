/*
 * Models one order-status entry in the buyer header. type carries one of the ten codes from 0 to 9
 * declared below. The constructor copies its five arguments straight into public, writable fields
 * without any checks.
 */
package com.galvito.pilaipiwang.model.buyeruser;

public class UserBuyerHeaderOrderItem {
    /**
     * 待付款
     */
    public static final int BUYER_MY_WAIT_PAY = 0;
    /**
     * 待发货
     */
    public static final int BUYER_MY_WAIT_SEND = 1;
    /**
     * 待收货
     */
    public static final int BUYER_MY_WAIT_RECEIVE = 2;
    /**
     * 待评价
     */
    public static final int BUYER_MY_WAIT_REVIEW = 3;
    /**
     * 退款
     */
    public static final int BUYER_MY_REFUND = 4;
    /**
     * 仲裁
     */
    public static final int BUYER_MY_ARBTRATION = 5;
    /**
     * 补款
     */
    public static final int BUYER_MY_REPLAYCEMENT = 6;
    /**
     * 退换货
     */
    public static final int BUYER_EXCHANGE = 7;
    /**
     * 欠货
     */
    public static final int BUYER_OWED_GOODS = 8;
    /**
     * 疑似名单
     */
    public static final int BUYER_SUSPECTED_LIST = 9;
    /**
     * Expected to hold one of the constants above, but the constructor accepts any int, so an
     * out-of-range value passes through unchanged.
     */
    public int type;
    public String name;
    public int res;
    public String num;
    public boolean identity;

    public UserBuyerHeaderOrderItem(int type, String name, int res, String num, boolean identity) {
        this.type = type;
        this.name = name;
        this.res = res;
        this.num = num;
        this.identity = identity;
    }
}
