/*
 * Asks for a bank card number and, once a non-blank value is entered, opens the details form with
 * that number and a fixed bank name. Each click is reported to SensorsData after it is handled.
 */
package com.galvito.pilaipiwang.ui.activity.shopcar;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sydato.app.lib.toast.PPToast;
import com.sydato.app.lib.utils.StringUtil;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

public class AddYeePayBankcardActivity extends BaseActivity implements View.OnClickListener {

    private EditText mBankcarNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_yee_pay_bankcard);
        initTopbar();
        initViews();
    }

    private void initViews() {
        mBankcarNo = (EditText) findViewById(R.id.add_bank_card_no);
        findViewById(R.id.commit).setOnClickListener(this);
    }

    private void initTopbar() {
        Topbar.createTopbar(this, "新增银行卡");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                commit();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void commit() {
        // Input that is only whitespace counts as empty and just shows a toast; the trimmed text
        // is also what gets passed on.
        if (StringUtil.isEmpty(mBankcarNo.getText().toString().trim())) {
            PPToast.show("请输入卡号");
            return;
        }
        // The bank name is a fixed string. The detail screen finishes itself if the number it
        // receives is empty.
        startActivity(AddYeePayDetailActivity.getIntent(this, "中国银行储蓄卡", mBankcarNo.getText().toString().trim()));
    }
}
