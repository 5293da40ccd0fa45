/*
 * Shows the 更多方式 page with a bank option row; tapping it opens WithdrawNewActivity while this page
 * stays on the back stack.
 */
package com.galvito.pilaipiwang.ui.activity.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galvito.pilaipiwang.R;
import com.galvito.pilaipiwang.ui.BaseActivity;
import com.galvito.pilaipiwang.ui.view.Topbar;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;

@Deprecated
public class SelectOtherWithdrawActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_other_withdraw);

        initTopBar();

        // Only the bank_layout row gets a handler here, and its click is also passed to analytics
        // tracking.
        findViewById(R.id.bank_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(SelectOtherWithdrawActivity.this, WithdrawNewActivity.class);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(arg0);
            }
        });
    }

    private void initTopBar() {
        Topbar.createTopbar(this, "更多方式");
    }

}
