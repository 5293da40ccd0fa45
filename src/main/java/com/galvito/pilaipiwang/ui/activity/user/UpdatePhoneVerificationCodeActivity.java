/*
 * Screen for the change-phone verification-code step. onCreate sets the layout and title and reads
 * the request type that getIntent packed along with the phone.
 */
package com.galvito.pilaipiwang.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;

/**
 * 修改手机验证码
 */

public class UpdatePhoneVerificationCodeActivity extends BaseActivity {

    private static final int TYPE_REGISTER = 0;
    private static final int TYPE_FIND_PASS = 1;

    private static final String REQUEST_TYPE = "request_type";
    private static final String REQUEST_PHONE = "phone";

    private int mCurrentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_phone_verification_code);
        Topbar.createTopbar(this, "修改手机");

        // Falls back to TYPE_REGISTER (0) when the caller did not supply a type.
        mCurrentType = getIntent().getIntExtra(REQUEST_TYPE, TYPE_REGISTER);

    }

    /**
     * Writes the type and phone extras under the keys onCreate reads.
     */
    public static Intent getIntent(Context context, String phone, int requestType) {
        Intent intent = new Intent(context, UpdatePhoneVerificationCodeActivity.class);
        intent.putExtra(REQUEST_TYPE, requestType);
        intent.putExtra(REQUEST_PHONE, phone);
        return intent;
    }

}
