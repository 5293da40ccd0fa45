/*
 * Order is the Gson-mapped record for one order: each field is bound to a JSON key through
 * @SerializedName, and the nested types hold the daifa block, coupon and commission info,
 * server-driven buttons and discount lines. Many flags arrive as "0"/"1" text or as ints, and the
 * getters turn them into booleans, floats or defaulted strings. Most of these accessors read
 * JSON-filled fields without changing them; getRefundId is the exception and writes "0" into
 * refundId when it is empty. The status codes are int constants, but the status field is text, so
 * code must compare against String.valueOf of a constant. Equality and hashing use only the order
 * ID.
 */
package com.galvito.pilaipiwang.model.shopcar;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.buyer.OrderGoods;
import com.galvito.pilaipiwang.model.goods.DaifaStatusText;
import com.galvito.pilaipiwang.model.order.PartShipGoods;
import com.galvito.pilaipiwang.model.release.GoodsSpec;
import com.galvito.pilaipiwang.model.team.GroupItem;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.app.lib.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：订单实体类
 */
public class Order implements Serializable {
    /**
     * Text value for the store discount type; getStoreDiscountType returns the raw string, so
     * compare it with equals rather than ==.
     */
    public static final String STORE_DISCOUNT_TYPE_COUPON = "coupon";

    // 0=订单已取消;11=订单待付款;20=订单待发货;30=订单已发货;40=订单完成
    public static final int CANCEL = 0;
    /**
     * The status field is a String, so these ints have to be turned into text before comparing;
     * isCheckPackge does this with String.valueOf(20), which is WAITDELIVER.
     */
    public static final int WAITPAYMENT = 11;// 待付款
    public static final int WAITDELIVER = 20;// 待发货
    public static final int LOCK = 100;

    public static final int DELIVERED = 30;// 已发货
    public static final int SUCCESS = 40;// 完成
    //线下活动订单状态（付订金）
    public static final int REVIEW = 41; // 审核中
    public static final int OFFLINE_PENDING = 42; //付款待确定
    public static final int OFFLINE_CONFIRM = 43; //拼购确定
    public static final int OFFLINE_FINISHED = 44; //交易完成

    /**
     * REFUND_CANCEL shares the value 0 with CANCEL, so a bare 0 only has meaning together with the
     * field it was read from.
     */
    public static final int REFUND_CANCEL = 0;//退款关闭
    public static final int WAIT_SEND_APPLY_REFUND = 50;
    public static final int SEND_APPLY_REFUND = 60;// 在申请退款
    public static final int REFUND_SUCCESS = 70;// 退款成功
    public static final int REFUND_CLOSE = 71;// 确认退款关闭

