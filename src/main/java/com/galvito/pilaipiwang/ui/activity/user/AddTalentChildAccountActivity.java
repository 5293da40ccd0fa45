/*
 * Adds a sub-account for the logged-in user by phone number. The submit button is enabled only
 * once the input reaches 11 characters. On tap, addTalentChildAccount checks the number again,
 * builds a parameter with UserServerApi.createParam16301, and posts it with OkGoRequestUtil to
 * ApiURLConfig.talent(). A Boolean true under the "16301" key in the response map shows a success
 * toast and closes the screen. A response error shows the server message in a one-button dialog.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belreren.net.ApiListener;
import com.belreren.net.ApiResponse;
import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.net.UserServerApi;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.dialog.common.CommonHintDialog;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.bundle.account.AccountManager;
import com.sydato.app.bundle.account.model.User;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.ppbase.base.net.ApiURLConfig;
import com.sydato.ppbase.base.net.param.MapServerValue;
import com.sydato.ppbase.base.net.request.OkGoRequestUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

import java.util.HashMap;

/**
 * 添加人才子账号
 */
public class AddTalentChildAccountActivity extends BaseActivity{

    private Topbar mTopbar;
    private EditText etAddphone;
    private TextView tvAddAccount;
    /**
     * Request helper used for the post in addTalentChildAccount.
     */
    private OkGoRequestUtil requestUtil = new OkGoRequestUtil();
    private CommonHintDialog commonHintDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_reach_child_account_coupon);
        initView();
    }

    private void initView() {

        mTopbar = findViewById(R.id.reach_add_child_account_coupon_topbar);
        tvAddAccount = findViewById(R.id.tv_add_reach_child_account_coupon_commit);
        // Starts disabled; the text watcher enables it once enough digits are entered.
        tvAddAccount.setEnabled(false);
        mTopbar.setCenterContent("添加子帐号");
        etAddphone = findViewById(R.id.et_reach_add_child_account_coupon_phone);
        tvAddAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addTalentChildAccount();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        etAddphone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Below 11 characters the button is disabled with the 02 background; 11 or more
                // enables it with the 01 background. A 12-character entry therefore enables the
                // button but is rejected in addTalentChildAccount.
                if (s.length()<11){
                    tvAddAccount.setEnabled(false);
                    tvAddAccount.setBackgroundResource(R.drawable.bg_conner_orange_commit_text02);
                }else {
                    tvAddAccount.setBackgroundResource(R.drawable.bg_conner_orange_commit_text01);
                    tvAddAccount.setEnabled(true);
                }
            }
        });

    }

    private void addTalentChildAccount(){
        String phone = etAddphone.getText().toString();
        // These checks repeat the validation because the button state only reflects a length of at
        // least 11.
        if (TextUtils.isEmpty(phone)){
            PPToast.show("手机号不能空");
            return;
        }
        if (phone.length() != 11){
            PPToast.show("请您输入手机号格式不正确");
            return;
        }
        User user = AccountManager.getInstance().getUser();
        // With no logged-in user the tap does nothing and shows no message.
        if(user==null){
            return;
        }
        MapServerValue value = new MapServerValue();
        value.addValue(	UserServerApi.createParam16301(user, phone));
        requestUtil.post(ApiURLConfig.talent(), value, new ApiListener<HashMap<String, Object>>() {

            @Override
            public void onResponse(ApiResponse<HashMap<String, Object>> response) {
                if (response.hasError()){
                    showHttpDialog(response.getErrorMessage());
                }else {
                    HashMap<String, Object> data = response.get();
                    // Success is only a Boolean true under "16301". A missing key, null or false
                    // leaves the screen open without any message.
                    if(data.containsKey("16301")){
                        Boolean aBoolean = (Boolean) data.get("16301");
                        if(aBoolean!=null&&aBoolean){
                            PPToast.show("添加成功");
                            finish();
                        }
                    }

                }

            }
        });
    }

    /**
     * Builds a one-button hint dialog with no title or right-hand text to show the server error.
     * It is kept in a field so the button listener can reach it.
     */
    private void showHttpDialog(String string){
        commonHintDialog = new CommonHintDialog(this);
        commonHintDialog.hideTitle();
        commonHintDialog.hideRightText();
        commonHintDialog
                .content(string)
                .comfireButtonListener("确定", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        commonHintDialog.show();
                        commonHintDialog.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                })
                .show();
    }

}
