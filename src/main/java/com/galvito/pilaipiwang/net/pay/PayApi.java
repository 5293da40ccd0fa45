/*
 * Builds the command-12005 request for a purchase's gold amount and sends it as a GET to the
 * member URL, with the reply going to the caller's listener.
 */
package com.galvito.pilaipiwang.net.pay;

import com.galvito.pilaipiwang.net.okhttp.BaseRequestApi;
import com.galvito.pilaipiwang.net.okhttp.PPApiListener;
import com.galvito.pilaipiwang.net.okhttp.Request;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.base.net.param.ServerValue;

@Deprecated
public class PayApi extends BaseRequestApi{

    public static final String REQUEST_CODE_12005 = "12005";


    public PayApi() {
        super();
    }

    /**
     * 获取支付订单的钱
     */
    public void getBuyerGoldInfo(User currentUser, String purchaseId, PPApiListener apiListener) {
        // A new ServerValue is built on every call, and currentUser must not be null because its
        // fields are read directly.
        ServerValue values = new ServerValue();
        values.setCmd(REQUEST_CODE_12005);
        values.addParam("user_id", currentUser.getUserId());
        values.addParam("token", currentUser.getToken());
        values.addParam("purchase_id", purchaseId);
        new Request(apiListener).get(getMemberUrl(), values);
    }


}