    /**
     * Order ID is the identity used by equals and hashCode, so two instances with the same ID
     * count as one order in sets and maps.
     */
    @SerializedName("order_id")
    private String orderId;
    @SerializedName("recall_status")
    public String recallStatus;
    @SerializedName("remark")
    private String remark;
    @SerializedName("order_sn")
    private String orderSn;
    @SerializedName("store_id")
    public String storeId;
    @SerializedName("store_name")
    private String storeName;
    @SerializedName("default_image")
    public HashMap<String,String> defaultImage;
    @SerializedName("goods_style")
    public String goodsStyle;
    @SerializedName("can_offline")
    private String canOffline;
    @SerializedName("offline_rate")
    private String offlineRate;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("payment_name")
    private String paymentName;
    @SerializedName("status")
    private String status;
    /**
     * Starts as "" so callers get an empty string, not null, when the JSON omits status_string;
     * Gson builds Order through its no-arg constructor, so field initializers run before keys are
     * filled.
     */
    @SerializedName("status_string")
    public String statusString ="";
    @SerializedName("has_return_order")
    private String has_return_order;
    @SerializedName("has_return_order_string")
    public String noRefundRequestString;
    @SerializedName("orderLocking")
    private String orderLocking;
    @SerializedName("orderLockingDesc")
    private String orderLockingDesc;
    @SerializedName("return_status_string")
    public String returnStatusString;
    /**
     * Stays -1 when return_status is missing, which keeps "no value" apart from the refund codes 0
     * to 71.
     */
    @SerializedName("return_status")
    public int returnStatus=-1;
    @SerializedName("return_amount")
    private String returnAmount;
    @SerializedName("return_id")
    private String refundId;
    @SerializedName("order_amount")
    private String orderAmount;
    @SerializedName("invoice_code")
    private String invoiceCode;
    @SerializedName("invoice_name")
    private String invoiceName;
    @SerializedName("invoice_no")
    private String invoiceNo;
    @SerializedName("postscript")
    private String postscript;
    @SerializedName("add_time")
    private long addTime;
    @SerializedName("pay_time")
    private String payTime;
    @SerializedName("ship_time")
    private long shipTime;
    @SerializedName("confirm_overtime")
    private long confirmOvertime;
    /**
     * The JSON key is camel case while the field is snake case; the annotation, not the field
     * name, decides the binding.
     */
    @SerializedName("finishedTime")
    private String finished_time;
    @SerializedName("shipping_name")
    private String shippingName;
    @SerializedName("buyer_name")
    private String buyerName;
    @SerializedName("seller_name")
    private String sellerName;
    @SerializedName("shipping_fee")
    private String shippingFee;
    @SerializedName("invoice_url")
    private String invoiceUrl;
    @SerializedName("consignee")
    private String consignee;
    @SerializedName("region_name")
    private String regionName;
    @SerializedName("addr_id")
    private String addrId;
    @SerializedName("region_id")
    private String regionId;
    @SerializedName("address")
    private String address;
    @SerializedName("zipcode")
    private String zipcode;
    @SerializedName("phone_mob")
    private String phoneMob;
    @SerializedName("tel")
    private String tel;
    @SerializedName("invoice_other")
    private String invoiceOther;
    @SerializedName("invoice_error")
    private String invoiceError;
    @SerializedName("no_reason_refund")
    private String noReasonRefund;
    /**
     * Bound to the is_kdn key; isPrintOrder() reads it as a flag where anything other than empty
     * or "0" means true.
     */
    @SerializedName("is_kdn")
    private String isPrintOrder;

    @SerializedName("first_shipping_fee")
    private String firstShippingFee;
    @SerializedName("has_change_shipping_fee")
    private String hasChangeShippingFee;
    @SerializedName("first_goods_amount")
    private String firstGoodsAmount;

    @SerializedName("store_discount_type")
    private String storeDiscountType;

    @SerializedName("live_order_time_out")
    private int liveOrderTimeOut;

    @SerializedName("is_loan_order")
    private boolean isLoanOrder;
    @SerializedName("is_loan_order_msg")
    private String loanOrderMsg;
    @SerializedName("store_logo")
    private String storeLogo;

    @SerializedName("is_super_vip")
    private String superVip;
    
    //折扣
    @SerializedName("discount_money")
    private String discountMoney;
    @SerializedName("discountWords")
    public String discountWords;

    @SerializedName("together_info")
    private GroupItem teamInfo;

    @SerializedName("gold_price")
    private String goldPrice; // 龙币商城价格
    @SerializedName("gold_num")
    private String goldNum; // 商家发送龙币数量
    @SerializedName("gold_evaluation")
    private String goldEvaluation; // 龙币赠送评论
    @SerializedName("gold_num_buyer")
    private String goldNumBuyer; // 用户赠送龙币数量

    @SerializedName("goods_amount")
    private String goodsAmount;
    @SerializedName("evaluation_button")
    private String evaluationButton;
    @SerializedName("evaluation_alter")
    private String evaluationAlter;
    @SerializedName("offline_goods_id")
    private String offlineGoodsID;
    @SerializedName("offline_commission")
    private String offlineCommission;
    /**
     * Bound to is_sync; isAllSelect needs it to be false.
     */
    @SerializedName("is_sync")
    private boolean isUSelectSync;
    @SerializedName("pay_alter")
    private int payAlter;
    @SerializedName("operated")
    private int operated;
    @SerializedName("timeoutTime")
    private long timeoutTime;
    @SerializedName("timeoutTimeDesc")
    private String timeoutTimeDesc;
    @SerializedName("goods_amount_edit")
    private String goodsAmountEdit;
    @SerializedName("invoice_alter")
    private String invoiceAlter;
    @SerializedName("invoice_proof")
    private String invoiceProof;
    @SerializedName("type")
    private String type;
    @SerializedName("is_apply_aftersale_limit")
    private int isApplyAftersaleLimit;//售后申请限制开关 0  关闭 (不做控制)  1 打开(控制)
    @SerializedName("exchangeable")
    private String exchangeable;

