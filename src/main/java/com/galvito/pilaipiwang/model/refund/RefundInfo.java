/*
 * Describes one after-sale refund as the server sends it, with nested goods, address, order,
 * pickup and subsidy blocks. Most fields are public and read directly. Many private fields are
 * reached through getters, and several of those turn an empty or absent value into a default ("0",
 * "", 0 or a fixed message) so callers need not test for null. The int constants name numeric
 * refund status and cause codes.
 */
package com.galvito.pilaipiwang.model.refund;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.galvito.pilaipiwang.model.order.PartShipGoods;
import com.galvito.pilaipiwang.model.shopcar.Order;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class RefundInfo implements Serializable {

    /**
     * Status codes are plain ints grouped in ranges 50–54, 60–64, 70–72 and 80–84, plus 0, 100 and
     * 200; compare stored codes with ==.
     */
    public static final int REFUND_CANCEL = 0;

    public static final int WAIT_SEND_APPLY_REFUND = 50;
    public static final int WAIT_SEND_GOODS_AGREE_REFUND = 51;
    public static final int WAIT_SEND_AGREE_REUFND = 52;
    public static final int WAIT_SEND_RESOLUTE_REFUND = 53;
    public static final int WAIT_SELLER_RECEIVE_GOODS = 54;

    public static final int SEND_APPLY_REFUND = 60;
    public static final int SEND_AGREE_REUFND = 62;
    public static final int ApplyRefund_Agree_sended = 61;
    public static final int SEND_RESOLUTE_REFUND = 63;
    public static final int REFUND_SUCCESS = 70;
    public static final int REUFND_COLSE = 71;
    public static final int REUFND_ARBITRATION = 72;
    public static final int REFUND_PIPI = 100;

    //自动申请退款
    public static final int REFUND_U_SELECT = 200;
    public static final int WAIT_SELLER_RESOLUTE_RECEIVE = 64;

    public static final int AFTER_SALE_REFUND_UNTREATED_SELLER = 80;
    public static final int AFTER_SALE_REFUND_UNTREATED_BUYER = 81;
    public static final int AFTER_SALE_REFUND_AGREE = 82;
    public static final int AFTER_SALE_REFUND_RESOLUTE = 83;
    public static final int AFTER_SALE_REFUND_WAIT_RECEIVE_SELLER = 84;

    /**
     * Cause type codes form a separate set from the status codes, although both are ints.
     */
    public static final int REFUND_CAUSE_TYPE_NOT_RECEIVED = 6;
    public static final int REFUND_CAUSE_TYPE_STOCKOUT = 7;

    // 需要退货
    public static int RETURN_GOODS_TYPE_NEED = 1;
    // 不需要退货
    public static int RETURN_GOODS_TYPE_NO_NEED = 2;

    @SerializedName("storeCrmLabel")
    private String storeCrmLabel;

    @SerializedName("storeCrmRemark")
    private String storeCrmRemark;


    @SerializedName("return_sn")
    public String refundSn;

    //售后申请来源操作：1线下/2线上
    @SerializedName("apply_type")
    private String applyType;
    //退货退款商品是否需要退货：1需要退货/2仅退款
    @SerializedName("is_return")
    private int returnGoods;
    @SerializedName("user_id")
    public String userId;

    @SerializedName("phone_mob")
    public String phoneMob;

    @SerializedName("buyer_id")
    public String buyerId;

    /**
     * A missing return_status key leaves 0, which equals REFUND_CANCEL.
     */
    @SerializedName("return_status")
    public int status;

    @SerializedName("return_type")
    public int returnType;


    /**
     * The LinkedHashMap keeps the JSON key order, so iteration follows the order the server sent.
     */
    @SerializedName("return_status_info")
    public LinkedHashMap<String, String> statusInfo;

    @SerializedName("return_type_reason")
    public String returnTypeReason;


    @SerializedName("goods_spec")
    public ArrayList<RefundGoods> goodsSpec;

    @SerializedName("description")                //买家申请说明
    public String description;

    @SerializedName("return_reason")
    public String refundCause;

    /**
     * Amounts stay as strings exactly as sent; parse them before doing arithmetic.
     */
    @SerializedName("return_amount")
    public String refundMoney;

    @SerializedName("order_amount")
    public String orderAmount;

    @SerializedName("evidence")                  //退款凭证图片
    public ArrayList<String> images;

    @SerializedName("return_address")
    public Address refundAddress;

    @SerializedName("buyer_name")
    public String buyerName;

    /**
     * The names do not follow the keys: this field takes create_date, while finishTime takes
     * add_time, so check the key before using either.
     */
    @SerializedName("create_date")
    public String operationTime;
    @SerializedName("add_time")
    public String finishTime;
    @SerializedName("return_status_tips")
    public String tips;

    @SerializedName("handle_reason")
    public String handleReason;

    @SerializedName("handle_explain")
    public String handleExplain;

    //商品实际退款情况
    @SerializedName("return_status_string")
    public String statusString;
    //拼团售后部分发货时的退款金额明细给用户提示
    @SerializedName("return_explain")
    public String returnExplain;
    //订单info
    @SerializedName("order_info")
    public Order order;
    @SerializedName("return_id")
    private String refundId;
    //买家寄回单号
    @SerializedName("invoice_no")
    public String invoiceNo;
    @SerializedName("seller_name")
    public String sellerName;

    @SerializedName("seller_id")
    public String sellerId;

    @SerializedName("seller_phone_mob")
    public String sellerPhoneMob;

    //物流快递公司名称（如申通、圆通等）
    @SerializedName("invoice_name")
    public String invoiceName;

    //快递公司代码,用于查询物流信息
    @SerializedName("invoice_code")
    public String invoiceCode;

    @SerializedName("invoice_proof")
    public String invoiceProof;

    @SerializedName("invoice_send_post")
    public String invoiceSendPost;

    @SerializedName("invoice_send_url")
    public String invoiceSendUrl;

    @SerializedName("wap_invoice_url")
    public String wapInvoiceUrl;

    @SerializedName("seller_confirm_overtime")
    public int sellerConfirmOvertime;

    @SerializedName("return_intro")
    public String buyerDesc;
    @SerializedName("order_id")
    public String orderId;

    @SerializedName("is_part_ship")
    public int isPartShip;

    @SerializedName("part_ship_goods")
    public ArrayList<PartShipGoods> partShipGoods;

    //是否来自erp订单 1 ：订单来自ERP
    @SerializedName("isEnableErp")
    public int isEnableErp;
    //处理方式
    @SerializedName("process_mode")
    public String processMode;

    /**
     * 是否允许修改物流
     */
    @SerializedName("is_allow_modify_invoice")
    private boolean isAllowModifyInvoice;

    @SerializedName("pend_refund_tip")
    private String pendRefundTip;

    @SerializedName("daifa")
    public Daifa daifa;

    public static final class Daifa implements Serializable {
        public String tips;
    }

    /**
     * The lock flag is a string; read it through isOrderLocking instead of testing it directly.
     */
    @SerializedName("orderLocking")
    private String orderLocking;

    @SerializedName("orderLockingDesc")
    private String orderLockingDesc;

    @SerializedName("express_type")
    private int expressType;

    // 投诉平台申请号
    @SerializedName("arbitration_id")
    private String arbitration_id;
    // 投诉平台类型
    @SerializedName("arbitration_sale_type")
    private int arbitration_sale_type;

    public void setRefundId(String refundId) {
        this.refundId = refundId;
    }

    /**
     * A null or empty id is replaced with "0" and stored, so the field itself changes on first
     * read. For example, setRefundId(null) followed by getRefundId() returns "0".
     */
    public String getRefundId() {
        if (TextUtils.isEmpty(refundId)) refundId = "0";
        return refundId;
    }

    /**
     * True only for a non-empty value other than "0": null, "" and "0" give false, while "1" gives
     * true. "00" also gives true, because the test compares strings, not numbers.
     */
    public boolean isOrderLocking() {
        return !TextUtils.isEmpty(orderLocking) && !orderLocking.equals("0");
    }

    /**
     * When the server sent no description, this falls back to a fixed message asking the user to
     * refresh later.
     */
    public String getOrderLockingDesc() {
        if (TextUtils.isEmpty(orderLockingDesc)) {
            return "暂时没有数据,请稍后手动刷新数据再试";
        }
        return orderLockingDesc;
    }

    @SerializedName("refundSubsidyInfo")
    public RefundSubsidyInfo refundSubsidyInfo;

    /**
     * As a non-static inner class, each instance keeps a reference to its RefundInfo, and
     * serializing it writes that outer object too.
     */
    public class RefundSubsidyInfo implements Serializable {

        @SerializedName("code")
        public int code;

        @SerializedName("content")
        private String content;

        /**
         * Null or empty content is replaced with "" and stored, so this never returns null.
         */
        public String getContent() {

            if (TextUtils.isEmpty(content)) {
                content = "";
            }

            return content;
        }
    }

    //补充凭证
    @SerializedName("goods_status")
    private String goodsStatus;

    @SerializedName("images_status")
    private String imagesStatus;

    /**
     * Gson builds this map of evidence image lists keyed by string; it is null when the key was
     * absent.
     */
    @SerializedName("goods_evidence")
    private HashMap<String, ArrayList<String>> goodsEvidences;

    @SerializedName("is_sync")
    private boolean isUSelectSync;

    public int getArbitration_sale_type() {
        return arbitration_sale_type;
    }

    public void setArbitration_sale_type(int arbitration_sale_type) {
        this.arbitration_sale_type = arbitration_sale_type;
    }

    public String getArbitration_id() {
        return arbitration_id;
    }

    public void setArbitration_id(String arbitration_id) {
        this.arbitration_id = arbitration_id;
    }

    public HashMap<String, ArrayList<String>> getGoodsEvidences() {
        return goodsEvidences;
    }

    //是否展示投诉平台
    @SerializedName("is_arbitration_detail")
    private int isArbitrationDetail;

    // 是否展示投诉平台
    public boolean showArbitrationDetail() {

        // Only the value 1 returns true; 0, 2 or a missing key give false.
        return isArbitrationDetail == 1;
    }

    public boolean isUSelectSync() {
        return isUSelectSync;
    }


    public boolean hasImages() {
        return images != null && images.size() > 0;
    }

    /**
     * This checks goodsSpec, not images: it is true when at least one RefundGoods line is present.
     */
    public boolean hasReturnImages() {
        return goodsSpec != null && goodsSpec.size() > 0;
    }

    //售后申请来源
    public int getApplyType() {
        // An empty or missing value gives 0 and digits such as "2" give 2; any other text makes
        // Integer.parseInt throw NumberFormatException.
        if (TextUtils.isEmpty(applyType)) return 0;
        return Integer.parseInt(applyType);
    }

    public int getReturnGoods() {
        return returnGoods;
    }

    /**
     * Returns "" when the nested order or its goodsStyle is null; getQuantity below follows the
     * same rule.
     */
    public String getGoodsStyle() {

        if (order != null && order.goodsStyle != null) {
            return order.goodsStyle;
        }

        return "";
    }

    public String getQuantity() {
        if (order != null && order.quantity != null) {
            return order.quantity;
        }
        return "";
    }


    public boolean isAllowModifyInvoice() {
        return isAllowModifyInvoice;
    }

    public String getPendRefundTip() {
        return pendRefundTip;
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

    public int getExpressType() {
        return expressType;
    }

    @SerializedName("pickupInfo")
    public PickupInfo pickupInfo;

    /**
     * A static nested class, so it needs no enclosing instance. Amounts and pay status stay as
     * strings.
     */
    public static class PickupInfo implements Serializable {
        @SerializedName("desc")
        public String desc;
        @SerializedName("payStatus")
        public String payStatus;
        @SerializedName("payMsg")
        public String payMsg;
        @SerializedName("tipMsg")
        public String tipMsg;
        @SerializedName("tipPlaceholder")
        public List<String> tipPlaceholder;
        @SerializedName("pickupAmount")
        public String pickupAmount;
        @SerializedName("pickupAmountStr")
        public String pickupAmountStr;
    }

}
