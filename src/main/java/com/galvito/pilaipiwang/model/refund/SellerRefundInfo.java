/*
 * Collects the values of a refund application: order, type, reason, amount, text, contact,
 * evidence images and per-spec quantities. The two spec setters turn RefundOrderInfoModel items
 * into Spec objects and append them to goodsSpec. setEvidence replaces the evidence list's
 * contents in place.
 */
package com.galvito.pilaipiwang.model.refund;

import com.galvito.pilaipiwang.model.store.Spec;
import com.sydato.app.bundle.account.model.User;
import com.sydato.module.order.refund.model.RefundOrderInfoModel;
import com.sydato.module.order.refund.model.ReturnReasonModel;

import java.util.ArrayList;
import java.util.List;

public class SellerRefundInfo {
    public String orderId;        //订单id
    public int returnType;        //退款类型
    public String returnReason;   //退款原因
    public String returnAmount;   //退款金额
    public String returnIntro;    //退款说明
    /**
     * Starts at 1, the same number as RefundInfo.RETURN_GOODS_TYPE_NEED.
     */
    public int returnGoods = 1;  //是否需要退货
    public String phoneMob;  //联系方式
    public int goodsNum;
    public ArrayList<Spec> goodsSpec = new ArrayList<Spec>();
    public  User user ;
    public ArrayList<String> evidence = new ArrayList<String>();

    public ReturnReasonModel.ReturnReasonList refundCause;

    public String hbRecordId;

    /**
     * Clears and refills the existing list, so the list object stays the same. A null argument
     * makes addAll throw NullPointerException.
     */
    public void setEvidence(ArrayList<String> evidence) {
        this.evidence.clear();
        this.evidence.addAll(evidence);
    }

    /**
     * Appends one Spec per item, using getRefundNum as the quantity. goodsSpec is not cleared
     * first, so two calls with two items each leave four entries.
     */
    public void setGoodsSpec(List<RefundOrderInfoModel.SpecItem> specItems) {

        for (int i = 0; i <specItems.size() ; i++) {
            RefundOrderInfoModel.SpecItem item = specItems.get(i);
            Spec spec = new Spec();
            spec.spec_id = item.getSpecId();
            spec.quantity = item.getRefundNum();
            goodsSpec.add(spec);
        }
    }
    /**
     * The same appending loop, but each quantity is the item's full refundable amount, turned into
     * a string by String.valueOf; for example, 3 becomes "3".
     */
    public void setAllRefundGoodsSpec(List<RefundOrderInfoModel.SpecItem> specItems){
        for (int i = 0; i <specItems.size() ; i++) {
            RefundOrderInfoModel.SpecItem item = specItems.get(i);
            Spec spec = new Spec();
            spec.spec_id = item.getSpecId();
            spec.quantity = String.valueOf(item.getCanRefundQuantity());
            goodsSpec.add(spec);
        }
    }
}
