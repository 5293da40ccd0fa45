/*
 * Shows the outcome of a withdrawal-password reset, chosen by a status string that
 * getWithdrawIntent stores. onCreate creates the server API, then initViews looks up the views and
 * wires the link and close buttons, then getExtras sets up the top bar and applies success or
 * failure styling. That order is required because getExtras uses the view fields initViews
 * assigns; reversing the calls would throw a NullPointerException. The link button posts a
 * customer-service request and opens the returned URL. onDestroy cancels pending API calls and
 * dismisses or releases the remaining helpers.
 */
package com.galvito.pilaipiwang.ui.activity.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class VIPRequestResultActivity extends BaseActivity {

    private Handler2Chat handler2Chat;
    private UserServerApi mServerApi;
    private ProgressDialog mDialog;
    /**
     * Holds the raw status extra; only the exact string "1" counts as success.
     */
    private String mWithdrawStatus;
    private static final String WITHDRAW_STATUS_CODE = "withdraw_status";
    private RelativeLayout mBgLayout;
    private LinearLayout mLinkLayout;
    private ImageView mStatusImg;
    private TextView mStatusText;
    private TextView mStatusTite;
    private Button mRequest;

    /**
     * The value is stored under the withdraw-status key whatever the parameter is called, and
     * getExtras reads it back from there.
     */
    public static Intent getWithdrawIntent(Context context, String vipStatus) {
        Intent intent = new Intent(context, VIPRequestResultActivity.class);
        intent.putExtra(WITHDRAW_STATUS_CODE, vipStatus);
        return intent;
    }

    private static final String VIP_MODEL_CODE = "vip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_request_result);
        // This is created before the views, so the cancelAll in onDestroy always has an instance
        // to act on.
        mServerApi = new UserServerApi(this);
        initViews();
        getExtras();
    }

    private CustomerService mService;

    private OkGoRequestUtil okGoRequestUtil = new OkGoRequestUtil();

    /**
     * With no logged-in user no request is made. An error response is shown as a toast. Otherwise
     * the CustomerService under key "25034" supplies the uDeskUrl, which opens in
     * WebShopgetMoneyActivity, and a null entry opens nothing.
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
                            startActivity(WebShopgetMoneyActivity.getIntent(VIPRequestResultActivity.this, service
                                    .uDeskUrl));
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // Pending requests are cancelled before the superclass teardown, which runs last.
        if (mServerApi != null) {
            mServerApi.cancelAll();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (handler2Chat != null) {
            handler2Chat.onDestory();
        }
        super.onDestroy();
    }

    /**
     * This must run before getExtras, which dereferences every view field assigned here.
     */
    private void initViews() {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("加载中...");
        mLinkLayout = (LinearLayout) findViewById(R.id.link_layout);
        mBgLayout = (RelativeLayout) findViewById(R.id.bg_status);
        mStatusImg = (ImageView) findViewById(R.id.status_img);
        mStatusTite = (TextView) findViewById(R.id.status_title);
        mStatusText = (TextView) findViewById(R.id.status_text);
        mRequest = (Button) findViewById(R.id.request);
        findViewById(R.id.link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCustomerService();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Sets up the screen's state rather than only reading extras. It fixes the title, hides the
     * left control and hides the link row. It then styles the status area from mWithdrawStatus.
     */
    public void getExtras() {
        String title = "";
        Topbar topbar  = Topbar.createTopbar(this);
        title = "重置提现密码";
        topbar.setCenterContent(title);
        // With the left control hidden, the close button wired in initViews is the on-screen way
        // out.
        topbar.setDisplayLeft(false);
        // The link row starts hidden, and only the failure branch shows it again, so the success
        // screen offers no customer-service link.
        mLinkLayout.setVisibility(View.GONE);
        mWithdrawStatus = getIntent().getStringExtra(WITHDRAW_STATUS_CODE);
        // Calling equals on the literal handles a missing extra. For example, a null or "0" status
        // both fall into the failure branch.
        if ("1".equals(mWithdrawStatus)) {
            mBgLayout.setBackgroundColor(getResources().getColor(R.color.bg_vip_result_success));
            mStatusImg.setImageResource(R.drawable.ico_vip_success);
            mStatusTite.setText("重置成功");
            mStatusText.setText("您的提现密码已经重置成功！");
            mRequest.setBackgroundResource(R.drawable.share_plpw_btn_white);
            // On success the request button is hidden, so its new background is not seen.
            mRequest.setVisibility(View.GONE);
        } else {
            mBgLayout.setBackgroundColor(getResources().getColor(R.color.red_color));
            mStatusImg.setImageResource(R.drawable.ico_vip_failure);
            mStatusTite.setText("审核失败");
            mStatusText.setText("非常遗憾，您的帐户密码认证没有通过审核。建议重新提交申请，如有问题可致电客服咨询");
            mRequest.setBackgroundResource(R.drawable.base_shape_corner_4_ff682f);
            // Failure shows both the customer-service link row and the request button, undoing the
            // earlier hide.
            mLinkLayout.setVisibility(View.VISIBLE);
            mRequest.setVisibility(View.VISIBLE);
        }
    }
}
