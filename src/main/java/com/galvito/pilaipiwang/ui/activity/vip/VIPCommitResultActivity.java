/*
 * Shows a confirmation screen after a submission, worded by a type extra that getIntent(Context,
 * int) stores. onCreate reads that type, and initViews uses it to set the top bar title, whether
 * the bar's left control shows, and the message text. It also wires the close button to finish the
 * screen and the link button to loadCustomerService. That method fetches a customer-service URL
 * for the logged-in user and opens it in a web activity. onDestroy releases whichever of the
 * request helper, dialog and chat handler exist.
 */
package com.galvito.pilaipiwang.ui.activity.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.model.chat.Handler2Chat;
import com.galvito.pilaipiwang.model.message.CustomerService;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.activity.other.WebShopgetMoneyActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.parse.PPApi;
import com.sydato.ppbase.base.net.parse.ResponseData;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class VIPCommitResultActivity extends BaseActivity {

    private static final String TYPE_CODE = "type";
    public static final int AUTHENTICATION_TYPE = 2;
    public static final int IMCREMENT_TYPE = 1;

    private UserServerApi mServerApi;
    private ProgressDialog mDialog;
    private int mType = 0;
    private Handler2Chat handler2Chat;

    /**
     * Callers should pass IMCREMENT_TYPE or AUTHENTICATION_TYPE; any other value matches no case
     * in initViews, leaving the title empty and the message at its layout default.
     */
    public static final Intent getIntent(Context context, int type) {
        Intent intent = new Intent(context, VIPCommitResultActivity.class);
        intent.putExtra(TYPE_CODE, type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_commit_result);
        // With no extra the type falls back to IMCREMENT_TYPE, so an intent built without
        // getIntent shows the VIP-service wording.
        mType = getIntent().getIntExtra(TYPE_CODE, IMCREMENT_TYPE);
        initViews();
    }

    private void initViews() {
        String title = "";
        boolean displayLeft = true;
        // An unmatched type keeps title as the empty string and displayLeft as true.
        switch (mType) {
            case IMCREMENT_TYPE:
                title = "VIP采购商服务";
                break;
            case AUTHENTICATION_TYPE:
                title = "提现密码认证";
                displayLeft = false;
                break;
        }
        Topbar topbar = Topbar.createTopbar(this);
        topbar.setCenterContent(title);
        // Only the authentication type hides the top bar's left control; the other types keep the
        // bar's default.
        if (!displayLeft) {
            topbar.setDisplayLeft(false);
        }
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("加载中...");
        // Both buttons report the tap to analytics after doing their work; finish only schedules
        // destruction, so the tracking call still runs.
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCustomerService();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        TextView msg = (TextView) findViewById(R.id.msg);
        // The message is chosen separately from the title but on the same type, so a new type
        // needs a case in both switches.
        switch (mType) {
            case IMCREMENT_TYPE:
                msg.setText("你的资料已经成功上传，稍后批批网将会电话回访");
                break;
            case AUTHENTICATION_TYPE:
                msg.setText("你的资料已经成功上传，24小时内客服人员将会进行审核，审核结果将会以站内信形式通知你，请注意查收“系统信息”");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Each release is guarded, so teardown works whether or not that object was created.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (handler2Chat != null) {
            handler2Chat.onDestory();
        }
        // The superclass teardown runs last, after this screen's own cleanup.
        super.onDestroy();
    }

    private CustomerService mService;

    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();

    /**
     * With no logged-in user nothing is sent and the tap has no effect. Otherwise the request
     * built from the user is posted to the goods URL. An error response shows its message as a
     * toast, and a success opens the uDeskUrl of the CustomerService read back under key "25034".
     * If that entry is null, nothing opens.
     */
    private void loadCustomerService() {
        User user = AccountManager.getInstance().getUser();
        if (user != null) {
            MapServerValue mapValue = new MapServerValue();
            mapValue.addValue(UserServerApi.createRequest25034(user));
            okGoRequestUtil.postRequest(ApiURLConfig.goodsUrl(), mapValue , new PPApi() {
                @Override
                public void onResponse(ResponseData result) {
                    if (result.hasError()) {
                        PPToast.show(result.getErrorMsg());
                    } else {
                        CustomerService service = (CustomerService) result.getData("25034");
                        if (service != null) {
                            startActivity(WebShopgetMoneyActivity.getIntent(VIPCommitResultActivity.this, service
                                    .uDeskUrl));
                        }
                    }
                }
            });
        }
    }
}