    private long dataTime;
    @SerializedName("countdown")
    private long countdown;

    @SerializedName("is_use_system_coupon")
    private int isUSelectSystemCoupon;

    //代发订单信息
    @SerializedName("daifa")
    private Daifa daifa;
    @SerializedName("is_pay")
    private int isPay;

    //是否部分发货
    @SerializedName("is_part_ship")
    public String isPartShip;
    @SerializedName("memberDiscountAmount")
    private String memberDiscountAmount;
    @SerializedName("isMember")
    private boolean isMember;

    /***龙币会员*/
    @SerializedName("levelIcon")
    private String levelIcon;
    @SerializedName("levelDescription")
    private String levelDescription;
    @SerializedName("rightsDescription")
    private String rightsDescription;

    @SerializedName("isSubjectPass")
    private boolean isSubjectPass;

    /**
     * May be null or empty; getCount checks both before it walks the list.
     */
    @SerializedName("goods")
    private ArrayList<OrderGoods> orderGoods;

    @SerializedName("couponInfo")
    private CouponInfo couponInfo;

    @SerializedName("orderCommissionInfo")
    private OrderCommissionInfo orderCommissionInfo;

    @SerializedName("is_talent_order")
    private boolean isTalentOrder;

    @SerializedName("part_ship_goods")
    public ArrayList<PartShipGoods> partShipGoods;
    @SerializedName("quantity_total")
    public String quantity;

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public String getAddrId() {
        return addrId;
    }

    /**
     * Boxed Integer so a missing key stays null; getSplitPackage treats null as false.
     */
    @SerializedName("split_package")
    private Integer split_package;

    @SerializedName("packageCount")
    private Integer packageCount;

    @SerializedName("canSplitPackage")
    private Boolean canSplitPackage;

    @SerializedName("canViewNumber")
    private boolean canViewNumber;

    @SerializedName("storeCrmLabel")
    private String storeCrmLabel;

    @SerializedName("storeCrmRemark")
    private String storeCrmRemark;

    @SerializedName("displayButtonList")
    private List<DisplayButtonItem> displayButtonList;

    @SerializedName("view_aftersale_button")
    private Boolean viewAftersaleButton;

    @SerializedName("order_discount_list")
    private List<OrderDiscountData> orderDiscountList;

    @SerializedName("express_type")
    private int expressType;

    @SerializedName("combine_status")
    private int combineStatus;

    @SerializedName("invoice_send_url")
    public String invoiceSendUrl;
    @SerializedName("invoice_send_post")
    public String invoiceSendPost;
    @SerializedName("wap_invoice_url")
    public String wapInvoiceUrl;
    @SerializedName("isEnableErp")
    public int isEnableErp;

    /**
     * Boxed Boolean that starts as false, but an explicit JSON null would overwrite it with null.
     */
    @SerializedName("barterOrder")
    public Boolean barterOrder = false;

    @SerializedName("return_order_id")
    public String returnOrderID;

