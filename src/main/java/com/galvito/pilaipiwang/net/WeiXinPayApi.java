/*
 * Wraps the WeChat Open SDK for payments. The constructor creates and registers an IWXAPI with the
 * app id, and checkCanPay compares the installed WeChat's supported API level with a threshold.
 * beginPay turns a server-prepared WeiXinPay order into a PayReq and sends it. The constructor's
 * api instance is used by both methods.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.shopcar.WeiXinPay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付Android端API接口
 */

public class WeiXinPayApi {

    private Context mContext;
    private IWXAPI api;

    //付款请求所需的参数
    private String APP_ID = "YOUR_WECHAT_APP_ID";

    public WeiXinPayApi(Context context) {
        this.mContext = context;
        // The app id is read from string resources and overwrites the field's initial value before
        // registration, so the SDK only ever sees the resource value.
        APP_ID = context.getResources().getString(R.string.APP_ID);
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(mContext, APP_ID);
        // 将该app注册到微信
        api.registerApp(APP_ID);
    }

    /**
     * 检测预约是否可以支付
     *
     * @return 已安装的微信是否支持支付接口
     */
    public boolean checkCanPay() {
        // 检测手机或者模拟器是否安装了支持支付的微信版本
        boolean isInstalledWeChat = api.getWXAppSupportAPI() >= 0x22000001;
        // True only when the reported support level is at least the fixed threshold above.
        return isInstalledWeChat;
    }

    private static final String TAG = "WeiXinUtil";

    public boolean beginPay(WeiXinPay json) {
        // Every field is copied unchanged from the server-provided order, because the sign covers
        // these exact values.
        PayReq req = new PayReq();

        req.appId = json.getAppid();
        req.partnerId = json.getPartnerid();
        req.prepayId = json.getPrepayid();
        req.nonceStr = json.getNoncestr();
        req.timeStamp = json.getTimestamp();
        req.packageValue = json.getM_package();
        req.sign = json.getSign();
        //请求支付
        boolean sendPay = api.sendReq(req);
        // True means the request was handed to WeChat, not that the payment succeeded; the payment
        // result arrives separately.
        return sendPay;
    }


}
