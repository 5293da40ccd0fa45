/*
 * Shows two accounts handed in by the caller side by side and, on confirmation, submits their
 * merge with the id, token, phone and verification code it was started with. Callers build the
 * launch Intent with getIntent, whose keys getExtras reads back in onCreate. setValue then fills
 * the views, so it needs initViews to have run and users to hold at least two entries. commint
 * sends the request; on a single-user reply it installs that user in AccountManager, broadcasts it
 * inside the app, starts a sub-account lookup for store owners and closes the screen.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.db.PhoneInfoDB;
import com.galvito.pilaipiwang.model.base.ResultData;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.net.java.JavaUrl;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.CircleImageView;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.WechatSubscribeManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.bundle.base.utils.PPDeviceUtil;
import com.sydato.app.lib.request.core.PPParamSet;
import com.sydato.app.lib.request.core.PPRequest;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.utils.imageload.ImageUtils;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.ArrayList;

public class MergeAccountActivity extends BaseActivity implements View.OnClickListener {

    private TextView mAccount1, mAccount2;
    private TextView mTime1, mTime2; //注册时间
    private CircleImageView mImage1, mImage2;
    private ImageView type1, type2;
    private TextView mHintText;
    /**
     * Set only from Intent extras in getExtras and passed unchanged to inputBindSecurityCode.
     */
    private String userID, token, phone;
    private UserServerApi mServerApi;
    private ExProgressDialog mDialog;
    /**
     * Keys shared by getIntent and getExtras; since both sides use these constants, changing a
     * value keeps writer and reader in step.
     */
    private static final String USER_CODES = "users";
    private static final String ID_CODE = "id";
    private static final String TOKEN_CODE = "toekn";
    private static final String PHONE_CODE = "phone";
    private static final String VERICODE_CODE = "vericode";
    private static final String MODULESOURCE = "modulesource";
    /**
     * Replaced by the deserialized list in getExtras, so this empty list is never what setValue
     * reads.
     */
    private ArrayList<User> users = new ArrayList<>();
    private String veriCode = "";
    private String modulesource = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merge_account);
        // Extras are read first and views bound before setValue, because setValue indexes users
        // and writes into the bound views.
        getExtras();
        initTopBar();
        initViews();
        mServerApi = new UserServerApi(this);
        setValue();
    }

    /**
     * Index 0 fills the first card and index 1 the second. With fewer than two entries get throws
     * IndexOutOfBoundsException; without the users extra the list is null.
     */
    private void setValue() {
        User user1 = users.get(0);
        mAccount1.setText(user1.getNickname());
        mTime1.setText("注册时间：" + user1.getRegisterTime2());
        ImageUtils.loadImageWithPicasso(this, mImage1, user1.getPortrait());
        // Only the exact string "1" picks the WeChat icon; null, "0" or any other value shows the
        // phone icon.
        if ("1".equals(user1.getWx_bind())) {
            type1.setImageResource(R.drawable.ico_wechat_account);
        } else {
            type1.setImageResource(R.drawable.ico_phone_account);
        }
        User user2 = users.get(1);
        mAccount2.setText(user2.getNickname());
        mTime2.setText("注册时间：" + user2.getRegisterTime2());
        ImageUtils.loadImageWithPicasso(this, mImage2, user2.getPortrait());
        if ("1".equals(user2.getWx_bind())) {
            type2.setImageResource(R.drawable.ico_wechat_account);
        } else {
            type2.setImageResource(R.drawable.ico_phone_account);
        }
    }

    private void getExtras() {
        userID = getIntent().getStringExtra(ID_CODE);
        token = getIntent().getStringExtra(TOKEN_CODE);
        phone = getIntent().getStringExtra(PHONE_CODE);
        // Unchecked cast of the Serializable that getIntent stored under USER_CODES.
        users = (ArrayList<User>) getIntent().getSerializableExtra(USER_CODES);
        veriCode = getIntent().getStringExtra(VERICODE_CODE);
        modulesource = getIntent().getStringExtra(MODULESOURCE);
    }

    public static Intent getIntent(Context context, String id, String token, String phone, String vericode, ArrayList<User> users,String modulesource) {
        Intent intent = new Intent(context, MergeAccountActivity.class);
        intent.putExtra(ID_CODE, id);
        intent.putExtra(TOKEN_CODE, token);
        intent.putExtra(PHONE_CODE, phone);
        intent.putExtra(VERICODE_CODE, vericode);
        intent.putExtra(MODULESOURCE,modulesource);
        // The list goes in through a Bundle merged by putExtras, which lands in the same extras
        // that getSerializableExtra reads.
        Bundle bundle = new Bundle();
        bundle.putSerializable(USER_CODES, users);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onDestroy() {
        // Guarded because mServerApi is assigned late in onCreate. Only requests made through
        // mServerApi are cancelled here, not the PPRequest started in commint.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        super.onDestroy();
    }

    private void initViews() {
        mDialog = new ExProgressDialog(this);
        mDialog.setMessage("加载中...");
        mHintText = (TextView) findViewById(R.id.hit_message);
        mAccount1 = (TextView) findViewById(R.id.account1);
        mAccount2 = (TextView) findViewById(R.id.account2);
        mTime1 = (TextView) findViewById(R.id.register_time1);
        mTime2 = (TextView) findViewById(R.id.register_time2);
        mImage1 = (CircleImageView) findViewById(R.id.account_image1);
        mImage2 = (CircleImageView) findViewById(R.id.account_image2);
        type1 = (ImageView) findViewById(R.id.account_type1);
        type2 = (ImageView) findViewById(R.id.account_type2);
        findViewById(R.id.commit).setOnClickListener(this);
    }

    private void initTopBar() {
        Topbar.createTopbar(this, "合并帐号");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.commit) {
            commint();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Sends the merge with the device IMEI and the count from PhoneInfoDB. The progress dialog is
     * dismissed on every response before the result is inspected.
     */
    private void commint() {
        mDialog.setMessage("正在提交...");
        mDialog.show();
        String imei = PPDeviceUtil.getIMEI(this);
        int deviceIdCount = PhoneInfoDB.getDeviceIdCount();
        mServerApi.inputBindSecurityCode(userID, token, phone, veriCode, "1", imei, deviceIdCount, modulesource, new ApiListener<ArrayList<User>>() {
            @Override
            public void onResponse(ApiResponse<ArrayList<User>> response) {
                mDialog.dismiss();
                if (!response.hasError()) {
                    ArrayList<User> users = response.get();
                    // The merge counts as done only when exactly one user comes back. Zero or
                    // several leave this screen open; a refusal's own message is already shown by
                    // the parser.
                    if (users != null && users.size() == 1) {
                        PPToast.show("合并成功");
                        Intent intent = new Intent("com.galvito.pilaipiwang.ui.activity.user.wxbind");
                        // setPackage limits delivery to receivers in this app, so the user object
                        // is not broadcast to other apps.
                        intent.setPackage(getPackageName());
                        Bundle bundle = new Bundle();
                        User user = users.get(0);
                        bundle.putSerializable("user", user);
                        // The merged user becomes the current user with login type 1, so while
                        // that type stays set LogoffNotificationActivity takes its exit path
                        // instead of replaying a password.
                        AccountManager.getInstance().setUser(user);
                        AccountManager.getInstance().setLoginType(1);
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                        WechatSubscribeManager subscribeManager = WechatSubscribeManager.getInstance();
                        subscribeManager.isBindWechat = true;
                        if (user.isOpenStore()) {
                            PPRequest request = new PPRequest();
                            PPParamSet paramSet = new PPParamSet(UserServerApi.requestParamIsSubAccount(user.getUserId()));
                            // The callback reads the current user from AccountManager when the
                            // reply arrives, which is the merged user set above unless it changed
                            // meanwhile. A null result or no current user leaves isSub as it was.
                            // Example: result true stores "1", false stores "0".
                            request.excute(paramSet, subResponse -> {
                                //处理请求结果
                                ResultData data = (ResultData) subResponse.getData(JavaUrl.IS_SUB_ACCOUNT);
                                if (data != null) {
                                    User currentUser = AccountManager.getInstance().getUser();
                                    if (currentUser != null) {
                                        currentUser.setIsSub((boolean) data.getResult() ? "1" : "0");
                                    }
                                }
                            });
                        }
                        // Runs right after the sub-account request starts, without waiting for its
                        // reply; that callback touches only AccountManager.
                        finish();
                    }
                } else {
                    // Any error gives the same retry toast and keeps the screen open, so the
                    // commit button can be pressed again.
                    PPToast.show("合并失败，请重试");
                }
            }
        });
    }
}
