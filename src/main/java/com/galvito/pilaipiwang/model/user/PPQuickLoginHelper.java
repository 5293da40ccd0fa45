package com.galvito.pilaipiwang.model.user;

import android.content.Context;

import com.cmic.gen.sdk.auth.GenAuthnHelper;

import org.json.JSONObject;

/**
 * One-tap (operator) sign-in through the China Mobile SDK. Quick login is offered only after the
 * phone's number information was fetched (setMIsAuthLoginSupported(true)); when the operator does
 * not answer, init reports the failure and login falls back to the normal page.
 */
public class PPQuickLoginHelper {

    public interface OnPhoneInfoListener {
        void onGetPhoneInfoSuccess();

        void onGetPhoneInfoError(Integer code, String resultDesc);
    }

    public interface OnAuthLoginListener {
        void onHandleCompleted();

        void onAuthLoginSuccess(String mobileToken);

        void onSkipPlatformLoginPage();
    }

    private static final String APP_ID = "YOUR_CMCC_APP_ID";
    private static final String APP_KEY = "YOUR_CMCC_APP_KEY";
    /** The SDK's resultCode of a call that succeeded. */
    private static final String RESULT_SUCCESS = "103000";
    private static final int REQUEST_GET_PHONE_INFO = 1111;
    private static final int REQUEST_LOGIN_AUTH = 1112;

    private static volatile PPQuickLoginHelper sInstance;

    private Context mContext;
    private boolean mIsAuthLoginSupported;

    private PPQuickLoginHelper() {
    }

    public static PPQuickLoginHelper getInstance() {
        if (sInstance == null) {
            synchronized (PPQuickLoginHelper.class) {
                if (sInstance == null) {
                    sInstance = new PPQuickLoginHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Prefetches the phone's number information from its operator; the listener hears success, or
     * the SDK's resultCode (when a number) and description.
     */
    public void init(Context context, OnPhoneInfoListener listener) {
        mContext = context.getApplicationContext();
        mIsAuthLoginSupported = false;
        GenAuthnHelper.getInstance(mContext).getPhoneInfo(APP_ID, APP_KEY, (requestCode, result) -> {
            if (listener == null) {
                return;
            }
            if (RESULT_SUCCESS.equals(resultCode(result))) {
                listener.onGetPhoneInfoSuccess();
                return;
            }
            Integer code = null;
            try {
                code = Integer.valueOf(resultCode(result));
            } catch (NumberFormatException e) {
                // no code to report
            }
            listener.onGetPhoneInfoError(code, result == null ? null : result.optString("desc", null));
        }, REQUEST_GET_PHONE_INFO);
    }

    public void setMIsAuthLoginSupported(boolean supported) {
        mIsAuthLoginSupported = supported;
    }

    /**
     * Returns false when quick login is not possible (the caller then opens the normal login).
     * Otherwise the operator's page opens: its token logs in, anything else sends the user to the
     * platform's login page.
     */
    public boolean loginAuth(OnAuthLoginListener listener) {
        if (!mIsAuthLoginSupported || mContext == null) {
            return false;
        }
        GenAuthnHelper.getInstance(mContext).loginAuth(APP_ID, APP_KEY, (requestCode, result) -> {
            if (listener == null) {
                return;
            }
            listener.onHandleCompleted();
            if (RESULT_SUCCESS.equals(resultCode(result))) {
                listener.onAuthLoginSuccess(result.optString("token"));
            } else {
                listener.onSkipPlatformLoginPage();
            }
        }, REQUEST_LOGIN_AUTH);
        return true;
    }

    private static String resultCode(JSONObject result) {
        return result == null ? null : result.optString("resultCode", null);
    }

    public void quitAuthActivity() {
        if (mContext != null) {
            GenAuthnHelper.getInstance(mContext).quitAuthActivity();
        }
    }
}
