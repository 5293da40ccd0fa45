/*
 * Builds and sends the blacklist requests through PPRequest. One method fetches blacklist
 * configuration with a GET carrying the current timestamp. Two overloads report a user, filling
 * parameters from the logged-in account, the arguments and the keyword list held by
 * BalckListUtils; the longer one also adds the chat partner's id and name. Each call creates its
 * own PPRequest and parameter set, so calls share no state, and results reach the caller only
 * through the supplied IPPApiListener.
 */
package com.galvito.pilaipiwang.tencent.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.customer.BlackListConfigBean;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.model.user.WeChatKeyWord;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.tencent.customer.BalckListUtils;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.request.interfaces.IPPApiListener;
import com.sydato.app.lib.utils.ArrayUtil;
import com.sydato.app.lib.utils.DateUtils;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;

public class ImRequest extends OkGoRequestUtil {


    /**
     * The response is parsed into a BlackListConfigBean before reaching the listener.
     */
    public void getBlackListConfig(IPPApiListener listener) {
        PPRequest ppRequest = new PPRequest();
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.BLACK_LIST_CONFIG, BlackListConfigBean.class);
        param.method(PPParamSet.Method.GET);
        // The DateUtils timestamp is sent as a string value, fresh on each call.
        param.put("currentTime", String.valueOf(DateUtils.getTimestamp()));
        ppRequest.excute(new PPParamSet(param), listener);
    }

    /**
     * Reports a user with a reason type and optional detail; the response is typed as
     * ResultData<Boolean>.
     */
    public void addBlackUser(String deviceId,String reasonType,String violaDetail,IPPApiListener listener) {
        PPRequest ppRequest = new PPRequest();
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.BLACK_LIST_ADD_USER, new TypeToken<ResultData<Boolean>>() {
        }.getType());
        // userId is sent only when an account is logged in; with no user the request still goes
        // out without it.
        User user = AccountManager.getInstance().getUser();
        if (null != user) {
            param.put("userId", user.getUserId());
        }
        if (!TextUtils.isEmpty(deviceId)) {
            param.put("deviceId", deviceId);
        }
        // reasonType is put unconditionally, unlike the optional fields around it.
        param.put("reasonType", reasonType);

        if (!TextUtils.isEmpty(violaDetail)) {
            param.put("violaDetail", violaDetail);
        }
        // bannedWord is the first keyword, in list order, that violaDetail contains; e.g. keywords
        // [qq, vx] and detail "vx or qq" give qq. An empty detail or empty list sends no
        // bannedWord.
        if (!ArrayUtil.isEmpty(BalckListUtils.getBalckListName())) {
            for (int i = 0; i < BalckListUtils.getBalckListName().size(); i++) {
                WeChatKeyWord weChatKeyWord = BalckListUtils.getBalckListName().get(i);
                if (!TextUtils.isEmpty(violaDetail) && violaDetail.contains(weChatKeyWord.getKeyword())) {
                    param.put("bannedWord", weChatKeyWord.getKeyword());
                    break;
                }
            }
        }

        ppRequest.excute(new PPParamSet(param), listener);
    }

    /**
     * Sends the same report as the shorter overload, plus the chat partner taken from buyerInfo.
     */
    public void addBlackUser(String deviceId,String reasonType,String violaDetail,BuyerInfo buyerInfo,IPPApiListener listener) {
        PPRequest ppRequest = new PPRequest();
        PPParamSet.JavaParam param = new PPParamSet.JavaParam(JavaUrl.BLACK_LIST_ADD_USER, new TypeToken<ResultData<Boolean>>() {
        }.getType());
        User user = AccountManager.getInstance().getUser();
        if (null != user) {
            param.put("userId", user.getUserId());
        }
        if (!TextUtils.isEmpty(deviceId)) {
            param.put("deviceId", deviceId);
        }
        param.put("reasonType", reasonType);

        if (!TextUtils.isEmpty(violaDetail)) {
            param.put("violaDetail", violaDetail);
        }
        if (!ArrayUtil.isEmpty(BalckListUtils.getBalckListName())) {
            for (int i = 0; i < BalckListUtils.getBalckListName().size(); i++) {
                WeChatKeyWord weChatKeyWord = BalckListUtils.getBalckListName().get(i);
                if (!TextUtils.isEmpty(violaDetail) && violaDetail.contains(weChatKeyWord.getKeyword())) {
                    param.put("bannedWord", weChatKeyWord.getKeyword());
                    break;
                }
            }
        }
        // With a null buyerInfo, neither chatUserId nor chatUserName is sent.
        if (buyerInfo!=null){
            param.put("chatUserId", buyerInfo.getUserid());
        }
        if (buyerInfo!=null){
            param.put("chatUserName", buyerInfo.getUserName());
        }

        ppRequest.excute(new PPParamSet(param), listener);
    }

}
