/*
 * Receives callbacks from the WeChat SDK: onCreate and onNewIntent hand the intent to
 * IWXAPI.handleIntent, which reports results to onReq and onResp. onResp branches on the error
 * code and response type. Mini-program results drive payment success or failure, auth responses
 * carry a code that is broadcast as a login or a bind, and other responses are handled as share
 * results. Every path ends by finishing the activity, directly or after an order request answers,
 * so it lives for one callback. getToken and paresJson exchange a code for a token over HTTP and
 * broadcast the result.
 */
package com.galvito.pilaipiwang.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.galvito.pilaipiwang.net.OrderApi;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.buyer.PurchasesOrderActivity;
import com.galvito.pilaipiwang.ui.activity.chat.EMChatBaseActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.PayActivity;
import com.galvito.pilaipiwang.ui.activity.shopcar.ShopCartActivity;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.WechatSubscribeManager;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends EMChatBaseActivity implements IWXAPIEventHandler {

    /**
     * Static and shared across instances. paySuccess reports these order IDs to the server and
     * then nulls the list, and onDestroy also clears it.
     */
    public static ArrayList<String> currentOrderIds;

    private static final String   mAppID     = "YOUR_WECHAT_APP_ID";
    /**
     * Auth code from the last SendAuth response. MyRunnable reads it to build the token URL, so it
     * must be set first.
     */
    private String                mCode      = "";
    private IWXAPI api;

    /**
     * Starts the app's own launch intent, bringing the app forward.
     */
    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(iLaunchMyself);
    }

    public void onShowMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Only a WXAppExtendObject payload is shown; any other media, or a null message, is
        // ignored.
        if (wxMediaMessage != null && wxMediaMessage.mediaObject != null
                && wxMediaMessage.mediaObject instanceof WXAppExtendObject) {
            WXAppExtendObject obj = (WXAppExtendObject) wxMediaMessage.mediaObject;
            Toast.makeText(this, obj.extInfo,
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // api is created and registered here, before handleIntent; onNewIntent relies on it
        // already existing.
        api = WXAPIFactory.createWXAPI(this, mAppID, true);
        api.registerApp(mAppID);
        api.handleIntent(this.getIntent(), this);

        Log.d("weixin_token","回调了WXEntryActivity");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        currentOrderIds = null;
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d("weixin_token","onReq");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls return the newest one when this
        // activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("weixin_token","错误码：" + resp.errCode);
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // Mini-program results: extMsg "success" runs paySuccess, and anything else,
                // including "cancel" or null, runs payError. This branch skips the finish below
                // because both pay methods finish on their own.
                if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    WXLaunchMiniProgram.Resp launchMiniProc = (WXLaunchMiniProgram.Resp) resp;
                    String extraData =launchMiniProc.extMsg;
                    if(extraData!=null && extraData.equals("success")){
                        paySuccess();
                    }else if(extraData!=null && extraData.equals("cancel")){
                        payError();
                    }else{
                        payError();
                    }
                } else {
                    if (resp instanceof SendAuth.Resp) {
                        mCode = ((SendAuth.Resp) resp).code;
                        Log.d("ApiRequest", "返回的Code:" + mCode);

                        // IS_WX_LOGIN is one-shot: it is reset here, so a later auth without it
                        // set is sent as a bind instead of a login.
                        if (NewLoginActivity.IS_WX_LOGIN){
                            NewLoginActivity.IS_WX_LOGIN = false;
                            MainActivity.isLoadShopCar = true;

                            Intent loginSucessIntent = new Intent("com.galvito.pilaipiwang.ui.activity.user.wxlogin");
                            // setPackage keeps the broadcast inside this app.
                            loginSucessIntent.setPackage(getPackageName());
                            loginSucessIntent.putExtra("code", mCode);
                            sendBroadcast(loginSucessIntent);

                        }else {
                            Intent bindSuccess = new Intent("com.galvito.pilaipiwang.ui.activity.user.wxbind");
                            bindSuccess.setPackage(getPackageName());
                            bindSuccess.putExtra("code", mCode);
                            sendBroadcast(bindSuccess);

                            WechatSubscribeManager.getInstance().bindWechatSucceed(mCode);
                        }
                    } else {
                        // Any non-auth success counts as a share. isShare is one-shot and triggers
                        // the seller share broadcast once.
                        if (MainActivity.isShare) {
                            MainActivity.isShare = false;
                            sendBroadcast(new Intent("com.galvito.pilaipiwang.ui.fragment.SellerFragment.share"));
                        }
                        // Type 2 results also toast and broadcast a share success.
                        if (resp.getType() == 2) {
                            PPToast.show("分享成功");
                            sendBroadcast(new Intent("com.pipi.action.wechat.share.success"));
                        }

                    }

                    finish();
                }
                break;

            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // Denied auth and denied share differ only in the toast text; both finish.
                if (resp instanceof SendAuth.Resp) {
                    Toast.makeText(this, "用户拒绝授权",
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, "用户拒绝分享",
                            Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (resp instanceof SendAuth.Resp) {
                    Toast.makeText(this, "授权取消！",
                            Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // For a share started with isShare set, the seller share broadcast replaces
                    // the cancel toast.
                    if (MainActivity.isShare) {
                        MainActivity.isShare = false;
                        sendBroadcast(new Intent("com.galvito.pilaipiwang.ui.fragment.SellerFragment.share"));
                    } else {
                        Toast.makeText(this, "分享取消",
                                Toast.LENGTH_SHORT).show();
                    }

                    if (resp.getType() == 2) {
                        sendBroadcast(new Intent("com.pipi.action.wechat.share.cancel"));
                    }
                    finish();
                }
                break;
            // Any other error code finishes silently.
            default:
                finish();
                break;
        }
    }

    /**
     * Blocking HTTP GET, so it must run off the main thread, as MyRunnable allows. Non-200 replies
     * and exceptions are dropped without any broadcast.
     */
    public void getToken(String url) {

        try {
            HttpClient client = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = client.execute(httpGet);


            if (response.getStatusLine().getStatusCode() == 200) {
                String result_entity = EntityUtils.toString(response.getEntity(), "UTF-8");
                paresJson(result_entity);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    class MyRunnable implements Runnable {
        @Override
        public void run() {
            // Exchanges mCode for an access token with the authorization_code grant.
            String url="https://api.weixin.qq.com/sns/oauth2/access_token?"+
                    "appid="+mAppID+
                    "&secret="+"YOUR_WECHAT_APP_SECRET"
                    +"&code="+mCode+"&grant_type=authorization_code";
            getToken(url);
        }
    }

    /**
     * A reply missing access_token or openid throws JSONException, so nothing is broadcast. The
     * same token and openid go out on both the login and bind actions, and each receiver decides
     * which applies. It always returns null.
     */
    String paresJson(String result_entity) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(result_entity);
            String token = jsonObject.getString("access_token");
            String openid = jsonObject.getString("openid");

            Intent loginSucessIntent = new Intent("com.galvito.pilaipiwang.ui.activity.user.wxlogin");
            loginSucessIntent.setPackage(getPackageName());
            loginSucessIntent.putExtra("token", token);
            loginSucessIntent.putExtra("openid", openid);

            Intent bindWxIntent = new Intent("com.galvito.pilaipiwang.ui.activity.user.wxbind");
            bindWxIntent.setPackage(getPackageName());
            bindWxIntent.putExtra("token", token);
            bindWxIntent.putExtra("openid", openid);

            // finish only schedules teardown, so the broadcasts below are still sent.
            finish();

            sendBroadcast(loginSucessIntent);
            sendBroadcast(bindWxIntent);

           WechatSubscribeManager.getInstance().isBindWechat = true;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }


    /**
     * 支付成功
     */
    private void paySuccess() {
        // Closes the cart and pay screens, broadcasts success, resets the pay type to -1, then
        // opens the order list at index 0.
        ShopCartActivity.closeAcitivity(this);
        PayActivity.closeAcitivity(this);

        //发送支付成功的广播
        sendBroadcast(new Intent("com.pipi.action.pay.success"));
        AccountManager.getInstance().setCurrentPayType(-1);

        Intent intent = PurchasesOrderActivity.getIntent(this, 0);

        // SINGLE_TOP reuses the order screen if it is already on top instead of stacking a copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        // With order IDs present, the activity stays open until the request 41000 reply arrives.
        // An empty or null list finishes at once.
        if (currentOrderIds != null && currentOrderIds.size() > 0) {
            OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
            MapServerValue postMap = new MapServerValue();
            postMap.addValue(OrderApi.createRequest41000(AccountManager.getInstance().getUser(), currentOrderIds));

            okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), postMap, new PPApi() {
                @Override
                public void onResponse(ResponseData responseData) {
                    WXEntryActivity.this.finish();
                }
            });

        } else {
            finish();
        }
        // Cleared so a later payment does not resend these IDs.
        currentOrderIds = null;
    }


    /**
     * 支付失败
     */
    private void payError() {
        // Same navigation as paySuccess, but with no success broadcast and no order request.
        ShopCartActivity.closeAcitivity(this);
        PayActivity.closeAcitivity(this);
        AccountManager.getInstance().setCurrentPayType(-1);

        Intent intent = PurchasesOrderActivity.getIntent(this, 0);

        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);

        finish();
    }
}
