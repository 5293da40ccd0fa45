/*
 * Holds a buyer's order counts per status and builds them from two sources: a raw map keyed by
 * status-code text, or an OrderStatusTotal. A boxed field stays null when its key is missing. Each
 * Integer getter turns null into 0, so getTotal and callers can add the values without unboxing a
 * null. parseForMap goes the other way and builds an OrderStatusTotal from the map, setting
 * missing keys to 0.
 */
package com.galvito.pilaipiwang.model.buyer;

import com.galvito.pilaipiwang.model.order.OrderStatusTotal;

import java.util.HashMap;

public class OrderTotal {
    private Integer waitpayment;//待付款
    private Integer waitdeliver;//待发货
    private Integer delivered;//已发货
    private Integer successpayment;//已收货
    private Integer cancelpayment;//已关闭
    private Integer arbitarationnum;//仲裁
    /**
     * Filled from status key "100" and included in getTotal.
     */
    private Integer lockorder;
    private Integer waitReview; //待评价
    private Integer waitSendRefund;//待买家寄回
    private Integer waitReceiveRefund;//待卖家确认
    private Integer offlinePending;//进行中
    private Integer offlineFinish;//已完成
    /**
     * A primitive set only through setStatus50. Both parse methods put status 50 into
     * waitSendRefund instead, so status50 adds 0 to getTotal unless a caller sets it.
     */
    private int status50;
    /**
     * Filled only by parse(OrderStatusTotal), from status 43.
     */
    private Integer wainOfflineConfirm;//待买家签收

    /**
     * 订单总数
     */
    public Integer getTotal() {
        // Adds ten counts and leaves waitReview, waitSendRefund, waitReceiveRefund and
        // arbitarationnum out. The sum is plain int addition with no overflow check. For example,
        // waitpayment 2 and delivered 3 with all others null give 5.
        int total = getWaitpayment() + getWaitdeliver() + getDelivered()
                + getSuccesspayment() + getCancelpayment() + getLockorder() + getWainOfflineConfirm() + getOfflinePending()
                + getOfflineFinish() + getStatus50();

        return total;
    }

    public Integer getSuccesspayment() {
        return successpayment == null ? 0 : successpayment;

    }

    public void setSuccesspayment(Integer successpayment) {
        this.successpayment = successpayment;
    }

    public Integer getCancelpayment() {
        return cancelpayment == null ? 0 : cancelpayment;
    }

    public void setCancelpayment(Integer cancelpayment) {
        this.cancelpayment = cancelpayment;
    }

    public Integer getLockorder() {
        return lockorder == null ? 0 : lockorder;
    }

    public void setLockorder(Integer lockorder) {
        this.lockorder = lockorder;
    }

    public Integer getWaitReview() {
        return waitReview == null ? 0 : waitReview;
    }

    public void setWaitReview(Integer waitReview) {
        this.waitReview = waitReview;
    }

    public Integer getWainOfflineConfirm() {
        return wainOfflineConfirm == null ? 0 : wainOfflineConfirm;
    }

    public void setWainOfflineConfirm(Integer wainOfflineConfirm) {
        this.wainOfflineConfirm = wainOfflineConfirm;
    }

    public Integer getOfflinePending() {
        return offlinePending == null ? 0 : offlinePending;
    }

    public void setOfflinePending(Integer offlinePending) {
        this.offlinePending = offlinePending;
    }

    public Integer getOfflineFinish() {
        return offlineFinish == null ? 0 : offlineFinish;
    }

    public void setOfflineFinish(Integer offlineFinish) {
        this.offlineFinish = offlineFinish;
    }

    public void setStatus50(int status50) {
        this.status50 = status50;
    }

    public int getStatus50() {
        return status50;
    }

    public Integer getWaitSendRefund() {
        return waitSendRefund == null ? 0 : waitSendRefund;
    }

    public void setWaitSendRefund(Integer waitSendRefund) {
        this.waitSendRefund = waitSendRefund;
    }

    public Integer getWaitReceiveRefund() {
        return waitReceiveRefund == null ? 0 : waitReceiveRefund;
    }

    public void setWaitReceiveRefund(Integer waitReceiveRefund) {
        this.waitReceiveRefund = waitReceiveRefund;
    }

    public void setWaitpayment(Integer waitpayment) {
        this.waitpayment = waitpayment;
    }

