/*
 * Starts password recovery for a phone number through a slider check. The captcha address (request
 * 28) is prefetched on creation; pressing next with an 11-character number opens a slider dialog
 * built from it, fetching it first if it is missing. The slider's key is exchanged for a token
 * (request 8014), and the token with the phone number goes to findPassWordPhone; on success the
 * code-entry screen opens and this one finishes. The requesting flag blocks repeat presses while a
 * step runs, and mHandler shows and hides the progress dialog.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.SlideLoginDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.KeyboardUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.HashMap;

public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {

    private UserServerApi mServerApi;
    private Button mRegisterNext;
    private EditText mPhoneNum;
    private String mValidUrl;//图形验证码
    private ExProgressDialog mDialog;
    private static final int MESSAGE_EVENT_TYPE_SHOW = 1;
    private static final int MESSAGE_EVENT_TYPE_DIMISS = 2;
    private ImageView ivDetele;
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    /**
     * Set by a next press or a slider result; cleared when the slider opens, when a
     * press-triggered fetch or the token request fails, or when the recovery answer arrives.
     * onClick ignores next while it is set.
     */
    private boolean requesting;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pass_word);
        Topbar.createTopbar(this, "找回密码");
        mServerApi = new UserServerApi(this);
        initViews();
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        // With false the result is only cached in mValidUrl, so a later press can open the slider
        // without waiting.
        loadVaildLoginUrl(false);//获取图形验证码
    }

    @Override
    protected void onResume() {
        super.onResume();
        new Handler().postDelayed(() -> KeyboardUtil.showInput(mPhoneNum, this), 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (requestUtil != null) {
            requestUtil.cancel();
        }
    }

    //获取图形验证码
    private void loadVaildLoginUrl(boolean isDialog) {
        // A press reuses the cached address; the prefetch, or a press with an empty cache, fetches
        // request 28 again.
        if (isDialog && !TextUtils.isEmpty(mValidUrl)) {
            showSlideDialog(mPhoneNum.getText().toString());
        } else {
            MapServerValue value = new MapServerValue();
            value.addValue(UserServerApi.createServerValue28());
            requestUtil.post(ApiURLConfig.loginUrl(), value, new ApiListener<HashMap<String, Object>>() {
                @Override
                public void onResponse(final ApiResponse<HashMap<String, Object>> response) {
                    // Only a press-triggered fetch clears the flag here, so a failed or empty
                    // fetch lets the user press again; the prefetch leaves the flag alone.
                    if (isDialog) {
                        requesting = false;
                    }
                    if (response.hasError()) {
                        PPToast.show(response.getErrorMessage());
                    } else {
                        HashMap<String, Object> map = response.get();
                        if (map != null) {
                            mValidUrl = (String) map.get("28");
                            // Example: the prefetch failed, the user presses next, this fetch
                            // returns an address, so the slider opens from this callback.
                            if (isDialog && !TextUtils.isEmpty(mValidUrl)) {
                                showSlideDialog(mPhoneNum.getText().toString());
                            }
                        }
                    }
                }
            });
        }

    }

    //获取滑动验证token
    private void request8014(final String sms, final String key) {
        // Posted through mHandler; the error branch below and getCheckCode's answer dismiss it.
        mHandler.sendEmptyMessage(MESSAGE_EVENT_TYPE_SHOW);
        MapServerValue value = new MapServerValue();
        value.addValue(UserServerApi.createServerValue8014(sms, key));
        requestUtil.post(ApiURLConfig.loginUrl(), value, new ApiListener<HashMap<String, Object>>() {
            @Override
            public void onResponse(final ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()) {
                    PPToast.show(response.getErrorMessage());
                    requesting = false;
                    mDialog.dismiss();
                } else {
                    HashMap<String, Object> map = response.get();
                    if (map != null) {
                        String token = (String) map.get("8014");
                        // The token, not the slider key, is what findPassWordPhone receives.
                        getCheckCode(token);
                    }
                }
            }
        });
    }

    //显示验证滑块
    private void showSlideDialog(final String sms) {
        // The phone number, passed in as sms, is kept for the token request the slider triggers.
        SlideLoginDialog sdk = new SlideLoginDialog(this, mValidUrl);
        sdk.show();
        // Clearing the flag once the slider shows lets next be pressed again if the slider is
        // closed without sliding; a slide sets it once more.
        requesting = false;
        sdk.setListener(new SlideLoginDialog.OnVerifyCodeListener() {
            @Override
            public void toVerifyCode(final String key) {
                requesting = true;
                request8014(sms, key);
            }

            @Override
            public void loadEnd() {
            }
        }); //添加监听
    }

    /**
     * Created during construction on the main thread, so queued messages drive the progress dialog
     * there; returning false lets the Handler's own handleMessage run, which adds nothing here.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(final Message msg) {
            switch (msg.what) {
                case MESSAGE_EVENT_TYPE_SHOW:
                    mDialog.show();
                    break;

                case MESSAGE_EVENT_TYPE_DIMISS:
                    mDialog.dismiss();
                    break;
            }
            return false;
        }
    });


    private void getCheckCode(final String key) {
        mServerApi.findPassWordPhone(mPhoneNum.getText().toString(), key, new ApiListener<Boolean>() {

            @Override
            public void onResponse(final ApiResponse<Boolean> response) {
                // Clearing requesting here lets the "next" button start a new attempt.
                requesting = false;
                mHandler.sendEmptyMessage(MESSAGE_EVENT_TYPE_DIMISS);
                if (response.hasError()) {
                    // The error branch dismisses directly as well as through the queued message.
                    mDialog.dismiss();
                } else {
                    if (response.get()) {
                        // The phone number and the flag 1 go to SecurityCodeActivity's intent
                        // builder, and this screen then finishes so back does not return here.
                        Intent intent = SecurityCodeActivity.getIntent(FindPassWordActivity.this, mPhoneNum.getText().toString(), 1);
                        startActivity(intent);
                        FindPassWordActivity.this.finish();
                    }
                }
            }
        });
    }

    private void initViews() {
        mPhoneNum = findViewById(R.id.register_phone_num);
        ivDetele = findViewById(R.id.iv_user_find_pass_clear);
        ivDetele.setOnClickListener(this);
        mPhoneNum.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable s) {

            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                int length = s.length();
                // Only an exact length of 11 enables next; example: 10 or 12 characters leave it
                // disabled. The button is assigned after this watcher is added, which works
                // because the watcher runs only on later edits.
                if (11 == length) {
                    mRegisterNext.setText("下一步");
                    mRegisterNext.setEnabled(true);
                } else {
                    mRegisterNext.setText("下一步");
                    mRegisterNext.setEnabled(false);
                }
            }
        });
        mRegisterNext = findViewById(R.id.user_register_next);
        mRegisterNext.setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.iv_user_find_pass_clear:
                mPhoneNum.setText("");
                break;
            case R.id.user_register_next:
                // Stops a second press from starting another fetch or slider while one is pending.
                if (!requesting) {
                    requesting = true;
                    loadVaildLoginUrl(true);  //调起 滑动验证
                }

                break;

            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
