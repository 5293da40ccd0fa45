/*
 * Drives login and registration for a login screen and reports outcomes to an ILoginView. The
 * UserServerApi flows, mobileLogin and newAccountLogin, send their replies to handlerLogin. The
 * SMS flows, loginBySmsCode and registerBySmsCode, run through PPRequest and end in
 * onLoginRegisterSuccess. Both success paths then send one batched request for buyer, store and
 * identification data, update AccountManager and AuthenticationStateManager, and only then call
 * loginSuccess. Static helpers open the login screen when no user is stored, and the token helpers
 * return AES-encrypted JSON of the phone, password hash and check code.
 */
package com.galvito.pilaipiwang.presenter.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.google.gson.Gson;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.PhoneInfoDB;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.model.user.BuyerInfo;
import com.galvito.pilaipiwang.model.user.LoginHandle;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.activity.user.NewLoginActivity;
import com.galvito.pilaipiwang.ui.activity.user.iview.ILoginView;
import com.galvito.pilaipiwang.util.cache.AuthenticationStateManager;
import com.galvito.pilaipiwang.util.sensorsdata.SensorsDataUtil;
import com.sydato.app.biz.home.model.home.authentication.QueryIdentificationData;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.ServiceInfo;
import com.sydato.app.bundle.account.model.Store;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.utils.PPDeviceUtil;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.log.PPLog;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.model.login.AppletsUserInfoModel;
import com.sydato.model.login.LoginRegisterSmsModel;
import com.sydato.model.login.LoginUserModel;
import com.sydato.net.UserApi;
import com.sydato.ppbase.base.net.BaseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sydato.ppbase.utils.encrypt.AESUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class LoginPresenter {
    public static final  String  TARGET_PAGE_KEY = "target_page_key";
    private UserServerApi mUserServerApi;
    private Context mActivity; // 页面自身对象
    private ILoginView mView;  // 接口回调
    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();
    private PPRequest mPPRequest = new PPRequest();

    /**
     * 是否登陆，未登陆跳转过去
     */
    public static void requestLoginState(Activity activity, boolean finish, int resultCode) {
        // Delegates with no fragment and an empty login source, so the result returns to the
        // activity.
        requestLoginState(activity, null, finish, resultCode, "");
    }

    /**
     * Does nothing when a user is already stored. Otherwise the work is posted to the main looper,
     * so this can be called from any thread. LoginHandle receives the source and a runnable that
     * starts NewLoginActivity for a result, from the fragment when one is given so that the
     * fragment receives requestCode.
     */
    public static void requestLoginState(Activity activity, Fragment fragment, boolean finish, int requestCode, String loginSource) {

        User user = AccountManager.getInstance().getUser();
        if (user == null) {
            Runnable jumpTask = () -> {
                Intent intent = new Intent(activity, NewLoginActivity.class);
                LoginHandle loginHandle = new LoginHandle(activity, () -> {
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, requestCode);
                    } else {
                        activity.startActivityForResult(intent, requestCode);
                    }
                });
                loginHandle.toLogin(loginSource);
            };
            new Handler(Looper.getMainLooper()).post(jumpTask);
        }
    }

    public LoginPresenter(Context context, ILoginView view) {
        mView = view;
        mActivity = context;
        mUserServerApi = new UserServerApi(context);
    }

    public LoginPresenter(Context context, ILoginView view, String source) {
        mView = view;
        mActivity = context;
        mUserServerApi = new UserServerApi(context);
    }


    /**
     * Handles the UserServerApi login replies. A null response or a transport error ends with a
     * toast; the error case also calls loginError with activitySource. Status 0 with a user starts
     * the follow-up batch. Any other status shows the server message and calls loginError.
     * loginSource is only the analytics label.
     */
    private void handlerLogin(ApiResponse<BaseData<User>> response, String loginSource, String activitySource) {
        if (response == null) {
            PPToast.show("数据返回错误，请稍后重试");
            return;
        }
        if (response.hasError()) {
            mView.loginError(null, activitySource);
            PPToast.show(mActivity.getString(R.string.the_current_network));
        } else {
            BaseData<User> result = response.get();
            // A null body falls through with no callback to the view.
            if (result != null) {
                switch (result.getStatusCode()) {
                    case 0: {
                        User userInfo = result.getData();
                        if (null != userInfo) {
                            SensorsDataUtil.trackLogin(loginSource);
                            String userId = userInfo.getUserId();
                            //区分注册和登陆
                            if (!TextUtils.isEmpty(loginSource) && loginSource.equals("一键登录")) {
                                long registerTime = userInfo.getRegisterTimeLong();
                                long nowTime = System.currentTimeMillis() / 1000;
                                long time = nowTime - registerTime;

                                HashMap<String, Object> mapMWH = new HashMap();
                                mapMWH.put("userid", userId);

                                if (time < 120) {//注册（一键登陆）
                                    if (PPBuildConfig.isDebug()) {
                                        PPToast.show("友盟登陆成功-->一键注册");
                                    }
                                } else {//登陆（一键登陆）
                                    if (PPBuildConfig.isDebug()) {
                                        PPToast.show("友盟登陆成功-->一键登陆");
                                    }
                                }
                            }

                            // The sub-account query is added only for users who have a store;
                            // otherwise its result is null and isSub stays unchanged.
                            PPParamSet paramSet = new PPParamSet(
                                    UserServerApi.requestParamSet5000(userId),
                                    UserServerApi.requestParamSet2001(userId), UserServerApi.requestParamSetQueryIdResult(userId)
                            );

                            if (userInfo.isOpenStore())
                                paramSet.addParam(UserServerApi.requestParamIsSubAccount(userId));

                            // The callback reads the user from AccountManager rather than using
                            // userInfo. When no user is stored, the buyer and sub-account updates
                            // are skipped and loginSuccess receives null.
                            mPPRequest.excute(paramSet, response1 -> {
                                BuyerInfo buyerInfo = (BuyerInfo) response1.getData("5000");
                                Store store = (Store) response1.getData("2001");
                                QueryIdentificationData queryIdentificationData = (QueryIdentificationData) response1.getData(JavaUrl.QUERY_IDENTIFICATION_RESULT);
                                ResultData resultData = (ResultData) response1.getData(JavaUrl.IS_SUB_ACCOUNT);
                                User user = AccountManager.getInstance().getUser();
                                if (buyerInfo != null) {
                                    ServiceInfo serviceInfo = buyerInfo.getServiceInfo();
                                    if (user != null) {
                                        user.setIsSuperVip(buyerInfo.getSuperVip());
                                        if (serviceInfo != null) user.setServiceInfo(serviceInfo);
                                        AccountManager.getInstance().setUser(user);
                                    }
                                }
                                if (store != null) {
                                    AccountManager.getInstance().setStore(store);
                                }
                                if (queryIdentificationData != null) {
                                    AuthenticationStateManager.getInstance().setQueryIdentificationData(queryIdentificationData);

                                }
                                // The boolean is stored as "1" or "0". This change comes after the
                                // setUser call above, and no later setUser follows.
                                if (resultData != null && null != user) {
                                    user.setIsSub(((Boolean) resultData.getResult()).booleanValue() ? "1" : "0");
                                }
                                // Runs once all stores are updated. The view is told of success
                                // even when some lookups returned nothing.
                                AuthenticationStateManager.getInstance().initUserState();
                                mView.loginSuccess(user, false);
                            });
                        }
                    }
                    break;
                    default: {
                        PPToast.show(result.getErrorMsg());
                        // For 414 the view first gets loginSuccess with a null user and the flag
                        // true, then loginError like any other failure status.
                        if (result.getStatusCode() == 414) {
                            mView.loginSuccess(null, true);
                        }
                        mView.loginError(result, activitySource);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Sends the device IMEI and the PhoneInfoDB device-id count with the phone. The reply is
     * always labelled as one-click login for analytics, while source goes back to the view as the
     * activity source.
     */
    public void mobileLogin(String phone, String source) {
        String imei = PPDeviceUtil.getIMEI(mActivity);
        int state = PhoneInfoDB.getDeviceIdCount();
        mUserServerApi.mobileLogin(phone, imei, state, source, new ApiListener<BaseData<User>>() {
            @Override
            public void onResponse(ApiResponse<BaseData<User>> response) {
                if (response == null) {
                    PPToast.show("数据返回错误，请稍后重试");
                    return;
                }
                handlerLogin(response, "一键登录", source);
            }
        });
    }


    public static Intent getLoginIntent(Context context, boolean jump) {
        return new Intent(context, NewLoginActivity.class);
    }


    /**
     * The view gets sendMessageStatus(false, false) on an exception or empty data, and otherwise
     * (true, registerStatus). registerStatus is true only when loginOperate equals 1; a null value
     * counts as false.
     */
    public void newgetMessageCode(String phone, String tag) {
        PPParamSet.Param param = UserApi.createLoginRegisterSmsCodeParam(phone);
        mPPRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                mView.sendMessageStatus(false, false);
                return;
            }
            LoginRegisterSmsModel loginRegisterSmsModel = (LoginRegisterSmsModel) response.getData(param.getTag());
            if (loginRegisterSmsModel == null) {
                PPToast.show("数据返回错误，请稍后重试");
                mView.sendMessageStatus(false, false);
                return;
            }

            boolean registerStatus = false;
            if (loginRegisterSmsModel.getLoginOperate() != null && loginRegisterSmsModel.getLoginOperate() == 1) {
                registerStatus = true;
            }
            mView.sendMessageStatus(true, registerStatus);
        });
    }

    /**
     * The password is reduced to its lowercase MD5 and check_code is left empty. The check-code
     * token below uses the same three keys, with pwd empty instead.
     */
    public String createPassLoginToken(String phone, String psd) throws UnsupportedEncodingException {
        HashMap mHashMap = new HashMap();
        String old_pwd = StringUtil.md5Lcase(psd);
        mHashMap.put("phone_number", phone);
        mHashMap.put("pwd", old_pwd);
        mHashMap.put("check_code", "");
        return createSignByInfo(mHashMap);
    }

    public String createCheckCodeLoginToken(String phone, String code) throws UnsupportedEncodingException {
        HashMap mHashMap = new HashMap();
        mHashMap.put("phone_number", phone);
        mHashMap.put("pwd", "");
        mHashMap.put("check_code", code);
        return createSignByInfo(mHashMap);
    }

    /**
     * Serialises the map to JSON with Gson, takes its UTF-8 bytes and returns AESUtils' encryption
     * of them. The declared exception comes from getBytes.
     */
    private String createSignByInfo(HashMap info) throws UnsupportedEncodingException {
        String jsonStr = new Gson().toJson(info);
        byte[] bytes = jsonStr.getBytes("UTF8");
        AESUtils aesUtils = new AESUtils();
        return aesUtils.encryptKey(bytes);
    }

    /**
     * Passes the IMEI in two parameter positions along with the device-id count. The reply goes to
     * handlerLogin labelled as phone login, and handlerLogin's own null check covers a null
     * response.
     */
    public void newAccountLogin(String phone,final String source) {
        String imei = PPDeviceUtil.getIMEI(mActivity);
        int state = PhoneInfoDB.getDeviceIdCount();
        mUserServerApi.newLogin(phone, imei,state,imei,source, new ApiListener<BaseData<User>>() {
            @Override
            public void onResponse(ApiResponse<BaseData<User>> response) {
                handlerLogin(response,"手机登录",source);
            }
        });
    }

    /**
     * smsCode 短信验证码登录
     */
    public void loginBySmsCode(String mobile) {
        // An exception, or a reply with no user id, calls loginError with an empty source. A valid
        // reply goes on to onLoginRegisterSuccess.
        PPParamSet.Param param = UserApi.createLoginSmsCodeParam(mobile);
        mPPRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                mView.loginError(null, "");
                return;
            }
            LoginUserModel user = (LoginUserModel) response.getData(param.getTag());
            if (user == null || TextUtils.isEmpty(user.getUserId())) {
                PPToast.show("数据返回错误，请稍后重试");
                mView.loginError(null, "");
                return;
            }
            onLoginRegisterSuccess(user);
        });
    }

    public void registerBySmsCode(String mobile, String smsCode, String pdw) {
        // Takes the phone, SMS code and password, and shares loginBySmsCode's failure handling and
        // success path.
        PPParamSet.Param param = UserApi.createRegisterSmsCodeParam(mobile, smsCode, pdw);
        mPPRequest.excute(new PPParamSet(param), response -> {
            if (response.hasException()) {
                PPToast.show(response.getHeadExceptionMsg());
                mView.loginError(null, "");
                return;
            }
            LoginUserModel user = (LoginUserModel) response.getData(param.getTag());
            if (user == null || TextUtils.isEmpty(user.getUserId())) {
                PPToast.show("数据返回错误，请稍后重试");
                mView.loginError(null, "");
                return;
            }
            onLoginRegisterSuccess(user);
        });
    }

    /**
     * Stores a fresh User holding only the token, id and new-user flag, and marks the login,
     * before any profile data loads. One batch then fetches the user-info model, buyer info, store
     * and identification result, and merges them into the stored user.
     */
    private void onLoginRegisterSuccess(LoginUserModel loginModel) {
        PPLog.i("LoginPresenter", "登录或注册成功 回调");
        String source = "手机登录";
        SensorsDataUtil.trackLogin(source);
        final User userInfo = new User();
        userInfo.setToken(loginModel.getToken());
        userInfo.setUserId(loginModel.getUserId());
        userInfo.setNewUser(loginModel.getNewUser());
        AccountManager.getInstance().setUser(userInfo);
        AccountManager.getInstance().loginSuccess();

        final String userId = loginModel.getUserId();
        PPParamSet requestSet = new PPParamSet();
        PPParamSet.Param infoParam = UserApi.createAppletsUserInfoParam();
        requestSet.addParam(infoParam);
        PPParamSet.Param buyerInfoParam = UserServerApi.requestParamSet5000(userId);
        requestSet.addParam(buyerInfoParam);
        PPParamSet.Param storeParam = UserServerApi.requestParamSet2001(userId);
        requestSet.addParam(storeParam);
        PPParamSet.Param identNameParam = UserServerApi.requestParamSetQueryIdResult(userId);
        requestSet.addParam(identNameParam);
        mPPRequest.excute(requestSet, response -> {
            AppletsUserInfoModel userInfoModel = (AppletsUserInfoModel) response.getData(infoParam.getTag());
            // If either the stored user or the info model is null, the stored user comes back
            // unchanged.
            User user = magerUserInfo(AccountManager.getInstance().getUser(), userInfoModel);

            BuyerInfo buyerInfo = (BuyerInfo) response.getData(buyerInfoParam.getTag());
            Store store = (Store) response.getData(storeParam.getTag());
            QueryIdentificationData identificationData = (QueryIdentificationData) response.getData(identNameParam.getTag());

            // The user is saved whether or not buyer info came back; without buyer info, setUser
            // is called even if user is null.
            if (buyerInfo != null) {
                ServiceInfo serviceInfo = buyerInfo.getServiceInfo();
                if (user != null) {
                    user.setIsSuperVip(buyerInfo.getSuperVip());
                    if (serviceInfo != null) user.setServiceInfo(serviceInfo);
                    AccountManager.getInstance().setUser(user);
                }
            } else {
                AccountManager.getInstance().setUser(user);
            }
            if (store != null) {
                AccountManager.getInstance().setStore(store);
            }
            if (identificationData != null) {
                AuthenticationStateManager.getInstance().setQueryIdentificationData(identificationData);
            }
            // Only a "1" from the login model sets isSub; any other value leaves the user's flag
            // as it is.
            if ("1".equals(loginModel.isSub()) && user != null) {
                user.setIsSub("1");
            }
            AuthenticationStateManager.getInstance().initUserState();
            mView.loginSuccess(user, false);
        });
    }

    /**
     * Copies profile fields onto the given user and returns the same object. Nullable booleans
     * become "1" or "0" strings (1 or 0 for the suspect type), with null counting as false, so a
     * null wxBind gives "0".
     */
    private User magerUserInfo(User user, AppletsUserInfoModel userInfoModel) {
        if (user == null || userInfoModel == null)
            return user;
        user.setUserId(userInfoModel.getUserId());//用户id
        user.setNickname(userInfoModel.getUserName());//用户名称
        user.setPhone(userInfoModel.getPhoneMob());//手机号码
        user.setPortrait(userInfoModel.getPortrait());//头像地址
        user.setIsSuperVip(userInfoModel.isSuperVip() != null && userInfoModel.isSuperVip() ? "1" : "0");
        user.setVip(new User.Vip(userInfoModel.getVipGrade(), userInfoModel.getVipIcon()));//vip等级
        user.setRegisterTime(userInfoModel.getRegTime());//注册时间
        user.setUserSig(userInfoModel.getImToken());
        user.setWx_bind(userInfoModel.getWxBind() != null && userInfoModel.getWxBind() ? "1" : "0");
        user.setSuspectUserType(userInfoModel.getSuspectUserType() != null && userInfoModel.getSuspectUserType() ? 1 : 0);
        user.setIdentityType(userInfoModel.getIdentityType());
        return user;
    }
}