    /**
     * Multiplies addTime by 1000 before formatting with a full date-and-time pattern; for example
     * addTime 1 becomes 1000.
     */
    public String getAddTimeStr() {
        return DateUtils.stampToString(addTime * 1000L, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * Writes "0" into refundId the first time it is found null or empty, so later reads and
     * serialization see "0" and never null.
     */
    public String getRefundId() {
        if (TextUtils.isEmpty(refundId)) {
            refundId = "0";
        }
        return refundId;
    }

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    /**
     * True for any value except null, "" and "0", so "1" and "2" both mean locked.
     */
    public boolean isOrderLocking() {
        return !TextUtils.isEmpty(orderLocking) && !orderLocking.equals("0");
    }

    /**
     * Returns a fixed "processing, please wait" message when the server sends no description, so
     * callers never show an empty text.
     */
    public String getOrderLockingDesc() {
        if (TextUtils.isEmpty(orderLockingDesc)) {
            return "订单正在处理中,请稍后";
        }
        return orderLockingDesc;
    }

    public boolean isPrintOrder() {
        return !TextUtils.isEmpty(isPrintOrder) && !isPrintOrder.equals("0");
    }

    /**
     * Same rule as isOrderLocking: empty or "0" gives false, and any other text gives true.
     */
    public boolean isShowReasonRefund() {
        if(TextUtils.isEmpty(noReasonRefund)){
            return false;
        }
        return !noReasonRefund.equals("0");
    }

    public boolean isTalentOrder() {
        return isTalentOrder;
    }

    /**
     * Only the exact text "1" counts; null, "" and "0" all give false without a null check because
     * the literal is the receiver.
     */
    public Boolean isCanOffline() {
        return "1".equals(canOffline);
    }

    /**
     * Writes the same "1"/"0" text that isCanOffline reads, so setting true and reading back gives
     * true; the argument is unboxed, so it must not be null.
     */
    public void setCanOffline(Boolean canOffline) {
        this.canOffline = canOffline ? "1" : "0";
    }

    public String getOfflineRate() {
        return offlineRate;
    }

    public void setShippingFee(String shippingFee) {
        this.shippingFee = shippingFee;
    }

    public OrderCommissionInfo getOrderCommissionInfo() {
        return orderCommissionInfo;
    }

    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    /**
     * Only 1 switches the after-sale limit on; 0 and any other value mean no control, matching the
     * note on the field.
     */
    public boolean isApplyAftersaleLimit(){
        return isApplyAftersaleLimit == 1;
    }

    public long getCountdown() {
        return countdown;
    }

    public void setCountdown(long countdown) {
        this.countdown = countdown;
    }

    public void setIsApplyAftersaleLimit(int isApplyAftersaleLimit){
        this.isApplyAftersaleLimit = isApplyAftersaleLimit;
    }

    public String getReturnAmount() {
        return returnAmount;
    }

    public boolean isUSelectSync() {
        return isUSelectSync;
    }

    /**
     * True only when is_pay is exactly 1; a missing key leaves the int at 0, which reads as
     * unpaid.
     */
    public boolean isPayed() {
        return isPay == 1;
    }


    public long getTimeoutTime() {
        return timeoutTime;
    }

    public String getTimeoutTimeDesc() {
        return timeoutTimeDesc;
    }

    public void setTimeoutTime(long timeoutTime) {
        this.timeoutTime = timeoutTime;
    }

    public void setTimeoutTimeDesc(String timeoutTimeDesc) {
        this.timeoutTimeDesc = timeoutTimeDesc;
    }

    public boolean isUSelectSystemCoupon() {
        return isUSelectSystemCoupon == 1;
    }

    /**
     * Needs the exact text "1"; a value such as "2" gives false.
     */
    public boolean isSuperVip() {
        return !TextUtils.isEmpty(superVip) && superVip.equals("1");
    }

    public String getSellerName() {
        return sellerName;
    }

    public String getBuyerName() {
        return buyerName;
    }

    public String getCouponSn() {
        return couponSn;
    }

    @SerializedName("coupon_sn")
    private String couponSn;

    /**
     * True only when can_seller_return is exactly "1".
     */
    public boolean canReturn() {
        return "1".equals(canSellerReturn);
    }

    @SerializedName("can_seller_return")
    private String canSellerReturn;

    /**
     * Parses the text as a float and returns 0F when it is empty; "12.5" gives 12.5f, and text
     * that is not a number throws NumberFormatException.
     */
    public float getFirstShippingFee() {
        if (TextUtils.isEmpty(firstShippingFee)) {
            return 0F;
        }
        return Float.parseFloat(firstShippingFee);
    }

    public String getRemark() {
        return remark;
    }

    /**
     * Empty text gives false; otherwise only "1" allows changing the freight.
     */
    public boolean canModifyFreight() {
        if (TextUtils.isEmpty(hasChangeShippingFee)) {
            return false;
        }
        return hasChangeShippingFee.equals("1") ? true : false;
    }

    public float getFirstGoodsAmount() {
        if (TextUtils.isEmpty(firstGoodsAmount)) {
            return 0F;
        }
        return Float.parseFloat(firstGoodsAmount);
    }

    public String getStoreDiscountType() {
        return storeDiscountType;
    }

    /**
     * True only when pay_alter is exactly 1.
     */
    public boolean isPayModify() {
        return payAlter == 1 ? true : false;
    }

    /**
     * Any non-zero value from the server counts as operated, but setOperated only ever writes 1 or
     * 0.
     */
    public boolean isOperated() {
        return operated != 0;
    }

    public void setOperated(boolean operated) {
        if (operated) this.operated = 1;
        else this.operated = 0;
    }

    public int getOperated() {
        return operated;
    }


    public String getDiscountMoney() {
        return discountMoney;
    }

    /**
     * Float form of discountMoney, with 0F when empty; getDiscountMoney returns the same value as
     * raw text.
     */
    public float getDiscountPrice() {
        if (TextUtils.isEmpty(discountMoney)) {
            return 0F;
        }
        return Float.parseFloat(discountMoney);
    }

    public GroupItem getTeamInfo() {
        return teamInfo;
    }

    public int getLiveOrderTimeOut() {
        return liveOrderTimeOut;
    }

    public boolean isLoanOrder() {
        return isLoanOrder;
    }

    public String getLoanOrderMsg() {
        return loanOrderMsg;
    }

    public String getOfflineGoodsID() {
        return offlineGoodsID;
    }

    /**
     * Falls back to "0" when StringUtil.isEmpty reports the value empty; the two evaluation
     * getters below follow the same rule.
     */
    public String getOfflineCommission() {
        return StringUtil.isEmpty(offlineCommission) ? "0" : offlineCommission;
    }

    public String getEvaluationButton() {
        return StringUtil.isEmpty(evaluationButton) ? "0" : evaluationButton;
    }

    public String getEvaluationAlter() {
        return StringUtil.isEmpty(evaluationAlter) ? "0" : evaluationAlter;
    }

    public boolean isMerge() {
        return combineStatus == 1;
    }

    public String getStoreLogo() {
        return storeLogo;
    }

    public String getGoldPrice() {
        return goldPrice;
    }

    public String getGoodsAmount() {
        if (TextUtils.isEmpty(goodsAmount)) {
            return "0";
        }
        return goodsAmount;
    }

    public String getGoldNum() {
        return goldNum;
    }

    public String getGoldEvaluation() {
        return goldEvaluation;
    }

    /**
     * Returns 0 for empty text and otherwise parses an int; "15" gives 15, while "1.5" throws
     * NumberFormatException.
     */
    public int getGoldNumBuyer() {
        if (TextUtils.isEmpty(goldNumBuyer)) {
            return 0;
        }
        return Integer.valueOf(goldNumBuyer);
    }

    public String getInvoiceAlter() {
        return invoiceAlter;
    }

    public void setInvoiceAlter(String invoiceAlter) {
        this.invoiceAlter = invoiceAlter;
    }

    public String getInvoiceProof() {
        return invoiceProof;
    }

    public void setInvoiceProof(String invoiceProof) {
        this.invoiceProof = invoiceProof;
    }

    /** The sending-on-behalf (daifa) details; null when the order has none. */
    public Daifa getDaifa() {
        return daifa;
    }


    /**
     * Holds the daifa block of the order; getDaifa returns it as is, and isShowPipiHint reads its
     * tips.
     */
    public static class Daifa implements Serializable {
        @SerializedName("status")
        private String status;
        @SerializedName("tel")
        private String tel;
        @SerializedName("shipping_addr")
        private String shippingAddr;
        @SerializedName("tips")
        private String tips;
        @SerializedName("im_id")
        private String imID;
        @SerializedName("tips2")
        private String tips2;
        @SerializedName("status_array")
        private DaifaStatusText daiFaStatusText;

        @SerializedName("daifa_record")
        private DaifaRecord daifaRecord;

        public String getImID() {
            return imID;
        }

        public String getTips() {
            return tips;
        }

        public String getTel() {
            return tel;
        }

        public String getShippingAddr() {
            return shippingAddr;
        }

        public String getTips2() {
            return tips2;
        }

        public String getStatus() {
            return status;
        }

        public DaifaStatusText getDaiFaStatusText() {
            return daiFaStatusText;
        }

        public DaifaRecord getDaifaRecord() {
            return daifaRecord;
        }

        /**
         * A non-static inner class, so each instance belongs to an enclosing Daifa.
         */
        public class DaifaRecord implements Serializable {
            @SerializedName("text")
            private String text;
            @SerializedName("date")
            private String date;

            public String getText() {
                return text;
            }

            public String getDate() {
                return date;
            }
        }
    }

    public String getGoodsAmountEdit() {
        if (TextUtils.isEmpty(goodsAmountEdit )) {
            return "0";
        }
        return goodsAmountEdit;
    }

    /**
     * Null-safe check that the type text is exactly "daifa".
     */
    public boolean isDaifa() {
        return type != null && type.equals("daifa");
    }

    /**
     * True only when a daifa block exists and its tips text is not empty.
     */
    @Deprecated
    public boolean isShowPipiHint() {
        return daifa == null ? false : !TextUtils.isEmpty(daifa.getTips());
    }

    public void setOrderGoods(ArrayList<OrderGoods> orderGoods) {
        this.orderGoods = orderGoods;
    }

    public ArrayList<OrderGoods> getOrderGoods() {
        return orderGoods;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTel() {
        return tel;
    }

    public String getshippingName() {
        return shippingName;
    }

    public String getInvoiceUrl() {
        return invoiceUrl;
    }

    public long getconfirmOvertime() {
        return confirmOvertime;
    }

    /**
     * Both must hold: the order is daifa and status is the text "20", WAITDELIVER as a string.
     * isDaifa runs first, so status is only read for daifa orders.
     */
    public boolean isCheckPackge() {
        return isDaifa() && status.equals(String.valueOf(20));
    }

    /**
     * Adds up the quantity of every spec of every goods item, skipping goods whose spec list is
     * null or empty; for example goods with specs [2, 3] and [1] give 6, and no goods gives 0.
     */
    public int getCount() {
        int total = 0;
        if (orderGoods != null && orderGoods.size() != 0) {
            for (int i = 0; i < orderGoods.size(); i++) {
                ArrayList<GoodsSpec> goodsSpecs = orderGoods.get(i).getGoodsSpec();
                if (goodsSpecs != null && goodsSpecs.size() != 0) {
                    for (int a = 0; a < goodsSpecs.size(); a++) {
                        total = total + goodsSpecs.get(a).getQuantity();
                    }
                }
            }
        }
        return total;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Builds "name (yyyy.MM.dd)" from userName and addTime scaled by 1000; String.format prints a
     * null name as "null".
     */
    public String getUserNameWithTime(){
        return String.format("%s (%s)", userName, DateUtils.stampToString(addTime * 1000L, "yyyy.MM.dd"));
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getStatus() {
        return status;
    }


    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    /**
     * Returns "0" when the amount is empty, so callers can parse it as a number; the same fallback
     * is used in getGoodsAmount and getGoodsAmountEdit.
     */
    public String getOrderAmount() {
        if (TextUtils.isEmpty(orderAmount)) {
            return "0";
        }
        return orderAmount;
    }

    public String getInvoiceCode() {
        return invoiceCode;
    }

    public String getInvoiceName() {
        return invoiceName;
    }

    public String getInvoiceNo() {
        return invoiceNo;
    }

    public String getPostscript() {
        return postscript;
    }

    public long getAddTime() {
        return addTime;
    }

    public String getPayTime() {
        return payTime;
    }

    public long getShipTime() {
        return shipTime;
    }

    public String getFinished_time() {
        return finished_time;
    }

    /**
     * Unlike the amount getters, the fallback here is "" and not "0", so callers that parse it
     * must handle the empty string.
     */
    public String getShippingFee() {
        if (TextUtils.isEmpty(shippingFee)) {
            return "";
        }
        return shippingFee;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getAddress() {
        return address;
    }

    public String getZipcode() {
        return zipcode;
    }

    public String getPhoneMob() {
        return phoneMob;
    }

    public void setPhoneMob(String phoneMob) {
        this.phoneMob = phoneMob;
    }


    public String getInvoiceOther() {
        return invoiceOther;
    }

    public String getInvoiceError() {
        return invoiceError;
    }


    public class CouponInfo implements Serializable {
        @SerializedName("couponType")
        public int couponType;

        public Boolean isCouponType(){
            // True only when couponType is exactly 9; the int default 0 and every other value give
            // false.
            return couponType == 9 ?  true :  false;
        }
    }

    public boolean hasReturnOrder() {
        return "0".equals(has_return_order);
    }


    /**
     * 订单ID相同即视为同一订单
     */
    @Override
    public boolean equals(Object obj) {
        // Two Orders are equal when the other order's ID equals this orderId; the other order's
        // getOrderId result is the receiver of equals.
        if (obj instanceof Order) {
            if (((Order) obj).getOrderId().equals(orderId)) {
                return true;
            }
            return false;
        } else {
            // Object.equals compares identity, so null or any non-Order argument gives false here.
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        // Uses the same orderId as equals, and 0 when it is null, so equal orders hash alike.
        return orderId == null ? 0 : orderId.hashCode();
    }

    /**
     * Empty text or "0" mean not partly shipped; any other value means partly shipped.
     */
    public Boolean getIsPartShip() {
        if (TextUtils.isEmpty(isPartShip)) {
            return false;
        }
        return isPartShip.equals("0") ? false : true;
    }

    public String getMemberDiscountAmount() {
        return memberDiscountAmount;
    }

    public void setMemberDiscountAmount(String memberDiscountAmount) {
        this.memberDiscountAmount = memberDiscountAmount;
    }

    public boolean isMember() {
        return isMember;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public String getLevelDescription() {
        return levelDescription;
    }

    public String getRightsDescription() {
        return rightsDescription;
    }

    public boolean isSubjectPassSelect() {
        return isSubjectPass;
    }

    /**
     * Needs all three: not synced, not paid, and the subject-pass flag set.
     */
    public boolean isAllSelect(){
        return !this.isUSelectSync() && !this.isPayed() && isSubjectPass;
    }

    public CouponInfo getCouponInfo() {
        return couponInfo;
    }

    public void setCanViewNumber(boolean canViewNumber) {
        this.canViewNumber = canViewNumber;
    }

    public boolean getCanViewNumber(){
        return canViewNumber;
    }

    /**
     * A null Integer gives false; otherwise it is unboxed and only 1 gives true.
     */
    public boolean getSplitPackage() {
        if (split_package == null){
            return false;
        }
        return split_package == 1;
    }

    /**
     * Turns a missing canSplitPackage into false; getPackageCount likewise turns a missing count
     * into 0.
     */
    public Boolean getCanSplitPackage(){
        return  canSplitPackage == null ? false :canSplitPackage;
    }

    public Integer getPackageCount(){
        return  packageCount == null ? 0 :packageCount;
    }

    public String getStoreCrmLabel() {
        return storeCrmLabel;
    }

    public void setStoreCrmLabel(String storeCrmLabel) {
        this.storeCrmLabel = storeCrmLabel;
    }

    public String getStoreCrmRemark() {
        return storeCrmRemark;
    }

    public void setStoreCrmRemark(String storeCrmRemark) {
        this.storeCrmRemark = storeCrmRemark;
    }

    public List<DisplayButtonItem> getDisplayButtonList() {
        return displayButtonList;
    }

    public Boolean getViewAftersaleButton() {
        return viewAftersaleButton;
    }

    public List<OrderDiscountData> getOrderDiscountList() {
        return orderDiscountList;
    }

    public void setOrderDiscountList(List<OrderDiscountData> orderDiscountList) {
        this.orderDiscountList = orderDiscountList;
    }

    /**
     * One server-driven button; its type is text, so compare it with the string constants such as
     * "7" and "8" using equals.
     */
    public static class DisplayButtonItem implements Serializable{

        /**
         * 拆单转单申请详情
         */
        public static final String BUTTON_CHANGE_ORDER_GOODS = "7";

        /**
         * 拆单转单处理日志
         */
        public static final String BUTTON_CHANGE_ORDER_GOODS_LOG = "8";


        public DisplayButtonItem() {
        }

        @SerializedName("buttonType")
        private String buttonType;

        @SerializedName("buttonName")
        private String buttonName;

        public String getButtonType() {
            return buttonType;
        }

        public String getButtonName() {
            return buttonName;
        }
    }

    public int getExpressType() {
        return expressType;
    }

    /**
     * One discount line with a title and a detail text, kept in orderDiscountList in the order the
     * JSON gives.
     */
    public static class OrderDiscountData implements Serializable {

        public OrderDiscountData() {
        }

        @SerializedName("title")
        private String title;

        @SerializedName("detail")
        private String detail;


        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }
    }

    /**
     * 注释：佣金
     */
    public class OrderCommissionInfo implements Serializable {
        @SerializedName("commissionStatus")
        private String commissionStatus;

        public String getCommissionStatus() { return commissionStatus; }

        @SerializedName("commissionRate")
        private String commissionRate;

        public String getCommissionRate() {
            return commissionRate;
        }

        @SerializedName("tradeCommission")
        private String tradeCommission;

        public String getTradeCommission() { return tradeCommission; }

    }

    /**
     * 可否兑换
     */
    public boolean isExchangeable(){
        return false;
    }
}