    public void setWaitdeliver(Integer waitdeliver) {
        this.waitdeliver = waitdeliver;
    }

    public void setDelivered(Integer delivered) {
        this.delivered = delivered;
    }

    public Integer getWaitpayment() {
        return waitpayment == null ? 0 : waitpayment;
    }

    public Integer getWaitdeliver() {
        return waitdeliver == null ? 0 : waitdeliver;

    }

    public Integer getDelivered() {
        return delivered == null ? 0 : delivered;

    }

    public Integer getArbitaration() {
        return arbitarationnum == null ? 0 : arbitarationnum;
    }

    public void setWaitArbitaration(Integer arbitarationnum) {
        this.arbitarationnum = arbitarationnum;
    }

    /**
     * Copies ten status keys into fields; a missing key leaves its field null, which the getter
     * reports as 0. The map must be non-null. The offline counts are not read here, so they stay
     * 0.
     */
    public static OrderTotal parse(HashMap<String, Integer> map) {
        OrderTotal total = new OrderTotal();
        total.setCancelpayment(map.get("0"));
        total.setWaitpayment(map.get("11"));
        total.setWaitdeliver(map.get("20"));
        total.setDelivered(map.get("30"));
        total.setSuccesspayment(map.get("40"));
        total.setWaitReview(map.get("41"));
        total.setWaitSendRefund(map.get("50"));
        total.setWaitReceiveRefund(map.get("60"));
        total.setWaitArbitaration(map.get("70"));
        total.setLockorder(map.get("100"));
        return total;
    }

    /**
     * Returns null for a null map. Otherwise it reads nineteen status keys, and handlerNullData
     * turns each missing one into 0.
     */
    public static OrderStatusTotal parseForMap(HashMap<String, Integer> map) {
        if(map==null){
            return null;
        }
        OrderStatusTotal total = new OrderStatusTotal();

        total.setStatus0(handlerNullData(map.get("0")));
        total.setStatus11(handlerNullData(map.get("11")));
        total.setStatus20(handlerNullData(map.get("20")));
        total.setStatus30(handlerNullData(map.get("30")));
        total.setStatus40(handlerNullData(map.get("40")));
        total.setStatus41(handlerNullData(map.get("41")));
        total.setStatus42(handlerNullData(map.get("42")));
        total.setStatus43(handlerNullData(map.get("43")));
        total.setStatus44(handlerNullData(map.get("44")));
        total.setStatus50(handlerNullData(map.get("50")));
        total.setStatus51(handlerNullData(map.get("51")));
        total.setStatus53(handlerNullData(map.get("53")));
        total.setStatus54(handlerNullData(map.get("54")));
        total.setStatus60(handlerNullData(map.get("60")));
        total.setStatus64(handlerNullData(map.get("64")));
        total.setStatus63(handlerNullData(map.get("63")));
        total.setStatus70(handlerNullData(map.get("70")));
        total.setStatus71(handlerNullData(map.get("71")));
        total.setStatus100(handlerNullData(map.get("100")));
        return total;
    }

    /**
     * Unboxes a possibly null count, giving 0 for null.
     */
    private static int handlerNullData(Integer i) {
        if(i==null){
            return  0;
        }else{
            return i;
        }
    }

    /**
     * Uses the same status-to-field mapping as parse(HashMap) and also fills the offline counts
     * from statuses 42, 43 and 44; total must be non-null.
     */
    public static OrderTotal parse(OrderStatusTotal total) {
        OrderTotal orderTotal = new OrderTotal();
        orderTotal.setCancelpayment(total.getStatus0());
        orderTotal.setWaitpayment(total.getStatus11());
        orderTotal.setWaitdeliver(total.getStatus20());
        orderTotal.setDelivered(total.getStatus30());
        orderTotal.setSuccesspayment(total.getStatus40());
        orderTotal.setWaitReview(total.getStatus41());
        orderTotal.setWaitSendRefund(total.getStatus50());
        orderTotal.setWaitReceiveRefund(total.getStatus60());
        orderTotal.setWaitArbitaration(total.getStatus70());
        orderTotal.setLockorder(total.getStatus100());
        orderTotal.setWainOfflineConfirm(total.getStatus43());
        orderTotal.setOfflinePending(total.getStatus42());
        orderTotal.setOfflineFinish(total.getStatus44());
        return orderTotal;
    }
}
