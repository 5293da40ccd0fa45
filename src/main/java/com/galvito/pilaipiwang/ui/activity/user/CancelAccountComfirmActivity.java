/*
 * Final confirmation step of account cancellation. Submitting works only when the agreement
 * checkbox is ticked. apply then shows a progress dialog and posts one command carrying the
 * current user's id and token. A true result runs logout, which ends the account session and the
 * TCLoginMgr login and clears a cache entry. It also returns to the main screen's mine tab,
 * empties a stored menu map and broadcasts the logout. Tapping the rules text opens the agreement
 * page in ActivityDetailActivity.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belreren.dialog.ExProgressDialog;
import com.google.gson.reflect.TypeToken;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.logic.TCLoginMgr;
import com.galvito.pilaipiwang.model.user.SellerMenu;
import com.galvito.pilaipiwang.net.CacheManager;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.MainActivity;
import com.galvito.pilaipiwang.ui.activity.activityweb.ActivityDetailActivity;
import com.galvito.util.SharedPreferencesHelper;
import com.sydato.app.biz.base.constants.Constants;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.param.ServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.HashMap;

public class CancelAccountComfirmActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox mCbState;
    private TextView mTvRules;


    private ExProgressDialog mProgressDialog;

    /**
     * One request helper per screen, used by apply.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancel_account_comfirm);
        initViews();
    }

    private void initViews() {
        mCbState = (CheckBox) findViewById(R.id.cb_buy_members_state);
        mTvRules = (TextView) findViewById(R.id.tv_buy_members_rules);
        // The listener is on the whole TextView, so a tap anywhere on the text opens the
        // agreement, not only on the coloured part.
        mTvRules.setText(StringUtil.formatColor("阅读并同意[《批批网账号注销协议》]", new int[]{getResources().getColor(R.color.text_color_translucent_0076FF)}));
        mCbState.setOnClickListener(this);
        mTvRules.setOnClickListener(this);
        findViewById(R.id.cancel_account_btn_layout).setOnClickListener(this);

        mProgressDialog = new ExProgressDialog(this);
        mProgressDialog.setMessage("上传中...");
        // Outside touches cannot close the dialog, so it stays up until the request callback
        // dismisses it.
        mProgressDialog.setCanceledOnTouchOutside(false);
    }


    @Override
    public void onClick(View v) {
        // The checkbox has no case: tapping it only toggles it, and its state is read when the
        // submit button is pressed.
        switch (v.getId()) {

            case R.id.cancel_account_btn_layout:
                if (mCbState.isChecked()) {
                    apply();
                } else {
                    PPToast.show("请勾选并同意《批批网账号注销协议》");
                }
                break;
            case R.id.tv_buy_members_rules:
                Intent intent = ActivityDetailActivity.getIntent(this, "https://wap.example/help/index/122");
                startActivity(intent);
                break;
        }
        // Runs for every click, including checkbox taps that match no case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void apply() {
        // The callback dismisses this first, for both error and success.
        mProgressDialog.show();
        User user = AccountManager.getInstance().getUser();
        MapServerValue mapServerValue = new MapServerValue();
        ServerValue serverValue = new ServerValue();
        serverValue.setCmd("8006");
        serverValue.addParam("user_id", user.getUserId());
        serverValue.addParam("token", user.getToken());
        // Tells the parser to return this command's result as a Boolean, which the callback casts
        // below.
        serverValue.setDataType(Boolean.class);
        mapServerValue.addValue(serverValue);
        requestUtil.postRequest(ApiURLConfig.goodsUrl(), mapServerValue, (PPApi) responseData -> {
            mProgressDialog.dismiss();
            // An error shows the server message. A null or false result only closes the dialog and
            // leaves the user on this screen.
            if (responseData.hasError()) {
                PPToast.show(responseData.getErrorMsg());
            } else {
                // Looks the result up under the same command id set on the request.
                Boolean data = (Boolean) responseData.getData("8006");
                if (data != null && data) {
                    logout();
                }
            }
        });
    }

    /**
     * 注销退出登录
     */
    private void logout() {
        AccountManager accountManager = AccountManager.getInstance();
        accountManager.logout();
        // Local logout comes first, then the user state is reset to 0.
        accountManager.setCurrentUserState(0);
        // 退出聊聊
        TCLoginMgr.getInstance().logout();
        CacheManager.getInstance(getApplication()).clearCache("1004");

        // 退出到首页
        Intent intent = MainActivity.getIntentByType(this, MainActivity.FRAGMENT_MINE, false);
        // CLEAR_TOP removes the activities above an existing MainActivity, including the
        // cancellation screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // Opens the same "menu" store that SP_MENU names.
        mHelper = new SharedPreferencesHelper(this, "menu");
        HashMap<String, SellerMenu> objectTC = (HashMap<String, SellerMenu>) mHelper.getObject(TIP_VERSION_DATAS, new TypeToken<HashMap<String, SellerMenu>>() {
        }.getType());
        // The stored map is null when nothing was saved. Otherwise it is cleared and saved back
        // empty rather than removed.
        if (objectTC != null) {
            objectTC.clear();
            mHelper.saveObject(TIP_VERSION_DATAS, objectTC);
        }

        Constants.sendLogoutReceiver(this);
    }
    private static final String SP_MENU = "menu";
    private static final String TIP_VERSION_DATAS = "tip_version";
    private SharedPreferencesHelper mHelper;
}
