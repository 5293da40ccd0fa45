/*
 * Maps the payable order amount and optional full-reduction info, and builds a coloured promotion
 * line from the two.
 */
package com.galvito.pilaipiwang.model.order;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sydato.app.lib.utils.StringUtil;

import java.io.Serializable;

public class OrderAmount {

    @SerializedName("order_amount")//订单需支付金额
    public String order_amount;

    @SerializedName("fullSubtractInfo")
    public FullSubtractInfo fullSubtractInfo;
    /**
     * Returns null when fullSubtractInfo is missing or either of its strings is empty. Otherwise
     * fullSubtractContent is used as the format pattern, e.g. amountResult "10" with content "Save
     * %s" gives "Save [¥ 10]", and the result goes to StringUtil.formatColor with #FF2727. Content
     * with no %s comes back unchanged, because String.format ignores extra arguments.
     */
    public CharSequence getFullActivityString() {

        if (this.fullSubtractInfo == null) {
            return null;
        }

        String fullSubtractContent = this.fullSubtractInfo.fullSubtractContent;
        String amountResult = this.fullSubtractInfo.amountResult;

        if (TextUtils.isEmpty(fullSubtractContent) || TextUtils.isEmpty(amountResult)) {
            return null;
        }
        String subs = String.format("[¥ %s]", amountResult);
        String content = String.format(fullSubtractContent, subs);
        return StringUtil.formatColor(content, new String[]{"#FF2727"});

    }

    public static class FullSubtractInfo implements Serializable {
        /**
         * amountResult : 0
         * fullSubtractContent : 订单满200减10元
         */

        @SerializedName("amountResult")
        public String amountResult;
        @SerializedName("fullSubtractContent")
        public String fullSubtractContent;
    }

    public FullSubtractInfo getFullSubtractInfo() {
        return fullSubtractInfo;
    }

}
