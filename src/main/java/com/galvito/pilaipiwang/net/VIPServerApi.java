/*
 * Submits a VIP verification application and queries its status through the member endpoint. Both
 * calls put their fields into a ServerValue and send its parameter string as the json form field.
 * A ResponseParser then turns the reply into the value the listener receives. A null user makes
 * either call return at once, without contacting the server or the listener.
 */
package com.galvito.pilaipiwang.net;

import android.content.Context;
import android.text.TextUtils;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiRequest;
import com.belreren.net.ResponseParser;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.vip.VIPModel;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.param.ServerValue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * VIP认证请求接口类
 */

public class VIPServerApi extends PiPiServer {

    /**
     * These command codes select the operation on the member endpoint and are reused when parsing
     * the reply for the same command.
     */
    private static final String REQUEST_CODE_6102 = "6102";             // 申请VIP
    private static final String REQUEST_CODE_6103 = "6103";             // 查询VIP认证状态

    public VIPServerApi(Context context) {
        super(context);
    }

    /**
     * 提交申请VIP的请求
     *
     * @param mUser     用户信息
     * @param mVipModel VIP申请信息
     * @param mListener API请求监听器
     */
    public void commitVipRequest(User mUser, VIPModel mVipModel, ApiListener<Boolean> mListener) {
        // A null user returns silently, so the listener gets no callback at all.
        if (null == mUser)
            return;

        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_6102);
        // mVipModel must not be null, since its getters are called directly. The fields from here
        // on are added without any emptiness check.
        value.addParam("user_id", mUser.getUserId());
        value.addParam("token", mUser.getToken());
        value.addParam("type", mVipModel.getType());                                                    // 认证类型，f=个人，c=企业
        value.addParam("full_name", mVipModel.getFullName());
        value.addParam("phone_number", mVipModel.getPhoneNumber());
        value.addParam("tel", mVipModel.getTel());
        value.addParam("company_name", mVipModel.getCompanyName());
        value.addParam("company_url", mVipModel.getCompanyUrl());
        value.addParam("business_card", mVipModel.getBusinessCard());
        // The two licence fields are optional and are left out of the request when empty, unlike
        // the fields above.
        if (!StringUtil.isEmpty(mVipModel.getBusinessLicense()))
            value.addParam("business_license", mVipModel.getBusinessLicense());                         // 营业执照，可空
        if (!StringUtil.isEmpty(mVipModel.getTradeMarkLicense()))
            value.addParam("trade_mark_license", mVipModel.getTradeMarkLicense());                      // 商标注册证，可空

        ApiRequest request = newRequest(1, getMemberUrl(), mListener);
        request.addParam("json", value.getParamToString());
        // The Boolean handed to the listener is whatever check returns for command 6102 and the
        // raw reply.
        request.request(new com.belreren.net.ResponseParser<Boolean>() {
            @Override
            public Boolean parse(JsonElement jsonElement) {
                return check(REQUEST_CODE_6102, jsonElement);
            }
        });
    }

    /**
     * 询问VIP认证请求的状态
     * @deprecated 部分修改的VIP状态询问接口
     *
     * @param mUser     用户信息
     * @param mListener 监听器，回调需要的VIPModel
     */
    @Deprecated
    public void checkVIPRequestStatus(User mUser, ApiListener<VIPModel> mListener) {
        // With no user the method returns before building a request, and no callback is made.
        if (null == mUser)
            return;

        ServerValue value = new ServerValue();
        value.setCmd(REQUEST_CODE_6103);
        value.addParam("user_id", mUser.getUserId());
        value.addParam("token", mUser.getToken());

        ApiRequest request = newRequest(1, getMemberUrl(), mListener);
        request.addParam("json", value.getParamToString());
        request.request(new com.belreren.net.ResponseParser<VIPModel>() {
            @Override
            public VIPModel parse(JsonElement jsonElement) {
                ParseJson pj = new ParseJson(getContext(), jsonElement);
                // ParseJson extracts the reply object for command 6103, and the VIP details sit in
                // its data field as a JSON string.
                JSONObject jsonObject = pj.getJSONObject(REQUEST_CODE_6103);
                try {
                    // getString throws JSONException when data is absent, and the catch below
                    // turns that into a null result.
                    String dataText = jsonObject.getString("data");
                    // An empty data string yields null rather than an empty VIPModel.
                    if (TextUtils.isEmpty(dataText))
                        return null;

                    // mGson, inherited from the superclass chain, maps the data string into a
                    // VIPModel.
                    return mGson.fromJson(dataText, (new TypeToken<VIPModel>() {
                    }).getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        });
    }
}
