/*
 * Second step of adding a card: it shows the bank name and number passed in, collects a name, an
 * ID number and a phone number, and asks for the agreement box. getExtras runs before initViews so
 * the two labels can be filled from the extras. The agreement checkbox controls whether the commit
 * button is enabled. commit checks the fields in a fixed order and stops at the first problem with
 * a toast.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class AddYeePayDetailActivity extends BaseActivity implements View.OnClickListener {

    private String mBankName;
    private String mBankNo;
    private EditText mUserName;
    private EditText mIDCard;
    private EditText mPhone;
    private TextView mTxtBankName;
    private TextView mTxtBankNo;
    private CheckBox mAgree;
    private Button mCommit;


    /**
     * Extra keys written by getIntent and read by getExtras.
     */
    private static final String CARD_NAME_CODE = "card_name";
    private static final String CARD_NO_CODE = "card_no";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_yee_pay_detail);
        initTopbar();
        getExtras();
        initViews();
    }

    private void initViews() {
        mUserName = (EditText) findViewById(R.id.user_name);
        mIDCard = (EditText) findViewById(R.id.id_card);
        mPhone = (EditText) findViewById(R.id.phone);
        mAgree = (CheckBox) findViewById(R.id.agree);

        mTxtBankName = (TextView) findViewById(R.id.bank_name);
        mTxtBankNo = (TextView) findViewById(R.id.bank_no);
        mTxtBankName.setText(mBankName);
        mTxtBankNo.setText(mBankNo);

        mAgree.setOnClickListener(this);
        mCommit = (Button) findViewById(R.id.commit);
        mCommit.setOnClickListener(this);
    }


    public static Intent getIntent(Context pContext, String pBankName, String pBankNo) {
        Intent intent = new Intent(pContext, AddYeePayDetailActivity.class);
        intent.putExtra(CARD_NAME_CODE, pBankName);
        intent.putExtra(CARD_NO_CODE, pBankNo);
        return intent;
    }

    private void initTopbar() {
        Topbar.createTopbar(this, "填写信息");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree:
                // Read after the click has already toggled the box, so the button follows the new
                // checked state.
                mCommit.setEnabled(mAgree.isChecked());
                break;
            case R.id.commit:
                commit();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void commit() {
        // Checks run in the order name, ID, phone, agreement. Each empty field shows its own toast
        // and returns, so only the first gap is reported.
        if (StringUtil.isEmpty(mUserName.getText().toString().trim())) {
            PPToast.show("请输入真实姓名");
            return;
        }

        if (StringUtil.isEmpty(mIDCard.getText().toString().trim())) {
            PPToast.show("请输入身份证");
            return;
        }

        if (StringUtil.isEmpty(mPhone.getText().toString().trim())) {
            PPToast.show("请输入手机号");
            return;
        }
        // Reached only when all three text fields are non-blank.
        if (!mAgree.isChecked()) {
            PPToast.show("请同意易宝支付相关协议");
        }
    }

    public void getExtras() {
        mBankName = getIntent().getStringExtra(CARD_NAME_CODE);
        mBankNo = getIntent().getStringExtra(CARD_NO_CODE);

        // finish() does not end onCreate, so initViews still runs and binds the labels, showing an
        // empty number if none came.
        if (StringUtil.isEmpty(mBankNo)) {
            this.finish();
        }
    }
}
