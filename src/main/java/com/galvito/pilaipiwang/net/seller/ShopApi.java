/*
 * Builds the command-21011 request for orders that can be merged with a given platform order, and
 * sends it as a GET to the member URL with the reply going to the listener.
 */
package com.galvito.pilaipiwang.net.seller;

import com.galvito.pilaipiwang.net.okhttp.BaseRequestApi;
import com.galvito.pilaipiwang.net.okhttp.PPApiListener;
import com.galvito.pilaipiwang.net.okhttp.Request;
import com.sydato.app.bundle.account.model.User;
import com.sydato.ppbase.base.net.param.ServerValue;

public class ShopApi extends BaseRequestApi{

    /**
     * 可以拼单的订单
     *
     */
    public static final String REQUEST_CODE_21011 = "21011";


    public ShopApi() {
        super();
    }

    /**
     * 获取可以拼单的订单
     * @param user
     * @param platformOrder
     * @param requestCode
     * @param apiListener
     */
    public void loadCanMergeOrder (User user, String platformOrder, int requestCode, PPApiListener apiListener) {
        ServerValue values = new ServerValue();
        values.setCmd(REQUEST_CODE_21011);
        values.addParam("store_id", user.getUserId());
        values.addParam("token", user.getToken());
        // Only sub-accounts add sub_id, which is filled from the same user id that fills store_id.
        if (user.isSubAccount()) {
            values.addParam("sub_id", user.getUserId());
        }
        values.addParam("order_id", platformOrder);
        new Request(apiListener).get(getMemberUrl(), values);
    }

    /**
     * 申请拼单
     */
    public void merge(){

    }

}
