/*
 * Second screen of binding a phone to a WeChat login: the user enters the 4-digit SMS code sent to
 * the number. A Timer thread counts down 60 seconds and posts each value to a Handler on the main
 * thread, which shows the number and re-enables resend at zero. Resending restarts the countdown
 * and asks the server for a new code, and a voice-code option is also offered. An SMS receiver
 * fills the field on its own when the code arrives. On submit the server returns either one user,
 * who is logged in and broadcast, or two users, which sends the flow to MergeAccountActivity.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.PhoneInfoDB;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.receiver.VeriCodeReceiver;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.galvito.pilaipiwang.util.PPUtil;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.WechatSubscribeManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.utils.PPDeviceUtil;
import com.sydato.app.lib.common.PPBuildConfig;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class WechatBindSecurityCodeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Length of the resend countdown in seconds. It also sets the starting value of mSecond.
     */
    private static final int SECOND = 60;
    private static final int TYPE_SECOND = 1;
    /**
     * Number of characters that enables submit and that inputCheckCode requires after trimming.
     */
    private static final int SECURITY_CODE_LENGTH = 4;
    private static final String ID_CODE = "id";
    private static final String TOKEN_CODE = "toekn";
    private static final String PHONE_CODE = "phone";
    private static final String PHONE_STATUS = "status";
    private static final String PHONE_SESSION_CODE = "session_code";
    private static final String MODULESOURCE = "modulesource";
    /**
     * Created while the activity is constructed on the main thread, so messages are handled on the
     * main looper and can touch views. The Timer thread must go through it rather than update the
     * views itself.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case TYPE_SECOND:
                    // The remaining seconds travel in arg2, as startTimerReceiveSecurityCode fills
                    // it.
                    int second = msg.arg2;
                    // At zero the timer is stopped and dropped, so no further ticks arrive until
                    // the next restart.
                    if (second == 0) {
                        mSecurityResend.setText("重新发送");
                        mSecurityResend.setEnabled(true);
                        mTimer.cancel();
                        mTimer = null;
                    } else {
                        mSecurityResend.setText(String.valueOf(second));
                    }
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
    private String phone_number;
    private Button mNext;
    private TextView mSecurityResend;
    /**
     * Written by the Timer thread and reset to 60 on each restart.
     */
    private int mSecond = SECOND; //总秒数
    private Timer mTimer;
    private UserServerApi mServerApi;
    private EditText inputSecureityCode;
    private ExProgressDialog mDialog;
    private String userID;
    private String token;
    private String status;
    private String sessionCode;
    private String modulesource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_code);
        initTopBar();
        mServerApi = new UserServerApi(this);
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("正在验证...");
        mDialog.setCancelable(false);
        initViews();
        getExtras();
        // The countdown starts at once because the previous screen has just asked for the code.
        // Both buttons stay disabled until the countdown or input allows them.
        startTimerReceiveSecurityCode();
        // Typing the received code triggers the length watcher, so submit enables itself when the
        // SMS supplies 4 characters.
        VeriCodeReceiver.registerVericodeReceiver(this, new VeriCodeReceiver.OnVeriCodeReceiverListener() {
            @Override
            public void onReceiveVericode(String code) {
                inputSecureityCode.setText(code);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancels pending requests so no reply reaches views after the activity is gone.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        VeriCodeReceiver.unRegisterVericodeReceiver(this);
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Drops queued tick messages. Without this, a late tick with arg2 0 after the timer is
        // nulled here would call cancel() on null.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void initViews() {
        mSecurityResend = (TextView) findViewById(R.id.security_resend);
        mNext = (Button) findViewById(R.id.register_next);
        mNext.setText("提交");
        inputSecureityCode = (EditText) findViewById(R.id.security_code);
        mSecurityResend.setOnClickListener(this);
        mNext.setOnClickListener(this);
        inputSecureityCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // inputCheckCode also trims the text before checking its length.
                if (s.length() == SECURITY_CODE_LENGTH) {
                    mNext.setEnabled(true);
                } else {
                    mNext.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.register_voice_code_next).setOnClickListener(this);
    }

    private void getExtras() {
        Intent intent = getIntent();
        phone_number = intent.getStringExtra(PHONE_CODE);
        userID = intent.getStringExtra(ID_CODE);
        token = intent.getStringExtra(TOKEN_CODE);
        status = intent.getStringExtra(PHONE_STATUS);
        sessionCode = intent.getStringExtra(PHONE_SESSION_CODE);
        modulesource = intent.getStringExtra(MODULESOURCE);
    }

    private void initTopBar() {
        Topbar.createTopbar(this, "绑定手机");
    }

    /**
     * The key order matches getExtras. No status value is put here.
     */
    public static Intent getIntent(Context context, String phone_number, String id, String token, String sessionCode, String modulesource) {
        Intent intent = new Intent(context, WechatBindSecurityCodeActivity.class);
        intent.putExtra(PHONE_CODE, phone_number);
        intent.putExtra(ID_CODE, id);
        intent.putExtra(TOKEN_CODE, token);
        intent.putExtra(PHONE_SESSION_CODE, sessionCode);
        intent.putExtra(MODULESOURCE, modulesource);
        return intent;
    }

    /**
     * Requests a fresh SMS for module "weixinphonebind", reusing the session code from the
     * previous screen and passing null for the last text argument. The reply is ignored, and the
     * countdown is the only feedback the user gets.
     */
    private void getWechatBindCheckCode() {
        String CheckModuleName = "weixinphonebind";
        mServerApi.repeatMessageCode(phone_number, CheckModuleName, userID, token, this.sessionCode, null, new ApiListener<Boolean>() {
            @Override
            public void onResponse(ApiResponse<Boolean> response) {

            }
        });
    }

    /**
     * Resets to 60 and cancels any running timer before starting a new one. If two tasks ran at
     * once, each would decrement mSecond and the count would drop two per second.
     */
    private void startTimerReceiveSecurityCode() {
        mSecond = SECOND;
        mNext.setEnabled(false);
        mSecurityResend.setEnabled(false);
        mSecurityResend.setTextColor(getResources().getColor(R.color.text_color_FF682F));
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        mTimer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                // The first run comes 200 ms after scheduling and shows 59, so zero arrives about
                // 59.2 seconds later.
                mSecond--;
                Message message = new Message();
                message.what = TYPE_SECOND;
                message.arg2 = mSecond;
                mHandler.sendMessage(message);
            }
        };
        mTimer.schedule(task, 200, 1000); // 200ms后启动任务，每1s执行一次
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.security_resend:
                // The countdown starts before the request, so resend is disabled at once and a
                // quick second tap cannot fire another request.
                startTimerReceiveSecurityCode();
                getWechatBindCheckCode();
                break;
            case R.id.register_next:
                inputCheckCode();
                break;
            case R.id.register_voice_code_next:
                // Offers the code by voice call for the same module name, with an empty last
                // argument.
                PPUtil.showVoiceCallDialog(this, phone_number, "weixinphonebind", "");
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Checks the trimmed text for exactly 4 characters, then sends the user id, token, phone,
     * code, an empty nickname, the device IMEI and the stored device-id count. The dialog covers
     * the request.
     */
    private void inputCheckCode() {
        final String secureityCode = inputSecureityCode.getText().toString();
        if (StringUtil.isEmpty(secureityCode) || secureityCode.trim().length() != SECURITY_CODE_LENGTH) {
            PPToast.show("请输入4位正确的验证码");
            return;
        }
        mDialog.show();
        String imei = PPDeviceUtil.getIMEI(WechatBindSecurityCodeActivity.this);
        int deviceIdCount = PhoneInfoDB.getDeviceIdCount();
        String nicknames = "";
        mServerApi.inputBindSecurityCode(userID, token, phone_number, secureityCode, nicknames, imei, deviceIdCount, modulesource, new ApiListener<ArrayList<User>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<User>> response) {
                mDialog.dismiss();
                // An error reply only shows a retry toast, and the user stays on this screen.
                if (!response.hasError()) {
                    ArrayList<User> userList = response.get();
                    // One user means the bind worked. That user becomes the current account with
                    // login type 1 before the broadcast goes out.
                    if (userList != null && userList.size() == 1) {
                        PPToast.show("绑定成功");
                        // The action is the package path plus ".wxbind". setPackage below limits
                        // delivery to receivers in this app.
                        Intent intent = new Intent("com.galvito.pilaipiwang.ui.activity.user" + "." + "wxbind");
                        Bundle bundle = new Bundle();
                        User user = userList.get(0);
                        bundle.putSerializable("user", user);
                        AccountManager.getInstance().setUser(user);
                        AccountManager.getInstance().setLoginType(1);
                        AccountManager.getInstance().loginSuccess();
                        intent.putExtras(bundle);
                        intent.setPackage(WechatBindSecurityCodeActivity.this.getPackageName());
                        sendBroadcast(intent);

                        // Marks the shared manager as WeChat-bound for other screens to read.
                        WechatSubscribeManager.getInstance().isBindWechat = true;
                        if (PPBuildConfig.isDebug()) {
                            PPToast.show("友盟注册成功-->微信注册");
                        }

                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("userid", user.getUserId());

                        finish();
                    } else if (userList != null && userList.size() == 2) {
                        Intent intent = MergeAccountActivity.getIntent(WechatBindSecurityCodeActivity.this,
                                userID, token, phone_number, secureityCode, userList, modulesource);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    PPToast.show("绑定失败，请重试");
                }
            }
        });
    }


}
